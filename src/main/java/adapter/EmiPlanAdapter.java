/*
 * Lists EMI plans with their name and interest rate, monthly instalment and total cost, and
 * highlights the plan the user picks. A tap, only when the device type is "NORMAL", calls
 * onPlanSelected. That method reports the plan to the EmiPlanListener and moves the selected
 * background from the last tapped row view to this one. The selection lives only in selectedView,
 * not in the plan models.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easebuzz.payment.kit.R;
import com.easebuzz.payment.kit.SessionManager;

import java.util.List;

import listeners.EmiPlanListener;
import model.EmiPlan;

public class EmiPlanAdapter extends ArrayAdapter<EmiPlan> {

	private List<EmiPlan> plans;
	private EmiPlanListener listener;
	private View selectedView;
	public Activity activity;
	private SessionManager session;

	public static class EmiPlanHolder {
		private TextView planName;
		private TextView instalment;
		private TextView totalCost;
		private LinearLayout root;

		EmiPlanHolder(View row) {
			planName = (TextView) row.findViewById(R.id.txt_emi_plan);
			instalment = (TextView) row.findViewById(R.id.txt_emi_instalment);
			totalCost = (TextView) row.findViewById(R.id.txt_emi_total_cost);
			root = (LinearLayout)row.findViewById(R.id.linear_single_plan_holder);
		}

	}

	public EmiPlanAdapter(List<EmiPlan> plans, Activity activity, SessionManager session) {
		super(activity, R.layout.pwe_item_emi_plan, plans);
		this.plans = plans;
		this.session = session;
		this.activity = activity;
	}

	/**
	 * Only the background changes: select and deselect take the row view and find the plan holder
	 * layout by id.
	 */
	private void deselect(View convertView) {
		LinearLayout root = (LinearLayout) convertView.findViewById(R.id.linear_single_plan_holder);
		root.setBackground(this.activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));

	}

	private void select(View convertView) {
		LinearLayout root = (LinearLayout) convertView.findViewById(R.id.linear_single_plan_holder);
		root.setBackground(this.activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));

	}

	/**
	 * setListener must be called first, since the listener runs before any background changes.
	 */
	public void onPlanSelected(View view, int pos) {
		this.listener.selectPlan(plans.get(pos), pos);
		// On the first selection there is no earlier view, so only the new row is marked.
		if (selectedView != null) {
			this.deselect(selectedView);
		}
		this.select(view);
		this.selectedView = view;
	}

	public void setListener(EmiPlanListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		EmiPlanHolder holder = null;
		LayoutInflater lInflater = this.activity.getLayoutInflater();

		if (convertView == null) {

			convertView = lInflater.inflate(R.layout.pwe_item_emi_plan, null, true);
			holder = new EmiPlanHolder(convertView);
			convertView.setTag(holder);

		} else {

			holder = (EmiPlanHolder) convertView.getTag();
		}
		String planName = plans.get(position).getPlanName();
		// For example, a plan named "6 Months" at rate 12 shows as "6 Months@12%".
		planName += "@" + plans.get(position).getInterestRate() + "%";
		holder.planName.setText(planName);

		// Double.toString uses no fixed decimals, so 5200.0 shows as "5200.0" and 866.67 as
		// "866.67".
		String instalment = Double.toString(plans.get(position).getInstalment());
		holder.instalment.setText(instalment);

		String totalCost = Double.toString(plans.get(position).getTotalCost());
		holder.totalCost.setText(totalCost);

		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(session.getPWEDeviceType().equals("NORMAL")){
					onPlanSelected(view, position);
				}
			}
		});

		return convertView;
	}

}
