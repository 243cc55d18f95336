/*
 * Binds LeaderBoardModel rows into user_leaderboard_item and works closely with
 * MatchLeaderBoardFragment, reading and writing its public fields isCompareMode, comparedLeaders,
 * compareCount, compareButton and contestData. Outside compare mode, a tap on the signed-in user's
 * own row, while the stored match is still Pending, opens SwitchTeamFragment. Any other tap
 * outside compare mode asks the fragment to load that team's players. In compare mode, taps toggle
 * up to two rows and keep three things in step: each row's selected flag, the fragment's list and
 * its counter. The compare button shows only when exactly two rows are picked.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.LeaderBoardModel;
import com.lannoza.session.MyApp;

import java.util.List;

import app.trading.MatchLeaderBoardFragment;
import app.trading.SwitchTeamFragment;
import app.util.FragmentNavigator;
import app.util.AppUtils;
import de.hdodenhof.circleimageview.CircleImageView;

/** A contest's leaderboard: each team's owner, points, rank and winnings; a tap previews the team (switches the user's own before the start) or, in compare mode, picks it. */
public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.LeaderHolder> {
    private final Context context;
    /**
     * Not final so that updateList can swap it; every row is then redrawn.
     */
    private List<LeaderBoardModel> leaders;
    private final MatchLeaderBoardFragment fragment;
    /**
     * Compared to "yes", ignoring case, on each winning row. A match shows "Prize" instead of a
     * rupee amount.
     */
    private final String gadgetPrize;

    public LeaderBoardAdapter(Context context, List<LeaderBoardModel> leaders, MatchLeaderBoardFragment fragment, String gadgetPrize) {
        this.context = context;
        this.leaders = leaders;
        this.fragment = fragment;
        this.gadgetPrize = gadgetPrize;
    }

    public void updateList(List<LeaderBoardModel> leaders) {
        this.leaders = leaders;
        notifyDataSetChanged();
    }

    @Override
    public LeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeaderHolder(LayoutInflater.from(context).inflate(R.layout.user_leaderboard_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LeaderHolder holder, int position) {
        LeaderBoardModel leader = leaders.get(position);
        // The signed-in user comes from MyApp's prefs. mine drives the win label and the
        // background here, and onLeaderClick repeats the same test for the switch path.
        boolean mine = leader.getUserId().equals(MyApp.getPrefs().getUser().getUserId());
        holder.userName.setText(leader.getUserName());
        holder.teamName.setText(leader.getTeamName());
        holder.points.setText(leader.getTotalPoints());
        holder.rank.setText("#" + leader.getRank());
        // parseFloatSafe turns the amount string into a number, and only a value above zero shows
        // the winnings line. So "150" shows it and "0" hides it.
        boolean won = AppUtils.parseFloatSafe(leader.getWinningAmount()) > 0;
        holder.winAmount.setVisibility(won ? View.VISIBLE : View.GONE);
        // The text is set only when the line is shown. For example, the user's own row with 150
        // and no gadget prize reads "You Won: " plus AppUtils' rupee formatting of the amount.
        if (won) holder.winAmount.setText((mine ? "You Won: " : "Won: ") + (gadgetPrize.equalsIgnoreCase("yes") ? "Prize" : AppUtils.formatRupeeAmount(context, leader.getWinningAmount())));
        holder.itemView.setBackgroundResource(mine ? R.color.colorPrimaryTransparentRegular : R.color.white);
        AppUtils.loadCircleImage(context, holder.image, MyApp.imageBase + MyApp.userImagePath, leader.getImage(), R.drawable.user_image);
        // Visibility follows the fragment's mode at bind time. After isCompareMode changes, the
        // rows must be rebound for the boxes to appear or vanish.
        holder.compare.setVisibility(fragment.isCompareMode ? View.VISIBLE : View.GONE);
        // Set from the model on every bind, so a recycled row doesn't keep another row's check.
        holder.compare.setChecked(leader.isSelected());
        holder.itemView.setOnClickListener(v -> onLeaderClick(leader));
    }

    /**
     * Handles one tap by branching on the fragment's compare mode and either navigating or
     * updating the shared comparison state.
     */
    private void onLeaderClick(LeaderBoardModel leader) {
        if (!fragment.isCompareMode) {
            // Switching is offered only for the user's own team while the current match's status
            // is "Pending", ignoring case. The new fragment gets the row's temp team id, the
            // contest id, the row id and the contest's joined temp team id, under HomeActivity's
            // tab tag 13.
            if (leader.getUserId().equals(MyApp.getPrefs().getUser().getUserId()) && MyApp.getPrefs().getMatch().getStatus().equalsIgnoreCase("Pending")) {
                new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container, new SwitchTeamFragment(leader.getTempTeamId(),
                        fragment.contestData.getId(), leader.getId(), fragment.contestData.getJoinedTeamTempTeamId()), ((HomeActivity) context).getTabTag(13), FragmentNavigator.TransitionType.CUSTOM);
            } else {
                // Other users' rows, or the user's own once the match is no longer Pending, go to
                // the fragment to show the team.
                fragment.loadTeamPlayers(leader);
            }
            // Returning here keeps a normal tap from touching the comparison state below.
            return;
        }
        // Deselecting is always allowed, but selecting works only while fewer than two rows are
        // chosen. With compareCount at 2, tapping an unselected row changes nothing except the
        // redraw.
        if (leader.isSelected()) {
            leader.setSelected(false);
            fragment.comparedLeaders.remove(leader);
            fragment.compareCount--;
        } else if (fragment.compareCount < 2) {
            leader.setSelected(true);
            fragment.comparedLeaders.add(leader);
            fragment.compareCount++;
        }
        // Exactly two picks reveal the fragment's compare button; zero or one pick hides it.
        fragment.compareButton.setVisibility(fragment.compareCount == 2 ? View.VISIBLE : View.GONE);
        // Every row is rebound, since checks come from the models' selected flags.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return leaders.size();
    }

    static class LeaderHolder extends RecyclerView.ViewHolder {
        final CircleImageView image;
        final TextView userName, teamName, points, rank, winAmount;
        final CheckBox compare;

        LeaderHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imgUser);
            userName = view.findViewById(R.id.txtUserName);
            teamName = view.findViewById(R.id.txtTeamName);
            points = view.findViewById(R.id.txtPoints);
            rank = view.findViewById(R.id.txtRank);
            winAmount = view.findViewById(R.id.txtWinAmt);
            compare = view.findViewById(R.id.checkCompare);
        }
    }
}
