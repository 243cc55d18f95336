/*
 * Renders cancellation reasons as rows with a radio button and text, checking the button from each
 * reason's selected flag. Tapping the row or the button reports that reason, its position and true
 * to the ReasonListener, which must be set through setReasonListener before any tap. The adapter
 * never changes the selected flags itself, so the listener has to update the models and refresh
 * the list for the check marks to move.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easebuzz.payment.kit.R;

import java.util.ArrayList;

import listeners.ReasonListener;
import model.CancellationReason;

public class CancellationReasonAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList<CancellationReason> reasons;
    /**
     * Reassigned on every getView call to the row being bound; the click handlers capture
     * position, not this field.
     */
    private ReasonHolder holder;
    private ReasonListener listener;

    public CancellationReasonAdapter(Context ctx, ArrayList<CancellationReason> reasons){
        // The base adapter gets no data list, so getCount below reads the reasons list, and the
        // base's own item lookups do not see it.
        super(ctx, android.R.layout.simple_list_item_1);
        this.context = ctx;
        this.reasons = reasons;
    }

    private class ReasonHolder{
        private RadioButton radioButton;
        private TextView reasonText;
        private LinearLayout rootLayout;
    }

    public void setReasonListener(ReasonListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.reasons.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given; its widgets are looked up once
        // and cached in the view's tag.
        if(convertView == null){
            LayoutInflater inflator = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.pwe_item_cancellation_reason, null);
            holder = new ReasonHolder();
            holder.radioButton = (RadioButton)convertView.findViewById(R.id.rb_cn_reason);
            holder.reasonText = (TextView)convertView.findViewById(R.id.txt_cn_reason);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.linear_root_cancellation_resoans);
            convertView.setTag(holder);
        }

        holder = (ReasonHolder)convertView.getTag();

        holder.reasonText.setText(reasons.get(position).getReason());
        // Both branches are needed because a recycled row keeps the checked state of whatever
        // reason it showed before.
        if(reasons.get(position).isSelected()){
            holder.radioButton.setChecked(true);
        }else{
            holder.radioButton.setChecked(false);
        }
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               reasons.get(position).isSelected();
               listener.selectReason(reasons.get(position), true, position);
            }
        });
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasons.get(position).isSelected();
                listener.selectReason(reasons.get(position), true, position);
            }
        });
        return convertView;
    }
}
