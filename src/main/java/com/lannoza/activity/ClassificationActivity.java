/*
 * Shows the galaxy levels using only intent extras. "levelList" is Gson-parsed into level models,
 * "current_level" picks the planet image, "totalStars" is shown as given, and "key_list2" is a
 * JSON array of key rows. The levels and keys are each turned into a list of strings and shown in
 * one of two RecyclerViews through a bare adapter of plain TextViews.
 */
package com.lannoza.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lannoza.model.LevelClassModel;
import com.lannoza.session.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import app.binding.ActivityClassificationBinding;

/** The galaxy's levels: the user's stars and current planet, every level with the stars it takes, and the key. */
public class ClassificationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityClassificationBinding binding = ActivityClassificationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String currentLevel = getIntent().getStringExtra("current_level");
        // A TypeToken is needed so that Gson builds LevelClassModel objects rather than generic
        // maps for the list's elements.
        List<LevelClassModel> levels = gson.fromJson(getIntent().getStringExtra("levelList"),
                new TypeToken<List<LevelClassModel>>() {}.getType());
        binding.txtTotalStars.setText(getIntent().getStringExtra("totalStars"));

        List<String> levelRows = new ArrayList<>();
        for (LevelClassModel level : levels) {
            levelRows.add(level.getName() + ": " + level.getMaxStar() + " stars");
            // The level is matched on getLevel, ignoring case, but the image is found by getName:
            // a name "Mars " becomes the drawable name "mars". If several levels match, the last
            // one's image wins.
            if (level.getLevel().equalsIgnoreCase(currentLevel)) {
                int planet = getResources().getIdentifier(level.getName().toLowerCase().trim(), "drawable", getPackageName());
                // getIdentifier returns 0 when no drawable has that name; then the image stays as
                // the layout set it.
                if (planet != 0) binding.imgPlanet.setImageResource(planet);
            }
        }
        List<String> keyRows = new ArrayList<>();
        try {
            JSONArray keys = new JSONArray(getIntent().getStringExtra("key_list2"));
            // Each element is shown through toString, so an object element appears as its JSON
            // text.
            for (int i = 0; i < keys.length(); i++) keyRows.add(keys.get(i).toString());
        } catch (JSONException e) {
            // Only the array parse can fail here, so a bad or missing extra leaves the key list
            // empty while the level list still shows.
            e.printStackTrace();
        }
        showRows(binding.valuesRecyclerView, levelRows);
        showRows(binding.keysRecyclerView, keyRows);
    }

    /**
     * Adds one adapter per list. Each row is a new TextView with no layout params, and the
     * ViewHolder is an empty anonymous subclass because RecyclerView.ViewHolder is abstract.
     */
    private void showRows(RecyclerView list, List<String> rows) {
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                // rows is captured by reference, so the count always matches the list's current
                // contents.
                return rows.size();
            }
        });
    }
}
