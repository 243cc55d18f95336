/*
 * Bottom sheet with name and e-mail fields that finishes registering an account. Tapping the
 * button checks the fields and then posts them, together with the type, user id and token the
 * caller passed in, to the REGISTER endpoint. A reply with status true shows its message and
 * closes the sheet. A reply with status false, or a failed request, shows an error and leaves the
 * sheet open, so the user can correct the fields and try again.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannoza.R;
import com.lannoza.api.ApiManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.session.SessionManager;

/** Completes the registration of an account the server knows only by its mobile number (code 1002). */
public class RegisterBottomSheet extends BottomSheetDialogFragment {
    private final Context context;
    private final SessionManager session;
    /**
     * Passed through unchanged as "type", "user_id" and "token_no" in the request; the sheet never
     * reads them otherwise.
     */
    private final String type, userId, token;

    public RegisterBottomSheet(Context context, SessionManager session, String type, String userId, String token) {
        this.context = context;
        this.session = session;
        this.type = type;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_register, container, false);
        EditText nameField = view.findViewById(R.id.edtName);
        EditText emailField = view.findViewById(R.id.edtEmail);
        Button registerButton = view.findViewById(R.id.btnRegister);
        registerButton.setOnClickListener(v -> {
            String name = nameField.getText().toString().trim(), email = emailField.getText().toString().trim();
            if (name.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                AppUtils.showWarningSnackbar(context, "Please enter your name and a valid e-mail");
                return;
            }
            register(name, email);
        });
        return view;
    }

    private void register(String name, String email) {
        JSONObject param = new JSONObject();
        try {
            param.put("type", type);
            param.put("user_id", userId);
            param.put("token_no", token);
            param.put("name", name);
            param.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server's reply arrives in onItem; onStatus gets a message when the request itself
        // fails.
        ApiResponseHandler.postJson(context, true, ApiManager.REGISTER, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject item, int code) {
                // "status" missing from the reply counts as false, so that case also shows "msg"
                // as an error.
                if (item.optBoolean("status")) {
                    AppUtils.showSuccessSnackbar(context, item.optString("msg"));
                    // The sheet closes only on success.
                    dismiss();
                } else {
                    AppUtils.showErrorSnackbar(context, item.optString("msg"));
                }
            }

            @Override
            public void onStatus(String message, int code) {
                // The sheet stays open here as well, so the same fields can be sent again.
                AppUtils.showErrorSnackbar(context, message);
            }
        });
    }
}
