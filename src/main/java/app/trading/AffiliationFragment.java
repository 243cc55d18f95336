/*
 * Once its view is ready, the screen posts the signed-in user's id to the affiliation details
 * endpoint. From the answer it fills a list of records, a total-commission line and an empty-state
 * view. The adapter starts empty and is refilled through updateAffiliations when the answer
 * arrives.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.AffiliationDetailModel;

import java.util.ArrayList;

import app.adapters.AffiliationAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The affiliate's earnings: contests joined by the users they referred, with the commission on each. */
public class AffiliationFragment extends BaseContentFragment {
    private AffiliationAdapter adapter;
    private TextView totalText;
    private View emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_affiliation, container, false);
        setUpBaseView(view);
        setupToolbar(view, "Affiliation", true);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        totalText = view.findViewById(R.id.aff_total_commission);
        emptyLayout = view.findViewById(R.id.nodata);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerAffiliation);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is attached before the request starts, so the list exists at once; the
        // response only replaces its contents.
        adapter = new AffiliationAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        loadDetails();
    }

    @Override
    public void initContent() {
    }

    private void loadDetails() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.AFFILIATION_DETAILS, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int requestCode) {
                ArrayList<AffiliationDetailModel> details = new ArrayList<>();
                JSONArray data = response.optJSONArray("data");
                // A missing data array counts as no records, so the list is cleared and the empty
                // view shows. An array of length 0 does the same.
                for (int i = 0; data != null && i < data.length(); i++) {
                    // Each record goes through its JSON text into the model via the fragment's
                    // Gson instance.
                    details.add(gson.fromJson(data.optJSONObject(i).toString(), AffiliationDetailModel.class));
                }
                adapter.updateAffiliations(details);
                // When total_commission is absent, the line ends in "0" after the currency string
                // resource.
                totalText.setText("Total commission: " + getString(R.string.rs) + response.optString("total_commission", "0"));
                emptyLayout.setVisibility(details.isEmpty() ? View.VISIBLE : View.GONE);
            }

            // The message is ignored here, so a failed request leaves the list, the total and the
            // empty view as they were.
            @Override
            public void onStatus(String status, int requestCode) {
            }
        });
    }
}
