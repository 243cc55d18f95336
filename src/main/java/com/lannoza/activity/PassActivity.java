/*
 * Lists passes for the signed-in user under two tabs, pass and purchased, and lets the user view a
 * pass's details or buy it. Tab clicks and pull-to-refresh set the filter field and call
 * loadPasses with no or yes, which posts to the pass list endpoint and rebuilds the adapter from
 * the response. A buy action goes through confirmPurchase, which checks the summed stored balances
 * before asking for confirmation; purchasePass then posts the purchase and, on success, reloads
 * the current tab. The filter field and the isPurchased argument need to agree, since the response
 * is filtered by the field while the adapter receives the argument.
 */
package com.lannoza.activity;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.PassModel;
import com.lannoza.session.BaseActivity;
import com.lannoza.session.MyApp;

import adapters.PassAdapter;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;

    private TextView passTab, purchasedTab;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private PassAdapter adapter;

    /**
     * Replaced with a new list on each successful load; updateEmptyState reads its size to toggle
     * between the list and the empty view.
     */
    private List<PassModel> passes;
    /**
     * Either pass or purchased; it is read when a response arrives, so the filtering follows the
     * tab selected at that moment rather than the one selected when the request was sent.
     */
    private String filter = "pass";
    /**
     * A pass id to prompt for once it appears in the pass tab's results; it is cleared after the
     * prompt, and an empty value turns the lookup off.
     */
    private String pendingPassId = "";

    private void initViews() {

        backButton = findViewById(R.id.imgBack);
        passTab = findViewById(R.id.btnPass);
        purchasedTab = findViewById(R.id.btnPurchased);
        recyclerView = findViewById(R.id.recyclerList);
        emptyView = findViewById(R.id.layNoData);
        refreshLayout = findViewById(R.id.swipePass);
        passes = new ArrayList<>();
        purchasedTab.setTypeface(Typeface.DEFAULT);
        passTab.setTypeface(Typeface.DEFAULT_BOLD);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        purchasedTab.setOnClickListener(this::onPurchasedTabClicked);
        passTab.setOnClickListener(this::onPassTabClicked);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        backButton.setOnClickListener(view -> onBackClicked(view));

        // Starts on the pass tab, matching the bold typeface set above and the default filter of
        // pass.
        loadPasses("no");
    }

    private void onPurchasedTabClicked(View v) {
        filter = "purchased";
        passTab.setBackgroundResource(R.drawable.transparent_view);
        purchasedTab.setBackgroundResource(R.drawable.selected_white_tab);
        purchasedTab.setTypeface(Typeface.DEFAULT_BOLD);
        passTab.setTypeface(Typeface.DEFAULT);
        loadPasses("yes");
    }

    private void onPassTabClicked(View v) {
        filter = "pass";
        purchasedTab.setBackgroundResource(R.drawable.transparent_view);
        passTab.setBackgroundResource(R.drawable.selected_white_tab);
        purchasedTab.setTypeface(Typeface.DEFAULT);
        passTab.setTypeface(Typeface.DEFAULT_BOLD);
        loadPasses("no");
    }

    private void onRefresh() {
        // Maps the current filter back to the API flag, so a refresh reloads whichever tab is
        // selected.
        loadPasses(filter.equalsIgnoreCase("purchased") ? "yes" : "no");
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp.logScreenView(PassActivity.class, "Pass List", context);
    }

    /**
     * isPurchased is sent as is_pass_purchased and is also handed to the adapter. The loading
     * indicator flag is true only when the swipe spinner is not already running, so a
     * pull-to-refresh does not show both.
     */
    public void loadPasses(String isPurchased) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", prefs.getUser().getUserId());
            obj.put("is_pass_purchased", isPurchased);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(className, "getPassList: " + obj);
        ApiResponseHandler.postJson(context, !refreshLayout.isRefreshing(), ApiManager.PASS_LIST, obj, new ResponseListener() {
            @Override
            public void onItem(JSONObject res, int from) {
                Logger.debug("TAG", "getPassList: " + res.toString());

                // Stops the swipe spinner as soon as any response is delivered, before the status
                // check, so a status false reply still ends the refresh.
                if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);

                if (res.optBoolean("status")) {
                    JSONArray JArr = res.optJSONArray("data");
                    List<PassModel> tempPasses = new ArrayList<>();
                    passes = new ArrayList<PassModel>();

                    // Each entry is mapped with Gson. On the pass tab, only entries whose
                    // isPurchased is no are kept, e.g. three passes with one marked yes give two
                    // rows; the purchased tab keeps all of them.
                    for (int i = 0; i < JArr.length(); i++) {
                        JSONObject obj = JArr.optJSONObject(i);
                        PassModel model = gson.fromJson(obj.toString(), PassModel.class);
                        // A missing or empty total join spot is stored as "0".
                        if (TextUtils.isEmpty(model.getTotalJoinSpot()))
                            model.setTotal_join_spot("0");

                        // The pass tab lists only passes that are not purchased yet
                        if (filter.equalsIgnoreCase("pass")) {
                            if (model.getIsPurchased().equalsIgnoreCase("no"))
                                tempPasses.add(model);
                        } else {
                            tempPasses.add(model);
                        }
                    }
                    passes.addAll(tempPasses);
                    // Checked only on the pass tab; each matching pass opens the purchase prompt,
                    // and clearing the id stops it firing again on later loads.
                    if (!TextUtils.isEmpty(pendingPassId)) {
                        if (filter.equalsIgnoreCase("pass")) {
                            for (int i = 0; i < passes.size(); i++) {
                                if (pendingPassId.equalsIgnoreCase(passes.get(i).getPassId())) {
                                    confirmPurchase(passes.get(i));
                                    pendingPassId = "";
                                }
                            }
                        }
                    }
                    // A new adapter is built on each load instead of updating the old one, so the
                    // list is reset to the fresh data.
                    adapter = new PassAdapter(context, passes, new PassAdapter.PassActionListener() {
                        @Override
                        public void onPurchaseClick(PassModel model) {
                            confirmPurchase(model);
                        }

                        @Override
                        public void onDetailClick(PassModel model) {
                            showPassDetail(model);
                        }
                    }, isPurchased);
                    recyclerView.setAdapter(adapter);
                    updateEmptyState();
                }
            }

            @Override
            public void onStatus(String msg, int code) {

            }
        });
    }

    /**
     * An empty result hides the list and shows the no-data layout; any rows reverse that.
     */
    private void updateEmptyState() {
        if (passes.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showPassDetail(PassModel model) {
        View v = LayoutInflater.from(context).inflate(R.layout.pass_detail_dialog, null);
        BottomSheetDialog sheet = new BottomSheetDialog(context);
        sheet.setContentView(v);
        ((View) v.getParent()).setBackgroundResource(android.R.color.white);
        TextView textView = v.findViewById(R.id.txtDetail);
        ImageView imgClose = v.findViewById(R.id.imgClose);
        textView.setText(model.getDescription());
        imgClose.setOnClickListener(view1 -> dismissSheet(sheet, view1));
        sheet.show();
    }

    private static void dismissSheet(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    private void confirmPurchase(PassModel passModel) {
        // The amount string is parsed as a float and compared with the total balance; on a
        // shortfall only a toast is shown and no dialog opens.
        if (!hasSufficientFunds(Float.parseFloat(passModel.getAmount()))) {
            AppUtils.showToast(context, "Insufficient Fund.");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to purchase this pass?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                purchasePass(passModel);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Adds the deposit, bonus, winning and cashback balances, each parsed with parseFloatSafe. For
     * example, 10 + 5 + 3 + 2 = 20 covers a pass costing 20, since only a total strictly below the
     * amount fails, while a pass costing 25 returns false.
     */
    private Boolean hasSufficientFunds(float amount) {
        float depositAmount = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
        float winningAmount = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        float totalBalance = depositAmount + AppUtils.parseFloatSafe(prefs.getUser().getBonusBal())
                + winningAmount + AppUtils.parseFloatSafe(prefs.getUser().getCashbackBalance());

        return (totalBalance < amount) ? Boolean.FALSE : Boolean.TRUE;
    }

    private void purchasePass(PassModel passModel) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", prefs.getUser().getUserId());
            obj.put("pass_id", passModel.getPassId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(className, "getPassList: " + obj);
        // On success the current tab reloads, so a bought pass drops out of the pass tab's list;
        // on failure the server msg is shown and the list is left as it is.
        ApiResponseHandler.postJson(context, true, ApiManager.PURCHASE_PASS, obj, new ResponseListener() {
            @Override
            public void onItem(JSONObject res, int from) {
                Logger.debug("TAG", "getPassList: " + res.toString());
                if (res.optBoolean("status")) {
                    AppUtils.showSuccessSnackbar(context, res.optString("msg"));
                    loadPasses(filter.equalsIgnoreCase("purchased") ? "yes" : "no");
                } else {
                    AppUtils.showErrorSnackbar(context, res.optString("msg"));
                }
            }

            @Override
            public void onStatus(String msg, int code) {

            }
        });
    }

}
