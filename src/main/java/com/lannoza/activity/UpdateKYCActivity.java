/*
 * Shows the PAN, bank and Aadhaar verification states of the user stored in prefs, and opens the
 * PAN or bank sheet on a tap. Each sheet reports its dismissal through one of the two listener
 * methods, and both of these redraw the states from prefs. Aadhaar has a state here but no sheet.
 */
package com.lannoza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannoza.R;
import com.lannoza.model.UserModel;
import com.lannoza.session.BaseActivity;
import com.lannoza.session.MyApp;

import app.util.BankDetailsDialog;
import app.util.PanDialogFragment;

/**
 * KYC: the PAN, bank account and Aadhaar states; PAN and bank details are sent through their sheets. Results of the
 * image picker the sheets start go to the sheets, which read which one asked through the *ImageRequested flags.
 */
public class UpdateKYCActivity extends BaseActivity implements BankDetailsDialog.DismissListener, PanDialogFragment.PanDialogListener {
    /**
     * These flags are not read or set in this class; they are public, so code holding this
     * activity can set and read them.
     */
    public boolean otherImageRequested, bankImageRequested, panImageRequested, docImageRequested;
    private TextView panStatusText, bankStatusText, aadhaarStatusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_kyc);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Verify Account");
        findViewById(R.id.toolbar_back).setOnClickListener(v -> finish());
        panStatusText = findViewById(R.id.txtPanStatus);
        bankStatusText = findViewById(R.id.txtBankStatus);
        aadhaarStatusText = findViewById(R.id.txtAadhaarStatus);
        // A tap does nothing unless MyApp.isNewSecond() returns true at that moment.
        findViewById(R.id.layPan).setOnClickListener(v -> {
            if (MyApp.isNewSecond()) new PanDialogFragment().show(getSupportFragmentManager(), "pan");
        });
        findViewById(R.id.layBank).setOnClickListener(v -> {
            if (MyApp.isNewSecond()) new BankDetailsDialog().show(getSupportFragmentManager(), "bank");
        });
        showStates();
    }

    private void showStates() {
        // Reads the stored user on each call, so a refresh after a sheet closes shows any state
        // saved to prefs in the meantime.
        UserModel user = prefs.getUser();
        panStatusText.setText(stateText(user.getPanStatus()));
        bankStatusText.setText(stateText(user.getBankStatus()));
        aadhaarStatusText.setText(stateText(user.getAadhaarStatus()));
    }

    /**
     * The match ignores case. Null, empty or pending gives Not verified, approve gives Verified,
     * and reject asks for a new submission. Any other value, such as submitted, shows In review.
     */
    private static String stateText(String state) {
        if (TextUtils.isEmpty(state) || state.equalsIgnoreCase("pending")) return "Not verified";
        if (state.equalsIgnoreCase("approve")) return "Verified";
        if (state.equalsIgnoreCase("reject")) return "Rejected, submit again";
        return "In review";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every attached fragment gets every result, whatever its request code, so each sheet must
        // tell its own results apart.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDismissed() {
        showStates();
    }

    @Override
    public void onPanDialogDismissed() {
        showStates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp.logScreenView(UpdateKYCActivity.class, "Update KYC", context);
    }
}
