package com.lannoza.model;

/** How many contests of one game the user joined (user stats). */
public class GameStats {
    private String name = "";
    private String joinCnt = "";

    public String getName() {
        return name;
    }

    public String getJoinCnt() {
        return joinCnt;
    }
}
