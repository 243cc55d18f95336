/*
 * Lists the contests the user joined for the stored match, and offers an MVP button that loads
 * groups and opens SinglesContestActivity for the first group returned. onViewReady takes the
 * display type from the match's comma-separated list, sets the MVP button's visibility and its
 * slide animation on scroll, and initContent wires the refresh and MVP click listeners. The list
 * first loads from onResume while the fragment is visible; later loads come from swipe refresh,
 * which does nothing for completed matches. Each load builds a new list and a new adapter.
 */
package app.trading;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lannoza.R;
import com.lannoza.activity.SinglesContestActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.model.ContestModel;
import com.lannoza.model.GroupModel;
import com.lannoza.model.MatchModel;
import com.lannoza.session.MyApp;

import app.adapters.JoinedContestAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.Logger;
import app.util.RecyclerScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinedContestFragment extends BaseContentFragment {
    private RecyclerView contestRecyclerView;
    private JoinedContestAdapter contestAdapter;
    private List<ContestModel.ContestDatum> contestList;
    private SwipeRefreshLayout swipeRefresh;
    private ArrayList<GroupModel> groupList;
    private ImageView mvpImage;
    private LinearLayout noDataLayout;
    /**
     * Sent as con_display_type. It becomes the first entry of the match's display types, so "3,1"
     * gives "3", and it stays "1" when that value is null or empty.
     */
    private String displayType = "1";
    public String defaultDisplayType = "1";
    private CountDownTimer countDownTimer;
    private Boolean dialogShowing = false;
    // Ensures the contest list is loaded only once from onResume
    private boolean hasShownOnResume = false;

    private void onMvpClicked(View v) {
        loadGroups();
    }

    @Override
    public void initContent() {
        // Reloads only for a stored match whose status is not "completed", ignoring case. In every
        // other case, including a null match, it just stops the spinner.
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (prefs.getMatch() != null && !prefs.getMatch().getStatus().equalsIgnoreCase("completed")) {
                            loadJoinedContests();
                        } else {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                });

        mvpImage.setOnClickListener(view -> onMvpClicked(view));
    }

    @Override
    public void onViewReady(View myView) {
        mvpImage = myView.findViewById(R.id.imgMvp);
        noDataLayout = myView.findViewById(R.id.nodata);
        contestRecyclerView = myView.findViewById(R.id.after_joined_team_contest_list);
        swipeRefresh = myView.findViewById(R.id.refresh_my_contest);
        MatchModel model = prefs.getMatch();
        if (model.getContestDisplayTypes() != null) {
            if (!TextUtils.isEmpty(model.getContestDisplayTypes())) {
                String[] contestType = model.getContestDisplayTypes().split(",");
                displayType = contestType[0];
            }
        }

        // Compared with "yes" ignoring case. Any other value hides the MVP button, and the scroll
        // animation then only moves a hidden view.
        if (model.getIsMvp().equalsIgnoreCase("yes")) {
            mvpImage.setVisibility(View.VISIBLE);
        } else {
            mvpImage.setVisibility(View.GONE);
        }

        // Slide the MVP image out on hide and back in on show
        contestRecyclerView.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onHide() {
                // Slides the button right by its height plus the bottom margin, far enough to push
                // it off the edge. onShow slides it back to an offset of 0.
                int margin = getResources().getDimensionPixelSize(R.dimen.create_team_bottom_margin);
                mvpImage.animate()
                        .translationX(mvpImage.getHeight() + margin)
                        .setInterpolator(new AccelerateInterpolator(2f))
                        .start();
            }

            @Override
            public void onShow() {
                mvpImage.animate()
                        .translationX(0)
                        .setInterpolator(new DecelerateInterpolator(2f))
                        .start();
            }
        });
    }

    /**
     * A new contestList is assigned before posting, so earlier rows are dropped even if the
     * request then fails. On success a new adapter and layout manager are attached.
     */
    public void loadJoinedContests() {
        contestList = new ArrayList<>();
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("match_id", prefs.getMatch().getMatchId());
            params.put("con_display_type", displayType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The null check lets this public method run before swipeRefresh has been bound, and then
        // the request uses the full-screen flag.
        boolean isFullScreen = swipeRefresh == null || !swipeRefresh.isRefreshing();

        Logger.debug("resp", params + " ");
        ApiResponseHandler.postJson(context, isFullScreen, ApiManager.JOINED_CONTEST_LIST, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject result, int postOrRecyclerPosition) {
                if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

                Logger.debug(TAG, "JoinedLeagueAfterFragment 1: " + result.toString());

                if (result.optBoolean("status")) {
                    JSONArray data = result.optJSONArray("data");

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonChildEntity = data.optJSONObject(i);
                        ContestModel.ContestDatum contestDatum = gson.fromJson(jsonChildEntity.toString(), ContestModel.ContestDatum.class);
                        contestList.add(contestDatum);
                    }

                    contestAdapter = new JoinedContestAdapter(context, contestList);
                    contestRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                    contestRecyclerView.setAdapter(contestAdapter);
                }

                // Runs whether or not status is true. A false status leaves the new, empty list,
                // so the no-data layout is shown.
                if (contestList.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    contestRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    contestRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStatus(String result, int postOrRecyclerPosition) {
            }
        });
    }

    /**
     * Requests groups with display_type fixed to "2" and opens the singles screen for the first
     * group only, passing its player list and is_match_after as true. An empty or missing data
     * array opens nothing.
     */
    public void loadGroups() {
        groupList = new ArrayList<>();
        JSONObject params = new JSONObject();
        try {
            params.put("match_id", prefs.getMatch().getMatchId());
            params.put("display_type", "2");

            params.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean isFullScreen = swipeRefresh == null || !swipeRefresh.isRefreshing();

        ApiResponseHandler.postJson(context, isFullScreen, ApiManager.GROUP_LIST, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject result, int postOrRecyclerPosition) {
                if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

                Logger.debug(TAG, "onSuccessResult: " + result.toString());

                if (result.optBoolean("status")) {
                    JSONArray groupArray = result.optJSONArray("data");

                    if (groupArray != null && groupArray.length() > 0) {
                        groupList.clear();
                        for (int i = 0; i < groupArray.length(); i++) {
                            JSONObject jsonChildEntity = groupArray.optJSONObject(i);
                            GroupModel group = gson.fromJson(jsonChildEntity.toString(), GroupModel.class);

                            groupList.add(group);
                        }

                        if (groupList.size() > 0) {
                            startActivity(new Intent(context, SinglesContestActivity.class).
                                    putExtra("group_model", (Serializable) groupList.get(0)).
                                    putExtra("player_list", groupList.get(0).getPlayerList()).
                                    putExtra("is_match_after", true));
                        }
                    }
                }
            }

            @Override
            public void onStatus(String result, int postOrRecyclerPosition) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_match_my_contest, container, false);
        setUpBaseView(mView);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the fragment is visible. If it is not visible on the first resume, the
        // flag stays false and a later resume does the first load.
        if (isVisible() && !hasShownOnResume) {
            hasShownOnResume = true;
            loadJoinedContests();
        }
        MyApp.logScreenView(JoinedContestFragment.class, "My Joined Contest List", context);
    }
}
