/*
 * Shows one row of per-match statistics for each player: name, role, points, team, captain badge,
 * backup marker, selection percentage and photo. Team names and the photo placeholder are read
 * from the SessionManager given at construction, so it must hold the current match and a sport id
 * whenever rows are bound. setItems swaps the whole list and redraws every row. Tapping a row adds
 * a PlayerDetailFragment for that player and the session's match into the hosting HomeActivity.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.MatchPlayerStateModel;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.trading.PlayerDetailFragment;

import app.session.SessionManager;
import app.util.AppUtils;
import app.util.FragmentNavigator;

public class PlayerStateAdapter extends RecyclerView.Adapter<PlayerStateAdapter.PlayerStateViewHolder> {
    Context context;
    List<MatchPlayerStateModel> items;
    /**
     * Queried on every bind for the match's team ids and names and for the sport id.
     */
    SessionManager session;

    public PlayerStateAdapter(Context context, List<MatchPlayerStateModel> items,SessionManager session) {
        this.context = context;
        this.items = items;
        this.session = session;
    }

    @Override
    public PlayerStateViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PlayerStateViewHolder(LayoutInflater.from(context).inflate(R.layout.row_player_state, viewGroup, false));
    }

    /**
     * Keeps the given list reference and redraws every row instead of working out which rows
     * changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<MatchPlayerStateModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PlayerStateViewHolder viewHolder, int position) {
        MatchPlayerStateModel item = items.get(position);
        // Both branches set a background so a recycled row never keeps the previous player's
        // highlight.
        if (item.isHighlighted()) {
            viewHolder.container.setBackgroundResource(R.color.colorPrimaryTransparentRegular);
        } else {
            viewHolder.container.setBackgroundResource(R.color.white);
        }

        viewHolder.playerName.setText(item.getPlayerName());
        viewHolder.playerType.setText(item.getPlayerRole());
        // Empty or null points are shown as "0.00".
        if (TextUtils.isEmpty(item.getPoints()))
            viewHolder.playerPoints.setText("0.00");
        else
            viewHolder.playerPoints.setText(item.getPoints());
        // The player's team id is compared with the two team ids of the session's match to pick
        // the team name shown.
        if (item.getTeamId().equals(session.getMatch().getTeam1Id())) {
            viewHolder.playerTeam.setText(session.getMatch().getTeam1Name());
        } else if (item.getTeamId().equals(session.getMatch().getTeam2Id())) {
            viewHolder.playerTeam.setText(session.getMatch().getTeam2Name());
        }
        // An empty role hides the badge. A role of "c" or "vc", ignoring case, picks the matching
        // badge drawable.
        if (TextUtils.isEmpty(item.getCaptainRole())) {
            viewHolder.cvcImg.setVisibility(View.GONE);
        } else {
            viewHolder.cvcImg.setVisibility(View.VISIBLE);
            if (item.getCaptainRole().equalsIgnoreCase("c"))
                viewHolder.cvcImg.setImageResource(R.drawable.c);
            else if (item.getCaptainRole().equalsIgnoreCase("vc"))
                viewHolder.cvcImg.setImageResource(R.drawable.vc);
        }
        if (item.isBackup())
            viewHolder.backupImg.setVisibility(View.VISIBLE);
        else viewHolder.backupImg.setVisibility(View.GONE);
        // The sport id selects the placeholder drawable used while or if the photo cannot load.
        // All five listed ids share the same image base URL, MyApp.imageBase plus
        // MyApp.documentsPath. An id outside these five loads no image at all.
        String sportsId = session.getSportId();
        if (sportsId.equalsIgnoreCase("1")) {
            AppUtils.loadImage(context, viewHolder.playerImg, MyApp.imageBase + MyApp.documentsPath, item.getImage(), R.drawable.user_image);
        } else if (sportsId.equalsIgnoreCase("2")) {
            AppUtils.loadImage(context, viewHolder.playerImg, MyApp.imageBase + MyApp.documentsPath, item.getImage(), R.drawable.football__place);
        } else if (sportsId.equalsIgnoreCase("4")) {
            AppUtils.loadImage(context, viewHolder.playerImg, MyApp.imageBase + MyApp.documentsPath, item.getImage(), R.drawable.baseball_place);
        } else if (sportsId.equalsIgnoreCase("3")) {
            AppUtils.loadImage(context, viewHolder.playerImg, MyApp.imageBase + MyApp.documentsPath, item.getImage(), R.drawable.basketball_place);
        } else if (sportsId.equalsIgnoreCase("7")) {
            AppUtils.loadImage(context, viewHolder.playerImg, MyApp.imageBase + MyApp.documentsPath, item.getImage(), R.drawable.kabaddi_place);
        }
        // A non-empty value gets a percent sign, so "42.5" shows as "42.5%"; an empty one shows
        // "-".
        if (!TextUtils.isEmpty(item.getSelectedBy())) {
            viewHolder.selectedBy.setText(item.getSelectedBy() + "%");
        } else {
            viewHolder.selectedBy.setText("-");
        }

        // The adapter's context must be a HomeActivity, because it is cast both to
        // FragmentActivity for the transaction and to HomeActivity for the tab tag.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FragmentNavigator()
                        .addFragment((FragmentActivity) context, R.id.fragment_container, new PlayerDetailFragment(item, session.getMatch()),
                        ((HomeActivity) context).getTabTag(48), FragmentNavigator.TransitionType.CUSTOM);

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PlayerStateViewHolder extends RecyclerView.ViewHolder {
        ImageView playerImg;
        TextView playerName;
        TextView playerType;
        TextView playerTeam;
        TextView playerPoints;
        LinearLayout container;
        TextView selectedBy;
        ImageView cvcImg;
        CircleImageView backupImg;

        /**
         * Each subview is looked up once per holder, so later binds reuse these references.
         */
        public PlayerStateViewHolder(View itemView) {
            super(itemView);
            playerImg = itemView.findViewById(R.id.player_img);
            playerName = itemView.findViewById(R.id.player_name);
            playerType = itemView.findViewById(R.id.player_type);
            playerTeam = itemView.findViewById(R.id.player_team);
            playerPoints = itemView.findViewById(R.id.player_points);
            container = itemView.findViewById(R.id.linear);
            selectedBy = itemView.findViewById(R.id.txtSelBy);
            cvcImg = itemView.findViewById(R.id.imgCVC);
            backupImg = itemView.findViewById(R.id.team_player_backup);

        }
    }
}
