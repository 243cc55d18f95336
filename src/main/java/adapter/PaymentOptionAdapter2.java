/*
 * Shows payment options in a grid. Each cell has a name, a remotely loaded icon, and a background
 * that marks whether it is the single selected cell. The selection is held as an index in
 * selectedPosition. Setting it redraws the visible cells through notifyDataSetChanged, which moves
 * the highlight. Cells are recycled through a view holder kept in the view's tag.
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

import com.easebuzz.payment.kit.PaymentHelper;
import com.easebuzz.payment.kit.R;

import model.Constants;
import model.PaymentOption;

import java.util.ArrayList;

public class PaymentOptionAdapter2 extends ArrayAdapter<PaymentOption> {

    private final Activity activity;
    private ArrayList<PaymentOption> paymentOptions;
    private PaymentHelper imageLoader;
    /**
     * -1 means nothing is selected, so no cell gets the highlight background.
     */
    private int selectedPosition = -1;

    public PaymentOptionAdapter2(Activity activity, ArrayList<PaymentOption> paymentOptions) {
        super(activity, R.layout.pwe_item_grid_payment_option, paymentOptions);
        this.activity = activity;
        this.paymentOptions = paymentOptions;
        this.imageLoader = new PaymentHelper(activity);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Triggers a full rebind, so the old cell loses its highlight and the new one gains it in the
     * same pass. An index outside the list highlights nothing.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.paymentOptions.size();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        PaymentViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();

        if (v == null) {
            // The view is inflated without a parent, so the attachToRoot flag has no effect and
            // the inflated cell itself is returned.
            v = inflater.inflate(R.layout.pwe_item_grid_payment_option, null, true);
            holder = new PaymentViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (PaymentViewHolder) v.getTag();
        }

        holder.nameText.setText(paymentOptions.get(position).name);

        // The default image is set first, so a recycled cell never shows the previous option's
        // icon while the new one loads or if building the address fails.
        holder.optionImage.setImageResource(Constants.DEFAULT_IMAGE);
        // Any exception from building the address or starting the load is swallowed, and the
        // default image stays.
        try {
            String imageUrl = Constants.IMAGE_BASE_URL + paymentOptions.get(position).imageName;
            imageLoader.setImageToImageView(imageUrl, holder.optionImage, Constants.DEFAULT_IMAGE);
        } catch (Exception e) {}

        // The select image is given its position as a tag. This is rebound on every call because
        // cells are recycled.
        holder.selectImage.setTag(position);
        holder.selectImage.setVisibility(View.VISIBLE);
        
        // Both branches set a background, so a recycled cell never keeps a stale highlight.
        if (position == getSelectedPosition()) {
            holder.rootLayout.setBackground(activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));
        } else {
            holder.rootLayout.setBackground(activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));
        }

        return v;
    }

    private class PaymentViewHolder {
        private TextView nameText;
        private ImageView optionImage, selectImage;
        LinearLayout rootLayout;

        public PaymentViewHolder(View root) {
            selectImage = root.findViewById(R.id.img_select_image);
            nameText = root.findViewById(R.id.text_payment_option);
            optionImage = root.findViewById(R.id.img_payment_option);
            rootLayout = root.findViewById(R.id.linear_payment_option);
        }
    }
}
