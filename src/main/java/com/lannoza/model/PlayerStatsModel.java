/*
 * Holds a player's line from one recent match, with both team names, role, credit, points and date
 * as read-only strings that start empty.
 */
package com.lannoza.model;

/** A player's line in one of his recent matches. */
public class PlayerStatsModel {
    private String team_one_name = "";
    private String team_two_name = "";
    private String player_type = "";
    /**
     * credit and points are raw strings; callers parse them before any arithmetic.
     */
    private String credit = "";
    private String points = "";
    private String match_date = "";

    public String getTeamOneName() {
        return team_one_name;
    }

    public String getTeamTwoName() {
        return team_two_name;
    }

    public String getPlayerType() {
        return player_type;
    }

    public String getCredit() {
        return credit;
    }

    public String getPoints() {
        return points;
    }

    public String getMatchDate() {
        return match_date;
    }
}
