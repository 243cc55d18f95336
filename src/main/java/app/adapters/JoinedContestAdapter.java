/*
 * Binds a list of contest entries into joined-contest cards, one row per entry, from the
 * row_joined_league layout. Each bind reads the current match status and the "contests_type"
 * string from the shared SessionManager. It combines them with the entry's own fields to set the
 * disabled overlay, the winnings line, the fill progress and the flexi, guaranteed and 2x
 * presentation. Small icons and labels show short tooltips when tapped. Tapping a row either shows
 * a cancellation snackbar or opens the leaderboard fragment. Every cast in the click handlers
 * requires the constructor's Context to be a HomeActivity.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.viewtooltip.ViewTooltip;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.ContestModel;
import com.lannoza.session.MyApp;

import java.util.List;

import app.trading.MatchLeaderBoardFragment;

import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.session.SessionManager;

public class JoinedContestAdapter extends RecyclerView.Adapter<JoinedContestAdapter.ContestViewHolder> {

    /**
     * The caller's list itself is stored, not a copy, so later changes to it appear once the
     * adapter is notified.
     */
    private final List<ContestModel.ContestDatum> contests;
    private final Context context;

    /**
     * Session store shared through MyApp; every bind reads the current match and the contest type
     * from it.
     */
    private final SessionManager session;


    public JoinedContestAdapter(Context context, List<ContestModel.ContestDatum> contests) {
        this.context = context;
        this.contests = contests;
        session = MyApp.getPrefs();
    }


    @Override
    public void onBindViewHolder(ContestViewHolder holder, int position) {
        // The entry is held in a final local so the click listeners created below act on this
        // row's entry.
        final ContestModel.ContestDatum cdatum = contests.get(holder.getAdapterPosition());


        // && binds tighter than ||, so a row is greyed when the whole match is cancelled, or when
        // the entry is cancelled and its team counts differ. For example, 10 of 20 teams joined
        // counts as unfilled. The counts are compared as strings, so "20" and "20" count as
        // filled. The row click handler below tests the same conditions.
        if(session.getMatch().getStatus().equalsIgnoreCase("Cancelled") || cdatum.getConEntryStatus().equalsIgnoreCase("cancel") && !cdatum.getNoTeamJoin().equals(cdatum.getJoinedTeams())) {
            holder.mainCard.setForeground(context.getResources().getDrawable(R.drawable.disable_match));
        } else {
            holder.mainCard.setForeground(context.getResources().getDrawable(R.drawable.transparent_view));
        }

        // The label comes from the session, not the entry, so every row shows the same type; any
        // value other than 1, 2 or 3 leaves the view's text unchanged.
        if (session.getString("contests_type").equalsIgnoreCase("1")) {
            holder.typeText.setText("Classic");
        }else if (session.getString("contests_type").equalsIgnoreCase("2")) {
            holder.typeText.setText("Batting");
        }else if (session.getString("contests_type").equalsIgnoreCase("3")) {
            holder.typeText.setText("Bowling");
        }

        holder.poolText.setText(AppUtils.formatRupeeAmount(context, cdatum.getDistributeAmount()));


        // When there is exactly one winner, the first prize is shown; otherwise the winner count
        // is shown, so "5" becomes "5 teams".
        if (AppUtils.parseIntSafe(cdatum.getTotalWinner()) == 1){
            holder.winnerText.setText(cdatum.getFirstPrize());
        } else {
            holder.winnerText.setText(cdatum.getTotalWinner() + " teams");
        }

        // For a completed match, a zero winning amount on a cancelled entry explains the refund.
        // Unequal team counts mean the contest was unfilled; equal counts mean a team clash. A
        // nonzero amount is shown in green.
        if (session.getMatch().getStatus().toLowerCase().equals("completed")) {
            if (AppUtils.parseFloatSafe(cdatum.getWinningAmount()) == 0) {
                if(cdatum.getConEntryStatus().equalsIgnoreCase("cancel")) {
                    holder.winningText.setVisibility(View.VISIBLE);
                    if(!cdatum.getNoTeamJoin().equals(cdatum.getJoinedTeams())) {
                        holder.winningText.setText("Contest cancelled due to unfilled");
                    } else {
                        holder.winningText.setText("Entry fee refunded due to team clash");
                    }

                } else if(AppUtils.parseFloatSafe(cdatum.getWinningAmount()) > 0)  {
                    holder.winningText.setVisibility(View.VISIBLE);
                    holder.winningText.setText("Winning : " + cdatum.getWinningAmount());
                } else {
                    holder.winningText.setVisibility(View.GONE);
                }


            } else {
                holder.winningText.setVisibility(View.VISIBLE);
                holder.winningText.setText("Winning : " + cdatum.getWinningAmount());
                holder.winningText.setTextColor(context.getResources().getColor(R.color.green));
            }
        } else {
            // Before completion, a positive running amount in a match that is not cancelled is
            // flagged as in the winning zone; otherwise the line is blanked.
            if(!session.getMatch().getStatus().toLowerCase().equals("cancelled") && (AppUtils.parseFloatSafe(cdatum.getWinningAmount()) > 0)) {
                holder.winningText.setText("\u25C9 IN WINNING ZONE");
                holder.winningText.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                holder.winningText.setText("");

            }

        }

        // Only the exact string "0" reads as FREE, so a value such as "0.00" is shown as a rupee
        // amount.
        if (cdatum.getEntryFee().equalsIgnoreCase("0"))
            holder.entryFeeText.setText("FREE");
        else
            holder.entryFeeText.setText(context.getResources().getString(R.string.rs) + cdatum.getEntryFee());

        holder.winText.setText(cdatum.getWinText());
        holder.pointsText.setText(cdatum.getTotalPoint());
        holder.rankText.setText(cdatum.getTotalRank());

        // Despite its name, left holds the joined-team count. Progress is the joined share in
        // whole percent by integer division: 17 joined of 50 gives 1700 / 50 = 34. A total of zero
        // yields 0 instead of dividing by zero.
        int total = AppUtils.parseIntSafe(cdatum.getNoTeamJoin());
        int left = AppUtils.parseIntSafe(cdatum.getJoinedTeams());
        int progress = total != 0 ? (left*100)/total : 0;

        holder.progressBar.setProgress(progress);
        holder.leftTeamsText.setText(""+left);
        holder.totalTeamsText.setText(cdatum.getNoTeamJoin());

        // These defaults are restored on every bind because the 2x branch below overwrites them,
        // and recycled holders would otherwise keep the 2x wording.
        holder.leftLabel.setText("Joined teams");
        holder.totalLabel.setText("teams");
        holder.winnerLayout.setVisibility(View.VISIBLE);

        // A flexi entry always shows the flexi icon. Otherwise an unconfirmed entry hides the
        // icon, and every other status shows the guaranteed icon.
        if (!TextUtils.isEmpty(cdatum.getIsFlexi()) && cdatum.getIsFlexi().equalsIgnoreCase("yes")) {
            holder.confirmIcon.setVisibility(View.VISIBLE);
            holder.confirmIcon.setImageResource(R.drawable.ic_flexi_join);
        } else {
            if(cdatum.getConEntryStatus().equalsIgnoreCase("Unconfirmed")) {
                holder.confirmIcon.setVisibility(View.GONE);
            }else {
                holder.confirmIcon.setVisibility(View.VISIBLE);
                holder.confirmIcon.setImageResource(R.drawable.ic_guaranteed);
            }
        }


        holder.multipleText.setText(cdatum.getConPlayerEntry());

        if(cdatum.getIsLb().equalsIgnoreCase("yes")) {
            holder.leaderboardText.setVisibility(View.VISIBLE);
        } else {
            holder.leaderboardText.setVisibility(View.GONE);
        }

        // Any non-empty 2x value enables the gadget handling. A gadget image URL replaces the
        // prize pool text with the gadget text. Only the value "yes" switches the row to unlimited
        // spots and hides the winner block; INVISIBLE keeps its space in the layout.
        if(!TextUtils.isEmpty(cdatum.getIs2x())) {
            if(!TextUtils.isEmpty(cdatum.getIsGadgetUrl())) {
                holder.gadgetIcon.setVisibility(View.VISIBLE);
                AppUtils.loadImage(context,holder.gadgetIcon, MyApp.imageBase+ MyApp.documentsPath, cdatum.getIsGadgetUrl(),R.drawable.team_loading);
                holder.poolText.setText(cdatum.getIsGadgetText());
            } else {
                holder.gadgetIcon.setVisibility(View.GONE);
            }


            if(cdatum.getIs2x().equalsIgnoreCase("yes")) {
                holder.totalTeamsText.setText("Unlimited");
                holder.leftLabel.setText("Joined Spots");
                holder.totalLabel.setText("Spots");
                holder.leftTeamsText.setText(""+left);
                holder.winnerLayout.setVisibility(View.INVISIBLE);

                if(!TextUtils.isEmpty(cdatum.getIsGadgetUrl())) {
                    holder.poolText.setText(cdatum.getIsGadgetText());
                }

            }

        } else {
            holder.gadgetIcon.setVisibility(View.GONE);
        }

        // The bonus block is hidden for every row in this list.
        holder.bonusLayout.setVisibility(View.GONE);

        // The tooltip repeats the flexi test used for the icon, so its text always matches the
        // image shown. Each tooltip here casts the context to an Activity and hides after 1000 ms.
        holder.confirmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(cdatum.getIsFlexi()) && cdatum.getIsFlexi().equalsIgnoreCase("yes")) {
                    ViewTooltip.on((Activity) context, holder.confirmIcon)
                        .autoHide(true, 1000)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .position(ViewTooltip.Position.RIGHT)
                        .text("The event will take place even if only two spots are filled, Prize pool varies based on entries.")
                        .textColor(-1)
                        .color(context.getResources().getColor(R.color.colorPrimary))
                        .show();
                } else {
                    ViewTooltip.on((Activity) context, holder.confirmIcon)
                        .autoHide(true, 1000)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .position(ViewTooltip.Position.RIGHT)
                        .text("Guaranteed winning even if contest remains unfilled")
                        .textColor(-1)
                        .color(context.getResources().getColor(R.color.colorPrimary))
                        .show();
                }
            }

        });

        holder.multipleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String tooltipText;

                // The wording depends only on whether the entry string is "Single", ignoring case.
                if (cdatum.getConPlayerEntry().equalsIgnoreCase("Single")) {
                    tooltipText = "Only one team Allowed";
                } else {
                    tooltipText = "Join with multiple teams";
                }
                ViewTooltip.on((Activity) context, holder.multipleText)
                        .autoHide(true, 1000)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .position(ViewTooltip.Position.RIGHT)
                        .text(tooltipText)
                        .textColor(-1)
                        .color(context.getResources().getColor(R.color.colorPrimary))
                        .show();
            }
        });

        holder.bonusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTooltip.on((Activity) context, holder.bonusText)
                        .autoHide(true, 1000)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .position(ViewTooltip.Position.RIGHT)
                        .text("Bonus Contest")
                        .textColor(-1)
                        .color(context.getResources().getColor(R.color.colorPrimary))
                        .show();
            }
        });

        // Sharing is not wired up; the icon only shows a tooltip, placed to its left.
        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewTooltip.on((Activity) context, holder.shareIcon)
                        .autoHide(true, 1000)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .position(ViewTooltip.Position.LEFT)
                        .text("Coming soon")
                        .textColor(-1)
                        .color(context.getResources().getColor(R.color.colorPrimary))
                        .show();
            }


        });

        // The row mirrors the overlay test above, so a greyed row shows a snackbar instead of
        // navigating. Navigation happens only when MyApp.isNewSecond() is true. It replaces the
        // fragment container using tab tag 14, which requires the context to be a HomeActivity.
        holder.listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(session.getMatch().getStatus().equalsIgnoreCase("Cancelled")) {
                    AppUtils.showWarningSnackbar(context, "This match is cancelled");
                }else if(cdatum.getConEntryStatus().equalsIgnoreCase("cancel") && !cdatum.getNoTeamJoin().equals(cdatum.getJoinedTeams())) {
                    AppUtils.showWarningSnackbar(context, "This Contest is cancelled due to unfilled");
                }else {
                    if (MyApp.isNewSecond()) {
                        FragmentNavigator navigator = new FragmentNavigator();
                        navigator.replaceFragment((FragmentActivity) context, R.id.fragment_container, new MatchLeaderBoardFragment(cdatum),
                                ((HomeActivity) context).getTabTag(14), FragmentNavigator.TransitionType.CUSTOM);
                        return;
                    }
                }
            }
        });

    }


    /**
     * Looks up each row view once so binding does not search the hierarchy again. Calling
     * setSelected(true) on a TextView is what lets it scroll as a marquee when its layout enables
     * ellipsize marquee.
     */
    protected class ContestViewHolder extends RecyclerView.ViewHolder {

        CardView mainCard;

        LinearLayout listLayout;
        LinearLayout bonusLayout;

        TextView poolText;
        TextView winnerText;
        TextView entryFeeText;
        TextView leftTeamsText;
        TextView totalTeamsText;

        TextView leftLabel;
        TextView totalLabel;
        TextView multipleText;
        TextView offerText;
        TextView bonusText;
        TextView pointsText;
        TextView winText;
        TextView rankText;
        TextView leaderboardText;

        TextView backgroundText;
        TextView typeText;
        TextView winningText;

        LinearLayout winnerLayout;

        ProgressBar progressBar;
        ImageView shareIcon;
        ImageView confirmIcon;
        ImageView gadgetIcon;


        public ContestViewHolder(View row) {
            super(row);

            poolText = (TextView) row.findViewById(R.id.contest_price_pool);
            poolText.setSelected(true);

            winnerText = (TextView) row.findViewById(R.id.contest_winner);
            winnerText.setSelected(true);

            entryFeeText = (TextView) row.findViewById(R.id.contest_entry_fee);
            entryFeeText.setSelected(true);

            leftTeamsText = (TextView) row.findViewById(R.id.contest_left_team);
            totalTeamsText = (TextView) row.findViewById(R.id.contest_total_team);
            progressBar = (ProgressBar) row.findViewById(R.id.contest_progress);
            leftLabel = (TextView) row.findViewById(R.id.contest_left_text);
            totalLabel = (TextView) row.findViewById(R.id.contest_total_text);
            typeText = (TextView) row.findViewById(R.id.txtContestType);
            leaderboardText = (TextView) row.findViewById(R.id.txtLeaderboard);
            confirmIcon = (ImageView) row.findViewById(R.id.contest_confirm);

            multipleText = (TextView) row.findViewById(R.id.contest_multiple);
            bonusText = (TextView) row.findViewById(R.id.contest_bonus);
            offerText = (TextView) row.findViewById(R.id.contest_offer_text);
            listLayout = (LinearLayout) row.findViewById(R.id.contest_list_view);

            bonusLayout = (LinearLayout) row.findViewById(R.id.per_bonus);
            backgroundText = (TextView) row.findViewById(R.id.per_background);

            pointsText = (TextView) row.findViewById(R.id.contest_point);
            winText = (TextView) row.findViewById(R.id.contest_win);
            rankText = (TextView) row.findViewById(R.id.contest_rank);
            mainCard = (CardView) row.findViewById(R.id.main_card);
            winningText = (TextView) row.findViewById(R.id.winning);

            gadgetIcon = (ImageView) row.findViewById(R.id.imgGadgets);
            winnerLayout = (LinearLayout) row.findViewById(R.id.layWinner);
            shareIcon = (ImageView) row.findViewById(R.id.contest_share);

            winningText.setSelected(true);
        }
    }



    @Override
    public int getItemCount() {
        // The count comes straight from the stored list, so it reflects any later change to the
        // caller's list.
        return contests.size();
    }


    @Override
    public JoinedContestAdapter.ContestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout parameters resolve.
        return new ContestViewHolder(LayoutInflater.from(context).inflate(R.layout.row_joined_league, parent, false));
    }
}
