/*
 * Groups contests under one leaderboard id. Each Datum holds one contest's server values as
 * strings, plus live fields that setters change: seat count, active count, active player list,
 * availability and asset type. The outer list and each Datum's lists start empty, so a fresh
 * object has no null list to iterate. The getters hand back the live lists.
 */
package com.lannoza.model;

import java.util.ArrayList;
import java.util.List;

/** A group of game contests (an entry of rummy_contest_list data): its leaderboard id and its contests. */
public class GameContestModel {
    private String lb_id = "";
    private ArrayList<Datum> datums = new ArrayList<>();

    public String getLbId() {
        return lb_id;
    }

    /**
     * Returns the field itself, typed as List, so a caller's edits show up in this group.
     */
    public List<Datum> getDatums() {
        return datums;
    }

    /** One contest (table): mode, entry fee, prize, seats; the players waiting come from the game socket. */
    public static class Datum {
        private String con_id = "";
        private String game_mode = "";
        private String game_mode_sub_type = "";
        private String winning_amount = "";
        private String entry_fee = "";
        /**
         * no_of_spot and no_spot are two separate fields; setNo_spot changes only no_spot, so
         * getNoOfSpot keeps the value received.
         */
        private String no_of_spot = "";
        private String no_spot = "";
        private String commission = "";
        private String is_limited = "";
        private List<SpotLimit> spot_limits = new ArrayList<>();
        /**
         * active_count is kept apart from active_players. The count matches the list size only if
         * the caller makes both calls, setActiveCount and setActivePlayers.
         */
        private int active_count;
        private ArrayList<PlayerEntry> active_players = new ArrayList<>();
        private boolean spot_available;
        private String asset_type = "";

        public String getConId() {
            return con_id;
        }

        public String getGameMode() {
            return game_mode;
        }

        public String getGameModeSubType() {
            return game_mode_sub_type;
        }

        public String getWinningAmount() {
            return winning_amount;
        }

        public String getEntryFee() {
            return entry_fee;
        }

        public String getNoOfSpot() {
            return no_of_spot;
        }

        public String getNoSpot() {
            return no_spot;
        }

        public String getCommission() {
            return commission;
        }

        public String getLimitedFlag() {
            return is_limited;
        }

        public List<SpotLimit> getSpotLimits() {
            return spot_limits;
        }

        public int getActiveCount() {
            return active_count;
        }

        public ArrayList<PlayerEntry> getActivePlayers() {
            return active_players;
        }

        public void setNo_spot(String no_spot) {
            this.no_spot = no_spot;
        }

        public void setActiveCount(int active_count) {
            this.active_count = active_count;
        }

        /**
         * Stores the given list reference itself, so later changes to that list by the caller
         * appear here. A null argument is stored as is, and getActivePlayers then returns null.
         */
        public void setActivePlayers(ArrayList<PlayerEntry> active_players) {
            this.active_players = active_players;
        }

        public void setSpotAvailable(boolean spot_available) {
            this.spot_available = spot_available;
        }

        public void setAsset_type(String asset_type) {
            this.asset_type = asset_type;
        }
    }

    /** Seats booked of the seats a limited contest has. */
    public static class SpotLimit {
        private String booked_spots = "";
        private String total_spots = "";

        public String getBookedSpots() {
            return booked_spots;
        }

        public String getTotalSpots() {
            return total_spots;
        }
    }
}
