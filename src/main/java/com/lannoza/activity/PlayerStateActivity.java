/*
 * Shows one player's details, read from a serialized PlayerModel extra, along with a list of stats
 * fetched from the server. onCreate reads the player and league extras and then calls initViews,
 * which fills the header views and calls getData. getData posts the ids, parses each returned item
 * with gson into the stats list, and then setupStatsList binds that list to the RecyclerView. The
 * prefs, context, gson and className fields it uses are inherited.
 */
package com.lannoza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.PlayerModel;
import com.lannoza.model.PlayerStatsModel;
import com.lannoza.session.BaseActivity;
import com.lannoza.session.MyApp;

import app.adapters.PlayerStatsAdapter;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.util.Logger;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PlayerStateActivity extends BaseActivity {
    TextView playerName, playerSpec, creditsView, totalPointsView, selByView,toolbarTitle;
    ImageView playerImage,toolbarBack;
    RecyclerView statsList;
    PlayerModel player;
    /**
     * Filled by getData and never cleared, so each response appends to what is already there.
     */
    List<PlayerStatsModel> stats = new ArrayList<>();
    PlayerStatsAdapter adapter;
    String leagueId;


    /**
     * The request combines the user and match ids from prefs with the league and player ids from
     * the extras, plus a fixed offset of 5; a failed put is only printed, and the request is still
     * sent.
     */
    private void getData() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", prefs.getUser().getUserId());
            json.put("league_id", leagueId);
            json.put("player_id", player.getPlayerId());
            json.put("match_id", prefs.getMatch().getMatchId());
            json.put("offset", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.PlayerStats, json, new ResponseListener() {
            @Override
            public void onItem(JSONObject jsonObject, int flag) {
                // Nothing is shown unless "status" is true. A missing "data" array makes the loop
                // run zero times, and an item that fails to parse is skipped on its own, so the
                // list is still set up with whatever parsed.
                if (jsonObject.optBoolean("status")) {
                    Logger.debug(className, jsonObject.toString());
                    JSONArray jsArr = jsonObject.optJSONArray("data");
                    for (int i = 0; jsArr != null && i < jsArr.length(); i++) {
                        try {
                            JSONObject obj = jsArr.getJSONObject(i);

                            PlayerStatsModel sm = gson.fromJson(obj.toString(), PlayerStatsModel.class);
                            stats.add(sm);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    setupStatsList();
                }
            }

            @Override
            public void onStatus(String status, int flag) {

            }
        });
    }

    /**
     * Requires player to be set first, which onCreate does before calling this.
     */
    private void initViews() {
        statsList = findViewById(R.id.player_stat_list);
        playerName = findViewById(R.id.player_name);
        playerSpec = findViewById(R.id.player_spec);
        creditsView = findViewById(R.id.credits);
        totalPointsView = findViewById(R.id.total_points);
        playerImage = findViewById(R.id.player_img);
        selByView = findViewById(R.id.txtSelBy);
        toolbarBack = findViewById(R.id.toolbar_back);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Player Stats");

        // The sport id picks the placeholder image: 1 uses the user image, 2 football, 3
        // basketball, 4 baseball and 7 kabaddi; any other id loads no image at all.
        String sportId= prefs.getSportId();
        if (sportId.equalsIgnoreCase("1")){
            AppUtils.loadImage(context, playerImage, MyApp.imageBase + MyApp.documentsPath, player.getImage(), R.drawable.user_image);
        }else if (sportId.equalsIgnoreCase("2")){
            AppUtils.loadImage(context, playerImage, MyApp.imageBase + MyApp.documentsPath, player.getImage(), R.drawable.football__place);
        }else if (sportId.equalsIgnoreCase("3")){
            AppUtils.loadImage(context, playerImage, MyApp.imageBase + MyApp.documentsPath, player.getImage(), R.drawable.basketball_place);
        }else if (sportId.equalsIgnoreCase("4")){
            AppUtils.loadImage(context, playerImage, MyApp.imageBase + MyApp.documentsPath, player.getImage(), R.drawable.baseball_place);
        }else if (sportId.equalsIgnoreCase("7")){
            AppUtils.loadImage(context, playerImage, MyApp.imageBase + MyApp.documentsPath, player.getImage(), R.drawable.kabaddi_place);
        }

        playerName.setText(player.getPlayerName());
        playerSpec.setText(player.getPlayerRole());
        creditsView.setText(player.getCredit());
        // A selection value of "45.2" shows as "45.2%", and a null value shows as "-".
        if (player.getSelectedBy() != null) {
            selByView.setText(player.getSelectedBy() + "%");
        } else {
            selByView.setText("-");
        }
        totalPointsView.setText(player.getPoints());

        toolbarBack.setOnClickListener(v -> onBackClick(v));
        // Called last, after every view it touches has been bound.
        getData();

    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Builds a new adapter over the shared stats list on each call.
     */
    private void setupStatsList() {
        adapter = new PlayerStatsAdapter(context, stats);
        statsList.setAdapter(adapter);
        statsList.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_state);
        // The player extra must be present, since both initViews and onResume dereference player.
        player = (PlayerModel) getIntent().getSerializableExtra("playerModel");
        leagueId = getIntent().getStringExtra("league_id");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String playerId = player.getPlayerId();
        // The logged screen name includes the player id, so each player's view is logged
        // separately.
        MyApp.logScreenView(PlayerStateActivity.class, "Player State: " + playerId, context);
    }
}
