/*
 * Models one innings of a scorecard: its name, short name and full score line, plus three lists
 * for batters, bowlers and commentary. Each commentary entry can hold its own list of BallScore
 * entries. Every class here is Serializable, so a whole innings with its nested lists is written
 * together. No field can be changed through methods. The list getters hand out the live lists, and
 * most values are strings, the exception being the commentary's over number.
 */
package com.lannoza.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One innings of a match's scorecard: its batters, bowlers and over-by-over commentary. */
public class ScoreModel implements Serializable {
    private String name = "";
    private String short_name = "";
    /**
     * scores_full is the innings' whole score line as one string, read through getScoresFull.
     */
    private String scores_full = "";
    /**
     * Each list starts empty, never null, and its getter returns the same list rather than a copy.
     */
    private List<Batsman> batsmen = new ArrayList<>();
    private List<Bowler> bowlers = new ArrayList<>();
    private List<Commentary> commentaries = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getShortName() {
        return short_name;
    }

    public String getScoresFull() {
        return scores_full;
    }

    public List<Batsman> getBatsmen() {
        return batsmen;
    }

    public List<Bowler> getBowlers() {
        return bowlers;
    }

    public List<Commentary> getCommentaries() {
        return commentaries;
    }

    /** A batter's line; role is "striker" for the one on strike. */
    public static class Batsman implements Serializable {
        private String name = "";
        /**
         * how_out is read through getDismissal.
         */
        private String how_out = "";
        private String runs = "";
        /**
         * balls_faced is read through getBalls; like runs and strike_rate, it is a string.
         */
        private String balls_faced = "";
        private String fours = "";
        private String sixes = "";
        private String strike_rate = "";
        /**
         * role is compared as text: "striker" marks the batter on strike, and any other value,
         * including the empty default, means not on strike.
         */
        private String role = "";

        public String getName() {
            return name;
        }

        public String getDismissal() {
            return how_out;
        }

        public String getRuns() {
            return runs;
        }

        public String getBalls() {
            return balls_faced;
        }

        public String getFours() {
            return fours;
        }

        public String getSixes() {
            return sixes;
        }

        public String getStrikeRate() {
            return strike_rate;
        }

        public String getRole() {
            return role;
        }
    }

    /** A bowler's figures. */
    public static class Bowler implements Serializable {
        private String name = "";
        /**
         * A bowler has both name and display_name, each read through its own getter.
         */
        private String display_name = "";
        private String overs = "";
        private String maidens = "";
        private String runs_conceded = "";
        private String wickets = "";
        /**
         * zeros is kept as a string alongside the other figures.
         */
        private String zeros = "";
        private String economy = "";

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return display_name;
        }

        public String getOvers() {
            return overs;
        }

        public String getMaidens() {
            return maidens;
        }

        public String getRunsConceded() {
            return runs_conceded;
        }

        public String getWickets() {
            return wickets;
        }

        public String getZeros() {
            return zeros;
        }

        public String getEconomy() {
            return economy;
        }
    }

    /**
     * A commentary event: a ball (score is its outcome) or an over's end (who bowled to whom, the over's runs, the
     * score after it, its commentary and its balls).
     */
    public static class Commentary implements Serializable {
        /**
         * over is the only int here, so when no value is supplied it reads 0, not an empty string.
         */
        private int over;
        private String bowler = "";
        private String batsman = "";
        private String score = "";
        private String runs = "";
        private String commentary = "";
        /**
         * balls is read through getBallScores and starts as an empty list.
         */
        private List<BallScore> balls = new ArrayList<>();

        public int getOver() {
            return over;
        }

        public String getBowler() {
            return bowler;
        }

        public String getBatsman() {
            return batsman;
        }

        public String getScore() {
            return score;
        }

        public String getRuns() {
            return runs;
        }

        public String getCommentary() {
            return commentary;
        }

        public List<BallScore> getBallScores() {
            return balls;
        }

        /** One ball: its number in the over, its outcome ("4", "W", "1"...), its runs and its commentary line. */
        public static class BallScore implements Serializable {
            /**
             * ball_no is the ball's number in the over, kept as a string, so ordering by it
             * compares text unless callers parse it first.
             */
            private String ball_no = "";
            private String ball = "";
            private String runs = "";
            private String bowler_name = "";
            private String text = "";

            public String getBallNo() {
                return ball_no;
            }

            public String getBall() {
                return ball;
            }

            public String getRuns() {
                return runs;
            }

            public String getBowlerName() {
                return bowler_name;
            }

            public String getText() {
                return text;
            }
        }
    }
}
