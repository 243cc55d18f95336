package com.lannoza.model;

import java.io.Serializable;

/** A banner or module of a match list banner row; story_action says what it opens. */
public class BannerModel implements Serializable {
    private String name = "";
    private String image = "";
    private String story_action = "";
    private String match_id = "";
    private String sport_id = "";
    private String contest_id = "";

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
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
}
