/*
 * Renders a fixed-order list of PlayerModel slots from row_backup_player. A player with an empty
 * id is treated as an unfilled slot and labelled by its position. The removable flag and the
 * emptiness test together decide whether the remove icon shows. Only filled slots ever pass a tap
 * to onPlayerClick. Images load through AppUtils from MyApp's documents path.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.PlayerModel;
import com.lannoza.session.MyApp;

import java.util.List;

import app.util.AppUtils;

/** A team's backup players in order (an empty player is a free slot); with removable on, a tap on one takes him out. */
public class BackupPlayerAdapter extends RecyclerView.Adapter<BackupPlayerAdapter.BackupHolder> {

    public interface OnPlayerClickListener {
        void onPlayerClick(PlayerModel model);
    }

    private final Context context;
    private final List<PlayerModel> players;
    private final OnPlayerClickListener listener;
    private final boolean removable;

    public BackupPlayerAdapter(Context context, List<PlayerModel> players, OnPlayerClickListener listener, boolean removable) {
        this.context = context;
        this.players = players;
        this.listener = listener;
        this.removable = removable;
    }

    @Override
    public BackupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackupHolder(LayoutInflater.from(context).inflate(R.layout.row_backup_player, parent, false));
    }

    @Override
    public void onBindViewHolder(BackupHolder holder, int position) {
        PlayerModel model = players.get(position);
        boolean empty = TextUtils.isEmpty(model.getPlayerId());
        // Empty slots are named by one-based position, so the first shows "B1" and the third "B3".
        // Filled slots show the player's short name.
        holder.nameText.setText(empty ? "B" + (position + 1) : model.getPlayerSname());
        // The icon shows only when removal is allowed and the slot holds a player. Setting GONE
        // otherwise also clears it from a recycled row.
        holder.removeImage.setVisibility(removable && !empty ? View.VISIBLE : View.GONE);
        // Runs for empty slots too, with user_image as the fallback drawable.
        AppUtils.loadImage(context, holder.playerImage, MyApp.imageBase + MyApp.documentsPath, model.getImage(), R.drawable.user_image);
        holder.itemView.setOnClickListener(view -> {
            // Checks for both an empty slot and a null listener, so a host that only displays the
            // list may pass null.
            if (!empty && listener != null) listener.onPlayerClick(model);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of being dereferenced.
        return players == null ? 0 : players.size();
    }

    static class BackupHolder extends RecyclerView.ViewHolder {
        final ImageView playerImage, removeImage;
        final TextView nameText;

        BackupHolder(View itemView) {
            super(itemView);
            playerImage = itemView.findViewById(R.id.backup_player_img);
            removeImage = itemView.findViewById(R.id.backup_remove);
            nameText = itemView.findViewById(R.id.backup_player_name);
        }
    }
}
