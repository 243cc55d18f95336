package com.lannoza.model;

/** An entry of the drawer menu the server sends (app data menu_list); icon_name names a drawable or a screen. */
public class MenuModal {
    private String title = "";
    private String icon_name = "";
    private String image_url = "";
    private String show_separator = "";
    private String web_url = "";

    public String getTitle() {
        return title;
    }

    public String getIconName() {
        return icon_name;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getShowSeparator() {
        return show_separator;
    }

    public String getWebUrl() {
        return web_url;
    }
}
