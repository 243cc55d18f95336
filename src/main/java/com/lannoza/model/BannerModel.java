package com.lannoza.model;

/** A banner or module of a match list banner row; story_action says what it opens. */
public class BannerModel extends StoryBannerModel {
    private String name = "";
    private String image = "";

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
