/*
 * Shows coupons with logo, brand, offer title and rupee price, and highlights the selected ones. A
 * tap on a row goes through toggleCoupon, but only when the session device type is "NORMAL".
 * toggleCoupon enforces a spending cap read from Constants, flips the coupon's selected flag and
 * tells the CouponListener; the view button reports the coupon without changing selection. The
 * running total of selected coupons is read from Constants.selectedCouponTotal and is not updated
 * here, so the listener side must keep it current.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easebuzz.payment.kit.ImageHelper;
import com.easebuzz.payment.kit.R;
import com.easebuzz.payment.kit.SessionManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

import listeners.CouponListener;
import model.Constants;
import model.CouponItem;

public class CouponAdapter extends ArrayAdapter<CouponItem> {

    private Activity activity;
    private ArrayList<CouponItem> coupons;
    private CouponHolder holder;
    private double limit;
    private CouponListener listener;
    private double selectedPrice;
    private double maxAmount;
    private SessionManager session;
    private double currentTotal;
    private ImageHelper helper;

    private class CouponHolder{
        LinearLayout dataHolder;
        ImageView brandLogo;
        TextView brandName, offerTitle, price, viewButton;
    }

    /**
     * A coupon can be selected only if the selected total plus its price stays within
     * Constants.couponLimit. With limit 500 and a selected total of 300, a price of 150 gives 450
     * and selects it, while a price of 250 gives 550 and shows a toast with nothing changed.
     * Deselecting is always allowed, and notifyDataSetChanged runs in every case so the row
     * backgrounds follow the flags.
     */
    public void toggleCoupon(int position){
        this.limit = Constants.couponLimit;
        this.maxAmount = Constants.selectedCouponTotal;
        this.selectedPrice = this.coupons.get(position).price;
        this.currentTotal = this.maxAmount + this.selectedPrice;
        if(this.coupons.get(position).selected == 0){
            if(this.currentTotal <= this.limit){
                this.coupons.get(position).selected = 1;
                // The boolean passed is always true here, since selected was just set to 1.
                this.listener.selectedCouponPrice(this.coupons.get(position), (this.coupons.get(position).selected == 0)? false : true, position);
            }else{
                this.helper.showPweToast("Sorry ! you can not select more coupons");
            }
        }else{
            this.coupons.get(position).selected = 0;
            // Here the boolean is false, since selected was just reset to 0.
            this.listener.selectedCouponPrice(this.coupons.get(position), (this.coupons.get(position).selected == 0)? false : true, position);
        }
        notifyDataSetChanged();
    }

    public CouponAdapter(Activity activity, ArrayList<CouponItem> coupons, SessionManager session){
        super(activity, R.layout.pwe_item_coupon, coupons);
        this.activity = activity;
        this.coupons = coupons;
        this.session = session;
        this.helper = new ImageHelper(this.activity);
    }

    public void setCouponListener(CouponListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.coupons.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.pwe_item_coupon, null);
            holder = new CouponHolder();
            holder.brandLogo = (ImageView)convertView.findViewById(R.id.img_coupon);
            holder.brandName = (TextView)convertView.findViewById(R.id.text_coupons_brand_name);
            holder.offerTitle = (TextView)convertView.findViewById(R.id.text_coupons_offer_title);
            holder.price = (TextView)convertView.findViewById(R.id.text_coupon_price);
            holder.viewButton = (TextView)convertView.findViewById(R.id.text_coupon_view);
            holder.dataHolder = (LinearLayout)convertView.findViewById(R.id.linear_coupon_data_holder);
            convertView.setTag(holder);
        }

        holder = (CouponHolder)convertView.getTag();
        this.helper.setImageToImageView(this.coupons.get(position).imageUrl, holder.brandLogo, Constants.couponPlaceholderImage);
        holder.brandName.setText(this.coupons.get(position).brandName);
        holder.offerTitle.setText(this.coupons.get(position).offerTitle);
        // The float price goes through its string form before becoming a double, so 0.1f shows as
        // 0.1 rather than the widened 0.10000000149011612. The "##.##" pattern then keeps at most
        // two decimals: 200.0 becomes " 200" and 149.5 stays " 149.5".
        Double dbl = Double.parseDouble(new Float(this.coupons.get(position).price).toString());
        String formattedValue = " " + new DecimalFormat("##.##").format(dbl);
        holder.price.setText(this.activity.getResources().getString(R.string.rupees) + formattedValue);

        // Both backgrounds are set explicitly because a recycled row keeps the background of its
        // previous coupon.
        if(coupons.get(position).selected == 1){
            holder.dataHolder.setBackground(this.activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));
        }else{
            holder.dataHolder.setBackground(this.activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));
        }
        holder.dataHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(session.getPWEDeviceType().equals("NORMAL")){
                    toggleCoupon(position);
                }
            }
        });
        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set through setCouponListener before any click, or this
                // call fails.
                listener.viewSelectedCoupon(coupons.get(position));
            }
        });
        return convertView;
    }
}
