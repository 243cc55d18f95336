/*
 * Shows a list of events as scrollable rows, choosing each row's layout from the model's list
 * type. Type 1 gets a light trading card, type 3 gets a header row holding a nested horizontal
 * list of sub-events, and any other type gets a dark trading card. Binding fills a card with
 * title, description, images, team names, option prices and trade count. It also marks events
 * created within the last hour as new, writing that flag back into the model. Tapping an option
 * stores that option's name and price in the model before handing it to the listener, tapping the
 * card body opens a details screen, and taps in a nested list go to the same listener. The adapter
 * holds the list by reference, so setEvents replaces it and redraws every row.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.UpcomingEventDetailsActivity;
import com.lannoza.model.EventModel;
import com.lannoza.session.MyApp;

import app.util.AppUtils;
import app.util.ViewStyler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getEvents hands out this same instance, so changes made through it reach the RecyclerView
     * only after a notify call.
     */
    private ArrayList<EventModel> events;
    private Context context;
    /**
     * Must be non-null, because option taps and nested-list taps call it without a check.
     */
    private OnEventClickListener listener;

    public EventListAdapter(ArrayList<EventModel> events, Context context, OnEventClickListener onEventClickListener) {
        this.events = events;
        this.context = context;
        this.listener = onEventClickListener;

    }

    public ArrayList<EventModel> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<EventModel> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    public interface OnEventClickListener {
        void onEventSelected(EventModel event);
    }

    /**
     * Returns the model's list type unchanged; onCreateViewHolder maps 1 to the light card, 3 to
     * the nested-list header and every other value to the dark card.
     */
    @Override
    public int getItemViewType(int position) {
        EventModel eventModel = events.get(position);
        return eventModel.getListType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Example: list type 2 falls to the final branch and gets the dark card, still bound as an
        // EventViewHolder.
        if (viewType == 1) {
            return new EventViewHolder(LayoutInflater.from(context).inflate(R.layout.trading_item, viewGroup, false));
        } else if (viewType == 3) {
            return new ContestHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.row_contest_header, viewGroup, false));
        } else {
            return new EventViewHolder(LayoutInflater.from(context).inflate(R.layout.trading_item_dark, viewGroup, false));
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows that are not EventViewHolder are cast to ContestHeaderViewHolder, which matches
        // onCreateViewHolder because only type 3 creates one.
        EventModel events1 = events.get(position);
        if (holder instanceof EventViewHolder) {
            EventViewHolder eventViewHolder = (EventViewHolder) holder;
            try {

                // createdAt must follow this pattern; a ParseException is only logged, leaving the
                // badge visibility from this recycled view's previous binding and the model's new
                // flag unchanged.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date eventDate = df.parse(events1.getCreatedAt());
                Date currentDate = new Date();

                long differenceInMilliSeconds = currentDate.getTime() - eventDate.getTime();
                // Integer division truncates: 119 minutes gives 1 and shows the badge, 120 minutes
                // gives 2 and hides it, and a creation time in the future gives a negative value
                // that also counts as new.
                long differenceInHour = (differenceInMilliSeconds / (1000 * 60 * 60));
                // Events created within the last hour get the "new" badge
                if (differenceInHour <= 1) {

                    eventViewHolder.getNewBadge().setVisibility(View.VISIBLE);
                    // The flag is kept on the model, so it travels with the same object to the
                    // listener and the details screen.
                    events1.setNew(true);
                } else {
                    eventViewHolder.getNewBadge().setVisibility(View.GONE);
                    events1.setNew(false);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            eventViewHolder.getConTitle().setText(events1.getTitle());

            if (TextUtils.isEmpty(events1.getDescription())) {
                eventViewHolder.getDescLayout().setVisibility(View.GONE);
            } else {
                eventViewHolder.getDescLayout().setVisibility(View.VISIBLE);
                eventViewHolder.getDesc().setText(events1.getDescription());
            }
            // Currency symbol placed before both option prices below.
            String amount = context.getResources().getString(R.string.rs);
            if (!TextUtils.isEmpty(events1.getImage())) {
                // The else branches set the placeholder explicitly, so a recycled row does not
                // keep the previous event's picture when this event has no image name.
                AppUtils.loadImage(context, eventViewHolder.getConImage(), MyApp.imageBase + MyApp.documentsPath, events1.getImage(), R.drawable.event_placeholder);
            } else {
                eventViewHolder.getConImage().setImageResource(R.drawable.event_placeholder);
            }
            if (!TextUtils.isEmpty(events1.getTeam1Image())) {
                AppUtils.loadCircleImage(context, eventViewHolder.getTeam1Image(), MyApp.imageBase + MyApp.documentsPath, events1.getTeam1Image(), R.drawable.team_loading);
            } else {
                eventViewHolder.getTeam1Image().setImageResource(R.drawable.team_loading);
            }
            if (!TextUtils.isEmpty(events1.getTeam2Image())) {
                AppUtils.loadCircleImage(context, eventViewHolder.getTeam2Image(), MyApp.imageBase + MyApp.documentsPath, events1.getTeam2Image(), R.drawable.team_loading);
            } else {
                eventViewHolder.getTeam2Image().setImageResource(R.drawable.team_loading);
            }
            eventViewHolder.getTeamName().setText(events1.getTeam1Name() + " vs " + events1.getTeam2Name());
            ViewStyler.setRoundedBackground(eventViewHolder.getTeamsLayout(), 50, context.getResources().getColor(R.color.appBackground));
            ViewStyler.applyRoundedBorder(eventViewHolder.getMainLayout(), 20, context.getResources().getColor(R.color.white), 1, context.getResources().getColor(R.color.flagBorder));

            // Light cards (type 1) label the buttons with option1 and option2, dark cards with the
            // yes and no titles; both use the option prices, e.g. option1 "Yes" with price 5
            // becomes "Yes | " plus the symbol plus "5".
            if (eventViewHolder.getItemViewType() == 1) {

                eventViewHolder.getYesText().setText(events1.getOption1() + " | " + amount + events1.getOption1Price());
                eventViewHolder.getNoText().setText(events1.getOption2() + " | " + amount + events1.getOption2Price());

            } else {

                eventViewHolder.getYesText().setText(events1.getYesTitle() + " | " + amount + events1.getOption1Price());
                eventViewHolder.getNoText().setText(events1.getNoTitle() + " | " + amount + events1.getOption2Price());

            }
            // The trade count is shortened by AppUtils.formatAmountShort before the fixed "
            // Trades" suffix.
            eventViewHolder.getTradesText().setText(AppUtils.formatAmountShort(context, events1.getTrades()) + " Trades");
            // Listeners are reattached on every bind, so each click uses the model at this
            // position and not one from an earlier use of the recycled view.
            eventViewHolder.getYesText().setOnClickListener(view -> applyOptionOne(events1, view));
            eventViewHolder.getNoText().setOnClickListener(view -> applyOptionTwo(events1, view));
            eventViewHolder.getMainLayout().setOnClickListener(view -> openEventDetails(events1, view));

        } else {
            ContestHeaderViewHolder holder1 = (ContestHeaderViewHolder) holder;
            // A fresh layout manager and nested adapter are made on each bind, so the inner list
            // always shows this row's sub-events. Nested taps reach the listener without the
            // option value or entry fee being set.
            holder1.subList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            EventAdapter adapter = new EventAdapter(events1.getSubEvents(), context, new EventAdapter.OnEventActionListener() {
                @Override
                public void onItemClick(EventModel events) {
                    listener.onEventSelected(events);
                }
            });
            holder1.subList.setAdapter(adapter);
        }


    }

    /**
     * Caches the card's views once per inflated layout; both the light and dark card layouts must
     * contain all these ids for binding to work.
     */
    class EventViewHolder extends RecyclerView.ViewHolder {
        private TextView tradesText, newBadge;
        private TextView teamName, yesText, noText;

        private ImageView conImage;
        private TextView conTitle, desc;
        private LinearLayout descLayout, mainLayout, teamsLayout;
        private CircleImageView team1Image, team2Image;


        public EventViewHolder(View itemView) {
            super(itemView);
            teamName = itemView.findViewById(R.id.txtTeamName);
            yesText = itemView.findViewById(R.id.txtYes);
            noText = itemView.findViewById(R.id.txtNo);
            conImage = itemView.findViewById(R.id.imgConImage);
            conTitle = itemView.findViewById(R.id.txtConTitle);
            desc = itemView.findViewById(R.id.txtDesc);
            descLayout = itemView.findViewById(R.id.layDesc);
            tradesText = itemView.findViewById(R.id.txtTrades);
            mainLayout = itemView.findViewById(R.id.layMain);
            newBadge = itemView.findViewById(R.id.txtNewBadge);
            team1Image = itemView.findViewById(R.id.imgTeam1);
            team2Image = itemView.findViewById(R.id.imgTeam2);
            teamsLayout = itemView.findViewById(R.id.layTeams);
        }

        public TextView getTeamName() {
            return teamName;
        }

        public TextView getYesText() {
            return yesText;
        }

        public TextView getNoText() {
            return noText;
        }


        public ImageView getConImage() {
            return conImage;
        }


        public TextView getConTitle() {
            return conTitle;
        }


        public TextView getDesc() {
            return desc;
        }


        public LinearLayout getDescLayout() {
            return descLayout;
        }


        public TextView getTradesText() {
            return tradesText;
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


    }

    /**
     * Header row that serves only as a container for the nested list; the title, subtitle, header,
     * image and view-all views are looked up but hidden, and this adapter never fills them.
     */
    class ContestHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subTitle;
        RecyclerView subList;
        LinearLayout header;
        ImageView headerImage;
        TextView viewAll;

        public ContestHeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.contest_title);
            subTitle = itemView.findViewById(R.id.contest_sub_title);
            subTitle.setVisibility(View.GONE);

            subList = itemView.findViewById(R.id.contest_sub_list);
            header = itemView.findViewById(R.id.layHeader);
            header.setVisibility(View.GONE);

            // Makes the horizontal sub-list settle with an item centred after a scroll or fling.
            androidx.recyclerview.widget.LinearSnapHelper helper = new androidx.recyclerview.widget.LinearSnapHelper();
            helper.attachToRecyclerView(subList);

            headerImage = itemView.findViewById(R.id.contest_header_img);
            headerImage.setVisibility(View.GONE);
            viewAll = itemView.findViewById(R.id.txtViewAll);
            viewAll.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the shared model so the listener can read the chosen option from optionValue and
     * optionEntryFee.
     */
    private void applyOptionOne(EventModel eventModel, View v) {
        eventModel.setOptionValue(eventModel.getOption1());
        eventModel.setOptionEntryFee(eventModel.getOption1Price());
        listener.onEventSelected(eventModel);
    }

    /**
     * Same as applyOptionOne, but stores the second option and its price.
     */
    private void applyOptionTwo(EventModel eventModel, View v) {
        eventModel.setOptionValue(eventModel.getOption2());
        eventModel.setOptionEntryFee(eventModel.getOption2Price());
        listener.onEventSelected(eventModel);
    }

    private void openEventDetails(EventModel eventModel, View v) {
        // Sends the whole model under the "eventModel" key and a fixed selectedTag of "1"; the
        // listener is not called on this path.
        context.startActivity(new Intent(context, UpcomingEventDetailsActivity.class).putExtra("eventModel", eventModel).putExtra("selectedTag", "1"));
    }
}
