/*
 * Fills the detail layout from the one EventModel passed as the eventModel extra; nothing is
 * fetched. Empty values are handled case by case: no description hides its view, no image leaves
 * the layout's own picture, and no first team name blanks the team line instead of printing " vs
 * ". Prices take the rs string as a prefix, trades go through formatAmountShort, and the end date
 * is reformatted to the pattern MMM dd hh:mm a.
 */
package com.lannoza.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoza.R;
import com.lannoza.model.EventModel;
import com.lannoza.session.BaseActivity;
import com.lannoza.session.MyApp;

import app.util.AppUtils;

/** An opinion event's details, opened from its card: question, description, options with prices, trades and deadline. */
public class UpcomingEventDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_event_details);
        // The extra is required: without it, event is null and the first getter call throws.
        EventModel event = (EventModel) getIntent().getSerializableExtra("eventModel");
        String rs = getString(R.string.rs);
        findViewById(R.id.toolbar_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.toolbar_title)).setText("Event Details");
        ((TextView) findViewById(R.id.txtConTitle)).setText(event.getTitle());
        TextView desc = findViewById(R.id.txtDesc);
        desc.setText(event.getDescription());
        desc.setVisibility(TextUtils.isEmpty(event.getDescription()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(event.getImage())) {
            // The image path is MyApp.imageBase plus MyApp.documentsPath, with event_placeholder
            // shown as the placeholder.
            AppUtils.loadImage(this, (ImageView) findViewById(R.id.imgConImage), MyApp.imageBase + MyApp.documentsPath, event.getImage(), R.drawable.event_placeholder);
        }
        ((TextView) findViewById(R.id.txtTeamName)).setText(TextUtils.isEmpty(event.getTeam1Name()) ? "" : event.getTeam1Name() + " vs " + event.getTeam2Name());
        ((TextView) findViewById(R.id.txtYes)).setText(event.getOption1() + " | " + rs + event.getOption1Price());
        ((TextView) findViewById(R.id.txtNo)).setText(event.getOption2() + " | " + rs + event.getOption2Price());
        ((TextView) findViewById(R.id.txtTrades)).setText(AppUtils.formatAmountShort(this, event.getTrades()) + " Trades");
        ((TextView) findViewById(R.id.txtEndDate)).setText("Ends on " + AppUtils.reformatTimestamp(event.getEndDate(), "MMM dd hh:mm a"));
        ((TextView) findViewById(R.id.txtLblCommision)).setText("Fee of " + event.getCommission() + "% on credit amount, 0% fee on loss.");
    }
}
