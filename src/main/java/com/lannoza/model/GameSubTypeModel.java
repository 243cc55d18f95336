package com.lannoza.model;

/** A mode of a game (an entry of Game.other_game_data): name, image, enabled / default ("yes" / "no"). */
public class GameSubTypeModel implements java.io.Serializable {
    private String name = "";
    private String is_enabled = "";
    private String is_default = "";
    private String image = "";
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getEnabledFlag() {
        return is_enabled;
    }

    public String getDefaultFlag() {
        return is_default;
    }

    public String getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
