/*
 * Shows a side-by-side comparison of two leaderboard teams for one match. The team player lists
 * are fetched one after another: loadTeam1 posts for the first entry, and when a second entry
 * exists its success calls loadTeam2, whose success calls populateCompare. populateCompare sorts
 * each team's players into three buckets, each shown in its own list: captain and vice-captain
 * picks, players both teams share with neither role, and all remaining players. It totals the
 * points in each bucket and writes which team leads. The per-team index maps are the shared state
 * that records which players have already been placed in a bucket.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.LeaderBoardModel;
import com.lannoza.model.PlayerModel;
import com.lannoza.session.MyApp;

import app.adapters.ComparePlayerAdapter;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.BaseContentFragment;

import app.util.AppUtils;
import app.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompareTeamFragment extends BaseContentFragment {

    TextView player1Points, player2Points, player1Id, player1Name;
    TextView player2Id, player2Name, leadByText, cVcText;
    ImageView player1Img, player2Img;
    RecyclerView cVcRecycler, diffRecycler, sameRecycler;
    TextView diffPlayerText, samePlayerText;

    ComparePlayerAdapter adapter;

    /**
     * Entries 0 and 1 are the two teams being compared. Their match id, temp team id, total
     * points, rank and name feed the requests and the header texts.
     */
    List<LeaderBoardModel> leaderBoards;

    public CompareTeamFragment() {
    }

    /**
     * The leaderboard list is kept as given. With only one entry, the first team is loaded but
     * loadTeam2 and populateCompare never run, so no comparison is drawn.
     */
    public CompareTeamFragment(List<LeaderBoardModel> leaderBoards) {
        this.leaderBoards = leaderBoards;
    }

    List<PlayerModel> team1Players = new ArrayList<>();
    List<PlayerModel> team2Players = new ArrayList<>();

    List<PlayerModel> team1DiffPlayers = new ArrayList<>();
    List<PlayerModel> team2DiffPlayers = new ArrayList<>();

    /**
     * Each map is keyed by a player's position in the matching player list. populateCompare
     * overwrites a value with null once that player lands in the captain/vice-captain or common
     * bucket. Whatever is still non-null afterwards forms that team's difference bucket.
     */
    Map<Integer, PlayerModel> team1SameMap = new HashMap<>();
    Map<Integer, PlayerModel> team2SameMap = new HashMap<>();

    List<PlayerModel> team1CVc = new ArrayList<>();
    List<PlayerModel> team2CVc = new ArrayList<>();

    List<PlayerModel> team1Common = new ArrayList<>();
    List<PlayerModel> team2Common = new ArrayList<>();

    List<PlayerModel> team1Extra = new ArrayList<>();
    List<PlayerModel> team2Extra = new ArrayList<>();

    /**
     * These are running bucket totals. They are reset to zero at the start of each populateCompare
     * run, so a repeated response does not add onto old sums.
     */
    float cVcPoints1, cVcPoints2;
    float commonPoints;
    float diffPoints1, diffPoints2;

    LinearLayout differenceLayout;

    @Override
    public void onViewReady(View view) {
        player1Points = view.findViewById(R.id.player1_total_points);
        player2Points = view.findViewById(R.id.player2_total_points);
        player1Id = view.findViewById(R.id.player1_id);
        player1Name = view.findViewById(R.id.player1_name);
        player2Id = view.findViewById(R.id.player2_id);
        player2Name = view.findViewById(R.id.player2_name);
        leadByText = view.findViewById(R.id.lead_by_text);
        cVcText = view.findViewById(R.id.c_vc_text);
        player1Img = view.findViewById(R.id.player1_img);
        player2Img = view.findViewById(R.id.player2_img);
        diffPlayerText = view.findViewById(R.id.diff_player_text);
        samePlayerText = view.findViewById(R.id.same_player_text);
        cVcRecycler = view.findViewById(R.id.c_vc_recyclerCompare);
        diffRecycler = view.findViewById(R.id.diff_recyclerCompare);
        sameRecycler = view.findViewById(R.id.same_recyclerCompare);
        differenceLayout = view.findViewById(R.id.difference_text_linear);
    }

    @Override
    public void initContent() {

    }

    /**
     * Builds the request from the logged-in user and the first leaderboard entry, then posts it
     * with the progress flag false; loadTeam2 passes true for the same flag.
     */
    public void loadTeam1() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("match_id", leaderBoards.get(0).getMatchId());
            params.put("temp_team_id", leaderBoards.get(0).getTempTeamId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, false, ApiManager.TEAM_PLAYERS, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int requestCode) {
                Logger.debug(TAG, "onSuccessResult: " + response.toString());

                if (response.optBoolean("status")) {
                    JSONArray jsonArray = response.optJSONArray("data");
                    if (jsonArray != null) {
                        // The list and the index map are cleared together before refilling, so map
                        // key i always refers to team1Players.get(i).
                        team1Players.clear();
                        team1SameMap.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject teamObj = jsonArray.optJSONObject(i);
                            PlayerModel player = gson.fromJson(teamObj.toString(), PlayerModel.class);
                            team1Players.add(player);
                            team1SameMap.put(i, player);
                        }
                        // The second request starts only after the first team is stored, which
                        // guarantees team1Players is filled before populateCompare reads it.
                        if (leaderBoards != null && leaderBoards.size() > 1) {
                            loadTeam2();
                        }
                    }
                } else {
                    // On a false status the chain stops here, and neither loadTeam2 nor the
                    // comparison runs.
                    AppUtils.showWarningSnackbar(context, response.optString("msg"));
                }
            }

            @Override
            public void onStatus(String status, int requestCode) {
            }
        });
    }

    /**
     * Same request and parsing as loadTeam1, but for leaderboard entry 1. It is reached only from
     * loadTeam1's success, so both player lists are ready when populateCompare is called.
     */
    public void loadTeam2() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("match_id", leaderBoards.get(1).getMatchId());
            params.put("temp_team_id", leaderBoards.get(1).getTempTeamId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.TEAM_PLAYERS, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int requestCode) {
                Logger.debug(TAG, "onSuccessResult: " + response.toString());

                if (response.optBoolean("status")) {
                    JSONArray jsonArray = response.optJSONArray("data");
                    if (jsonArray != null) {
                        team2Players.clear();
                        team2SameMap.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject teamObj = jsonArray.optJSONObject(i);
                            PlayerModel player = gson.fromJson(teamObj.toString(), PlayerModel.class);
                            team2Players.add(player);
                            team2SameMap.put(i, player);
                        }
                        populateCompare();
                    }
                } else {
                    AppUtils.showWarningSnackbar(context, response.optString("msg"));
                }
            }

            @Override
            public void onStatus(String status, int requestCode) {

            }
        });
    }

    private void populateCompare() {
        try {
            /*initializing zero value to all vars*/
            diffPoints1 = 0;
            diffPoints2 = 0;
            commonPoints = 0;
            cVcPoints1 = 0;
            cVcPoints2 = 0;

            // The bucket lists are cleared as well, because each adapter below is built directly
            // from them.
            team1CVc.clear(); team2CVc.clear(); team1Common.clear(); team2Common.clear(); team1DiffPlayers.clear(); team2DiffPlayers.clear();

            player1Points.setText(leaderBoards.get(0).getTotalPoints());
            player2Points.setText(leaderBoards.get(1).getTotalPoints());
            player1Id.setText("#" + leaderBoards.get(0).getRank());
            player2Id.setText("#" + leaderBoards.get(1).getRank());
            player1Name.setText(leaderBoards.get(0).getTeamName());
            player2Name.setText(leaderBoards.get(1).getTeamName());

            // The string totals are parsed so they can be subtracted. For example, 512.5 and 498
            // produce "... leaded by 14.5 points." with the first team's name.
            float teamPoint1 = AppUtils.parseFloatSafe(leaderBoards.get(0).getTotalPoints());
            float teamPoint2 = AppUtils.parseFloatSafe(leaderBoards.get(1).getTotalPoints());
            if (teamPoint1 - teamPoint2 > 0) {
                leadByText.setText(leaderBoards.get(0).getTeamName() + " leaded by " + (teamPoint1 - teamPoint2) + " points.");
            } else {
                leadByText.setText(leaderBoards.get(1).getTeamName() + " leaded by " + (teamPoint2 - teamPoint1) + " points.");
            }

            /*CVC MATCH*/
            // Captain & Vice-Captain
            for (int i = 0; i < team1Players.size(); i++) {
                // Role flags are matched against the exact string "Yes". Each role check adds the
                // player and their points on its own, and nulls the map slot so the player is left
                // out of the difference bucket.
                if (team1Players.get(i).getIsCaptain().equals("Yes")) {
                    team1CVc.add(team1Players.get(i));
                    cVcPoints1 = cVcPoints1 + AppUtils.parseFloatSafe(team1Players.get(i).getPoints());
                    team1SameMap.put(i, null);
                    Logger.debug(TAG, "compareDisplay: " + team1Players.get(i).getPlayerName());
                }

                if (team1Players.get(i).getIsViceCaptain().equals("Yes")) {
                    team1CVc.add(team1Players.get(i));
                    cVcPoints1 = cVcPoints1 + AppUtils.parseFloatSafe(team1Players.get(i).getPoints());
                    team1SameMap.put(i, null);
                    Logger.debug(TAG, "compareDisplay: " + team1Players.get(i).getPlayerName());
                }
            }


            for (int i = 0; i < team2Players.size(); i++) {
                if (team2Players.get(i).getIsCaptain().equals("Yes")) {
                    team2CVc.add(team2Players.get(i));
                    cVcPoints2 = cVcPoints2 + AppUtils.parseFloatSafe(team2Players.get(i).getPoints());
                    team2SameMap.put(i, null);
                    Logger.debug(TAG, "compareDisplay: " + team2Players.get(i).getPlayerName());
                }
                if (team2Players.get(i).getIsViceCaptain().equals("Yes")) {
                    team2CVc.add(team2Players.get(i));
                    cVcPoints2 = cVcPoints2 + AppUtils.parseFloatSafe(team2Players.get(i).getPoints());
                    team2SameMap.put(i, null);
                    Logger.debug(TAG, "compareDisplay: " + team2Players.get(i).getPlayerName());
                }
            }

            // Captain & Vice-Captain Points
            if ((cVcPoints1 - cVcPoints2) == 0) {
                cVcText.setText("C & CV of both teams have same " + cVcPoints1 + " Points.");
            } else if ((cVcPoints1 - cVcPoints2) > 0) {
                cVcText.setText(leaderBoards.get(0).getTeamName() + "'s C & CV lead by " + (cVcPoints1 - cVcPoints2) + " Points.");
            } else {
                cVcText.setText(leaderBoards.get(1).getTeamName() + "'s C & CV lead by " + (cVcPoints2 - cVcPoints1) + " Points.");
            }

            // Each section builds its own adapter over that section's two lists, so the adapter
            // field ends up holding only the last one built.
            adapter = new ComparePlayerAdapter(context, team1CVc, team2CVc);
            cVcRecycler.setAdapter(adapter);
            cVcRecycler.setLayoutManager(new LinearLayoutManager(context));

            // Common Players
            for (int i = 0; i < team1Players.size(); i++) {
                for (int j = 0; j < team2Players.size(); j++) {
                    if (team1Players.get(i).getPlayerId().equals(team2Players.get(j).getPlayerId())) {

                        if (!team1Players.get(i).getIsCaptain().equals("Yes") &&
                                !team2Players.get(j).getIsCaptain().equals("Yes") &&
                                !team1Players.get(i).getIsViceCaptain().equals("Yes") &&
                                !team2Players.get(j).getIsViceCaptain().equals("Yes")) {

                            // Only team 1's copy of the player's points is added, giving one
                            // combined total for the shared players.
                            commonPoints = commonPoints + AppUtils.parseFloatSafe(team1Players.get(i).getPoints());
                            team1Common.add(team1Players.get(i));
                            team1SameMap.put(i, null);

                            team2Common.add(team2Players.get(j));
                            team2SameMap.put(j, null);
                        }
                    }
                }
            }

            samePlayerText.setText("Common Player " + commonPoints + " Points.");

            // Each list is sorted highest points first, so rows in the two columns line up by
            // points rather than by pick order.
            Collections.sort(team1Common, new PointsComparator());
            Collections.sort(team2Common, new PointsComparator());

            adapter = new ComparePlayerAdapter(context, team1Common, team2Common);
            sameRecycler.setAdapter(adapter);
            sameRecycler.setLayoutManager(new LinearLayoutManager(context));

            // Non-null entries are the players not placed in either earlier bucket, and their
            // points make up each team's difference total.
            for (Map.Entry<Integer, PlayerModel> e : team1SameMap.entrySet()) {
                if (e.getValue() != null) {
                    team1DiffPlayers.add(e.getValue());

                    Logger.debug(TAG, "compareDisplay: " + e.getValue().getPlayerName());

                    diffPoints1 += AppUtils.parseFloatSafe(e.getValue().getPoints());
                }
            }

            for (Map.Entry<Integer, PlayerModel> e : team2SameMap.entrySet()) {
                if (e.getValue() != null) {
                    Logger.debug(TAG, "compareDisplay: " + e.getValue().getPlayerName());
                    team2DiffPlayers.add(e.getValue());
                    diffPoints2 += AppUtils.parseFloatSafe(e.getValue().getPoints());
                }
            }

            if ((diffPoints1 - diffPoints2) == 0) {
                diffPlayerText.setText(leaderBoards.get(0).getTeamName() + "'s & " + leaderBoards.get(1).getTeamName() + "'s Players have same " + diffPoints1 + " Points.");
            } else if ((diffPoints1 - diffPoints2) > 0) {
                diffPlayerText.setText(leaderBoards.get(0).getTeamName() + "'s Players lead by " + (diffPoints1 - diffPoints2) + " Points.");
            } else {
                diffPlayerText.setText(leaderBoards.get(1).getTeamName() + "'s Players lead by " + (diffPoints2 - diffPoints1) + " Points.");
            }

            // Sorting here also means the displayed order does not depend on the map's iteration
            // order.
            Collections.sort(team1DiffPlayers, new PointsComparator());
            Collections.sort(team2DiffPlayers, new PointsComparator());

            // When neither team has leftover players, the difference heading and list are hidden
            // rather than showing an empty adapter.
            if (team1DiffPlayers.size() == 0 && team2DiffPlayers.size() == 0) {
                differenceLayout.setVisibility(View.GONE);
                diffRecycler.setVisibility(View.GONE);
            } else {
                adapter = new ComparePlayerAdapter(context, team1DiffPlayers, team2DiffPlayers);
                diffRecycler.setAdapter(adapter);
                diffRecycler.setLayoutManager(new LinearLayoutManager(context));
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_compare_team, container, false);
        setUpBaseView(mView);
        setupToolbar(mView, "Compare Teams", true);

        // The load chain starts only when there is at least one team. With a null or empty list,
        // the screen's fields stay unfilled.
        if (leaderBoards != null && leaderBoards.size() > 0) {
            loadTeam1();
        }
        return mView;
    }

    /**
     * Orders players by descending points by comparing the second argument's parsed points against
     * the first. For example, 40 and 25 sort as 40, then 25.
     */
    public class PointsComparator implements Comparator<PlayerModel> {
        @Override
        public int compare(PlayerModel player1, PlayerModel player2) {
            return Float.compare(AppUtils.parseFloatSafe(player2.getPoints()), AppUtils.parseFloatSafe(player1.getPoints()));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MyApp.logScreenView(CompareTeamFragment.class, "Compare Team", context);
    }

}
