/*
 * Holds one page of a leaderboard as a list of rows whose values are all strings, read through
 * getters only. Each field starts non-null, with an empty list and empty strings, so a missing
 * value reads as blank rather than null.
 */
package com.lannoza.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of a user leaderboard: each user's points, rank and winnings. */
public class UserLeaderboardList {
    private List<Datum> data = new ArrayList<>();

    public List<Datum> getData() {
        return data;
    }

    /**
     * Rows are Serializable and can travel in a Bundle or Intent extra. The page class itself is
     * not.
     */
    public static class Datum implements Serializable {
        private String user_id = "";
        private String username = "";
        private String image = "";
        private String points = "";
        private String rank = "";
        private String win_amount = "";

        public String getUserId() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getImage() {
            return image;
        }

        public String getPoints() {
            return points;
        }

        public String getRank() {
            return rank;
        }

        public String getWinAmount() {
            return win_amount;
        }
    }
}
