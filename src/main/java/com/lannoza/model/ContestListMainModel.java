/*
 * Adds the fields a lobby row needs to the full contest record, so one list can mix headers,
 * contests, view-all rows and event rows under a single type. A row defaults to a contest row
 * (view_type 2) with a join quantity of 1 and an empty events list. The setters let code build
 * header and view-all rows by hand, and loadDetails writes this contest's match id into the saved
 * prefs.
 */
package com.lannoza.model;

import com.lannoza.session.MyApp;

import java.util.ArrayList;

/** One row of the contest lobby: a category header (view_type 1), a contest (2), a "view all" row (3) or an events row (4). */
public class ContestListMainModel extends ContestModel.ContestDatum {
    /**
     * Defaults to 2, so a row built without setViewType is shown as a contest.
     */
    private int view_type = 2;
    private String title = "";
    private String sub_title = "";
    private String is_view_all = "";
    private String header_image = "";
    private String category_id = "";
    private String category_name = "";
    private String league_id = "";
    private boolean is_favourite;
    private boolean multi_join;
    /**
     * Kept as an int, apart from ContestDatum's text join_con_qty; both start at 1.
     */
    private int join_quantity = 1;
    /**
     * Starts as an empty list and has no setter, so getEvents returns this same list for the row's
     * lifetime.
     */
    private ArrayList<EventModel> events = new ArrayList<>();

    public int getViewType() { return view_type; }
    public String getTitle() { return title; }
    public String getSubTitle() { return sub_title; }
    public String getIsViewAll() { return is_view_all; }
    public String getHeaderImage() { return header_image; }
    public String getCategoryId() { return category_id; }
    public String getCategoryName() { return category_name; }
    public String getLeagueId() { return league_id; }
    public boolean isFavourite() { return is_favourite; }
    public boolean isMultiJoin() { return multi_join; }
    public int getJoinQuantity() { return join_quantity; }
    public ArrayList<EventModel> getEvents() { return events; }

    public void setViewType(int view_type) { this.view_type = view_type; }
    public void setTitle(String title) { this.title = title; }
    public void setIsViewAll(String is_view_all) { this.is_view_all = is_view_all; }
    public void setHeaderImage(String header_image) { this.header_image = header_image; }
    public void setCategoryId(String category_id) { this.category_id = category_id; }
    public void setCategoryName(String category_name) { this.category_name = category_name; }
    public void setJoinQuantity(int join_quantity) { this.join_quantity = join_quantity; }

    /** The session lost the match in hand: the contest's own match id stands in for it. */
    public void loadDetails() { MyApp.getPrefs().saveMatchId(getMatchId()); }
}
