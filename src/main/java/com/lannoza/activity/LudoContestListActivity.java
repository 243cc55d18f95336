package com.lannoza.activity;

/** The ludo lobby: the game-contest lobby, whose code handles game type "ludo" (no game token before joining). */
public class LudoContestListActivity extends RummyContestActivity {
}
