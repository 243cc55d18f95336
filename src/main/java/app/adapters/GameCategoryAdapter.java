/*
 * Shows game categories as rows, each with a title and a nested RecyclerView of that category's
 * games. Binding picks the inner layout manager from the category's type string: a two-column grid
 * for both Horizontal types, and a snapping horizontal line for Slider. It then sorts a copy of
 * the games by winning value and gives the inner list a fresh GameAdapter. updateData replaces the
 * category list and redraws every row. The decorationAdded flag is shared by all rows, so at most
 * one Slider row ever gets the spacing decoration, and none do once updateData has run.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.Game;
import com.lannoza.model.GamesResposeModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

import app.util.AppUtils;
import app.util.Logger;
import app.util.SpacingItemDecoration2;

public class GameCategoryAdapter extends RecyclerView.Adapter<GameCategoryAdapter.GameCategoryViewHolder> {

    private Context context;
    private List<GamesResposeModel.GameCat> categories;
    private GameAdapter.GameClickListener listener;
    /**
     * One flag for the whole adapter, not one per row. Once it is true, no later Slider binding
     * adds spacing, even on a different inner list.
     */
    private boolean decorationAdded;
    public Timer timer;
    public GameCategoryAdapter(Context context, List<GamesResposeModel.GameCat> categories,
                               GameAdapter.GameClickListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
        decorationAdded = false;
    }

    @NonNull
    @Override
    public GameCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.games_main_item, parent, false);
        return new GameCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameCategoryAdapter.GameCategoryViewHolder holder, int position) {
        GamesResposeModel.GameCat category = categories.get(position);
        holder.categoryTitle.setText(category.getName());

        // The type is matched without regard to case. A type that matches no branch leaves the
        // inner list with whatever layout manager an earlier bind gave it.
        if (category.getType().equalsIgnoreCase("Horizontal_square")) {
            // Set RecyclerView layout manager
            holder.gamesList.setLayoutManager(
                    new GridLayoutManager(context, 2));
        } else if (category.getType().equalsIgnoreCase("Horizontal_big")) {
            // Set RecyclerView layout manager
            holder.gamesList.setLayoutManager(
                    new GridLayoutManager(context, 2));
        } else if (category.getType().equalsIgnoreCase("Slider")) {
            // Set RecyclerView layout manager
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.gamesList.setLayoutManager(linearLayoutManager);
            if (!decorationAdded) {
                decorationAdded = true;
                // Apply spacing decoration
                holder.gamesList.addItemDecoration(new SpacingItemDecoration2(8, 16,
                        8, holder.yellowColor, holder.yellowColor));
            }
            // attachToRecyclerView throws IllegalStateException if an OnFlingListener is already
            // set. The null check keeps rebinding the same recycled list from attaching a second
            // snap helper.
            if (holder.gamesList.getOnFlingListener() == null) {
                LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
                linearSnapHelper.attachToRecyclerView(holder.gamesList);
            }
        }

        // Set up the inner RecyclerView with GameAdapter

        List<Game> games = new ArrayList<>(category.getGames());
        // Sorting a copy leaves the order of the category's own game list untouched.
        Collections.sort(games, new GameSortComparator());
        // A new adapter is built on every bind and shares the listener passed to this adapter, so
        // clicks from every category reach the same callback.
        GameAdapter gameAdapter = new GameAdapter(
                context,
                games,
                category.getType(),
                listener
        );
        holder.gamesList.setAdapter(gameAdapter);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    // Method to update data
    public void updateData(List<GamesResposeModel.GameCat> newCategories) {
        // Setting the flag here stops any row bound after an update from adding the decoration,
        // even if no Slider row had received it before.
        decorationAdded = true;
        this.categories = newCategories;
        Logger.debug("resp", "updateData: "+newCategories.size());
        notifyDataSetChanged();
    }

    public class GameCategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryTitle;
        private RecyclerView gamesList;
        final int spacingHorizontal = 8;
        final int spacingVertical = 8;
        /**
         * The color is resolved from the outer adapter's context for each holder and passed as
         * both colors of the Slider spacing decoration.
         */
        final int yellowColor = ContextCompat.getColor(context, R.color.yellow_dark);
        public GameCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            gamesList = itemView.findViewById(R.id.recyclerGames);
            categoryTitle = itemView.findViewById(R.id.txtCat);
        }
    }

    public class GameSortComparator implements Comparator<Game> {
        @Override
        public int compare(Game dt1, Game dt2) {
            float winning1 = AppUtils.parseFloatSafe(dt1.getWinning());
            float winning2 = AppUtils.parseFloatSafe(dt2.getWinning());
            // Ascending order
            int result = Float.compare(winning1, winning2);
            // Float.compare gives ascending order. For example, winnings "100", "25" and "50" sort
            // as 25, 50, 100. It places NaN after every number.
            return result;
        }
    }
}
