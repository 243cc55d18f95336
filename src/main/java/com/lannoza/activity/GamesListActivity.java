/*
 * Lists the game zone. loadGames posts the user, device token and location to the games endpoint
 * and, on a 200 answer, builds category rows whose game taps come back to onGameSelected. A game's
 * enabled modes decide the next step: with none or one it opens straight away, with more a bottom
 * sheet lets the user pick, and onSubTypeSelected finishes the same path. openGame picks the lobby
 * activity by game type and passes the game, the full game list and any chosen mode.
 */
package com.lannoza.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.Game;
import com.lannoza.model.GameSubTypeModel;
import com.lannoza.model.GamesResposeModel;
import com.lannoza.session.BaseActivity;
import com.lannoza.session.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.adapters.GameAdapter;
import app.adapters.GameCategoryAdapter;
import app.adapters.GameSubTypeAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;

/** The game zone: the server's games by category; a game with several modes offers them first, then opens its lobby. */
public class GamesListActivity extends BaseActivity implements GameAdapter.GameClickListener, GameSubTypeAdapter.GameSubTypeListener {
    private RecyclerView recyclerCategory;
    private ArrayList<Game> allGames = new ArrayList<>();
    private Game selectedGame;
    private BottomSheetDialog subTypeSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games_list);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        recyclerCategory = findViewById(R.id.recyclerCategory);
        recyclerCategory.setLayoutManager(new LinearLayoutManager(this));
        loadGames();
    }

    private void loadGames() {
        try {
            JSONObject body = new JSONObject();
            // Any failure while building the body or posting, such as a missing saved user, is
            // caught below and only printed, so the list stays empty.
            body.put("user_id", prefs.getUser().getUserId());
            body.put("used_for", "games");
            body.put("bundle_id", "com.lannoza");
            body.put("token_no", MyApp.userToken);
            body.put("stateName", MyApp.city);
            body.put("lat", MyApp.latitude);
            body.put("lng", MyApp.longitude);
            ApiResponseHandler.postJson(context, true, ApiManager.GAMES_LIST, body, new ResponseListener() {
                @Override
                public void onItem(JSONObject object, int responseCode) {
                    // Success is read from the answer's response_code field, not its status flag;
                    // any other code leaves the screen unchanged.
                    if (object.optInt("response_code") == 200) {
                        GamesResposeModel resp = gson.fromJson(object.toString(), GamesResposeModel.class);
                        // Kept as a copy to pass to the lobby with each opened game.
                        allGames = new ArrayList<>(resp.getGames());
                        recyclerCategory.setAdapter(new GameCategoryAdapter(context, resp.getCategories(), GamesListActivity.this));
                    }
                }

                @Override
                public void onStatus(String status, int responseCode) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGameSelected(Game game) {
        // Remembered for onSubTypeSelected, which receives only the mode.
        selectedGame = game;
        ArrayList<GameSubTypeModel> subTypes = new ArrayList<>();
        try {
            // The game's extra data is a JSON array of modes; a mode counts only when its enabled
            // flag is "yes" in any case. A parse error ends the loop, keeping the modes read
            // before it.
            JSONArray modes = new JSONArray(game.getOtherGameData());
            for (int i = 0; i < modes.length(); i++) {
                GameSubTypeModel mode = gson.fromJson(modes.optJSONObject(i).toString(), GameSubTypeModel.class);
                if (mode.getEnabledFlag().equalsIgnoreCase("yes")) subTypes.add(mode);
            }
        } catch (Exception ignored) {
        }
        // With no enabled mode the game opens with none; with exactly one it opens with that mode;
        // two or more go to the sheet.
        if (subTypes.size() < 2) {
            openGame(game, subTypes.isEmpty() ? null : subTypes.get(0));
            return;
        }
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(new GameSubTypeAdapter(subTypes, this, this));
        subTypeSheet = new BottomSheetDialog(this);
        subTypeSheet.setContentView(list);
        subTypeSheet.show();
    }

    @Override
    public void onSubTypeSelected(GameSubTypeModel model) {
        subTypeSheet.dismiss();
        openGame(selectedGame, model);
    }

    private void openGame(Game game, GameSubTypeModel subType) {
        // Type names compare without regard to case; any type other than poker, ludo or
        // ludo_tournament opens the rummy lobby. For example "Ludo" opens LudoContestListActivity.
        Class<?> lobby = game.getGameType().equalsIgnoreCase("poker") ? PokerContestActivity.class
                : game.getGameType().equalsIgnoreCase("ludo") ? LudoContestListActivity.class
                : game.getGameType().equalsIgnoreCase("ludo_tournament") ? LudoTournamentActivity.class
                : RummyContestActivity.class;
        Intent intent = new Intent(this, lobby).putExtra("gameData", game).putExtra("allGamesList", allGames);
        // The mode extra is added only when one was chosen, so the lobby gets no mode for a game
        // without modes.
        if (subType != null) intent.putExtra("rummy_game", subType);
        startActivity(intent);
    }
}
