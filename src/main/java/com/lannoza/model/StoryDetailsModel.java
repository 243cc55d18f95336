package com.lannoza.model;

/** One story: an image or a video, and the action its button opens. */
public class StoryDetailsModel extends StoryBannerModel {
    private String story_type = "";
    private String story_url = "";
    private String status = "";

    public String getStoryType() {
        return story_type;
    }

    public String getStoryUrl() {
        return story_url;
    }

    public String getStatus() {
        return status;
    }
}
