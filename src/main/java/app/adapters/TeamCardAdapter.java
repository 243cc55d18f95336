/*
 * Binds one card per saved team (PlayerListModel) in a RecyclerView: team name, captain and vice
 * captain with photos, credits and side colour, per-side player counts and per-role counts. Two
 * session values shape each card. The sport id picks the role labels, background and placeholder
 * image, and the stored MatchModel's status and lineup flags decide the lineup message, the
 * not-playing icons and the backup row. The mode given at construction chooses between action
 * buttons and a points line. Taps open fragments or a preview sheet through the context, which
 * must be a HomeActivity for the casts to succeed, or hand the team to OnPlayerSelectedListener.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.MatchModel;
import com.lannoza.model.PlayerListModel;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.base.BaseLoginFragment;
import app.session.SessionManager;
import app.trading.ContestEditFragment;
import app.trading.ShareTeamFragment;
import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.Logger;
import app.util.TeamPreviewSheet;

public class TeamCardAdapter extends RecyclerView.Adapter<TeamCardAdapter.TeamViewHolder> {

    private Context context;
    private List<PlayerListModel> players;
    private OnPlayerSelectedListener listener;

    /**
     * Taken from MyApp.getPrefs() in the constructor. Each bind reads the sport id and current
     * match from it, and showTeamEditor reads the saved team list and the max team setting.
     */
    SessionManager session;

    /**
     * 0 shows the action buttons row (flag_0); any other value shows the points row (flag_1)
     * instead.
     */
    int mode = 0;

    public interface OnPlayerSelectedListener {
        void onPlayerSelected(PlayerListModel player);
    }

    public TeamCardAdapter(Context context, List<PlayerListModel> players,int mode, OnPlayerSelectedListener listener) {
        this.context = context;
        this.players = players;
        this.listener = listener;
        this.session = MyApp.getPrefs();
        this.mode = mode;
    }

    @NonNull
    @Override
    public TeamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_team_card, parent, false);
        return new TeamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TeamViewHolder holder, int position) {

        // The team is held in final p1 so that the click handlers set further down act on the team
        // this row was bound with.
        final PlayerListModel p1 = players.get(holder.getAdapterPosition());
        // The sport id string picks one of five label and image sets below; ids other than 1, 2,
        // 3, 4 and 7 change no labels, background or placeholder images.
        String mCategoryId = session.getSportId();
        final MatchModel model = session.getMatch();


        // Id 1 uses WK/BAT/AR/BOWL on the flat preview background, with user_image as the
        // placeholder for both captain photos loaded from the documents path.
        if (mCategoryId.equals("1")) {
            holder.wkLabel.setText("WK");
            holder.batLabel.setText("BAT");
            holder.arLabel.setText("AR");
            holder.bowlLabel.setText("BOWL");
            holder.expandView.setBackgroundResource(R.drawable.preview_bg_flat);
            AppUtils.loadCircleImage(context, holder.captainImage, MyApp.imageBase + MyApp.documentsPath, p1.getCaptainImage(), R.drawable.user_image);
            AppUtils.loadCircleImage(context, holder.viceCaptainImage, MyApp.imageBase + MyApp.documentsPath, p1.getViceCaptainImage(), R.drawable.user_image);

        } else if (mCategoryId.equals("2")) {

            // Id 2 uses GK/DEF/MID/FOR on basketball_team_view, with the football placeholder.
            holder.wkLabel.setText("GK");
            holder.batLabel.setText("DEF");
            holder.arLabel.setText("MID");
            holder.bowlLabel.setText("FOR");
            holder.expandView.setBackgroundResource(R.drawable.basketball_team_view);
            AppUtils.loadCircleImage(context,holder.captainImage, MyApp.imageBase + MyApp.documentsPath, p1.getCaptainImage(), R.drawable.football__place);
            AppUtils.loadCircleImage(context,holder.viceCaptainImage, MyApp.imageBase + MyApp.documentsPath, p1.getViceCaptainImage(), R.drawable.football__place);

        } else if (mCategoryId.equals("4")) {
            // Id 4 uses OF/IF/PIT/CAT on the flat preview background, with the baseball
            // placeholder.
            holder.wkLabel.setText("OF");
            holder.batLabel.setText("IF");
            holder.arLabel.setText("PIT");
            holder.bowlLabel.setText("CAT");
            holder.expandView.setBackgroundResource(R.drawable.preview_bg_flat);
            AppUtils.loadCircleImage(context,holder.captainImage, MyApp.imageBase + MyApp.documentsPath, p1.getCaptainImage(), R.drawable.baseball_place);
            AppUtils.loadCircleImage(context,holder.viceCaptainImage, MyApp.imageBase + MyApp.documentsPath, p1.getViceCaptainImage(), R.drawable.baseball_place);

        } else if (mCategoryId.equals("3")) {
            // Id 3 is the only case that shows the fifth role column, labelled CR, giving
            // PG/SG/SF/PF/CR.
            holder.crLayout.setVisibility(View.VISIBLE);
            holder.wkLabel.setText("PG");
            holder.batLabel.setText("SG");
            holder.arLabel.setText("SF");
            holder.bowlLabel.setText("PF");
            holder.crLabel.setText("CR");
            holder.expandView.setBackgroundResource(R.drawable.basketball_team_view);
            AppUtils.loadCircleImage(context,holder.captainImage, MyApp.imageBase + MyApp.documentsPath, p1.getCaptainImage(), R.drawable.basketball_place);
            AppUtils.loadCircleImage(context,holder.viceCaptainImage, MyApp.imageBase + MyApp.documentsPath, p1.getViceCaptainImage(), R.drawable.basketball_place);

        } else if (mCategoryId.equals("7")) {
            // Id 7 uses three roles: both the fifth column and the bowl column are hidden, leaving
            // DEF, AR and RAID on the kabaddi background.
            holder.crLayout.setVisibility(View.GONE);
            holder.bowlLayout.setVisibility(View.GONE);
            holder.wkLabel.setText("DEF");
            holder.batLabel.setText("AR");
            holder.arLabel.setText("RAID");
            holder.expandView.setBackgroundResource(R.drawable.kabaddi_bg_flat);
            AppUtils.loadCircleImage(context,holder.captainImage, MyApp.imageBase + MyApp.documentsPath, p1.getCaptainImage(), R.drawable.kabaddi_place);
            AppUtils.loadCircleImage(context,holder.viceCaptainImage, MyApp.imageBase + MyApp.documentsPath, p1.getViceCaptainImage(), R.drawable.kabaddi_place);

        }
        // Everything that depends on the match is skipped when no match is stored; the team name,
        // captain names and counts further down are still bound.
        if (model != null) {
            if (model.getStatus() != null) {
                // For a pending match, the lineup message is set only once either side's lineup
                // flag is "yes". Example: a not-playing count of "0" gives "All Players are in
                // lineup" and hides both captain icons, "1" gives "1 Player is not in lineup", and
                // "3" gives "3 Players are not in lineup".
                if (model.getStatus().toLowerCase().equals("pending")) {
                    if ("yes".equalsIgnoreCase(model.getTeam1Lineup()) || "yes".equalsIgnoreCase(model.getTeam2Lineup())) {
                        Logger.debug(BaseLoginFragment.TAG, "onBindViewHolder: " + p1.getNotPlayingCount());
                        if (AppUtils.parseIntSafe(p1.getNotPlayingCount()) == 0) {
                            holder.playerCount.setText("All Players");
                            holder.lineupText.setText(" are in lineup");
                            holder.captainPlayingIcon.setVisibility(View.GONE);
                            holder.viceCaptainPlayingIcon.setVisibility(View.GONE);
                        } else {
                            if (AppUtils.parseIntSafe(p1.getNotPlayingCount()) == 1) {
                                holder.playerCount.setText(p1.getNotPlayingCount() + " Player");
                                holder.lineupText.setText(" is not in lineup");
                            } else {
                                holder.playerCount.setText(p1.getNotPlayingCount() + " Players");
                                holder.lineupText.setText(" are not in lineup");
                            }
                        }
                        // Hidden here, then possibly shown again by the backup check that follows,
                        // so the final visibility comes from that check.
                        holder.backupLayout.setVisibility(View.GONE);
                    }

                    // Backups are offered only for sport id 1, and only when the match has backups
                    // enabled; the flag is compared without case.
                    if(mCategoryId.equals("1") && model.getBackupEnabled().equalsIgnoreCase("yes")) {
                        holder.backupLayout.setVisibility(View.VISIBLE);
                        // The label counts the team's backups: one gives "1 Backup added" and two
                        // give "2 Backups added", with the action reading Edit. With none, the
                        // label offers up to 4 and the action reads Add.
                        if(p1.getBackupPlayers().size() > 0) {
                            String text;
                            if(p1.getBackupPlayers().size() == 1)
                                text = "<font><b>" + p1.getBackupPlayers().size() + " Backup</b> added</font>";
                            else
                                text = "<font><b>" + p1.getBackupPlayers().size() + " Backups</b> added</font>";

                            holder.backupLabel.setText(Html.fromHtml(text));
                            holder.addEditBackupText.setText("Edit");
                        } else {
                            String text = "<font>Add up to <b>" + 4 + " Backups</b> in your team</font>";
                            holder.backupLabel.setText(Html.fromHtml(text));
                            holder.addEditBackupText.setText("Add");
                        }
                    } else {
                        holder.backupLayout.setVisibility(View.GONE);
                    }
                } else if(model.getStatus().equalsIgnoreCase("playing") || model.getStatus().equalsIgnoreCase("In review")){
                    holder.backupLayout.setVisibility(View.GONE);
                    if (AppUtils.parseIntSafe(p1.getNotPlayingCount()) == 0) {
                        holder.playerCount.setText("All Players");
                        holder.lineupText.setText(" are in lineup");
                        holder.captainPlayingIcon.setVisibility(View.GONE);
                        holder.viceCaptainPlayingIcon.setVisibility(View.GONE);

                    } else {
                        if (AppUtils.parseIntSafe(p1.getNotPlayingCount()) == 1) {
                            holder.playerCount.setText(p1.getNotPlayingCount() + " Player");
                            holder.lineupText.setText(" is not in lineup");
                        } else {
                            holder.playerCount.setText(p1.getNotPlayingCount() + " Players");
                            holder.lineupText.setText(" are not in lineup");
                        }
                    }
                } else if(model.getStatus().equalsIgnoreCase("completed")){
                    // Completed matches switch to past tense: "All Players were in lineup", "1
                    // Player was not in lineup", "2 Players were not in lineup".
                    holder.backupLayout.setVisibility(View.GONE);
                    if (AppUtils.parseIntSafe(p1.getNotPlayingCount()) == 0) {
                        holder.playerCount.setText("All Players");
                        holder.lineupText.setText(" were in lineup");
                        holder.captainPlayingIcon.setVisibility(View.GONE);
                        holder.viceCaptainPlayingIcon.setVisibility(View.GONE);
                    } else {
                        if (AppUtils.parseIntSafe(p1.getNotPlayingCount()) == 1) {
                            holder.playerCount.setText(p1.getNotPlayingCount() + " Player");
                            holder.lineupText.setText(" was not in lineup");
                        } else {
                            holder.playerCount.setText(p1.getNotPlayingCount() + " Players");
                            holder.lineupText.setText(" were not in lineup");
                        }
                    }
                }
                else {
                    // Any other status, including Cancelled, only hides the backup row here.
                    holder.backupLayout.setVisibility(View.GONE);
                }
            }

            // Runs after the status block, so the captain icon visibility set here replaces the
            // hiding done there for a zero not-playing count. Both lineup flags must be non-null
            // for either one to be checked.
            if (model.getTeam1Lineup() != null && model.getTeam2Lineup() != null) {
                if (model.getTeam1Lineup().toLowerCase().equals("yes") || model.getTeam2Lineup().toLowerCase().equals("yes")) {
                    holder.lineupLayout.setVisibility(View.VISIBLE);

                    // The captain icon shows whenever getCaptainPlaying() is anything but "Yes" in
                    // any case. It is substitute_dot when the team's otherText is "substitute" and
                    // nonplay otherwise; the same otherText decides the vice captain icon below.
                    if (!p1.getCaptainPlaying().equalsIgnoreCase("Yes")) {
                        holder.captainPlayingIcon.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(p1.getOtherText()) && p1.getOtherText().equalsIgnoreCase("substitute")) {
                            holder.captainPlayingIcon.setImageResource(R.drawable.substitute_dot);
                        } else {
                            holder.captainPlayingIcon.setImageResource(R.drawable.nonplay);
                        }
                    } else {
                        holder.captainPlayingIcon.setVisibility(View.GONE);
                    }
                    if (!p1.getViceCaptainPlaying().equalsIgnoreCase("Yes")) {
                        holder.viceCaptainPlayingIcon.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(p1.getOtherText()) && p1.getOtherText().equalsIgnoreCase("substitute")) {
                            holder.viceCaptainPlayingIcon.setImageResource(R.drawable.substitute_dot);
                        } else {
                            holder.viceCaptainPlayingIcon.setImageResource(R.drawable.nonplay);
                        }
                    } else {
                        holder.viceCaptainPlayingIcon.setVisibility(View.GONE);
                    }

                } else {
                    // With no lineup announced on either side, the whole lineup row and both
                    // captain icons are hidden.
                    holder.lineupLayout.setVisibility(View.GONE);
                    holder.viceCaptainPlayingIcon.setVisibility(View.GONE);
                    holder.captainPlayingIcon.setVisibility(View.GONE);
                }
            }

            // Marks the captain's side: a captain whose team id matches team 1 gets the
            // white_round_fill background with black text, and any other id gets black_round_fill
            // with white text. Ids are compared without case.
            if (p1.getCaptainTeamId().equalsIgnoreCase(model.getTeam1Id())) {
                holder.captainNameLayout.setBackgroundResource(R.drawable.white_round_fill);
                holder.captainName.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                holder.captainNameLayout.setBackgroundResource(R.drawable.black_round_fill);
                holder.captainName.setTextColor(context.getResources().getColor(R.color.white));
            }

            // Same side rule as the captain, applied to the vice captain.
            if (p1.getViceCaptainTeamId().equalsIgnoreCase(model.getTeam1Id())) {
                holder.viceCaptainNameLayout.setBackgroundResource(R.drawable.white_round_fill);
                holder.viceCaptainName.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                holder.viceCaptainNameLayout.setBackgroundResource(R.drawable.black_round_fill);
                holder.viceCaptainName.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

        holder.teamName.setText(p1.getTeamName());
        holder.captainName.setText(p1.getCaptainName());
        holder.viceCaptainName.setText(p1.getViceCaptainName());
        // Credits are prefixed with "Cr : ", so a credit of 9.5 shows as "Cr : 9.5".
        holder.captainTeamText.setText("Cr : " + p1.getCaptainCredit());
        holder.viceCaptainTeamText.setText("Cr : " + p1.getViceCaptainCredit());
        // Concatenating with "" makes the argument a String, so setText never treats a number as a
        // string resource id.
        holder.team1Count.setText("" + p1.getTeam1Count());
        holder.team2Count.setText("" + p1.getTeam2Count());
        // Team names come from the match, so they stay as they were when no match is stored.
        if (model != null) {
            holder.team1Name.setText(model.getTeam1Name());
            holder.team2Name.setText(model.getTeam2Name());
        }
        // Each role count gets a leading space so it reads after its label.
        holder.batCount.setText(" " + p1.getBatCount());
        holder.wkCount.setText(" " + p1.getWkCount());
        holder.arCount.setText(" " + p1.getArCount());
        holder.bowlCount.setText(" " + p1.getBowlCount());
        holder.centerCount.setText(" " + p1.getCenterCount());

        // In mode 0, cloneButton opens ContestEditFragment with false after the team limit check,
        // editButton opens it with true and no limit check, and shareButton opens
        // ShareTeamFragment.
        if(mode == 0) {
            holder.flagZeroLayout.setVisibility(View.VISIBLE);
            holder.flagOneLayout.setVisibility(View.GONE);

            holder.cloneButton.setOnClickListener(view -> showTeamEditor(p1, view));
            holder.shareButton.setOnClickListener(view -> showPlayerDetail(p1, view));
            holder.editButton.setOnClickListener(view -> showTeamCopy(p1, view));

        } else {
            holder.flagZeroLayout.setVisibility(View.GONE);
            holder.flagOneLayout.setVisibility(View.VISIBLE);

            // Other modes show "Points: " followed by the team total, for example "Points: 412.5".
            String points = "Points: "+p1.getTotalPoint();
            holder.pointsText.setText(points);
        }

        // Tapping the card body opens a TeamPreviewSheet for this team, gated by
        // MyApp.isNewSecond(). The context is cast to HomeActivity to reach its fragment manager.
        holder.expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.isNewSecond())
                    new TeamPreviewSheet(context, p1, true).show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
            }
        });

        // Hands the team to the owner's listener; this row is visible only for a pending match
        // with sport id 1 and backups enabled.
        holder.addEditBackupLayout.setOnClickListener(view -> notifyPlayerSelected(p1, view));

        // A cancelled match disables the card tap and makes the lineup row and both action rows
        // INVISIBLE, which keeps their space. The else branch re-enables the tap because a reused
        // holder may have been disabled by an earlier cancelled row.
        if (model != null && "Cancelled".equalsIgnoreCase(model.getStatus())) {
            holder.expandView.setEnabled(false);
            holder.lineupLayout.setVisibility(View.INVISIBLE);
            holder.flagOneLayout.setVisibility(View.INVISIBLE);
            holder.flagZeroLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.expandView.setEnabled(true);
        }

    }

    /**
     * Forwards only the team; the tapped view is not used.
     */
    private void notifyPlayerSelected(PlayerListModel player, View view) {
        listener.onPlayerSelected(player);
    }

    /**
     * Needs MyApp.isNewSecond() to be true and a non-null saved team list. Example: with 4 saved
     * teams and maxTeams "6" the editor opens; with 6 saved teams the snackbar reads "Max 6 teams
     * allowed to create".
     */
    private void showTeamEditor(PlayerListModel p1, View v) {
        if (MyApp.isNewSecond() && session.getTeams() != null) {
            // a new team may only be created while under the allowed team count
            if (session.getTeams().size() < AppUtils.parseIntSafe(session.getUpdateModel().getMaxTeams())) {
                new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container, new ContestEditFragment(p1, false), ((HomeActivity) context).getTabTag(8), FragmentNavigator.TransitionType.CUSTOM);
            } else {
                AppUtils.showWarningSnackbar(context, "Max " + session.getUpdateModel().getMaxTeams() + " teams allowed to create");
            }
        }
    }

    /**
     * Adds ShareTeamFragment for this team into fragment_container of the HomeActivity context,
     * tagged with that activity's getTabTag(47).
     */
    private void showPlayerDetail(final PlayerListModel p1, View v) {
        if (MyApp.isNewSecond()) {
            new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container, new ShareTeamFragment(p1), ((HomeActivity) context).getTabTag(47), FragmentNavigator.TransitionType.CUSTOM);
        }
    }

    /**
     * Like showTeamEditor, but passes true to ContestEditFragment and does no check against the
     * saved team limit.
     */
    private void showTeamCopy(final PlayerListModel p1, View v) {
        if (MyApp.isNewSecond())
            new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container, new ContestEditFragment(p1, true), ((HomeActivity) context).getTabTag(8), FragmentNavigator.TransitionType.CUSTOM);
    }


    /**
     * Replaces the list reference and rebinds every row; no per-item change is computed.
     */
    public void updatePlayers(List<PlayerListModel> newPlayers) {
        this.players = newPlayers;
        notifyDataSetChanged();
    }

    /**
     * The size read is wrapped in try, so a list that throws, such as a null one, is logged and
     * counted as 0 rows.
     */
    @Override
    public int getItemCount() {
        int size = 0;

        try {
            size = players.size();
        } catch (Exception e) {
            Logger.debug("error","getItemCount: "+e);
        }

        return size;
    }

    /**
     * Finds every view a card needs once, when the row is inflated, so onBindViewHolder only sets
     * content and visibility.
     */
    protected class TeamViewHolder extends RecyclerView.ViewHolder {

        LinearLayout expandView;
        ImageView editButton;
        ImageView cloneButton;
        TextView teamName;
        TextView captainName;
        TextView viceCaptainName;
        ImageView viceCaptainPlayingIcon;
        ImageView captainPlayingIcon;
        TextView bowlLabel;
        TextView crLabel;
        TextView centerCount;
        LinearLayout crLayout;
        TextView arLabel;
        TextView batLabel;
        TextView wkLabel;
        LinearLayout bowlLayout;
        LinearLayout backgroundLayout;
        CircleImageView captainImage;
        CircleImageView viceCaptainImage;
        TextView captainTeamText;
        TextView viceCaptainTeamText;
        TextView team1Name;
        TextView team2Name;
        TextView team1Count;
        TextView team2Count;
        TextView wkCount;
        TextView batCount;
        TextView arCount;
        TextView bowlCount;
        TextView playerCount;
        LinearLayout lineupLayout;
        TextView lineupText;
        ImageView shareButton;
        LinearLayout flagOneLayout;
        LinearLayout flagZeroLayout;
        TextView pointsText;
        LinearLayout backupLayout;
        TextView backupLabel;
        LinearLayout addEditBackupLayout;
        TextView addEditBackupText;
        LinearLayout captainNameLayout;
        LinearLayout viceCaptainNameLayout;

        public TeamViewHolder(View v) {
            super(v);
            this.expandView = v.findViewById(R.id.expand_view);
            this.editButton = v.findViewById(R.id.team_edit);
            this.cloneButton = v.findViewById(R.id.team_clone);
            this.teamName = v.findViewById(R.id.team_name);
            // Selecting the view lets a long team name scroll as a marquee when the layout sets
            // that ellipsize mode.
            this.teamName.setSelected(true);
            this.captainName = v.findViewById(R.id.team_c_name);
            this.viceCaptainName = v.findViewById(R.id.team_vc_name);
            this.viceCaptainPlayingIcon = v.findViewById(R.id.inPlayingvc);
            this.captainPlayingIcon = v.findViewById(R.id.inPlayingc);
            this.bowlLabel = v.findViewById(R.id.txtBowl);
            this.crLabel = v.findViewById(R.id.txtCr);
            this.centerCount = v.findViewById(R.id.txtCenter);
            this.crLayout = v.findViewById(R.id.layCr);

            this.arLabel = v.findViewById(R.id.txtAr);
            this.batLabel = v.findViewById(R.id.txtBat);
            this.wkLabel = v.findViewById(R.id.txtWK);
            this.bowlLayout = v.findViewById(R.id.layBowl);

            this.backgroundLayout = v.findViewById(R.id.laybg);
            this.captainImage = v.findViewById(R.id.team_c_img);
            this.viceCaptainImage = v.findViewById(R.id.team_vc_img);

            this.captainTeamText = v.findViewById(R.id.team_c_Team);
            this.viceCaptainTeamText = v.findViewById(R.id.team_vc_Team);

            this.team1Name = v.findViewById(R.id.team1_name);
            this.team2Name = v.findViewById(R.id.team2_name);

            this.team1Count = v.findViewById(R.id.team1_count);
            this.team2Count = v.findViewById(R.id.team2_count);

            this.wkCount = v.findViewById(R.id.wk_count);
            this.batCount = v.findViewById(R.id.bat_count);
            this.arCount = v.findViewById(R.id.ar_count);
            this.bowlCount = v.findViewById(R.id.bowl_count);
            this.playerCount = v.findViewById(R.id.player_count);
            // lineupLayout is the whole row, with id lineup_text, while lineupText is the message
            // inside it.
            this.lineupLayout = v.findViewById(R.id.lineup_text);
            this.lineupText = v.findViewById(R.id.lineup_count_text_sec);

            this.shareButton = v.findViewById(R.id.share);

            // flag_1 holds the points line and flag_0 the action buttons; mode decides which one
            // is visible.
            this.flagOneLayout = v.findViewById(R.id.flag_1);
            this.flagZeroLayout = v.findViewById(R.id.flag_0);

            this.pointsText = v.findViewById(R.id.points);

            this.backupLayout = v.findViewById(R.id.layBackupPlayer);
            this.backupLabel = v.findViewById(R.id.txtBackupLbl);
            this.addEditBackupLayout = v.findViewById(R.id.layAddEditBackup);
            this.addEditBackupText = v.findViewById(R.id.lblAddEditBackup);

            this.captainNameLayout = v.findViewById(R.id.layCName);
            this.viceCaptainNameLayout = v.findViewById(R.id.layVCName);
        }
    }


}
