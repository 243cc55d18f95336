/*
 * Binds a list of saved team summaries into RecyclerView rows, each showing the team name, captain
 * and vice-captain, role counts and per-side player counts. The constructor reads the session
 * prefs once and caches the current match, so every later bind uses that same match snapshot. Each
 * bind fills the text fields first, then chooses lineup wording and captain markers from the match
 * status and lineup flags. It then sets role labels, background and placeholder images from the
 * session sport id. A tap on the expand area hands the team to the PlayerSelectListener, and a tap
 * on the preview icon opens a preview bottom sheet.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.MatchModel;
import com.lannoza.model.PlayerListModel;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.util.TeamPreviewSheet;
import app.util.AppUtils;
import app.session.SessionManager;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamViewHolder> {

    /**
     * Used to inflate rows, resolve colours and drawables, and load images; the preview click
     * casts it to HomeActivity, so rows with that icon need a HomeActivity context.
     */
    private Context context;
    /**
     * Held by reference as passed in, so positions and getItemCount read this list directly and
     * any outside change needs a matching notify call on the adapter.
     */
    private List<PlayerListModel> players;
    int mode;
    private PlayerSelectListener listener;

    SessionManager session;
    /**
     * Read once in the constructor; if the session match changes later, this adapter keeps showing
     * the old one until it is recreated.
     */
    private MatchModel match;

    public TeamAdapter(Context context,
                       List<PlayerListModel> players, int mode, PlayerSelectListener listener) {
        this.context = context;
        this.players = players;
        this.mode = mode;
        this.listener = listener;
        // The session is fetched here because the match and, on every bind, the sport id both come
        // from it.
        this.session = MyApp.getPrefs();
        this.match = session.getMatch();
    }

    /**
     * Callback the row's expand area reports to; it receives the whole team model for the tapped
     * position.
     */
    public interface PlayerSelectListener {
        void onPlayerSelected(PlayerListModel player);
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.quick_team_item, parent, false);
        return new TeamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, int position) {

        PlayerListModel player = players.get(position);

        holder.teamName.setText(player.getTeamName());
        holder.captainName.setText(player.getCaptainName());
        holder.viceCaptainName.setText(player.getViceCaptainName());
        holder.wkCount.setText(" " + player.getWkCount());
        holder.batCount.setText(" " + player.getBatCount());
        holder.arCount.setText(" " + player.getArCount());
        holder.bowlCount.setText(" " + player.getBowlCount());
        holder.centerLabel.setText(" " + player.getCenterCount());
        holder.team1Count.setText(player.getTeam1Count());
        holder.team2Count.setText(player.getTeam2Count());
        holder.team1Name.setText(player.getTeam1Name());
        holder.team2Name.setText(player.getTeam2Name());
        holder.viceCaptainName.setText(player.getViceCaptainName());
        // Set on every bind, because holders are recycled and would otherwise keep the previous
        // team's checked state.
        holder.selectCheck.setChecked(player.isSelected());

        // With no cached match, this whole block is skipped, so the lineup texts, markers and
        // captain colours keep whatever the recycled holder last showed.
        if (match != null) {

            // Lineup summary text depends on the match status
            if (match.getStatus() != null) {
                // For a pending match, counts are shown only once either side's lineup flag is
                // "yes"; otherwise the lineup text row becomes INVISIBLE, which still keeps its
                // space in the layout.
                if (match.getStatus().toLowerCase().equals("pending")) {
                    if ("yes".equalsIgnoreCase(match.getTeam1Lineup()) || "yes".equalsIgnoreCase(match.getTeam2Lineup())) {
                        // The branch uses the parsed count, but the text uses the raw string; for
                        // example "0" shows green "All Players are in lineup", "1" shows red "1
                        // Player is not in lineup", and "3" shows red "3 Players are not in
                        // lineup".
                        if (AppUtils.parseIntSafe(player.getNotPlayingCount()) == 0) {
                            holder.playerCount.setText("All Players");
                            holder.playerCount.setTextColor(context.getResources().getColor(R.color.green));
                            holder.lineupCountText.setText(" are in lineup");
                            // Both markers are hidden when everyone plays, but the lineup-flag
                            // block below runs afterwards and sets them again from each captain's
                            // playing flag when a flag is "yes".
                            holder.inPlayingCaptain.setVisibility(View.GONE);
                            holder.inPlayingViceCaptain.setVisibility(View.GONE);
                        } else if (AppUtils.parseIntSafe(player.getNotPlayingCount()) == 1) {
                            holder.playerCount.setText(player.getNotPlayingCount() + " Player");
                            holder.playerCount.setTextColor(context.getResources().getColor(R.color.red));
                            holder.lineupCountText.setText(" is not in lineup");
                        } else {
                            holder.playerCount.setText(player.getNotPlayingCount() + " Players");
                            holder.playerCount.setTextColor(context.getResources().getColor(R.color.red));
                            holder.lineupCountText.setText(" are not in lineup");
                        }
                    } else {
                        holder.lineupText.setVisibility(View.INVISIBLE);
                    }
                } else if (match.getStatus().equalsIgnoreCase("playing") || match.getStatus().equalsIgnoreCase("In review")) {
                    if (AppUtils.parseIntSafe(player.getNotPlayingCount()) == 0) {
                        holder.playerCount.setText("All Players");
                        holder.playerCount.setTextColor(context.getResources().getColor(R.color.green));
                        holder.lineupCountText.setText(" are in lineup");
                        holder.inPlayingCaptain.setVisibility(View.GONE);
                        holder.inPlayingViceCaptain.setVisibility(View.GONE);
                    } else if (AppUtils.parseIntSafe(player.getNotPlayingCount()) == 1) {
                        holder.playerCount.setText(player.getNotPlayingCount() + " Player");
                        holder.playerCount.setTextColor(context.getResources().getColor(R.color.red));
                        holder.lineupCountText.setText(" is not in lineup");
                    } else {
                        holder.playerCount.setText(player.getNotPlayingCount() + " Players");
                        holder.playerCount.setTextColor(context.getResources().getColor(R.color.red));
                        holder.lineupCountText.setText(" are not in lineup");
                    }
                } else if (match.getStatus().equalsIgnoreCase("completed")) {
                    // Completed matches use past-tense wording, for example "1 Player was not in
                    // lineup"; any other status leaves the lineup views untouched.
                    if (AppUtils.parseIntSafe(player.getNotPlayingCount()) == 0) {
                        holder.playerCount.setText("All Players");
                        holder.playerCount.setTextColor(context.getResources().getColor(R.color.green));
                        holder.lineupCountText.setText(" were in lineup");
                        holder.inPlayingCaptain.setVisibility(View.GONE);
                        holder.inPlayingViceCaptain.setVisibility(View.GONE);
                    } else if (AppUtils.parseIntSafe(player.getNotPlayingCount()) == 1) {
                        holder.playerCount.setText(player.getNotPlayingCount() + " Player");
                        holder.playerCount.setTextColor(context.getResources().getColor(R.color.red));
                        holder.lineupCountText.setText(" was not in lineup");
                    } else {
                        holder.playerCount.setText(player.getNotPlayingCount() + " Players");
                        holder.playerCount.setTextColor(context.getResources().getColor(R.color.red));
                        holder.lineupCountText.setText(" were not in lineup");
                    }


                }
            }

            // Both flags must be non-null, or neither marker is changed here; when either flag is
            // "yes", each marker shows only if that captain's playing flag is "no", and otherwise
            // both are hidden.
            if (match.getTeam1Lineup() != null && match.getTeam2Lineup() != null)
                if (match.getTeam1Lineup().toLowerCase().equals("yes") || match.getTeam2Lineup().toLowerCase().equals("yes")) {
                    if (player.getCaptainPlaying().equalsIgnoreCase("no")) {
                        holder.inPlayingCaptain.setVisibility(View.VISIBLE);

                    } else
                        holder.inPlayingCaptain.setVisibility(View.GONE);

                    if (player.getViceCaptainPlaying().equalsIgnoreCase("no")) {
                        holder.inPlayingViceCaptain.setVisibility(View.VISIBLE);
                    } else
                        holder.inPlayingViceCaptain.setVisibility(View.GONE);
                } else {
                    holder.inPlayingViceCaptain.setVisibility(View.GONE);
                    holder.inPlayingCaptain.setVisibility(View.GONE);
                }

            // The side is told apart by colour: a captain whose team id matches team 1 gets a
            // white pill with black text, and any other team id gets a black pill with white text.
            if (player.getCaptainTeamId().equalsIgnoreCase(match.getTeam1Id())) {
                holder.captainNameLayout.setBackgroundResource(R.drawable.white_round_fill);
                holder.captainName.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                holder.captainNameLayout.setBackgroundResource(R.drawable.black_round_fill);
                holder.captainName.setTextColor(context.getResources().getColor(R.color.white));
            }
            // This applies the same colour rule to the vice-captain, checked on its own, so
            // captain and vice-captain can show different colours.
            if (player.getViceCaptainTeamId().equalsIgnoreCase(match.getTeam1Id())) {
                holder.viceCaptainNameLayout.setBackgroundResource(R.drawable.white_round_fill);
                holder.viceCaptainName.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                holder.viceCaptainNameLayout.setBackgroundResource(R.drawable.black_round_fill);
                holder.viceCaptainName.setTextColor(context.getResources().getColor(R.color.white));
            }
        }


        // The sport id string picks the four role labels, the background and the placeholder image
        // used while a captain photo loads or when it is missing.
        String sportType = session.getSportId();

        // Sport id "1" uses WK, BAT, AR and BOWL with the generic user placeholder.
        if (sportType.equals("1")) {

            holder.wkLabel.setText("WK");
            holder.batLabel.setText("BAT");
            holder.arLabel.setText("AR");
            holder.bowlLabel.setText("BOWL");

            holder.expandLayout.setBackgroundResource(R.drawable.preview_bg_flat);

            // The image URL base is the image host joined with the documents path, and the file
            // name comes from the team model.
            AppUtils.loadCircleImage(context,
                    holder.captainImg,
                    MyApp.imageBase + MyApp.documentsPath,
                    player.getCaptainImage(),
                    R.drawable.user_image);

            AppUtils.loadCircleImage(context,
                    holder.viceCaptainImg,
                    MyApp.imageBase + MyApp.documentsPath,
                    player.getViceCaptainImage(),
                    R.drawable.user_image);

        } else if (sportType.equals("2")) {
            // Sport id "2" reuses the same four label views with GK, DEF, MID and FOR.
            holder.wkLabel.setText("GK");
            holder.batLabel.setText("DEF");
            holder.arLabel.setText("MID");
            holder.bowlLabel.setText("FOR");
            holder.expandLayout.setBackgroundResource(R.drawable.basketball_team_view);
            AppUtils.loadCircleImage(context,
                    holder.captainImg,
                    MyApp.imageBase + MyApp.documentsPath,
                    player.getCaptainImage(),
                    R.drawable.football__place);

            AppUtils.loadCircleImage(context,
                    holder.viceCaptainImg,
                    MyApp.imageBase + MyApp.documentsPath,
                    player.getViceCaptainImage(),
                    R.drawable.football__place);
        } else if (sportType.equals("4")) {
            holder.wkLabel.setText("OF");
            holder.batLabel.setText("IF");
            holder.arLabel.setText("PIT");
            holder.bowlLabel.setText("CAT");
            holder.expandLayout.setBackgroundResource(R.drawable.preview_bg_flat);
            AppUtils.loadCircleImage(context,
                    holder.captainImg,
                    MyApp.imageBase + MyApp.documentsPath,
                    player.getCaptainImage(),
                    R.drawable.baseball_place);

            AppUtils.loadCircleImage(context,
                    holder.viceCaptainImg,
                    MyApp.imageBase + MyApp.documentsPath,
                    player.getViceCaptainImage(),
                    R.drawable.baseball_place);
        } else if (sportType.equals("7")) {
            // Sport id "7" sets only three labels here.
            holder.wkLabel.setText("DEF");
            holder.batLabel.setText("AR");
            holder.arLabel.setText("RAID");
            holder.expandLayout.setBackgroundResource(R.drawable.kabaddi_bg_flat);
            AppUtils.loadCircleImage(context,
                    holder.captainImg,
                    MyApp.imageBase + MyApp.documentsPath,
                    player.getCaptainImage(),
                    R.drawable.kabaddi_place);

            AppUtils.loadCircleImage(context,
                    holder.viceCaptainImg,
                    MyApp.imageBase + MyApp.documentsPath,
                    player.getViceCaptainImage(),
                    R.drawable.kabaddi_place);
        } else if (sportType.equals("3")) {
            // Sport id "3" is the only branch that makes the fifth role column visible and labels
            // it CR.
            holder.crLayout.setVisibility(View.VISIBLE);
            holder.wkLabel.setText("PG");
            holder.batLabel.setText("SG");
            holder.arLabel.setText("SF");
            holder.bowlLabel.setText("PF");
            holder.crLabel.setText("CR");
            holder.expandLayout.setBackgroundResource(R.drawable.basketball_team_view);

            AppUtils.loadCircleImage(context,
                    holder.captainImg,
                    MyApp.imageBase + MyApp.documentsPath,
                    player.getCaptainImage(),
                    R.drawable.basketball_place);

            AppUtils.loadCircleImage(context,
                    holder.viceCaptainImg,
                    MyApp.imageBase + MyApp.documentsPath,
                    player.getViceCaptainImage(),
                    R.drawable.basketball_place);

        }


        // The background set inside the branches is set again here: ids "3" and "2" get the
        // basketball view, "7" gets the kabaddi drawable, and any other id gets preview_bg_flat.
        // For example, id "5" matches no branch above, so it gets no labels or images there but
        // still gets the flat background here.
        if (sportType.equals("3") || sportType.equals("2")) {
            holder.expandLayout.setBackground(context.getResources().getDrawable(R.drawable.basketball_team_view));
        } else if (sportType.equals("7")) {
            holder.expandLayout.setBackground(context.getResources().getDrawable(R.drawable.kabaddi_bg_flat));
        } else {
            holder.expandLayout.setBackground(context.getResources().getDrawable(R.drawable.preview_bg_flat));
        }

        // A new listener is made on each bind so it captures this row's team rather than a
        // recycled one.
        holder.joinLeagueImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview opens only while MyApp.isNewCheck() returns true; otherwise the tap
                // does nothing.
                if (MyApp.isNewCheck()) {
                    TeamPreviewSheet sheet = new TeamPreviewSheet(context, player, false);
                    // The sheet is shown with the activity's fragment manager under the tag
                    // "BottomSheetTeam"; the cast throws if the context is not a HomeActivity.
                    sheet.show(((HomeActivity) TeamAdapter.this.context).getSupportFragmentManager(), "BottomSheetTeam");
                }
            }
        });


        // The lambda captures this bind's team, so a tap reports the team currently shown in the
        // row.
        holder.expandLayout.setOnClickListener(v -> selectPlayer(player, v));


    }

    /**
     * Forwards the tapped team to the listener given at construction, so that listener must not be
     * null.
     */
    private void selectPlayer(PlayerListModel model, View view) {
        listener.onPlayerSelected(model);
    }

    @Override
    public int getItemCount() {
        // The row count always equals the size of the backing list at the moment it is asked.
        return players.size();
    }

    /**
     * Looks up every child view once when the row is created, so binding only sets values and
     * never searches the view tree.
     */
    class TeamViewHolder extends RecyclerView.ViewHolder {

        private TextView teamName, lineupCountText;
        private CircleImageView captainImg, viceCaptainImg;

        /**
         * The expand layout takes the select tap and the sport background; crLayout holds the
         * fifth role column; the two name layouts carry the side colour pills.
         */
        private LinearLayout bowlLayout, crLayout, expandLayout, lineupText, captainNameLayout, viceCaptainNameLayout;
        private MaterialCheckBox selectCheck;
        /**
         * The two in-playing icons are the markers for a captain or vice-captain who is not
         * playing, and their visibility is set during binding.
         */
        private ImageView joinLeagueImg, inPlayingCaptain, inPlayingViceCaptain;

        private TextView wkCount, batCount, bowlCount, arCount, team1Count, team2Count, crLabel;
        private TextView team1Name, team2Name, captainName, captainTeam, viceCaptainName, viceCaptainTeam;
        private TextView wkLabel, batLabel, arLabel, bowlLabel, centerLabel, playerCount;


        public TeamViewHolder(View view) {
            super(view);

            teamName = view.findViewById(R.id.team_name);
            selectCheck = view.findViewById(R.id.team_select_img);
            captainImg = view.findViewById(R.id.team_c_img);
            viceCaptainImg = view.findViewById(R.id.team_vc_img);

            captainName = view.findViewById(R.id.team_c_name);
            captainTeam = view.findViewById(R.id.team_c_Team);

            team1Count = view.findViewById(R.id.team1_count);
            team2Count = view.findViewById(R.id.team2_count);

            team1Name = view.findViewById(R.id.team1_name);
            team2Name = view.findViewById(R.id.team2_name);

            viceCaptainName = view.findViewById(R.id.team_vc_name);
            viceCaptainTeam = view.findViewById(R.id.team_vc_Team);

            wkLabel = view.findViewById(R.id.txtWK);
            wkCount = view.findViewById(R.id.wk_count);

            batLabel = view.findViewById(R.id.txtBat);
            batCount = view.findViewById(R.id.bat_count);

            arLabel = view.findViewById(R.id.txtAr);
            arCount = view.findViewById(R.id.ar_count);

            bowlLabel = view.findViewById(R.id.txtBowl);
            bowlCount = view.findViewById(R.id.bowl_count);
            bowlLayout = view.findViewById(R.id.layBowl);

            // This column is only made visible for sport id "3"; its starting visibility comes
            // from the layout file.
            crLayout = view.findViewById(R.id.layCr);
            crLabel = view.findViewById(R.id.txtCr);

            centerLabel = view.findViewById(R.id.txtCenter);

            expandLayout = view.findViewById(R.id.expand_view);
            joinLeagueImg = view.findViewById(R.id.join_league_view_team);

            // The count text and the wording text are set as a pair, so together they read as one
            // sentence such as "2 Players are not in lineup".
            playerCount = view.findViewById(R.id.player_count);
            lineupCountText = view.findViewById(R.id.lineup_count_text_sec);
            inPlayingCaptain = view.findViewById(R.id.inPlayingc);
            inPlayingViceCaptain = view.findViewById(R.id.inPlayingvc);

            // This is the row that a pending match without any lineup flag set to "yes" makes
            // INVISIBLE.
            lineupText = view.findViewById(R.id.lineup_text);

            // These layouts get their white or black fill from which team the captain and
            // vice-captain belong to.
            captainNameLayout = view.findViewById(R.id.layCName);
            viceCaptainNameLayout = view.findViewById(R.id.layVCName);


        }

    }
}
