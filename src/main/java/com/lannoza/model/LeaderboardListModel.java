package com.lannoza.model;

/** A leaderboard's banner in the leaderboards list. */
public class LeaderboardListModel {
    private String image_url = "";

    public String getImageUrl() {
        return image_url;
    }
}
