/*
 * A read-only list that binds each GameStats entry's name and join count into row_game_stats rows,
 * with no click handling.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.GameStats;

import java.util.ArrayList;

/** The user's stats per game: the game and how many of its contests the user joined. */
public class GameStatsAdapter extends RecyclerView.Adapter<GameStatsAdapter.GameStatsHolder> {
    private final Context context;
    /**
     * The caller's own list, read by index on every bind. Changes to it need a notify call before
     * they show.
     */
    private final ArrayList<GameStats> stats;

    public GameStatsAdapter(Context context, ArrayList<GameStats> stats) {
        this.context = context;
        this.stats = stats;
    }

    @Override
    public GameStatsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameStatsHolder(LayoutInflater.from(context).inflate(R.layout.row_game_stats, parent, false));
    }

    @Override
    public void onBindViewHolder(GameStatsHolder holder, int position) {
        holder.nameText.setText(stats.get(position).getName());
        holder.countText.setText(stats.get(position).getJoinCnt());
    }

    @Override
    public int getItemCount() {
        return stats.size();
    }

    /**
     * Holds the two TextViews, looked up once when the row is inflated.
     */
    static class GameStatsHolder extends RecyclerView.ViewHolder {
        final TextView nameText, countText;

        GameStatsHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtGameName);
            countText = itemView.findViewById(R.id.txtGameCount);
        }
    }
}
