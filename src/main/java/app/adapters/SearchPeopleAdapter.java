/*
 * Binds people search results to rows showing an avatar, an "@" user name, a team name, an
 * optional bold follower count and up to two follow buttons. Each item's follow and following
 * flags decide the button labels and which buttons show. Taps change nothing locally: they pass
 * the row position and the adapter's listType to FollowListener, gated by MyApp.isNewCheck(). The
 * owner can push a new list through updateItems, which rebinds every row.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.SearchPersonItem;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.util.AppUtils;

public class SearchPeopleAdapter extends RecyclerView.Adapter<SearchPeopleAdapter.PersonViewHolder> {

    private Context context;
    private ArrayList<SearchPersonItem> items;
    private FollowListener followListener;
    /**
     * Passed back unchanged with every listener call, and compared with "normal" when a holder is
     * built to decide whether the follower count line shows.
     */
    private String listType;

    public SearchPeopleAdapter(Context context, ArrayList<SearchPersonItem> items, FollowListener followListener, String listType) {
        this.context = context;
        this.items = items;
        this.followListener = followListener;
        this.listType = listType;
    }

    /**
     * Forwards a tap on followButton as the row position plus listType, only when
     * MyApp.isNewCheck() returns true; the view argument is not read.
     */
    private void onFollowClick(int pos, View view) {
        if (MyApp.isNewCheck())
            followListener.onFollow(pos, listType);
    }

    /**
     * Same gate as onFollowClick, but calls onRemove. When followButton is hidden, removeButton
     * carries the Follow or Unfollow label and still ends here, so the listener has to read the
     * item's flags to know which action was meant.
     */
    private void onRemoveClick(int pos, View view) {
        if (MyApp.isNewCheck())
            followListener.onRemove(pos, listType);
    }

    @NonNull
    @Override
    public PersonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_people_item, parent,false);
        return new PersonViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PersonViewHolder holder, int position) {

        final SearchPersonItem item = items.get(position);

        // Four cases, compared without case. Yes/yes shows Remove and Unfollow. Following only
        // shows Remove and Follow. The two cases without following hide followButton and put
        // Unfollow or Follow on removeButton.
        if(item.getFollow().equalsIgnoreCase("yes") && item.getFollowing().equalsIgnoreCase("yes")) {
            holder.removeButton.setText("Remove");
            holder.followButton.setText("Unfollow");

            holder.removeButton.setVisibility(View.VISIBLE);
            holder.followButton.setVisibility(View.VISIBLE);
        } else if(item.getFollowing().equalsIgnoreCase("yes") && item.getFollow().equalsIgnoreCase("no")){
            holder.removeButton.setText("Remove");
            holder.followButton.setText("Follow");

            holder.removeButton.setVisibility(View.VISIBLE);
            holder.followButton.setVisibility(View.VISIBLE);
        } else if(item.getFollowing().equalsIgnoreCase("no") && item.getFollow().equalsIgnoreCase("yes")){
            holder.removeButton.setText("Unfollow");

            holder.removeButton.setVisibility(View.VISIBLE);
            holder.followButton.setVisibility(View.GONE);
        } else if(item.getFollowing().equalsIgnoreCase("no") && item.getFollow().equalsIgnoreCase("no")){
            holder.removeButton.setText("Follow");

            holder.removeButton.setVisibility(View.VISIBLE);
            holder.followButton.setVisibility(View.GONE);
        }

        // Both fields are trimmed, and the user name gets an "@" prefix, so "sam " shows as
        // "@sam".
        holder.nameText.setText("@"+item.getUserName().trim());
        holder.teamText.setText(item.getTeamName().trim());

        String followerText = "<b>"+AppUtils.formatCompactNumber(context, item.getFollower_cnt())+"</b> Followers";
        holder.followCountText.setText(Html.fromHtml(followerText));

        AppUtils.loadCircleImage(context, holder.profileImage, MyApp.imageBase+MyApp.userImagePath, item.getProfileImage(), R.drawable.user_image_place);

        holder.followButton.setOnClickListener(v -> onFollowClick(position,v));

        holder.removeButton.setOnClickListener(v -> onRemoveClick(position,v));
    }

    public void updateItems(ArrayList<SearchPersonItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PersonViewHolder extends RecyclerView.ViewHolder {

        CircleImageView profileImage;
        TextView nameText, teamText, followCountText;
        TextView followButton, removeButton;

        public PersonViewHolder(@NonNull View itemView) {
            super(itemView);

            profileImage = itemView.findViewById(R.id.imgProfile);
            nameText = itemView.findViewById(R.id.txtName);
            teamText = itemView.findViewById(R.id.txtTeam);
            followButton = itemView.findViewById(R.id.btnFollow);
            removeButton = itemView.findViewById(R.id.btnRemove);
            followCountText = itemView.findViewById(R.id.txtFollowCnt);

            // Decided once per holder, since listType is fixed for the life of the adapter.
            if(listType.equalsIgnoreCase("normal"))
                followCountText.setVisibility(View.GONE);
            else
                followCountText.setVisibility(View.VISIBLE);

        }
    }

    public interface FollowListener { void onFollow(int position, String listType); void onRemove(int position, String listType); }
}
