/*
 * Loads the user's matches of one sport from MY_MATCHES and shows them in a list, or a no-match
 * text. The sport id comes from the arguments set by withSport. Subclasses override matchType and
 * createAdapter, so one load path serves every match state. Each successful response installs a
 * new adapter instead of updating an old one.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.MatchModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.adapters.MatchAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;

/** My Matches, one sport: the user's matches that have not started; LiveFragment and CompletedFragment list the others. */
public class UpcomingFragment extends BaseContentFragment {
    private RecyclerView recyclerView;
    private TextView emptyText;

    public static UpcomingFragment newInstance(String sportsId) {
        return withSport(new UpcomingFragment(), sportsId);
    }

    /**
     * Stores the id under "sports_id", the key initContent reads. It is generic so subclass
     * factories such as LiveFragment.newInstance get their own type back.
     */
    static <T extends UpcomingFragment> T withSport(T fragment, String sportsId) {
        Bundle args = new Bundle();
        args.putString("sports_id", sportsId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sent as the request's "type"; LiveFragment, for example, returns "live" instead.
     */
    protected String matchType() {
        return "upcoming";
    }

    /**
     * Called once per successful load with the parsed list. The base version builds a MatchAdapter
     * with two true flags and this fragment.
     */
    protected RecyclerView.Adapter<?> createAdapter(List<MatchModel> matches) {
        return new MatchAdapter(context, matches, true, true, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_matches, container, false);
        setUpBaseView(view);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        recyclerView = view.findViewById(R.id.recyclerMatches);
        emptyText = view.findViewById(R.id.txtNoMatch);
        // No adapter is set yet; the list stays blank until the first response arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initContent() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("sport_id", getArguments().getString("sports_id"));
            params.put("type", matchType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, false, ApiManager.MY_MATCHES, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject result, int code) {
                // A false status changes nothing, so the list and the empty text keep their
                // current state.
                if (result.optBoolean("status")) {
                    List<MatchModel> matches = gson.fromJson(result.optJSONArray("data").toString(), new TypeToken<List<MatchModel>>() {
                    }.getType());
                    // A new adapter per response replaces the previous one as a whole.
                    recyclerView.setAdapter(createAdapter(matches));
                    emptyText.setVisibility(matches.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onStatus(String msg, int code) {
                // On a transport error the no-match text shows, even over a list loaded earlier.
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }
}
