/*
 * Shows each leaderboard entry as a banner image loaded with Glide from the entry's image URL,
 * sized from the screen width, and hands a tapped entry to the LeaderboardClickListener given at
 * construction. The list is held by reference, so the caller owns the data and must notify the
 * adapter after changing it.
 */
package app.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.LeaderboardListModel;

import java.util.ArrayList;

public class LeaderboardAdapter2 extends RecyclerView.Adapter<LeaderboardAdapter2.LeaderboardViewHolder> {

    private ArrayList<LeaderboardListModel> leaderboard;
    private LeaderboardClickListener listener;
    private Context context;

    public LeaderboardAdapter2(ArrayList<LeaderboardListModel> leaderboard, Context context, LeaderboardClickListener listener) {
        this.leaderboard = leaderboard;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int position) {

        final LeaderboardListModel leaderboardListModel = leaderboard.get(position);

        // The context is cast to HomeActivity to read the display metrics, so this adapter only
        // works when built with that activity; any other context throws ClassCastException here.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((HomeActivity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        // The minimum banner height is 54% of the screen width, truncated to int: a
        // 1080-pixel-wide screen gives 1080 * .54 = 583.2, so 583 pixels.
        float h = (float) ((float) screenWidth * .54);
        holder.bannerImage.setMinimumHeight((int) h);
        Glide.with(context).load(leaderboardListModel.getImageUrl()).into(holder.bannerImage);

        // The handler captures the model bound here, so a recycled view reports the entry it was
        // last bound to.
        holder.bannerImage.setOnClickListener(view -> onItemClick(leaderboardListModel, view));

    }

    private void onItemClick(LeaderboardListModel leaderboardListModel, View view) {
        listener.onLeaderboardItemClick(leaderboardListModel);
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeaderboardViewHolder(LayoutInflater.from(context).inflate(R.layout.leaderboard_list_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return leaderboard.size();
    }


    class LeaderboardViewHolder extends RecyclerView.ViewHolder{

        private ImageView bannerImage;
        private CardView cardView;

        public LeaderboardViewHolder(View itemView) {
            super(itemView);

            bannerImage = itemView.findViewById(R.id.imgItem);
            cardView = itemView.findViewById(R.id.cardMain);
        }
    }

    public interface LeaderboardClickListener {
        void onLeaderboardItemClick(LeaderboardListModel leaderboardListModel);
    }
}
