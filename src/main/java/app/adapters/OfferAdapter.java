package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.NewOfferModal;

import java.util.ArrayList;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {

    private Context context;
    private ArrayList<NewOfferModal> offers;

    public OfferAdapter(Context context, ArrayList<NewOfferModal> offers) {
        this.context = context;
        this.offers = offers;

    }

    @Override
    public void onBindViewHolder(final OfferViewHolder holder, int position) {

        final NewOfferModal e = offers.get(position);

        holder.teamName.setText("Team "+e.getTeamNumber());

        if (TextUtils.isEmpty(e.getDiscountedEntry())) {
            holder.entryFee.setText(context.getResources().getString(R.string.rs) + e.getEntryFee());
            holder.entryFee.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            if (e.getDiscountedEntry().equalsIgnoreCase("0")) {
                holder.entryFee.setText("FREE");
            } else {
                holder.entryFee.setText(context.getResources().getString(R.string.rs) + e.getDiscountedEntry());
            }
            holder.entryFee.setTextColor(context.getResources().getColor(R.color.green));
        }

        if (TextUtils.isEmpty(e.getBonusPercent())) {
            holder.bonus.setText("-");
        } else if (!e.getBonusPercent().equals("0")) {
            holder.bonus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.bonus.setText("" + e.getBonusPercent() + "%");
        } else {
            holder.bonus.setText("-");
            holder.bonus.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OfferViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.offer_item, parent, false));
    }


    @Override
    public int getItemCount() {
        return offers.size();
    }


    public class OfferViewHolder extends RecyclerView.ViewHolder {
        TextView teamName, bonus, entryFee;

        public OfferViewHolder(View itemView) {
            super(itemView);
            teamName = (TextView) itemView.findViewById(R.id.txtTeam);
            bonus = (TextView) itemView.findViewById(R.id.txtBonus);
            entryFee = (TextView) itemView.findViewById(R.id.txtEntry);
        }
    }
}
