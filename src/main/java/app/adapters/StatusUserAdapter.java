package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.StatusUserListModel;
import com.lannoza.session.MyApp;

import java.util.ArrayList;

import app.util.AppUtils;

/**
 * Adapter to handle the display of story/status users in a RecyclerView.
 */
public class StatusUserAdapter extends RecyclerView.Adapter<StatusUserAdapter.StatusUserViewHolder> {

    /** Context of the activity/fragment using this adapter. */
    Context context;

    /** List of story/status user models. */
    ArrayList<StatusUserListModel> users;

    /** Interface listener for story click action. */
    private OnStoryClickListener listener;

    /**
     * Callback interface to handle story clicks.
     */
    public interface OnStoryClickListener {
        void onStoryClick(ArrayList<StatusUserListModel> stories, int position);
    }

    /**
     * Constructor to initialize adapter with data and listener.
     *
     * @param users    List of story/status users.
     * @param context  Context of the activity/fragment.
     * @param listener Listener for handling story clicks.
     */
    public StatusUserAdapter(ArrayList<StatusUserListModel> users, Context context, OnStoryClickListener listener) {
        this.users = users;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(StatusUserViewHolder holder, int position) {
        StatusUserListModel user = users.get(position);

        // Load story image of the user
        AppUtils.loadImage(context, holder.storyImage, MyApp.imageBase + MyApp.userImagePath,
                user.getImage(), R.drawable.placeholder_banner);

        // Change background based on whether user has already viewed the story
        if (user.getViewedCount().equalsIgnoreCase(user.getStatusCount())) {
            holder.relativeLayout.setBackgroundResource(R.drawable.gray_bg_light_curve);
        } else {
            holder.relativeLayout.setBackgroundResource(R.drawable.status_bg_gradiant);
        }

        // Handle click to open the user's story
        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, so a row that has moved
                // reports its current index. RecyclerView returns NO_POSITION (-1) if the item was
                // removed and layout has not yet run. The whole list is passed so the listener can
                // page through the stories.
                listener.onStoryClick(users, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public StatusUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This inflates with the parent's context rather than the stored one. With attachToRoot
        // false, RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_view_item, parent, false);
        return new StatusUserViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * ViewHolder to cache views for each user story item.
     */
    public static class StatusUserViewHolder extends RecyclerView.ViewHolder {

        /** Layout holding the story image */
        FrameLayout frameLayout;

        /** View displaying the user's story image */
        ImageView storyImage;

        /** Background layout with custom styling */
        RelativeLayout relativeLayout;

        public StatusUserViewHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.frameLayout);
            storyImage = itemView.findViewById(R.id.imgStory);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }
}
