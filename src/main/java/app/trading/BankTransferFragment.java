/*
 * Lets the user send an amount from the winning balance to an account. On view setup it shows the
 * server's minimum and the account details or a link to verification; on tap it checks the amount
 * against the saved user and settings, then posts it to the withdraw endpoint. On success it
 * writes the new winning balance into the saved user and into the parent WithdrawFragment, and
 * clears the field. withdrawType, accountVerified and showAccount are the points a subclass
 * changes to target another kind of account.
 */
package app.trading;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannoza.R;
import com.lannoza.activity.InstantKycActivity;
import com.lannoza.activity.UpdateKYCActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.model.UserModel;
import com.lannoza.session.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppConfig;
import app.util.AppUtils;

/**
 * Withdraw tab of the winning balance to the verified bank account: at least the server's minimum, at most the
 * winning balance. The server records the request and answers the new winning balance.
 */
public class BankTransferFragment extends BaseContentFragment {
    TextView detailsText;
    EditText amountEdit;
    Button withdrawButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_transfer, container, false);
        setUpBaseView(view);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        detailsText = view.findViewById(R.id.txtAccountDetails);
        amountEdit = view.findViewById(R.id.edtWithdrawAmount);
        withdrawButton = view.findViewById(R.id.btnWithdraw);
        ((TextView) view.findViewById(R.id.txtMinWithdraw)).setText("Minimum withdraw " + getString(R.string.rs) + prefs.getUpdateModel().getMinWithdraw());
        showAccount(prefs.getUser());
    }

    @Override
    public void initContent() {
        withdrawButton.setOnClickListener(v -> {
            // Both checks must pass; validateAmount shows its own warning when it fails.
            if (MyApp.isNewCheck() && validateAmount()) requestWithdraw();
        });
    }

    /** The kind of account the money goes to, as the server names it. */
    String withdrawType() {
        return "bank";
    }

    boolean accountVerified(UserModel user) {
        return "approve".equalsIgnoreCase(user.getBankStatus());
    }

    void showAccount(UserModel user) {
        if (accountVerified(user)) {
            detailsText.setText(user.getBankName() + "\nA/c " + user.getBankAccNo() + "\nIFSC " + user.getBankIfscNo());
            // Clears a verification link left by an earlier call, so a verified account's details
            // are not clickable.
            detailsText.setOnClickListener(null);
        } else {
            detailsText.setText("Verify your bank account to withdraw");
            detailsText.setOnClickListener(v -> startActivity(new Intent(context,
                    AppConfig.useInstantKyc ? InstantKycActivity.class : UpdateKYCActivity.class)));
        }
    }

    private float minWithdraw() {
        return AppUtils.parseFloatSafe(prefs.getUpdateModel().getMinWithdraw());
    }

    private boolean validateAmount() {
        float amount = AppUtils.parseFloatSafe(getTrimmedText(amountEdit));
        UserModel user = prefs.getUser();
        // Checks run in this order and the first that fails shows its warning: account, positive
        // amount, minimum, winning balance. With a minimum of 100 and a winning balance of 250, 50
        // fails the minimum, 300 fails the balance and 200 passes.
        if (!accountVerified(user)) {
            // For the bank account, an unverified user's details text already holds the
            // verification prompt, so it is repeated as the warning.
            AppUtils.showWarningSnackbar(context, detailsText.getText().toString());
        } else if (amount <= 0) {
            AppUtils.showWarningSnackbar(context, "Please enter the amount");
        } else if (amount < minWithdraw()) {
            AppUtils.showWarningSnackbar(context, "Minimum withdraw amount is " + getString(R.string.rs) + prefs.getUpdateModel().getMinWithdraw());
        } else if (amount > AppUtils.parseFloatSafe(user.getWinBal())) {
            AppUtils.showWarningSnackbar(context, "Amount is more than your winning balance");
        } else {
            return true;
        }
        return false;
    }

    private void requestWithdraw() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            // The amount goes as the trimmed text the user typed, not as the parsed float.
            params.put("amount", getTrimmedText(amountEdit));
            params.put("type", withdrawType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.WITHDRAW, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int code) {
                if (object.optBoolean("status")) {
                    // The server's new winning balance replaces the cached one, so the saved user,
                    // the parent screen's figure and later checks agree.
                    String winBal = object.optJSONObject("data").optString("win_bal");
                    UserModel user = prefs.getUser();
                    user.setWinBal(winBal);
                    prefs.saveUser(user);
                    ((WithdrawFragment) getParentFragment()).setWinningBalance(AppUtils.parseFloatSafe(winBal));
                    amountEdit.setText("");
                    AppUtils.showSuccessSnackbar(context, object.optString("msg"));
                } else {
                    AppUtils.showWarningSnackbar(context, object.optString("msg"));
                }
            }

            @Override
            public void onStatus(String error, int code) {
            }
        });
    }
}
