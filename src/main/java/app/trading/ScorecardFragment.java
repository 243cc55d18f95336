/*
 * Shows the innings scorecard of the current match in a list, fetching it from the scorecard
 * endpoint and keeping it in the shared AppConfig.scoreList. displayScores renders that list when
 * it has entries and otherwise calls loadScores. A successful load with innings fills the list,
 * passes it to the ContestJoinFragment given at construction, and calls displayScores again, which
 * now finds entries and renders. Pull-to-refresh clears the list and reloads unless the match is
 * completed. A cancelled match shows the empty-state layout without any request.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonSyntaxException;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.MatchModel;
import com.lannoza.model.ScoreModel;
import com.lannoza.session.MyApp;

import app.adapters.ScoreAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppConfig;
import app.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScorecardFragment extends BaseContentFragment {
    private RecyclerView recyclerView;
    private ScoreAdapter adapter;
    private LinearLayout noDataLayout;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Parent that receives each freshly loaded score list; null when built with the no-argument
     * constructor, in which case a load only updates this screen.
     */
    private ContestJoinFragment listener;
    /**
     * Passed only to ScoreAdapter for rendering; request parameters and status checks read the
     * match from prefs instead.
     */
    private MatchModel match;

    /**
     * Makes onResume render only on the first resume where the fragment is visible, so later
     * resumes keep the existing list instead of rebuilding the adapter.
     */
    private boolean loaded = false;

    public ScorecardFragment() {
    }

    public ScorecardFragment(ContestJoinFragment listener, MatchModel match) {
        this.listener = listener;
        this.match = match;
    }

    private void showContent(boolean status) {
        if (status) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initContent() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no match in prefs, or one whose status is "completed" in any letter case,
                // the spinner is just stopped and no request is made.
                if (prefs.getMatch() != null && !prefs.getMatch().getStatus().equalsIgnoreCase("completed")) {
                    AppConfig.scoreList = new ArrayList<>();
                    loadScores();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onViewReady(View v) {
        recyclerView = v.findViewById(R.id.recyclerScore);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipScore);
        noDataLayout = (LinearLayout) v.findViewById(R.id.layNoData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scorecard, container, false);
        setUpBaseView(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The route and screen view are recorded on every resume, regardless of the loaded flag.
        MyApp.onScreenChanged(MyApp.ScreenRoute.SCORECARD);
        MyApp.logScreenView(ScorecardFragment.class, "Completed Match Scorecard", context);
        if (isVisible() && !loaded) {
            loaded = true;
            displayScores();
        }
    }


    public void loadScores() {
        // The shared list is emptied before the request, so until a response with innings arrives
        // it holds nothing, and a response without innings leaves it empty.
        AppConfig.scoreList = new ArrayList<>();
        JSONObject params = new JSONObject();
        // A JSONException here is only printed; the request is still sent with whatever fields
        // were added.
        try {
            params.put("match_id", prefs.getMatch().getMatchId());
            params.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "onSuccessResult param: " + params.toString());
        // Pull-to-refresh already shows its own spinner, so the blocking progress indicator is
        // requested only for loads not started by a swipe.
        boolean withProgress = !swipeRefresh.isRefreshing();
        ApiResponseHandler.postJsonSecure(context, withProgress, ApiManager.MATCH_SCORECARD, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject obj, int requestCode) {
                try {
                    // The spinner is stopped before parsing so it ends even if parsing throws.
                    swipeRefresh.setRefreshing(false);
                    Logger.debug(TAG, "JoinedLeagueAfterFragment 4: " + obj.toString());
                    // A false status, a missing data object, or an absent or empty innings array
                    // all end in the no-data layout with the list left empty.
                    if (obj.optBoolean("status")) {
                        JSONObject jsonObject = obj.optJSONObject("data");
                        if (jsonObject != null && jsonObject.has("innings")) {
                            JSONArray arr = jsonObject.optJSONArray("innings");
                            if (arr != null && arr.length() > 0) {
                                AppConfig.scoreList.clear();
                                for (int i = 0; i < arr.length(); i++) {
                                    // Gson turns each innings object into a ScoreModel in response
                                    // order; malformed JSON throws JsonSyntaxException, caught
                                    // below, leaving the list partly filled and the view
                                    // unchanged.
                                    ScoreModel model = gson.fromJson(arr.optJSONObject(i).toString(), ScoreModel.class);
                                    AppConfig.scoreList.add(model);
                                }
                                if (listener != null) {
                                    listener.setScoreList(AppConfig.scoreList);
                                }
                                // The list is non-empty now, so displayScores renders it rather
                                // than calling loadScores again.
                                displayScores();
                                showContent(true);
                            } else {
                                showContent(false);
                            }
                        } else {
                            showContent(false);
                        }
                    } else {
                        showContent(false);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(String message, int requestCode) {
                // Status callbacks only stop the spinner; the message is not shown and the current
                // view stays as it was.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    public void displayScores() {
        if (!prefs.getMatch().getStatus().equalsIgnoreCase("Cancelled")) {
            Logger.debug(TAG, "JoinedLeagueAfterFragment 4: ");
            if (AppConfig.scoreList != null && AppConfig.scoreList.size() > 0) {
                // A new layout manager and adapter are created on every call, so each render
                // rebuilds the list from AppConfig.scoreList.
                RecyclerView.LayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                manager.setAutoMeasureEnabled(false);
                recyclerView.setLayoutManager(manager);
                adapter = new ScoreAdapter(context, AppConfig.scoreList, match);
                recyclerView.setAdapter(adapter);
                showContent(true);
            } else {
                // A null or empty list triggers a fetch, and the success path comes back here with
                // the filled list.
                loadScores();
            }
        } else {
            showContent(false);
        }
    }
}
