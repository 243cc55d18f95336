package com.lannoza.model;

/** A box of a streak: its picture and whether that day was won. */
public class StreakModel {
    private final int imageRes;
    private final boolean win;

    public StreakModel(int imageRes, boolean win) {
        this.imageRes = imageRes;
        this.win = win;
    }

    public int getImageRes() {
        return imageRes;
    }

    public boolean isWin() {
        return win;
    }
}
