/*
 * Lets the user pick a from date and a to date, then posts them with the user id to
 * STATEMENT_REQUEST. onViewReady binds both date texts and the request button, and initContent
 * attaches the pickers. The request goes out only when both dates are filled and MyApp.isNewCheck
 * allows it. The server's msg shows as success or warning depending on its status.
 */
package app.trading;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.session.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppUtils;

/** Asks the server for the account statement between two dates; the server answers a message. */
public class StatementFragment extends BaseContentFragment {
    private TextView fromText, toText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statement, container, false);
        setUpBaseView(view);
        setupToolbar(view, "Statement Request", true);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        fromText = view.findViewById(R.id.txtFromDate);
        toText = view.findViewById(R.id.txtToDate);
        view.findViewById(R.id.btnRequest).setOnClickListener(v -> {
            // An empty text means that date was never picked, since the pickers are the only code
            // writing to these fields.
            if (fromText.length() == 0 || toText.length() == 0) {
                AppUtils.showWarningSnackbar(context, "Please select the dates");
            } else if (MyApp.isNewCheck()) {
                requestStatement();
            }
        });
    }

    @Override
    public void initContent() {
        fromText.setOnClickListener(v -> pickDate(fromText));
        toText.setOnClickListener(v -> pickDate(toText));
    }

    private void pickDate(TextView target) {
        Calendar now = Calendar.getInstance();
        // The picker opens on today. Its month is zero-based, so it is raised by one: a picked
        // month index of 2 is written as "03" in the yyyy-MM-dd text. Locale.US keeps ASCII digits
        // whatever the device locale.
        DatePickerDialog dialog = new DatePickerDialog(context, (picker, year, month, day) ->
                target.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // Dates after the current moment cannot be picked.
        dialog.getDatePicker().setMaxDate(now.getTimeInMillis());
        dialog.show();
    }

    private void requestStatement() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            // Dates go to the server exactly as displayed, in yyyy-MM-dd form.
            params.put("from_date", fromText.getText().toString());
            params.put("to_date", toText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.STATEMENT_REQUEST, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int code) {
                if (object.optBoolean("status")) AppUtils.showSuccessSnackbar(context, object.optString("msg"));
                else AppUtils.showWarningSnackbar(context, object.optString("msg"));
            }

            // Transport errors are not shown to the user.
            @Override
            public void onStatus(String error, int code) {
            }
        });
    }
}
