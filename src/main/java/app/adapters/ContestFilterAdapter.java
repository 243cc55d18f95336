package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.ContestModel;
import com.lannoza.session.MyApp;

import java.util.List;

import app.trading.ContestListFragment;

import app.util.AppUtils;

/**
 * Adapter for the contest filter popup. Tapping a row records the contest as the activity's
 * pending action, notifies the listener and, inside a ContestListFragment, applies the filter.
 */
public class ContestFilterAdapter extends RecyclerView.Adapter<ContestFilterAdapter.FilterViewHolder> {

    private Context context;
    /**
     * Starts at 0, so the first row counts as selected before any tap.
     */
    private int selectedIndex;
    private List<ContestModel> contests;
    private Fragment fragment;
    private OnContestSelectListener listener;

    public interface OnContestSelectListener {
        void onContestSelected(ContestModel contest);
    }

    public ContestFilterAdapter(Context context, List<ContestModel> contests, Fragment fragment, OnContestSelectListener listener){
        this.context = context;
        this.contests = contests;
        this.fragment = fragment;
        this.listener = listener;
        selectedIndex = 0;
    }

    /**
     onCreateViewHolder - Called when RecyclerView needs a new ViewHolder of the given type to represent an item
     @param parent: The ViewGroup into which the new View will be added after it is bound to an adapter position
     @param viewType: The view type of the new View.
     @return A new ViewHolder that holds a View of the given view type.
     */
    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.popup_filter_item,parent,false));
    }

    /**
     onBindViewHolder - Called by RecyclerView to display the data at the specified position. This method updates the contents of the itemView
     to reflect the item at the given position.
     @param holder: The ViewHolder to update with the item at the given position.
     @param position: The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position)
    {
        holder.titleView.setText(contests.get(holder.getAdapterPosition()).getTitle());
        // Shows the number of participants. A contest with an empty participant list shows "0".
        holder.countView.setText(""+contests.get(holder.getAdapterPosition()).getParticipants().size());

        // trim() runs on the header image value, so a null value throws here. Blank or
        // whitespace-only values hide the image.
        if(!contests.get(holder.getAdapterPosition()).getHeaderImage().trim().equals(""))
        {
            holder.headerImage.setVisibility(View.VISIBLE);
            // The value "fav" is a marker for the star drawable, not an image name to load.
            if(contests.get(holder.getAdapterPosition()).getHeaderImage().equalsIgnoreCase("fav")) {
                holder.headerImage.setImageResource(R.drawable.star_yello_fill);
            }
            else{
                AppUtils.loadImage(context, holder.headerImage, MyApp.imageBase+MyApp.documentsPath, contests.get(holder.getAdapterPosition()).getHeaderImage(), R.drawable.team_loading);
            }
        }else{
            holder.headerImage.setVisibility(View.GONE);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Both the old and the new positions are notified so each row is rebound.
                notifyItemChanged(selectedIndex);
                selectedIndex = holder.getAdapterPosition();
                notifyItemChanged(selectedIndex);

                //Save the selected contest id as the pending action
                ((HomeActivity)context).pendingAction = contests.get(position).getId();

                //Notify the listener of the selected contest
                listener.onContestSelected(contests.get(holder.getAdapterPosition()));

                // Filtering is applied only when the host fragment is a ContestListFragment. Other
                // hosts get just the listener call.
                if(fragment instanceof ContestListFragment)
                {
                    ((ContestListFragment)fragment).applyContestFilter(contests.get(position).getId());
                }
            }
        });
    }

    /**
     getItemCount - Return the number of items in the data set held by the adapter
     */
    @Override
    public int getItemCount()
    {
        return contests.size();
    }

    /**
     * FilterViewHolder - Provide a reference to the views for each data item.
     */
    protected class FilterViewHolder extends RecyclerView.ViewHolder
    {
        TextView titleView;
        TextView countView;
        LinearLayout layout;
        ImageView headerImage;

        /**
         FilterViewHolder - Constructor to look up the item views
         @param view: The view bind with adapter.
         */
        public FilterViewHolder(View view)
        {
            super(view);
            titleView =  (TextView)view.findViewById(R.id.contest_filter_title);
            countView =  (TextView)view.findViewById(R.id.txtCount);
            layout = (LinearLayout)view.findViewById(R.id.layMain);
            headerImage = (ImageView)view.findViewById(R.id.contest_header_img);
        }
    }
}
