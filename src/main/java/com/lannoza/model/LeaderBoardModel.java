/*
 * Carries one leaderboard row as string fields plus a selected flag, the only value setSelected
 * can change after creation. Points, rank and winning amount are text, so they must be parsed
 * before numeric ordering. As strings, "10" sorts before "9".
 */
package com.lannoza.model;

import java.io.Serializable;

/** One team on a contest's leaderboard. */
public class LeaderBoardModel implements Serializable {
    private String id = "";
    private String user_id = "";
    private String user_name = "";
    private String image = "";
    private String match_id = "";
    private String temp_team_id = "";
    private String team_name = "";
    private String total_points = "";
    private String rank = "";
    private String winning_amount = "";
    /**
     * False until setSelected is called.
     */
    private boolean selected;

    public String getId() { return id; }
    public String getUserId() { return user_id; }
    public String getUserName() { return user_name; }
    public String getImage() { return image; }
    public String getMatchId() { return match_id; }
    public String getTempTeamId() { return temp_team_id; }
    public String getTeamName() { return team_name; }
    public String getTotalPoints() { return total_points; }
    public String getRank() { return rank; }
    public String getWinningAmount() { return winning_amount; }
    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }
}
