/*
 * Shows a list of group players in a RecyclerView and lets the user pick one of them with a tap.
 * Each row is inflated from one of two layouts, chosen by whether the player is already selected.
 * It is then bound with the player's image, name and type, a background and check icon that
 * reflect the picked and selected flags, and a playing icon driven by the match stored in
 * preferences when the adapter was built. Tapping a player that is not selected clears the picked
 * flag on every item in the shared list, sets it on the tapped one and redraws all rows, so
 * exactly one player is picked after such a tap.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.GroupModel;
import com.lannoza.model.MatchModel;
import com.lannoza.session.MyApp;

import java.util.List;

import app.util.AppUtils;

public class GroupPlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Stored by reference; the click handlers change each item's picked flag in place, so the
     * caller's list sees those changes.
     */
    private List<GroupModel.PlayersDatum> players;
    private OnPlayerClickListener listener;
    /**
     * Read from preferences once, in the constructor; binding reads its lineup flag, so a match
     * must already be stored before the adapter is built.
     */
    private MatchModel match;

    public interface OnPlayerClickListener {
    }

    public GroupPlayerAdapter(Context context, List<GroupModel.PlayersDatum> players, OnPlayerClickListener listener) {
        this.context = context;
        this.players = players;
        this.listener = listener;
        this.match = MyApp.getPrefs().getMatch();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for a selected player and gets the selected-player
        // layout; every other type, 2 in practice, gets the regular row layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.selected_player_group, parent, false);
            return new SelectedPlayerViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.group_player_item, parent, false);
            return new PlayerViewHolder(view);
        }
    }

    // Already selected players use their own layout (view type 1).
    @Override
    public int getItemViewType(int position) {
        // The type is recomputed from the current selected flag, so a player whose flag changes
        // switches layout after the next notify.
        if (players.get(position).isSelected())
            return 1;
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The two branches bind the same fields. They differ in the tap handler and in whether the
        // check icon is cleared for a player that is neither picked nor selected.
        final GroupModel.PlayersDatum datum = players.get(position);
        if (viewHolder instanceof SelectedPlayerViewHolder) {
            SelectedPlayerViewHolder holder = (SelectedPlayerViewHolder) viewHolder;
            AppUtils.loadImage(context, holder.playerImage, ApiManager.playerImageUrl, datum.getImage(), R.drawable.user_image);
            // Each space becomes a line break, so a name "First Middle Last" spans three lines;
            // with the holder's two-line limit, only "First" and "Middle" show.
            holder.playerName.setText(datum.getName().replace(" ", "\n"));
            // Picked takes precedence over selected: a picked player gets the green background and
            // primary check, and only an unpicked player falls through to the gray selected or
            // plain gray style.
            if (datum.isPicked()) {
                holder.teamReviewLayout.setBackgroundResource(R.drawable.selected_green_player);
                holder.selectedCheck.setImageResource(R.drawable.ic_checked_primary);
            } else {
                if (datum.isSelected()) {
                    holder.teamReviewLayout.setBackgroundResource(R.drawable.gray_border_selected);
                    holder.selectedCheck.setImageResource(R.drawable.ic_checked_gray);
                } else {
                    holder.teamReviewLayout.setBackgroundResource(R.drawable.gray_border);
                }
            }
            holder.playerType.setText(datum.getPlayerType());
            // The playing icon is only touched when the match's lineup flag is "Yes" in any case.
            // It is hidden for an empty status or "Yes" and shown for any other status value.
            if (match.getLineupOut().equalsIgnoreCase("Yes") ||
                    match.getLineupOut().equalsIgnoreCase("Yes")) {
                if (TextUtils.isEmpty(datum.getPlayingStatus()) || datum.getPlayingStatus().equalsIgnoreCase("Yes")) {
                    holder.inPlayingIcon.setVisibility(View.GONE);
                } else {
                    holder.inPlayingIcon.setVisibility(View.VISIBLE);
                }
            }
            // The lambda captures this row's datum, so a tap acts on the player bound here until
            // the next bind replaces the listener on the reused holder.
            holder.container.setOnClickListener(view -> selectPlayer(datum, view));
        } else {
            PlayerViewHolder holder = (PlayerViewHolder) viewHolder;
            AppUtils.loadImage(context, holder.playerImage, ApiManager.playerImageUrl, datum.getImage(), R.drawable.user_image);
            holder.playerName.setText(datum.getName().replace(" ", "\n"));
            if (datum.isPicked()) {
                holder.teamReviewLayout.setBackgroundResource(R.drawable.selected_green_player);
                holder.selectedCheck.setImageResource(R.drawable.ic_checked_primary);
            } else {
                if (datum.isSelected()) {
                    holder.teamReviewLayout.setBackgroundResource(R.drawable.gray_border_selected);
                    holder.selectedCheck.setImageResource(R.drawable.ic_checked_gray);
                } else {
                    holder.teamReviewLayout.setBackgroundResource(R.drawable.gray_border);
                    // Clears a check icon that a previous bind may have left, since holders are
                    // reused for other players.
                    holder.selectedCheck.setImageDrawable(null);
                }
            }
            holder.playerType.setText(datum.getPlayerType());
            if (match.getLineupOut().equalsIgnoreCase("Yes") ||
                    match.getLineupOut().equalsIgnoreCase("Yes")) {
                if (TextUtils.isEmpty(datum.getPlayingStatus()) || datum.getPlayingStatus().equalsIgnoreCase("Yes")) {
                    holder.inPlayingIcon.setVisibility(View.GONE);
                } else {
                    holder.inPlayingIcon.setVisibility(View.VISIBLE);
                }
            }
            holder.container.setOnClickListener(view -> togglePlayerSelection(datum, view));

        }
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    /**
     * Caches the regular row's views. The edit icon is hidden for every row, names are capped at
     * two lines, and the type label is marked selected, which a marquee ellipsize needs in order
     * to scroll.
     */
    class PlayerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout teamReviewLayout;
        TextView playerName;
        TextView playerType;
        ImageView inPlayingIcon;
        ImageView playerImage;
        ImageView selectedCheck;
        ImageView editImage;
        LinearLayout container;

        public PlayerViewHolder(@NonNull View itemView) {
            super(itemView);
            teamReviewLayout = itemView.findViewById(R.id.teamReviewLayout);
            selectedCheck = itemView.findViewById(R.id.imgSelectedChk);
            editImage = itemView.findViewById(R.id.imgEdit);
            editImage.setVisibility(View.GONE);
            playerName = itemView.findViewById(R.id.player_name);
            playerName.setMaxLines(2);
            playerType = itemView.findViewById(R.id.player_type);
            playerType.setSelected(true);
            inPlayingIcon = itemView.findViewById(R.id.inPlaying);
            playerImage = itemView.findViewById(R.id.player_img);
            container = itemView.findViewById(R.id.linearLayout3);
        }
    }

    /**
     * Does the same lookups as PlayerViewHolder, but against the selected-player layout, so that
     * layout must define the same view ids.
     */
    class SelectedPlayerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout teamReviewLayout;
        TextView playerName;
        TextView playerType;
        ImageView inPlayingIcon;
        ImageView playerImage;
        ImageView selectedCheck;
        ImageView editImage;
        LinearLayout container;

        public SelectedPlayerViewHolder(@NonNull View itemView) {
            super(itemView);
            teamReviewLayout = itemView.findViewById(R.id.teamReviewLayout);
            selectedCheck = itemView.findViewById(R.id.imgSelectedChk);
            editImage = itemView.findViewById(R.id.imgEdit);
            editImage.setVisibility(View.GONE);
            playerName = itemView.findViewById(R.id.player_name);
            playerName.setMaxLines(2);
            playerType = itemView.findViewById(R.id.player_type);
            playerType.setSelected(true);
            inPlayingIcon = itemView.findViewById(R.id.inPlaying);
            playerImage = itemView.findViewById(R.id.player_img);
            container = itemView.findViewById(R.id.linearLayout3);
        }
    }

    /**
     * Returns early for a player that is already selected. Otherwise it clears picked on every
     * item and then sets it on this one. Because both the old and the new picked rows change, the
     * whole list is rebound. Example: with three players and index 0 picked, tapping index 2 sets
     * all three to false, sets index 2 to true, and the next bind shows index 0 gray and index 2
     * green.
     */
    private void togglePlayerSelection(GroupModel.PlayersDatum datum, View view) {
        if (datum.isSelected() || datum.isSelected())
            return;
        for (int i = 0; i < players.size(); i++) {
            players.get(i).setPicked(false);
        }
        datum.setPicked(true);
        notifyDataSetChanged();
    }

    /**
     * Uses the same steps as togglePlayerSelection; it is attached to rows bound with the
     * selected-player layout.
     */
    private void selectPlayer(GroupModel.PlayersDatum datum, View view) {
        if (datum.isSelected() || datum.isSelected())
            return;
        for (int i = 0; i < players.size(); i++) {
            players.get(i).setPicked(false);
        }
        datum.setPicked(true);
        notifyDataSetChanged();
    }
}
