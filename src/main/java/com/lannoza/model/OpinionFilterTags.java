/*
 * Models a filter chip of the trading screen together with the match it stands for and the events
 * listed under it. Every field is read through a getter. Only selected and events can also be
 * changed through methods, so every other field of a tag, and all of OtherData, stays as it was
 * filled. OtherData keeps the match's teams, images, start times and per-innings scores as plain
 * strings that start empty, so nothing here parses or checks them.
 */
package com.lannoza.model;

import java.util.ArrayList;

/** A filter chip of the trading screen (a match or a category), as the tags[] of trading_data / trading_board send it. */
public class OpinionFilterTags {
    private String id = "";
    private String name = "";
    /**
     * Unlike the string fields, other_data has no initializer, so getOtherData returns null until
     * a value is filled in and callers must check for it.
     */
    private OtherData other_data;
    /**
     * A boolean defaulting to false, changed only through setSelected; nothing in this class ties
     * it to id or name.
     */
    private boolean selected;
    /**
     * Starts as an empty list, and getEvents hands out this same list, so adding to the result
     * changes the tag's events.
     */
    private ArrayList<EventModel> events = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public OtherData getOtherData() {
        return other_data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<EventModel> getEvents() {
        return events;
    }

    /**
     * Keeps the given reference rather than a copy, and accepts null, after which getEvents
     * returns null instead of an empty list.
     */
    public void setEvents(ArrayList<EventModel> events) {
        this.events = events;
    }

    /** The match a tag stands for. */
    public static class OtherData {
        private String id = "";
        private String match_squad = "";
        private String match_type = "";
        private String match_title = "";
        private String status = "";
        private String match_status = "";
        /**
         * Each team has a short name (sname) and a full name, both read straight through their
         * getters.
         */
        private String team1_sname = "";
        private String team2_sname = "";
        private String team1_name = "";
        private String team2_name = "";
        private String team1_img = "";
        private String team2_img = "";
        private String match_desc = "";
        private String sport_id = "";
        /**
         * Both start times are raw strings; nothing here parses them or checks which one is
         * filled.
         */
        private String regular_match_start_time = "";
        private String safe_match_start_time = "";
        /**
         * Read through getShowScore, not through a name containing "scorecard"; its values are not
         * checked here.
         */
        private String show_scorecard = "";
        /**
         * Scores are kept per team and innings, so a match with one innings per side leaves the
         * inn2 fields as empty strings unless a value is supplied.
         */
        private String team1_inn1_score = "";
        private String team1_inn2_score = "";
        private String team2_inn1_score = "";
        private String team2_inn2_score = "";
        /**
         * Read through getTeam1Id and getTeam2Id, whose names drop the "api" part of the field
         * name.
         */
        private String team_1_api_id = "";
        private String team_2_api_id = "";

        public String getId() {
            return id;
        }

        public String getMatchSquad() {
            return match_squad;
        }

        public String getMatchType() {
            return match_type;
        }

        public String getMatchTitle() {
            return match_title;
        }

        public String getStatus() {
            return status;
        }

        public String getMatchStatus() {
            return match_status;
        }

        public String getTeam1Sname() {
            return team1_sname;
        }

        public String getTeam2Sname() {
            return team2_sname;
        }

        public String getTeam1Name() {
            return team1_name;
        }

        public String getTeam2Name() {
            return team2_name;
        }

        public String getTeam1Img() {
            return team1_img;
        }

        public String getTeam2Img() {
            return team2_img;
        }

        public String getMatchDesc() {
            return match_desc;
        }

        public String getSportId() {
            return sport_id;
        }

        public String getRegularMatchStartTime() {
            return regular_match_start_time;
        }

        public String getSafeMatchStartTime() {
            return safe_match_start_time;
        }

        public String getShowScore() {
            return show_scorecard;
        }

        public String getTeam1Inn1Score() {
            return team1_inn1_score;
        }

        public String getTeam1Inn2Score() {
            return team1_inn2_score;
        }

        public String getTeam2Inn1Score() {
            return team2_inn1_score;
        }

        public String getTeam2Inn2Score() {
            return team2_inn2_score;
        }

        public String getTeam1Id() {
            return team_1_api_id;
        }

        public String getTeam2Id() {
            return team_2_api_id;
        }
    }
}
