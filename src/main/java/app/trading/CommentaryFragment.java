/*
 * Shows a match's ball-by-ball commentary as one list of overs. On resume it reuses the static
 * AppConfig.scoreList cache when that is non-empty, and otherwise posts the match and user ids to
 * the score endpoint. A successful reply is parsed into ScoreModel innings, which replace the
 * cache and go to the host activity's listener. The innings are then rendered. Pull-to-refresh
 * always calls the server again.
 */
package app.trading;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.MatchModel;
import com.lannoza.model.ScoreModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapters.CommentaryAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.session.SessionManager;
import app.util.AppConfig;

/** The commentary tab of the full scorecard: every over of the match, the latest first, with its balls. */
public class CommentaryFragment extends Fragment {
    /**
     * Set by the one-argument constructor, then read again from the arguments in onAttach, so it
     * also works after the framework recreates the fragment with the empty constructor.
     */
    private MatchModel match;
    private CommentaryListener listener;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recycler;
    private View noDataLayout;

    public CommentaryFragment() {
    }

    public CommentaryFragment(MatchModel match) {
        this.match = match;
        Bundle args = new Bundle();
        // The Bundle copy is what onAttach reads, so the match survives fragment recreation.
        args.putSerializable("match", match);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        match = (MatchModel) requireArguments().getSerializable("match");
        // The listener is only set when the host activity implements CommentaryListener; otherwise
        // it stays null and loads skip the callback.
        if (context instanceof CommentaryListener) listener = (CommentaryListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commentary, container, false);
        swipeRefresh = view.findViewById(R.id.swipeCommentary);
        recycler = view.findViewById(R.id.recyclerCommentary);
        noDataLayout = view.findViewById(R.id.layNoData);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        swipeRefresh.setOnRefreshListener(this::loadCommentary);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty cache means no request is made here, so after the first load only
        // pull-to-refresh fetches fresh scores.
        if (AppConfig.scoreList.isEmpty()) loadCommentary();
        else showCommentary(AppConfig.scoreList);
    }

    private void loadCommentary() {
        JSONObject params = new JSONObject();
        try {
            params.put("match_id", match.getMatchId());
            params.put("user_id", new SessionManager(requireContext()).getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The flag is true for loads started from onResume and false during a pull-to-refresh,
        // when the swipe spinner is already showing.
        ApiResponseHandler.postJson(getContext(), !swipeRefresh.isRefreshing(), ApiManager.GET_SCORE, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int code) {
                swipeRefresh.setRefreshing(false);
                JSONObject data = response.optJSONObject("data");
                JSONArray innings = data == null ? null : data.optJSONArray("innings");
                // A false status, a missing "data" or a missing "innings" shows the empty state
                // and leaves AppConfig.scoreList untouched.
                if (!response.optBoolean("status") || innings == null) {
                    showCommentary(new ArrayList<>());
                    return;
                }
                ArrayList<ScoreModel> scores = new ArrayList<>();
                for (int i = 0; i < innings.length(); i++) {
                    // Each innings JSON object is turned back into text and parsed by Gson into a
                    // ScoreModel, in server order.
                    scores.add(new Gson().fromJson(innings.optJSONObject(i).toString(), ScoreModel.class));
                }
                // The cache is replaced before the listener and the render, so a later onResume
                // shows these same innings without a request.
                AppConfig.scoreList = scores;
                if (listener != null) listener.onCommentaryScoresReceived(scores);
                showCommentary(scores);
            }

            @Override
            public void onStatus(String status, int code) {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void showCommentary(List<ScoreModel> innings) {
        List<ScoreModel.Commentary> overs = new ArrayList<>();
        // Overs are concatenated innings by innings and then reversed. Innings A with overs A1, A2
        // and innings B with B1 give [A1, A2, B1], shown as [B1, A2, A1].
        for (ScoreModel score : innings) overs.addAll(score.getCommentaries());
        Collections.reverse(overs);
        recycler.setAdapter(new CommentaryAdapter(getContext(), overs, "commentary"));
        // Exactly one of the list and the no-data layout is visible, depending on whether any over
        // exists.
        recycler.setVisibility(overs.isEmpty() ? View.GONE : View.VISIBLE);
        noDataLayout.setVisibility(overs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Implemented by the host activity to receive each successfully loaded innings list.
     */
    public interface CommentaryListener {
        void onCommentaryScoresReceived(List<ScoreModel> scores);
    }
}
