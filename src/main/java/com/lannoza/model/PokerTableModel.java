package com.lannoza.model;

/** A poker table: buy-in, average stack, seated and maximum players. */
public class PokerTableModel {
    private String buy_in = "";
    private String avg_stack = "";
    private String players = "";
    private String max_players = "";

    public String getBuyIn() {
        return buy_in;
    }

    public String getAvgStack() {
        return avg_stack;
    }

    public String getPlayers() {
        return players;
    }

    public String getMaxPlayers() {
        return max_players;
    }
}
