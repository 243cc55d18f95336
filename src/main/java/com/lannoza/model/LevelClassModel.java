package com.lannoza.model;

/** A user level: its rank and its name (the name also names the level's picture). */
public class LevelClassModel {
    private String level = "";
    private String name = "";
    private String max_star = "";

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getMaxStar() {
        return max_star;
    }
}
