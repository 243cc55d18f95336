/*
 * Lists the CFUPIApp entries handed over from the Cashfree SDK in upi_apps_item rows. Each app's
 * Base64 icon string is turned into a Bitmap at bind time. A tap on the row's main layout passes
 * that app to OnAppSelectedListener.
 */
package app.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.lannoza.R;

import java.util.ArrayList;

/** The installed UPI apps Cashfree lists, with their icons; a tap picks one. */
public class CashfreeAppsAdapter extends RecyclerView.Adapter<CashfreeAppsAdapter.AppViewHolder> {
    public interface OnAppSelectedListener {
        void onAppSelected(CFUPIApp app);
    }

    /**
     * Kept as given; the adapter neither copies nor filters it.
     */
    private final ArrayList<CFUPIApp> apps;
    private final Context context;
    private final OnAppSelectedListener listener;

    public CashfreeAppsAdapter(ArrayList<CFUPIApp> apps, Context context, OnAppSelectedListener listener) {
        this.apps = apps;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.upi_apps_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        CFUPIApp app = apps.get(position);
        holder.name.setText(app.getDisplayName());
        // Decoding from Base64 (NO_WRAP) and then into a Bitmap happens on every bind, so
        // scrolling back to a row repeats the work. BitmapFactory returns null for bytes it cannot
        // read, which leaves the ImageView without an image.
        byte[] icon = Base64.decode(app.getBase64Icon(), Base64.NO_WRAP);
        holder.icon.setImageBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length));
        // The click is attached to layMain, not to itemView, so only that layout's area picks the
        // app.
        holder.layout.setOnClickListener(v -> listener.onAppSelected(app));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final LinearLayout layout;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgAppIcon);
            name = itemView.findViewById(R.id.txtAppName);
            layout = itemView.findViewById(R.id.layMain);
        }
    }
}
