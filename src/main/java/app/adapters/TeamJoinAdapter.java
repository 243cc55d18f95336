/*
 * Shows the user's saved teams as cards inside a SwitchTeamFragment and lets one card be chosen,
 * tracked by the fragment's selectedIndex field. Each bind uses the session's sport id to set the
 * role column labels, the card background and the placeholder images. It then fills the role
 * counts, team names and captain and vice-captain details, and checks the card whose position
 * equals selectedIndex. Cards for teams already marked selected are always checked, disabled and
 * drawn with an overlay. Tapping a card moves the selection; the preview icon opens a
 * TeamPreviewSheet bottom sheet through the hosting HomeActivity.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.PlayerListModel;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.trading.SwitchTeamFragment;

import app.util.TeamPreviewSheet;
import app.util.AppUtils;

import app.session.SessionManager;

public class TeamJoinAdapter extends RecyclerView.Adapter<TeamJoinAdapter.TeamCardViewHolder> {

    private Context context;
    /**
     * Must be a SwitchTeamFragment, because binds and taps cast it to read and write
     * selectedIndex.
     */
    private Fragment fragment;
    private List<PlayerListModel> players;
    /**
     * Taken from preferences once; its sport id is read again on every bind, so a change to the
     * stored sport shows after the next rebind.
     */
    private SessionManager session;

    public TeamJoinAdapter(Context context, List<PlayerListModel> players, Fragment fragment) {
        this.context = context;
        this.players = players;
        this.fragment = fragment;
        this.session = MyApp.getPrefs();
    }

    @Override
    public TeamCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_team_join_card, parent, false);
        return new TeamCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TeamCardViewHolder holder, int position) {
        // Uses the holder's adapter position, which equals the position argument during a normal
        // bind.
        final PlayerListModel model = players.get(holder.getAdapterPosition());

        // Each of the ids "1", "2", "3", "4" and "7" has its own labels, background and
        // placeholder drawable. Any other id leaves the labels, background and images as they
        // were.
        String sportType = session.getSportId();
        if (sportType.equals("1")) {
            holder.wkLabel.setText("WK");
            holder.batLabel.setText("BAT");
            holder.arLabel.setText("AR");
            holder.bowlLabel.setText("BOWL");
            holder.expandView.setBackgroundResource(R.drawable.preview_bg_flat);
            AppUtils.loadCircleImage(context, holder.captainImage, MyApp.imageBase + MyApp.documentsPath,
                    model.getCaptainImage(), R.drawable.user_image);
            AppUtils.loadCircleImage(context, holder.viceCaptainImage, MyApp.imageBase + MyApp.documentsPath,
                    model.getViceCaptainImage(), R.drawable.user_image);
        } else if (sportType.equals("2")) {
            holder.wkLabel.setText("GK");
            holder.batLabel.setText("DEF");
            holder.arLabel.setText("MID");
            holder.bowlLabel.setText("FOR");
            holder.expandView.setBackgroundResource(R.drawable.basketball_team_view);
            AppUtils.loadCircleImage(context, holder.captainImage, MyApp.imageBase + MyApp.documentsPath,
                    model.getCaptainImage(), R.drawable.football__place);
            AppUtils.loadCircleImage(context, holder.viceCaptainImage, MyApp.imageBase + MyApp.documentsPath,
                    model.getViceCaptainImage(), R.drawable.football__place);
        } else if (sportType.equals("4")) {
            holder.wkLabel.setText("OF");
            holder.batLabel.setText("IF");
            holder.arLabel.setText("PIT");
            holder.bowlLabel.setText("CAT");
            holder.expandView.setBackgroundResource(R.drawable.preview_bg_flat);
            AppUtils.loadCircleImage(context, holder.captainImage, MyApp.imageBase + MyApp.documentsPath,
                    model.getCaptainImage(), R.drawable.baseball_place);
            AppUtils.loadCircleImage(context, holder.viceCaptainImage, MyApp.imageBase + MyApp.documentsPath,
                    model.getViceCaptainImage(), R.drawable.baseball_place);
        } else if (sportType.equals("3")) {
            // Only id "3" shows the fifth column, with its CR label.
            holder.crLayout.setVisibility(View.VISIBLE);
            holder.wkLabel.setText("PG");
            holder.batLabel.setText("SG");
            holder.arLabel.setText("SF");
            holder.bowlLabel.setText("PF");
            holder.crLabel.setText("CR");
            holder.expandView.setBackgroundResource(R.drawable.basketball_team_view);
            AppUtils.loadCircleImage(context, holder.captainImage, MyApp.imageBase + MyApp.documentsPath,
                    model.getCaptainImage(), R.drawable.basketball_place);
            AppUtils.loadCircleImage(context, holder.viceCaptainImage, MyApp.imageBase + MyApp.documentsPath,
                    model.getViceCaptainImage(), R.drawable.basketball_place);
        } else if (sportType.equals("7")) {
            // Id "7" hides the fifth and fourth columns and relabels the first three, so the card
            // shows three role counts.
            holder.crLayout.setVisibility(View.GONE);
            holder.bowlLayout.setVisibility(View.GONE);
            holder.wkLabel.setText("DEF");
            holder.batLabel.setText("AR");
            holder.arLabel.setText("RAID");
            holder.expandView.setBackgroundResource(R.drawable.kabaddi_bg_flat);
            AppUtils.loadCircleImage(context, holder.captainImage, MyApp.imageBase + MyApp.documentsPath,
                    model.getCaptainImage(), R.drawable.kabaddi_place);
            AppUtils.loadCircleImage(context, holder.viceCaptainImage, MyApp.imageBase + MyApp.documentsPath,
                    model.getViceCaptainImage(), R.drawable.kabaddi_place);
        }

        // The check box is set explicitly in both branches, so a recycled card does not keep the
        // tick from the row it showed before.
        if (((SwitchTeamFragment) this.fragment).selectedIndex == holder.getAdapterPosition()) {
            holder.teamSelectCheck.setChecked(true);
        } else {
            holder.teamSelectCheck.setChecked(false);
        }

        // A team whose flag is "Yes" (in any case) is forced checked and its card cannot be tapped
        // to select it, whatever selectedIndex holds; getIsSelected must not return null. The
        // preview icon stays clickable.
        if (model.getIsSelected().equalsIgnoreCase("Yes")) {
            holder.expandView.setEnabled(false);
            holder.expandView.setClickable(false);
            holder.teamSelectCheck.setChecked(true);
            holder.cardView.setForeground(context.getResources().getDrawable(R.drawable.disable_match));
        } else {
            holder.expandView.setEnabled(true);
            holder.expandView.setClickable(true);
            holder.cardView.setForeground(context.getResources().getDrawable(R.drawable.transparent_view));
        }

        // Counts get a leading space. centerLabel receives the center count, not label text.
        holder.batCount.setText(" " + model.getBatCount());
        holder.wkCount.setText(" " + model.getWkCount());
        holder.arCount.setText(" " + model.getArCount());
        holder.bowlCount.setText(" " + model.getBowlCount());

        holder.centerLabel.setText(" " + model.getCenterCount());

        holder.team1Count.setText(model.getTeam1Count());
        holder.team2Count.setText(model.getTeam2Count());
        holder.team1Name.setText(model.getTeam1Name());
        holder.team2Name.setText(model.getTeam2Name());

        holder.teamName.setText(model.getTeamName());
        holder.captainName.setText(model.getCaptainName());
        // Shows credit in the form "Credit : 9.5" for a captain credit of 9.5.
        holder.captainTeam.setText("Credit : " + model.getCaptainCredit());
        holder.viceCaptainName.setText(model.getViceCaptainName());
        holder.viceCaptainTeam.setText("Credit : " + model.getViceCaptainCredit());

        // Order matters here. The tapped card is checked at once, the previously selected row is
        // queued for rebind, and only then does selectedIndex move. By the time the queued row
        // rebinds, it no longer matches selectedIndex and unchecks. Example: selectedIndex 2, tap
        // card 5, card 5 checks, row 2 is queued, selectedIndex becomes 5, row 2 rebinds
        // unchecked. Taps count only when MyApp.isNewSecond() returns true.
        holder.expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApp.isNewSecond()) {
                    holder.teamSelectCheck.setChecked(true);
                    notifyItemChanged(
                            ((SwitchTeamFragment) fragment).selectedIndex
                    );
                    ((SwitchTeamFragment) fragment).selectedIndex = holder.getAdapterPosition();
                }
            }
        });

        holder.joinLeagueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApp.isNewSecond()) {
                    // Previews this card's team. The context must be a HomeActivity, because its
                    // fragment manager hosts the sheet under the tag "BottomSheetTeam".
                    TeamPreviewSheet valueAdd = new TeamPreviewSheet(context, model, false);
                    valueAdd.show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    /**
     * Caches every view of a team card. The wk, bat, ar, bowl and cr label fields are generic role
     * columns whose text is set per sport id on each bind.
     */
    public class TeamCardViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView teamName;
        CheckBox teamSelectCheck;
        TextView captainName;
        TextView viceCaptainName;
        CircleImageView captainImage;
        CircleImageView viceCaptainImage;
        TextView captainTeam;
        TextView viceCaptainTeam;

        TextView team1Name;
        TextView team2Name;
        TextView team1Count;
        TextView team2Count;

        TextView wkCount;
        TextView batCount;
        TextView arCount;
        TextView bowlCount;

        TextView wkLabel;
        TextView batLabel;
        TextView arLabel;
        TextView bowlLabel;

        TextView crLabel;

        TextView centerLabel;

        LinearLayout crLayout;
        LinearLayout bowlLayout;

        LinearLayout expandView;
        ImageView joinLeagueView;

        /**
         * All lookups target ids in row_team_join_card; an id missing from that layout leaves its
         * field null, and the bind fails when it uses that field.
         */
        public TeamCardViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(com.lannoza.R.id.card_view);
            teamSelectCheck = (CheckBox) view.findViewById(com.lannoza.R.id.team_select_img);
            teamName = (TextView) view.findViewById(com.lannoza.R.id.team_name);
            captainName = (TextView) view.findViewById(com.lannoza.R.id.team_c_name);
            viceCaptainName = (TextView) view.findViewById(com.lannoza.R.id.team_vc_name);
            captainImage = (CircleImageView) view.findViewById(com.lannoza.R.id.team_c_img);
            viceCaptainImage = (CircleImageView) view.findViewById(com.lannoza.R.id.team_vc_img);
            captainTeam = (TextView) view.findViewById(com.lannoza.R.id.team_c_Team);
            viceCaptainTeam = (TextView) view.findViewById(com.lannoza.R.id.team_vc_Team);
            team1Name = (TextView) view.findViewById(com.lannoza.R.id.team1_name);
            team2Name = (TextView) view.findViewById(com.lannoza.R.id.team2_name);
            team1Count = (TextView) view.findViewById(com.lannoza.R.id.team1_count);
            team2Count = (TextView) view.findViewById(com.lannoza.R.id.team2_count);

            wkCount = (TextView) view.findViewById(com.lannoza.R.id.wk_count);
            batCount = (TextView) view.findViewById(com.lannoza.R.id.bat_count);
            arCount = (TextView) view.findViewById(com.lannoza.R.id.ar_count);
            bowlCount = (TextView) view.findViewById(com.lannoza.R.id.bowl_count);

            bowlLabel = (TextView) view.findViewById(com.lannoza.R.id.txtBowl);
            crLabel = (TextView) view.findViewById(com.lannoza.R.id.txtCr);
            centerLabel = (TextView) view.findViewById(com.lannoza.R.id.txtCenter);

            crLayout = (LinearLayout) view.findViewById(com.lannoza.R.id.layCr);
            bowlLayout = (LinearLayout) view.findViewById(com.lannoza.R.id.layBowl);

            arLabel = (TextView) view.findViewById(com.lannoza.R.id.txtAr);
            batLabel = (TextView) view.findViewById(com.lannoza.R.id.txtBat);
            wkLabel = (TextView) view.findViewById(com.lannoza.R.id.txtWK);
            expandView = (LinearLayout) view.findViewById(com.lannoza.R.id.expand_view);
            joinLeagueView = (ImageView) view.findViewById(com.lannoza.R.id.join_league_view_team);
        }
    }
}
