/*
 * Binds AvailableQtyModel entries into qty_option_item rows. The price is green when optionValue
 * is "yes" and red otherwise, and isSell decides whether quantities read as "to sell" or "qty".
 * updateList swaps both the items and the option value, redraws, and scrolls the given
 * RecyclerView back to the top, so a side switch starts from the first price. Taps return the
 * chosen entry to OnQtySelectedListener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.AvailableQtyModel;

import java.util.ArrayList;

import app.util.ViewStyler;

/** The order book of the buy sheet: each open price with its quantity, in the colour of the side chosen; a tap picks it. */
public class QtyOptionAdapter extends RecyclerView.Adapter<QtyOptionAdapter.QtyViewHolder> {

    public interface OnQtySelectedListener {
        void onQtySelected(AvailableQtyModel model);
    }

    private final Context context;
    private ArrayList<AvailableQtyModel> items;
    /**
     * Compared with the literal "yes" first, so null is allowed and gives red.
     */
    private String optionValue;
    private final OnQtySelectedListener listener;
    /**
     * Fixed for the adapter's life; updateList does not change it.
     */
    private final boolean isSell;

    public QtyOptionAdapter(Context context, ArrayList<AvailableQtyModel> items, String optionValue,
                            OnQtySelectedListener listener, boolean isSell) {
        this.context = context;
        this.items = items;
        this.optionValue = optionValue;
        this.listener = listener;
        this.isSell = isSell;
    }

    public void updateList(ArrayList<AvailableQtyModel> items, String optionValue, RecyclerView recyclerView) {
        this.items = items;
        this.optionValue = optionValue;
        notifyDataSetChanged();
        // Null-checked, so a caller without the RecyclerView can pass null and skip the scroll.
        if (recyclerView != null) recyclerView.scrollToPosition(0);
    }

    @Override
    public QtyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QtyViewHolder(LayoutInflater.from(context).inflate(R.layout.qty_option_item, parent, false));
    }

    @Override
    public void onBindViewHolder(QtyViewHolder holder, int position) {
        AvailableQtyModel item = items.get(position);
        // Resolved on each bind because updateList can change optionValue. "YES" gives
        // selected_green; "no" or null gives selected_red.
        int color = context.getResources().getColor("yes".equalsIgnoreCase(optionValue) ? R.color.selected_green : R.color.selected_red);
        holder.price.setText(context.getResources().getString(R.string.rs) + item.getPrice());
        // A quantity of 25 reads "25 to sell" on a sell sheet and "25 qty" otherwise.
        holder.quantity.setText(item.getQuantity() + (isSell ? " to sell" : " qty"));
        holder.price.setTextColor(color);
        // Every row gets the appBackground colour with a 10f corner radius through ViewStyler;
        // only the price text changes colour.
        ViewStyler.setRoundedBackground(holder.itemView, 10f, context.getResources().getColor(R.color.appBackground));
        holder.itemView.setOnClickListener(v -> listener.onQtySelected(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class QtyViewHolder extends RecyclerView.ViewHolder {
        final TextView price;
        final TextView quantity;

        QtyViewHolder(View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.txtPrice);
            quantity = itemView.findViewById(R.id.txtQty);
        }
    }
}
