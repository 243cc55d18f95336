/*
 * Shows the over-by-over scorecard of one match in a list, with an empty-state view when there is
 * nothing to show. The first onResume while the fragment is visible calls displayScores, which
 * renders AppConfig.scoreList if it holds entries and otherwise calls loadScores. A successful
 * fetch refills that shared static list, passes it to the parent ContestJoinFragment and calls
 * displayScores again. The request and the status checks use prefs.getMatch(), while the
 * constructor's model is only handed to the adapter, and pull-to-refresh reloads unless the saved
 * match is completed.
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

import app.adapters.ScorecardOversAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppConfig;
import app.util.Logger;

import java.util.ArrayList;

import org.json.JSONException;

public class OversFragment extends BaseContentFragment {

    private MatchModel model;
    private String type = "0";
    private RecyclerView recyclerOvers;
    private ScorecardOversAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public boolean busy = false;
    private ContestJoinFragment parent;
    private LinearLayout layNoData;
    /**
     * Makes the automatic first display happen once per fragment instance; later reloads need
     * pull-to-refresh or a direct call to loadScores.
     */
    private boolean isload = false;

    public OversFragment(ContestJoinFragment parent, MatchModel newInstance) {
        this.parent = parent;
        this.model = newInstance;
    }

    /**
     * Shows exactly one of the list and the no-data layout.
     */
    private void setContentVisible(boolean p) {
        if (p) {
            recyclerOvers.setVisibility(View.VISIBLE);
            layNoData.setVisibility(View.GONE);
        } else {
            recyclerOvers.setVisibility(View.GONE);
            layNoData.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Refresh reloads only when a saved match exists and its status is not "completed" (in any
     * case); otherwise the spinner is stopped right away, because no request will clear it.
     */
    @Override
    public void initContent() {
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (prefs.getMatch() != null && !prefs.getMatch().getStatus().equalsIgnoreCase("completed")) {
                            AppConfig.scoreList = new ArrayList<ScoreModel>();
                            loadScores();
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
        );
    }

    /**
     * Binds the three views that every other method uses, including initContent's listener and
     * displayScores.
     */
    @Override
    public void onViewReady(View view) {
        recyclerOvers = view.findViewById(R.id.recyclerOvers);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeOver);
        layNoData = view.findViewById(R.id.layNoData);
    }

    /**
     * Replaces the shared list before the request, so AppConfig.scoreList reads as empty
     * everywhere until the response arrives.
     */
    public void loadScores() {
        AppConfig.scoreList = new ArrayList<ScoreModel>();
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("match_id", prefs.getMatch().getMatchId());
            json.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "onSuccessResult param: " + json.toString());
        // The second argument is true only when the call did not come from pull-to-refresh.
        ApiResponseHandler.postJsonSecure(context, !mSwipeRefreshLayout.isRefreshing(),
                ApiManager.MATCH_SCORE, json,
                new ResponseListener() {
                    @Override
                    public void onItem(org.json.JSONObject result, int statusCode) {
                        try {
                            mSwipeRefreshLayout.setRefreshing(false);
                            Logger.debug(TAG, "JoinedLeagueAfterFragment 5: " + result.toString());
                            if (result.optBoolean("status")) {
                                org.json.JSONObject obj = result.optJSONObject("data");
                                // A response without a true status, a "data" object or a non-empty
                                // "innings" array switches to the no-data view; the old list was
                                // already replaced at the start of loadScores.
                                if (obj != null && obj.has("innings")) {
                                    org.json.JSONArray ary = obj.optJSONArray("innings");
                                    if (ary != null) {
                                        if (ary.length() > 0) {
                                            AppConfig.scoreList.clear();
                                            for (int i = 0; i < ary.length(); i++) {
                                                org.json.JSONObject jsonobj = ary.optJSONObject(i);
                                                ScoreModel newsModel = gson.fromJson(jsonobj.toString(), ScoreModel.class);
                                                AppConfig.scoreList.add(newsModel);
                                            }

                                            // The parent receives the same list object that the
                                            // adapter will use. displayScores now finds that list
                                            // non-empty, so it builds the adapter instead of
                                            // fetching again.
                                            parent.updateScores(AppConfig.scoreList);
                                            displayScores();
                                            setContentVisible(true);
                                        } else {
                                            setContentVisible(false);
                                        }

                                    } else {
                                        setContentVisible(false);
                                    }
                                } else {
                                    setContentVisible(false);
                                }
                            } else {
                                setContentVisible(false);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStatus(String msg, int statusCode) {

                        // The error path only stops the spinner; the list and no-data views keep
                        // their current state.
                        mSwipeRefreshLayout.setRefreshing(false);

                    }
                }

        );


    }

    /**
     * A match whose status is "Cancelled" (in any case) always shows the no-data view. Otherwise
     * an empty list triggers loadScores, while a non-empty one gets a fresh vertical layout
     * manager and adapter. loadScores calls back here only after filling the list, which keeps the
     * two from calling each other endlessly.
     */
    public void displayScores() {
        if (!prefs.getMatch().getStatus().equalsIgnoreCase("Cancelled")) {
            Logger.debug(TAG, "JoinedLeagueAfterFragment 5: ");
            if (AppConfig.scoreList != null && AppConfig.scoreList.size() > 0) {
                RecyclerView.LayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                llm.setAutoMeasureEnabled(false);
                recyclerOvers.setLayoutManager(llm);
                adapter = new ScorecardOversAdapter(context, AppConfig.scoreList, this, model);
                recyclerOvers.setAdapter(adapter);
                setContentVisible(true);
            } else {

                loadScores();
            }
        } else {
            setContentVisible(false);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_overs, container, false);
        setUpBaseView(view);
        return view;
    }

    /**
     * Logs the screen view on every resume, but displays scores only on the first resume while the
     * fragment is visible.
     */
    @Override
    public void onResume() {
        super.onResume();

        MyApp.logScreenView(OversFragment.class, "Completed Match Overs List",  context);

        if (isVisible()) {
            if (!isload) {
                isload = true;
                displayScores();
            }
        }
    }

}
