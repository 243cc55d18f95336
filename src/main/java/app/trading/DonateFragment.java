/*
 * Shows the user's deposit and winnings balances from the stored user and lets them donate an
 * amount. A tap runs validateAmount, then calculateDeduction, then submitDonation. That order
 * matters because calculateDeduction splits the amount across the two balances, drawing from
 * deposit first, and stores the split in fields that the request and the success callback both
 * read. On a success response the split is subtracted from the saved user and from the on-screen
 * figures, so later checks see the reduced balances.
 */
package app.trading;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.UserModel;
import com.lannoza.session.MyApp;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import app.base.BaseContentFragment;

import app.util.AppUtils;
import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DonateFragment extends BaseContentFragment
{

    /**
     * Balances are kept as floats. deductedDepositBal and deductedWinBal hold the split from the
     * last calculateDeduction and stay set until the next one.
     */
    float depositBal = 0, winBal = 0, totalBal = 0, deductedDepositBal = 0, deductedWinBal = 0;
    TextView totalBalanceText, depositText, winningText;
    EditText amountText;
    Button donate_btn;

    @Override
    public void initContent()
    {
        // validateAmount shows its own warning when it fails, so nothing else happens here on a
        // bad amount. calculateDeduction must run before submitDonation, because the request sends
        // the deducted fields.
        donate_btn.setOnClickListener(view -> {
            if (validateAmount()) {
                calculateDeduction();
                submitDonation();
            }
        });
    }

    @Override
    public void onViewReady(View view)
    {
        totalBalanceText = view.findViewById(R.id.total_transferable_balance);
        depositText = view.findViewById(R.id.deposit_balance);
        winningText = view.findViewById(R.id.winning_balance);
        amountText = view.findViewById(R.id.amount_to_donate);
        donate_btn = view.findViewById(R.id.donate_btn);

        // Balances are read from the stored user each time the view is ready, so they include any
        // earlier donation that the success callback saved.
        depositBal = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
        winBal = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        totalBal = depositBal + winBal;

        // The DecimalFormat pattern "00.00" pads to at least two integer digits and exactly two
        // decimals: 5.5 shows as 05.50 and 123.4 as 123.40.
        totalBalanceText.setText(context.getResources().getString(R.string.rs) + new DecimalFormat("00.00").format(totalBal));
        depositText.setText(context.getResources().getString(R.string.rs) + new DecimalFormat("00.00").format(depositBal));
        winningText.setText(context.getResources().getString(R.string.rs) + new DecimalFormat("00.00").format(winBal));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_donate_now, container, false);
        setUpBaseView(view);
        setupToolbar(view, "Donate to Indian Army", true);
        return view;
    }

    private boolean validateAmount()
    {
        boolean status = false;
        Context context;
        String msg;
        // Only an empty field or a literal "0" reaches this message. Other zero forms such as
        // "0.00" parse to 0 and fall to the next branch, which shows the "valid Amount" message.
        if (amountText.getText().toString().trim().equals("0") || amountText.getText().toString().trim().equals("")) {
            msg = "Please enter Amount";
            context = this.context;
        } else if (AppUtils.parseFloatSafe(amountText.getText().toString().trim()) <= 0) {
            msg = "Please enter valid Amount";
            Logger.debug(TAG, "validate: " + AppUtils.parseFloatSafe(amountText.getText().toString().trim()));
            context = this.context;
        } else if ((AppUtils.parseFloatSafe(amountText.getText().toString().trim())) > ((AppUtils.parseFloatSafe(prefs.getUser().getDepositBal())) + (AppUtils.parseFloatSafe(prefs.getUser().getWinBal())))) {
            msg = "Your entered amount is higher then available balance";
            context = this.context;
        } else {
            status = true;
            context = null;
            msg = null;
        }

        // context and msg are set only in the failing branches, and they are used only when status
        // is false.
        if (!status) {
            AppUtils.showWarningSnackbar(context, msg);
        }
        return status;
    }

    private void calculateDeduction()
    {

        // Deposit balance is used first. With deposit 100, winnings 50 and amount 30, deposit
        // gives 30 and winnings 0. With amount 120, deposit gives all 100 and winnings gives the
        // remaining 20.
        if ((AppUtils.parseFloatSafe(amountText.getText().toString().trim())) <= (AppUtils.parseFloatSafe(prefs.getUser().getDepositBal()))) {
            deductedDepositBal = AppUtils.parseFloatSafe(amountText.getText().toString().trim());
            deductedWinBal = 0;
            Logger.debug(TAG, "calculate_deduction: If " + deductedDepositBal + "  " + deductedWinBal);
        } else {
            deductedDepositBal = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
            deductedWinBal = subtractDecimal(AppUtils.parseFloatSafe(amountText.getText().toString().trim()), AppUtils.parseFloatSafe(prefs.getUser().getDepositBal()));
            Logger.debug(TAG, "calculate_deduction: else" + deductedDepositBal + "  " + deductedWinBal);
        }
    }

    private static float subtractDecimal(float a, float b)
    {
        // Both floats are turned into decimals through their String.valueOf text before
        // subtracting, then converted back. For example 120.3 minus 100.1 is taken as exactly 20.2
        // before rounding to the nearest float, which keeps float rounding digits out of the
        // stored balances.
        return new BigDecimal(String.valueOf(a)).subtract(new BigDecimal(String.valueOf(b))).floatValue();
    }

    private void submitDonation()
    {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            // The amount goes out as the field text, while the two parts go out as float strings
            // such as "100.0" and "20.0".
            params.put("amount", getTrimmedText(amountText));
            params.put("deposit_bal", String.valueOf(deductedDepositBal));
            params.put("win_bal", String.valueOf(deductedWinBal));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "callAPI: " + params.toString());
        // onStatus is left empty, so status callbacks have no effect on this screen. Only onItem
        // acts on the result.
        ApiResponseHandler.postJson(context, true, ApiManager.DONATE_URL, params, new ResponseListener()
        {
            @Override
            public void onStatus(String msg, int type)
            {

            }

            @Override
            public void onItem(JSONObject response, int type)
            {
                // Success is read from the boolean "status". optBoolean returns false when the key
                // is missing, so a missing key takes the warning branch with the server's "msg".
                if (response.optBoolean("status")) {
                    Logger.debug(TAG, "onSuccessResult: " + response.toString());
                    AppUtils.showSuccessSnackbar(context, response.optString("msg"));
                    UserModel userDetails = prefs.getUser();
                    // The stored balances are reduced by the same split that was sent and saved
                    // back. The next validateAmount and onViewReady then work from the new values.
                    userDetails.setDepositBal(String.valueOf(subtractDecimal(AppUtils.parseFloatSafe(prefs.getUser().getDepositBal()), deductedDepositBal)));
                    userDetails.setWinBal(String.valueOf(subtractDecimal(AppUtils.parseFloatSafe(prefs.getUser().getWinBal()), deductedWinBal)));
                    prefs.saveUser(userDetails);

                    // The on-screen fields are reduced separately from the stored values. The
                    // total is recomputed from them, the button is relabelled and the amount field
                    // is cleared for another donation.
                    depositBal = depositBal - deductedDepositBal;
                    winBal = winBal - deductedWinBal;
                    depositText.setText(context.getResources().getString(R.string.rs) + new DecimalFormat("00.00").format(depositBal));
                    winningText.setText(context.getResources().getString(R.string.rs) + new DecimalFormat("00.00").format(winBal));
                    donate_btn.setText("Donate More");
                    totalBal = depositBal + winBal;
                    amountText.setText("");
                    totalBalanceText.setText(context.getResources().getString(R.string.rs) + new DecimalFormat("00.00").format(totalBal));
                } else {
                    AppUtils.showWarningSnackbar(context, response.optString("msg"));
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MyApp.logScreenView(DonateFragment.class, "Donate Now", context);
    }
}
