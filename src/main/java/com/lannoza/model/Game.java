/*
 * Carries one game's listing data as strings read only through getters: names and type, paired
 * live and test socket, asset and token URLs, announcement text, flag strings, a match id, a base
 * URL, images and winning text. Nothing in the class picks between the live and test URLs; the
 * caller decides which getter to call. other_game_data stays raw text until a caller parses it
 * into modes.
 */
package com.lannoza.model;

/** A game of the games list (G2): its lobby type, its own socket, asset and token URLs (test ones for test mode),
 *  its modes (other_game_data: a JSON array of GameSubTypeModel, as text) and its list images. */
public class Game implements java.io.Serializable {
    private String name = "";
    private String game_code = "";
    private String game_type = "";
    private String game_type_name = "";
    private String socket_url = "";
    private String asset_url = "";
    private String token_url = "";
    /**
     * Each test_* URL parallels a live one; the two sets are held separately and neither falls
     * back to the other when empty.
     */
    private String test_socket_url = "";
    private String test_asset_url = "";
    private String test_token_url = "";
    private String announce_text = "";
    private String game_data_key = "";
    /**
     * The auto-start and contest-waiting flags are text rather than booleans, so callers compare
     * strings; both getters return "" when absent.
     */
    private String is_auto_game_start = "";
    private String is_contest_waiting = "";
    /**
     * The mode list is kept as JSON text; getOtherGameData returns it unparsed.
     */
    private String other_game_data = "";
    private String match_id = "";
    private String base_url = "";
    private String subtitle = "";
    private String square_image = "";
    private String big_image = "";
    private String slider_image = "";
    private String winning = "";

    public String getName() {
        return name;
    }

    public String getGameCode() {
        return game_code;
    }

    public String getGameType() {
        return game_type;
    }

    public String getGameTypeName() {
        return game_type_name;
    }

    public String getSocketUrl() {
        return socket_url;
    }

    public String getAssetUrl() {
        return asset_url;
    }

    public String getTokenUrl() {
        return token_url;
    }

    public String getTestSocketUrl() {
        return test_socket_url;
    }

    public String getTestAssetUrl() {
        return test_asset_url;
    }

    public String getTestTokenUrl() {
        return test_token_url;
    }

    public String getAnnounceText() {
        return announce_text;
    }

    public String getGameDataKey() {
        return game_data_key;
    }

    public String getAutoStartFlag() {
        return is_auto_game_start;
    }

    public String getContestWaitingFlag() {
        return is_contest_waiting;
    }

    public String getOtherGameData() {
        return other_game_data;
    }

    public String getMatchId() {
        return match_id;
    }

    public String getBaseUrl() {
        return base_url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSquareImage() {
        return square_image;
    }

    public String getBigImage() {
        return big_image;
    }

    public String getSliderImage() {
        return slider_image;
    }

    public String getWinning() {
        return winning;
    }
}
