/*
 * Models one player as the server sends it, either in a match's player pool or inside a saved team
 * or backup list. It covers identity, role and credit, playing status, selection percentages,
 * batting order and captain, vice-captain and man-of-match flags. Most fields are read-only
 * strings that start empty. Only playing status, the two other_text lines, selected_by, the
 * captain and vice-captain flags and the replaced boolean can be changed through methods. Several
 * getters rename their field: getImage, getPlayerRole and getCredit read player_image, player_type
 * and player_rank.
 */
package com.lannoza.model;

/** One player of a match or of a saved team, as the server sends it (match players, team details, backups). */
public class PlayerModel implements java.io.Serializable {
    private String player_id = "";
    private String player_name = "";
    private String player_sname = "";
    private String player_image = "";
    private String player_type = "";
    /**
     * Returned by getCredit, so the player's credit sits in a field named rank.
     */
    private String player_rank = "";
    private String player_avg_point = "";
    private String team_id = "";
    /**
     * temp_team_id is kept apart from team_id and read through its own getter; nothing here
     * relates the two.
     */
    private String temp_team_id = "";
    /**
     * playing_xi is settable, so a player's playing status can be updated in place after loading.
     */
    private String playing_xi = "";
    private String other_text = "";
    private String other_text2 = "";
    private String points = "";
    private String selected_by = "";
    private String captain_percent = "";
    private String vice_captain_percent = "";
    private String batting_order = "";
    /**
     * The captain and vice-captain flags are strings, so callers compare text rather than test a
     * boolean.
     */
    private String is_captain = "";
    /**
     * is_wise_captain is read and written through getIsViceCaptain and setIsViceCaptain.
     */
    private String is_wise_captain = "";
    private String is_man_of_match = "";
    private String replaced_player_id = "";
    /**
     * A boolean with no setter, so it stays false unless a value is filled in from the data.
     */
    private boolean is_backup;
    /**
     * replaced defaults to false and is the only boolean here with a setter; nothing in this class
     * links it to replaced_player_id.
     */
    private boolean replaced;

    public String getPlayerId() {
        return player_id;
    }

    public String getPlayerName() {
        return player_name;
    }

    public String getPlayerSname() {
        return player_sname;
    }

    public String getImage() {
        return player_image;
    }

    public String getPlayerRole() {
        return player_type;
    }

    public String getCredit() {
        return player_rank;
    }

    public String getAvgPoint() {
        return player_avg_point;
    }

    public String getTeamId() {
        return team_id;
    }

    public String getTempTeamId() {
        return temp_team_id;
    }

    public String getPlayingXi() {
        return playing_xi;
    }

    public void setPlayingXi(String playing_xi) {
        this.playing_xi = playing_xi;
    }

    public String getOtherText() {
        return other_text;
    }

    public void setOtherText(String other_text) {
        this.other_text = other_text;
    }

    public String getOtherText2() {
        return other_text2;
    }

    public void setOtherText2(String other_text2) {
        this.other_text2 = other_text2;
    }

    public String getPoints() {
        return points;
    }

    public String getSelectedBy() {
        return selected_by;
    }

    public void setSelectedBy(String selected_by) {
        this.selected_by = selected_by;
    }

    public String getCaptainPercent() {
        return captain_percent;
    }

    public String getViceCaptainPercent() {
        return vice_captain_percent;
    }

    public String getBattingOrder() {
        return batting_order;
    }

    public String getIsCaptain() {
        return is_captain;
    }

    public void setIsCaptain(String is_captain) {
        this.is_captain = is_captain;
    }

    public String getIsViceCaptain() {
        return is_wise_captain;
    }

    public void setIsViceCaptain(String is_wise_captain) {
        this.is_wise_captain = is_wise_captain;
    }

    public String getIsManOfMatch() {
        return is_man_of_match;
    }

    public String getReplacedPlayerId() {
        return replaced_player_id;
    }

    public boolean isBackup() {
        return is_backup;
    }

    public boolean isReplaced() {
        return replaced;
    }

    public void setReplaced(boolean replaced) {
        this.replaced = replaced;
    }
}
