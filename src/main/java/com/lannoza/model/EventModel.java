/*
 * Holds one event row as string, int and boolean fields, each read through a getter. A few fields
 * also have setters, so a screen can patch team names and images, option value and fee, quantity,
 * counts, status, tags, list type and the new flag after the row arrives. Every string starts as
 * "", so a fresh instance returns "" rather than null unless a setter is given null. Nested rows
 * sit in sub_events, making the type recursive. Since every field is a String, a primitive or an
 * ArrayList of EventModel, Java serialization can write a whole event tree as one object graph.
 */
package com.lannoza.model;

import java.io.Serializable;
import java.util.ArrayList;

/** An opinion-trading event or a trade-board slot contest, as trading_data / trading_board send it; also a joined trade. */
public class EventModel implements Serializable {
    private String contest_id = "";
    private String match_id = "";
    private String created_at = "";
    private String title = "";
    private String description = "";
    private String image = "";
    private String team1_image = "";
    private String team2_image = "";
    private String team1_name = "";
    private String team2_name = "";
    private String option1 = "";
    private String option2 = "";
    private String option3 = "";
    private String option4 = "";
    private String yes_title = "";
    private String no_title = "";
    /**
     * Prices, fees, counts and amounts are kept as text, so any arithmetic or comparison needs the
     * caller to parse them. An unset "" makes Integer.parseInt or Double.parseDouble throw
     * NumberFormatException.
     */
    private String option1_price = "";
    private String option2_price = "";
    private String option_value = "";
    /**
     * option_entry_fee and entry_fee are separate values; setOptionEntryFee writes only the first,
     * so getEntryFee keeps the value received.
     */
    private String option_entry_fee = "";
    private String entry_fee = "";
    /**
     * getQuantity reads this field and setCon_join_qty writes it, despite the different names.
     */
    private String con_join_qty = "";
    private String total_trades = "";
    private String total_join_cnt = "";
    private String score = "";
    private String status = "";
    private String end_date = "";
    private String filter_tags_name = "";
    private String commission = "";
    private String capacity = "";
    private String price_pool = "";
    private String pool_unit = "";
    private String invested_amount = "";
    private String odds = "";
    private String winning = "";
    private String result = "";
    private String answer = "";
    private String slot_joined = "";
    /**
     * list_type, option_type and trade_category are 0 and is_new is false until set.
     */
    private int list_type;
    private int option_type;
    private int trade_category;
    private boolean is_new;
    /**
     * Starts empty rather than null, so callers can loop over the children without a null check.
     */
    private ArrayList<EventModel> sub_events = new ArrayList<>();

    public String getContestId() {
        return contest_id;
    }

    public String getMatchId() {
        return match_id;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getTeam1Image() {
        return team1_image;
    }

    public void setTeam1Image(String team1_image) {
        this.team1_image = team1_image;
    }

    public String getTeam2Image() {
        return team2_image;
    }

    public void setTeam2Image(String team2_image) {
        this.team2_image = team2_image;
    }

    public String getTeam1Name() {
        return team1_name;
    }

    public void setTeam1Name(String team1_name) {
        this.team1_name = team1_name;
    }

    public String getTeam2Name() {
        return team2_name;
    }

    public void setTeam2Name(String team2_name) {
        this.team2_name = team2_name;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getYesTitle() {
        return yes_title;
    }

    public String getNoTitle() {
        return no_title;
    }

    public String getOption1Price() {
        return option1_price;
    }

    public String getOption2Price() {
        return option2_price;
    }

    public String getOptionValue() {
        return option_value;
    }

    public void setOptionValue(String option_value) {
        this.option_value = option_value;
    }

    public String getOptionEntryFee() {
        return option_entry_fee;
    }

    public void setOptionEntryFee(String option_entry_fee) {
        this.option_entry_fee = option_entry_fee;
    }

    public String getEntryFee() {
        return entry_fee;
    }

    public String getQuantity() {
        return con_join_qty;
    }

    public void setCon_join_qty(String con_join_qty) {
        this.con_join_qty = con_join_qty;
    }

    /**
     * Reads total_trades, the field setTotalTrades writes.
     */
    public String getTrades() {
        return total_trades;
    }

    public void setTotalTrades(String total_trades) {
        this.total_trades = total_trades;
    }

    /**
     * Reads total_join_cnt, the field setTotal_join_cnt writes.
     */
    public String getJoinCount() {
        return total_join_cnt;
    }

    public void setTotal_join_cnt(String total_join_cnt) {
        this.total_join_cnt = total_join_cnt;
    }

    public String getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEndDate() {
        return end_date;
    }

    public String getFilter_tags_name() {
        return filter_tags_name;
    }

    public void setFilter_tags_name(String filter_tags_name) {
        this.filter_tags_name = filter_tags_name;
    }

    public String getCommission() {
        return commission;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getPricePool() {
        return price_pool;
    }

    public String getPoolUnit() {
        return pool_unit;
    }

    public String getInvestedAmount() {
        return invested_amount;
    }

    public String getOdds() {
        return odds;
    }

    public String getWinning() {
        return winning;
    }

    public String getResult() {
        return result;
    }

    public String getAnswer() {
        return answer;
    }

    public String getSlotJoined() {
        return slot_joined;
    }

    public int getListType() {
        return list_type;
    }

    public void setListType(int list_type) {
        this.list_type = list_type;
    }

    public int getOptionType() {
        return option_type;
    }

    public int getTradeCategory() {
        return trade_category;
    }

    public boolean isNew() {
        return is_new;
    }

    public void setNew(boolean is_new) {
        this.is_new = is_new;
    }

    /**
     * Returns the live list, not a copy, so adding or removing entries here changes this event's
     * children in place.
     */
    public ArrayList<EventModel> getSubEvents() {
        return sub_events;
    }
}
