/*
 * Holds the action a story or banner leads to, as an action string plus match, sport and contest
 * ids. Every field can be read and set. StoryDetailsModel extends this class, so each story
 * carries these four fields too.
 */
package com.lannoza.model;

import java.io.Serializable;

/** What a story or banner action opens: a contest, a match, or a sport. */
public class StoryBannerModel implements Serializable {
    /**
     * story_action is plain text; nothing here checks which of the three ids an action needs, and
     * unused ids stay empty.
     */
    private String story_action = "";
    private String match_id = "";
    private String sport_id = "";
    private String contest_id = "";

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

    public void setStoryAction(String story_action) {
        this.story_action = story_action;
    }

    public void setMatchId(String match_id) {
        this.match_id = match_id;
    }

    public void setSportId(String sport_id) {
        this.sport_id = sport_id;
    }

    public void setContestId(String contest_id) {
        this.contest_id = contest_id;
    }
}
