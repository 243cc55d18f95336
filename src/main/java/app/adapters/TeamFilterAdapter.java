package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.PlayerListModel;

import java.util.List;

/**
 * Adapter for displaying and handling player selection in a team filter.
 */
public class TeamFilterAdapter extends RecyclerView.Adapter<TeamFilterAdapter.TeamFilterViewHolder> {

    /** Context in which the adapter is used */
    private Context context;

    /** List of players to display in the team filter */
    private List<PlayerListModel> players;

    /** Listener for handling player selection events */
    private OnPlayerSelectListener listener;

    /**
     * Listener interface for player selection.
     */
    public interface OnPlayerSelectListener {
        void onSelect(PlayerListModel player);
    }

    /**
     * Constructor for TeamFilterAdapter.
     *
     * @param context  Context of the calling activity or fragment.
     * @param players  List of players to display.
     * @param listener Listener for handling selection events.
     */
    public TeamFilterAdapter(Context context, List<PlayerListModel> players, OnPlayerSelectListener listener) {
        this.context = context;
        this.players = players;
        this.listener = listener;
    }

    /**
     * Handles a player being clicked by marking it as selected and notifying the listener.
     *
     * @param player The selected player.
     * @param view   The clicked view.
     */
    private void onPlayerClicked(PlayerListModel player, View view) {
        // Single selection: every flag is cleared before the clicked player is set. Tapping the
        // already-selected player still repeats the refresh and the callback.
        for (PlayerListModel p : players) {
            p.setSelected(false); // Unselect all players
        }
        player.setSelected(true); // Select the clicked player
        // A full refresh is needed because the previously selected row could be anywhere in the
        // list. The listener runs only after the flags are updated.
        notifyDataSetChanged();
        listener.onSelect(player);
    }

    @Override
    public void onBindViewHolder(TeamFilterViewHolder holder, int position) {
        PlayerListModel player = players.get(position);

        // Set player label and name
        holder.getTitleView().setText("T" + (position + 1) + "\n" + player.getTeamName());

        // Apply visual style based on selection
        if (player.isSelected()) {
            // Both branches set the background and the text color, so a recycled row never keeps
            // the selected style.
            holder.getTitleView().setBackgroundResource(R.drawable.red_bg_fifer);
            holder.getTitleView().setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.getTitleView().setBackgroundResource(R.drawable.white_fill_curve);
            holder.getTitleView().setTextColor(context.getResources().getColor(R.color.black));
        }

        // Handle click event
        holder.getTitleView().setOnClickListener(view -> onPlayerClicked(player, view));
    }

    @Override
    public TeamFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.state_team_filter_item, parent, false);
        return new TeamFilterViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    /**
     * ViewHolder class for team filter items.
     */
    class TeamFilterViewHolder extends RecyclerView.ViewHolder {

        /** TextView showing the team/player label and name */
        private TextView titleView;

        /**
         * ViewHolder constructor with initialized view.
         *
         * @param itemView The item view for each player.
         */
        public TeamFilterViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtTitle);
        }

        /**
         * Returns the TextView for setting the player's title.
         *
         * @return TextView for player name and label.
         */
        public TextView getTitleView() {
            return titleView;
        }
    }
}
