/*
 * Holds one line of an affiliate's commission report as text: team_name, team_one and team_two,
 * the match title, the entry fee, no_team_join and the commission. Each field starts as an empty
 * string and has only a getter.
 */
package com.lannoza.model;

/** A contest joined by a referred user, with the affiliate's commission on it. */
public class AffiliationDetailModel {
    private String team_name = "";
    private String team_one = "";
    private String team_two = "";
    private String match_title = "";
    private String entry_fee = "";
    private String no_team_join = "";
    private String commission = "";

    public String getTeamName() {
        return team_name;
    }

    public String getTeamOne() {
        return team_one;
    }

    public String getTeamTwo() {
        return team_two;
    }

    public String getMatchTitle() {
        return match_title;
    }

    public String getEntryFee() {
        return entry_fee;
    }

    public String getNoTeamJoin() {
        return no_team_join;
    }

    public String getCommission() {
        return commission;
    }
}
