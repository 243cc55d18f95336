package com.lannoza.model;

import java.util.ArrayList;
import java.util.List;

/** The games list (G2): every game, and the games by category with the category's list style. */
public class GamesResposeModel {
    private List<Game> games = new ArrayList<>();
    private List<GameCat> categories = new ArrayList<>();

    public List<Game> getGames() {
        return games;
    }

    public List<GameCat> getCategories() {
        return categories;
    }

    /** A category: its name, its style ("Horizontal_square", "Horizontal_big" or "Slider") and its games. */
    public static class GameCat {
        private String name = "";
        private String type = "";
        private List<Game> games = new ArrayList<>();

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public List<Game> getGames() {
            return games;
        }
    }
}
