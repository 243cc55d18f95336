package com.lannoza.model;

/** A player waiting at a game table (the game socket's getWaitDatOnApp active_player). */
public class PlayerEntry {
    private String avatar = "";
    private String user_id = "";
    private String team_name = "";

    public String getUserId() {
        return user_id;
    }

    public String getTeamName() {
        return team_name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public void setTeamName(String team_name) {
        this.team_name = team_name;
    }
}
