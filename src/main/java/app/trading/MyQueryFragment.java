/*
 * Lists the signed-in user's support queries in a paged RecyclerView, loading 100 at a time by
 * user id, offset and limit. The "title" argument picks which status is requested and is also
 * passed to the adapter. initViews sets the paging state and views, then fetches the first page.
 * Scrolling to the last row fetches the next page, and pull-to-refresh resets the offset and list
 * before fetching again. Each successful response appends to the shared list, advances the offset
 * and toggles the empty-state view.
 */
package app.trading;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.lannoza.R;
import com.lannoza.activity.ChatActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.model.MyQueryModel;
import com.lannoza.session.MyApp;

import app.adapters.QueryAdapter;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import java.util.ArrayList;

import app.session.SessionManager;

import app.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQueryFragment extends Fragment {

    private String title;
    /**
     * offset counts the rows already received and is sent as the start of the next page; limit is
     * the page size.
     */
    private int offset, limit;
    // hasMore: the last page was full; canLoad: no request is running
    private boolean hasMore, canLoad;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private LinearLayoutManager layoutManager;
    private ArrayList<MyQueryModel> queries;
    private SwipeRefreshLayout swipeRefresh;
    private QueryAdapter adapter;
    private SessionManager session;

    /**
     * Shows the "no data" layout instead of the list whenever the list is empty, including after a
     * response whose status is false.
     */
    private void updateEmptyView() {
        if (queries.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void fetchQueries() {
        JSONObject params = new JSONObject();
        String status;
        // Only a title equal to "Close Tickets", ignoring case, asks for "Completed" queries; any
        // other title asks for "Pending".
        if (title.equalsIgnoreCase("Close Tickets")) {
            status = "Completed";
        } else {
            status = "Pending";
        }
        try {
            params.put("user_id", session.getUser().getUserId());
            params.put("status", status);
            params.put("offset", offset);
            params.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("TAG", "getData Param: " + params.toString());
        // Cleared before the request so scroll events cannot start a second request for the same
        // offset; both callbacks set it back.
        canLoad = false;

        boolean showDialog;
        // During a pull-to-refresh the swipe spinner already shows progress, so the request dialog
        // is only asked for on the first load and on scroll paging.
        showDialog = !swipeRefresh.isRefreshing();


        ApiResponseHandler.postJson(getActivity(), showDialog, ApiManager.GET_MY_QUERIES, params, new ResponseListener() {
            @Override
            public void onStatus(String message, int statusCode) {
                // Reopens loading and stops the spinner but leaves the list, offset and hasMore as
                // they were, so the same page can be requested again.
                canLoad = true;
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onItem(JSONObject responseDecoded, int statusCode) {
                Logger.debug("TAG", "getData: " + responseDecoded.toString());
                canLoad = true;
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                if (responseDecoded.optBoolean("status")) {
                    JSONArray jsonArray = responseDecoded.optJSONArray("data");
                    // A short page ends paging: with limit 100, a page of 40 sets hasMore false,
                    // while a full page of 100 keeps it true and the next call may return none.
                    if (limit > jsonArray.length()) {
                        hasMore = false;
                    }
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MyQueryModel model = gson.fromJson(jsonArray.optJSONObject(i).toString(), MyQueryModel.class);
                        queries.add(model);
                    }
                    // The adapter is built once, on the first successful response, with the
                    // open-chat click handler; later pages, and the new list after a refresh, go
                    // through updateList.
                    if (adapter != null) {
                        adapter.updateList(queries);
                    } else {
                        adapter = new QueryAdapter(getActivity(), queries, title, item -> openChat(item));
                        recyclerView.setAdapter(adapter);
                    }
                    // Advances by the rows actually received, e.g. 0, then 100, then 140.
                    offset = offset + jsonArray.length();
                }
                updateEmptyView();
            }

            // Sends the tapped query to ChatActivity under the "query_model" extra key.
            private void openChat(MyQueryModel item) {
                Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                chatIntent.putExtra("query_model", item);
                startActivity(chatIntent);
            }
        });
    }

    public void initViews(View view) {
        // The fragment must be created with a "title" argument; it is read before any fetch
        // because fetchQueries branches on it.
        title = getArguments().getString("title");
        Logger.debug("resp", "title: " + title);
        offset = 0;
        limit = 100;
        canLoad = true;
        hasMore = true;
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerList);
        noDataLayout = (LinearLayout) view.findViewById(R.id.nodata);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        session = MyApp.getPrefs();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The list must exist before setListeners and fetchQueries, since the scroll check and the
        // response handler both use it.
        queries = new ArrayList<>();
        setListeners();

        fetchQueries();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_query, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApp.logScreenView(MyQueryFragment.class, "My Query", getActivity());
    }

    public void setListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new list is started and paging reset, so the refreshed first page replaces the
                // old rows instead of being appended to them.
                queries = new ArrayList<>();
                offset = 0;
                hasMore = true;
                fetchQueries();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last item is shown
                if (layoutManager != null) {
                    // Fires only when the last loaded row is visible; hasMore and canLoad then
                    // block requests after the final page or while one is running.
                    if (layoutManager.findLastVisibleItemPosition() == queries.size() - 1) {
                        if (hasMore && canLoad) {
                            fetchQueries();
                        }
                    }
                }
            }
        });
    }
}
