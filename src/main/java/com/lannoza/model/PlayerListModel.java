/*
 * Models one saved team of the user for a match: its id and name, its captain and vice-captain
 * with their names, credits, images and team ids, per-team and per-role counts, join and selection
 * state, and its player and backup lists. Almost every field has a setter, so an instance can be
 * built field by field as well as filled from server data. Many getters read a field under a
 * different name, for example getCaptainCredit reads c_player_rank, getNotPlayingCount reads
 * lineup_count and getTeam1Name reads the short name team1_sname. Because the class is
 * Serializable, everything it holds, including the player lists, is written with it.
 */
package com.lannoza.model;

import java.util.ArrayList;
import java.util.List;

/** One saved team of the user for a match, with its players, captain, vice-captain, counts and backups. */
public class PlayerListModel implements java.io.Serializable {
    /**
     * The team's id is read and written as getTeamId and setTeamId.
     */
    private String id = "";
    /**
     * temp_team_name is read and written through getTeamName and setTeamName.
     */
    private String temp_team_name = "";
    private String match_id = "";
    private String contest_display_type_id = "";
    private String user_id = "";
    private String total_point = "";
    /**
     * The captain's fields all start with c_ and the vice-captain's with vc_. Their setters keep
     * the snake_case names (setC_player_name), while their getters use camelCase (getCaptainName),
     * so a search for one spelling misses the other.
     */
    private String c_player_name = "";
    private String c_player_sname = "";
    private String c_player_avg_point = "";
    /**
     * Returned by getCaptainCredit, so the captain's credit is kept in a field named rank.
     */
    private String c_player_rank = "";
    private String c_player_img = "";
    /**
     * c_player_xi is read through getCaptainPlaying, and vc_player_xi likewise through
     * getViceCaptainPlaying.
     */
    private String c_player_xi = "";
    private String c_player_type = "";
    /**
     * cteam_id is read through getCaptainTeamId and set with setCteam_id; the vice-captain's
     * vcteam_id follows the same pattern.
     */
    private String cteam_id = "";
    private String vc_player_name = "";
    private String vc_player_sname = "";
    private String vc_player_avg_point = "";
    /**
     * Returned by getViceCaptainCredit, mirroring c_player_rank.
     */
    private String vc_player_rank = "";
    private String vc_player_img = "";
    private String vc_player_xi = "";
    private String vc_player_type = "";
    private String vcteam_id = "";
    private String other_text = "";
    private String other_text2 = "";
    /**
     * Team counts are strings, so callers convert them before any arithmetic; Integer.parseInt on
     * the starting empty string throws NumberFormatException.
     */
    private String team1_count = "";
    private String team2_count = "";
    /**
     * getTeam1Name and getTeam2Name return these short names; no full team name is stored here.
     */
    private String team1_sname = "";
    private String team2_sname = "";
    private String credit_total = "";
    /**
     * Role counts are strings, like the team counts, and the class never checks that they add up
     * to the number of players in the list.
     */
    private String wk_count = "";
    private String bat_count = "";
    private String ar_count = "";
    private String bowl_count = "";
    /**
     * cr_count is read through getCenterCount.
     */
    private String cr_count = "";
    /**
     * lineup_count is read through getNotPlayingCount.
     */
    private String lineup_count = "";
    /**
     * is_joined and is_selected are strings, while selected below is a separate boolean; none of
     * the three setters updates the others, so they can disagree.
     */
    private String is_joined = "";
    private String is_selected = "";
    /**
     * Defaults to false and changes only through setSelected.
     */
    private boolean selected;
    /**
     * Starts as an empty list; setPlayers stores the given list itself, so a List type that cannot
     * be serialized makes Java serialization of the team fail with NotSerializableException.
     */
    private List<PlayerModel> players = new ArrayList<>();
    /**
     * Read and written as getBackupPlayers and setBackupPlayers. The setter keeps the caller's
     * list rather than a copy, and both accessors work on this same list.
     */
    private ArrayList<PlayerModel> backup_team_player_details = new ArrayList<>();

    public String getTeamId() {
        return id;
    }

    public void setTeamId(String id) {
        this.id = id;
    }

    public String getTeamName() {
        return temp_team_name;
    }

    public void setTeamName(String temp_team_name) {
        this.temp_team_name = temp_team_name;
    }

    public void setMatchId(String match_id) {
        this.match_id = match_id;
    }

    public void setContestDisplayTypeId(String contest_display_type_id) {
        this.contest_display_type_id = contest_display_type_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getTotalPoint() {
        return total_point;
    }

    public void setTotalPoint(String total_point) {
        this.total_point = total_point;
    }

    public String getCaptainName() {
        return c_player_name;
    }

    public void setC_player_name(String c_player_name) {
        this.c_player_name = c_player_name;
    }

    public void setC_player_sname(String c_player_sname) {
        this.c_player_sname = c_player_sname;
    }

    public void setC_player_avg_point(String c_player_avg_point) {
        this.c_player_avg_point = c_player_avg_point;
    }

    public String getCaptainCredit() {
        return c_player_rank;
    }

    public void setC_player_rank(String c_player_rank) {
        this.c_player_rank = c_player_rank;
    }

    public String getCaptainImage() {
        return c_player_img;
    }

    public void setC_player_img(String c_player_img) {
        this.c_player_img = c_player_img;
    }

    public String getCaptainPlaying() {
        return c_player_xi;
    }

    public void setC_player_xi(String c_player_xi) {
        this.c_player_xi = c_player_xi;
    }

    public void setC_player_type(String c_player_type) {
        this.c_player_type = c_player_type;
    }

    public String getCaptainTeamId() {
        return cteam_id;
    }

    public void setCteam_id(String cteam_id) {
        this.cteam_id = cteam_id;
    }

    public String getViceCaptainName() {
        return vc_player_name;
    }

    public void setVc_player_name(String vc_player_name) {
        this.vc_player_name = vc_player_name;
    }

    public void setVc_player_sname(String vc_player_sname) {
        this.vc_player_sname = vc_player_sname;
    }

    public void setVc_player_avg_point(String vc_player_avg_point) {
        this.vc_player_avg_point = vc_player_avg_point;
    }

    public String getViceCaptainCredit() {
        return vc_player_rank;
    }

    public void setVc_player_rank(String vc_player_rank) {
        this.vc_player_rank = vc_player_rank;
    }

    public String getViceCaptainImage() {
        return vc_player_img;
    }

    public void setVc_player_img(String vc_player_img) {
        this.vc_player_img = vc_player_img;
    }

    public String getViceCaptainPlaying() {
        return vc_player_xi;
    }

    public void setVc_player_xi(String vc_player_xi) {
        this.vc_player_xi = vc_player_xi;
    }

    public void setVc_player_type(String vc_player_type) {
        this.vc_player_type = vc_player_type;
    }

    public String getViceCaptainTeamId() {
        return vcteam_id;
    }

    public void setVcteam_id(String vcteam_id) {
        this.vcteam_id = vcteam_id;
    }

    public String getOtherText() {
        return other_text;
    }

    public void setOtherText(String other_text) {
        this.other_text = other_text;
    }

    public void setOtherText2(String other_text2) {
        this.other_text2 = other_text2;
    }

    public String getTeam1Count() {
        return team1_count;
    }

    public void setTeam1_count(String team1_count) {
        this.team1_count = team1_count;
    }

    public String getTeam2Count() {
        return team2_count;
    }

    public void setTeam2_count(String team2_count) {
        this.team2_count = team2_count;
    }

    public String getTeam1Name() {
        return team1_sname;
    }

    public void setTeam1_sname(String team1_sname) {
        this.team1_sname = team1_sname;
    }

    public String getTeam2Name() {
        return team2_sname;
    }

    public void setTeam2_sname(String team2_sname) {
        this.team2_sname = team2_sname;
    }

    public void setCreditTotal(String credit_total) {
        this.credit_total = credit_total;
    }

    public String getWkCount() {
        return wk_count;
    }

    public void setWk_count(String wk_count) {
        this.wk_count = wk_count;
    }

    public String getBatCount() {
        return bat_count;
    }

    public void setBat_count(String bat_count) {
        this.bat_count = bat_count;
    }

    public String getArCount() {
        return ar_count;
    }

    public void setAr_count(String ar_count) {
        this.ar_count = ar_count;
    }

    public String getBowlCount() {
        return bowl_count;
    }

    public void setBowl_count(String bowl_count) {
        this.bowl_count = bowl_count;
    }

    public String getCenterCount() {
        return cr_count;
    }

    public void setCr_count(String cr_count) {
        this.cr_count = cr_count;
    }

    public String getNotPlayingCount() {
        return lineup_count;
    }

    public void setLineup_count(String lineup_count) {
        this.lineup_count = lineup_count;
    }

    public String getIsJoined() {
        return is_joined;
    }

    public void setIsJoined(String is_joined) {
        this.is_joined = is_joined;
    }

    public String getIsSelected() {
        return is_selected;
    }

    public void setIsSelected(String is_selected) {
        this.is_selected = is_selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<PlayerModel> getPlayers() {
        return players;
    }

    public void setPlayers(List<PlayerModel> players) {
        this.players = players;
    }

    public ArrayList<PlayerModel> getBackupPlayers() {
        return backup_team_player_details;
    }

    public void setBackupPlayers(ArrayList<PlayerModel> backupPlayers) {
        this.backup_team_player_details = backupPlayers;
    }
}
