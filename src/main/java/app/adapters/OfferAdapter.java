/*
 * Shows one of two offer lists, chosen by the constructor used. One kind is team entry offers with
 * fee and bonus, the other is deposit coupon codes whose taps go to an OfferListener. Whether
 * depositOffers is non-null decides the view type, layout, item count and bind path, so one
 * instance never mixes both kinds.
 */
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
import com.lannoza.model.NewOfferModel;

import java.util.ArrayList;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {

    private Context context;
    private ArrayList<NewOfferModal> offers;
    /**
     * Set only by the listener constructor. Being non-null switches the whole adapter into deposit
     * mode.
     */
    private ArrayList<NewOfferModel> depositOffers;
    private OfferListener listener;

    public interface OfferListener {
        void onOfferSelected(NewOfferModel offer);
    }

    public OfferAdapter(Context context, ArrayList<NewOfferModal> offers) {
        this.context = context;
        this.offers = offers;

    }

    /** The deposit offers (coupon codes); a tap applies one. */
    public OfferAdapter(Context context, ArrayList<NewOfferModel> offers, OfferListener listener) {
        this.context = context;
        this.depositOffers = offers;
        this.listener = listener;
    }

    /**
     * Only swaps the deposit list. No change notification is sent from here.
     */
    public void updateList(ArrayList<NewOfferModel> offers) {
        this.depositOffers = offers;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns type 1 for deposit rows and 0 for team rows, the same for every position.
        return depositOffers != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final OfferViewHolder holder, int position) {
        if (depositOffers != null) {
            NewOfferModel offer = depositOffers.get(position);
            holder.code.setText(offer.getCode());
            holder.description.setText(offer.getDescription());
            // The row's selected state follows offer.isSelected(). A tap hands the offer to the
            // listener, which the same constructor that filled depositOffers has set.
            holder.itemView.setSelected(offer.isSelected());
            holder.itemView.setOnClickListener(v -> listener.onOfferSelected(offer));
            return;
        }

        final NewOfferModal e = offers.get(position);

        holder.teamName.setText("Team "+e.getTeamNo());

        // With no discount, the regular fee shows after the rs currency string in black. A
        // discount of "0" shows "FREE", any other discount shows the discounted fee, and both
        // discount cases are green.
        if (TextUtils.isEmpty(e.getDiscountEntryFee())) {
            holder.entryFee.setText(context.getResources().getString(R.string.rs) + e.getEntryFee());
            holder.entryFee.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            if (e.getDiscountEntryFee().equalsIgnoreCase("0")) {
                holder.entryFee.setText("FREE");
            } else {
                holder.entryFee.setText(context.getResources().getString(R.string.rs) + e.getDiscountEntryFee());
            }
            holder.entryFee.setTextColor(context.getResources().getColor(R.color.green));
        }

        // An empty bonus or "0" shows "-". Otherwise "10" shows "10%" in the primary color.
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
                .inflate(viewType == 1 ? R.layout.deposit_offer_item : R.layout.offer_item, parent, false));
    }


    @Override
    public int getItemCount() {
        return depositOffers != null ? depositOffers.size() : offers.size();
    }


    public class OfferViewHolder extends RecyclerView.ViewHolder {
        TextView teamName, bonus, entryFee;
        TextView code, description;

        public OfferViewHolder(View itemView) {
            super(itemView);
            // Looks up the views of both layouts. IDs missing from the inflated layout come back
            // null, and each bind path touches only its own views.
            teamName = (TextView) itemView.findViewById(R.id.txtTeam);
            bonus = (TextView) itemView.findViewById(R.id.txtBonus);
            entryFee = (TextView) itemView.findViewById(R.id.txtEntry);
            code = itemView.findViewById(R.id.txtCode);
            description = itemView.findViewById(R.id.txtDescription);
        }
    }
}
