package com.lannoza.model;

/** A round of a tournament; a round with a prize pool shows its pool row. */
public class TournamentRoundModel {
    private final boolean poolVisible;

    public TournamentRoundModel(boolean poolVisible) {
        this.poolVisible = poolVisible;
    }

    public boolean isPoolVisible() {
        return poolVisible;
    }
}
