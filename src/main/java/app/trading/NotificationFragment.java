/*
 * Fetches the user's notifications from NOTIFICATION_LIST and hands them to a NotificationAdapter.
 * onViewReady attaches the adapter with an empty list so the screen can draw before data arrives.
 * initContent then posts the user id and, on a true status, passes the parsed list to the adapter.
 * A transport error appears as a toast; a false status leaves the list as it was.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.NotificationModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.adapters.NotificationAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppUtils;

/** The user's notifications, newest first, as the server keeps them. */
public class NotificationFragment extends BaseContentFragment {
    private NotificationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        setUpBaseView(view);
        setupToolbar(view, getString(R.string.home_notifications), true);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerNotifications);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Starts empty so the RecyclerView has an adapter to lay out; setNotifications supplies
        // the data later.
        adapter = new NotificationAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initContent() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.NOTIFICATION_LIST, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject result, int code) {
                if (result.optBoolean("status")) {
                    // The whole array is parsed in one call. The anonymous TypeToken subclass
                    // keeps the List<NotificationModel> element type that erasure would otherwise
                    // lose.
                    List<NotificationModel> list = gson.fromJson(result.optJSONArray("data").toString(), new TypeToken<List<NotificationModel>>() {
                    }.getType());
                    adapter.setNotifications(list);
                }
            }

            @Override
            public void onStatus(String msg, int code) {
                AppUtils.showToast(context, msg);
            }
        });
    }
}
