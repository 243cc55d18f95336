/*
 * Holds one notification's title, description, image and creation time as read-only strings, each
 * empty rather than null until filled.
 */
package com.lannoza.model;

/** A notification of the user. */
public class NotificationModel {
    private String title = "";
    private String description = "";
    private String image = "";
    /**
     * The snake_case created_at is read through getCreatedAt.
     */
    private String created_at = "";

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getCreatedAt() {
        return created_at;
    }
}
