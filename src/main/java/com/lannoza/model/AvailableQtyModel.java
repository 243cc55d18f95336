package com.lannoza.model;

/** One line of an event's order book (yesCount[] / noCount[]): a price, the quantity open at it, and what joining it takes. */
public class AvailableQtyModel {
    private String price = "";
    private String quantity = "";
    private String jn_amount = "";
    private String total_join_cnt = "";

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getJnAmount() {
        return jn_amount;
    }

    public String getTotalJoinCnt() {
        return total_join_cnt;
    }
}
