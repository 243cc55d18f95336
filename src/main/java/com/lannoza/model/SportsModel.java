package com.lannoza.model;

/** A sport of the sport tabs (app data sport_list, sports list). */
public class SportsModel {
    private String id = "";
    private String name = "";
    private String display_name = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return display_name;
    }
}
