/*
 * Lists the users the signed-in user follows, fetched page by page, with pull-to-refresh, more
 * loading on scroll, and unfollowing from a row. loadFollowing posts the current offset and page
 * size, appends the results to followList, and then updates or creates the adapter.
 * updateVisibility then switches between the list and an empty-state layout. Paging depends on
 * shared fields: canLoad blocks a new request while one is pending, hasMore stops scroll loads
 * after a short page, and offset advances by pageSize for each full page.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.FollowModel;
import com.lannoza.session.MyApp;

import app.adapters.FollowAdapter;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import java.util.ArrayList;

import app.base.BaseContentFragment;

import app.util.AppUtils;
import app.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingFragment extends BaseContentFragment {
    private View rootView;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;

    private ArrayList<FollowModel> followList;

    private FollowAdapter followAdapter;

    /**
     * Paging state shared by the scroll listener, the refresh handler and the response callbacks.
     * It is first set in onViewReady with a page size of 100.
     */
    int pageSize, offset;
    boolean hasMore, canLoad;


    public FollowingFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // onViewReady finds its views through rootView, so rootView has to be set before that
        // runs.
        rootView = inflater.inflate(R.layout.fragment_following, container, false);
        setUpBaseView(rootView);

        loadFollowing();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initContent() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts a new list from offset 0 with a page size of 10. The existing
                // adapter is then given the new list through updateItems.
                followList = new ArrayList<>();
                pageSize = 10;
                offset = 0;
                hasMore = true;
                canLoad = true;
                loadFollowing();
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
                // Loads the next page when the last visible row is the last item, more pages
                // remain, and no request is pending. The size check stops an empty list, where
                // both positions are -1, from triggering a load.
                if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == followList.size() - 1) {
                    if (hasMore) {
                        if (canLoad) {
                            if (followList.size() > 0) loadFollowing();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onViewReady(View view) {
        followList = new ArrayList<>();
        pageSize = 100;
        offset = 0;
        hasMore = true;
        canLoad = true;

        emptyLayout = rootView.findViewById(R.id.nodata);
        swipeRefresh = rootView.findViewById(R.id.swipe);
        recyclerView = rootView.findViewById(R.id.recyclerFollower);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    public void loadFollowing() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("offset", offset);
            params.put("limit", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // canLoad is cleared before posting and set back in both callbacks, so scroll events
        // during a request cannot start a second one.
        canLoad = false;
        // The progress indicator is shown unless the swipe spinner is already running, so a
        // pull-to-refresh does not show two indicators. It is also shown when swipeRefresh is not
        // bound yet.
        boolean displayProgress = false;
        if (swipeRefresh != null) {
            if (!swipeRefresh.isRefreshing()) {
                displayProgress = true;
            }
        } else {
            displayProgress = true;
        }
        ApiResponseHandler.postJson(context, displayProgress, ApiManager.FOLLOWING_LIST, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int requestCode) {
                swipeRefresh.setRefreshing(false);
                canLoad = true;
                Logger.debug(TAG, "onSuccessResult: 1" + response.toString());
                JSONArray jsonArray = response.optJSONArray("data");
                // A page shorter than pageSize is taken as the last one: hasMore turns false and
                // offset returns to 0. Example: with pageSize 100, a full page of 100 moves offset
                // from 0 to 100, while a page of 37 rows ends paging.
                if (jsonArray.length() < pageSize) {
                    hasMore = false;
                    offset = 0;
                } else {
                    offset = offset + pageSize;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject currencyObj = jsonArray.optJSONObject(i);
                    FollowModel followModel = gson.fromJson(currencyObj.toString(), FollowModel.class);
                    followList.add(followModel);
                }
                // The adapter is built once, on the first response, with the layout manager
                // attached at the same time. Later pages and refreshes only pass the list to
                // updateItems.
                if (followAdapter != null) {
                    followAdapter.updateItems(followList);
                } else {
                    followAdapter = new FollowAdapter(context, followList, 2, new FollowAdapter.FollowListener() {
                        @Override
                        public void onFollow(int position) {

                        }

                        @Override
                        public void onRemove(int position) {
                            // Removing a row goes through the unfollow request, and the row stays
                            // until the server confirms.
                            unfollow(position);
                        }
                    });
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(followAdapter);
                }
                updateVisibility();
            }

            @Override
            public void onStatus(String status, int requestCode) {
                // On failure the spinner stops and canLoad is restored, so a later scroll or
                // refresh can retry.
                swipeRefresh.setRefreshing(false);
                canLoad = true;
                AppUtils.showErrorSnackbar(context, status);
                updateVisibility();
            }
        });
    }

    private void updateVisibility() {
        if (followList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * position indexes followList as it stood when the row was tapped. The row is removed only
     * when the response status is true. The adapter is then redrawn, and the empty layout appears
     * if that was the last row.
     */
    private void unfollow(final int position) {
        JSONObject params = new JSONObject();
        try {
            params.put("follow_id", followList.get(position).getFollowId());
            params.put("action", "unfollow");
            params.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, params.toString());
        ApiResponseHandler.postJson(context, true, ApiManager.FOLLOW_USER_URL, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int requestCode) {
                Logger.debug("TAG", "onSuccessResult: removeRequest " + response.toString());
                if (response.optBoolean("status")) {
                    AppUtils.showSuccessSnackbar(context, response.optString("msg"));
                    followList.remove(position);
                    followAdapter.notifyDataSetChanged();
                } else {
                    AppUtils.showErrorSnackbar(context, response.optString("msg"));
                }
                updateVisibility();
            }

            @Override
            public void onStatus(String status, int requestCode) {
                updateVisibility();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApp.logScreenView(FollowingFragment.class, "Following", context);
    }

}
