package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.PlayerStatsModel;

import java.util.List;

/**
 * Adapter to display player statistics in a RecyclerView.
 */
public class PlayerStatsAdapter extends RecyclerView.Adapter<PlayerStatsAdapter.PlayerStatsViewHolder> {

    /** Context of the activity or fragment */
    Context context;

    /** List of player statistics to be displayed */
    List<PlayerStatsModel> stats;

    /**
     * Constructor to initialize the adapter with context and player stats data.
     *
     * @param context Context from the calling activity or fragment.
     * @param stats   List of player statistics.
     */
    public PlayerStatsAdapter(Context context, List<PlayerStatsModel> stats) {
        this.context = context;
        // The list is kept by reference. Changes made by the caller appear only after the caller
        // notifies the adapter. A null list throws in getItemCount.
        this.stats = stats;
    }

    @Override
    public void onBindViewHolder(PlayerStatsViewHolder holder, int position) {
        // Get player stats at current position
        PlayerStatsModel stat = stats.get(position);

        // Set the values in each view
        holder.matchTeams.setText(stat.getTeamOneName() + " vs " + stat.getTeamTwoName());
        holder.playerType.setText(stat.getPlayerType());
        // Every view is overwritten on each bind, so recycled rows never show values from an
        // earlier player.
        holder.playerCredit.setText(stat.getCredit());
        holder.playerPoints.setText(stat.getPoints());
        holder.matchDate.setText(stat.getMatchDate());
    }

    @Override
    public PlayerStatsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the row layout for player stats
        View v = LayoutInflater.from(context).inflate(R.layout.row_player_stats, parent, false);
        return new PlayerStatsViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Return the total number of items in the list
        return stats.size();
    }

    /**
     * ViewHolder class to hold the views for each player stats row.
     */
    public class PlayerStatsViewHolder extends RecyclerView.ViewHolder {

        /** TextView to show match teams like "TeamA vs TeamB" */
        TextView matchTeams;

        /** TextView to show match date */
        TextView matchDate;

        /** TextView to show player's type */
        TextView playerType;

        /** TextView to show player's credit */
        TextView playerCredit;

        /** TextView to show player's points */
        TextView playerPoints;

        /**
         * Constructor to bind the view elements from the layout.
         *
         * @param itemView The view from the inflated layout.
         */
        public PlayerStatsViewHolder(View itemView) {
            super(itemView);
            matchTeams = itemView.findViewById(R.id.match_teams);
            matchDate = itemView.findViewById(R.id.match_date);
            playerType = itemView.findViewById(R.id.player_type);
            playerCredit = itemView.findViewById(R.id.player_credit);
            playerPoints = itemView.findViewById(R.id.player_points);
        }
    }
}
