/*
 * Renders a wallet transaction history. Each row shows a formatted timestamp, the name,
 * description and transaction id, and an amount that is signed and colored by type.
 * onBindViewHolder turns each TransactionModel's raw fields into display text. A tap on a row
 * passes its model to the TransactionClickListener given to the constructor. setTransactions swaps
 * in a whole new list and redraws every row.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.TransactionModel;
import com.lannoza.session.MyApp;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.AppUtils;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    /**
     * The empty list is replaced by the constructor's argument, so it only matters until then.
     */
    List<TransactionModel> transactions = new ArrayList<>();
    /**
     * Assuming AppUtils builds the format from this pattern, amounts show at least two integer
     * digits and two decimals, so 5.5 shows as "05.50".
     */
    DecimalFormat amountFormat = AppUtils.createDecimalFormat("00.00");
    Context context;
    private TransactionClickListener listener;

    public TransactionAdapter(Context context, List<TransactionModel> transactions, TransactionClickListener listener) {
        this.context = context;
        this.transactions = transactions;
        this.listener = listener;
    }

    /**
     * The clicked View is not used; only the row's model reaches the listener, which must be
     * non-null by the time a row is tapped.
     */
    private void onRowClick(TransactionModel item, View v) {
        listener.onTransactionClick(item);
    }


    @Override
    public void onBindViewHolder(final TransactionViewHolder holder, int position) {

        final TransactionModel model = transactions.get(position);
        // New format objects are created on each bind, with the input pattern matching createdAt
        // values such as "yyyy-MM-dd HH:mm:ss" and the output giving day, month name, year and a
        // 12-hour time.
        DateFormat sdf = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        DateFormat sdfOutput = MyApp.newDateFormat("dd MMM yyyy hh:mm a");
        try {
            date = sdf.parse(model.getCreatedAt());
            String reformattedStr = sdfOutput.format(date);

            holder.getTimeText().setText(reformattedStr);
        } catch (ParseException e) {
            // If createdAt does not parse, the time view keeps whatever text it already had, which
            // may belong to an earlier transaction in a reused row.
            e.printStackTrace();
        }
        // Type is matched exactly and with case: only "Debit" turns red and only "Credit" turns
        // green, while other types keep the current text color.
        if (model.getType().equals("Debit"))
            holder.getAmountText().setTextColor(context.getResources().getColor(R.color.red));
        else if (model.getType().equals("Credit"))
            holder.getAmountText().setTextColor(context.getResources().getColor(R.color.green));
        holder.getNameText().setText(model.getName());
        holder.getDescriptionText().setText(model.getDescription());

        holder.getIdText().setText("Transaction Id: " + model.getTransactionId());

        // The sign test differs from the color test: every type other than "Debit" gets a "+"
        // prefix. The currency symbol comes from the rs string resource.
        if (model.getType().equals("Debit"))
            holder.getAmountText().setText("-" + context.getResources().getString(R.string.rs) + amountFormat.format(AppUtils.parseFloatSafe(model.getAmount())));
        else
            holder.getAmountText().setText("+" + context.getResources().getString(R.string.rs) + amountFormat.format(AppUtils.parseFloatSafe(model.getAmount())));


        // The lambda captures this row's model, so reusing the holder for another position
        // replaces the listener on the next bind.
        holder.getMainLayout().setOnClickListener(v -> onRowClick(model, v));
    }


    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.row_transaction, parent, false);
        return new TransactionViewHolder(root);
    }

    /**
     * The list reference is replaced rather than copied, and notifyDataSetChanged rebinds all
     * visible rows without item animations.
     */
    public void setTransactions(List<TransactionModel> transactions) {
        this.transactions = transactions;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }


    /**
     * Implemented by the screen hosting the list, which receives the tapped row's
     * TransactionModel.
     */
    public interface TransactionClickListener {
        void onTransactionClick(TransactionModel model);
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {

        private TextView timeText;
        private TextView amountText;
        private LinearLayout mainLayout;
        private CardView innerCard;
        private TextView nameText;
        private TextView descriptionText;
        private TextView idText;

        public TransactionViewHolder(View view) {
            super(view);

            timeText = (TextView) view.findViewById(R.id.tran_time);
            amountText = (TextView) view.findViewById(R.id.tran_amount);
            mainLayout = (LinearLayout) view.findViewById(R.id.cardMain);
            innerCard = (CardView) view.findViewById(R.id.cardInner);
            nameText = (TextView) view.findViewById(R.id.tran_name);
            descriptionText = (TextView) view.findViewById(R.id.tran_description);
            idText = (TextView) view.findViewById(R.id.tran_id);
        }

        public LinearLayout getMainLayout() {
            return mainLayout;
        }

        public TextView getAmountText() {
            return amountText;
        }

        public TextView getDescriptionText() {
            return descriptionText;
        }

        public TextView getIdText() {
            return idText;
        }

        public TextView getNameText() {
            return nameText;
        }

        public TextView getTimeText() {
            return timeText;
        }
    }
}
