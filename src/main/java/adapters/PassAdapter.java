/*
 * Shows PassModel rows from row_pass in one of two modes fixed at construction. A flag string is
 * parsed once into purchased, which decides the entries wording and whether the Buy button is
 * visible. Taps on Buy and on the detail text go to the PassActionListener with the bound pass, so
 * the host decides what buying or showing details does.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.PassModel;

import java.util.List;

/** Contest passes: on sale (with Buy) or bought (with the entries used). */
public class PassAdapter extends RecyclerView.Adapter<PassAdapter.PassHolder> {
    /**
     * Callbacks for the two tappable views of a row. Each receives the pass bound to that row.
     */
    public interface PassActionListener {
        void onPurchaseClick(PassModel model);

        void onDetailClick(PassModel model);
    }

    private final Context context;
    private final List<PassModel> passes;
    private final PassActionListener listener;
    /**
     * True only when the constructor's flag equals "yes", ignoring case. Any other value means
     * passes on sale.
     */
    private final boolean purchased;

    public PassAdapter(Context context, List<PassModel> passes, PassActionListener listener, String isPurchased) {
        this.context = context;
        this.passes = passes;
        this.listener = listener;
        // equalsIgnoreCase is called on the given string, so the flag must not be null.
        this.purchased = isPurchased.equalsIgnoreCase("yes");
    }

    @Override
    public PassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PassHolder(LayoutInflater.from(context).inflate(R.layout.row_pass, parent, false));
    }

    @Override
    public void onBindViewHolder(PassHolder holder, int position) {
        PassModel pass = passes.get(position);
        holder.title.setText(pass.getTitle());
        holder.amount.setText(context.getString(R.string.rs) + pass.getAmount());
        // Bought passes show used over total: 3 spots taken of 5 entries gives "3/5 Entries used".
        // Passes on sale show only the total, "5 Entries".
        holder.entries.setText(purchased ? pass.getTotalJoinSpot() + "/" + pass.getNoOfEntry() + " Entries used" : pass.getNoOfEntry() + " Entries");
        holder.buy.setVisibility(purchased ? View.GONE : View.VISIBLE);
        // The listener is attached even when Buy is hidden. A GONE view takes no taps, so only
        // sale rows reach onPurchaseClick.
        holder.buy.setOnClickListener(v -> listener.onPurchaseClick(pass));
        holder.detail.setOnClickListener(v -> listener.onDetailClick(pass));
    }

    @Override
    public int getItemCount() {
        return passes.size();
    }

    static class PassHolder extends RecyclerView.ViewHolder {
        final TextView title, amount, entries, buy, detail;

        PassHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txtTitle);
            amount = view.findViewById(R.id.txtAmount);
            entries = view.findViewById(R.id.txtEntries);
            buy = view.findViewById(R.id.btnBuy);
            detail = view.findViewById(R.id.txtDetail);
        }
    }
}
