/*
 * Binds PlayerModel entries into lineup_team1_item rows showing role, credit, selection percentage
 * and points. Picked players get a minus icon and a tinted background. Both the picked state and
 * the toggle live in ContestEditFragment. The fragment passed in is cast to that type on each
 * bind: isPicked decides the look, and togglePlayer applies a tap. A changed row is redrawn on its
 * own through notifyItemChanged.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.PlayerModel;
import com.lannoza.session.MyApp;

import java.util.List;

import app.trading.ContestEditFragment;
import app.util.AppUtils;

/** The players of one role in the team builder; a tap adds the player to the team or takes him out. */
public class PlayerListAdapter extends RecyclerView.Adapter<PlayerListAdapter.PlayerHolder> {

    /** What a host may hear of the list; the builder itself takes the taps. */
    public interface PlayerSelectionListener {
    }

    private final Context context;
    private final List<PlayerModel> players;
    private final String sportId;
    /**
     * When false, taps do nothing and the list is only for viewing.
     */
    private final boolean enableButton;
    private final Fragment fragment;

    public PlayerListAdapter(Context context, List<PlayerModel> players, String sportId, boolean enableButton,
                             PlayerSelectionListener listener, Fragment fragment) {
        this.context = context;
        this.players = players;
        this.sportId = sportId;
        this.enableButton = enableButton;
        this.fragment = fragment;
    }

    @Override
    public PlayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayerHolder(LayoutInflater.from(context).inflate(R.layout.lineup_team1_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PlayerHolder holder, int position) {
        PlayerModel player = players.get(position);
        // The cast throws ClassCastException if the host fragment is of any other type.
        ContestEditFragment builder = (ContestEditFragment) fragment;
        boolean picked = builder.isPicked(player);
        holder.nameText.setText(player.getPlayerName());
        // Role "bat", credit 9 and 40 percent selection read "BAT • Cr 9 • 40%".
        holder.pointsText.setText(player.getPlayerRole().toUpperCase() + " \u2022 Cr " + player.getCredit() + " \u2022 " + player.getSelectedBy() + "%");
        holder.countText.setText(player.getPoints() + " pts");
        // The icon and background follow isPicked on every bind, so recycled rows lose an earlier
        // player's picked look.
        holder.plusImage.setImageResource(picked ? R.drawable.ic_minus : R.drawable.ic_plus);
        holder.clickLayout.setBackgroundResource(picked ? R.color.colorPrimaryTransparentRegular : R.color.white);
        // The placeholder depends on the sport id: "2" gets the football image, "3" the basketball
        // one, and any other value the user image.
        AppUtils.loadImage(context, holder.playerImage, MyApp.imageBase + MyApp.documentsPath, player.getImage(),
                sportId.equals("2") ? R.drawable.football__place : sportId.equals("3") ? R.drawable.basketball_place : R.drawable.user_image);
        holder.clickLayout.setOnClickListener(view -> {
            // The row is rebound only when togglePlayer returns true. It uses the holder's current
            // adapter position, in case rows have moved since binding.
            if (enableButton && builder.togglePlayer(player)) notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return players == null ? 0 : players.size();
    }

    static class PlayerHolder extends RecyclerView.ViewHolder {
        final ImageView playerImage, plusImage;
        final TextView nameText, pointsText, countText;
        final LinearLayout clickLayout;

        PlayerHolder(View itemView) {
            super(itemView);
            playerImage = itemView.findViewById(R.id.team_player_img);
            nameText = itemView.findViewById(R.id.team_player_name);
            pointsText = itemView.findViewById(R.id.team_player_point);
            plusImage = itemView.findViewById(R.id.imgPlus);
            countText = itemView.findViewById(R.id.txtCnt);
            clickLayout = itemView.findViewById(R.id.layClick);
        }
    }
}
