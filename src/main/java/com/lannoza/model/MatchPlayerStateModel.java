package com.lannoza.model;

/** A player's state in a match for one team: the player, whether captain ("c") or vice-captain ("vc"), and whether the row is highlighted. */
public class MatchPlayerStateModel extends PlayerModel {
    private String captain_role = "";
    private boolean highlighted;

    public String getCaptainRole() {
        return captain_role;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
