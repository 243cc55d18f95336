/*
 * Shows the user's invite code from prefs with a share button, then loads referral levels from
 * REFERRAL_LEVELS. onViewReady binds the views, builds an empty ReferralAdapter and starts the
 * load itself, which leaves initContent empty. One response fills the adapter, the referred-users
 * count and the empty-state layout together.
 */
package app.trading;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.UserRefLevelModel;

import java.util.ArrayList;

import app.adapters.ReferralAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The user's invite code to share, how many users they referred, and the referral levels those users reached. */
public class ReferralFragment extends BaseContentFragment {
    private ReferralAdapter adapter;
    private TextView countText;
    private View emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_referral, container, false);
        setUpBaseView(view);
        setupToolbar(view, "Refer & Earn", true);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        ((TextView) view.findViewById(R.id.refer_code)).setText(prefs.getUser().getInviteCode());
        countText = view.findViewById(R.id.refer_count);
        emptyLayout = view.findViewById(R.id.nodata);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerReferral);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ReferralAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // Sends a plain-text ACTION_SEND through a chooser so the user picks the app. The invite
        // code is read from prefs at click time, not when the view was built.
        view.findViewById(R.id.refer_share).setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                        "Join me and use my invite code " + prefs.getUser().getInviteCode()), "Share")));
        // Called last, once countText, emptyLayout and the adapter are set, because the callback
        // writes to all three.
        loadLevels();
    }

    @Override
    public void initContent() {
    }

    private void loadLevels() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.REFERRAL_LEVELS, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int requestCode) {
                // Builds a fresh list for each response. A missing "data" array gives an empty
                // list, which shows the empty layout.
                ArrayList<UserRefLevelModel> levels = new ArrayList<>();
                JSONArray data = response.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    levels.add(gson.fromJson(data.optJSONObject(i).toString(), UserRefLevelModel.class));
                }
                adapter.updateItems(levels);
                // total_referral falls back to "0" when absent, giving "Referred users: 0".
                countText.setText("Referred users: " + response.optString("total_referral", "0"));
                emptyLayout.setVisibility(levels.isEmpty() ? View.VISIBLE : View.GONE);
            }

            // Transport errors leave all three views unchanged.
            @Override
            public void onStatus(String status, int requestCode) {
            }
        });
    }
}
