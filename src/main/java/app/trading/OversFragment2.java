/*
 * Shows a match's over-by-over scorecard in a RecyclerView, reading innings from the shared static
 * AppConfig.scoreList. On each resume, displayScores builds the adapter if that list has entries;
 * otherwise it calls loadInnings. loadInnings posts the match and user ids to the scorecard
 * endpoint, refills the list, notifies the host through OversListener, then calls displayScores
 * again. Swipe-to-refresh empties the list and reloads it. A cancelled match skips loading and
 * shows the empty layout.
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

import app.adapters.ScorecardOversAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.session.SessionManager;
import app.util.AppConfig;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OversFragment2 extends Fragment {
    private MatchModel match;
    private String logTag = "FullScorecardActivity";
    private String selectedInnings = "0";
    private Context context;
    private Gson gson;
    private SessionManager session;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recycler;
    private LinearLayout noDataLayout;
    private ScorecardOversAdapter adapter;

    private OversListener listener;
    public boolean loaded = false;

    public OversFragment2() {
    }

    /**
     * Stores the match in the argument bundle so that a fragment recreated through the no-argument
     * constructor still finds it in onCreate.
     */
    public OversFragment2(MatchModel match) {
        this.match = match;
        Bundle args = new Bundle();
        args.putSerializable("match", match);
        setArguments(args);
    }
    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException if the fragment was built with the empty
        // constructor and no arguments were set.
        match = (MatchModel) requireArguments().getSerializable("match");
    }
    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_overs, container, false);
        // The views must be bound here, before onResume, because displayScores and loadInnings use
        // recycler, swipeRefresh and context.
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        MyApp.logScreenView(OversFragment2.class,"Overs",context);
        displayScores();

    }

    /**
     * Exactly one of the list or the no-data layout is visible after each call.
     */
    private void showContent(boolean show){
        if(show){
            recycler.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

        }else{
            recycler.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View view) {
        session = new SessionManager(getActivity());
        context = getActivity();
        gson = new Gson();

        recycler = view.findViewById(R.id.recyclerOvers);
        swipeRefresh = view.findViewById(R.id.swipeOver);
        noDataLayout = view.findViewById(R.id.layNoData);
        setupRefresh();
    }




    /* Load current innings data */
    public void loadInnings() {
        // Replaces the shared list object, so an adapter built earlier keeps the old list until
        // displayScores builds a new one.
        AppConfig.scoreList = new ArrayList<>();
        JSONObject params = new JSONObject();
        try {
            params.put("match_id", match.getMatchId());
            // Any JSONException is only printed, and the request is still sent with whatever
            // parameters were added.
            params.put("user_id", session.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(logTag, "onSuccessResult param: " + params.toString());
        // The second argument is false while the swipe spinner is already showing.
        ApiResponseHandler.postJson(context, !swipeRefresh.isRefreshing(), ApiManager.GET_SCORECARD, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int statusCode) {
                try {
                    swipeRefresh.setRefreshing(false);
                    Logger.debug(logTag, "onSuccessResult Score: " + response.toString());
                    // A false status, a missing data object, a missing innings key or an empty
                    // array each lead to the no-data layout, and the list stays empty.
                    if (response.optBoolean("status")){
                        JSONObject obj =response.optJSONObject("data");
                        if(obj != null){
                            if (obj.has("innings")){
                                JSONArray arr =obj.optJSONArray("innings");
                                if(arr != null && arr.length()>0) {
                                    // Clearing before the loop keeps a repeated response from
                                    // appending duplicate innings.
                                    AppConfig.scoreList.clear();
                                    for (int i = 0; i < arr.length(); i++) {
                                        ScoreModel model = gson.fromJson(arr.optJSONObject(i).toString(), ScoreModel.class);
                                        AppConfig.scoreList.add(model);
                                    }
                                    if (listener!=null)listener.onInningsLoaded(AppConfig.scoreList);
                                    // The list now has at least one entry, so displayScores builds
                                    // the adapter instead of calling loadInnings again. For
                                    // example, two innings give a list of size 2 and the adapter
                                    // is created directly.
                                    displayScores();
                                    showContent(true);
                                }else{
                                    showContent(false);
                                }
                            }else{
                                showContent(false);
                            }
                        }else{
                            showContent(false);
                        }
                    }else{
                        showContent(false);
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(String status, int statusCode) {
                // Stops only the spinner; which layout is visible stays as it was.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    public void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AppConfig.scoreList = new ArrayList<>();
                loadInnings();
            }
        });
    }


    public void displayScores() {
        // The status is compared without regard to case, so "cancelled" also matches.
        if(!match.getStatus().equalsIgnoreCase("Cancelled")){
            if (AppConfig.scoreList!= null && AppConfig.scoreList.size()>0){
                // A new layout manager and adapter are created on every call, so each resume
                // rebinds the list from scratch.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                layoutManager.setAutoMeasureEnabled(false);
                recycler.setLayoutManager(layoutManager);

                adapter = new ScorecardOversAdapter(context, AppConfig.scoreList, OversFragment2.this,match);
                recycler.setAdapter(adapter);
                showContent(true);
            }else{
                // An empty or null list starts a network load, and that load calls back into this
                // method once data arrives.
                loadInnings();
            }
        }else{
            showContent(false);
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // If the host does not implement OversListener, the ClassCastException is caught,
            // listener stays null, and the callback is skipped.
            listener = (OversFragment2.OversListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*CallBacks*/
    public interface OversListener {
        /**
         * Receives the shared AppConfig.scoreList itself after each successful load with at least
         * one innings.
         */
        void onInningsLoaded(List<ScoreModel> innings);
    }
}
