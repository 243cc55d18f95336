/*
 * Holds a list of leaderboard periods together with a status flag. A single row type carries every
 * field either kind of period can have. Fields a row never received keep their empty defaults, and
 * the list starts empty rather than null.
 */
package com.lannoza.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The periods of a leaderboard: a weekly / half-month leaderboard's date ranges, or a game's leaderboards
 * (with the game's type, its pool and its currency).
 */
public class UserLeaderboardSubType {
    /**
     * This is a primitive boolean, so it reads false until something sets it.
     */
    private boolean status;
    private List<Datum> data = new ArrayList<>();

    public boolean isStatus() {
        return status;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * One period. Any field it was never given reads as "", so a caller can test for the empty
     * string to see whether a field is present.
     */
    public static class Datum {
        private String id = "";
        private String name = "";
        /**
         * The dates are kept as the text they arrive in, with no parsing or range check, so
         * comparing two periods needs a date parse first.
         */
        private String start_date = "";
        private String end_date = "";
        private String winning_tree = "";
        private String distribute_amount = "";
        private String range = "";
        private String title = "";
        private String leaderboard_id = "";
        private String game_type = "";
        private String team_id = "";
        private String pool_label = "";
        private String currency = "";

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStartDate() {
            return start_date;
        }

        public String getEndDate() {
            return end_date;
        }

        public String getWinningTree() {
            return winning_tree;
        }

        public String getDistributeAmount() {
            return distribute_amount;
        }

        public String getRange() {
            return range;
        }

        public String getTitle() {
            return title;
        }

        public String getLeaderboardId() {
            return leaderboard_id;
        }

        public String getGameType() {
            return game_type;
        }

        public String getTeamId() {
            return team_id;
        }

        public String getPoolLabel() {
            return pool_label;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
