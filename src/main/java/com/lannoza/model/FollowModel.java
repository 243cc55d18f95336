package com.lannoza.model;

/** A row of the followers or following list: the other user, and whether the signed-in user follows them. */
public class FollowModel {
    private String follow_id = "";
    private String name = "";
    private String username = "";
    private String image = "";
    private String follow_status = "";

    public String getFollowId() {
        return follow_id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getImage() {
        return image;
    }

    public String getFollowStatus() {
        return follow_status;
    }

    public void setFollowStatus(String follow_status) {
        this.follow_status = follow_status;
    }
}
