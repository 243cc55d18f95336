/*
 * Second step of team building. It copies the players picked in a ContestEditFragment, lets the
 * user mark a captain and vice-captain through a SelectedPlayerAdapter, and saves the team with
 * SAVE_TEAM. The adapter receives this fragment; the chosen ids are public fields, and
 * updateCaptainSelection redraws the two labels from them. A successful save clears saved teams in
 * prefs, removes this fragment and the builder, opens the next screen and broadcasts TEAM_CREATE.
 */
package app.trading;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.model.ContestModel;
import com.lannoza.model.PlayerModel;
import com.lannoza.session.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapters.SelectedPlayerAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppUtils;
import app.util.FragmentNavigator;

/** The builder's second step: captain (2x points) and vice-captain (1.5x points) of the picked players, then save. */
public class TeamSelectionFragment extends BaseContentFragment {
    public int sortType = 1;
    public int captainPosition = -1, viceCaptainPosition = -1;
    /**
     * An empty string means none is chosen. The save click checks exactly this, and nameOf shows
     * "-" for it.
     */
    public String captainId = "", viceCaptainId = "";
    private final ContestEditFragment builder;
    private final List<PlayerModel> players;
    private TextView captainText, viceCaptainText, saveButton;

    public TeamSelectionFragment(ContestEditFragment builder) {
        this.builder = builder;
        // A copy, so the role sort below leaves the builder's own selectedPlayers order untouched.
        this.players = new ArrayList<>(builder.selectedPlayers);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_selection, container, false);
        setUpBaseView(view);
        setupToolbar(view, "Choose Captain & Vice Captain", true);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        captainText = view.findViewById(R.id.txtCaptain);
        viceCaptainText = view.findViewById(R.id.txtViceCaptain);
        saveButton = view.findViewById(R.id.btnSaveTeam);
        // Sorting by role, ignoring case, puts players of the same role next to each other.
        Collections.sort(players, (a, b) -> a.getPlayerRole().compareToIgnoreCase(b.getPlayerRole()));
        // Seeds the ids from the players' existing flags. If several players are flagged, the last
        // one in sorted order wins.
        for (PlayerModel player : players) {
            if (player.getIsCaptain().equalsIgnoreCase("yes")) captainId = player.getPlayerId();
            if (player.getIsViceCaptain().equalsIgnoreCase("yes")) viceCaptainId = player.getPlayerId();
        }
        RecyclerView list = view.findViewById(R.id.recyclerSelected);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new SelectedPlayerAdapter(context, players, this, prefs, prefs.getSportId()));
        // The labels are drawn once, after seeding; any later change to the ids needs another
        // call.
        updateCaptainSelection();
    }

    @Override
    public void initContent() {
        saveButton.setOnClickListener(v -> {
            // When MyApp.isNewSecond returns false, the click returns before any check.
            if (!MyApp.isNewSecond()) return;
            if (captainId.isEmpty()) {
                AppUtils.showWarningSnackbar(context, "Please select captain");
            } else if (viceCaptainId.isEmpty()) {
                AppUtils.showWarningSnackbar(context, "Please select vice captain");
            } else {
                saveTeam();
            }
        });
    }

    public void updateCaptainSelection() {
        // The multipliers are label text only; a captain named X reads "C (2x) : X".
        captainText.setText("C (2x) : " + nameOf(captainId));
        viceCaptainText.setText("VC (1.5x) : " + nameOf(viceCaptainId));
    }

    /**
     * Linear search of the copied list. An empty or unmatched id gives "-".
     */
    private String nameOf(String playerId) {
        for (PlayerModel player : players) {
            if (player.getPlayerId().equals(playerId)) return player.getPlayerName();
        }
        return "-";
    }

    private void saveTeam() {
        JSONObject params = new JSONObject();
        JSONArray details = new JSONArray();
        try {
            params.put("match_id", prefs.getMatch().getMatchId());
            params.put("con_display_type", prefs.getMatch().getConDisplayType());
            params.put("user_id", prefs.getUser().getUserId());
            // temp_team_id carries the edited team's id when the builder is editing, and is empty
            // for a new team.
            params.put("temp_team_id", builder.isEdit ? builder.team.getTeamId() : "");
            for (PlayerModel player : players) {
                // Every player is sent with Yes/No flags; the vice-captain flag goes under the key
                // "is_wise_captain".
                details.put(new JSONObject().put("player_id", player.getPlayerId())
                        .put("is_captain", player.getPlayerId().equals(captainId) ? "Yes" : "No")
                        .put("is_wise_captain", player.getPlayerId().equals(viceCaptainId) ? "Yes" : "No"));
            }
            params.put("team_details", details);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.SAVE_TEAM, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int code) {
                // A false status shows msg and keeps the user on this step.
                if (!response.optBoolean("status")) {
                    AppUtils.showWarningSnackbar(context, response.optString("msg"));
                    return;
                }
                AppUtils.showSuccessSnackbar(context, response.optString("msg"));
                // Passing null to saveTeams clears the teams held in prefs before any navigation.
                prefs.saveTeams(null);
                FragmentNavigator navigator = new FragmentNavigator();
                // Both steps leave the container: this fragment first, then the builder.
                navigator.removeFragment((FragmentActivity) context, R.id.fragment_container, TeamSelectionFragment.this, FragmentNavigator.TransitionType.CUSTOM);
                navigator.removeFragment((FragmentActivity) context, R.id.fragment_container, builder, FragmentNavigator.TransitionType.CUSTOM);
                // The contest's team select opens only when the "is_contests_join" pref is set and
                // the builder holds contest JSON. Otherwise the next screen is a
                // ContestHostFragment built with 2.
                boolean joining = prefs.getBoolean("is_contests_join") && !builder.contestJson.isEmpty();
                Fragment next = joining ? new TeamSelectJoinFragment(gson.fromJson(builder.contestJson, ContestModel.ContestDatum.class), false)
                        : new ContestHostFragment(2);
                // a new lobby (or the contest's team select) in place of the open one
                navigator.replaceFragment((FragmentActivity) context, R.id.fragment_container, next,
                        ((HomeActivity) context).getTabTag(joining ? 13 : 7), FragmentNavigator.TransitionType.CUSTOM);
                // Sent after navigation, with refresh set to true, to any receiver registered for
                // TEAM_CREATE.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("TEAM_CREATE").putExtra("refresh", true));
            }

            @Override
            public void onStatus(String message, int code) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only on the first display.
        MyApp.logScreenView(TeamSelectionFragment.class, "Captain Selection", context);
    }
}
