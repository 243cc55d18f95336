package com.lannoza.model;

/** One of the app's own avatar pictures: its drawable and its name. */
public class AvatarItem {
    private final int image;
    private final String name;

    public AvatarItem(int image, String name) {
        this.image = image;
        this.name = name;
    }
}
