package com.lannoza.model;

/** A feed post; a shared team carries the team as JSON in team_data ({player_data, isCVCShow}). */
public class NewsModel {
    private String id = "";
    private String news_title = "";
    private String news_creater_name = "";
    private String team_data = "";
    private transient PlayerListModel playerListModel;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return news_title;
    }

    public String getCreatorName() {
        return news_creater_name;
    }

    public String getTeamData() {
        return team_data;
    }

    public PlayerListModel getPlayerListModel() {
        return playerListModel;
    }

    public void setPlayerListModel(PlayerListModel playerListModel) {
        this.playerListModel = playerListModel;
    }
}
