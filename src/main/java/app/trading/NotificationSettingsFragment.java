/*
 * Fetches the user's notification preferences from the server, shows them as a list sorted by
 * order_no, and posts each toggle back to the server. loadUserSettings runs from onViewReady after
 * the views are bound. Its success handler stores the returned user, sorts the field definitions
 * and hands them, with the current values in nf_data, to SettingAdapter. The adapter's callback
 * builds a request with one key per topic, and updatePreferences sends it. When the save succeeds,
 * updatePreferences subscribes or unsubscribes the FCM topics named by those keys, so the device's
 * topics follow the saved preferences.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.UserModel;
import com.lannoza.session.MyApp;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import app.adapters.SettingAdapter;

import app.base.BaseContentFragment;

import app.util.AppUtils;
import app.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NotificationSettingsFragment extends BaseContentFragment {

    private ImageView backButton;
    private RecyclerView settingsList;
    private TextView titleText;

    private void loadUserSettings() {
        JSONObject params = new JSONObject();
        try {
            // If a put fails, the exception is only printed and the request is still sent with
            // whatever keys were set.
            params.put("user_id", prefs.getUser().getUserId());
            params.put("token_no", prefs.getUser().getTokenNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.NOTIFICATION_SETTINGS, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int position) {
                Logger.debug(TAG, "USER USER_DETAIL: " + response.toString());
                try {
                    // Nothing changes unless status is true; otherwise the list stays without an
                    // adapter, and onStatus ignores failures.
                    if (response.optBoolean("status")) {
                        JSONObject jsonObject = response.optJSONObject("data");
                        // The user stored here replaces the saved one, so the later
                        // prefs.getUser() call in the toggle callback reads this copy.
                        UserModel user = gson.fromJson(jsonObject.toString(), UserModel.class);
                        prefs.saveUser(user);

                        JSONObject nf_data = response.optJSONObject("nf_data");
                        JSONArray nf_data_filed = response.optJSONArray("nf_data_field");
                        List<JSONObject> list = new ArrayList<>();
                        // If nf_data_field is absent, optJSONArray returns null and length()
                        // throws; the outer catch prints it and no adapter is set.
                        for (int i = 0; i < nf_data_filed.length(); i++) {
                            list.add((JSONObject) nf_data_filed.get(i));
                        }
                        // Sort the list based on the 'order_no' attribute
                        Collections.sort(list, (o1, o2) -> {
                            String id1 = o1.optString("order_no");
                            String id2 = o2.optString("order_no");
                            // order_no is compared as an integer, so "9" sorts before "10", which
                            // a string comparison would not do. A missing or non-numeric order_no
                            // makes parseInt throw, and the outer catch then skips the list setup.
                            return Integer.compare(Integer.parseInt(id1), Integer.parseInt(id2));
                        });

                        // The callback gets the toggled field's definition and its new value s,
                        // and turns them into a partial update.
                        SettingAdapter settingAdapter = new SettingAdapter(context,list,nf_data, (jsonObject1, s) -> {
                            Logger.debug("resp",jsonObject1+"  "+s);
                            try {
                                JSONObject updateParams = new JSONObject();
                                updateParams.put("user_id", prefs.getUser().getUserId());
                                // A parent field with sub_type sets its own topic and every sub
                                // topic to the same value. For example, topic "a" with sub topics
                                // "b" and "c" and s "Yes" sends "a", "b" and "c" all set to "Yes",
                                // alongside user_id.
                                if(jsonObject1.has("sub_type")){
                                    JSONArray ja = jsonObject1.optJSONArray("sub_type");
                                    updateParams.put(jsonObject1.optString("topic"),s);
                                    if(ja!=null && ja.length()>0){
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jo = ja.getJSONObject(i);
                                            updateParams.put(jo.optString("topic"), s);
                                        }
                                    }
                                }else {
                                    updateParams.put(jsonObject1.optString("topic"), s);
                                }
                                updatePreferences(updateParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                        settingsList.setAdapter(settingAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(String msg, int status_code) {

            }
        });
    }

    private void onBackClicked(View view) {
        // A back click navigates only when MyApp.isNewSecond() is true; otherwise it does nothing.
        if (MyApp.isNewSecond()) {
            navigateCustom();
        }
    }

    /**
     * params holds user_id plus topic names mapped to their values, and each topic key doubles as
     * an FCM topic name.
     */
    private void updatePreferences(JSONObject params) {
        Logger.debug(TAG, "Param: : " + params.toString());
        ApiResponseHandler.postJson(context, false, ApiManager.UPDATE_NOTIFICATION_SETTINGS, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int position) {
                Logger.debug(TAG, "updateNFData: " + response.toString());
                try {
                    if (response.optBoolean("status")) {
                        // Keep the FCM topic subscriptions in line with the saved preferences
                        Iterator<String> keysIterator = params.keys();
                        while (keysIterator.hasNext()) {
                            String key = keysIterator.next(); // get key
                            // user_id travels in the same object but is not a topic, so it is
                            // skipped.
                            if (!key.equalsIgnoreCase("user_id")) {
                                // Only "Yes", in any letter case, subscribes; any other value,
                                // such as "No", unsubscribes.
                                if (params.getString(key).equalsIgnoreCase("Yes")) {
                                    FirebaseMessaging.getInstance().subscribeToTopic(key);
                                } else {
                                    FirebaseMessaging.getInstance().unsubscribeFromTopic(key);
                                }
                            }
                        }
                    } else {
                        // On a false status, the server message is shown and topic subscriptions
                        // are left unchanged.
                        AppUtils.showToast(context, response.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(String msg, int status_code) {

            }
        });
    }


    @Override
    public void initContent() {
        // backButton must already be bound by onViewReady, or this call throws a
        // NullPointerException.
        backButton.setOnClickListener(view -> onBackClicked(view));
    }

    @Override
    public void onViewReady(View view) {
        backButton = view.findViewById(R.id.toolbar_back);
        settingsList = view.findViewById(R.id.recyclerSetting);
        titleText = view.findViewById(R.id.toolbar_title);
        titleText.setText("Setting");
        // The vertical layout manager is attached before the adapter arrives from the network
        // response.
        settingsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        loadUserSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_setting_and_setting, container, false);
        setUpBaseView(view);
        setupToolbar(view, "My setting & Info", true);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is logged on every resume, not only on first creation.
        MyApp.logScreenView(NotificationSettingsFragment.class, "My Info and Setting", context);
    }
}
