/*
 * Lists referral levels, one row per level, each with the level name and an icon showing whether
 * anyone has joined at that level. updateItems replaces the list and rebinds all rows.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.UserRefLevelModel;

import java.util.ArrayList;

import app.util.AppUtils;

public class ReferralAdapter extends RecyclerView.Adapter<ReferralAdapter.ReferralViewHolder> {
    private Context context;
    private ArrayList<UserRefLevelModel> items;

    protected class ReferralViewHolder extends RecyclerView.ViewHolder {
        //region UI Components
        TextView levelName;
        ImageView joinIcon;

        // endregion
        //region ReferralViewHolder Instance
        public ReferralViewHolder(View itemView) {
            super(itemView);
            this.levelName = itemView.findViewById(R.id.refer_level_name);
            this.joinIcon = itemView.findViewById(R.id.refer_level_join);
        }
        //endregion
    }

    //region ReferralAdapter Instance
    public ReferralAdapter(Context context, ArrayList<UserRefLevelModel> list) {
        this.context = context;
        items = list;
    }
    //endregion

    //region RecyclerView.Adapter Override Methods
    @Override
    public ReferralViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.row_my_referrals, parent, false);
        return new ReferralViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReferralViewHolder holder, int position) {
        UserRefLevelModel referralLevel = items.get(holder.getAdapterPosition());
        holder.levelName.setText(referralLevel.getLevelName());
        // The count arrives as a string and is parsed by AppUtils.parseIntSafe. A parsed value
        // above zero, such as "3", picks the play icon, and 0 or a negative number picks nonplay.
        int referralCount = AppUtils.parseIntSafe(referralLevel.getReferralCount());
        holder.joinIcon.setImageResource(referralCount > 0 ? R.drawable.play : R.drawable.nonplay);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    //endregion

    //region updateItems Method
    public void updateItems(ArrayList<UserRefLevelModel> list) {
        // The new list replaces the old reference rather than being copied, so later changes the
        // caller makes to it show up on the next bind.
        items = list;
        notifyDataSetChanged();
    }
    //endregion
}
