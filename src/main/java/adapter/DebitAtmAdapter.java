/*
 * Lists banks for the debit ATM option, filters them by name, and marks one as selected with a
 * checked icon and a highlighted background. banks is the same list handed to the base adapter, so
 * filter rewrites it in place from the allBanks snapshot taken in the constructor. A tap, only
 * when the device type is "NORMAL", stores the bank code, redraws the list and runs
 * onBankSelected. That method informs the DebitAtmListener and moves the highlight from the
 * previously selected view to the tapped one.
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
import com.easebuzz.payment.kit.SessionManager;

import java.util.ArrayList;
import java.util.Locale;

import listeners.DebitAtmListener;
import model.BankItem;
import model.Constants;

public class DebitAtmAdapter extends ArrayAdapter<BankItem> {

	private Activity activity;
	private ArrayList<BankItem> banks, allBanks;
	private DebitAtmListener listener;
	private ImageHelper imageHelper;
	private String selectedBank = "";
	private View selectedView ;
	private int selectedIndex = -1;
	private SessionManager session;


	private static class AtmHolder {
		private ImageView pinImage;
		private TextView bankName;
		private LinearLayout root;

		public AtmHolder(View convertView) {
			this.pinImage = (ImageView) convertView.findViewById(R.id.img_debit_atm_pin);
			this.bankName = (TextView) convertView.findViewById(R.id.text_debit_atm_pin_bank);
			this.root = (LinearLayout) convertView.findViewById(R.id.linear_debit_atm_root);
		}
	}

	public DebitAtmAdapter(Activity activity, ArrayList<BankItem> banks, SessionManager session) {
		super(activity, R.layout.pwe_item_debit_atm, banks);
		this.activity = activity;
		imageHelper = new ImageHelper(activity);
		this.banks = banks;
		allBanks = new ArrayList<BankItem>();
		allBanks.addAll(banks);
		this.session = session;
	}

	/**
	 * Loads the pin icon with Constants.uncheckedImage as the image helper's placeholder and
	 * restores the plain card background.
	 */
	private void deselect(View convertView){
		this.imageHelper.setImageToImageView("", (ImageView)convertView.findViewById(R.id.img_debit_atm_pin), Constants.uncheckedImage);
		LinearLayout root = (LinearLayout) convertView.findViewById(R.id.linear_debit_atm_root);
		root.setBackground(this.activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));
	}

	private void select(View convertView){
		this.imageHelper.setImageToImageView("", (ImageView)convertView.findViewById(R.id.img_debit_atm_pin), Constants.checkedImage);
		LinearLayout root = (LinearLayout) convertView.findViewById(R.id.linear_debit_atm_root);
		root.setBackground(this.activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));
	}

	
	/**
	 * The query must not be null. Matching is a case-insensitive substring test, so "CITY" keeps a
	 * bank named "City Bank", and an empty query restores every bank.
	 */
	public void filter(String query) {
		query = query.toLowerCase(Locale.getDefault());
		banks.clear();
		if (query.length() == 0) {
			banks.addAll(allBanks);
		} else {
			for (BankItem bank : allBanks) {
				if (bank.name.toLowerCase(Locale.getDefault()).contains(query)) {
					this.banks.add(bank);
				}
			}
		}
		notifyDataSetChanged();
	}

	public String getSelectedBank() {
		return selectedBank;
	}

	/**
	 * The listener is called first and must already be set; the old view is then reset before the
	 * new one is marked.
	 */
	public void onBankSelected(View view, int pos) {
		this.listener.selectDebitAtmOption(this.banks.get(pos), pos);
		if(this.selectedView != null){
			this.deselect(this.selectedView);
		}
		this.select(view);
		this.selectedView = view;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		AtmHolder holder = null;
		LayoutInflater lInflater = activity.getLayoutInflater();

		if (convertView == null) {
			convertView = lInflater.inflate(R.layout.pwe_item_debit_atm, null, true);
			holder = new AtmHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (AtmHolder) convertView.getTag();
		}
		holder.bankName.setText(this.banks.get(position).getDisplayName());

		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(session.getPWEDeviceType().equals("NORMAL")){
					// setSelectedBank triggers notifyDataSetChanged, so the next redraw in getView
					// compares each row's code with the stored one.
					setSelectedBank(banks.get(position).code);
					onBankSelected(view, position);
				}
			}
		});

		// When this row's code reference is the one stored by setSelectedBank, the row is marked
		// again through onBankSelected, which calls the listener again on each such redraw. Every
		// other row gets the unchecked icon and the plain background.
		if(this.banks.get(position).code == this.getSelectedBank()) {
			this.onBankSelected(holder.root, position);
		}else{
			this.deselect(holder.root);
		}
		return convertView;
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setListener(DebitAtmListener listener) {
		this.listener = listener;
	}

	public void setSelectedBank(String code) {
		this.selectedBank = code;
		notifyDataSetChanged();
	}

}
