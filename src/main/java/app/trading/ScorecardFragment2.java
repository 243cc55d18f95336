/*
 * Shows a match scorecard as a list of innings, kept in the static AppConfig.scoreList that this
 * fragment resets, fills and renders. onAttach restores the match from the arguments and takes the
 * host as a ScoreListener if it implements one. onCreateView creates the session, Gson and view
 * references. onResume then calls showScores, which either renders the cached list or calls
 * loadScores when the list is empty. A successful load fills the list, notifies the listener and
 * calls showScores again. A swipe refresh empties the list and reloads it. Cancelled matches
 * always show the empty view.
 */
package app.trading;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.MatchModel;
import com.lannoza.model.ScoreModel;
import com.lannoza.session.MyApp;

import app.adapters.ScoreAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.util.AppConfig;
import app.util.Logger;

import app.session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ScorecardFragment2 extends Fragment {
    
    /**
     * Used only as the log tag.
     */
    private String tag = "FullScorecardActivity";
    private MatchModel match;
    private SessionManager session;
    private Context context;
    private Gson gson;
    private RecyclerView scoreList;
    private ScoreAdapter scoreAdapter;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    /**
     * Stays null when the host context does not implement ScoreListener.
     */
    private ScoreListener listener;
    
    public ScorecardFragment2(){
    }

    /**
     * The match is also stored in the arguments, because onAttach reads it from there and
     * overwrites this field.
     */
    public ScorecardFragment2(MatchModel match){
        this.match = match;
        Bundle args = new Bundle();
        args.putSerializable("match", match);
        setArguments(args);
    }
    
    /**
     * Keeps exactly one of the list and the empty view visible.
     */
    private void setListVisible(boolean visible){
        if (visible) {
            scoreList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            scoreList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_full_scorecard,container,false);
        initViews(v);
        return v;
    }
    
    /**
     * session, context and gson are first set here, so loadScores and showScores depend on
     * onCreateView having run.
     */
    private void initViews(View v) {
        session         = new SessionManager(getActivity());
        context         = getActivity();
        gson            = new Gson();
        scoreList       = v.findViewById(R.id.recyclerScore);
        refreshLayout   = v.findViewById(R.id.swipScore);
        emptyView       = v.findViewById(R.id.layNoData);
        setupRefresh();
    }
    
    public void loadScores(){
        // Replaces the shared static list, so any other reader of AppConfig.scoreList sees it
        // empty until this response arrives.
        AppConfig.scoreList = new ArrayList<>();
        JSONObject param = new JSONObject();
        try {
            param.put("match_id", match.getMatchId());
            param.put("user_id", session.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(tag, "onSuccessResult param: " +param.toString());
        // The progress indicator is shown only when the call did not come from a swipe, where the
        // refresh spinner is already showing.
        boolean showProgress = !refreshLayout.isRefreshing();
        ApiResponseHandler.postJsonSecure(context, showProgress, ApiManager.MATCH_SCORECARD, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject obj, int status) {
                try {
                    // The spinner is stopped before any parsing, whatever the outcome.
                    refreshLayout.setRefreshing(false);
                    Logger.debug(tag, "onSuccessResult Score: " + obj.toString());

                    if (obj.optBoolean("status")) {
                        JSONObject dataObject = obj.optJSONObject("data");
                        // The list is shown only when "data" holds a non-empty "innings" array;
                        // any other successful shape falls through to the empty view.
                        if (dataObject != null && dataObject.has("innings")) {
                            JSONArray innings = dataObject.optJSONArray("innings");
                            if (innings != null && innings.length() > 0) {
                                AppConfig.scoreList.clear();
                                for (int i = 0; i < innings.length(); i++) {
                                    JSONObject so = innings.optJSONObject(i);
                                    // A malformed entry throws JsonSyntaxException, which ends the
                                    // handler: entries parsed so far stay in the list and the
                                    // visibility is not changed.
                                    ScoreModel scoreModel = gson.fromJson(so.toString(), ScoreModel.class);
                                    AppConfig.scoreList.add(scoreModel);
                                }
                                if (listener != null) {
                                    // The listener receives the shared static list itself, not a
                                    // copy.
                                    listener.onScoresLoaded(AppConfig.scoreList);
                                }
                                // The list is non-empty here, so showScores renders it instead of
                                // reloading; the return skips the empty-view call below.
                                showScores();
                                setListVisible(true);
                                return;
                            }
                        }
                        setListVisible(false);
                    }
                    else {
                        setListVisible(false);
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(String msg, int status) {
                refreshLayout.setRefreshing(false);
            }
        });
    }
    
    private void setupRefresh(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AppConfig.scoreList = new ArrayList<>();
                loadScores();
            }
        });
    }
    
    /**
     * Cancelled matches get the empty view without any request. Otherwise a non-empty cached list
     * is rendered, and an empty one triggers loadScores. loadScores calls back here only after
     * adding items, so the two calls do not loop.
     */
    public void showScores(){
        if (match.getStatus().equalsIgnoreCase("Cancelled")) {
            setListVisible(false);
        }
        else {
            if (AppConfig.scoreList != null && AppConfig.scoreList.size() > 0) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                layoutManager.setAutoMeasureEnabled(false);
                scoreList.setLayoutManager(layoutManager);
                // A new adapter is built on each call, bound to the shared list and the match.
                scoreAdapter = new ScoreAdapter(context, AppConfig.scoreList, match);
                scoreList.setAdapter(scoreAdapter);
                setListVisible(true);
            }
            else {
                loadScores();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreateView and onResume, so match is set by the time loadScores and
        // showScores use it.
        match = (MatchModel) requireArguments().getSerializable("match");
        try {
            // A host that does not implement ScoreListener throws ClassCastException here. It is
            // caught, the listener stays null, and loadScores checks for that.
            this.listener = (ScoreListener) context;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApp.onScreenChanged(MyApp.ScreenRoute.SCORECARD);
        MyApp.logScreenView(ScorecardFragment2.class, "Full Score card", context);
        // Runs on every resume; once the list is filled, it is re-rendered from the cache without
        // a new request.
        showScores();
    }

    /**
     * Implemented by the host activity to receive the parsed innings after each successful load.
     */
    public interface ScoreListener {
        void onScoresLoaded(List<ScoreModel> scores);
    }
}
