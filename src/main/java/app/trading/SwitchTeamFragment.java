/*
 * Lets the user move a contest entry from one of their teams to another. onViewReady builds the
 * list from the teams stored in prefs, pre-selects the current team and flags every other team
 * whose id appears in teamIdList, then hands the list to TeamJoinAdapter. Confirm checks that a
 * different team is selected and posts the switch request; on success it sets two prefs flags and
 * replaces the main container with ContestHostFragment. The four id strings come from the
 * constructor and are saved to and restored from the instance state, since a recreated fragment is
 * built through the no-argument constructor.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.model.PlayerListModel;
import com.lannoza.session.MyApp;

import app.adapters.TeamJoinAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.Logger;
import app.util.AppUtils;
import app.util.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchTeamFragment extends BaseContentFragment {

    private RecyclerView recyclerView;
    private TextView confirmButton;
    private ImageView backButton;

    private TeamJoinAdapter adapter;
    private List<PlayerListModel> players;

    /**
     * teamIdList holds comma-separated team ids that onViewReady compares with each team's id.
     */
    public String contestId, joinTeamId, teamIdList, currentTeamId;
    /**
     * Index into players of the chosen team; -1 means none, and confirm refuses to send in that
     * case. TeamJoinAdapter is given this fragment, and the confirm handler reads this value
     * afterwards.
     */
    public int selectedIndex = -1;

    public SwitchTeamFragment() {
    }

    public SwitchTeamFragment(String currentTeamId, String contestId, String joinTeamId, String teamIdList) {
        this.currentTeamId = currentTeamId;
        this.contestId = contestId;
        this.joinTeamId = joinTeamId;
        this.teamIdList = teamIdList;
    }

    private void sendSwitchRequest() {
        JSONObject param = new JSONObject();
        try {
            // The selected team's id and name, plus joinTeamId as user_join_team_id, describe the
            // switch; a JSONException is only printed and the request still goes out.
            param.put("temp_team_id", players.get(selectedIndex).getTeamId());
            param.put("match_id", prefs.getMatch().getMatchId());
            param.put("con_display_type", prefs.getString("contests_type"));
            param.put("user_id", prefs.getUser().getUserId());
            param.put("contest_id", contestId);
            param.put("team_name", players.get(selectedIndex).getTeamName());
            param.put("user_join_team_id", joinTeamId);
            Logger.debug(TAG, "submitData: " + param + "\n" + ApiManager.SWITCH_TEAM);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent with a progress indicator; the status callback does nothing, so a failed request
        // leaves the screen as it is.
        ApiResponseHandler.postJson(context, true, ApiManager.SWITCH_TEAM, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject obj, int requestCode) {
                Logger.debug(TAG, "submitData: " + obj);
                if (obj.optBoolean("status")) {
                    AppUtils.showSuccessSnackbar(context, obj.optString("msg"));
                    // "match_contest_refresh" is set true and "is_quick_mode" false before
                    // navigating away.
                    prefs.putBoolean("match_contest_refresh", true);
                    prefs.putBoolean("is_quick_mode", false);
                    FragmentNavigator fragmentLoader = new FragmentNavigator();
                    // context must be a HomeActivity here, since it supplies the tag of tab 7 for
                    // the replaced fragment.
                    fragmentLoader.replaceFragment((FragmentActivity) context,
                            R.id.fragment_container, new ContestHostFragment(1),
                            ((HomeActivity) context).getTabTag(7),
                            FragmentNavigator.TransitionType.SLIDE_DOWN_TO_UP);
                } else {
                    AppUtils.showWarningSnackbar(context, obj.optString("msg"));
                }
            }

            @Override
            public void onStatus(String message, int requestCode) {
            }
        });
    }


    @Override
    public void initContent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateCustom();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing when MyApp.isNewSecond() returns false.
                if (MyApp.isNewSecond()) {
                    // A switch needs a selection whose team id differs from currentTeamId;
                    // choosing none or the current team shows a warning instead.
                    if (selectedIndex == -1 || currentTeamId.equals(players.get(selectedIndex).getTeamId())) {
                        AppUtils.showWarningSnackbar(context, "Please select another team to switch");
                    } else {
                        sendSwitchRequest();
                    }
                }
            }
        });
    }

    @Override
    public void onViewReady(View v) {
        recyclerView = v.findViewById(R.id.switch_team_list);
        confirmButton = v.findViewById(R.id.switch_team_confirm_btn);
        backButton = v.findViewById(R.id.toolbar_back);

        // Example: teams A, B, C in prefs, currentTeamId "B", teamIdList "A,B": selectedIndex
        // becomes 1, A is marked "Yes", B is skipped by the current-team check and C matches
        // nothing. An empty teamIdList splits to one empty string and marks nothing.
        String[] tTeams = teamIdList.split(",");
        players = new ArrayList<>();
        PlayerListModel nTeam;
        int idx = 0;
        for (PlayerListModel d : AppUtils.nonNullIterable(prefs.getTeams())) {
            nTeam = d;
            // The current team is matched case-insensitively, while ids from teamIdList must match
            // exactly; if no team matches currentTeamId, selectedIndex stays -1.
            if (nTeam.getTeamId().equalsIgnoreCase(currentTeamId))
                selectedIndex = idx;

            if (tTeams != null) {
                for (int i = 0; i < tTeams.length; i++) {
                    if (!nTeam.getTeamId().equalsIgnoreCase(currentTeamId)) {
                        if (nTeam.getTeamId().equals(tTeams[i]))
                            nTeam.setIsSelected("Yes");
                    }
                }
            }
            players.add(nTeam);
            idx++;
        }
        adapter = new TeamJoinAdapter(context, players, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved values replace the constructor values; each key falls back to the field's current
        // value when missing.
        if (savedInstanceState != null) {
            currentTeamId = savedInstanceState.getString("currentTeamId", currentTeamId);
            contestId = savedInstanceState.getString("contestId", contestId);
            joinTeamId = savedInstanceState.getString("joinTeamId", joinTeamId);
            teamIdList = savedInstanceState.getString("teamIdList", teamIdList);
        }
        View view = inflater.inflate(R.layout.fragment_switch_team, container, false);
        setUpBaseView(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentTeamId", currentTeamId);
        outState.putString("contestId", contestId);
        outState.putString("joinTeamId", joinTeamId);
        outState.putString("teamIdList", teamIdList);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApp.logScreenView(SwitchTeamFragment.class, "Switch Team", context);
    }

}
