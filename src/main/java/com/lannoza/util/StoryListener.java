package com.lannoza.util;

import com.lannoza.model.StoryBannerModel;

/** The host of a story page: its action button, and the loader while a story loads. */
public interface StoryListener {
    /**
     * Receives the story whose action button was tapped.
     */
    void onStoryAction(StoryBannerModel model);

    /**
     * Called when a story starts loading; hideLoader follows when it is done.
     */
    void showLoader();

    void hideLoader();
}
