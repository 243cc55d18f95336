/*
 * Shows payment options with an icon, a title and a note. Tapping a row, when the device type is
 * "NORMAL", sends the option and its position to the PaymentOptionListener, which must be set
 * first. onOptionSelected makes the same call when invoked directly. The data list lives only in
 * this adapter, and updateOptions swaps it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easebuzz.payment.kit.R;
import com.easebuzz.payment.kit.SessionManager;

import java.util.ArrayList;

import listeners.PaymentOptionListener;
import model.PaymentOption2;

public class PaymentOptionAdapter extends ArrayAdapter<PaymentOption2> {

    private Context context;
    private ArrayList<PaymentOption2> options;
    /**
     * A shared field reassigned for each row being bound; the click handler captures position
     * instead.
     */
    private OptionHolder holder;
    public PaymentOptionListener listener;
    public SessionManager session;


    class OptionHolder {
        LinearLayout root;
        ImageView icon;
        TextView title;
        TextView note;
    }

    public PaymentOptionAdapter(Context context, ArrayList<PaymentOption2> options, SessionManager session){
        // The base adapter is given no list, so getCount and getView read options directly.
        super(context, android.R.layout.simple_expandable_list_item_1);
        this.context = context;
        this.options = options;
        this.session = session;
    }

    public void onOptionSelected(View view, int pos) {
        this.listener.selectPaymentOption(this.options.get(pos), pos);
    }

    public void setListener(PaymentOptionListener listener) {
        this.listener = listener;
    }

    /**
     * Only the reference changes and nothing notifies the list view, so the new options show at
     * the next redraw.
     */
    public void updateOptions(ArrayList<PaymentOption2> options){
        this.options = options;
    }

    @Override
    public int getCount() {
        return this.options.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.pwe_item_payment_option, null);
            holder = new OptionHolder();
            holder.root = (LinearLayout)convertView.findViewById(R.id.linear_root_layout_option);
            holder.icon = (ImageView)convertView.findViewById(R.id.image_payment_option);
            holder.title = (TextView)convertView.findViewById(R.id.text_payment_option);
            holder.note = (TextView)convertView.findViewById(R.id.text_payment_option_note);
            convertView.setTag(holder);
        }

        holder = (OptionHolder)convertView.getTag();
        // getIconResource must return a drawable resource id, since it goes straight to
        // setImageResource.
        holder.icon.setImageResource(options.get(position).getIconResource());
        holder.title.setText(options.get(position).getTitle());
        holder.note.setText(options.get(position).getNote());

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(session.getPWEDeviceType().equals("NORMAL")){
                    listener.selectPaymentOption(options.get(position), position);
                }
            }
        });

        return convertView;
    }
}
