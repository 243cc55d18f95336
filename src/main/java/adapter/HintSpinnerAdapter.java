/*
 * Supplies a spinner over plain strings in which index 0 is shown as a hint on the closed spinner.
 * Both kinds of view are built fresh in code on every call, with fixed paddings, a text size of 13
 * and colours from resources. The open drop-down lists every string, including index 0, with each
 * entry centred.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.easebuzz.payment.kit.R;

import java.util.ArrayList;

public class HintSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    /**
     * Used only to create views and to read colour resources.
     */
    private final Context context;
    private ArrayList<String> items;
    private String hint;

    public HintSpinnerAdapter(Context context, ArrayList<String> asr, String hint) {
        this.items = asr;
        this.context = context;
        this.hint = hint;
    }


        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        /**
         * Row ids are just positions, so they change whenever the list is reordered.
         */
        public long getItemId(int i) {
            return (long) i;
        }



        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setPadding(4,10,4,10);
            linearLayout.setGravity(Gravity.LEFT);
            TextView tv = new TextView(context);
            tv.setPadding(5,4,5,4);
            tv.setTextSize(13);
            // The fixed 230 width applies to every hint except exactly "Account Type", and the
            // comparison is case-sensitive. A null hint throws here.
            if(!hint.equals("Account Type")) {
                tv.setWidth(230);
            }

            // Unlike getView, this shows index 0 as ordinary text, so the hint entry also appears
            // in the open list.
            tv.setText(items.get(position));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(context.getResources().getColor(R.color.pwe_text_color));
            linearLayout.addView(tv);

            return linearLayout;
        }



        public View getView(int i, View view, ViewGroup viewgroup) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setPadding(4,0,4,0);
            linearLayout.setGravity(Gravity.LEFT);
            TextView tv = new TextView(context);
            tv.setPadding(4,6,0,6);
            tv.setTextSize(13);
            // The closed spinner's text always gets a width of 290, whatever the hint is.
            tv.setWidth(290);
            // Position 0 shows the hint string in the hint colour instead of the list's first
            // entry.
            if (i == 0) {
                tv.setHint(hint);
            }
            else {
                tv.setText(items.get(i));
            }
            tv.setHintTextColor(context.getResources().getColor(R.color.pwe_hint_color));
            tv.setTextColor(context.getResources().getColor(R.color.pwe_text_color));
            linearLayout.addView(tv);

            return linearLayout;
        }
}
