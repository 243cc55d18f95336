/*
 * Shows the players from the player_list extra in a three-column grid, with a back button that
 * closes the screen. The activity itself is handed to GroupPlayerAdapter as the player click
 * listener.
 */
package com.lannoza.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.GroupModel;
import com.lannoza.session.BaseActivity;

import java.util.ArrayList;

import app.adapters.GroupPlayerAdapter;

/** The singles (MVP) contest of a match: the players of the group it is played on ("player_list"), the picked ones marked. */
public class SinglesContestActivity extends BaseActivity implements GroupPlayerAdapter.OnPlayerClickListener {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singles_contest);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        // Unchecked cast: the extra must hold a serialized ArrayList of GroupModel.PlayersDatum.
        ArrayList<GroupModel.PlayersDatum> players = (ArrayList<GroupModel.PlayersDatum>) getIntent().getSerializableExtra("player_list");
        RecyclerView recyclerPlayers = findViewById(R.id.recyclerPlayers);
        recyclerPlayers.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerPlayers.setAdapter(new GroupPlayerAdapter(this, players, this));
    }
}
