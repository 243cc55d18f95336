/*
 * Lists a team's players as tappable rows. Each row's plus or minus icon and background tint show
 * whether the player is picked, read from the hosting BackupPlayerActivity's checkSelect by player
 * id, and whether the match lineup marks them as playing, substitute or out. Tapping a row
 * forwards the player to the PlayerSelectListener; tapping the photo can open the player's stats
 * screen. The context must be a BackupPlayerActivity, since it is cast without a check.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.BackupPlayerActivity;
import com.lannoza.activity.PlayerStateActivity;
import com.lannoza.model.PlayerModel;
import com.lannoza.session.MyApp;

import java.util.List;

import app.session.SessionManager;
import app.util.AppUtils;

public class TeamLineupAdapter extends RecyclerView.Adapter<TeamLineupAdapter.PlayerViewHolder> {
    private Context context;
    private List<PlayerModel> players;
    private String sportType;
    private boolean showPoints;
    private PlayerSelectListener listener;
    private SessionManager session;

    public TeamLineupAdapter(Context context, List<PlayerModel> players, String sportType, boolean showPoints, PlayerSelectListener listener) {
        this.context = context;
        this.players = players;
        this.sportType = sportType;
        this.showPoints = showPoints;
        this.listener = listener;
        // The session is read once at construction, and every row uses it for match details.
        this.session = MyApp.getPrefs();
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.lineup_team1_item,parent,false);
        return new PlayerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlayerViewHolder meHolder, final int position) {

        // bind data

        final PlayerModel player = players.get(position);

        // A checkSelect value of 0 means unpicked, shown with a white background and a plus icon.
        // Any other value shows the minus icon. When lineupOut is "yes", a playingXi of exactly
        // "Yes" gets the regular tint, an otherText of "substitute" light blue, and anything else
        // the red tint.
        if(((BackupPlayerActivity)context).checkSelect.get(player.getPlayerId()) == 0){
            meHolder.clickLayout.setBackgroundResource(R.color.white);
            meHolder.plusImage.setImageResource(R.drawable.ic_plus);
        }
        else {

            if (session.getMatch().getLineupOut().equalsIgnoreCase("yes")) {
                if (player.getPlayingXi().equals("Yes")) {
                    meHolder.clickLayout.setBackgroundResource(R.color.colorPrimaryTransparentRegular);
                } else if (player.getOtherText().equalsIgnoreCase("substitute")) {
                    meHolder.clickLayout.setBackgroundResource(R.color.lighest_blue);
                } else {
                    meHolder.clickLayout.setBackgroundResource(R.color.colorPrimaryTransparentRed);
                }
                meHolder.plusImage.setImageResource(R.drawable.ic_minus);
            }
            else {
                meHolder.plusImage.setImageResource(R.drawable.ic_minus);
                meHolder.clickLayout.setBackgroundResource(R.color.colorPrimaryTransparentRegular);
            }
        }


        meHolder.nameText.setText(player.getPlayerName());

        if(player.getPlayingXi().equalsIgnoreCase("yes")){

            meHolder.countText.setVisibility(View.VISIBLE);

            // The batting order is written only when it is non-empty and not "0"; otherwise the
            // count view is visible but keeps whatever text it had.
            if(!TextUtils.isEmpty(player.getBattingOrder()) && !player.getBattingOrder().equalsIgnoreCase("0")){
                meHolder.countText.setText("" + player.getBattingOrder());
            }
        }
        else {
            meHolder.countText.setVisibility(View.GONE);
        }

        // With no otherText2 the line reads like "BAT • 42 pts" when showPoints is set, or "BAT •
        // 15%" from selectedBy otherwise. This branch leaves the text color unchanged.
        if (TextUtils.isEmpty(player.getOtherText2())) {

            if (showPoints) {
                meHolder.pointsText.setText(player.getPlayerRole() + " " + "\u2022 " + player.getPoints() + " pts");
            } else {
                meHolder.pointsText.setText(player.getPlayerRole() + " " + "\u2022 " + player.getSelectedBy() + "%");
            }
        } else {

            // Text containing "Unavailable" (case-sensitive) replaces the role line and is shown
            // in red. Any other otherText2 falls back to the normal role line in grey.
            if (player.getOtherText2().contains("Unavailable")) {
                meHolder.pointsText.setText(player.getOtherText2());
                meHolder.pointsText.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                if (showPoints) {
                    meHolder.pointsText.setText(player.getPlayerRole() + " " + "\u2022 " + player.getPoints() + " pts");
                } else {
                    meHolder.pointsText.setText(player.getPlayerRole() + " " + "\u2022 " + player.getSelectedBy() + "%");
                }
                meHolder.pointsText.setTextColor(context.getResources().getColor(R.color.btnGrey));
            }
        }


        // sportType chooses the placeholder drawable passed to AppUtils.loadImage. Values outside
        // "1", "2", "3", "4" and "7" skip loading altogether.
        if (sportType.equalsIgnoreCase("1")) {
            AppUtils.loadImage(context, meHolder.playerImage, MyApp.imageBase + MyApp.documentsPath, player.getImage(), R.drawable.user_image);
        } else if (sportType.equalsIgnoreCase("2")) {
            AppUtils.loadImage(context, meHolder.playerImage, MyApp.imageBase + MyApp.documentsPath, player.getImage(), R.drawable.football__place);
        } else if (sportType.equalsIgnoreCase("3")) {
            AppUtils.loadImage(context, meHolder.playerImage, MyApp.imageBase + MyApp.documentsPath, player.getImage(), R.drawable.basketball_place);
        }
        else if (sportType.equalsIgnoreCase("4")) {
            AppUtils.loadImage(context, meHolder.playerImage, MyApp.imageBase + MyApp.documentsPath, player.getImage(), R.drawable.baseball_place);
        }
        else if (sportType.equalsIgnoreCase("7")) {
            AppUtils.loadImage(context, meHolder.playerImage, MyApp.imageBase + MyApp.documentsPath, player.getImage(), R.drawable.kabaddi_place);
        }


        meHolder.playerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens PlayerStateActivity only while MyApp.isNewSecond() is true. It passes the
                // PlayerModel under "playerModel", so the model must be Serializable or
                // Parcelable, and the match's league id under "league_id".
                if (MyApp.isNewSecond()) {
                    context.startActivity(new Intent(context, PlayerStateActivity.class)
                            .putExtra("playerModel", player).putExtra("league_id",session.getMatch().getLeagueId()));
                }
            }
        });

        // The adapter does not change checkSelect itself; the row's look changes only after that
        // state is updated elsewhere and the row is rebound.
        meHolder.clickLayout.setOnClickListener(view -> notifySelected(player, view));

    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    class PlayerViewHolder extends RecyclerView.ViewHolder{
        private ImageView playerImage,plusImage;
        private TextView nameText,pointsText,countText;
        private LinearLayout clickLayout;

        public PlayerViewHolder(View itemView) {
            super(itemView);
            playerImage =  itemView.findViewById(R.id.team_player_img);
            nameText=  itemView.findViewById(R.id.team_player_name);
            pointsText =  itemView.findViewById(R.id.team_player_point);
            plusImage =  itemView.findViewById(R.id.imgPlus);
            countText = itemView.findViewById(R.id.txtCnt);
            clickLayout = itemView.findViewById(R.id.layClick);

        }
    }

    private void notifySelected(PlayerModel player, View view) {
        listener.onPlayerSelected(player);
    }

    public interface PlayerSelectListener {
        void onPlayerSelected(PlayerModel player);
    }
}
