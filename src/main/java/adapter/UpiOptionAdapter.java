/*
 * Shows UPI options in a grid. One option, identified by its code, is highlighted as selected and
 * reported to a UpiOptionListener. The selected code is held in selectedValue. Setting it rebinds
 * all cells, and getView calls selectUpiOption for the cell whose code matches. That call removes
 * the highlight from the previously stored view and highlights the new one. Taps select an option
 * only on "NORMAL" devices. setListener must be called before a matching cell is bound or tapped,
 * because selectUpiOption calls the listener directly.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easebuzz.payment.kit.DeviceConfig;
import com.easebuzz.payment.kit.PaymentHelper;
import com.easebuzz.payment.kit.R;

import listener.UpiOptionListener;

import model.Constants;
import model.UpiOption;

import java.util.ArrayList;

public class UpiOptionAdapter extends ArrayAdapter<UpiOption> {

    private final Activity activity;
    private ArrayList<UpiOption> upiOptions;
    private PaymentHelper imageLoader;
    private UpiOptionListener listener;
    private DeviceConfig deviceConfig;
    private View selectedView;
    /**
     * Empty by default, so no option is selected unless one of them has an empty code.
     */
    private String selectedValue = "";
    private boolean disabled = false;

    public UpiOptionAdapter(Activity activity, ArrayList<UpiOption> upiOptions, DeviceConfig deviceConfig) {
        super(activity, R.layout.pwe_item_grid_upi_option, upiOptions);
        this.activity = activity;
        this.upiOptions = upiOptions;
        this.imageLoader = new PaymentHelper(activity);
        this.deviceConfig = deviceConfig;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UpiViewHolder viewHolder;
        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pwe_item_grid_upi_option, null, true);
            viewHolder = new UpiViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (UpiViewHolder) convertView.getTag();
        }

        // On every bind, the select marker is reset to its image and hidden; nothing in this
        // adapter makes it visible.
        viewHolder.selectImage.setImageResource(Constants.SELECT_IMAGE);
        viewHolder.selectImage.setVisibility(View.INVISIBLE);

        // The default icon is set first, so a recycled cell never keeps an earlier icon. Load
        // failures are swallowed and the default icon stays.
        viewHolder.optionImage.setImageResource(Constants.DEFAULT_IMAGE);
        try {
            String imageUrl = Constants.IMAGE_BASE_URL + upiOptions.get(position).getImageName();
            imageLoader.setImageToImageView(imageUrl, viewHolder.optionImage, Constants.DEFAULT_IMAGE);
        } catch (Exception e) {}

        // INVISIBLE keeps the name's space in the layout when the name is hidden, so cells keep
        // the same size either way.
        if (upiOptions.get(position).isDisplayNameVisible()) {
            viewHolder.optionNameText.setVisibility(View.VISIBLE);
            viewHolder.optionNameText.setText(upiOptions.get(position).getDisplayName());
        } else {
            viewHolder.optionNameText.setVisibility(View.INVISIBLE);
        }

        // The matching cell calls selectUpiOption during binding, so the listener is told about
        // the selection every time that cell is redrawn. Every other cell gets its plain
        // background back, which clears any highlight left on a recycled view.
        if (upiOptions.get(position).getCode().equals(getSelectedValue())) {
            selectUpiOption(viewHolder.optionRoot, position);
        } else {
            resetBackground(viewHolder.optionRoot);
        }

        viewHolder.optionRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deviceConfig.getPWEDeviceType().equals("NORMAL")) {
                    // Setting the value triggers a rebind that selects this cell again. The direct
                    // call below highlights the tapped view right away, so the listener is
                    // notified both here and when the cell is rebound.
                    setSelectedValue(upiOptions.get(position).getCode());
                    selectUpiOption(view, position);
                }
            }
        });

        if (isDisabled()) viewHolder.optionRoot.setEnabled(false);

        return convertView;
    }

    private boolean isDisabled() {
        return disabled;
    }

    private void resetBackground(View v) {
        v.setBackground(activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));
    }

    private void highlightOption(View v) {
        v.setBackground(activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    /**
     * The listener is told first. Then the previously stored view, if there is one, loses its
     * highlight before v gains it. If v is that same view, it ends up highlighted.
     */
    public void selectUpiOption(View v, int position) {
        this.listener.selectUPIOption(upiOptions.get(position), position);
        if(this.selectedView != null) resetBackground(selectedView);
        highlightOption(v);
        this.selectedView = v;
    }

    private static class UpiViewHolder {
        private LinearLayout optionRoot;
        private ImageView selectImage, optionImage;
        private TextView optionNameText;

        public UpiViewHolder(View root) {
            optionRoot = root.findViewById(R.id.linear_upi_option_root);
            selectImage = root.findViewById(R.id.img_select_upi);
            optionImage = root.findViewById(R.id.img_upi_option);
            optionNameText = root.findViewById(R.id.text_upi_option_display_name);
        }
    }

    public void setListener(UpiOptionListener listener) {
        this.listener = listener;
    }

    /**
     * A code that matches no option leaves every cell unhighlighted after the rebind, but
     * selectedView is not cleared here.
     */
    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
        notifyDataSetChanged();
    }
}
