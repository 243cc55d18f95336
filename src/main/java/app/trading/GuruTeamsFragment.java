/*
 * Shows a paged list of teams for the match held in prefs, next to a countdown to that match's
 * start. onViewReady binds the views and listeners, then calls fetchTeams and startCountdown.
 * fetchTeams posts the current offset and limit, turns each returned item into a NewsModel
 * carrying a PlayerListModel and a lineup count, appends it to teamList and refreshes the adapter.
 * Scrolling to the last row asks for the next page, and a swipe refresh restarts paging through
 * reloadTeams. The scroll listener, reloadTeams and the response callback share offset,
 * hasMoreItems and isLoading, and the end of the countdown opens a sheet that leads back to
 * HomeFragment.
 */
package app.trading;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.model.NewsModel;
import com.lannoza.model.PlayerListModel;
import com.lannoza.model.PlayerModel;
import com.lannoza.session.MyApp;

import app.adapters.GuruTeamsAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.Logger;
import app.util.AppUtils;
import app.util.FragmentNavigator;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuruTeamsFragment extends BaseContentFragment {
    List<NewsModel> teamList;
    GuruTeamsAdapter teamsAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Start index of the next page. It moves forward by limit after a full page and goes back to 0
     * after a short page or a reload.
     */
    int offset;
    int limit;
    /**
     * Becomes false once a page returns fewer than limit items. The scroll listener then stops
     * asking for pages until reloadTeams sets it true again.
     */
    boolean hasMoreItems;
    /**
     * True means a new page may be requested. fetchTeams clears it before posting and the success
     * callback sets it again, so scroll events during a request send no second request.
     */
    boolean isLoading;
    private RecyclerView recyclerView;
    private ImageView backImage, infoImage;
    private TextView teamNamesText, timeRemainText;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noDataLayout;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds from now until the match date. If the date fails to parse, it keeps its earlier
     * value, which starts at 0.
     */
    private long timeRemaining;
    /**
     * One guard for both bottom sheets: each show method does nothing while it is true. Only the
     * leaderboard close button sets it back to false.
     */
    private Boolean dialogShowing = false;
    /**
     * Static, so the sheet is shared by every instance of this fragment. onDialogCloseClicked
     * dismisses whichever sheet was built last.
     */
    public static BottomSheetDialog dialog;

    /**
     * Shows the no-data layout in place of the list when teamList is empty. It runs after every
     * successful response, including one whose status is false.
     */
    private void updateEmptyState() {
        if (teamList.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void onBackClicked(View v) {
        navigateCustom();
    }

    /**
     * Clears the list first, so the refreshed first page replaces the old rows instead of being
     * appended to them. The paging values are the same ones onViewReady sets.
     */
    private void reloadTeams() {
        teamList.clear();
        limit = 10;
        offset = 0;
        hasMoreItems = true;
        isLoading = true;
        fetchTeams();
    }

    private void onInfoClicked(View v) {
        showLeaderboardDialog();
    }

    private void onDialogCloseClicked(View v) {
        dialogShowing = false;
        dialog.dismiss();
    }

    /**
     * Counts down from the India-time clock to the match date. For example, a difference of
     * 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, which shows as "01d 01h ", and
     * 3,725,000 ms shows as "01h 02m".
     */
    private void startCountdown() {
        DecimalFormat decimalFormat = AppUtils.createDecimalFormat("00");
        DateFormat dateFormat = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date endDate = dateFormat.parse(prefs.getMatch().getMatchDate());
            Date startDate = MyApp.getIndiaDate();
            long diff = endDate.getTime() - startDate.getTime();
            timeRemaining = diff;
            Logger.debug(TAG, "onBindViewHolder: " + diff);
        } catch (ParseException e) {
            Logger.debug(TAG, "onBindViewHolder: " + e.toString());
            e.printStackTrace();
        }

        // Cancels any earlier timer so that only one timer writes to timeRemainText and only one
        // can fire onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Ticks once a second. A match time already in the past gives a non-positive duration, and
        // the Android CountDownTimer then calls onFinish at once, which opens the events sheet.
        countDownTimer = new CountDownTimer(timeRemaining, 1000) {
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time with integer division and remainders. The largest
                // constant, 86,400,000 ms per day, still fits in an int.
                long days = millisUntilFinished / (1000 * 60 * 60 * 24);
                long hours = (millisUntilFinished % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long minutes = (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60);
                long seconds = (millisUntilFinished % (1000 * 60)) / 1000;
                String countdownText;
                // Shows only the two largest units: days and hours, then hours and minutes, and
                // under an hour minutes and seconds.
                if (days > 0) {
                    countdownText = decimalFormat.format(days) + "d " + decimalFormat.format(hours) + "h ";
                } else if (hours > 0) {
                    countdownText = decimalFormat.format(hours) + "h " + decimalFormat.format(minutes) + "m";
                } else {
                    countdownText = decimalFormat.format(minutes) + "m " + decimalFormat.format(seconds) + "s";
                }
                timeRemainText.setText(countdownText);
            }

            public void onFinish() {
                showEventsDialog();
            }
        }.start();
    }

    /**
     * dialogShowing is set before the isShowing check and stays true until the close icon is
     * tapped. While the leaderboard sheet is open, repeat taps on the info icon do nothing, and so
     * does the countdown's events sheet.
     */
    private void showLeaderboardDialog() {
        if (!dialogShowing) {
            dialogShowing = true;
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            // Dismisses any open dialogs held in other fragments' static fields, so this sheet
            // does not stack on top of them.
            Dialog alertDialog = TeamSelectJoinFragment.confirmDialog;
            if (alertDialog != null && alertDialog.isShowing()) {
                TeamSelectJoinFragment.confirmDialog.dismiss();
            }

            if (ContestHostFragment.activeDialog != null && ContestHostFragment.activeDialog.isShowing()) {
                ContestHostFragment.activeDialog.dismiss();
            }
            // A new sheet is built on each call and stored in the static field that the close
            // handler dismisses.
            dialog = new BottomSheetDialog(context);
            View sheetview = LayoutInflater.from(context).inflate(R.layout.leaderboard_tnc, null);

            ((TextView) sheetview.findViewById(R.id.txtTitle)).setText("How GURU can help you?");
            ((TextView) sheetview.findViewById(R.id.txttnc)).setText(prefs.getUpdateModel().getGuruHelpText());
            ((ImageView) sheetview.findViewById(R.id.imgClose)).setOnClickListener(view -> onDialogCloseClicked(view));
            // Not cancelable, so back or an outside tap cannot close it. The close icon is the
            // only way out and the only place that clears dialogShowing.
            dialog.setCancelable(false);
            dialog.setContentView(sheetview);
            ((View) sheetview.getParent()).setBackgroundResource(android.R.color.white);
            if (!dialog.isShowing()) {
                dialog.show();
            }

        }
    }

    /**
     * Called when the countdown ends. It sets dialogShowing and does not clear it again, so this
     * sheet appears at most once while the flag stays set.
     */
    private void showEventsDialog() {
        if (!dialogShowing) {
            dialogShowing = true;
            Dialog alertDialog = TeamSelectJoinFragment.confirmDialog;
            if (alertDialog != null && alertDialog.isShowing()) {
                TeamSelectJoinFragment.confirmDialog.dismiss();
            }

            if (ContestHostFragment.activeDialog != null && ContestHostFragment.activeDialog.isShowing()) {
                ContestHostFragment.activeDialog.dismiss();
            }

            BottomSheetDialog sheet = new BottomSheetDialog(context);
            View sheetview = LayoutInflater.from(context).inflate(R.layout.dialog_events, null);
            ((TextView) sheetview.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sheet.dismiss();
                    // Casts context to FragmentActivity and to HomeActivity, so this fragment must
                    // be hosted by HomeActivity. The container is replaced with HomeFragment under
                    // the first tab's tag.
                    new FragmentNavigator().replaceFragment(((FragmentActivity) context), R.id.fragment_container, new HomeFragment(), ((HomeActivity) context).getTabTag(0), FragmentNavigator.TransitionType.SLIDE_LEFT_TO_RIGHT);
                }
            });

            sheet.setCancelable(false);
            sheet.setContentView(sheetview);
            ((View) sheetview.getParent()).setBackgroundResource(android.R.color.white);
            // Skips showing the sheet while the activity is finishing, for example when the timer
            // ends as the user leaves the screen.
            if (!((Activity) context).isFinishing() && !sheet.isShowing()) {
                sheet.show();
            }
        }
    }

    @Override
    public void initContent() {

    }

    /**
     * Uses the same paging defaults as reloadTeams. The match header reads both team names from
     * the stored match.
     */
    @Override
    public void onViewReady(View myView) {
        teamList = new ArrayList<>();
        limit = 10;
        offset = 0;
        hasMoreItems = true;
        isLoading = true;
        backImage = myView.findViewById(R.id.back_img);
        recyclerView = myView.findViewById(R.id.recyclerGuru);
        infoImage = myView.findViewById(R.id.imgInfo);
        teamNamesText = myView.findViewById(R.id.team_names);
        timeRemainText = myView.findViewById(R.id.time_remain);
        swipeRefresh = myView.findViewById(R.id.swipe);
        noDataLayout = myView.findViewById(R.id.nodata);

        teamNamesText.setText(prefs.getMatch().getTeam1Name() + " vs " + prefs.getMatch().getTeam2Name());
        layoutManager = new LinearLayoutManager(context);
        backImage.setOnClickListener(view -> onBackClicked(view));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Check if user has scrolled to the end of the list
                if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == teamList.size() - 1) {
                    // Fetches only when more pages exist, no request is in flight and the list has
                    // rows. The last check stops an empty list, whose last index is -1, from
                    // causing a fetch.
                    if (hasMoreItems && isLoading && teamList.size() > 0) {
                        fetchTeams();
                    }
                }
            }
        });


        swipeRefresh.setOnRefreshListener(() -> reloadTeams());

        infoImage.setOnClickListener(view -> onInfoClicked(view));

        // The first page request and the countdown start independently, and neither waits for the
        // other.
        fetchTeams();
        startCountdown();
    }

    /**
     * Sends user, match, offset and limit. New rows are appended to teamList, so callers that want
     * a fresh list must clear it first, as reloadTeams does.
     */
    public void fetchTeams() {
        JSONObject params = new JSONObject();

        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("offset", offset);
            params.put("limit", limit);
            params.put("match_id", prefs.getMatch().getMatchId());

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        isLoading = false;
        // While the swipe spinner is already visible, false is passed as the full-screen flag to
        // postJson.
        boolean isFullScreen = !swipeRefresh.isRefreshing();
        ApiResponseHandler.postJson(context, isFullScreen, ApiManager.GURU_TEAM_LIST, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject result, int postOrRecyclerPosition) {
                Logger.debug(TAG, "onSuccessResult: " + result.toString());
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

                isLoading = true;
                try {
                    if (result.optBoolean("status")) {
                        JSONArray data = result.optJSONArray("data");
                        // If we got less items than requested, there are no more items
                        if (data.length() < limit) {
                            // With limit 10, a page of 7 rows ends paging and resets offset to 0,
                            // while a page of 10 rows moves offset from 0 to 10.
                            hasMoreItems = false;
                            offset = 0;
                        } else {
                            offset += limit;
                        }

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonChildEntity = data.optJSONObject(i);
                            NewsModel model = gson.fromJson(jsonChildEntity.toString(), NewsModel.class);

                            // team_data is a JSON string inside the item. Its player_data is
                            // passed through replaceNullValues before it is parsed into a
                            // PlayerListModel.
                            JSONObject dataObject = new JSONObject(model.getTeamData());
                            JSONObject playerDataObject = new JSONObject(AppUtils.replaceNullValues(dataObject.optString("player_data")));
                            Gson gson = new Gson();
                            PlayerListModel listModel = gson.fromJson(String.valueOf(playerDataObject), PlayerListModel.class);
                            // The lineup count is worked out only once either team's lineup is
                            // marked "yes". Otherwise the count is set to "0".
                            if ("yes".equalsIgnoreCase(prefs.getMatch().getTeam1Lineup()) || "yes".equalsIgnoreCase(prefs.getMatch().getTeam2Lineup())) {
                                String IsCVCHide = dataObject.optString("isCVCShow");
                                int count = 0;
                                // Copies playing-XI status and the extra texts from the stored
                                // lineup onto each player, matching IDs without regard to case.
                                // When that player is captain or vice-captain, the status is also
                                // copied onto the list model.
                                for (PlayerModel newModel : AppUtils.nonNullIterable(listModel.getPlayers())) {
                                    if (prefs.getLineupPlayers() != null && prefs.getLineupPlayers().size() > 0) {
                                        for (PlayerModel obj : prefs.getLineupPlayers()) {
                                            if (obj.getPlayerId().equalsIgnoreCase(newModel.getPlayerId())) {
                                                newModel.setPlayingXi(obj.getPlayingXi());
                                                newModel.setOtherText(obj.getOtherText());
                                                newModel.setOtherText2(obj.getOtherText2());
                                                if (newModel.getIsCaptain().equalsIgnoreCase("yes")) {
                                                    listModel.setC_player_xi(obj.getPlayingXi());
                                                    listModel.setOtherText(obj.getOtherText());
                                                    listModel.setOtherText2(obj.getOtherText2());
                                                }
                                                if (newModel.getIsViceCaptain().equalsIgnoreCase("yes")) {
                                                    listModel.setVc_player_xi(obj.getPlayingXi());
                                                    listModel.setOtherText(obj.getOtherText());
                                                    listModel.setOtherText2(obj.getOtherText2());
                                                }
                                            }
                                        }
                                    }
                                    // Counts players not in the playing XI who are not marked as
                                    // substitutes. If two players are "no" and one of them has
                                    // other text "substitute", the count is 1.
                                    if (newModel.getPlayingXi().equalsIgnoreCase("no")) {
                                        if (!newModel.getOtherText().equalsIgnoreCase("substitute")) {
                                            count = count + 1;
                                        }
                                    }
                                }
                                listModel.setLineup_count("" + count);
                            } else {
                                listModel.setLineup_count("0");
                            }
                            model.setPlayerListModel(listModel);
                            teamList.add(model);

                        }
                        // When a page is no larger than limit and an adapter exists, the adapter
                        // gets the whole teamList through updateData. Otherwise a new adapter and
                        // layout manager are attached.
                        if (limit >= data.length()) {
                            if (teamsAdapter != null) {
                                if (teamsAdapter != null) {
                                    teamsAdapter.updateData(teamList);
                                } else {
                                    teamsAdapter = new GuruTeamsAdapter(context, teamList, GuruTeamsFragment.this);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setAdapter(teamsAdapter);

                                }
                            } else {
                                teamsAdapter = new GuruTeamsAdapter(context, teamList, GuruTeamsFragment.this);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(teamsAdapter);

                            }
                        } else {
                            teamsAdapter = new GuruTeamsAdapter(context, teamList, GuruTeamsFragment.this);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(teamsAdapter);

                        }
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                updateEmptyState();
            }

            @Override
            public void onStatus(String result, int postOrRecyclerPosition) {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.activity_guru, container, false);
        setUpBaseView(mView);
        return mView;

    }

    @Override
    public void onResume() {
        super.onResume();
        MyApp.logScreenView(GuruTeamsFragment.class, "Guru Teams List", context);
    }

    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }
}
