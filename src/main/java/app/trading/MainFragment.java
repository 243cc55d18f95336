/*
 * Collects a name, mobile number and password, checks them locally, and posts them to REGISTER.
 * onViewReady binds the fields and button, and initContent wires the click, so the button must be
 * found before initContent runs. A true status shows the server's message and calls
 * navigateLoginDown. A false status or a transport error shows the message as an error.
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
import com.lannoza.activity.LoginActivity;
import com.lannoza.api.ApiManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseLoginFragment;
import app.util.AppUtils;

/** Sign-up: a new account from name, mobile number and password, then back to the login form. */
public class MainFragment extends BaseLoginFragment {
    private EditText nameField, phoneField, passwordField;
    private Button signupButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        setUpBaseView(view);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        nameField = view.findViewById(R.id.edtName);
        phoneField = view.findViewById(R.id.edtMobile);
        passwordField = view.findViewById(R.id.edtPassword);
        signupButton = view.findViewById(R.id.btnSignup);
    }

    @Override
    public void initContent() {
        signupButton.setOnClickListener(v -> signUp());
    }

    /** Leaving sign-up, by Back or once the account is made: the login form, removed to open sign-up, shows again. */
    @Override
    public void navigateLoginDown() {
        // The base navigation runs first. The host is then cast to LoginActivity, so this fragment
        // works only inside that activity.
        super.navigateLoginDown();
        ((LoginActivity) context).showLoginFragment();
    }

    private void signUp() {
        // All checks are on trimmed text. A blank name, a phone whose length is not exactly 10
        // characters (9 or 11 fail), or a password under 6 characters stops here with a warning.
        if (getTrimmedText(nameField).isEmpty() || getTrimmedText(phoneField).length() != 10 || getTrimmedText(passwordField).length() < 6) {
            AppUtils.showWarningSnackbar(context, "Please enter your name, a 10 digit phone number and a password of 6 characters or more");
            return;
        }
        JSONObject param = new JSONObject();
        // A JSONException from put is only logged; the request still goes out with whatever keys
        // were added.
        try {
            param.put("name", getTrimmedText(nameField));
            param.put("phone_no", getTrimmedText(phoneField));
            param.put("password", getTrimmedText(passwordField));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.REGISTER, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject item, int code) {
                // A false status still arrives in onItem. The server's msg is shown as an error
                // and the form stays open for another try.
                if (item.optBoolean("status")) {
                    AppUtils.showSuccessSnackbar(context, item.optString("msg"));
                    navigateLoginDown();
                } else {
                    AppUtils.showErrorSnackbar(context, item.optString("msg"));
                }
            }

            @Override
            public void onStatus(String message, int code) {
                AppUtils.showErrorSnackbar(context, message);
            }
        });
    }
}
