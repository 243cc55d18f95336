/*
 * Lists tournament rounds in a vertical list under a fixed Tournament title. The rounds are built
 * here, not loaded: there are three TournamentRoundModel entries, and only the last one gets true.
 */
package com.lannoza.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.TournamentRoundModel;
import com.lannoza.session.BaseActivity;

import java.util.ArrayList;

import app.adapters.TournamentRoundAdapter;

/** A tournament's rounds, opened from a tournament card; the final round shows its prize pool. */
public class TournamentDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament_details);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Tournament");
        findViewById(R.id.toolbar_back).setOnClickListener(v -> finish());

        // The list is fixed at three rounds; the true flag on the third is the only thing that
        // sets it apart from the first two.
        ArrayList<TournamentRoundModel> rounds = new ArrayList<>();
        rounds.add(new TournamentRoundModel(false));
        rounds.add(new TournamentRoundModel(false));
        rounds.add(new TournamentRoundModel(true));
        RecyclerView recyclerView = findViewById(R.id.recyclerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new TournamentRoundAdapter(this, rounds));
    }
}
