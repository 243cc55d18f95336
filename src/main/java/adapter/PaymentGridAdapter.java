/*
 * Fills a grid of net-banking bank tiles, each with the bank name and an icon loaded from
 * Constants.IMAGE_BASE_URL plus its image name. The highlighted tile is chosen by selectedIndex.
 * Callers set it through setSelectedIndex, which redraws the grid so getView can give that
 * position the selected background and every other tile the plain one.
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

import com.easebuzz.payment.kit.ImageHelper;
import com.easebuzz.payment.kit.R;

import java.util.ArrayList;

import model.Constants;
import model.NetbankingBank;

/**
 * PaymentGridAdapter is a custom adapter class for grid items. <br>
 * This adapter assigns the data to payment options and highlights the selected one.
 *
 */
public class PaymentGridAdapter extends ArrayAdapter<NetbankingBank> {

	private final Activity activity;
	private ArrayList<NetbankingBank> options;
	/**
	 * Static, so all instances share it, and each constructor replaces it with one bound to its
	 * own activity.
	 */
	private static ImageHelper helper;
	/**
	 * -1 means no tile is highlighted, since no position equals it.
	 */
	private int selectedIndex = -1;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		this.notifyDataSetChanged();
	}

	private static class GridHolder {

		private TextView label;
		ImageView optionIcon;
		private ImageView selectIcon;
		LinearLayout root;

		public GridHolder(View v) {
			this.selectIcon = (ImageView) v.findViewById(R.id.img_select_image);
			this.label = (TextView) v.findViewById(R.id.text_payment_option);
			this.optionIcon = (ImageView) v.findViewById(R.id.img_payment_option);
			this.root = (LinearLayout) v.findViewById(R.id.linear_payment_option);
		}
	}

	public PaymentGridAdapter(Activity activity, ArrayList<NetbankingBank> options) {
		super(activity, R.layout.pwe_item_grid_payment_option, options);
		this.activity = activity;
		this.options = options;
		helper = new ImageHelper(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GridHolder holder = null;
		LayoutInflater lInflater = this.activity.getLayoutInflater();

		if (convertView == null) {

			convertView = lInflater.inflate(R.layout.pwe_item_grid_payment_option, null, true);
			holder = new GridHolder(convertView);
			convertView.setTag(holder);

		} else {

			holder = (GridHolder) convertView.getTag();
		}
		holder.label.setText(this.options.get(position).getBankName());
		// The placeholder is shown first so a recycled tile drops the old icon; if building the
		// URL or loading fails, the exception is swallowed and the placeholder stays.
		holder.optionIcon.setImageResource(Constants.paymentOptionPlaceholderImage);
		try {
			String url = Constants.IMAGE_BASE_URL + this.options.get(position).getImageName();
			helper.setImageToImageView(url, holder.optionIcon, Constants.paymentOptionPlaceholderImage);
		} catch (Exception e) {
		}

		// The select icon carries its position as a tag and is always made visible; only the root
		// background marks the selected tile.
		holder.selectIcon.setTag(position);

		holder.selectIcon.setVisibility(View.VISIBLE);
		// Both backgrounds are set explicitly because recycled tiles keep their last background.
		if (position == this.getSelectedIndex()) {
			holder.root.setBackground(this.activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));
		}else{
			holder.root.setBackground(this.activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));
		}

		return convertView;
	}
}
