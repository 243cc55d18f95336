package com.lannoza.activity;

/** The ludo tournament lobby: the game-contest lobby for games of type "ludo_tournament". */
public class LudoTournamentActivity extends RummyContestActivity {
}
