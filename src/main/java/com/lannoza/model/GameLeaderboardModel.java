package com.lannoza.model;

/** A user's row on a game's leaderboard: the same row as a user leaderboard's. */
public class GameLeaderboardModel extends UserLeaderboardList.Datum {
}
