package com.lannoza.model;

import java.io.Serializable;
import java.util.ArrayList;

/** One player group of a match (group list), with the players that can be picked from it. */
public class GroupModel implements Serializable {
    private ArrayList<PlayersDatum> player_list = new ArrayList<>();

    public ArrayList<PlayersDatum> getPlayerList() {
        return player_list;
    }

    /** One player of a group; picked is the user's choice on the screen. */
    public static class PlayersDatum implements Serializable {
        private String player_name = "";
        private String player_image = "";
        private String player_type = "";
        private String playing_xi = "";
        private boolean is_selected;
        private boolean picked;

        public String getName() {
            return player_name;
        }

        public String getImage() {
            return player_image;
        }

        public String getPlayerType() {
            return player_type;
        }

        public String getPlayingStatus() {
            return playing_xi;
        }

        public boolean isSelected() {
            return is_selected;
        }

        public boolean isPicked() {
            return picked;
        }

        public void setPicked(boolean picked) {
            this.picked = picked;
        }
    }
}
