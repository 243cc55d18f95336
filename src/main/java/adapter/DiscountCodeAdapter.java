/*
 * Shows discount codes, each with a title, a description, the code and an apply button. Tapping
 * apply hides the soft keyboard and passes the code and its position to the DiscountListener,
 * which must be set through setListener first. On a "TV" device type the apply button gets a
 * TV-specific background.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.easebuzz.payment.kit.ImageHelper;
import com.easebuzz.payment.kit.R;
import com.easebuzz.payment.kit.SessionManager;

import java.util.ArrayList;

import listeners.DiscountListener;
import model.DiscountCode;

public class DiscountCodeAdapter extends ArrayAdapter<DiscountCode> {

	private Context context;
	private ArrayList<DiscountCode> codes;
	private LayoutInflater inflater;
	private DiscountListener listener;
	private ImageHelper helper;
	private SessionManager session;

	private static class DiscountHolder {

		private TextView title, description, code;
		private Button applyButton;

		public DiscountHolder(View convertView) {
			this.title = (TextView) convertView.findViewById(R.id.text_discount_title);
			this.description = (TextView) convertView.findViewById(R.id.text_discount_description);
			this.code = (TextView) convertView.findViewById(R.id.text_discount_code);
			this.applyButton = (Button) convertView.findViewById(R.id.btn_apply_discount_coupon_code);
		}
	}

	public DiscountCodeAdapter(Context context, ArrayList<DiscountCode> codes, SessionManager session) {
		super(context, R.layout.pwe_item_discount_code, codes);
		this.context = context;
		this.codes = codes;
		this.session = session;
		// The inflater is fetched once here and reused for every new row.
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.helper = new ImageHelper(this.context);
	}

	public void setListener(DiscountListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return this.codes.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DiscountHolder holder = null;
		// The widgets are cached in a holder so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.pwe_item_discount_code, null, true);
			holder = new DiscountHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DiscountHolder) convertView.getTag();
		}
		// Concatenating with "" turns the value into a String, so a null shows as "null" instead
		// of reaching setText. The code fills both the title and the code fields.
		holder.title.setText("" + this.codes.get(position).getCode());
		holder.description.setText("" + this.codes.get(position).getDescription());
		holder.code.setText("" + this.codes.get(position).getCode());

		if(this.session.getPWEDeviceType().equals("TV")){
			holder.applyButton.setBackground(this.context.getResources().getDrawable(R.drawable.pwe_android_tv_text_button));
		}
		holder.applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The keyboard is hidden first; the listener then receives the code at the
				// position captured for this row.
				helper.hideKeyboard(getContext(), view);
				listener.applySelectedDiscountCode(codes.get(position), position);
			}
		});


		return convertView;
	}

}
