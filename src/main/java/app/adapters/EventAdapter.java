/*
 * Binds each event in a list to a trade card in a RecyclerView and reports the user's Yes or No
 * pick to a listener. For every row, onBindViewHolder fills the title, the optional description,
 * the event and team images (with placeholders), the option labels and prices, the trade count and
 * the entry fee. It also shows a "NEW" badge for recent events and dims cards whose status is
 * "hold". Tapping Yes or No copies that option's value and price into the row's own EventModel and
 * passes the model to the listener, unless the event is on hold. The holder looks up its views
 * once, and setEvents swaps the list and redraws every row.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.EventModel;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.util.AppUtils;
import app.util.ViewStyler;

/**
 * Adapter class for displaying event listings with team details and trade options.
 * Handles Yes/No interaction, team image loading, event date validation, and styling.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

    /** Custom formatter for decimal output (zero decimal places) */
    DecimalFormat decimalFormat = AppUtils.createDecimalFormat("0");

    /** List of event models to be displayed */
    private ArrayList<EventModel> events;

    /** Interface to notify item clicks */
    private OnEventActionListener listener;

    /**
     * Callback interface for event card actions.
     */
    public interface OnEventActionListener {
        /**
         * Receives the same EventModel object held in the list, with its option value and entry
         * fee already set by the Yes or No handler.
         */
        void onItemClick(EventModel event);
    }

    /**
     * Used to inflate rows, read string and color resources and load images.
     */
    private Context context;

    /**
     * Constructor to initialize EventAdapter.
     *
     * @param events   List of event models.
     * @param context  Context of the hosting activity/fragment.
     * @param listener Click listener for event actions.
     */
    public EventAdapter(ArrayList<EventModel> events, Context context, OnEventActionListener listener) {
        // The list is kept by reference, so binding and getItemCount read whatever this list holds
        // when they run.
        this.events = events;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Handles the Yes button click for the given event.
     *
     * @param event The event model.
     * @param view  The clicked view.
     */
    private void onYesClicked(EventModel event, View view) {
        // Taps are ignored only when the status equals "hold", ignoring case. A null or empty
        // status passes because isEmpty is checked first, which also keeps equalsIgnoreCase from
        // being called on null.
        if (TextUtils.isEmpty(event.getStatus()) || !event.getStatus().equalsIgnoreCase("hold")) {
            // These setters write into the shared list item, so the choice stays on the model, and
            // a later No tap overwrites it.
            event.setOptionValue(event.getOption1());
            event.setOptionEntryFee(event.getOption1Price());
            listener.onItemClick(event);
        }
    }

    /**
     * Handles the No button click for the given event.
     *
     * @param event The event model.
     * @param view  The clicked view.
     */
    private void onNoClicked(EventModel event, View view) {
        // Same hold guard as the Yes handler, so a held card rejects both options.
        if (TextUtils.isEmpty(event.getStatus()) || !event.getStatus().equalsIgnoreCase("hold")) {
            event.setOptionValue(event.getOption2());
            event.setOptionEntryFee(event.getOption2Price());
            listener.onItemClick(event);
        }
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        EventModel event = events.get(position);
        String date = event.getCreatedAt();
        Date currentDate = new Date();
        // The format is built on each bind and parses createdAt in the default locale and time
        // zone, so the text must match this pattern exactly.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        // Show "NEW" badge if the event was created within the last 1 hour
        try {
            Date parseDate = dateFormat.parse(date);
            long time = currentDate.getTime() - parseDate.getTime();
            // Integer division truncates to whole hours. For example, 119 minutes is 7,140,000 ms,
            // and dividing by 3,600,000 gives 1, so the badge still shows. It shows for anything
            // under two hours old, and a createdAt later than now gives a negative count, which
            // also shows it.
            long noOfHours = time / (1000 * 60 * 60);
            if (noOfHours <= 1) {
                // Both branches set the badge because holders are recycled, and a badge left
                // visible from an earlier row would otherwise stay.
                holder.getNewBadge().setVisibility(View.VISIBLE);
                event.setNew(true);
            } else {
                holder.getNewBadge().setVisibility(View.GONE);
                event.setNew(false);
            }
        } catch (ParseException e) {
            // When parsing fails, neither the badge visibility nor the model's new flag is changed
            // on this bind.
            e.printStackTrace();
        }

        // This resource string is put before each option price below.
        String rupeeSymbol = context.getResources().getString(R.string.rs);

        holder.getConTitleView().setText(event.getTitle());
        if (!TextUtils.isEmpty(event.getDescription())) {
            // The description row is shown or hidden on every bind so a recycled holder does not
            // keep the previous item's state.
            holder.getDescLayout().setVisibility(View.VISIBLE);
            holder.getDescView().setText(event.getDescription());
        } else {
            holder.getDescLayout().setVisibility(View.GONE);
        }

        // Load event image
        if (!TextUtils.isEmpty(event.getImage())) {
            // The image base URL is joined from MyApp.imageBase and MyApp.documentsPath, and the
            // image name is passed separately along with a fallback placeholder.
            AppUtils.loadImage(context, holder.getConImage(), MyApp.imageBase + MyApp.documentsPath,
                    event.getImage(), R.drawable.event_placeholder);
        } else {
            holder.getConImage().setImageResource(R.drawable.event_placeholder);
        }

        // Load team images
        if (!TextUtils.isEmpty(event.getTeam1Image())) {
            AppUtils.loadCircleImage(context, holder.getTeam1Image(), MyApp.imageBase + MyApp.documentsPath,
                    event.getTeam1Image(), R.drawable.team_loading);
        } else {
            // The placeholder is set directly when there is no image name, so a recycled view does
            // not keep another team's picture.
            holder.getTeam1Image().setImageResource(R.drawable.team_loading);
        }

        if (!TextUtils.isEmpty(event.getTeam2Image())) {
            AppUtils.loadCircleImage(context, holder.getTeam2Image(), MyApp.imageBase + MyApp.documentsPath,
                    event.getTeam2Image(), R.drawable.team_loading);
        } else {
            holder.getTeam2Image().setImageResource(R.drawable.team_loading);
        }

        holder.getTeamNameView().setText(event.getTeam1Name() + " vs " + event.getTeam2Name());

        // Set UI styling
        ViewStyler.setRoundedBackground(holder.getTeamsLayout(), 50.0f,
                context.getResources().getColor(R.color.appBackground));
        // Styling is applied again on each bind rather than once per holder.
        ViewStyler.applyRoundedBorder(holder.getMainLayout(), 20.0f,
                context.getResources().getColor(R.color.white), 1,
                context.getResources().getColor(R.color.flagBorder));

        // Set Yes/No options with their prices
        holder.getYesView().setText(event.getOption1() + " | " + rupeeSymbol + event.getOption1Price());
        // For example, option2 "No" with a price of 5 gives "No | " followed by the rupee string
        // and "5".
        holder.getNoView().setText(event.getOption2() + " | " + rupeeSymbol + event.getOption2Price());
        holder.getTradesView().setText(AppUtils.formatAmountShort(context, event.getTrades()) + " Trades");
        // This label uses a literal rupee sign, not the resource above. For example, an entry fee
        // of 10 shows "(₹10 = 1 Slot)".
        holder.getConfirmLabel().setText("(\u20b9" + event.getEntryFee() + " = 1 Slot)");

        // Dim the card if event is on "hold"
        if (!TextUtils.isEmpty(event.getStatus()) && event.getStatus().equalsIgnoreCase("hold")) {
            // The same hold check appears in the click handlers. A dimmed card still gets
            // listeners, but they do nothing.
            holder.getMainLayout().setAlpha(0.5f);
        } else {
            holder.getMainLayout().setAlpha(1.0f);
        }

        // Set button listeners
        holder.getYesView().setOnClickListener(v -> onYesClicked(event, v));
        // Listeners are replaced on each bind and capture this bind's event, so a recycled holder
        // always acts on the item it currently shows.
        holder.getNoView().setOnClickListener(v -> onNoClicked(event, v));
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View eventView = LayoutInflater.from(context).inflate(R.layout.confirm_trade_item, parent, false);
        return new EventViewHolder(eventView);
    }

    /**
     * Sets a new list of events and refreshes the adapter.
     *
     * @param events Updated list of events.
     */
    public void setEvents(ArrayList<EventModel> events) {
        this.events = events;
        // Rebinds every visible row, which reruns the badge check against the current time.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count follows whichever list was set last.
        return events.size();
    }

    /**
     * ViewHolder for each event item.
     * Caches UI components for performance.
     */
    class EventViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each field holds one view from confirm_trade_item, and the adapter reaches it only
         * through the getters below.
         */
        private TextView teamName;
        private TextView yesView;
        private TextView noView;
        private ImageView conImage;
        private TextView conTitle;
        private TextView descView;
        private LinearLayout descLayout;
        private TextView tradesView;
        private LinearLayout mainLayout;
        private TextView newBadge;
        private CircleImageView team1Image;
        private CircleImageView team2Image;
        private LinearLayout teamsLayout;
        private TextView confirmLabel;

        public EventViewHolder(View itemView) {
            super(itemView);
            // Each lookup runs once per inflated row, so binding never searches the view tree
            // again.
            teamName = itemView.findViewById(R.id.txtTeamName);
            yesView = itemView.findViewById(R.id.txtYes);
            noView = itemView.findViewById(R.id.txtNo);
            conImage = itemView.findViewById(R.id.imgConImage);
            conTitle = itemView.findViewById(R.id.txtConTitle);
            descView = itemView.findViewById(R.id.txtDesc);
            descLayout = itemView.findViewById(R.id.layDesc);
            tradesView = itemView.findViewById(R.id.txtTrades);
            mainLayout = itemView.findViewById(R.id.layMain);
            newBadge = itemView.findViewById(R.id.txtNewBadge);
            team1Image = itemView.findViewById(R.id.imgTeam1);
            team2Image = itemView.findViewById(R.id.imgTeam2);
            teamsLayout = itemView.findViewById(R.id.layTeams);
            confirmLabel = itemView.findViewById(R.id.txtConfirmLbl);
        }

        // Getter methods for views

        public TextView getTeamNameView() {
            return teamName;
        }

        public TextView getYesView() {
            return yesView;
        }

        public TextView getNoView() {
            return noView;
        }

        public ImageView getConImage() {
            return conImage;
        }

        public TextView getConTitleView() {
            return conTitle;
        }

        public TextView getDescView() {
            return descView;
        }

        public TextView getTradesView() {
            return tradesView;
        }

        public LinearLayout getDescLayout() {
            return descLayout;
        }

        public LinearLayout getMainLayout() {
            return mainLayout;
        }

        public TextView getNewBadge() {
            return newBadge;
        }

        public CircleImageView getTeam1Image() {
            return team1Image;
        }

        public CircleImageView getTeam2Image() {
            return team2Image;
        }

        public LinearLayout getTeamsLayout() {
            return teamsLayout;
        }

        public TextView getConfirmLabel() {
            return confirmLabel;
        }
    }
}
