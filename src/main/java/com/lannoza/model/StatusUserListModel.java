/*
 * Holds one story owner for the stories row: an image, the story and viewed counts as strings, and
 * the owner's stories.
 */
package com.lannoza.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A story owner of the stories row with the stories to show. */
public class StatusUserListModel implements Serializable {
    private String image = "";
    private String status_count = "";
    private String viewed_count = "";
    /**
     * getStories returns this live list; each StoryDetailsModel also carries the action fields of
     * StoryBannerModel.
     */
    private ArrayList<StoryDetailsModel> stories = new ArrayList<>();

    public String getImage() {
        return image;
    }

    public String getStatusCount() {
        return status_count;
    }

    public String getViewedCount() {
        return viewed_count;
    }

    public ArrayList<StoryDetailsModel> getStories() {
        return stories;
    }
}
