/*
 * Shows a help-desk query's messages in a plain list and sends new ones. When a query is passed
 * in, its messages load at once. Otherwise the subject and transaction id come from the intent,
 * and the first send raises the query through RAISE_QUERY. The created query from the reply then
 * replaces the null field, so later sends go to SEND_QUERY_MESSAGE with its id. After each
 * successful send the whole conversation is reloaded from the server instead of adding the text
 * locally. Every request carries the user's id through params.
 */
package com.lannoza.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.MyQueryModel;
import com.lannoza.session.BaseActivity;

import java.util.ArrayList;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One help-desk query as a conversation: its messages and a box to write more. Opened with a query
 * ("query_model"), or with "isCreateTickets" to raise a new one (subject "topic_name", "trans_id", first text "msg").
 */
public class ChatActivity extends BaseActivity {
    /**
     * Null until a query exists; send checks it to pick both the endpoint and the parameters.
     */
    private MyQueryModel query;
    private String subject = "", transId = "";
    private final ArrayList<String> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        query = (MyQueryModel) getIntent().getSerializableExtra("query_model");
        if (query != null) {
            subject = query.getSubject();
        } else {
            // String.valueOf turns a missing extra into the text "null", so subject and transId
            // are never null but can hold that word.
            subject = String.valueOf(getIntent().getStringExtra("topic_name"));
            transId = String.valueOf(getIntent().getStringExtra("trans_id"));
        }
        ((TextView) findViewById(R.id.toolbar_title)).setText(subject);
        findViewById(R.id.toolbar_back).setOnClickListener(v -> finish());
        input = findViewById(R.id.chat_input);
        // The first message is only prefilled; nothing is sent until the user taps send.
        if (getIntent().getBooleanExtra("isCreateTickets", false)) input.setText(getIntent().getStringExtra("msg"));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
        ((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
        findViewById(R.id.chat_send).setOnClickListener(v -> send());
        // A query not yet raised has no messages to load.
        if (query != null) loadMessages();
    }

    private void loadMessages() {
        ApiResponseHandler.postJson(context, true, ApiManager.QUERY_MESSAGES, params("query_id", query.getQueryId()), new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int requestCode) {
                // The list is rebuilt from scratch. A sender of "user" is shown as "You: " and any
                // other sender as "Support: ". A reply without "data" empties the list.
                JSONArray data = response.optJSONArray("data");
                messages.clear();
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    messages.add((item.optString("sender").equals("user") ? "You: " : "Support: ") + item.optString("message"));
                }
                // Needed because the adapter wraps this same ArrayList and is not told of changes
                // otherwise.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStatus(String status, int requestCode) {
            }
        });
    }

    /** Adds the typed text to the query, raising the query first when there is none yet. */
    private void send() {
        String text = input.getText().toString().trim();
        // Blank or whitespace-only text is refused before any request is made.
        if (text.isEmpty()) {
            AppUtils.showWarningSnackbar(context, "Please write the description");
            return;
        }
        JSONObject params = query == null
                ? params("subject", subject, "message", text, "trans_id", transId)
                : params("query_id", query.getQueryId(), "message", text);
        ApiResponseHandler.postJson(context, true, query == null ? ApiManager.RAISE_QUERY : ApiManager.SEND_QUERY_MESSAGE, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int requestCode) {
                if (!response.optBoolean("status")) {
                    AppUtils.showErrorSnackbar(context, response.optString("msg"));
                    return;
                }
                // Only the first successful send reaches this; from then on query is set, so later
                // sends add to the same query.
                if (query == null) query = gson.fromJson(response.optJSONObject("data").toString(), MyQueryModel.class);
                // The box is cleared only after success, so text that failed to send stays there
                // for another try.
                input.setText("");
                loadMessages();
            }

            @Override
            public void onStatus(String status, int requestCode) {
            }
        });
    }

    /**
     * Arguments are read as key, value, key, value. For example params("query_id", "12") gives
     * {"user_id": <current user>, "query_id": "12"}. A pair that repeats a key replaces the
     * earlier value.
     */
    private JSONObject params(String... pairs) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
