/*
 * Shows a list of follow entries as rows with an avatar, a name, an "@" handle and one or two
 * action buttons, and forwards button taps to a FollowListener by row position. The int mode
 * chosen at construction decides which buttons appear and what they say. updateItems swaps the
 * backing list and redraws every row.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.FollowModel;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.util.AppUtils;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.FollowViewHolder> {

    /**
     * Holds one row's views, looked up once when the row is inflated so that binding does not
     * search the layout again.
     */
    public class FollowViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView followButton;
        private TextView locationText;
        private TextView nameText;
        private TextView removeButton;

        public FollowViewHolder(View view) {
            super(view);
            this.avatar = (CircleImageView) view.findViewById(R.id.imgUSerProfile);
            this.nameText = (TextView) view.findViewById(R.id.txtUserName);
            this.locationText = (TextView) view.findViewById(R.id.txtLocation);
            this.followButton = (TextView) view.findViewById(R.id.btnFollow);
            this.removeButton = (TextView) view.findViewById(R.id.btnRemove);
        }
    }

    /**
     * Receives the adapter position of the row whose button was tapped; the caller looks up the
     * item in its own list.
     */
    public interface FollowListener {
        void onFollow(int position);

        void onRemove(int position);
    }

    private Context context;
    /**
     * Value 1 shows a Follow/Unfollow button plus Remove; any other value hides the follow button
     * and labels the remove button Unfollow.
     */
    private int mode;
    private ArrayList<FollowModel> items;
    private FollowListener listener;

    public FollowAdapter(Context context, ArrayList<FollowModel> items, int mode, FollowListener listener) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.listener = listener;
    }

    private void onRemoveClicked(int position, View v) {
        this.listener.onRemove(position);
    }

    private void onFollowClicked(int position, View v) {
        this.listener.onFollow(position);
    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowViewHolder(LayoutInflater.from(this.context).inflate(R.layout.row_follow, parent, false));
    }

    @Override
    public void onBindViewHolder(FollowViewHolder holder, final int position) {
        FollowModel item = this.items.get(position);
        if (this.mode == 1) {
            // A follow status of "no" in any letter case gives Follow; any other value, "yes"
            // included, gives Unfollow. getFollowStatus must not return null.
            if (item.getFollowStatus().equalsIgnoreCase("no")) {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followButton.setText("Follow");
            } else {
                holder.followButton.setText("Unfollow");
                holder.followButton.setVisibility(View.VISIBLE);
            }
            holder.removeButton.setText("Remove");
        } else {
            holder.removeButton.setText("Unfollow");
            holder.followButton.setVisibility(View.GONE);
        }
        holder.nameText.setText(item.getName().trim());
        // Trimming removes spaces around the stored values, so a username of "  sam " shows as
        // "@sam"; a null name or username throws here.
        holder.locationText.setText("@" + item.getUsername().trim());
        AppUtils.loadCircleImage(this.context, holder.avatar, MyApp.imageBase + MyApp.userImagePath, item.getImage(), R.drawable.user_image_place);
        // Both lambdas capture the position given at bind time and pass it to the listener
        // unchanged.
        holder.followButton.setOnClickListener(v -> onFollowClicked(position, v));
        holder.removeButton.setOnClickListener(v -> onRemoveClicked(position, v));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void updateItems(ArrayList<FollowModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
