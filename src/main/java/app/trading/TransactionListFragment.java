/*
 * Lists the user's transactions page by page under a row of filter tabs built from the server.
 * onViewReady resets the paging state and requests the filters. Drawing the tabs marks one as
 * selected, and that selected tab starts the first page for its id, which is sent as "trans_id".
 * Later pages load when the last row scrolls into view; a swipe restarts from offset 0, and
 * tapping a tab clears the list and restarts for that filter. Every path shares the offset,
 * hasMore, idle and requesting fields, and the response handlers reset them. Tapping a withdrawal
 * or join row opens the details screen.
 */
package app.trading;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lannoza.R;
import com.lannoza.activity.TransactionDetailsActivity;
import com.lannoza.activity.WithdrawListActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.model.TransactionFilterModel;
import com.lannoza.model.TransactionModel;
import com.lannoza.session.MyApp;

import app.adapters.TransactionAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TransactionListFragment extends BaseContentFragment {
    
    private RecyclerView transactionList;
    /**
     * Collects every page loaded for the current filter; each successful reply appends its rows
     * here.
     */
    private List<TransactionModel> transactions = new ArrayList<>();
    
    private ImageView backButton;
    private TextView withdrawHistoryButton;
    
    private TransactionAdapter transactionAdapter;
    /**
     * idle is false while a page or the filters are in flight and blocks scroll-triggered loads;
     * hasMore records whether the last page was full; requesting blocks swipe refresh and tab taps
     * until a reply arrives.
     */
    private boolean idle,hasMore,requesting=false;
    /**
     * offset is the number of rows already loaded for the current filter and the start of the next
     * request; pageLimit is set to 100 in onViewReady.
     */
    private int offset,pageLimit;
    
    private LinearLayoutManager layoutManager;
    private LinearLayout loadingView,emptyView,filterContainer;
    private SwipeRefreshLayout refreshLayout;
    
    private ArrayList<TransactionFilterModel> filters;
    
    /**
     * Id of the selected filter, sent with every page request; it stays empty until the filters
     * arrive.
     */
    private String lastTransactionId = "";
    
    /**
     * Wires listeners onto views found in onViewReady, so that method must have run first.
     */
    @Override
    public void initContent() {
        withdrawHistoryButton.setOnClickListener(this::openWithdrawList);
        backButton.setOnClickListener(this::goBack);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        transactionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last loaded row becomes visible and more pages are expected; with
                // 100 rows loaded, showing position 99 requests the next page.
                if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == (transactions.size() - 1) && hasMore) {
                    // onScrolled fires many times during one scroll, and idle stops a second
                    // request while one is running.
                    if(idle) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadTransactions();
                    }
                }
            }
        });
    }
    
    @Override
    public void onViewReady(View v) {
        // Every new view starts from the first page with room for more, using a page size of 100.
        offset=0;
        pageLimit=100;
        idle=true;
        hasMore=true;
        layoutManager = new LinearLayoutManager(context);
        transactionList = v.findViewById(R.id.transaction_full_list);
        loadingView = v.findViewById(R.id.scroll_loading);
        refreshLayout = v.findViewById(R.id.pull_transaction);
        backButton = v.findViewById(R.id.toolbar_back);
        withdrawHistoryButton = v.findViewById(R.id.btnWithdrawHistory);
        filterContainer = v.findViewById(R.id.layTabs);
        emptyView = v.findViewById(R.id.nodata);
        // Transactions are requested only once the filters arrive and renderFilters selects a tab.
        loadFilters();
    }
    
    private void openWithdrawList(View v){
        startActivity(new Intent(context, WithdrawListActivity.class));
    }
    
    private void goBack(View v){
        navigateCustom();
    }
    
    /**
     * Ignored while a request is running; the spinner is then stopped by that request's reply
     * through resetLoadingState.
     */
    private void onRefresh(){
        if(!requesting) {
            // The new empty list reaches an existing adapter only when the next successful reply
            // calls setTransactions.
            transactions                              = new ArrayList<>();
            offset                                    = 0;
            hasMore                                   = true;
            loadTransactions();
        }
    }
    
    /**
     * Ignored while a request is running, so quick taps cannot start overlapping loads for
     * different filters.
     */
    private void onFilterSelected(TransactionFilterModel model,TextView textView,View lineView,View layout){
        if(!requesting) {
            for (int i = 0; i < filterContainer.getChildCount(); i++) {
                // The cast expects every child of filterContainer to be a column LinearLayout
                // added by renderFilters.
                LinearLayout l = (LinearLayout) filterContainer.getChildAt(i);
                for (int j = 0; j < l.getChildCount(); j++) {
                    if (l.getChildAt(j) instanceof TextView) {
                        TextView v = (TextView) l.getChildAt(j);
                        v.setTextSize(14.0f);
                        v.setTypeface(null, Typeface.NORMAL);
                        v.setTextColor(context.getResources().getColor(R.color.light_gray_a9a9a9));
                    } else if (l.getChildAt(j) instanceof View) {
                        l.getChildAt(j).setVisibility(View.GONE);
                    }
                }
            }
            model.setSelected(true);
            filterContainer.invalidate();
            textView.setTextSize(16.0f);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(context.getResources().getColor(R.color.white));
            lineView.setVisibility(View.VISIBLE);
            // The tapped filter's id becomes the "trans_id" for this request and every later page.
            lastTransactionId = model.getId();
            // Clearing rows and resetting offset and hasMore makes the next request start at row 0
            // of the new filter.
            transactions.clear();
            if (transactionAdapter != null) transactionAdapter.notifyDataSetChanged();
            offset  = 0;
            idle    = true;
            hasMore = true;
            loadTransactions();
        }
    }
    
    /**
     * Both reply paths call this: it stops the swipe spinner, allows scroll loads again and hides
     * the footer, but leaves requesting to the callers.
     */
    private void resetLoadingState(){
        if(refreshLayout!=null && refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        idle = true;
        loadingView.setVisibility(View.GONE);
    }
    
    /**
     * requesting becomes true here and is cleared only at the end of onItem or in onStatus.
     */
    private void loadTransactions(){
        requesting=true;
        JSONObject param = new JSONObject();
        try {
            param.put("user_id", prefs.getUser().getUserId());
            param.put("offset", offset);
            param.put("limit", pageLimit);
            param.put("trans_id",lastTransactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("TAG", "onSuccessResult: "+param.toString());
        // Blocks the scroll trigger until resetLoadingState runs in a reply.
        idle = false;
        ApiResponseHandler.postJson(context, true, ApiManager.TRANSACTION_LIST, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject obj, int status) {
                Logger.debug("TAG", "onSuccessResult: "+obj);
                // Runs before the status check, so the footer and spinner are cleared even when
                // the reply reports failure.
                resetLoadingState();
                // A false status leaves the rows, offset and hasMore unchanged; only requesting is
                // cleared below.
                if(obj.optBoolean("status")){
                    // This local array shadows the RecyclerView field, which is therefore reached
                    // through TransactionListFragment.this in this handler.
                    JSONArray transactionList = obj.optJSONArray("data");
                    if(transactionList.length() > 0){
                        emptyView.setVisibility(View.GONE);
                        TransactionListFragment.this.transactionList.setVisibility(View.VISIBLE);
                        for(int i = 0; i< transactionList.length(); i++){
                            JSONObject jso = transactionList.optJSONObject(i);
                            TransactionModel tModel = gson.fromJson(jso.toString(), TransactionModel.class);
                            transactions.add(tModel);
                        }
                        // Once the first page has built the adapter, later pages hand it the whole
                        // accumulated list.
                        if(transactionAdapter != null){
                            transactionAdapter.setTransactions(transactions);
                        }else {
                            // withdrawals (except rejected ones) and contest joins open the details screen
                            transactionAdapter = new TransactionAdapter(context, transactions, transactionModel -> {
                                // Matching uses substrings: an id containing "WD" but not "WDRJ"
                                // opens details, so "WD123" opens, while "WDRJ45" opens only if
                                // its description contains "join" in any case; rows matching
                                // neither ignore the tap.
                                if (transactionModel.getTransactionId().contains("WD") && !transactionModel.getTransactionId().contains("WDRJ")) {
                                    TransactionListFragment.this.startActivity(new Intent(context, TransactionDetailsActivity.class).putExtra("transaction_model", transactionModel));
                                } else if (transactionModel.getDescription().toLowerCase().contains("join")) {
                                    TransactionListFragment.this.startActivity(new Intent(context, TransactionDetailsActivity.class).putExtra("transaction_model", transactionModel));
                                }
                                
                            });
                            // The layout manager and adapter are attached only once, when the
                            // first non-empty page arrives.
                            TransactionListFragment.this.transactionList.setLayoutManager(layoutManager);
                            TransactionListFragment.this.transactionList.setAdapter(transactionAdapter);
                        }
                        // A short page means the end: with a limit of 100, a page of 37 sets
                        // hasMore false and resets offset to 0, while a full page of 100 moves
                        // offset from 100 to 200.
                        if(transactionList.length() < pageLimit) {
                            hasMore = false;
                            offset  = 0;
                        }else {
                            offset += transactionList.length();
                            hasMore = true;
                        }
                    }else {
                        // An empty page stops paging but keeps the offset as it was.
                        hasMore = false;
                    }
                    // Visibility follows the accumulated list, so an empty later page still leaves
                    // earlier rows on screen.
                    if(transactions.size() > 0){
                        emptyView.setVisibility(View.GONE);
                        TransactionListFragment.this.transactionList.setVisibility(View.VISIBLE);
                    }else {
                        emptyView.setVisibility(View.VISIBLE);
                        TransactionListFragment.this.transactionList.setVisibility(View.GONE);
                    }
                }
                requesting = false;
            }
    
            @Override
            public void onStatus(String msg, int status) {
                resetLoadingState();
                requesting = false;
            }
        });
    }
    
    
    /**
     * Replaces the filter list; the reply marks its first filter as selected and makes that
     * filter's id the current one.
     */
    private void loadFilters(){
        filters = new ArrayList<>();
        JSONObject param = new JSONObject();
        try {
            param.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("TAG", "getFilterData Param: "+param.toString());
        // If the filter request fails, idle stays false and scroll loads never start, because only
        // resetLoadingState and renderFilters set it back.
        idle = false;
        ApiResponseHandler.postJson(context, true, ApiManager.TRANSACTION_FILTERS, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject obj, int status) {
                Logger.debug("TAG", "getFilterData: "+obj.toString());
                if(obj.optBoolean("status")){
                    JSONArray list = obj.optJSONArray("data");
                    for(int i=0;i<list.length();i++){
                        JSONObject so = list.optJSONObject(i);
                        TransactionFilterModel model = gson.fromJson(so.toString(),TransactionFilterModel.class);
                        model.setSelected(false);
                        if(i == 0){
                            model.setSelected(true);
                            lastTransactionId = model.getId();
                        }
                        filters.add(model);
                    }
                    // Drawing the tabs also starts the first transaction request, for the selected
                    // filter.
                    renderFilters();
                }
            }
    
            @Override
            public void onStatus(String msg, int status) {
            
            }
        });
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_transaction_list,container,false);
        setUpBaseView(v);
        return v;
    }
    
    /**
     * Builds one tab per filter; the selected tab loads its transactions.
     */
    private void renderFilters(){
        try {
            
            // The row is rebuilt from scratch on each call, so old tabs and their click listeners
            // are dropped.
            filterContainer.removeAllViews();
            for (int i = 0; i < filters.size(); i++) {
                TransactionFilterModel tmodel = filters.get(i);
                TextView tView = new TextView(context);
                // The underline is 8 pixels tall and spans the column; the 35-pixel side margins
                // below space the columns apart.
                LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
                // A weight of 1 on each column splits the row width equally among the tabs.
                LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                LinearLayout.LayoutParams tTableParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                tTableParams.setMargins(35, 0, 35, 0);
                LinearLayout table = new LinearLayout(context);
                View selView = new View(context);
                selView.setLayoutParams(viewParams);
                selView.setBackgroundColor(context.getResources().getColor(R.color.white));
                table.setOrientation(LinearLayout.VERTICAL);
                table.setLayoutParams(tTableParams);
                tView.setLayoutParams(tableParams);
                tView.setText(tmodel.getLabel());
                tView.setGravity(Gravity.CENTER);
                // While no filter id is set, the first tab reached becomes the selected one.
                if (TextUtils.isEmpty(lastTransactionId)) {
                    lastTransactionId = tmodel.getId();
                    tmodel.setSelected(true);
                }
                // Each selected tab resets paging and starts a page load for its id; loadFilters
                // selects only the first filter, so one load starts.
                if (tmodel.isSelected()) {
                    tView.setTextSize(16.0f);
                    tView.setTypeface(null, Typeface.BOLD);
                    tView.setTextColor(context.getResources().getColor(R.color.white));
                    selView.setVisibility(View.VISIBLE);
                    lastTransactionId = tmodel.getId();
                    transactions.clear();
                    offset = 0;
                    idle = true;
                    hasMore = true;
                    loadTransactions();
                } else {
                    tView.setTextSize(14.0f);
                    tView.setTypeface(null, Typeface.NORMAL);
                    tView.setTextColor(context.getResources().getColor(R.color.light_gray_a9a9a9));
                    selView.setVisibility(View.GONE);
                }
                // The tap handler receives this tab's model, its label and its underline, which
                // onFilterSelected restyles.
                tView.setOnClickListener(view -> onFilterSelected(tmodel, tView, selView, view));
                table.addView(tView);
                table.addView(selView);
                filterContainer.addView(table);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view on every resume; no data is reloaded here.
        MyApp.logScreenView(TransactionListFragment.class, "Transaction List", context);
    }
}
