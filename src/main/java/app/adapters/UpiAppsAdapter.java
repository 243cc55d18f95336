/*
 * Lists UPI payment apps, given as the PhonePe SDK's UPIApplicationInfo objects, showing each
 * app's name and a bundled logo for a few known names, and hands the tapped app to an
 * OnAppSelectedListener. The app list and the listener are fixed at construction.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.phonepe.intent.sdk.api.UPIApplicationInfo;
import com.lannoza.R;

import java.util.ArrayList;

public class UpiAppsAdapter extends RecyclerView.Adapter<UpiAppsAdapter.UpiAppViewHolder> {
    //region OnAppSelectedListener Interface
    public interface OnAppSelectedListener {
        void onAppSelected(UPIApplicationInfo appInfo);
    }
    //endregion

    //region UpiAppViewHolder Class
    class UpiAppViewHolder extends RecyclerView.ViewHolder {
        //region UI Components
        private ImageView icon;
        private TextView name;
        private LinearLayout layout;
        //endregion

        //region UpiAppViewHolder Instance
        public UpiAppViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.imgAppIcon);
            this.name = itemView.findViewById(R.id.txtAppName);
            this.layout = itemView.findViewById(R.id.layMain);
        }
        //endregion
    }
    //endregion

    //region Instance Variables
    private ArrayList<UPIApplicationInfo> apps;
    private Context context;
    private OnAppSelectedListener listener;
    //endregion

    //region UpiAppsAdapter Instance
    public UpiAppsAdapter(ArrayList<UPIApplicationInfo> list, Context context, OnAppSelectedListener listener) {
        this.apps = list;
        this.context = context;
        this.listener = listener;
    }
    //endregion

    //region RecyclerView.Adapter Override Methods
    @Override
    public UpiAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.upi_apps_item, parent, false);
        return new UpiAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UpiAppViewHolder holder, int position) {
        UPIApplicationInfo app = this.apps.get(position);
        // A null application name would throw at the first contains check below.
        holder.name.setText(app.getApplicationName());
        // The three checks are independent and case-sensitive, so a later match overrides an
        // earlier one: a name containing both "GPay" and "PhonePe" ends with the PhonePe logo,
        // while "gpay" matches none of them.
        if (app.getApplicationName().contains("GPay")) {
            holder.icon.setImageResource(R.drawable.ic_google_pay_or_tez);
        }
        if (app.getApplicationName().contains("Paytm")) {
            holder.icon.setImageResource(R.drawable.ic_paytm_logo);
        }
        if (app.getApplicationName().contains("PhonePe")) {
            holder.icon.setImageResource(R.drawable.phonepe_logo);
        }
        // The click is bound to the whole row layout, and the lambda carries the
        // UPIApplicationInfo itself, so the listener receives the app object rather than a
        // position.
        holder.layout.setOnClickListener(v -> onAppClicked(app, v));
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }
    //endregion

    //region Private Helper Methods
    private void onAppClicked(UPIApplicationInfo app, View v) {
        listener.onAppSelected(app);
    }
    //endregion
}
