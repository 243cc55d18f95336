package com.lannoza.model;

import java.io.Serializable;

/** The user's pass for a contest: entries it gives (no_of_entry) and entries used (total_join_spot). */
public class PassContestModel implements Serializable {
    private String id = "";
    private String pass_id = "";
    private String no_of_entry = "";
    private String total_join_spot = "";

    public String getId() { return id; }
    public String getPassId() { return pass_id; }
    public String getNoOfEntry() { return no_of_entry; }
    public String getTotalJoinSpot() { return total_join_spot; }
}
