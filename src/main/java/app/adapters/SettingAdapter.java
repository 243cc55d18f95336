/*
 * Renders setting topics from JSON objects; each enabled topic shows a title, a description, and
 * either one on/off switch or an expandable list of sub-type switches. Every switch reads its
 * state from the shared userSettings object. The key is the item's "topic" value, and the switch
 * shows as on when the stored string equals "yes" in any case. Turning a parent switch writes its
 * new state into userSettings for each enabled sub-type, rebuilds the sub-type switches and
 * reports the parent change. Sub-type switches report their own changes through the same
 * SettingChangeListener. Topics whose "is_enable" is not "Yes" stay in the list but are hidden.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {
    private Context context;
    private List<JSONObject> topics;

    /**
     * Read on every bind and changed in place by onParentSwitched. A missing key reads as off,
     * because optString returns an empty string for it.
     */
    private JSONObject userSettings;

    private SettingChangeListener listener;

    public SettingAdapter(Context context, List<JSONObject> list, JSONObject setting,
                          SettingChangeListener listener){
        this.context = context;
        this.topics = list;
        this.userSettings = setting;
        this.listener = listener;
    }


    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SettingViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.setting_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull SettingViewHolder holder, int position) {
        // Any failure while binding is caught and only printed. A malformed topic therefore leaves
        // the row with whatever had been set before the failure.
        try{
            JSONObject object = topics.get(position);
            if(object.optString("is_enable").equalsIgnoreCase("Yes")){
                holder.mainLayout.setVisibility(View.VISIBLE);
                holder.titleText.setText(object.optString("title"));
                holder.subtitleText.setText(object.optString("desc"));

                // Detaching the old listener before setChecked keeps this programmatic state
                // change from firing the previous binding's callback and reporting a change the
                // user never made.
                holder.toggleSwitch.setOnCheckedChangeListener(null);
                holder.toggleSwitch.setChecked(userSettings
                        .optString(object.optString("topic"))
                        .equalsIgnoreCase("yes"));

                // A non-empty "sub_type" array replaces the parent switch with the dropdown icon;
                // otherwise the switch shows and the icon hides.
                JSONArray subTypes = object.optJSONArray("sub_type");
                if(subTypes != null && subTypes.length() > 0){
                    holder.dropDownImage.setVisibility(View.VISIBLE);
                    holder.toggleSwitch.setVisibility(View.GONE);
                }else{
                    holder.dropDownImage.setVisibility(View.GONE);
                    holder.toggleSwitch.setVisibility(View.VISIBLE);
                }


                if(subTypes != null && subTypes.length() > 0){
                    // addSubTypeSwitches clears the layout before adding rows, so rebinding never
                    // duplicates them. It does not touch visibility, so the section's open or
                    // closed state stays as it was.
                    addSubTypeSwitches(holder.subTypeLayout,subTypes);
                }else{
                    holder.subTypeLayout.removeAllViews();
                    holder.subTypeLayout.setVisibility(View.GONE);
                }

                // Attached only after setChecked, so the initial state never triggers it. The
                // lambda captures this bind's topic and sub-types.
                holder.toggleSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                        onParentSwitched(subTypes,holder,object, buttonView, isChecked));


                // The label row and the dropdown icon both toggle the sub-type section, using the
                // same logic.
                holder.labelLayout.setOnClickListener(v ->toggleSubTypeVisibility(subTypes,holder,v));

                holder.dropDownImage.setOnClickListener(v ->
                        toggleDropDownVisibility(subTypes,holder,v));
            }else{
                holder.mainLayout.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Sorts the sub-types by numeric order_no, then adds one row for each enabled entry. Each row
     * has a switch and, except for the last entry of the sorted list, a one-pixel divider indented
     * by 50 px. Each array element must be a JSON object, or the cast fails.
     */
    private void addSubTypeSwitches(LinearLayout layout,JSONArray array) throws JSONException {
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                1);
        lineParam.setMargins(50,0,0,0);
        layout.removeAllViews();
        List<JSONObject> list= new ArrayList<>();

        for(int index = 0; index < array.length(); index++){
            list.add((JSONObject) array.get(index));
        }

        Collections.sort(list, (o1, o2) ->  compareByOrderNo(o1, o2));

        for(int index = 0; index < list.size();index++){
            JSONObject object = list.get(index);
            if(object.optString("is_enable").equalsIgnoreCase("Yes")){
                LinearLayout subTypeLayout = new LinearLayout(context);
                // A fresh divider is created for each row because a view can belong to only one
                // parent.
                View line = new View(context);
                subTypeLayout.setLayoutParams(mainParams);
                subTypeLayout.setOrientation(LinearLayout.VERTICAL);
                line.setLayoutParams(lineParam);
                line.setBackgroundColor(context.getResources().getColor(R.color.gray_444444));
                subTypeLayout.setBackgroundColor(context.getResources().getColor(R.color.appBackground));
                SwitchCompat switchCompat = new SwitchCompat(context);
                switchCompat.setLayoutParams(mainParams);
                switchCompat.setPadding(70,40,0,40);
                switchCompat.setText(object.optString("title"));
                switchCompat.setTextColor(context.getResources().getColor(R.color.black));

                // Uses the same "yes"-in-any-case rule as the parent switch. The state is set
                // before the listener is attached, so building the rows reports nothing.
                switchCompat.setChecked(userSettings
                        .optString(object.optString("topic"))
                        .equalsIgnoreCase("yes"));

                switchCompat.setOnCheckedChangeListener((buttonView, isChecked)
                        -> onTopicSwitched(object,buttonView,isChecked));


                subTypeLayout.addView(switchCompat);
                // Example: with three sorted entries, dividers follow indexes 0 and 1 only. The
                // test counts disabled entries too, so if the last sorted entry is disabled, the
                // last visible row still gets a divider.
                if(index != list.size() - 1){
                    subTypeLayout.addView(line);
                }

                layout.addView(subTypeLayout);
            }

        }
    }

    /**
     * Compares order numbers as integers, so "2" sorts before "10". A missing or non-numeric
     * order_no throws NumberFormatException from parseInt.
     */
    private static int compareByOrderNo(JSONObject o1, JSONObject o2) {
        String order1 = o1.optString("order_no");
        String order2 = o2.optString("order_no");

        return Integer.compare(Integer.parseInt(order1), Integer.parseInt(order2) );
    }

    /**
     * Maps the switch state to "Yes" or "No" and only reports it. userSettings is not updated
     * here.
     */
    private void onTopicSwitched(JSONObject topic, CompoundButton buttonView, boolean isChecked){
        String is_enable = isChecked ? "Yes": "No";
        listener.onTopicChanged(topic, is_enable);
    }

    /**
     * Runs when the user flips a topic's main switch. Any sub-types inherit the new state, and the
     * topic change is then reported.
     */
    private void onParentSwitched(JSONArray subTypes, SettingViewHolder holder,
                                  JSONObject topic, CompoundButton buttonView, boolean isChecked){

        String is_enable = isChecked ? "Yes" : "No";
        // Apply the parent state to every enabled sub-type, then rebuild their switches
        if(subTypes != null && subTypes.length() > 0){
            try {
                for(int index = 0; index < subTypes.length(); index++){
                    JSONObject object = subTypes.getJSONObject(index);

                    // Disabled sub-types keep whatever value they already had.
                    if(object.optString("is_enable").equalsIgnoreCase("Yes")){
                        try {
                            userSettings.put(object.optString("topic"),is_enable);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }

                // Rebuilding makes the sub-type switches show the values just written. Because the
                // new switches get their state before their listeners, this does not fire
                // onTopicChanged once per sub-type.
                addSubTypeSwitches(holder.subTypeLayout,subTypes);

            }catch (JSONException e){
                throw new RuntimeException(e);
            }
        }

        // Reported once for the parent topic, whether or not it has sub-types.
        listener.onTopicChanged(topic,is_enable);
    }

    public class SettingViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView subtitleText;

        private SwitchCompat toggleSwitch;

        private LinearLayout subTypeLayout;

        private LinearLayout mainLayout;

        private LinearLayout labelLayout;

        private ImageView dropDownImage;

        public SettingViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txtTitle);
            subtitleText = itemView.findViewById(R.id.txtSubTitle);
            toggleSwitch = itemView.findViewById(R.id.switchSetting);
            subTypeLayout = itemView.findViewById(R.id.laySubType);
            mainLayout = itemView.findViewById(R.id.layMain);
            labelLayout = itemView.findViewById(R.id.layLabel);
            dropDownImage = itemView.findViewById(R.id.imgDropDown);
        }
    }

    /**
     * Flips the sub-type section between shown and hidden, and swaps the icon to up when it opens
     * and down when it closes. Does nothing when the topic has no sub-types.
     */
    private static void toggleSubTypeVisibility(JSONArray subTypes,SettingViewHolder holder,View v){
        if(subTypes != null && subTypes.length() > 0){
            if(holder.subTypeLayout.getVisibility() == View.VISIBLE){
                holder.dropDownImage.setImageResource(R.drawable.down_round_primary);
                holder.subTypeLayout.setVisibility(View.GONE);
            }else{
                holder.dropDownImage.setImageResource(R.drawable.up_round_primary);
                holder.subTypeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same logic as toggleSubTypeVisibility, wired to the dropdown icon instead of the label row.
     */
    private static void toggleDropDownVisibility(JSONArray subTypes,SettingViewHolder holder,View v){
        if(subTypes != null && subTypes.length() > 0){
            if(holder.subTypeLayout.getVisibility() == View.VISIBLE){
                holder.dropDownImage.setImageResource(R.drawable.down_round_primary);
                holder.subTypeLayout.setVisibility(View.GONE);
            }else{
                holder.dropDownImage.setImageResource(R.drawable.up_round_primary);
                holder.subTypeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The value passed is always "Yes" or "No", and the object is the topic or sub-type whose
     * switch changed.
     */
    public interface SettingChangeListener{
        void onTopicChanged(JSONObject object, String value);
    }
}
