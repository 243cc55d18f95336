/*
 * Lists the user's joined events for one contest, fetched from JOINED_EVENTS and drawn by a
 * ConfirmTradeAdapter over one shared list. The contest id travels in the fragment arguments.
 * onCreateView builds the list and starts the first load, and setTabType reloads with a new tab
 * value. isLive decides both the adapter mode and the status sent ("live" or "closed"), so a
 * subclass overriding it gets settled trades from the same code.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.EventModel;
import com.lannoza.session.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.adapters.ConfirmTradeAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;

/** The trading screen's "Live Events" page: the user's open trades of the current tab (trading or trade board). */
public class LiveEventFragment extends Fragment {
    /**
     * Handed to the adapter once. Each load clears and refills this same object, so the adapter
     * always sees the current rows.
     */
    private final ArrayList<EventModel> events = new ArrayList<>();
    private ConfirmTradeAdapter adapter;
    private TextView noData;
    /**
     * Static, so a value set through one instance is sent by the next load of every instance.
     */
    private static String tabType = "1"; // the trading screen's tab, the same for both pages

    public static LiveEventFragment newInstance(String contestId) {
        return withContest(new LiveEventFragment(), contestId);
    }

    /**
     * Stores the id under "contest_id", the key onCreateView and setTabType read back. It is
     * generic so a subclass factory gets its own type back.
     */
    static <T extends Fragment> T withContest(T fragment, String contestId) {
        Bundle args = new Bundle();
        args.putString("contest_id", contestId);
        fragment.setArguments(args);
        return fragment;
    }

    /** True for open trades, false for settled ones. */
    protected boolean isLive() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_list, container, false);
        RecyclerView recycler = view.findViewById(R.id.recyclerEvents);
        noData = view.findViewById(R.id.txtNoData);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ConfirmTradeAdapter(getContext(), events, null, isLive());
        recycler.setAdapter(adapter);
        // The load starts only after the adapter and noData exist, because the response callback
        // writes to both.
        loadEvents(requireArguments().getString("contest_id"));
        return view;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
        // Before onCreateView has run, the adapter is null, so only the tab value is stored and
        // the first load sends it.
        if (adapter != null) loadEvents(requireArguments().getString("contest_id"));
    }

    public void loadEvents(String contestId) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", MyApp.getPrefs().getUser().getUserId());
            params.put("comp_id", "1");
            params.put("contest_id", contestId);
            params.put("tab_type", tabType);
            // A subclass returning false from isLive asks for "closed" events here.
            params.put("status", isLive() ? "live" : "closed");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJsonPlain(getContext(), false, ApiManager.JOINED_EVENTS, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int code) {
                // Clearing first makes each response a full replacement. A missing "data" array
                // leaves the list empty and shows the no-data text.
                events.clear();
                JSONArray data = response.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    // Each array element is turned back into a string and parsed by Gson into an
                    // EventModel.
                    events.add(new Gson().fromJson(data.optJSONObject(i).toString(), EventModel.class));
                }
                adapter.notifyDataSetChanged();
                noData.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onStatus(String status, int code) {
            }
        });
    }
}
