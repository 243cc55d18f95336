/*
 * Shows payment setting groups, each with a title, a subtitle and a nested vertical list of
 * payment types drawn by PaymentOptionAdapter. A selection in any inner list passes unchanged
 * through an anonymous PaymentOptionListener to the outer PaymentTypeListener. The host therefore
 * gets choices from all groups through one callback. A new layout manager and inner adapter are
 * built on every bind.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.PaymentSettingModel;

import java.util.ArrayList;

public class PaymentSettingAdapter extends RecyclerView.Adapter<PaymentSettingAdapter.PaymentViewHolder> {

    private Context context;

    private ArrayList<PaymentSettingModel> models;

    /**
     * The single outward callback shared by every group's inner adapter.
     */
    private PaymentTypeListener listener;

    public PaymentSettingAdapter(Context context, ArrayList<PaymentSettingModel> models,
                                 PaymentTypeListener listener){
        this.context = context;
        this.models = models;
        this.listener = listener;
    }


    @NonNull
    @Override
    public PaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PaymentViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.payment_main_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentViewHolder holder, int position) {
        PaymentSettingModel model = models.get(position);
        holder.titleText.setText(model.getTitle());
        holder.subtitleText.setText(model.getSubTitle());

        // Replacing the layout manager and adapter on each bind means a recycled holder shows only
        // the current group's options.
        LinearLayoutManager manager = new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
        holder.optionRecycler.setLayoutManager(manager);

        // The inner adapter receives this group's payment types directly from the model. Its
        // selection callback simply relays the chosen type to the outer listener.
        PaymentOptionAdapter optionAdapter = new PaymentOptionAdapter(model.getPaymentTypes(), context,
                new PaymentOptionAdapter.PaymentOptionListener() {
            @Override
            public void onPaymentTypeSelected(PaymentSettingModel.PaymentType type) {
                listener.onPaymentTypeSelected(type);
            }
        });

        holder.optionRecycler.setAdapter(optionAdapter);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    class PaymentViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView optionRecycler;

        private TextView titleText;
        private TextView subtitleText;

        public PaymentViewHolder(@NonNull View itemView) {
            super(itemView);
            optionRecycler = itemView.findViewById(R.id.recyclerOption);
            titleText = itemView.findViewById(R.id.txtTitle);
            subtitleText = itemView.findViewById(R.id.txtSubTitle);
        }
    }

    /**
     * Implemented by the host; receives the type chosen in any group's inner list.
     */
    public interface PaymentTypeListener{
        void onPaymentTypeSelected(PaymentSettingModel.PaymentType type);
    }
}
