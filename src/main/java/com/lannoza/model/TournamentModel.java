package com.lannoza.model;

/** A row of the tournaments list: 0 is the list's header, any other view type a tournament card. */
public class TournamentModel {
    private final int viewType;

    public TournamentModel(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
