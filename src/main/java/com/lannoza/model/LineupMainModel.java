/*
 * Holds one lineup row, whose type decides whether the title or the two player lists are used.
 * Unlike the other models, players and extra_players have no initializer, so they stay null until
 * set. A fresh row has type 0, which matches neither a header nor a players row.
 */
package com.lannoza.model;

import java.util.List;

/** One row of a lineup list: a section header (types 1 to 3) or the section's players of team 1 and team 2 (type 4). */
public class LineupMainModel {
    private int type;
    private int status;
    private int section_id;
    private String title = "";
    private List<PlayerModel> players;
    private List<PlayerModel> extra_players;

    public int getType() {
        return type;
    }

    /**
     * Writes type, the value getType reads back.
     */
    public void setViewType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSectionId(int section_id) {
        this.section_id = section_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PlayerModel> getPlayers() {
        return players;
    }

    public void setPlayers(List<PlayerModel> players) {
        this.players = players;
    }

    public List<PlayerModel> getExtraPlayers() {
        return extra_players;
    }

    public void setExtraPlayers(List<PlayerModel> extra_players) {
        this.extra_players = extra_players;
    }
}
