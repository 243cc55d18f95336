/*
 * Shows selectable filter chips, one per tag, each with the tag name, a count of its events and a
 * live image when the tag's status is Playing. Selection is stored in the tag objects themselves.
 * A tap clears every tag's flag, sets the tapped tag's flag and reports the tag with its position
 * to the listener. No notify call follows a tap, so the new chip colours appear only when the rows
 * are rebound.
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

import com.bumptech.glide.Glide;
import com.lannoza.R;
import com.lannoza.model.OpinionFilterTags;

import app.util.ViewStyler;

import java.util.ArrayList;

public class OpinionFilterAdapter extends RecyclerView.Adapter<OpinionFilterAdapter.FilterChipViewHolder> {

    private Context context;
    private ArrayList<OpinionFilterTags> tags;
    private OnFilterSelectedListener listener;

    public OpinionFilterAdapter(Context c, ArrayList<OpinionFilterTags> list, OnFilterSelectedListener listener) {
        this.context = c;
        this.tags = list;
        this.listener = listener;
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(OpinionFilterTags tag, int position);
    }

    public class FilterChipViewHolder extends RecyclerView.ViewHolder {
        private TextView title, subTitle;
        private ImageView startImage;
        private LinearLayout background;

        public FilterChipViewHolder(View v) {
            super(v);
            subTitle = v.findViewById(R.id.txtSubTitle);
            title = v.findViewById(R.id.txtTitle);
            // Selecting the TextViews lets marquee-ellipsized labels scroll if the layout enables
            // that; it has nothing to do with the tag's filter selection.
            title.setSelected(true);
            subTitle.setSelected(true);
            startImage = v.findViewById(R.id.imgStart);
            background = v.findViewById(R.id.layBg);
        }

        public ImageView getStartImage() {
            return startImage;
        }

        public LinearLayout getBackground() {
            return background;
        }

        public TextView getSubTitle() {
            return subTitle;
        }

        public TextView getTitle() {
            return title;
        }
    }

    @Override
    public FilterChipViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FilterChipViewHolder(LayoutInflater.from(context).inflate(R.layout.opinio_filter_chip_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(FilterChipViewHolder holder, int position) {
        OpinionFilterTags tag = tags.get(position);

        // Selected chips get a primary-colour fill, a zero-width border and white text; unselected
        // chips get a white fill, a width-1 primary border and black text.
        if (tag.isSelected()) {
            ViewStyler.applyRoundedBorder(holder.getBackground(), 20, context.getResources().getColor(R.color.colorPrimary), 0, context.getResources().getColor(R.color.transparent));
            holder.getTitle().setTextColor(context.getResources().getColor(R.color.white));
            holder.getSubTitle().setTextColor(context.getResources().getColor(R.color.white));

        } else {
            ViewStyler.applyRoundedBorder(holder.getBackground(), 20, context.getResources().getColor(R.color.white), 1, context.getResources().getColor(R.color.colorPrimary));
            holder.getTitle().setTextColor(context.getResources().getColor(R.color.black));
            holder.getSubTitle().setTextColor(context.getResources().getColor(R.color.black));
        }

        // The count comes from the size of the tag's events list, so getEvents must not return
        // null; an empty list shows "0 Events".
        holder.getSubTitle().setText(tag.getEvents().size() + " Events");
        holder.getTitle().setText(tag.getName());

        // The status check is null-safe and ignores case; any other status hides the image, which
        // also resets a recycled chip that showed it.
        if (tag.getOtherData() != null && !TextUtils.isEmpty(tag.getOtherData().getStatus()) && tag.getOtherData().getStatus().equalsIgnoreCase("Playing")) {
            holder.getStartImage().setVisibility(View.VISIBLE);
            Glide.with(context).load(R.raw.live_match).into(holder.getStartImage());
        } else {
            holder.getStartImage().setVisibility(View.GONE);
        }
        // The reported position is the one captured at bind time, so it stays accurate only while
        // rows are rebound after items are inserted or removed.
        holder.getBackground().setOnClickListener(v -> {
            onChipClick(tag, position, v);
        });
    }


    /**
     * Clearing every flag first keeps at most one tag selected. The parameter named tags is a
     * single tag that shadows the list field, so the loop must use this.tags.
     */
    private void onChipClick(OpinionFilterTags tags, int position, View v) {
        for (int i = 0; i < this.tags.size(); i++) {
            this.tags.get(i).setSelected(false);
        }
        tags.setSelected(true);
        listener.onFilterSelected(tags, position);
    }


    @Override
    public int getItemCount() {
        return tags.size();
    }
}
