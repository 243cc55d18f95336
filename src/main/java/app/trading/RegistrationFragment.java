/*
 * Sets a new password for a mobile number. It checks both fields locally, posts them to
 * FORGOT_PASSWORD, and returns to the login form on a true status. Fields are bound in onViewReady
 * and the click is wired in initContent, so that order must hold.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.lannoza.R;
import com.lannoza.api.ApiManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseLoginFragment;
import app.util.AppUtils;

/** Forgot password: a new password for the account of a mobile number, then back to the login form. */
public class RegistrationFragment extends BaseLoginFragment {
    private EditText phoneField, passwordField;
    private Button submitButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        setUpBaseView(view);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        phoneField = view.findViewById(R.id.edtMobile);
        passwordField = view.findViewById(R.id.edtPassword);
        submitButton = view.findViewById(R.id.btnSubmit);
    }

    @Override
    public void initContent() {
        submitButton.setOnClickListener(v -> resetPassword());
    }

    private void resetPassword() {
        // Same rules as sign-up without the name: exactly 10 characters of phone after trimming
        // and a password of 6 or more. For example, "12345" stops here.
        if (getTrimmedText(phoneField).length() != 10 || getTrimmedText(passwordField).length() < 6) {
            AppUtils.showWarningSnackbar(context, "Please enter a 10 digit phone number and a password of 6 characters or more");
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("phone_no", getTrimmedText(phoneField));
            param.put("password", getTrimmedText(passwordField));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.FORGOT_PASSWORD, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject item, int code) {
                // A false status still reaches onItem. Its msg shows as an error and the form
                // stays open for a retry.
                if (item.optBoolean("status")) {
                    AppUtils.showSuccessSnackbar(context, item.optString("msg"));
                    // Only the base class navigation runs here; nothing asks the activity to
                    // re-show the login form as sign-up does.
                    navigateLoginDown();
                } else {
                    AppUtils.showErrorSnackbar(context, item.optString("msg"));
                }
            }

            @Override
            public void onStatus(String message, int code) {
                // Transport failures show their message in an error snackbar.
                AppUtils.showErrorSnackbar(context, message);
            }
        });
    }
}
