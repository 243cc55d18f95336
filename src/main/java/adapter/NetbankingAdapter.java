/*
 * Lists net-banking banks with a name and a logo, using one row builder for both the spinner face
 * and its drop-down. Rows are inflated once and then recycled through a view holder stored in the
 * view's tag. Index 0 gets the stock search icon instead of a remote logo. Every other row loads
 * an image whose address joins a base URL with the bank's image name, and falls back to a default
 * image.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easebuzz.payment.kit.PaymentHelper;
import com.easebuzz.payment.kit.R;

import model.Constants;
import model.NetbankingBank;

import java.util.ArrayList;

public class NetbankingAdapter extends ArrayAdapter<String> {
    Activity activity;
    ArrayList<NetbankingBank> banks;
    private PaymentHelper imageLoader;

    public NetbankingAdapter(Activity activity, int resourceId, ArrayList<NetbankingBank> banks) {
        // No item list goes to the superclass; the overrides below serve the count and the items
        // from the banks field.
        super(activity, resourceId);
        imageLoader = new PaymentHelper(activity);
        this.activity = activity;
        this.banks = banks;
    }

    public class BankViewHolder {
        TextView nameText;
        ImageView logoImage;
    }

    public int getCount() {
        return banks.size();
    }

    /**
     * Items are bank names, so the spinner's selected item is a String, not the bank object.
     */
    public String getItem(int position) {
        return banks.get(position).getBankName();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getBankView(int position, View convertView,ViewGroup parent){
        BankViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent. The holder caches both child views so that later binds
            // skip the lookups.
            convertView = inflater.inflate(R.layout.item_netbanking_child, null);
            viewHolder = new BankViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.netbaning_bank_name);
            viewHolder.logoImage = (ImageView) convertView.findViewById(R.id.netbaning_bank_logo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BankViewHolder) convertView.getTag();
        }

        // The name is rebound on every call, so a recycled row never keeps another bank's name.
        viewHolder.nameText.setText(banks.get(position).getBankName());

        if (position == 0) {
            // Row 0 passes an empty address with the search icon as its fallback.
            imageLoader.setImageToImageView("", viewHolder.logoImage, android.R.drawable.ic_menu_search);
        }
        else {
            String imageUrl = Constants.IMAGE_BASE_URL + banks.get(position).getImageName();
            // For example, a bank whose image name is "x.png" loads IMAGE_BASE_URL followed by
            // "x.png".
            imageLoader.setImageToImageView(imageUrl, viewHolder.logoImage, Constants.DEFAULT_IMAGE);
        }
        return convertView;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getBankView(position,convertView,parent);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getBankView(position,convertView,parent);
    }
}
