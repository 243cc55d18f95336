/*
 * Binds EMI banks to rows showing the bank name and a logo fetched from Constants.IMAGE_BASE_URL
 * plus each bank's logo path.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easebuzz.payment.kit.ImageHelper;
import com.easebuzz.payment.kit.R;

import java.util.ArrayList;

import model.Constants;
import model.EmiBank;

/**
 * EmiBankAdapter is a custom adapter class for list-view. <br>
 * This Adapter assigns the data to EMI bank list items.
 */

public class EmiBankAdapter extends ArrayAdapter<EmiBank> {

	private final Activity activity;
	private ArrayList<EmiBank> banks, allBanks;
	/**
	 * Static, so every instance shares one helper, and each constructor replaces it with one bound
	 * to its own activity.
	 */
	private static ImageHelper helper;

	private static class EmiBankHolder {
		private ImageView logo;
		private TextView name;

		public EmiBankHolder(View convertView) {
			logo = (ImageView) convertView.findViewById(R.id.image_emi_bank);
			name = (TextView) convertView.findViewById(R.id.text_emi_bank_name);

		}
	}

	public EmiBankAdapter(Activity activity, ArrayList<EmiBank> banks) {
		super(activity, R.layout.pwe_item_emi_bank, banks);
		this.activity = activity;
		this.banks = banks;
		// allBanks holds its own list of the initial banks, so later changes to the banks list do
		// not alter it.
		this.allBanks = new ArrayList<EmiBank>();
		this.allBanks.addAll(this.banks);
		helper = new ImageHelper(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EmiBankHolder holder = null;
		LayoutInflater lInflater = this.activity.getLayoutInflater();

		if (convertView == null) {

			convertView = lInflater.inflate(R.layout.pwe_item_emi_bank, null, true);
			holder = new EmiBankHolder(convertView);
			convertView.setTag(holder);

		} else {

			holder = (EmiBankHolder) convertView.getTag();
		}
		holder.name.setText(this.banks.get(position).getName());
		// The placeholder is set first so a recycled row does not show the previous bank's logo
		// while the new one loads.
		holder.logo.setImageResource(Constants.emiBankPlaceholderImage);
		// Any exception from building the URL or starting the load is swallowed, which leaves the
		// placeholder in place.
		try {
			String url = Constants.IMAGE_BASE_URL + this.banks.get(position).getLogoPath();
			helper.setImageToImageView(url, holder.logo, Constants.emiBankPlaceholderImage);
		} catch (Exception e) {
		}

		return convertView;
	}
}
