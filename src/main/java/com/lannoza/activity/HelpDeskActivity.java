/*
 * Sets the help desk screen's title and back button and wires its two entries, which both open
 * MyQueryActivity: raising a query passes isNewQuery=true, while the my-queries entry sends no
 * extra.
 */
package com.lannoza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lannoza.R;
import com.lannoza.session.BaseActivity;

/** The help desk: raise a query, or see the queries raised so far (both in MyQueryActivity). */
public class HelpDeskActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desk);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Help Desk");
        // Back only finishes this activity and leaves nothing else behind.
        findViewById(R.id.toolbar_back).setOnClickListener(v -> finish());
        findViewById(R.id.help_raise_query).setOnClickListener(v ->
                startActivity(new Intent(context, MyQueryActivity.class).putExtra("isNewQuery", true)));
        findViewById(R.id.help_my_queries).setOnClickListener(v ->
                startActivity(new Intent(context, MyQueryActivity.class)));
    }
}
