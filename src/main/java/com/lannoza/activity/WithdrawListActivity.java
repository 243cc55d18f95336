/*
 * Loads the user's withdrawal requests once, when the screen is created, and lists them as
 * transaction rows. loadWithdrawals posts to WITHDRAW_STATUS, and its response handler refills the
 * shared withdrawals list, tells the adapter and toggles the no-data text. WithdrawAdapter reads
 * the same list by position, so the screen stays empty until the response arrives.
 */
package com.lannoza.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.WithdrawListModel;
import com.lannoza.session.BaseActivity;
import com.lannoza.session.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.util.AppUtils;

/** The user's withdrawal requests (the withdraw status list with no transaction id) and their states. */
public class WithdrawListActivity extends BaseActivity {
    /**
     * Owned by this activity and shared with WithdrawAdapter, which keeps no copy; change it only
     * together with a notify call.
     */
    private final List<WithdrawListModel> withdrawals = new ArrayList<>();
    private RecyclerView withdrawList;
    private TextView noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_list);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Withdraw History");
        findViewById(R.id.toolbar_back).setOnClickListener(v -> finish());
        withdrawList = findViewById(R.id.recyclerWithdraw);
        noDataText = findViewById(R.id.txtNoData);
        withdrawList.setLayoutManager(new LinearLayoutManager(context));
        // Attached before loading, so the list has an adapter to notify when the response comes.
        withdrawList.setAdapter(new WithdrawAdapter());
        loadWithdrawals();
    }

    private void loadWithdrawals() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("trans_id", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.WITHDRAW_STATUS, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int code) {
                // Cleared first, so a second response replaces the rows instead of adding to them.
                withdrawals.clear();
                JSONArray data = object.optJSONArray("data");
                // The status check sits in the loop condition: with status false or no data array,
                // no rows are added, and the empty list shows the no-data text.
                for (int i = 0; object.optBoolean("status") && data != null && i < data.length(); i++) {
                    // Each element is turned back into a string and parsed by gson into a
                    // WithdrawListModel.
                    withdrawals.add(gson.fromJson(data.optJSONObject(i).toString(), WithdrawListModel.class));
                }
                withdrawList.getAdapter().notifyDataSetChanged();
                noDataText.setVisibility(withdrawals.isEmpty() ? View.VISIBLE : View.GONE);
            }

            // On an error nothing changes, so the list and the no-data text keep their current
            // state.
            @Override
            public void onStatus(String error, int code) {
            }
        });
    }

    private class WithdrawAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; rows are
            // bound through itemView.findViewById.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_transaction, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The row title is always Withdraw request; the status goes in the description line
            // and the amount gets the rs prefix.
            WithdrawListModel item = withdrawals.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.tran_name)).setText("Withdraw request");
            ((TextView) row.findViewById(R.id.tran_time)).setText(AppUtils.formatDateWithMonth(item.getCreatedAt()));
            ((TextView) row.findViewById(R.id.tran_amount)).setText(getString(R.string.rs) + item.getRequestAmount());
            ((TextView) row.findViewById(R.id.tran_description)).setText(item.getStatus());
            ((TextView) row.findViewById(R.id.tran_id)).setText("Transaction Id: " + item.getTransactionId());
        }

        @Override
        public int getItemCount() {
            return withdrawals.size();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp.logScreenView(WithdrawListActivity.class, "Withdraw History", context);
    }
}
