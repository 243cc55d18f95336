package com.lannoza.model;

/** A tab of the transaction list: its label and the id the list is filtered by. */
public class TransactionFilterModel {
    private String id = "";
    private String label = "";
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
