package com.lannoza.model;

/** A user's row on a game's leaderboard. */
public class GameLeaderboardModel {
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
