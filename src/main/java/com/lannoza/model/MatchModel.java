/*
 * Carries one match row as strings, an int view_type and four nested lists. Many setters let a
 * caller build or patch a match: ids, names, images, status, dates and innings scores. view_type
 * gives the row's kind, and the nested lists hold the content of the non-match kinds; match_list
 * holds MatchModel rows, making the type recursive. All strings start as "" and all lists start
 * empty. Writing a row with Java serialization also writes its banner and status-user entries,
 * which must themselves be Serializable or NotSerializableException is thrown.
 */
package com.lannoza.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A match as the match lists send it; a list row can also be a stories, banners, events or nested-matches row (view_type). */
public class MatchModel implements Serializable {
    private String match_id = "";
    private String match_key = "";
    private String league_id = "";
    private String sport_id = "";
    private String title = "";
    /**
     * status and status_text are separate fields. setStatus writes status, setMatchStatus writes
     * status_text, and getStatus and getStatusText each read their own field.
     */
    private String status = "";
    private String match_format = "";
    private String match_type = "";
    private String team1_id = "";
    private String team2_id = "";
    private String team1_name = "";
    private String team2_name = "";
    private String team1_sname = "";
    private String team2_sname = "";
    private String team1_img = "";
    private String team2_img = "";
    private String team1_color = "";
    private String team2_color = "";
    private String team1_lineup = "";
    private String team2_lineup = "";
    private String lineup_out = "";
    private String backup_enabled = "";
    /**
     * match_date and start_date are separate times. setRegularMatchStartTime and
     * setSafeMatchStartTime write them, and getMatchDate and getStartDate read them.
     */
    private String match_date = "";
    private String start_date = "";
    private String contest_open = "";
    private String contest_count = "";
    private String team_count = "";
    private String grand_text = "";
    private String match_message = "";
    private String details_text = "";
    private String winning_amount = "";
    private String invested_amount = "";
    private String joined_team_count = "";
    private String active = "";
    private String status_text = "";
    private String trade_enabled = "";
    /**
     * con_display_type and contest_display_types are distinct; setConDisplayType changes only the
     * first, so getContestDisplayTypes keeps the value received.
     */
    private String con_display_type = "";
    /**
     * Holds four innings scores, two per team, each with its own getter and setter, so one innings
     * can be updated without touching the rest.
     */
    private String team1_inn1_score = "";
    private String team1_inn2_score = "";
    private String team2_inn1_score = "";
    private String team2_inn2_score = "";
    private String contest_display_types = "";
    private String is_mvp = "";
    /**
     * 0 until given, and no setter changes it afterwards.
     */
    private int view_type;
    private ArrayList<BannerModel> banners = new ArrayList<>();
    private ArrayList<StatusUserListModel> status_users = new ArrayList<>();
    /**
     * Nested matches of a nested-matches row; each entry is itself a MatchModel and can carry
     * lists of its own.
     */
    private List<MatchModel> match_list = new ArrayList<>();
    private ArrayList<EventModel> event_list = new ArrayList<>();
    private boolean selected;
    private String match_squad = "";
    private String match_desc = "";
    private String show_scorecard = "";

    public String getMatchId() {
        return match_id;
    }

    public String getMatchKey() {
        return match_key;
    }

    public String getLeagueId() {
        return league_id;
    }

    public String getSportId() {
        return sport_id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getMatchFormat() {
        return match_format;
    }

    public String getMatchType() {
        return match_type;
    }

    public String getTeam1Id() {
        return team1_id;
    }

    public String getTeam2Id() {
        return team2_id;
    }

    public String getTeam1Name() {
        return team1_name;
    }

    public String getTeam2Name() {
        return team2_name;
    }

    public String getTeam1ShortName() {
        return team1_sname;
    }

    public String getTeam2ShortName() {
        return team2_sname;
    }

    public String getTeam1Image() {
        return team1_img;
    }

    public String getTeam2Image() {
        return team2_img;
    }

    public String getTeam1Color() {
        return team1_color;
    }

    public String getTeam2Color() {
        return team2_color;
    }

    public String getTeam1Lineup() {
        return team1_lineup;
    }

    public String getTeam2Lineup() {
        return team2_lineup;
    }

    public String getLineupOut() {
        return lineup_out;
    }

    public String getBackupEnabled() {
        return backup_enabled;
    }

    public String getMatchDate() {
        return match_date;
    }

    public String getStartDate() {
        return start_date;
    }

    public String getContestOpen() {
        return contest_open;
    }

    public String getContestCount() {
        return contest_count;
    }

    public String getTeamCount() {
        return team_count;
    }

    public String getGrandText() {
        return grand_text;
    }

    public String getMatchMessage() {
        return match_message;
    }

    public String getDetailsText() {
        return details_text;
    }

    public String getWinningAmount() {
        return winning_amount;
    }

    public String getInvestedAmount() {
        return invested_amount;
    }

    public String getJoinedTeamCount() {
        return joined_team_count;
    }

    public String getActive() {
        return active;
    }

    public String getStatusText() {
        return status_text;
    }

    public String getTradeEnabled() {
        return trade_enabled;
    }

    public void setTradeEnabled(String trade_enabled) {
        this.trade_enabled = trade_enabled;
    }

    public String getContestDisplayTypes() {
        return contest_display_types;
    }

    public String getIsMvp() {
        return is_mvp;
    }

    public String getConDisplayType() {
        return con_display_type;
    }

    public String getTeam1Inn1Score() {
        return team1_inn1_score;
    }

    public String getTeam1Inn2Score() {
        return team1_inn2_score;
    }

    public String getTeam2Inn1Score() {
        return team2_inn1_score;
    }

    public String getTeam2Inn2Score() {
        return team2_inn2_score;
    }

    public int getViewType() {
        return view_type;
    }

    /**
     * Returns the live list rather than a copy, as getStatusUsers, getMatchList and getEventList
     * also do, so a caller's changes alter this row.
     */
    public ArrayList<BannerModel> getBanners() {
        return banners;
    }

    public ArrayList<StatusUserListModel> getStatusUsers() {
        return status_users;
    }

    public List<MatchModel> getMatchList() {
        return match_list;
    }

    public ArrayList<EventModel> getEventList() {
        return event_list;
    }

    public void setConDisplayType(String con_display_type) {
        this.con_display_type = con_display_type;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTeam1Inn1Score(String team1_inn1_score) {
        this.team1_inn1_score = team1_inn1_score;
    }

    public void setTeam1Inn2Score(String team1_inn2_score) {
        this.team1_inn2_score = team1_inn2_score;
    }

    public void setTeam2Inn1Score(String team2_inn1_score) {
        this.team2_inn1_score = team2_inn1_score;
    }

    public void setTeam2Inn2Score(String team2_inn2_score) {
        this.team2_inn2_score = team2_inn2_score;
    }

    /**
     * Writes match_id, the value getMatchId returns.
     */
    public void setId(String match_id) {
        this.match_id = match_id;
    }

    public void setMatchSquad(String match_squad) {
        this.match_squad = match_squad;
    }

    public void setMatchType(String match_type) {
        this.match_type = match_type;
    }

    /**
     * Writes title, the value getTitle returns.
     */
    public void setMatchTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMatchStatus(String status_text) {
        this.status_text = status_text;
    }

    /**
     * setTeam1Sname and setTeam2Sname write the fields that getTeam1ShortName and
     * getTeam2ShortName read.
     */
    public void setTeam1Sname(String team1_sname) {
        this.team1_sname = team1_sname;
    }

    public void setTeam2Sname(String team2_sname) {
        this.team2_sname = team2_sname;
    }

    public void setTeam1Name(String team1_name) {
        this.team1_name = team1_name;
    }

    public void setTeam2Name(String team2_name) {
        this.team2_name = team2_name;
    }

    /**
     * setTeam1Img and setTeam2Img write the fields that getTeam1Image and getTeam2Image read.
     */
    public void setTeam1Img(String team1_img) {
        this.team1_img = team1_img;
    }

    public void setTeam2Img(String team2_img) {
        this.team2_img = team2_img;
    }

    public void setMatchDesc(String match_desc) {
        this.match_desc = match_desc;
    }

    public void setSportId(String sport_id) {
        this.sport_id = sport_id;
    }

    public void setRegularMatchStartTime(String match_date) {
        this.match_date = match_date;
    }

    public void setSafeMatchStartTime(String start_date) {
        this.start_date = start_date;
    }

    public void setShow_scorecard(String show_scorecard) {
        this.show_scorecard = show_scorecard;
    }

    /**
     * Writes team1_id, read back by getTeam1Id; setTeam_2_api_id does the same for team 2.
     */
    public void setTeam_1_api_id(String team1_id) {
        this.team1_id = team1_id;
    }

    public void setTeam_2_api_id(String team2_id) {
        this.team2_id = team2_id;
    }
}
