/*
 * Filters a gateway's PaymentType list once, in the constructor, into its own list of types whose
 * status is "yes". It then binds each title into payment_option_item rows and sends taps to
 * PaymentOptionListener. Later changes to the caller's list never reach the adapter, because it
 * reads only its own list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.model.PaymentSettingModel;
import com.lannoza.R;

import java.util.ArrayList;
import java.util.List;

/** The switched-on payment types of one gateway; a tap picks one. */
public class PaymentOptionAdapter extends RecyclerView.Adapter<PaymentOptionAdapter.OptionViewHolder> {
    public interface PaymentOptionListener {
        void onPaymentTypeSelected(PaymentSettingModel.PaymentType type);
    }

    /**
     * Filled once from the constructor argument and never replaced. The source list's order is
     * kept.
     */
    private final List<PaymentSettingModel.PaymentType> types = new ArrayList<>();
    private final Context context;
    private final PaymentOptionListener listener;

    public PaymentOptionAdapter(List<PaymentSettingModel.PaymentType> types, Context context, PaymentOptionListener listener) {
        for (PaymentSettingModel.PaymentType type : types) {
            // Statuses "YES", "no" and "yes" keep the first and third types. Because
            // equalsIgnoreCase is called on getStatus(), every status must be non-null.
            if (type.getStatus().equalsIgnoreCase("yes")) this.types.add(type);
        }
        this.context = context;
        this.listener = listener;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(LayoutInflater.from(context).inflate(R.layout.payment_option_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        PaymentSettingModel.PaymentType type = types.get(position);
        holder.title.setText(type.getTitle());
        // Each row's lambda captures its own type, so a recycled view reports the type it was last
        // bound to.
        holder.itemView.setOnClickListener(v -> listener.onPaymentTypeSelected(type));
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        OptionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtOptionTitle);
        }
    }
}
