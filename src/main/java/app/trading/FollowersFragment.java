/*
 * Lists the signed-in user's followers from the server, and swaps between that list and a
 * following screen through two tabs. The followers request is sent once the view is ready. Each
 * row's follow or remove tap goes through sendFollow. A failure shows the server message and
 * leaves the list as it was. On a true status, sendFollow runs the row's callback to change the
 * list, then redraws the list and the empty view. The following screen is a child fragment,
 * created only on the first selection of its tab.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.FollowModel;

import java.util.ArrayList;

import app.adapters.FollowAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user's followers (follow back, unfollow, remove), with a tab for the users they follow. */
public class FollowersFragment extends BaseContentFragment {
    /**
     * The adapter holds this same list, so changes made here show up after a notify.
     */
    private final ArrayList<FollowModel> followers = new ArrayList<>();
    private FollowAdapter followAdapter;
    private TabLayout tabLayout;
    private View followersLayout, followingContainer;
    private LinearLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_followers, container, false);
        setUpBaseView(view);
        setupToolbar(view, "Followers", true);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        followersLayout = view.findViewById(R.id.followers_layout);
        followingContainer = view.findViewById(R.id.following_container);
        emptyLayout = view.findViewById(R.id.nodata);
        tabLayout.addTab(tabLayout.newTab().setText("Followers"));
        tabLayout.addTab(tabLayout.newTab().setText("Following"));
        RecyclerView recyclerView = view.findViewById(R.id.recyclerFollower);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        followAdapter = new FollowAdapter(context, followers, 1, new FollowAdapter.FollowListener() {
            @Override
            public void onFollow(int position) {
                FollowModel item = followers.get(position);
                // A follow status of "no" means the user does not follow this person back, so the
                // tap follows; any other value unfollows. On success, the stored status is flipped
                // to match.
                boolean follow = item.getFollowStatus().equalsIgnoreCase("no");
                sendFollow(prefs.getUser().getUserId(), item.getFollowId(), follow ? "follow" : "unfollow",
                        () -> item.setFollowStatus(follow ? "yes" : "no"));
            }

            @Override
            public void onRemove(int position) {
                // The arguments are reversed here: the follower is sent as user_id and the
                // signed-in user as follow_id, so the follower stops following the user. On
                // success, the row at the tapped position is removed.
                sendFollow(followers.get(position).getFollowId(), prefs.getUser().getUserId(), "unfollow",
                        () -> followers.remove(position));
            }
        });
        recyclerView.setAdapter(followAdapter);
        loadFollowers();
    }

    @Override
    public void initContent() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                boolean following = tab.getPosition() == 1;
                // The child is created only when its container is empty, so later selections reuse
                // the same FollowingFragment instead of stacking new ones.
                if (following && getChildFragmentManager().findFragmentById(R.id.following_container) == null) {
                    getChildFragmentManager().beginTransaction().replace(R.id.following_container, new FollowingFragment()).commit();
                }
                // Exactly one of the two layouts is visible at a time.
                followingContainer.setVisibility(following ? View.VISIBLE : View.GONE);
                followersLayout.setVisibility(following ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void loadFollowers() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.FOLLOWER_LIST, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int requestCode) {
                JSONArray data = response.optJSONArray("data");
                // The list is cleared only once a response arrives. A status-only reply leaves the
                // previous followers shown.
                followers.clear();
                for (int i = 0; data != null && i < data.length(); i++) {
                    followers.add(gson.fromJson(data.optJSONObject(i).toString(), FollowModel.class));
                }
                followAdapter.notifyDataSetChanged();
                emptyLayout.setVisibility(followers.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onStatus(String status, int requestCode) {
            }
        });
    }

    /** user_id follows (or stops following) follow_id; on success the list is changed by done. */
    private void sendFollow(String userId, String followId, String action, Runnable done) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", userId);
            params.put("follow_id", followId);
            params.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.FOLLOW_USER_URL, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int requestCode) {
                // The callback runs before the notify, so the redraw and the empty check already
                // see the changed list.
                if (response.optBoolean("status")) {
                    AppUtils.showSuccessSnackbar(context, response.optString("msg"));
                    done.run();
                    followAdapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(followers.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    AppUtils.showErrorSnackbar(context, response.optString("msg"));
                }
            }

            @Override
            public void onStatus(String status, int requestCode) {
            }
        });
    }
}
