/*
 * Loads the match's players and team rules, then builds one ViewPager2 tab per role. The "cr" role
 * gets a CenterPlayerFragment page, and every other role gets a RolePage listing allPlayers of
 * that role. Pages and adapters add or drop players through togglePlayer, which checks refusal
 * against the rules and keeps selectedPlayers. That list is the shared state behind the summary,
 * the tab counts and the checks. canContinue checks the whole team before TeamSelectionFragment
 * opens with this builder. loadPlayers needs match, which onViewReady reads from prefs.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.model.MatchModel;
import com.lannoza.model.PlayerListModel;
import com.lannoza.model.PlayerModel;
import com.lannoza.session.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.adapters.NoOpPlayerListener;
import app.adapters.PlayerListAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppUtils;
import app.util.FragmentNavigator;

/**
 * The team builder (create, edit or copy a team): the match's players by role, picked within the limits the match
 * players list gives (players, credits, players from one side, each role's min and max); captain and vice-captain
 * are chosen next on TeamSelectionFragment, which saves the team.
 */
public class ContestEditFragment extends BaseContentFragment {
    /**
     * Public so the role pages and other screens can read them. Filled only by loadPlayers;
     * pickTeamPlayers puts these same objects into selectedPlayers.
     */
    public List<PlayerModel> allPlayers = new ArrayList<>();
    public List<PlayerModel> team1Players = new ArrayList<>(), team2Players = new ArrayList<>();
    /**
     * Copies of the "cr" role's min and max, read outside this class.
     */
    public int minCenterCount, maxCenterCount;
    public TextView selectionTitle;
    /**
     * Membership uses PlayerModel equality through contains and remove, and every entry is an
     * object from allPlayers.
     */
    final List<PlayerModel> selectedPlayers = new ArrayList<>();
    final PlayerListModel team;
    /**
     * True only when a team was passed; a team with isEdit false fills the builder as a copy.
     */
    final boolean isEdit;
    final String contestJson;
    private int startTab;
    /**
     * Read from "team_rules"; they stay 0 until a successful load.
     */
    private int maxPlayers, maxTeamPlayers;
    private float maxCredits;
    /**
     * Parallel lists in tab order: roles.get(i) is limited by roleLimits.get(i), an array of {min,
     * max}.
     */
    private final List<String> roles = new ArrayList<>();
    private final List<int[]> roleLimits = new ArrayList<>();
    private TextView countText, creditText, team1Text, team2Text, previewButton, nextButton;
    private TabLayout roleTabs;
    private ViewPager2 rolePager;
    private MatchModel match;

    public ContestEditFragment() {
        this(null, false, "", 0);
    }

    public ContestEditFragment(boolean isEdit) {
        this(null, isEdit, "", 0);
    }

    public ContestEditFragment(String contestJson, boolean isEdit) {
        this(null, isEdit, contestJson, 0);
    }

    public ContestEditFragment(PlayerListModel team, boolean isEdit) {
        this(team, isEdit, "", 0);
    }

    public ContestEditFragment(PlayerListModel team, boolean isEdit, int tab) {
        this(team, isEdit, "", tab);
    }

    private ContestEditFragment(PlayerListModel team, boolean isEdit, String contestJson, int tab) {
        this.team = team;
        // Edit mode needs an existing team, so a null team always means create.
        this.isEdit = isEdit && team != null;
        this.contestJson = contestJson;
        this.startTab = tab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contest_edit, container, false);
        setUpBaseView(view);
        setupToolbar(view, isEdit ? "Edit Team" : "Create Team", true);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        match = prefs.getMatch();
        countText = view.findViewById(R.id.txtSelectedCount);
        creditText = view.findViewById(R.id.txtCreditsLeft);
        team1Text = view.findViewById(R.id.txtTeam1Count);
        team2Text = view.findViewById(R.id.txtTeam2Count);
        selectionTitle = view.findViewById(R.id.txtSelectionTitle);
        roleTabs = view.findViewById(R.id.roleTabs);
        rolePager = view.findViewById(R.id.rolePager);
        previewButton = view.findViewById(R.id.btnPreview);
        nextButton = view.findViewById(R.id.btnNext);
    }

    @Override
    public void initContent() {
        previewButton.setOnClickListener(v -> {
            if (MyApp.isNewSecond()) {
                new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container,
                        TeamPreviewFragment.newInstance(gson.toJson(selectedPlayers), false), ((HomeActivity) context).getTabTag(9),
                        FragmentNavigator.TransitionType.SLIDE_DOWN_TO_UP);
            }
        });
        nextButton.setOnClickListener(v -> {
            if (MyApp.isNewSecond() && canContinue()) {
                // The builder itself is handed on, giving the next screen its selection and match
                // data.
                new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container,
                        new TeamSelectionFragment(this), ((HomeActivity) context).getTabTag(10), FragmentNavigator.TransitionType.SLIDE_RIGHT_TO_LEFT);
            }
        });
        loadPlayers();
    }

    private void loadPlayers() {
        JSONObject params = new JSONObject();
        try {
            params.put("match_id", match.getMatchId());
            params.put("user_id", prefs.getUser().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.MATCH_PLAYERS, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int code) {
                // A false status shows the server message and stops, so no rules are read and no
                // tabs are built.
                if (!response.optBoolean("status")) {
                    AppUtils.showWarningSnackbar(context, response.optString("msg"));
                    return;
                }
                JSONArray data = response.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    allPlayers.add(gson.fromJson(data.optJSONObject(i).toString(), PlayerModel.class));
                }
                // The full player list is saved to prefs before the rules are read.
                prefs.saveLineupPlayers(allPlayers);
                // The rules must be read before showRoles, because tabs, titles and limits all
                // come from roles and roleLimits.
                readRules(response.optJSONObject("team_rules"));
                // This runs after allPlayers is filled, so the selection holds the same objects
                // the pages display.
                if (team != null) pickTeamPlayers();
                showRoles();
            }

            @Override
            public void onStatus(String message, int code) {
            }
        });
    }

    private void readRules(JSONObject rules) {
        // optInt and optDouble give 0 for absent keys, and optDouble gives NaN for a missing
        // credit cap.
        maxPlayers = rules.optInt("max_players");
        maxCredits = (float) rules.optDouble("max_credits");
        maxTeamPlayers = rules.optInt("max_team_players");
        JSONArray roleRules = rules.optJSONArray("roles");
        for (int i = 0; i < roleRules.length(); i++) {
            JSONObject role = roleRules.optJSONObject(i);
            roles.add(role.optString("role"));
            roleLimits.add(new int[]{role.optInt("min"), role.optInt("max")});
            // "cr" is the role whose page is a CenterPlayerFragment; its limits are also kept in
            // the public fields.
            if (role.optString("role").equals("cr")) {
                minCenterCount = role.optInt("min");
                maxCenterCount = role.optInt("max");
            }
        }
    }

    /** An edited or copied team starts with its own players, captain and vice-captain. */
    private void pickTeamPlayers() {
        // Players are matched by id, and captain flags are copied onto the fresh objects. A saved
        // player who is missing from the new list is not selected.
        for (PlayerModel old : team.getPlayers()) {
            for (PlayerModel player : allPlayers) {
                if (player.getPlayerId().equals(old.getPlayerId())) {
                    player.setIsCaptain(old.getIsCaptain());
                    player.setIsViceCaptain(old.getIsViceCaptain());
                    selectedPlayers.add(player);
                }
            }
        }
    }

    private void showRoles() {
        rolePager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position decides the page: "cr" gets CenterPlayerFragment with "3" as its
                // argument, and every other role gets a RolePage.
                return roles.get(position).equals("cr") ? new CenterPlayerFragment(ContestEditFragment.this, "3") : new RolePage(roles.get(position));
            }

            @Override
            public int getItemCount() {
                return roles.size();
            }
        });
        // Tab titles include each role's current pick count, and updateSummary rewrites them after
        // every change.
        new TabLayoutMediator(roleTabs, rolePager, (tab, position) -> tab.setText(roleTitle(position))).attach();
        rolePager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                int[] limit = roleLimits.get(position);
                String role = roles.get(position).toUpperCase();
                // When min equals max, {4, 4} for role "bat" reads "Select 4 BAT"; otherwise {1,
                // 4} reads "Select 1 - 4 BAT".
                selectionTitle.setText(limit[0] == limit[1] ? "Select " + limit[0] + " " + role : "Select " + limit[0] + " - " + limit[1] + " " + role);
            }
        });
        // The start tab is capped at the last role index.
        rolePager.setCurrentItem(Math.min(startTab, roles.size() - 1), false);
        // Runs after the mediator has created the tabs, so their titles get the counts of a
        // prefilled team.
        updateSummary();
    }

    private String roleTitle(int position) {
        return roles.get(position).toUpperCase() + " (" + roleCount(roles.get(position)) + ")";
    }

    private int roleCount(String role) {
        int count = 0;
        for (PlayerModel player : selectedPlayers) {
            // Roles are compared without case, the same way RolePage filters players.
            if (player.getPlayerRole().equalsIgnoreCase(role)) count++;
        }
        return count;
    }

    private float usedCredits() {
        float credits = 0;
        // Credits arrive as strings and are summed through parseFloatSafe.
        for (PlayerModel player : selectedPlayers) credits += AppUtils.parseFloatSafe(player.getCredit());
        return credits;
    }

    private int sideCount(String teamId) {
        int count = 0;
        for (PlayerModel player : selectedPlayers) {
            if (player.getTeamId().equals(teamId)) count++;
        }
        return count;
    }

    public boolean isPicked(PlayerModel player) {
        return selectedPlayers.contains(player);
    }

    /** Adds the player, or takes him out; false (with the reason shown) when a limit refuses him. */
    public boolean togglePlayer(PlayerModel player) {
        // Removing a player clears his captain and vice-captain flags, so re-adding him needs a
        // new choice on the next screen.
        if (selectedPlayers.remove(player)) {
            player.setIsCaptain("");
            player.setIsViceCaptain("");
            updateSummary();
            return true;
        }
        String refusal = refusal(player);
        if (refusal != null) {
            AppUtils.showWarningSnackbar(context, refusal);
            return false;
        }
        selectedPlayers.add(player);
        updateSummary();
        return true;
    }

    private String refusal(PlayerModel player) {
        // The checks run in order, and the first failing one gives the message. The credit test
        // uses a strict greater-than, so reaching maxCredits exactly is allowed.
        if (selectedPlayers.size() >= maxPlayers) return "Maximum " + maxPlayers + " players allowed";
        if (usedCredits() + AppUtils.parseFloatSafe(player.getCredit()) > maxCredits) return "Not enough credits left to pick this player";
        if (sideCount(player.getTeamId()) >= maxTeamPlayers) return "Maximum " + maxTeamPlayers + " players allowed from one team";
        int needed = 0;
        for (int i = 0; i < roles.size(); i++) {
            int count = roleCount(roles.get(i));
            // The player's own role is only checked against its max. Every other role adds its
            // missing minimum to needed.
            if (roles.get(i).equalsIgnoreCase(player.getPlayerRole())) {
                if (count >= roleLimits.get(i)[1]) return "Maximum " + roleLimits.get(i)[1] + " " + roles.get(i).toUpperCase() + " allowed";
            } else {
                needed += Math.max(0, roleLimits.get(i)[0] - count);
            }
        }
        // Example with 11 players and minimums of 1 wk, 3 bat, 1 ar and 3 bowl: 8 picked with no
        // bowler gives needed 3. Adding another ar makes 8 + 1 + 3 = 12, which is over 11, so he
        // is refused.
        if (selectedPlayers.size() + 1 + needed > maxPlayers) return "Your team needs the minimum players of every role";
        return null;
    }

    private boolean canContinue() {
        // The team must have exactly maxPlayers; the checks after this one catch a prefilled team
        // that breaks the limits.
        if (selectedPlayers.size() != maxPlayers) {
            AppUtils.showWarningSnackbar(context, "Select " + maxPlayers + " players to continue");
            return false;
        }
        if (usedCredits() > maxCredits) {
            AppUtils.showWarningSnackbar(context, "Your team is over " + maxCredits + " credits");
            return false;
        }
        // Both sides are checked with the match's team ids.
        if (sideCount(match.getTeam1Id()) > maxTeamPlayers || sideCount(match.getTeam2Id()) > maxTeamPlayers) {
            AppUtils.showWarningSnackbar(context, "Maximum " + maxTeamPlayers + " players allowed from one team");
            return false;
        }
        for (int i = 0; i < roles.size(); i++) {
            if (roleCount(roles.get(i)) < roleLimits.get(i)[0]) {
                AppUtils.showWarningSnackbar(context, "Select at least " + roleLimits.get(i)[0] + " " + roles.get(i).toUpperCase());
                return false;
            }
        }
        return true;
    }

    private void updateSummary() {
        countText.setText("Players " + selectedPlayers.size() + "/" + maxPlayers);
        // This is plain float subtraction, so a cap of 100 with 87.5 used shows "Credits Left
        // 12.5".
        creditText.setText("Credits Left " + (maxCredits - usedCredits()));
        team1Text.setText(match.getTeam1ShortName() + " " + sideCount(match.getTeam1Id()));
        team2Text.setText(match.getTeam2ShortName() + " " + sideCount(match.getTeam2Id()));
        for (int i = 0; i < roleTabs.getTabCount(); i++) roleTabs.getTabAt(i).setText(roleTitle(i));
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApp.logScreenView(ContestEditFragment.class, "Create Team", context);
        // A one-shot prefs flag: it is cleared, then the pager moves to the saved tab, capped at
        // the last role. The null check skips this before the view exists.
        if (prefs.getBoolean("is_edit_preview") && rolePager != null) {
            prefs.putBoolean("is_edit_preview", false);
            rolePager.setCurrentItem(Math.min(prefs.getInt("edit_preview_tab"), roles.size() - 1));
        }
    }

    /** One role's players, picked through the builder. */
    public static class RolePage extends Fragment {
        private String role;

        public RolePage() {
        }

        /**
         * The role is kept in the arguments; onCreate reads it back, so a recreated page keeps its
         * role.
         */
        public RolePage(String role) {
            this.role = role;
            Bundle args = new Bundle();
            args.putString("role", role);
            setArguments(args);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            role = requireArguments().getString("role");
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The FragmentStateAdapter built with the builder hosts its pages as the builder's
            // child fragments, so the parent is the ContestEditFragment.
            ContestEditFragment builder = (ContestEditFragment) getParentFragment();
            List<PlayerModel> players = new ArrayList<>();
            // The list is rebuilt from allPlayers on each view creation and filtered by role
            // without case.
            for (PlayerModel player : builder.allPlayers) {
                if (player.getPlayerRole().equalsIgnoreCase(role)) players.add(player);
            }
            RecyclerView list = new RecyclerView(inflater.getContext());
            list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            // The builder is passed to the adapter together with a no-op player listener.
            list.setAdapter(new PlayerListAdapter(inflater.getContext(), players, builder.prefs.getSportId(), true, new NoOpPlayerListener(), builder));
            return list;
        }
    }
}
