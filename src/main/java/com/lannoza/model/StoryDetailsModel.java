package com.lannoza.model;

import java.io.Serializable;

/** One story: an image or a video, and the action its button opens. */
public class StoryDetailsModel implements Serializable {
    private String story_type = "";
    private String story_url = "";
    private String story_action = "";
    private String match_id = "";
    private String sport_id = "";
    private String contest_id = "";
    private String status = "";

    public String getStoryType() {
        return story_type;
    }

    public String getStoryUrl() {
        return story_url;
    }

    public String getStoryAction() {
        return story_action;
    }

    public String getMatchId() {
        return match_id;
    }

    public String getSportId() {
        return sport_id;
    }

    public String getContestId() {
        return contest_id;
    }

    public String getStatus() {
        return status;
    }
}
