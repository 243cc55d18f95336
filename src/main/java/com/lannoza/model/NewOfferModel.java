/*
 * Holds one deposit coupon's id, code and description as strings, plus a selected flag that
 * setSelected changes and that is false until set.
 */
package com.lannoza.model;

/** A deposit offer (coupon) from the offer list. */
public class NewOfferModel {
    private String id = "";
    private String code = "";
    private String description = "";
    private boolean selected;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
