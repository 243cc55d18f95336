package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.StreakModel;

import java.util.ArrayList;

/**
 * Adapter for streak boxes. Each box shows its own image, plus a win overlay on winning entries.
 */
public class StreakAdapter extends RecyclerView.Adapter<StreakAdapter.StreakViewHolder> {

    private Context context;
    private ArrayList<StreakModel> streaks;

    public StreakAdapter(Context context, ArrayList<StreakModel> streaks)
    {
        this.context = context;
        this.streaks = streaks;
    }

    /**
     onBindViewHolder - Called by RecyclerView to display the data at the specified position. This method updates the contents of the itemView
     to reflect the item at the given position.
     @param holder: The ViewHolder which should be updated to represent the contents of the item at the given position in the data set.
     @param position: The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(StreakViewHolder holder, int position)
    {
        //Get current streak
        StreakModel streak = streaks.get(position);

        //Set streak image
        if (streak.getImageRes() != 0) {
            // Zero is skipped because it is not a valid resource id.
            holder.boxImage.setImageResource(streak.getImageRes());
        }

        //Show the win image only for a win
        if (streak.isWin()) {
            // The overlay is made visible together with its image. The else branch hides it again
            // for recycled rows.
            holder.winImage.setImageResource(R.drawable.streak_3start_win);
            holder.winImage.setVisibility(View.VISIBLE);
        } else {
            holder.winImage.setVisibility(View.GONE);
        }
    }

    /**
     onCreateViewHolder - Called when RecyclerView needs a new ViewHolder of the given type to represent an item
     @param parent: The ViewGroup into which the new View will be added after it is bound to an adapter position
     @param viewType: The view type of the new View.
     @return A new ViewHolder that holds a View of the given view type.
     */
    @Override
    public StreakViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new StreakViewHolder(LayoutInflater.from(context).inflate(R.layout.streak_box_item,parent,false));
    }

    /**
     getItemCount - Return the number of items in the data set held by the adapter
     */
    @Override
    public int getItemCount()
    {
        return streaks.size();
    }

    /** StreakViewHolder - Provide a reference to the views for each data item.
     Complex data items may need more than one view per item, and you provide access to all the views for a data item in a view holder
     */
    public class StreakViewHolder extends RecyclerView.ViewHolder
    {
        ImageView boxImage;
        ImageView winImage;

        public StreakViewHolder(View itemView)
        {
            super(itemView);

            boxImage = (ImageView) itemView.findViewById(R.id.imgBoxItem);
            winImage = (ImageView)itemView.findViewById(R.id.imgBoxItemWin);
        }
    }
}
