/*
 * Shows a two-tab screen of query tickets and a bottom sheet for raising a new query. initViews
 * wires the toolbar, a ViewPager2 whose adapter shares the tabTitles list, and a TabLayoutMediator
 * that labels each tab from that same list. The plus button, or an isNewQuery intent extra, opens
 * the sheet. showCallBackSheet inflates it and fetches subjects into the spinner with getData; on
 * request, validateInput runs before submitCallBack posts the query with the optional transaction
 * id. Sheet views are kept in fields, so each newly opened sheet replaces the views that
 * validation and submission read.
 */
package com.lannoza.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.TransactionModel;
import com.lannoza.session.BaseActivity;
import com.lannoza.session.MyApp;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import java.util.ArrayList;

import app.trading.MyQueryFragment;

import app.util.Logger;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQueryActivity extends BaseActivity {

    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private TextView titleView;
    private ImageView backButton, infoButton;
    /**
     * Shared by reference with QueryPagerAdapter and the tab mediator, so its size decides the
     * page count and its entries give the tab labels and fragment titles.
     */
    private ArrayList<String> tabTitles = new ArrayList<>(0);

    LinearLayout callView;
    EditText messageInput;
    TextView requestButton;
    Spinner subjectSpinner;
    /**
     * Spinner entries from the last subjects response; getData always puts the prompt text at
     * index 0, and validateInput rejects that entry.
     */
    String[] subjects;
    /**
     * Set only when the launching intent carries a serialized transaction_model; submitCallBack
     * sends its id as trans_id, or an empty string when it is absent.
     */
    private TransactionModel transactionModel;


    private void initViews() {

        backButton = findViewById(R.id.toolbar_back);
        titleView = findViewById(R.id.toolbar_title);
        infoButton = findViewById(R.id.imgInfo);
        infoButton.setVisibility(View.VISIBLE);
        infoButton.setImageResource(R.drawable.ic_plus_white_round);
        titleView.setText("My Query");
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // The adapter stores this same list rather than a copy, so the two titles added next still
        // reach it, and the mediator attached afterwards sees an item count of two.
        viewPager.setAdapter(new QueryPagerAdapter(MyQueryActivity.this, tabTitles));

        tabTitles.add("Open Tickets");
        tabTitles.add("Close Tickets");

        // attach() builds one tab per adapter item and calls configureTab for each, so tab 0 reads
        // Open Tickets and tab 1 reads Close Tickets.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            configureTab(tab, position);
        }).attach();

        // With swiping turned off, pages change only through the tabs; an offscreen limit of one
        // keeps the neighbouring tab's fragment alive.
        viewPager.setUserInputEnabled(false);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);

        backButton.setOnClickListener(this::onBackClicked);
        infoButton.setOnClickListener(this::onInfoClicked);

        // A missing extra and an explicit false both skip this; true opens the raise-query sheet
        // straight away, as if the plus button had been tapped.
        if (getIntent().hasExtra("isNewQuery") && getIntent().getBooleanExtra("isNewQuery", false)) {
            infoButton.performClick();
        }

        if (getIntent().hasExtra("transaction_model")) {
            transactionModel = (TransactionModel) getIntent().getSerializableExtra("transaction_model");
        }
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(tabTitles.get(position));
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onInfoClicked(View v) {
        showCallBackSheet();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_query);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp.logScreenView(MyQueryActivity.class, "My Query", context);
    }

    /**
     * Builds a fresh MyQueryFragment for each page and passes that page's tab title under the
     * title key.
     */
    private class QueryPagerAdapter extends FragmentStateAdapter {

        ArrayList<String> titles = new ArrayList<>();

        public QueryPagerAdapter(@NonNull FragmentActivity fragmentActivity, ArrayList<String> arrayList) {
            super(fragmentActivity);
            this.titles = arrayList;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            MyQueryFragment f = new MyQueryFragment();
            Bundle b1 = new Bundle();
            b1.putString("title", titles.get(position));
            f.setArguments(b1);
            return f;
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }
    }

    /**
     * Each call inflates a new sheet, rebinds the callView, messageInput, subjectSpinner and
     * requestButton fields to it, then starts the subject request; the spinner stays empty until
     * that response arrives, and validateInput rejects a submit made before then.
     */
    private void showCallBackSheet() {
        BottomSheetDialog sheet = new BottomSheetDialog(context);
        sheet.setContentView(R.layout.fragment_call_back);
        callView = sheet.findViewById(R.id.call_view);
        messageInput = sheet.findViewById(R.id.call_msg);
        subjectSpinner = sheet.findViewById(R.id.call_sub);
        requestButton = sheet.findViewById(R.id.call_request);
        View view = sheet.findViewById(R.id.toolbar_back);
        TextView title = sheet.findViewById(R.id.toolbar_title);
        title.setText("Raise your query");
        view.setOnClickListener(mView -> dismissSheet(sheet, mView));
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission follows only a passing check; on failure the sheet stays open so the
                // user can correct the input.
                if (validateInput()) submitCallBack(sheet);
            }
        });
        getData();
        // Expansion runs in onShow, after the dialog is shown, so the design_bottom_sheet
        // container that expandSheet looks up is in place.
        sheet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                expandSheet(bottomSheetDialog);
            }
        });
        sheet.show();
    }

    private static void dismissSheet(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    // Stretches the sheet to the full screen height and opens it expanded
    private void expandSheet(BottomSheetDialog sheet) {
        FrameLayout bottomSheet = sheet.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
        // Full display height in pixels, e.g. 2340 on a 1080x2340 screen, so the expanded sheet
        // covers the whole screen.
        int height = getScreenHeight();
        if (params != null) {
            params.height = height;
        }
        bottomSheet.setLayoutParams(params);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Reads the default display's metrics through the window manager; context is cast to Activity,
     * so it must refer to an activity.
     */
    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private boolean validateInput() {
        // Both cases count as no subject: no selection at all, as when no subjects arrived, and
        // the prompt at index 0. The comparison is done in lowercase, so the prompt Select Call
        // Back Subject matches.
        if (subjectSpinner.getSelectedItem() == null || subjectSpinner.getSelectedItem().toString().toLowerCase().equals("select call back subject")) {
            AppUtils.showWarningSnackbar(context, "Please select subject");
            return false;
        } else if (messageInput.getText().toString().trim().length() == 0) {
            AppUtils.showWarningSnackbar(context, "Please write the description");
            return false;
        }
        return true;
    }

    private void getData() {
        // Posts an empty JSON body; on status true, the data array of subject strings becomes the
        // spinner list, while any other status and onStatus leave the spinner as it was.
        ApiResponseHandler.postJson(context, true, ApiManager.QUERY_SUBJECTS, new JSONObject(), new ResponseListener() {
            @Override
            public void onItem(JSONObject res, int from) {
                if (res.optBoolean("status")) {
                    Logger.debug(className, "onSuccessResult: " + res.toString());
                    JSONArray JArr = res.optJSONArray("data");

                    // First entry is the placeholder prompt
                    subjects = new String[JArr.length() + 1];
                    subjects[0] = "Select Call Back Subject";
                    try {
                        // Server entries shift up by one slot, e.g. a data array of [Trading,
                        // Wallet] gives [prompt, Trading, Wallet].
                        for (int i = 0; i < JArr.length(); i++) {
                            subjects[i + 1] = JArr.getString(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, subjects);
                    subjectSpinner.setAdapter(adapter);
                }
            }

            @Override
            public void onStatus(String msg, int code) {

            }
        });
    }

    /**
     * Builds the request from the current sheet fields; user_id comes from the stored user, and
     * trans_id is empty when the screen was not opened for a transaction.
     */
    private void submitCallBack(BottomSheetDialog sheet) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", prefs.getUser().getUserId());
            obj.put("subject", subjectSpinner.getSelectedItem().toString());
            obj.put("message", messageInput.getText().toString().trim());
            obj.put("trans_id", (transactionModel != null) ? transactionModel.getTransactionId() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("TAG", "getData Param: " + obj.toString());
        ApiResponseHandler.postJson(MyQueryActivity.this, true, ApiManager.RAISE_QUERY, obj, new ResponseListener() {
            @Override
            public void onItem(JSONObject res, int from) {
                Logger.debug("TAG", "getData: " + res.toString());
                // On status true, the server msg is shown and the sheet closes; otherwise the msg
                // is shown as an error and the sheet stays open for another try.
                if (res.optBoolean("status")) {
                    AppUtils.showSuccessSnackbar(context, res.optString("msg"));
                    sheet.dismiss();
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
