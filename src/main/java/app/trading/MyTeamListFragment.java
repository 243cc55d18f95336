/*
 * Shows the signed-in user's saved teams for the current match in a swipe-refreshable list, with a
 * wallet balance panel above it. Loading is two chained POST requests. refreshTeams fetches the
 * saved team rows from MY_TEAM_LIST, and on success loadTempTeams fetches every player row from
 * TEMP_TEAM_DETAIL. It then groups the players under their teams, fills in counts, credits and
 * captain details, and passes the built list to the adapter, to prefs and to a ContestHostFragment
 * parent. Tapping a team card opens BackupPlayerActivity, whose result can send the user home or
 * trigger a reload.
 */
package app.trading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lannoza.R;
import com.lannoza.activity.BackupPlayerActivity;
import com.lannoza.activity.HomeActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.fragment.AddDepositFragment;
import com.lannoza.model.MatchModel;
import com.lannoza.model.PlayerListModel;
import com.lannoza.model.PlayerModel;
import com.lannoza.session.MyApp;

import androidx.activity.result.contract.ActivityResultContracts;

import app.adapters.TeamCardAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.Logger;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the current user's saved teams for the selected match.
 *
 * <p>It loads the team list, fills each saved team with its players,
 * captain/vice-captain details and backup players, supports refreshing,
 * and opens the backup player screen for a selected team.</p>
 */
public class MyTeamListFragment extends BaseContentFragment {
    /**
     * Clicking this opens ContestEditFragment, but only while MyApp.isNewCheck() returns true.
     */
    private LinearLayout bottomButtons;
    /**
     * Restored from the "embedded" argument in onCreate, so the value survives recreation through
     * the no-arg constructor.
     */
    private boolean isEmbedded = false;
    /** True when the internal toolbar should be visible. */
    private boolean showToolbar = true;
    private RecyclerView teamRecyclerView;
    private ImageView backButton;
    private SwipeRefreshLayout refreshLayout;
    private Toolbar toolbar3;
    private LinearLayout noDataLayout;
    /**
     * Shared by reference with the adapter. Each successful detail load clears it and refills it.
     */
    private List<PlayerListModel> players;
    private TeamCardAdapter adapter;
    /**
     * Decimal string of the number of teams built by the last successful detail load. It stays "0"
     * until then.
     */
    public String teamCount = "0";
    /**
     * Set before the first request in onResume, so onResume loads only once. A failed first load
     * is not retried there; later reloads come from swipe refresh or from activity results.
     */
    public boolean isDataLoaded = false;
    private ImageView walletIcon;
    private LinearLayout walletLayout, walletMainLayout;
    private TextView moreLabel;
    private LinearLayout moreButton;
    private ImageView showBalanceIcon;
    private Animation slideDownAnim, slideUpAnim;
    private LinearLayout balanceLayout;
    /**
     * Used only when it is a ContestHostFragment. It stays null after the no-arg constructor,
     * including when the framework recreates the fragment, and then no parent is updated.
     */
    private Fragment parentFragment;
    /**
     * Registered as a field initializer so registration happens during construction, which the
     * Activity Result API requires before the fragment starts. Every result goes to
     * onTeamEditResult.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> this.onTeamEditResult(result));

    /**
     * The framework needs this constructor to recreate the fragment. Arguments are not set here,
     * so onCreate's requireArguments throws unless arguments were supplied another way.
     */
    public MyTeamListFragment() {
    }

    /**
     * Creates the match team list fragment.
     *
     * @param showToolbar True when the fragment should display its toolbar.
     * @param parentFragment Parent fragment that receives the loaded teams.
     */
    public MyTeamListFragment(boolean isEmbedded, boolean showToolbar, Fragment parentFragment) {
        this.isEmbedded = isEmbedded;
        this.showToolbar = showToolbar;
        this.parentFragment = parentFragment;
        // The two flags are copied into the arguments so onCreate can read them back after
        // recreation. parentFragment cannot be stored this way and is lost.
        Bundle args = new Bundle();
        args.putBoolean("embedded", isEmbedded);
        args.putBoolean("show_toolbar", showToolbar);
        setArguments(args);
    }

    /**
     * Loads the generated temporary team details for the saved team ids.
     *
     * @param teamArray Saved team rows returned by {@code MY_TEAM_LIST}.
     */
    private void loadTempTeams(JSONArray teamArray) {
        // Builds the same three-key request body as refreshTeams, using the match and user held in
        // prefs.
        MatchModel currentMatch = prefs.getMatch();
        JSONObject rEvent = new JSONObject();
        try {
            rEvent.put("match_id", currentMatch.getMatchId());
            rEvent.put("user_id", prefs.getUser().getUserId());
            rEvent.put("con_display_type", currentMatch.getConDisplayType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "getTempTeamDetailData  Team: " + rEvent.toString());
        // The boolean argument is false only while the swipe-refresh spinner is showing, and true
        // otherwise.
        ApiResponseHandler.postJson(context, (refreshLayout == null || !refreshLayout.isRefreshing()), ApiManager.TEMP_TEAM_DETAIL, rEvent, new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int status) {
                // Stops the spinner on any response, whether its status is true or false.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                Logger.debug(TAG, "getTempTeamData MyTeam: " + object.toString());
                // When status is false, the list, the counts and prefs are all left as they were.
                if (object.optBoolean("status")) {
                    String sportId = prefs.getSportId();
                    // tArray is one flat list of player rows for all of the user's teams. Each row
                    // names its temp team id, which is how players are matched to teams below.
                    JSONArray tArray = object.optJSONArray("data");
                    // Emptiness is judged by the saved team rows from the first request, not by
                    // the player rows. With zero saved teams, the no-data layout replaces the
                    // list.
                    if (teamArray.length() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        teamRecyclerView.setVisibility(View.VISIBLE);
                        // Clearing before refilling means the list reflects only this response.
                        // The adapter is then handed the same list object.
                        players.clear();
                        for (int i = 0; i < teamArray.length(); i++) {
                            JSONObject nObj = teamArray.optJSONObject(i);
                            PlayerListModel model = new PlayerListModel();
                            model.setTeamId(nObj.optString("id"));
                            model.setTeamName(nObj.optString("temp_team_name"));
                            model.setMatchId(nObj.optString("match_id"));
                            model.setContestDisplayTypeId(nObj.optString("contest_display_type_id"));
                            model.setUserId(nObj.optString("user_id"));
                            model.setTotalPoint(nObj.optString("total_point"));
                            List<PlayerModel> pModels = new ArrayList<>();
                            // wk, bat, ar, bwl and cr are generic slots reused by every sport; the
                            // switches below map each sport's roles onto them. Only basketball
                            // uses cr.
                            int t1 = 0, t2 = 0, bat = 0, bwl = 0, wk = 0, ar = 0, cr = 0;
                            float total_cr = 0;
                            int lineup_c = 0;
                            // Every player row is scanned once for each team, so the work is teams
                            // × rows. For example, 3 teams and 33 rows mean 99 id comparisons.
                            for (int j = 0; j < tArray.length(); j++) {
                                JSONObject jObject = tArray.optJSONObject(j);
                                PlayerModel pModel = gson.fromJson(jObject.toString(), PlayerModel.class);
                                // Only rows whose temp team id equals this team's id are counted
                                // and kept in the team.
                                if (pModel.getTempTeamId().equals(model.getTeamId())) {
                                    // Credits are summed as floats. For example, players with
                                    // credits "9.5" and "8" give 17.5, which is later stored as
                                    // "17.5".
                                    total_cr = total_cr + AppUtils.parseFloatSafe(pModel.getCredit());
                                    // Sport "1" is matched with equals, the others with
                                    // equalsIgnoreCase. A role not listed in the matching switch,
                                    // or a sport id outside 1, 2, 3, 4 and 7, leaves the player in
                                    // the team but adds to no role slot.
                                    if (sportId.equals("1")) {
                                        switch (pModel.getPlayerRole().toLowerCase()) {
                                            case "wk":
                                                wk++;
                                                break;
                                            case "ar":
                                                ar++;
                                                break;
                                            case "bat":
                                                bat++;
                                                break;
                                            case "bowl":
                                                bwl++;
                                                break;
                                        }
                                    } else if (sportId.equalsIgnoreCase("2")) {
                                        //FOR FOOTBALL
                                        switch (pModel.getPlayerRole().toLowerCase()) {
                                            case "gk":
                                                wk++;
                                                break;
                                            case "def":
                                                bat++;
                                                break;
                                            case "mid":
                                                ar++;
                                                break;
                                            case "for":
                                                bwl++;
                                                break;
                                        }
                                    } else if (sportId.equalsIgnoreCase("3")) {
                                        //FOR Basketball
                                        switch (pModel.getPlayerRole().toLowerCase()) {
                                            case "pg":
                                                wk++;
                                                break;
                                            case "sg":
                                                bat++;
                                                break;
                                            case "sf":
                                                ar++;
                                                break;
                                            case "pf":
                                                bwl++;
                                                break;
                                            case "cr":
                                                cr++;
                                                break;
                                        }
                                    } else if (sportId.equalsIgnoreCase("4")) {
                                        //FOR Baseball
                                        switch (pModel.getPlayerRole().toLowerCase()) {
                                            case "pit":
                                                ar++;
                                                break;
                                            case "cat":
                                                bwl++;
                                                break;
                                            case "of":
                                                wk++;
                                                break;
                                            case "if":
                                                bat++;
                                                break;
                                        }
                                    } else if (sportId.equalsIgnoreCase("7")) {
                                        //FOR KABADDI
                                        switch (pModel.getPlayerRole().toLowerCase()) {
                                            case "def":
                                                wk++;
                                                break;
                                            case "ar":
                                                bat++;
                                                break;
                                            case "raid":
                                                ar++;
                                                break;
                                        }
                                    }
                                    // The two side counts compare the player's team id with the
                                    // match's team ids. A player matching neither id adds to
                                    // neither count.
                                    if (pModel.getTeamId().equals(currentMatch.getTeam1Id())) {
                                        t1++;
                                    }
                                    if (pModel.getTeamId().equals(currentMatch.getTeam2Id())) {
                                        t2++;
                                    }
                                    // Take the current lineup info from the match's full player list
                                    if (prefs.getLineupPlayers() != null) {
                                        for (PlayerModel p : prefs.getLineupPlayers()) {
                                            if (nObj.has("backup_team_player_details")) {
                                                if (nObj.optJSONArray("backup_team_player_details") != null) {
                                                    for (int index = 0; index < nObj.optJSONArray("backup_team_player_details").length(); index++) {
                                                        JSONObject jsonObject = nObj.optJSONArray("backup_team_player_details").optJSONObject(index);
                                                        if (!TextUtils.isEmpty(jsonObject.optString("player_id"))) {
                                                            if (jsonObject.optString("player_id").equalsIgnoreCase(p.getPlayerId())) {
                                                                try {
                                                                    jsonObject.put("playing_xi", p.getPlayingXi());
                                                                    jsonObject.put("other_text", p.getOtherText());
                                                                    jsonObject.put("other_text2", p.getOtherText2());
                                                                } catch (JSONException e) {
                                                                    // A failed put is rethrown unchecked, which ends the
                                                                    // handling of this response.
                                                                    throw new RuntimeException(e);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Player ids are compared ignoring case. The first
                                            // lineup player that matches supplies the values, and
                                            // the scan stops there.
                                            if (p.getPlayerId().equalsIgnoreCase(pModel.getPlayerId())) {
                                                pModel.setPlayingXi(p.getPlayingXi());
                                                pModel.setOtherText(p.getOtherText());
                                                pModel.setOtherText2(p.getOtherText2());
                                                break;
                                            }
                                        }
                                    }
                                    // If several players carry the captain flag, the last one
                                    // scanned wins. otherText and otherText2 are also written by
                                    // the vice-captain block, so the team keeps the values of
                                    // whichever flagged player was scanned last.
                                    if (pModel.getIsCaptain().equalsIgnoreCase("yes")) {
                                        model.setC_player_name(pModel.getPlayerName());
                                        model.setC_player_sname(pModel.getPlayerSname());
                                        model.setC_player_avg_point(pModel.getAvgPoint());
                                        // The rank setter receives the player's credit value.
                                        model.setC_player_rank(pModel.getCredit());
                                        model.setC_player_img(pModel.getImage());
                                        model.setC_player_xi(pModel.getPlayingXi());
                                        model.setC_player_type(pModel.getPlayerRole());
                                        model.setOtherText(pModel.getOtherText());
                                        model.setOtherText2(pModel.getOtherText2());
                                        model.setCteam_id(pModel.getTeamId());
                                    }
                                    if (pModel.getIsViceCaptain().equalsIgnoreCase("yes")) {
                                        model.setVc_player_name(pModel.getPlayerName());
                                        model.setVc_player_sname(pModel.getPlayerSname());
                                        model.setVc_player_avg_point(pModel.getAvgPoint());
                                        model.setVc_player_rank(pModel.getCredit());
                                        model.setVc_player_img(pModel.getImage());
                                        model.setVc_player_xi(pModel.getPlayingXi());
                                        model.setVc_player_type(pModel.getPlayerRole());
                                        model.setOtherText(pModel.getOtherText());
                                        model.setOtherText2(pModel.getOtherText2());
                                        model.setVcteam_id(pModel.getTeamId());
                                    }
                                    // Players are counted only once either side's lineup is marked
                                    // "yes": those with playing_xi "no" whose other text is not
                                    // "substitute". For example, 2 players with "no", one of them
                                    // a substitute, give lineup_c = 1.
                                    if ("yes".equalsIgnoreCase(currentMatch.getTeam1Lineup()) || "yes".equalsIgnoreCase(currentMatch.getTeam2Lineup())) {
                                        if (pModel.getPlayingXi().toLowerCase().equals("no") && !pModel.getOtherText().equalsIgnoreCase("substitute")) {
                                            lineup_c++;
                                        }
                                    }
                                    pModels.add(pModel);
                                }
                            }
                            // All counts are stored as strings. The credit total uses
                            // float-to-string conversion, so a total of 100 becomes "100.0".
                            model.setPlayers(pModels);
                            model.setTeam1_count("" + t1);
                            model.setTeam2_count("" + t2);
                            model.setCreditTotal("" + total_cr);
                            model.setWk_count("" + wk);
                            model.setBat_count("" + bat);
                            model.setAr_count("" + ar);
                            model.setBowl_count("" + bwl);
                            model.setCr_count("" + cr);
                            // Every team built here starts as not joined and not selected.
                            model.setIsJoined("No");
                            model.setIsSelected("No");
                            model.setLineup_count("" + lineup_c);
                            model.setTeam1_sname(currentMatch.getTeam1ShortName());
                            model.setTeam2_sname(currentMatch.getTeam2ShortName());
                            // Backup players are parsed from the same nObj rows that were updated
                            // with lineup values above, and rows without a player id are dropped.
                            // If the key is missing or its value is not an array, setBackupPlayers
                            // is never called for this team.
                            if (nObj.has("backup_team_player_details")) {
                                if (nObj.optJSONArray("backup_team_player_details") != null) {
                                    Logger.debug(TAG, "getTempTeamData backup_team_player_details : " + nObj.optJSONArray("backup_team_player_details"));
                                    ArrayList<PlayerModel> backupPlayer = new ArrayList<>();
                                    for (int index = 0; index < nObj.optJSONArray("backup_team_player_details").length(); index++) {
                                        JSONObject jsonObject = nObj.optJSONArray("backup_team_player_details").optJSONObject(index);
                                        PlayerModel playerModel = gson.fromJson(jsonObject.toString(), PlayerModel.class);
                                        if (!TextUtils.isEmpty(playerModel.getPlayerId())) {
                                            backupPlayer.add(playerModel);
                                        }
                                    }
                                    model.setBackupPlayers(backupPlayer);
                                }
                            }
                            players.add(model);
                        }
                        // The parent gets its own ArrayList holding the same team objects, so a
                        // later clear of players does not empty the parent's list.
                        if (parentFragment != null) {
                            if (parentFragment instanceof ContestHostFragment) {
                                ((ContestHostFragment) parentFragment).playerList = new ArrayList<>();
                                ((ContestHostFragment) parentFragment).playerList.addAll(players);
                            }
                        }
                        prefs.saveTeams(players);
                        teamCount = String.valueOf(players.size());
                        adapter.updatePlayers(players);
                        // The parent's count and tab title are updated only after the adapter has
                        // the new list, so the title matches the teams shown.
                        if (parentFragment != null) {
                            if (parentFragment instanceof ContestHostFragment) {
                                ((ContestHostFragment) parentFragment).teamCount = players.size();
                                ((ContestHostFragment) parentFragment).updateTeamTabTitle();
                            }
                        }
                    } else {
                        // The players list is not cleared on this path; the list view is simply
                        // hidden.
                        noDataLayout.setVisibility(View.VISIBLE);
                        teamRecyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onStatus(String msg, int status) {
                // The error callback only stops the spinner. Views and data keep their previous
                // state.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Binds the wallet views, fills in the balances and sets their click handlers.
     *
     * @param view Fragment root view.
     */
    private void bindWalletViews(View view) {
        walletIcon = view.findViewById(R.id.imgWallet);
        walletLayout = view.findViewById(R.id.layWallet);
        walletMainLayout = view.findViewById(R.id.layWalletMain);
        moreLabel = view.findViewById(R.id.txtMoreLbl);
        moreButton = view.findViewById(R.id.btnMore);
        balanceLayout = view.findViewById(R.id.layBal);
        showBalanceIcon = view.findViewById(R.id.imgShowBal);
        TextView depositBalance = view.findViewById(R.id.deposit_balance);
        TextView winningBalance = view.findViewById(R.id.user_bal_winning);
        TextView borrowedBalance = view.findViewById(R.id.user_bal_borrowed);
        TextView rewardsBalance = view.findViewById(R.id.user_bal_rewards);
        Button addCashButton = view.findViewById(R.id.btnAddCash);
        TextView totalBalance = view.findViewById(R.id.total_balance_add_cash);
        TextView coinBalance = view.findViewById(R.id.user_bal_coin);
        LinearLayout bonusLayout = view.findViewById(R.id.layBonus);
        View bonusDivider = view.findViewById(R.id.viewBonus);

        // The bonus row and its divider follow the same config flag that decides, below, whether
        // rewards count toward the total.
        int bonusVisibility = AppConfig.bonusEnabled ? View.VISIBLE : View.GONE;
        bonusLayout.setVisibility(bonusVisibility);
        bonusDivider.setVisibility(bonusVisibility);

        DecimalFormat formatter = AppUtils.createDecimalFormat("00.00");
        // With HALF_UP, a value exactly halfway between two shown results rounds away from zero.
        formatter.setRoundingMode(RoundingMode.HALF_UP);

        // prefs is reassigned here before the user's balances are read from it.
        prefs = MyApp.getPrefs();
        float depositBalanceValue = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
        float winningBalanceValue = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        float borrowedBalanceValue = AppUtils.parseFloatSafe(prefs.getUser().getBorrowedBalance());
        float rewardsBalanceValue = AppUtils.parseFloatSafe(prefs.getUser().getRewardsBalance());
        float bonusBalanceValue = AppUtils.parseFloatSafe(prefs.getUser().getCoinBalance());

        // The total is deposit + winning + borrowed, plus rewards only when bonus is enabled, plus
        // the coin balance always. For example, 100 + 50 + 0 with rewards 20 and coins 10 gives
        // 180 when bonus is enabled and 160 when it is not.
        float totalBalanceValue = depositBalanceValue + winningBalanceValue + borrowedBalanceValue;
        if (AppConfig.bonusEnabled) {
            totalBalanceValue += rewardsBalanceValue;
        }
        totalBalanceValue += bonusBalanceValue;
        // The total uses a literal rupee sign, while the lines below take their prefix from
        // R.string.rs.
        totalBalance.setText("₹" + formatter.format(totalBalanceValue));

        // The deposit line includes the coin balance, so the example above shows 110 for deposit.
        depositBalanceValue = depositBalanceValue + bonusBalanceValue;
        depositBalance.setText(context.getResources().getString(R.string.rs) + formatter.format(depositBalanceValue));
        winningBalance.setText(context.getResources().getString(R.string.rs) + formatter.format(winningBalanceValue));
        borrowedBalance.setText(context.getResources().getString(R.string.rs) + formatter.format(borrowedBalanceValue));
        rewardsBalance.setText(context.getResources().getString(R.string.rs) + formatter.format(rewardsBalanceValue));

        // The animations are loaded once here and shared by both the wallet toggle and the
        // balance-details toggle.
        slideDownAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(context, R.anim.slide_up);

        moreButton.setOnClickListener(v -> this.toggleBalanceDetails(v));
        addCashButton.setOnClickListener(v -> this.openAddDeposit(v));
        walletIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleWalletVisibility();
            }
        });
        walletLayout.setOnClickListener(v -> this.onWalletLayoutClick(v));
        // Giving the panel its own listener makes it clickable, so taps on it are handled there
        // and not by a view behind it.
        walletMainLayout.setOnClickListener(v -> onNoOpClick(v));
    }

    /**
     * Opens the backup player screen for the selected saved team.
     *
     * @param selectedTeam Saved team selected from the card.
     */
    private void openBackupPlayer(PlayerListModel selectedTeam) {
        Intent intent = new Intent(context, BackupPlayerActivity.class);
        // The team's players are copied into an ArrayList before being put in the intent. The
        // backup list is passed as it is.
        intent.putExtra("selected_player", new ArrayList<>(selectedTeam.getPlayers()));
        intent.putExtra("selected_backup_player", selectedTeam.getBackupPlayers());
        intent.putExtra("temp_team_id", selectedTeam.getTeamId());
        intent.putExtra("teamCreateType", -1);
        intent.putExtra("isMore", false);
        intent.putExtra("contestData", "");
        // Launching through the registered launcher sends the activity's result to
        // onTeamEditResult.
        launcher.launch(intent);
    }

    /**
     * Shows or hides the detailed balance breakdown.
     *
     * @param view More button.
     */
    private void toggleBalanceDetails(View view) {
        // Any running animations are cleared first, so a quick second tap does not act on a
        // half-finished slide. Only showing the details animates; hiding them is instant.
        balanceLayout.clearAnimation();
        walletMainLayout.clearAnimation();
        if (balanceLayout.getVisibility() == View.VISIBLE) {
            balanceLayout.setVisibility(View.GONE);
            showBalanceIcon.setImageResource(R.drawable.down_round_primary);
            moreLabel.setText("More");
        } else {
            moreLabel.setText("Less");
            balanceLayout.setVisibility(View.VISIBLE);
            showBalanceIcon.setImageResource(R.drawable.up_round_primary);
            balanceLayout.startAnimation(slideDownAnim);
        }
    }

    /**
     * Hides the wallet panel and opens the deposit screen.
     *
     * @param v Add cash button.
     */
    private void openAddDeposit(View v) {
        // The wallet panel is hidden before navigating. The casts require the host activity to be
        // a HomeActivity, or a ClassCastException is thrown.
        walletLayout.setVisibility(View.GONE);
        new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container, new AddDepositFragment(), ((HomeActivity) context).getTabTag(18), FragmentNavigator.TransitionType.CUSTOM);
    }

    /**
     * Toggles the wallet panel when the wallet layout is tapped.
     *
     * @param view Wallet layout.
     */
    private void onWalletLayoutClick(View view) {
        // Shares its behaviour with the wallet icon, so both views toggle the same panel.
        toggleWalletVisibility();
    }

    /**
     * Consumes clicks inside the wallet detail panel.
     *
     * @param v Clicked wallet panel view.
     */
    private static void onNoOpClick(View v) {

    }

    /**
     * Returns to the home screen when time is over and reloads the teams when asked.
     *
     * @param result Result returned by {@link BackupPlayerActivity}.
     */
    private void onTeamEditResult(ActivityResult result) {
        // Results other than RESULT_OK are ignored. The time-over and reload extras are checked
        // separately, so one result can both open HomeFragment and reload the teams.
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null && result.getData().hasExtra("isTimeOver")) {
                if (result.getData().getBooleanExtra("isTimeOver", false)) {
                    new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container, new HomeFragment(), ((HomeActivity) context).getTabTag(0), FragmentNavigator.TransitionType.SLIDE_LEFT_TO_RIGHT);
                }
            }
            if (result.getData() != null && result.getData().hasExtra("isReload")) {
                if (result.getData().getBooleanExtra("isReload", false)) {
                    refreshTeams();
                }
            }
        }
    }

    @Override
    public void initContent() {
        // A pull-to-refresh runs the same two-request load. The loader flag passed to the requests
        // then becomes false, because the spinner is already showing.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTeams();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateCustom();
            }
        });

        bottomButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While MyApp.isNewCheck() returns false, a click on the bottom buttons does
                // nothing.
                if (MyApp.isNewCheck()) {
                    new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container, new ContestEditFragment(false), ((HomeActivity) context).getTabTag(8), FragmentNavigator.TransitionType.CUSTOM);
                }
            }
        });

    }

    @Override
    public void onViewReady(View view) {
        bottomButtons = view.findViewById(R.id.bottom_buttons);
        teamRecyclerView = view.findViewById(R.id.my_team_list);
        backButton = view.findViewById(R.id.toolbar_back);
        refreshLayout = view.findViewById(R.id.my_team_contest_refresh);
        toolbar3 = view.findViewById(R.id.toolbar);
        noDataLayout = view.findViewById(R.id.nodata);
        // A new list is created each time the view is bound, and it is shared with the adapter
        // created below.
        players = new ArrayList<>();
        if (showToolbar) {
            toolbar3.setVisibility(View.VISIBLE);
        } else {
            toolbar3.setVisibility(View.GONE);
        }

        // Must run before anything toggles the wallet, because it assigns the views and animations
        // that the toggles use.
        bindWalletViews(view);

        // A tap on a team card passes that card's team to openBackupPlayer.
        adapter = new TeamCardAdapter(context, players, 0, this::openBackupPlayer);
        teamRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        teamRecyclerView.setAdapter(adapter);
    }

    /**
     * Reloads saved teams for the active match and prepares enriched team data.
     */
    public void refreshTeams() {
        // This is the first request of the load. Its body has the same keys as loadTempTeams'
        // request: match id, user id and contest display type.
        JSONObject rEvent = new JSONObject();
        try {
            MatchModel currentMatch = prefs.getMatch();
            rEvent.put("match_id", currentMatch.getMatchId());
            rEvent.put("user_id", prefs.getUser().getUserId());
            rEvent.put("con_display_type", currentMatch.getConDisplayType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("resp", rEvent.toString());
        ApiResponseHandler.postJson(context, (refreshLayout == null || !refreshLayout.isRefreshing()), ApiManager.MY_TEAM_LIST, rEvent, new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int status) {
                Logger.debug(TAG, "MatchContestFragment 3: " + object);
                if (object.optBoolean("status")) {
                    // On success, the spinner keeps running until the second request responds,
                    // because loadTempTeams is what stops it.
                    loadTempTeams(object.optJSONArray("data"));
                } else if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onStatus(String msg, int status) {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This older callback handles only the reload extra, for results that do not come through
        // the launcher. super runs after the reload has been started.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("isReload")) {
                if (data.getBooleanExtra("isReload", false)) {
                    refreshTeams();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the flags from the arguments, which overrides whatever the constructor set.
        // requireArguments throws when the fragment has no arguments.
        isEmbedded = requireArguments().getBoolean("embedded");
        showToolbar = requireArguments().getBoolean("show_toolbar");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_team_list, container, false);
        // setUpBaseView is called before the view is returned, so the base class can prepare the
        // view.
        setUpBaseView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is logged on every resume, including resumes that do not load data.
        MyApp.logScreenView(MyTeamListFragment.class, "Match My Team List", context);
        // The first load happens only if the fragment is visible when it resumes. If it is not,
        // loading waits for a later resume while it is visible.
        if (isVisible()) {
            if (!isDataLoaded) {
                isDataLoaded = true;
                refreshTeams();
            }
        }
    }

    /**
     * Shows or hides the wallet panel.
     */
    public void toggleWalletVisibility() {
        // Running animations are cleared first, as in toggleBalanceDetails, so repeated taps start
        // from a clean state.
        walletMainLayout.clearAnimation();
        balanceLayout.clearAnimation();

        // Showing the panel slides it down and resets the details icon and label to their "More"
        // state. Hiding sets the panel to GONE and then starts the slide-up.
        if (walletLayout.getVisibility() == View.GONE) {
            walletLayout.setVisibility(View.VISIBLE);
            walletMainLayout.startAnimation(slideDownAnim);
            showBalanceIcon.setImageResource(R.drawable.down_round_primary);
            moreLabel.setText("More");
        } else {
            walletLayout.setVisibility(View.GONE);
            walletMainLayout.startAnimation(slideUpAnim);
        }
    }
}
