/*
 * Shows one wallet transaction that arrives in the launching Intent as a serialized
 * TransactionModel, and fills the header fields from it. For withdrawals it also fetches the live
 * settlement status from the server. onCreate inflates the layout and reads the model before
 * calling initViews, which reads the model for nearly every field. initViews then chooses one of
 * two cards by whether the transaction id contains "WD"; for withdrawals it calls
 * loadWithdrawStatus, whose response listener fills the withdrawal card. The help link opens a
 * chat screen prefilled to raise a ticket about this transaction.
 */
package com.lannoza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.TransactionModel;
import com.lannoza.model.UpdateModel;
import com.lannoza.model.WithdrawListModel;
import com.lannoza.session.BaseActivity;
import com.lannoza.session.MyApp;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import app.util.AppUtils;
import app.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses context, prefs and gson, which are not declared here and so come from BaseActivity.
 */
public class TransactionDetailsActivity extends BaseActivity {
    private ImageView toolbarBack;
    private TextView toolbarTitle;
    private TextView tranName, tranTime, tranAmount, tranDescription, helpText;
    private TextView transIdText;
    private CardView layMain, cardTwo;
    private Spinner callSubSpinner;
    
    /**
     * Set once in onCreate from the intent extra and must be non-null before initViews runs.
     */
    private TransactionModel transaction;
    private String emptyText = "";
    
    private TextView txtWithdrawReqAmt;//withdrawRequestAmount
    private TextView txtCreditAmt;//creditAmount
    private TextView txtAmtTds;//tdsDeductedAmount
    private TextView txtTds;//tdsAmount
    private TextView txtWithdrawCharge;//withdrawCharge
    private TextView txtTransactionId;//transactionIdValue
    private TextView txtCreateAt;//createdAt
    private TextView txtMsg;//messageText
    private TextView txtStatus;//statusText
    private TextView txtExSetDate;//expectedSettleDate
    private LinearLayout layExSetDate;//settleDateLayout
    
    private void initViews() {
        toolbarBack = findViewById(R.id.toolbar_back);
        toolbarTitle = findViewById(R.id.toolbar_title);
        tranName = findViewById(R.id.tran_name);
        tranTime = findViewById(R.id.tran_time);
        tranDescription = findViewById(R.id.tran_description);
        tranAmount = findViewById(R.id.tran_amount);
        helpText = findViewById(R.id.txtHelp);
        
        transIdText = findViewById(R.id.trans_id);
        callSubSpinner = findViewById(R.id.call_sub);
        
        // layMain holds the withdrawal card and cardTwo the card for all other transactions;
        // exactly one of them is made visible below.
        layMain = findViewById(R.id.layTwo);
        cardTwo = findViewById(R.id.layOne);
        
        // The toolbar shows the public transaction id with a leading "#", not the internal id sent
        // to the chat screen.
        toolbarTitle.setText("#" + transaction.getTransactionId());
        transIdText.setText("Transaction Id: " + transaction.getTransactionId());
        
        //for Withdraw
        txtWithdrawReqAmt = findViewById(R.id.txtWithdrawReqAmt);
        txtCreditAmt = findViewById(R.id.txtCreditAmt);
        txtAmtTds = findViewById(R.id.txtAmtTds);
        txtTds = findViewById(R.id.txtTds);
        txtWithdrawCharge = findViewById(R.id.txtWithdrawCharge);
        txtTransactionId = findViewById(R.id.txtTransactionId);
        txtCreateAt = findViewById(R.id.txtCreateAt);
        txtMsg = findViewById(R.id.txtMsg);
        txtStatus = findViewById(R.id.txtStatus);
        txtExSetDate = findViewById(R.id.txtExSetDate);
        layExSetDate = findViewById(R.id.layExSetDate);
        
        NumberFormat amountFormat = AppUtils.createDecimalFormat("00.00");
        // The server timestamp is parsed with the first pattern and shown with the second. If
        // parsing fails, tranTime keeps whatever text the layout gives it.
        DateFormat fromDF = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat toDF = MyApp.newDateFormat("dd MMM yyyy hh:mm a");
        
        try {
            String format = toDF.format(fromDF.parse(transaction.getCreatedAt()));
            tranTime.setText(format);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        // The match is exact and case-sensitive, so any type other than "Debit" or "Credit" leaves
        // the layout's default colour.
        if (transaction.getType().equals("Debit")) {
            tranAmount.setTextColor(context.getResources().getColor(R.color.red));
        } else if (transaction.getType().equals("Credit")) {
            tranAmount.setTextColor(context.getResources().getColor(R.color.green));
        }
        tranName.setText(transaction.getName());
        tranDescription.setText(transaction.getDescription());
        // The amount string is parsed with parseFloatSafe, formatted with the "00.00" pattern, and
        // prefixed with the currency symbol resource.
        tranAmount.setText(context.getResources().getString(R.string.rs) + amountFormat.format(AppUtils.parseFloatSafe(transaction.getAmount())));
        
        helpText.setOnClickListener(this::openSupportChat);
        
        toolbarBack.setOnClickListener(this::onBackClick);
        
        // The check is case-sensitive and matches "WD" anywhere in the id. The withdrawal card
        // stays at its layout defaults until the status request answers.
        if (transaction.getTransactionId().contains("WD")) {
            //for Withdraw
            layMain.setVisibility(View.VISIBLE);
            cardTwo.setVisibility(View.GONE);
            loadWithdrawStatus();
        } else {
            layMain.setVisibility(View.GONE);
            cardTwo.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The ticket is tied to the internal id through "trans_id", while the prefilled message quotes
     * the visible transaction id. Topic "0" and isCreateTickets true ask ChatActivity to start a
     * new ticket.
     */
    private void openSupportChat(View view) {
        startActivity(new Intent(context, ChatActivity.class)
                .putExtra("topic_id", "0")
                .putExtra("topic_name", transaction.getName())
                .putExtra("trans_id", transaction.getId())
                .putExtra("msg", "I have found issue in this transaction." + "\n\nTransaction Id - " + transaction.getTransactionId())
                .putExtra("isCreateTickets", true));
    }
    
    private void onBackClick(View view) {
        finish();
    }
    
    /*display withdraw status detail*/
    private void loadWithdrawStatus() {
        // The request body carries the logged-in user's id and this transaction's public id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", prefs.getUser().getUserId());
            jsonObject.put("trans_id", transaction.getTransactionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("TAG", "getWithdrawStatus Param: " + jsonObject.toString());
        
        // Only onItem acts on the reply; onStatus ignores status callbacks.
        ApiResponseHandler.postJson(this, true, ApiManager.WITHDRAW_STATUS, jsonObject, new ResponseListener() {
            @Override
            public void onStatus(String url, int code) {
            
            }
            
            @Override
            public void onItem(JSONObject object, int code) {
                Logger.debug("TAG", "getWithdrawStatus: " + object.toString());
                // A false or missing "status" shows the server's "msg" text in an error snackbar.
                // A true status with a missing or empty "data" array changes nothing.
                if (object.optBoolean("status")) {
                    JSONArray jsonArray = object.optJSONArray("data");
                    if (jsonArray != null) {
                        if (jsonArray.length() > 0) {
                            // Only the first element of "data" is read; any further records are
                            // ignored.
                            WithdrawListModel withdrawListModel = gson.fromJson(jsonArray.optJSONObject(0).toString(), WithdrawListModel.class);
                            String rs = context.getResources().getString(R.string.rs);
                            txtWithdrawCharge.setText(rs + withdrawListModel.getWithdrawCharge());
                            txtWithdrawReqAmt.setText(rs + withdrawListModel.getRequestAmount());
                            txtCreditAmt.setText(rs + withdrawListModel.getCreditAmount());
                            txtAmtTds.setText(rs + withdrawListModel.getAmountTds());
                            txtTds.setText(rs + withdrawListModel.getTds());
                            txtTransactionId.setText("#" + withdrawListModel.getTransactionId());
                            txtCreateAt.setText(AppUtils.formatDateWithMonth(withdrawListModel.getCreatedAt()));
                            // The settlement date row is hidden by default. It is shown again only
                            // for a pending withdrawal whose cached expected date is non-empty.
                            layExSetDate.setVisibility(View.GONE);
                            // An empty or null server message hides the message line, so no blank
                            // row appears.
                            if (TextUtils.isEmpty(withdrawListModel.getMessage())) {
                                txtMsg.setVisibility(View.GONE);
                            } else {
                                txtMsg.setVisibility(View.VISIBLE);
                                txtMsg.setText(withdrawListModel.getMessage());
                            }
                            // Status is matched without regard to case. Only pending, success and
                            // reject restyle the badge; any other value leaves it as the layout
                            // defines it.
                            if (withdrawListModel.getStatus().equalsIgnoreCase("pending")) {
                                //status
                                txtStatus.setBackgroundResource(R.drawable.opinion_blue);
                                txtStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                txtStatus.setText("In-Process");
                                //expected settlement
                                UpdateModel updateModel = MyApp.getPrefs().getUpdateModel();
                                if (!TextUtils.isEmpty(updateModel.getExpectedSettleDate())) {
                                    layExSetDate.setVisibility(View.VISIBLE);
                                    // The cached date string is converted between the two given
                                    // patterns before it is displayed.
                                    txtExSetDate.setText(AppUtils.reformatDateWithPatterns(updateModel.getExpectedSettleDate(), "MMM dd, yyyy hh:mm a", "yyyy-MM-dd HH:mm:ss"));
                                }
                            } else if (withdrawListModel.getStatus().equalsIgnoreCase("success")) {
                                //status
                                txtStatus.setBackgroundResource(R.drawable.opinio_yes);
                                txtStatus.setTextColor(context.getResources().getColor(R.color.darkGreen));
                                txtStatus.setText("Success");
                                // On success a fixed confirmation replaces any message the server
                                // sent.
                                txtMsg.setVisibility(View.VISIBLE);
                                txtMsg.setText("Your withdrawal has been processed successfully.");
                            } else if (withdrawListModel.getStatus().equalsIgnoreCase("reject")) {
                                //status
                                txtStatus.setBackgroundResource(R.drawable.opinio_no);
                                txtStatus.setTextColor(context.getResources().getColor(R.color.red));
                                // A rejected withdrawal shows "Failed" and keeps the server's
                                // message, if there is one, as the reason.
                                txtStatus.setText("Failed");
                            }
                        }
                    }
                } else {
                    AppUtils.showErrorSnackbar(context, object.optString("msg"));
                }
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_details);
        // The key must match the one the launching screen used. The extra is read before initViews
        // because initViews dereferences transaction straight away.
        transaction = (TransactionModel) getIntent().getSerializableExtra("transaction_model");
        initViews();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning from the chat screen records another view.
        MyApp.logScreenView(TransactionDetailsActivity.class, "Transaction Details", context);
    }
}
