/*
 * Shows the wallet screen: balances and a verification badge are drawn from the user stored in
 * prefs, and taps are routed to deposit, withdraw, verification, referral, statement and history
 * screens. onCreateView inflates the layout, onViewReady binds views and sets the badge, and
 * initContent attaches listeners to those views, so initContent must run after onViewReady.
 * Pull-to-refresh posts USER_DETAIL, saves the returned user with a computed total, then redraws;
 * onResume redraws from the stored user alone. Depositing without a stored email first opens a
 * bottom sheet that posts UPDATE_BASIC_DETAILS and then opens AddDepositFragment.
 */
package app.trading;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannoza.R;
import com.lannoza.activity.AddDepositActivity;
import com.lannoza.activity.HelpDeskActivity;
import com.lannoza.activity.HomeActivity;
import com.lannoza.activity.InstantKycActivity;
import com.lannoza.activity.UpdateKYCActivity;
import com.lannoza.activity.WithdrawListActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.fragment.AddDepositFragment;
import com.lannoza.model.TransactionModel;
import com.lannoza.model.UserModel;
import com.lannoza.session.MyApp;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.base.BaseContentFragment;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.Logger;
import app.util.ViewStyler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited context, prefs, gson and TAG; context is cast to FragmentActivity and
 * HomeActivity for navigation, so the host must be a HomeActivity.
 */
public class WalletFragment extends BaseContentFragment {

    private ImageView menuIcon;
    private ImageView badgeImage;
    private LinearLayout bonusCard;
    int page, pageSize;
    boolean isLoading, isLastPage;
    List<TransactionModel> transactions;
    SwipeRefreshLayout refreshLayout;
    LinearLayout depositBtn, borrowedBtn, rewardsBtn, donationBtn, helpDeskLayout;
    LinearLayout viewMoreLayout, statementRequestLayout, updateKycLayout, sendMoneyLayout, winningBtn, referralLayout, affiliationLayout, withdrawHistoryBtn;
    TextView totalBalanceText, depositText, winningAmountText, borrowedText, coinsText, donationText, bonusText, savedText;
    TextView winLabelText, depositLabelText, winningBtnText, winningInfoText, responsibleText;
    /**
     * Amounts parsed from the stored user; both updateBalanceViews and updateWalletUi overwrite
     * all of them on every run, so they hold only the values of the last redraw.
     */
    float totalAmount = 0, depositAmount = 0, winningAmount = 0, borrowedAmount = 0, bonusAmount = 0, donationAmount = 0, savedAmount = 0;
    /**
     * calendar and datePickerDialog are recreated by each showEmailDialog call and read by
     * onDateSet and showDatePicker, so those two depend on a dialog having been built first.
     */
    private Calendar calendar;
    private DatePickerDialog datePickerDialog;
    private Spinner  stateSpinner;
    private String pendingValue = "";

    /**
     * Reads prefs.getUser() and its two status strings with no null check, so a stored user with
     * non-null statuses must exist when the view is ready.
     */
    @Override
    public void onViewReady(View view) {
        page = 0;
        pageSize = 5;
        isLoading = false;
        isLastPage = false;
        transactions = new ArrayList<>();

        menuIcon = view.findViewById(R.id.toolbar_menu);
        totalBalanceText = view.findViewById(R.id.total_balance);
        depositBtn = view.findViewById(R.id.user_bal_deposit_btn);
        winningBtn = view.findViewById(R.id.user_bal_winning_btn);
        borrowedBtn = view.findViewById(R.id.user_bal_borrowed_btn);
        rewardsBtn = view.findViewById(R.id.user_bal_rewards_btn);
        donationBtn = view.findViewById(R.id.user_bal_donation_btn);
        depositText = view.findViewById(R.id.user_bal_deposit);
        // Selecting a TextView is what lets a marquee ellipsize setting scroll a long amount;
        // without a marquee setting it changes nothing visible.
        depositText.setSelected(true);
        winningAmountText = view.findViewById(R.id.user_bal_winning);
        winningAmountText.setSelected(true);
        borrowedText = view.findViewById(R.id.user_bal_borrowed);
        borrowedText.setSelected(true);
        coinsText = view.findViewById(R.id.user_bal_coins);
        donationText = view.findViewById(R.id.user_bal_donation);
        viewMoreLayout = view.findViewById(R.id.transaction_view_more);
        winLabelText = view.findViewById(R.id.txtLblWin);
        updateKycLayout = view.findViewById(R.id.update_kyc);
        statementRequestLayout = view.findViewById(R.id.statement_request);
        // Hidden here, so the statement listener set in initContent cannot be reached by a tap
        // while the row stays hidden.
        statementRequestLayout.setVisibility(View.GONE);
        sendMoneyLayout = view.findViewById(R.id.send_money);
        referralLayout = view.findViewById(R.id.my_referral);
        winningBtnText = view.findViewById(R.id.winnig_btn);
        winningInfoText = view.findViewById(R.id.winning_text);
        refreshLayout = view.findViewById(R.id.wallet_refresh);
        depositLabelText = view.findViewById(R.id.txtLblDeposit);
        responsibleText = view.findViewById(R.id.txtResponsible);

        bonusText = view.findViewById(R.id.user_bal_bonus);
        bonusText.setSelected(true);
        withdrawHistoryBtn = view.findViewById(R.id.btnWithdrawHistory);
        affiliationLayout = view.findViewById(R.id.layAffiliation);
        bonusCard = view.findViewById(R.id.cardBonus);
        savedText = view.findViewById(R.id.txtSaved);
        badgeImage = view.findViewById(R.id.imgBadge);
        helpDeskLayout = view.findViewById(R.id.helpDesk);

        ImageView imgRealCash = view.findViewById(R.id.imgRealCash);
        ImageView imgDeposit = view.findViewById(R.id.imgDeposit);
        ImageView imgWinning = view.findViewById(R.id.imgWinning);
        // Tinted rounded backgrounds with corner radius 20 for the three balance icons.
        ViewStyler.setRoundedBackground(imgRealCash, 20, Color.parseColor("#DFF7E7"));
        ViewStyler.setRoundedBackground(imgDeposit, 20, context.getResources().getColor(R.color.blue_trans));
        ViewStyler.setRoundedBackground(imgWinning, 20, Color.parseColor("#36EAD410"));

        ViewStyler.applyBorderBackground(savedText, 2, context.getResources().getColor(R.color.white), 8);

        // The badge opens verification even when already verified; AppConfig.useInstantKyc true
        // picks InstantKycActivity, otherwise UpdateKYCActivity, the same choice used by the other
        // verification entry points.
        badgeImage.setOnClickListener(v -> {
            if (MyApp.isNewSecond()) {
                startActivity(AppConfig.useInstantKyc ? new Intent(context, InstantKycActivity.class) :
                        new Intent(context, UpdateKYCActivity.class));
            }
        });
        responsibleText.setVisibility(View.GONE);
        // Badge rule: green only when both statuses lowercase to "approve", red when either
        // lowercases to "reject", orange otherwise. Example: "Approve" and "Pending" gives orange,
        // "Approve" and "REJECT" gives red, so a rejection outranks a single approval.
        if (prefs.getUser().getPanStatus().toLowerCase().equals("approve")
                && prefs.getUser().getAadhaarStatus().toLowerCase().equals("approve")) {
            badgeImage.setImageResource(R.drawable.ic_verified_green);
        } else if (prefs.getUser().getPanStatus().toLowerCase().equals("reject")
                || prefs.getUser().getAadhaarStatus().toLowerCase().equals("reject")) {
            badgeImage.setImageResource(R.drawable.ic_verified_red);
        } else {
            badgeImage.setImageResource(R.drawable.ic_verified_orange);
        }

        // TextUtils.isEmpty also covers null, so a missing affiliation value hides the row; any
        // casing of "yes" shows it.
        if (!TextUtils.isEmpty(prefs.getUser().getAffiliation()) && prefs.getUser().getAffiliation().equalsIgnoreCase("yes")) {
            affiliationLayout.setVisibility(View.VISIBLE);
        } else {
            affiliationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates with attachToRoot false because the fragment manager attaches the returned view;
     * setUpBaseView is handed the root before it is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.fragment_wallet, container, false);
        setUpBaseView(vw);
        return vw;
    }

    /**
     * Every listener below except affiliation and refresh is gated by MyApp.isNewSecond(); send
     * money is gated indirectly because it forwards to the winning button.
     */
    @Override
    public void initContent() {

        // The numbers passed to getTabTag pick the tag for each added fragment, and each
        // destination uses its own number.
        affiliationLayout.setOnClickListener(v -> new FragmentNavigator()
                .addFragment((FragmentActivity) context, R.id.fragment_container,
                        new AffiliationFragment(), ((HomeActivity) context).getTabTag(39),
                        FragmentNavigator.TransitionType.CUSTOM));

        // Pull-to-refresh only refetches the user; the spinner is cleared in the fetch response
        // handler.
        refreshLayout.setOnRefreshListener(this::reloadUserDetails);

        menuIcon.setOnClickListener(v -> {
            if (MyApp.isNewSecond()) showThirdNavBar();
        });

        statementRequestLayout.setOnClickListener(v -> {
            if (MyApp.isNewSecond())
                new FragmentNavigator()
                        .addFragment((FragmentActivity) context, R.id.fragment_container,
                                new StatementFragment(), ((HomeActivity) context).getTabTag(32),
                                FragmentNavigator.TransitionType.CUSTOM);
        });

        helpDeskLayout.setOnClickListener(v -> {
            if (MyApp.isNewSecond())
                startActivity(new Intent(context, HelpDeskActivity.class));
        });

        // Verified users (both statuses "approve") get WithdrawFragment; anyone else is sent to
        // the verification screen instead.
        winningBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.isNewSecond()) {
                    if (prefs.getUser().getPanStatus().toLowerCase().equals("approve")
                            && prefs.getUser().getAadhaarStatus().toLowerCase().equals("approve")) {
                        new FragmentNavigator()
                                .addFragment((FragmentActivity) context, R.id.fragment_container,
                                        new WithdrawFragment(), ((HomeActivity) context).getTabTag(22),
                                        FragmentNavigator.TransitionType.CUSTOM);
                    } else {
                        startActivity(AppConfig.useInstantKyc ? new Intent(context, InstantKycActivity.class) :
                                new Intent(context, UpdateKYCActivity.class));
                    }
                }


            }
        });

        // performClick runs the winning button's listener, so send money follows the same gate and
        // the same verified or unverified routing.
        sendMoneyLayout.setOnClickListener(v -> {
            winningBtn.performClick();
        });

        referralLayout.setOnClickListener(v->{
            if (MyApp.isNewSecond()){
                new FragmentNavigator()
                        .addFragment((FragmentActivity) context, R.id.fragment_container, new ReferralFragment(),
                                ((HomeActivity) context).getTabTag(21),
                                FragmentNavigator.TransitionType.CUSTOM);
            }
        });

        updateKycLayout.setOnClickListener(v -> {
            if (MyApp.isNewSecond()) {
                startActivity(AppConfig.useInstantKyc ? new Intent(context, InstantKycActivity.class) :
                        new Intent(context, UpdateKYCActivity.class));
            }
        });

        viewMoreLayout.setOnClickListener(v -> {
            if (MyApp.isNewSecond()) {
                new FragmentNavigator()
                        .addFragment((FragmentActivity) context, R.id.fragment_container,
                                new TransactionListFragment(), ((HomeActivity) context).getTabTag(17),
                                FragmentNavigator.TransitionType.CUSTOM);
            }
        });

        withdrawHistoryBtn.setOnClickListener(v -> {
            if (MyApp.isNewSecond()) {
                startActivity(new Intent(context, WithdrawListActivity.class));
            }
        });
        // An empty stored email opens the email and DOB sheet, whose successful submit leads to
        // AddDepositFragment; with an email present AddDepositActivity opens directly.
        depositBtn.setOnClickListener(v->{
            if (MyApp.isNewSecond()){
                if (TextUtils.isEmpty(prefs.getUser().getEmail())) {
                    showEmailDialog();
                } else {
                    startActivity(new Intent(context, AddDepositActivity.class));
                }
            }
        });
    }

    /**
     * Only the refresh listener calls this; it delegates unchanged to fetchUserDetails.
     */
    private void reloadUserDetails() {
        fetchUserDetails();
    }

    /**
     * A JSONException while building the body is only printed, so the request is still posted with
     * whatever keys were added.
     */
    private void fetchUserDetails() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("user_id", prefs.getUser().getUserId());
            requestJson.put("token_no", prefs.getUser().getTokenNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: during a pull isRefreshing is true, so showLoading is false and the swipe
        // spinner is the only progress shown; any other call shows the handler's own loader.
        boolean showLoading = refreshLayout == null || !refreshLayout.isRefreshing();
        ApiResponseHandler.postJson(context, showLoading, ApiManager.USER_DETAIL, requestJson, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int requestCode) {
                // Clears the swipe spinner first so it stops regardless of the status flag in the
                // response.
                if (refreshLayout != null && refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                Logger.debug(TAG, "USER USER_DETAIL: " + response.toString());
                float finalTotalBalance;
                // On a false status the stored user is left unchanged, yet both redraw calls below
                // still run from it.
                if (response.optBoolean("status")) {
                    JSONObject object = response.optJSONObject("data");
                    // Expects a data object whenever status is true, since its toString result
                    // feeds gson.
                    UserModel userModel = gson.fromJson(object.toString(), UserModel.class);
                    // Bonus counts toward the total only when enabled in the config
                    if (AppConfig.bonusEnabled) {
                        // Example: deposit "100", win "50.5", borrowed "0", bonus "20", saved "10"
                        // gives 180.5 with bonus enabled and 160.5 without.
                        finalTotalBalance = AppUtils.parseFloatSafe(userModel.getDepositBal()) + AppUtils.parseFloatSafe(userModel.getWinBal()) + AppUtils.parseFloatSafe(userModel.getBorrowedBalance())
                                + AppUtils.parseFloatSafe(userModel.getBonusBal()) + AppUtils.parseFloatSafe(userModel.getSaved());
                    } else {
                        finalTotalBalance = AppUtils.parseFloatSafe(userModel.getDepositBal()) + AppUtils.parseFloatSafe(userModel.getWinBal())
                                + AppUtils.parseFloatSafe(userModel.getBorrowedBalance()) + AppUtils.parseFloatSafe(userModel.getSaved());
                    }
                    // The total is set before saveUser so the saved user carries it.
                    userModel.setTotalBalance(finalTotalBalance);
                    prefs.saveUser(userModel);
                    // Same badge rule as onViewReady, applied to the freshly parsed model rather
                    // than the older stored one.
                    if (userModel.getPanStatus().toLowerCase().equals("approve")
                            && userModel.getAadhaarStatus().toLowerCase().equals("approve")) {
                        badgeImage.setImageResource(R.drawable.ic_verified_green);
                    } else if (userModel.getPanStatus().toLowerCase().equals("reject")
                            || userModel.getAadhaarStatus().toLowerCase().equals("reject")) {
                        badgeImage.setImageResource(R.drawable.ic_verified_red);
                    } else {
                        badgeImage.setImageResource(R.drawable.ic_verified_orange);
                    }
                    AppUtils.syncTopicSubscriptions(response, prefs);
                }
                // Both redraws run; updateBalanceViews goes last, so its formatting of the amounts
                // is what stays on screen, while updateWalletUi also sets the verification labels.
                updateWalletUi();
                updateBalanceViews();
            }

            @Override
            public void onStatus(String message, int requestCode) {
            }
        });
    }

    /**
     * Redraws amounts only, reading the user fresh from MyApp.getPrefs() and without a null check,
     * unlike updateWalletUi.
     */
    private void updateBalanceViews() {
        NumberFormat df = AppUtils.createDecimalFormat("00.00");
        // prefs is reassigned from MyApp.getPrefs() inside this expression, and the later reads in
        // this method use that instance.
        depositAmount = AppUtils.parseFloatSafe((prefs = MyApp.getPrefs()).getUser().getDepositBal());
        winningAmount = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        borrowedAmount = AppUtils.parseFloatSafe(prefs.getUser().getBorrowedBalance());
        bonusAmount = AppUtils.parseFloatSafe(prefs.getUser().getBonusBal());
        donationAmount = AppUtils.parseFloatSafe(prefs.getUser().getDonation());
        savedAmount = AppUtils.parseFloatSafe(prefs.getUser().getSaved());

        if (AppConfig.bonusEnabled) {
            totalAmount = depositAmount + winningAmount + borrowedAmount + bonusAmount + savedAmount;
        } else {
            totalAmount = depositAmount + winningAmount + borrowedAmount + savedAmount;
        }
        // Sets the total on the user object returned by getUser; no saveUser call follows here.
        prefs.getUser().setTotalBalance(totalAmount);
        totalBalanceText.setText(context.getResources().getString(R.string.rs) + df.format(totalAmount));
        // The deposit line includes savings: deposit 100 and saved 10 display as 110, while saved
        // is also counted once in the total.
        depositText.setText(context.getResources().getString(R.string.rs) + df.format(depositAmount + savedAmount));
        winningAmountText.setText(context.getResources().getString(R.string.rs) + df.format(winningAmount));
        borrowedText.setText(context.getResources().getString(R.string.rs) + df.format(borrowedAmount));
        donationText.setText(context.getResources().getString(R.string.rs) + df.format(donationAmount));
        bonusText.setText(context.getResources().getString(R.string.rs) + df.format(bonusAmount));
    }

    /**
     * Sets labels from verification state, then redraws amounts from the stored user, or fetches
     * the user when none is stored.
     */
    private void updateWalletUi() {
        DecimalFormat df = AppUtils.createDecimalFormat("00.00");
        // HALF_UP rounds a tie at the pattern's last digit away from zero instead of the
        // DecimalFormat default of HALF_EVEN.
        df.setRoundingMode(RoundingMode.HALF_UP);

         // Withdraw wording needs a stored user and both statuses non-empty and equal to "approve"
         // ignoring case; every other case shows verify wording. The deposit label is identical in
         // both branches.
         if (prefs.getUser() != null && !TextUtils.isEmpty(prefs.getUser().getPanStatus()) && !TextUtils.isEmpty(prefs.getUser().getAadhaarStatus())
                && prefs.getUser().getPanStatus().toLowerCase().equals("approve")
                && prefs.getUser().getAadhaarStatus().toLowerCase().equals("approve")) {
            winningBtnText.setText("Withdraw Now");
            winLabelText.setText("Withdraw Now");
            depositLabelText.setText("Add Deposit");
            winningInfoText.setText("Your account is verified you can withdraw anytime");
        } else {
            winLabelText.setText("Verify Now");
            winningBtnText.setText("Verify Now");
            winningInfoText.setText("Verify your account to activate withdraw money");
            depositLabelText.setText("Add Deposit");
        }

        // With no stored user the amounts are left as they are and a fetch is started; its
        // response handler calls this method again.
        if (prefs.getUser() != null) {
            depositAmount = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
            winningAmount = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
            borrowedAmount = AppUtils.parseFloatSafe(prefs.getUser().getBorrowedBalance());
            bonusAmount = AppUtils.parseFloatSafe(prefs.getUser().getBonusBal());
            donationAmount = AppUtils.parseFloatSafe(prefs.getUser().getDonation());
            savedAmount = AppUtils.parseFloatSafe(prefs.getUser().getSaved());
            totalAmount = 0;
            if (AppConfig.bonusEnabled) {
                totalAmount = depositAmount + winningAmount + borrowedAmount + bonusAmount + savedAmount;
            } else {
                totalAmount = depositAmount + winningAmount + borrowedAmount + savedAmount;
            }
            prefs.getUser().setTotalBalance(totalAmount);
            totalBalanceText.setText(context.getResources().getString(R.string.rs) + df.format(totalAmount));
            depositText.setText(context.getResources().getString(R.string.rs) + df.format(depositAmount + savedAmount));
            winningAmountText.setText(context.getResources().getString(R.string.rs) + df.format(winningAmount));
            borrowedText.setText(context.getResources().getString(R.string.rs) + df.format(borrowedAmount));
            donationText.setText(context.getResources().getString(R.string.rs) + df.format(donationAmount));
            bonusText.setText(context.getResources().getString(R.string.rs) + df.format(bonusAmount));
        } else {
            fetchUserDetails();
        }
    }

    /**
     * Not cancelable, so the sheet closes only through a submit that passes every check in
     * submitEmailForm.
     */
    private void showEmailDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.basic_confirm_dialog);
        dialog.setCancelable(false);
        EditText edtEmail = dialog.findViewById(R.id.edtEmail);
        TextView edtDob = dialog.findViewById(R.id.pan_dob);
        stateSpinner = dialog.findViewById(R.id.pan_state);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        UserModel model = prefs.getUser();
        // Prefills any email or DOB already stored so a reopened sheet keeps earlier input that
        // was saved.
        if (!TextUtils.isEmpty(model.getEmail())) {
            edtEmail.setText(model.getEmail());
        }
        if (!TextUtils.isEmpty(model.getDob())) {
            edtDob.setText(model.getDob());
        }

        // The picker opens on the date 18 years back from today; onDateSet later overwrites
        // calendar with the chosen date.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);

        datePickerDialog = new DatePickerDialog(context, (view, year, month, day) ->
                onDateSet(edtDob, view, year, month, day), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Latest selectable date is about 18 years before today
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 568025136000L); // Subtract 18 years in milliseconds

        // Open the date picker when the DOB field is tapped
        edtDob.setOnClickListener(this::showDatePicker);

        // The lambda captures this call's email field, DOB field and dialog, so each sheet
        // validates its own inputs.
        btnSubmit.setOnClickListener(view -> submitEmailForm(edtEmail, edtDob, dialog, view));

        dialog.show();
    }

    /**
     * DatePicker months are zero-based like Calendar.MONTH, so they pass straight through; month
     * index 2 with day 5 prints as "-03-05" because yyyy-MM-dd pads to two digits.
     */
    private void onDateSet(TextView edtDob, DatePicker view, int year, int month, int day) {
        // Update the calendar instance with selected date
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        // Format the date into a readable string
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String selectedDate = dateFormat.format(calendar.getTime());

        // Set the formatted date to the DOB field
        edtDob.setText(selectedDate);
    }

    /**
     * Ignores the tapped view and shows whichever picker the latest showEmailDialog built.
     */
    private void showDatePicker(View view) {
        // Show the DatePickerDialog
        datePickerDialog.show();
    }

    /**
     * Checks run in order: empty email, then email format, then empty DOB; the first failure shows
     * a warning and returns with the sheet still open. Only after all pass is the sheet dismissed
     * and the data sent.
     */
    private void submitEmailForm(EditText edtEmail, TextView edtDob, BottomSheetDialog dialog, View view) {
        String email = edtEmail.getText().toString().trim();
        String dob = edtDob.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            AppUtils.showWarningSnackbar(context, "Please Enter Email Address");
            return;
        }
        if (!BaseContentFragment.isValidEmail(email)) {
            AppUtils.showWarningSnackbar(context, "Please Enter Valid Email Address");
            return;
        }
        if (TextUtils.isEmpty(dob)) {
            AppUtils.showWarningSnackbar(context, "Please select DOB");
            return;
        }
        dialog.dismiss();
        // The state id is passed as the fixed string "1"; the state spinner's selection is not
        // read.
        submitEmailDetails(email, dob, "1");
    }

    /**
     * On success the stored user gets the sent email, DOB and state id and is saved before
     * AddDepositFragment opens; on failure the error is shown and a new sheet is built, since the
     * old one was already dismissed.
     */
    private void submitEmailDetails(String email, String dob, String state_id) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("email_id", email);
            requestJson.put("dob", dob);
            requestJson.put("state_id", state_id);
            requestJson.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passes true so the handler shows its loader for this call.
        ApiResponseHandler.postJson(context, true, ApiManager.UPDATE_BASIC_DETAILS, requestJson, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int requestCode) {
                Logger.debug("TAG", "onSuccessResult: " + response.toString());
                if (response.optBoolean("status")) {
                    UserModel userModel = prefs.getUser();
                    userModel.setEmailId(email);
                    userModel.setDob(dob);
                    userModel.setStateId(state_id);
                    prefs.saveUser(userModel);
                    AppUtils.showSuccessSnackbar(context, response.optString("msg"));
                    new FragmentNavigator()
                            .addFragment((FragmentActivity) context, R.id.fragment_container,
                                    new AddDepositFragment(), ((HomeActivity) context).getTabTag(18),
                                    FragmentNavigator.TransitionType.CUSTOM);
                } else {
                    AppUtils.showErrorSnackbar(context, response.optString("msg"));
                    showEmailDialog();
                }
            }

            @Override
            public void onStatus(String message, int requestCode) {

            }
        });
    }

    /**
     * Redraws from the stored user each time the fragment resumes, so values saved by other
     * screens appear without a network call unless no user is stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateWalletUi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to each child fragment before the base handling, so children see
        // results started from this fragment.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
