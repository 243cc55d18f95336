/*
 * Phone-and-password login screen. The login button or the keyboard Done key validates both
 * fields, then callLoginApi posts them. On success it stores the returned id and token in MyApp
 * statics, and fetchUserDetails sends those to the user-detail endpoint. That step computes a
 * total balance, saves the user and a login flag in prefs, opens HomeActivity and finishes
 * LoginActivity. onViewReady assigns every view field, and initContent dereferences them, so
 * initContent must run after onViewReady.
 */
package app.trading;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.activity.LoginActivity;
import com.lannoza.activity.WebviewActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.model.UpdateModel;
import com.lannoza.model.UserModel;
import com.lannoza.session.MyApp;
import com.lannoza.util.MCrypt;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import app.base.BaseLoginFragment;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseLoginFragment {
    private FirebaseAuth auth;
    private JSONObject params;
    private Button loginButton;
    private TextInputEditText passwordField;
    private EditText phoneField;
    private MCrypt crypto;
    private TextView forgotPassword, termsView, signupView;
    private ImageView checkBox;
    private int counter = 0;
    private boolean isChecked = false, isPasswordShown = false, isSubmitting = false;
    private String tempText = "";

    /**
     * Opens WebviewActivity titled "Terms & Condition", and only when MyApp.isNewSecond() returns
     * true.
     */
    private void openTerms(View view) {
        if (MyApp.isNewSecond()) {
            startActivity(new Intent(context, WebviewActivity.class)
                    .putExtra("web_url", "")
                    .putExtra("title", "Terms & Condition"));
        }
    }

    /**
     * Casts context to LoginActivity, so this fragment must be hosted by that activity.
     */
    private void openSignup(View view) {
        if (MyApp.isNewSecond()) {

            navigateLoginDown();
            ((LoginActivity) context).showMainFragment();
        }
    }

    /**
     * Returns true for the Done action even when validation fails, so the key press is consumed
     * either way. Other actions return false and keep their default handling. Unlike the button,
     * this path is not gated by MyApp.isNewSecond().
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (validateInputs()) {
                callLoginApi();
            }
            return true;
        }
        return false;
    }

    /**
     * Static entry into the second login step; the first step calls it once the id and token are
     * in MyApp.
     */
    static void proceedAfterLogin(LoginFragment fragment) {
        fragment.fetchUserDetails();
    }

    /**
     * If building the JSON throws, the error is printed and the request still goes out with
     * whatever keys were already added.
     */
    private void callLoginApi() {
        JSONObject param = new JSONObject();
        try {
            param.put("phone_no", phoneField.getText().toString().trim());
            param.put("password", passwordField.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the password is left out of the log
        Logger.debug(TAG, "phone_no: " + param.optString("phone_no"));

        ApiResponseHandler.postJson(context, true, ApiManager.LOGIN_URL, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject result, int statusCode) {
                // the response carries the session token, so only its message is logged
                Logger.debug("TAG", "callApi: " + result.optString("msg") + "\n" + ApiManager.LOGIN_URL);
                // Login proceeds only when "status" is true and the HTTP code is 200. A true
                // status with any other code does nothing and shows no message. A false status
                // shows the server's "msg".
                if (result.optBoolean("status")) {
                    JSONObject jResults = result.optJSONObject("data");
                    if (statusCode == 200) {
                        // Flips splash_count between 1 and 2 on each login: 1 becomes 2, and any
                        // other value, including 2, becomes 1.
                        if (prefs.getInt("splash_count") == 1) {
                            prefs.putInt("splash_count", 2);
                        } else {
                            prefs.putInt("splash_count", 1);
                        }
                        // These statics are what fetchUserDetails sends, so they must be set
                        // before proceedAfterLogin.
                        MyApp.userId = jResults.optString("id");
                        MyApp.userToken = jResults.optString("token_no");
                        // The banned-state value is copied into the saved update model only when
                        // "dynamic_key" is an object holding that key; otherwise the stored model
                        // is left untouched.
                        if (result.has("dynamic_key")) {
                            JSONObject jDynamic = result.optJSONObject("dynamic_key");
                            if (jDynamic != null) {
                                if (jDynamic.has("geolocation_banned_state_data")) {
                                    UpdateModel updateModel = MyApp.getPrefs().getUpdateModel();
                                    updateModel.setGeolocation_banned_state_data(jDynamic.optString("geolocation_banned_state_data"));
                                    MyApp.getPrefs().saveUpdateModel(updateModel);
                                }
                            }
                        }
                        MyApp.logLogin(LoginFragment.class, "User Login " + MyApp.userId, context);
                        proceedAfterLogin(LoginFragment.this);
                    }
                } else {
                    AppUtils.showErrorSnackbar(context, result.optString("msg"));
                }
            }

            @Override
            public void onStatus(String status, int statusCode) {
            }
        });
    }

    /**
     * Checks run in order and the first failure shows its own warning. "+9198765432" gets the
     * plus-sign warning before any length check, and "98765" gets the valid-number warning. The
     * phone must be exactly 10 characters after trimming, and the password is accepted at 6 or
     * more.
     */
    private boolean validateInputs() {
        if (getTrimmedText(phoneField).length() == 0) {
            AppUtils.showWarningSnackbar(context, "Please Enter Phone Number");
            return false;
        } else if (getTrimmedText(phoneField).contains("+")) {
            AppUtils.showWarningSnackbar(context, "Please Enter Phone Number Without + Sign");
            return false;
        } else if (getTrimmedText(phoneField).length() != 10) {
            AppUtils.showWarningSnackbar(context, "Please Enter Valid Phone Number");
            return false;
        } else if (getTrimmedText(passwordField).length() == 0) {
            AppUtils.showWarningSnackbar(context, "Please Enter Password");
            return false;
        } else if (getTrimmedText(passwordField).length() < 6) {
            AppUtils.showWarningSnackbar(context, "Your Password must be more than 6 characters.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads MyApp.userId and userToken, so it only makes sense after callLoginApi has stored them.
     */
    private void fetchUserDetails() {
        JSONObject param = new JSONObject();
        try {
            param.put("user_id", MyApp.userId);
            param.put("token_no", MyApp.userToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.USER_DETAIL, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject jItem, int statusCode) {
                Logger.debug(TAG, "USER USER_DETAIL: " + jItem.toString());
                // A false status shows no message, and the user stays on the login screen.
                if (jItem.optBoolean("status")) {
                    AppUtils.showSuccessSnackbar(context, "Login Successfully");
                    JSONObject jObjData = jItem.optJSONObject("data");
                    UserModel user = gson.fromJson(jObjData.toString(), UserModel.class);
                    float winning_amt, withdrawable_amt;
                    // With the alternate flag, winning is deposit + win + bonus and withdrawable
                    // is the withdrawable balance; otherwise winning is deposit + win and
                    // withdrawable is bonus. For deposit 100, win 50, bonus 20, withdrawable 30
                    // and extra 5, the total is 205 with the flag and 175 without.
                    if (AppConfig.useAlternateBalance) {
                        winning_amt = AppUtils.parseFloatSafe(user.getDepositBal()) + AppUtils.parseFloatSafe(user.getWinBal()) + AppUtils.parseFloatSafe(user.getBonusBal());
                        withdrawable_amt = AppUtils.parseFloatSafe(user.getWithdrawableBalance());
                    } else {
                        winning_amt = AppUtils.parseFloatSafe(user.getDepositBal()) + AppUtils.parseFloatSafe(user.getWinBal());
                        withdrawable_amt = AppUtils.parseFloatSafe(user.getBonusBal());
                    }
                    user.setTotalBalance(winning_amt + withdrawable_amt + AppUtils.parseFloatSafe(user.getExtraBalance()));
                    prefs.saveUser(user);
                    // The login flag is saved before HomeActivity starts.
                    prefs.putBoolean("appIsLogin", true);
                    Intent i = new Intent(context, HomeActivity.class);
                    // Finishing LoginActivity after the start takes the login screen off the back
                    // stack, so Back from home does not return to it.
                    startActivity(i);
                    ((LoginActivity) context).finish();
                }
            }

            @Override
            public void onStatus(String status, int statusCode) {

            }
        });
    }

    /**
     * Adds RegistrationFragment over the login container, with a tag taken from getLoginText.
     */
    private void openForgotPassword(View view) {
        if (MyApp.isNewSecond()) {
            new FragmentNavigator().addFragment((FragmentActivity) context, R.id.login_fragment_container,
                    new RegistrationFragment(), getLoginText(44),
                    FragmentNavigator.TransitionType.CUSTOM);
        }
    }

    private void onLoginClick(View view) {
        if (MyApp.isNewSecond()) {
            if (validateInputs()) {
                callLoginApi();
            }
        }
    }

    /**
     * Returns "" for a null field, so validation treats a missing view as empty input.
     */
    @Override
    public String getTrimmedText(EditText editText) {
        if (editText != null) {
            return editText.getText().toString().trim();
        } else {
            return "";
        }
    }

    @Override
    public void initContent() {
        forgotPassword.setOnClickListener(this::openForgotPassword);
        loginButton.setOnClickListener(this::onLoginClick);
        termsView.setOnClickListener(this::openTerms);
        signupView.setOnClickListener(this::openSignup);
    }


    /**
     * Views must be found here before initContent wires their listeners.
     */
    @Override
    public void onViewReady(View view) {
        auth = FirebaseAuth.getInstance();

        params = new JSONObject();
        crypto = new MCrypt();
        phoneField = view.findViewById(R.id.login_edit);
        // LengthFilter(10) stops typing past 10 characters, so the length check in validateInputs
        // only rejects shorter numbers.
        phoneField.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10),
                AppConfig.phoneInputFilter,
                AppConfig.textInputFilter
        });

        phoneField.requestFocus();
        loginButton = view.findViewById(R.id.login_btn);

        checkBox = view.findViewById(R.id.check_uncheck);
        forgotPassword = view.findViewById(R.id.forgot_password);
        passwordField = view.findViewById(R.id.password);
        termsView = view.findViewById(R.id.txtTnc);
        signupView = view.findViewById(R.id.txtSignup);

        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Lets the password keyboard's Done key submit the form through onEditorAction.
        passwordField.setOnEditorActionListener(this::onEditorAction);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        setUpBaseView(view);
        return view;
    }

    /**
     * The null check covers a resume before onViewReady has assigned the field. After that, every
     * resume refocuses the phone field and shows the keyboard.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (phoneField != null) {
            phoneField.requestFocus();
            showKeyboard((LoginActivity) context, phoneField);
        }
    }
}
