/*
 * Renders leaderboard rows: the rank (a medal icon for the top three, "#n" text otherwise), the
 * username, points, avatar and, optionally, the amount won. Taps are reported to a
 * LeaderboardListener by adapter position. The signed-in user, read from the session, decides the
 * "You Won" wording and the highlighted background. Rows are recycled, so every visibility, colour
 * and background is set again on each bind for every case, not only the ones that change.
 * setShowWinnings lets the screen toggle the winnings text and rebind every row.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.UserLeaderboardList;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.session.SessionManager;
import app.util.AppUtils;

public class LeaderboardAdapter
        extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {

    class LeaderboardViewHolder extends RecyclerView.ViewHolder  {
        //region UI Components
        TextView rankText;
        ImageView rankIcon;
        CircleImageView avatar;
        TextView nameText;
        TextView teamNameText;
        TextView pointsText;
        TextView winAmountText;
        LinearLayout leaderLayout;
        LinearLayout rankLayout;
        View rankDivider;
        //endregion

        //region LeaderboardViewHolder Instance
        public LeaderboardViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.txtUserName);
            this.pointsText = view.findViewById(R.id.txtPoints);
            this.rankText = view.findViewById(R.id.txtRank);
            this.teamNameText = view.findViewById(R.id.txtTeamName);
            this.avatar = view.findViewById(R.id.imgUser);
            leaderLayout =view.findViewById(R.id.leader_layout);
            rankLayout =view.findViewById(R.id.layRank);
            rankIcon =view.findViewById(R.id.imgRank);
            rankDivider =view.findViewById(R.id.view);
            winAmountText =view.findViewById(R.id.txtWinAmt);

            // The click goes through getAdapterPosition, so the listener gets the row's position
            // at tap time rather than the position from its last bind.
            view.setOnClickListener(v ->onItemClicked(v));
        }
        //endregion
        //region onItemClicked Method
        private void onItemClicked(View view) {
            listener.onItemSelected(getAdapterPosition());
        }
        //endregion
    }
    //region LeaderboardListener Interface
    public interface LeaderboardListener {
        void onItemSelected(int position);
    }
    //endregion

    Context context;
    List<UserLeaderboardList.Datum> items;
    /**
     * Compared case-insensitively with "yes" on each bind; any other value hides winnings, and a
     * null value would throw there.
     */
    String showWinnings;
    SessionManager session;
    LeaderboardListener listener;

    //region LeaderboardAdapter Instance


    public LeaderboardAdapter(Context context, List<UserLeaderboardList.Datum> list, LeaderboardListener leaderboardListener, String showWinnings) {
        this.context = context;
        this.items = list;
        this.listener = leaderboardListener;
        this.showWinnings = showWinnings;
        // The session is read once here; binding needs its user to be present so user ids can be
        // compared.
        this.session= MyApp.getPrefs();
    }
    //endregion

    //region RecyclerView.Adapter Override Methods
    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.user_leaderboard_item, parent, false);
        return new LeaderboardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder viewHolder, int position) {
        UserLeaderboardList.Datum item = items.get(position);
        boolean shouldShowWinnings = showWinnings.equalsIgnoreCase("yes");
        
        if (shouldShowWinnings) {
            // The text is made visible first so that a row recycled from a hidden state shows
            // again, then hidden for an empty amount or one that is exactly "0"; "0" is hidden,
            // but "0.00" is still shown.
            viewHolder.winAmountText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getWinAmount()) || item.getWinAmount().equalsIgnoreCase("0")) {
                viewHolder.winAmountText.setVisibility(View.GONE);
            } else {
                // When the ids match, the prefix changes, so the signed-in user's row reads "You
                // Won: " followed by the formatted amount.
                boolean isCurrentUser = item.getUserId().equals(session.getUser().getUserId());
                viewHolder.winAmountText.setText((isCurrentUser ? "You Won: " : "Won: ") + AppUtils.formatRupeeAmount(context, item.getWinAmount()));
            }
        } else {
            viewHolder.winAmountText.setVisibility(View.GONE);
        }
        
        // Set points and rank
        viewHolder.pointsText.setText(TextUtils.isEmpty(item.getPoints()) ? "-" : item.getPoints());
        // An empty or null rank shows "-", and a rank of "12" shows "#12".
        viewHolder.rankText.setText(TextUtils.isEmpty(item.getRank()) ? "-" : "#" + item.getRank());

        // Rank icon mapping
        switch (item.getRank() == null ? "" : item.getRank()) {
            case "1":
                viewHolder.rankText.setVisibility(View.GONE);
                viewHolder.rankLayout.setVisibility(View.VISIBLE);
                viewHolder.rankDivider.setVisibility(View.GONE);
                viewHolder.rankIcon.setImageResource(R.drawable.rank_one);
                break;
            case "2":
                viewHolder.rankText.setVisibility(View.GONE);
                viewHolder.rankLayout.setVisibility(View.VISIBLE);
                viewHolder.rankDivider.setVisibility(View.GONE);
                viewHolder.rankIcon.setImageResource(R.drawable.rank_two);
                break;
            case "3":
                viewHolder.rankText.setVisibility(View.GONE);
                viewHolder.rankLayout.setVisibility(View.VISIBLE);
                viewHolder.rankDivider.setVisibility(View.GONE);
                viewHolder.rankIcon.setImageResource(R.drawable.rank_three);
                break;
            default:
                viewHolder.rankText.setVisibility(View.VISIBLE);
                viewHolder.rankLayout.setVisibility(View.GONE);
                viewHolder.rankDivider.setVisibility(View.VISIBLE);
                break;
        }

        // Background color mapping
        switch (item.getRank() == null ? "" : item.getRank()) {
            case "1":
                viewHolder.rankText.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.pointsText.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.leaderLayout.setBackgroundResource(R.color.rank1);
                break;
            case "2":
                viewHolder.rankText.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.pointsText.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.leaderLayout.setBackgroundResource(R.color.rank2);
                break;
            case "3":
                viewHolder.rankText.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.pointsText.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.leaderLayout.setBackgroundResource(R.color.rank3);
                break;
            default:
                viewHolder.rankText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.pointsText.setTextColor(context.getResources().getColor(R.color.black));
                if (item.getUserId().equals(session.getUser().getUserId())) {
                    viewHolder.leaderLayout.setBackgroundResource(R.color.colorPrimaryTransparentRegular);
                } else {
                    viewHolder.leaderLayout.setBackgroundResource(R.color.white);
                }
                break;
        }

        // Shows the trimmed username after "@", so " ana " becomes "@ana"; a null username throws.
        viewHolder.nameText.setText("@" + item.getUsername().trim());

        // Load avatar using helper
        AppUtils.loadCircleImage(context, viewHolder.avatar, MyApp.imageBase + MyApp.userImagePath,
                item.getImage(), R.drawable.user_image_place);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    //endregion

    //region Public Methods
    /**
     * Update whether winnings should be shown
     */
    public void setShowWinnings(String show) {
        // Applies to every row at once because notifyDataSetChanged rebinds all visible rows; pass
        // "yes" in any letter case to show winnings.
        this.showWinnings = show;
        notifyDataSetChanged();
    }

    //endregion
}
