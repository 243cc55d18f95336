package com.lannoza.model;

import java.io.Serializable;

/** A contest pass on sale, or bought by the user (is_purchased "yes") with its entries used so far. */
public class PassModel implements Serializable {
    private String pass_id = "";
    private String title = "";
    private String amount = "";
    private String no_of_entry = "";
    private String total_join_spot = "";
    private String description = "";
    private String is_purchased = "";

    public String getPassId() { return pass_id; }
    public String getTitle() { return title; }
    public String getAmount() { return amount; }
    public String getNoOfEntry() { return no_of_entry; }
    public String getTotalJoinSpot() { return total_join_spot; }
    public String getDescription() { return description; }
    public String getIsPurchased() { return is_purchased; }

    public void setTotal_join_spot(String total_join_spot) { this.total_join_spot = total_join_spot; }
}
