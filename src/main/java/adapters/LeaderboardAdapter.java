/*
 * Binds a list of GameLeaderboardModel rows into user_leaderboard_item views and formats each
 * field as text. The currency prefix lives in a mutable field that setCurrency replaces before
 * redrawing. The row list is kept as the caller's own reference, not a copy, so any later change
 * to it must be followed by a notify call before it shows. Each bind compares the row's user id
 * with the SessionManager's current user to pick the background.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.GameLeaderboardModel;

import java.util.List;

import app.session.SessionManager;

/** A game's leaderboard: rank, user, points and winnings in the leaderboard's currency; the user's own rows stand out. */
public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.RankHolder> {
    private final Context context;
    private final List<GameLeaderboardModel> ranks;
    private final SessionManager session;
    /**
     * Not final because setCurrency swaps it. Every bind after the swap prefixes winnings with the
     * new value.
     */
    private String currency;

    public LeaderboardAdapter(Context context, List<GameLeaderboardModel> ranks, SessionManager session, String currency) {
        this.context = context;
        this.ranks = ranks;
        this.session = session;
        this.currency = currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
        // Every row is rebound because each win text embeds the old currency string.
        notifyDataSetChanged();
    }

    @Override
    public RankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankHolder(LayoutInflater.from(context).inflate(R.layout.user_leaderboard_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RankHolder holder, int position) {
        GameLeaderboardModel rank = ranks.get(position);
        holder.rankText.setText("#" + rank.getRank());
        holder.nameText.setText("@" + rank.getUsername());
        holder.pointsText.setText(rank.getPoints());
        holder.winText.setText(currency + " " + rank.getWinAmount());
        // The comparison runs from the row's id against the session user's id. The else branch
        // sets a transparent background, so a recycled view doesn't keep a highlight from an
        // earlier bind.
        boolean own = rank.getUserId().equals(session.getUser().getUserId());
        holder.itemView.setBackgroundResource(own ? R.color.lighest_blue : R.color.transparent);
    }

    @Override
    public int getItemCount() {
        return ranks.size();
    }

    /**
     * Caches the four TextViews, found once per inflated row, so that binds don't repeat
     * findViewById.
     */
    static class RankHolder extends RecyclerView.ViewHolder {
        final TextView rankText, nameText, pointsText, winText;

        RankHolder(View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.txtRank);
            nameText = itemView.findViewById(R.id.txtUserName);
            pointsText = itemView.findViewById(R.id.txtPoints);
            winText = itemView.findViewById(R.id.txtWinAmt);
        }
    }
}
