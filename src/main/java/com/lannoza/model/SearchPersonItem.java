/*
 * Holds a user shown in the people search and suggested-guru lists: id, name, team name, image and
 * follower count, plus two follow-state strings. The count and both follow flags have setters, so
 * a row can be updated in place after a follow or unfollow.
 */
package com.lannoza.model;

/** A user in the find-people and suggested-guru lists: follow = I follow them, following = they follow me. */
public class SearchPersonItem {
    private String user_id = "";
    private String user_name = "";
    private String team_name = "";
    private String profile_image = "";
    /**
     * follower_cnt is a string, so a caller changing the count parses it, adjusts it and writes it
     * back through setFollower_cnt.
     */
    private String follower_cnt = "";
    /**
     * follow and following are free strings; neither setter checks the value written.
     */
    private String follow = "";
    private String following = "";

    public String getUserId() {
        return user_id;
    }

    public String getUserName() {
        return user_name;
    }

    public String getTeamName() {
        return team_name;
    }

    public String getProfileImage() {
        return profile_image;
    }

    public String getFollower_cnt() {
        return follower_cnt;
    }

    public void setFollower_cnt(String follower_cnt) {
        this.follower_cnt = follower_cnt;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }
}
