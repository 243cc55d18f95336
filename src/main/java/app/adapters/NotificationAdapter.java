/*
 * Binds notifications to rows that show a title, a description, a relative creation time and an
 * optional image. setNotifications replaces the list reference and redraws every row. The creation
 * time is parsed with a fixed pattern and measured against the app's India-time clock.
 */
package app.adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.NotificationModel;
import com.lannoza.session.MyApp;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.List;

import app.util.AppUtils;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    private Context context;
    /**
     * Package-visible and replaced as a whole by setNotifications; every bind reads the current
     * reference.
     */
    List<NotificationModel> notifications;

    public NotificationAdapter(Context context, List<NotificationModel> list) {
        this.context = context;
        this.notifications = list;
    }

    /**
     * Takes the new list by reference and rebinds all rows, with no per-item change tracking.
     */
    public void setNotifications(List<NotificationModel> notifications) {
        this.notifications = notifications;
        notifyDataSetChanged();
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(context).inflate(R.layout.row_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        NotificationModel model = notifications.get(position);
        holder.titleView.setText(model.getTitle());
        holder.descView.setText(model.getDescription());
        // A new format is made on every bind. createdAt must be year-month-day followed by 24-hour
        // time with seconds, or parsing fails.
        DateFormat format = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Measured against the app's India-time now, with minute resolution. A notification
            // created 90 seconds earlier shows as "1 minute ago", because 90000 ms divided by one
            // minute truncates to 1.
            String date = (String) DateUtils.getRelativeTimeSpanString(format.parse(model.getCreatedAt()).getTime(),
                    MyApp.getIndiaDate().getTime(), DateUtils.MINUTE_IN_MILLIS);
            holder.timeView.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An empty image name hides the whole image card. Otherwise the card is shown and the
        // image loads from the notification image path, with a fallback drawable.
        if (model.getImage().equals("")) {
            holder.imageCard.setVisibility(View.GONE);
        } else {
            holder.imageCard.setVisibility(View.VISIBLE);
            AppUtils.loadImage(context, holder.imageView, MyApp.imageBase+MyApp.notificationImagePath,model.getImage(), R.drawable.cricketback);
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView descView;
        ImageView imageView;
        CardView imageCard;
        TextView timeView;
        TextView titleView;

        public NotificationViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.notification_title);
            timeView = (TextView) view.findViewById(R.id.notification_time);
            descView = (TextView) view.findViewById(R.id.notification_desc);
            imageView = (ImageView) view.findViewById(R.id.notification_image);
            imageCard = (CardView) view.findViewById(R.id.notification_image_card);
        }
    }
}
