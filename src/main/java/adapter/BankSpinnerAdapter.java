/*
 * Adapts a list of bank items into a spinner whose first entry acts as a hint rather than a
 * selectable bank. The closed spinner face comes from getView, which builds a new padded TextView
 * on every call. Drop-down rows are inflated from a layout and recycled through getBankView. Both
 * paths treat position 0 specially and show the hint text in the hint colour, so index 0 of the
 * list holds a placeholder entry.
 */
package adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easebuzz.payment.kit.R;

import model.BankItem;

import java.util.ArrayList;

public class BankSpinnerAdapter extends ArrayAdapter<BankItem> {

    private String hint;
    /**
     * Also passed to the superclass, which getItem reads; getCount and getView index this list
     * directly.
     */
    private ArrayList<BankItem> items;
    private Activity activity;

    public BankSpinnerAdapter(Activity activity, ArrayList<BankItem> items, String hint) {
        super(activity, R.layout.pwe_custom_spinner_item, items);
        this.hint = hint;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getBankView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        // The count includes the placeholder at index 0.
        return items.size();
    }

    private View getBankView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // A recycled row is reused when Android supplies one; otherwise the row is inflated
        // without being attached, because the list attaches it itself.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.pwe_custom_spinner_item, parent, false);
        }

        TextView textBankName = (TextView) convertView.findViewById(R.id.text_bank_name);
        BankItem bankItem = getItem(position);

        // A null item leaves the recycled row's previous text and colour in place.
        if(bankItem != null) {
            String bankName = bankItem.name;
            // Position 0 shows the hint, left-aligned and in the hint colour, instead of the
            // item's name.
            if (position == 0) {
                textBankName.setGravity(Gravity.LEFT);
                textBankName.setTextColor(this.activity.getResources().getColor(R.color.pwe_hint_color));
                textBankName.setText(hint);
            } else {
                textBankName.setTextColor(this.activity.getResources().getColor(R.color.pwe_text_color));
                textBankName.setText(bankName);
            }
        }

        return convertView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A new layout and TextView are built on each call and the passed view is ignored, so no
        // state from a recycled view carries over.
        LinearLayout linearLayout = new LinearLayout(this.activity);
        linearLayout.setPadding(4,0,4,0);
        linearLayout.setGravity(Gravity.LEFT);
        TextView tv = new TextView(this.activity);
        tv.setPadding(4,6,0,6);
        tv.setTextSize(13);
        // At index 0 the hint is set as the TextView's hint, so it shows in the hint colour set
        // below while the text itself stays empty.
        if (i == 0) {
            tv.setHint(hint);
        }
        else {
            tv.setText(items.get(i).name);
        }
        tv.setHintTextColor(this.activity.getResources().getColor(R.color.pwe_hint_color));
        tv.setTextColor(this.activity.getResources().getColor(R.color.pwe_text_color));
        linearLayout.addView(tv);

        return linearLayout;
    }
}
