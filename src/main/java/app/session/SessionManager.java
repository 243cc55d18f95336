/*
 * Keeps the app's state in one private SharedPreferences file: plain strings, booleans and ints by
 * key, and model objects and lists turned into JSON text with Gson under fixed keys. Every write
 * goes through apply(), so readers in the same process see the new value at once while the disk
 * write finishes later. Model getters return null when nothing was saved, except the update
 * settings and the menu and sports lists, which fall back to new empty objects. Saving teams also
 * runs the registered team listener.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannoza.model.MatchModel;
import com.lannoza.model.MenuModal;
import com.lannoza.model.PlayerListModel;
import com.lannoza.model.PlayerModel;
import com.lannoza.model.SportsModel;
import com.lannoza.model.UpdateModel;
import com.lannoza.model.UserModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's preference store: plain values by key, and the models the app keeps between screens
 * (signed-in user, server settings, menus, sports, the match in hand) as JSON.
 */
public class SessionManager {
    private static final String PREFS = "lannoza_session";
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public SessionManager(Context context) {
        // The application context is used so the store holds no reference to the screen that built
        // it; instances opened on the same file name share the same data.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as an empty string, never null, so callers test for emptiness rather
        // than for null.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        // A missing int reads as -1.
        return prefs.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Returns null when the key was never written; a key written with a null value holds Gson's
     * text "null", which also parses back to null. The Type argument lets generic lists keep their
     * element class through Gson.
     */
    private <T> T read(String key, Type type) {
        String json = prefs.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    /**
     * Replaces the whole stored JSON each time, so callers read, change and save the full model.
     */
    private void write(String key, Object value) {
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }

    public UserModel getUser() {
        return read("user_model", UserModel.class);
    }

    public void saveUser(UserModel user) {
        write("user_model", user);
    }

    public UpdateModel getUpdateModel() {
        // Falls back to a fresh UpdateModel so callers such as the withdraw screen can read its
        // fields without a null check.
        UpdateModel model = read("update_model", UpdateModel.class);
        return model == null ? new UpdateModel() : model;
    }

    public void saveUpdateModel(UpdateModel model) {
        write("update_model", model);
    }

    public List<MenuModal> getMenuList() {
        // The anonymous TypeToken subclass carries List<MenuModal> at runtime; a plain List class
        // would make Gson build its own map objects instead of MenuModal items.
        List<MenuModal> list = read("menu_list", new TypeToken<List<MenuModal>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void saveMenuList(List<MenuModal> list) {
        write("menu_list", list);
    }

    public List<SportsModel> getSportsList() {
        List<SportsModel> list = read("sports_list", new TypeToken<List<SportsModel>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void saveSportsList(List<SportsModel> list) {
        write("sports_list", list);
    }

    public MatchModel getMatch() {
        // Null until a match has been saved.
        return read("match_model", MatchModel.class);
    }

    public void saveMatch(MatchModel match) {
        write("match_model", match);
    }

    public String getSportId() {
        return getString("sport_id");
    }

    public void setSportId(String sportId) {
        putString("sport_id", sportId);
    }

    public String getUserRole() {
        return getString("user_role");
    }

    public void setCurrentSport(String sportName) {
        putString("current_sport", sportName);
    }

    public void saveMatchKey(String matchKey) {
        putString("match_key", matchKey);
    }

    public void saveMatchId(String matchId) {
        putString("match_id", matchId);
    }

    /** The contest in hand; home clears it. */
    public void setSelectedContest(Object contest) {
        write("selected_contest", contest);
    }

    /** The user's saved teams for the match in hand; null clears them so that the next screen reloads them. */
    public List<PlayerListModel> getTeams() {
        return read("my_teams", new TypeToken<List<PlayerListModel>>() {}.getType());
    }

    public void saveTeams(List<PlayerListModel> teams) {
        write("my_teams", teams);
        // The listener runs after the write, and apply() has already updated the in-memory values,
        // so a listener that calls getTeams sees the new list.
        if (teamChangeListener != null) teamChangeListener.run();
    }

    /** The players of the match in hand, with their lineup state, as the match players list gave them. */
    public List<PlayerModel> getLineupPlayers() {
        return read("lineup_players", new TypeToken<List<PlayerModel>>() {}.getType());
    }

    public void saveLineupPlayers(List<PlayerModel> players) {
        write("lineup_players", players);
    }

    /** Screens that follow the saved teams or joined contests register here; they clear it when they go away. */
    private Runnable teamChangeListener, contestChangeListener;

    /**
     * One listener per kind: setting a new one replaces the old, and passing null removes it.
     */
    public void setOnTeamChangeListener(Runnable listener) {
        teamChangeListener = listener;
    }

    public void setOnContestChangeListener(Runnable listener) {
        contestChangeListener = listener;
    }
}
