/*
 * Binds a list of EventModel items into one of three card layouts, Trading, Opinion or Poll,
 * chosen by the contestType string given at construction. The same string drives both
 * onCreateViewHolder and onBindViewHolder, so one adapter instance shows only one kind of card.
 * Option taps write the chosen option text, and for trading its price, into the EventModel through
 * setOptionValue and setOptionEntryFee, then hand that same object to the OnEventClickListener.
 * Tapping an opinion card's price pool opens a PricePoolSheet on the hosting HomeActivity instead.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.EventModel;
import com.lannoza.session.MyApp;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.PricePoolSheet;

public class ContestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<EventModel> events;
    /**
     * Compared case-insensitively against "Trading", "Opinion" and "Poll"; it stays fixed for the
     * adapter's lifetime, so every row uses the same holder class and layout.
     */
    private String contestType;
    private OnEventClickListener listener;

    /**
     * Receives the tapped EventModel after the adapter has stored the user's choice on it; the
     * choice travels only on that object, not as separate arguments.
     */
    public interface OnEventClickListener {
        void onEventClick(EventModel event);
    }

    /**
     * The list is kept by reference, so later changes to it appear once the RecyclerView is
     * notified.
     */
    public ContestAdapter(Context context, ArrayList<EventModel> events, String contestType, OnEventClickListener listener) {
        this.context = context;
        this.events = events;
        this.contestType = contestType;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size; an empty list shows no cards.
        return events.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EventModel event = events.get(position);
        // The holder cast relies on onCreateViewHolder having picked the matching holder class
        // from the same contestType.
        if(contestType.equalsIgnoreCase("Trading"))
        {
            final TradingViewHolder viewHolder = (TradingViewHolder)holder;
            TradingViewHolder.getTitleView(viewHolder).setText(event.getTitle());

            // Currency prefix from string resources, placed in front of every price on the card.
            String fee = context.getResources().getString(R.string.rs);

            // Team names replace the generic option labels only when both are present; if either
            // is missing, both buttons fall back to getOption1 and getOption2 so the pair stays
            // consistent. Example: teams A and B with prices 10 and 15 give "A | " + rs + "10" and
            // "B | " + rs + "15".
            if(!TextUtils.isEmpty(event.getTeam1Name()) && !TextUtils.isEmpty(event.getTeam2Name()))
            {
                TradingViewHolder.getYesView(viewHolder).setText(event.getTeam1Name() + " | " + fee + event.getOption1Price() );
                TradingViewHolder.getNoView(viewHolder).setText(event.getTeam2Name() + " | " + fee + event.getOption2Price());
            }
            else
            {
                TradingViewHolder.getYesView(viewHolder).setText(event.getOption1() + " | " + fee + event.getOption1Price() );
                TradingViewHolder.getNoView(viewHolder).setText(event.getOption2() + " | " + fee + event.getOption2Price());
            }

            // Both branches set the image, so a recycled holder never keeps the previous row's
            // picture; the placeholder is also the fallback passed to AppUtils.loadImage.
            if(!TextUtils.isEmpty(event.getImage()))
                AppUtils.loadImage(context, TradingViewHolder.getContestImage(viewHolder), MyApp.imageBase + MyApp.documentsPath, event.getImage(),R.drawable.event_placeholder);
            else
                TradingViewHolder.getContestImage(viewHolder).setImageResource(R.drawable.event_placeholder);

            // The trade count is formatted by AppUtils.formatAmountShort, and " Trades" is
            // appended.
            TradingViewHolder.getTradesView(viewHolder).setText(AppUtils.formatAmountShort(context, event.getTrades()) + " Trades");

            // Listeners are attached again on every bind so they capture this row's event rather
            // than the one the recycled holder showed before.
            TradingViewHolder.getYesView(viewHolder).setOnClickListener(v -> onTradingOneClicked(event, v));

            TradingViewHolder.getNoView(viewHolder).setOnClickListener(v -> onTradingTwoClicked(event, v));

            // A title tap marks the event with the option value "detail" and stores option 2's
            // price as the entry fee before calling the listener.
            TradingViewHolder.getTitleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Let the listener handle the detail action
                    event.setOptionValue("detail");
                    event.setOptionEntryFee(event.getOption2Price());
                    listener.onEventClick(event);
                }
            });
        }
        else if(contestType.equalsIgnoreCase("Opinion"))
        {
            final OpinionViewHolder opinionViewHolder = (OpinionViewHolder)holder;
            OpinionViewHolder.getTitleView(opinionViewHolder).setText(event.getTitle());

            String fee = context.getResources().getString(R.string.rs);

            // The join button doubles as the fee label, e.g. "Entry : " + rs + "25".
            OpinionViewHolder.getGiveOpinionView(opinionViewHolder).setText("Entry : " + fee + event.getEntryFee());

            // Capacity and trade count arrive as strings and are parsed with
            // AppUtils.parseIntSafe; the raw capacity string is still shown as the total.
            int maxValue = AppUtils.parseIntSafe(event.getCapacity());
            int progressValue = AppUtils.parseIntSafe(event.getTrades());
            OpinionViewHolder.getTotalTeamView(opinionViewHolder).setText(event.getCapacity());
            // Remaining spots are capacity minus trades, e.g. 50 and 20 give 30.
            OpinionViewHolder.getLeftTeamView(opinionViewHolder).setText(maxValue - progressValue + "");
            // Integer percentage of spots filled, guarded against zero capacity. Example: capacity
            // 50 and trades 20 give 40; capacity 1000 and trades 3 give 0, which the next line
            // lifts to 1 so a contest with any entries never shows an empty bar.
            int percent = maxValue > 0 ? (progressValue * 100)/maxValue : 0;
            percent = (percent == 0 && progressValue > 0) ? percent + 1 : percent;
            OpinionViewHolder.getProgressBar(opinionViewHolder).setProgress(percent);
            OpinionViewHolder.getPricePoolView(opinionViewHolder).setText(AppUtils.formatRupeeAmount(context, event.getPricePool()));
            // Tapping the pool opens the prize breakdown sheet rather than joining.
            OpinionViewHolder.getPricePoolView(opinionViewHolder).setOnClickListener(v -> showTeamSheet(event, v));

            // Opinion taps pass the event without setting an option, so any optionValue an earlier
            // tap stored on this object stays in place.
            OpinionViewHolder.getGiveOpinionView(opinionViewHolder).setOnClickListener(v -> onOpinionClicked(event, v));
        }
        else if(contestType.equalsIgnoreCase("Poll"))
        {
            final PollViewHolder pollViewHolder = (PollViewHolder) holder;
            PollViewHolder.getTitleView(pollViewHolder).setText(event.getTitle());

            // A blank count or the literal text "null" reads as zero votes; anything else is shown
            // as given, e.g. "12" becomes "12 Votes".
            if (TextUtils.isEmpty(event.getTrades()) || event.getTrades().equalsIgnoreCase("null")) {
                PollViewHolder.getTradesView(pollViewHolder).setText("0 Vote");
            } else {
                PollViewHolder.getTradesView(pollViewHolder).setText(event.getTrades() + " Votes");
            }
            // Each of the four option rows is hidden when its text is empty and shown otherwise;
            // setting VISIBLE explicitly matters because a recycled holder may have hidden that
            // row for an earlier event.
            if(TextUtils.isEmpty(event.getOption1()))
            {
                PollViewHolder.getOption1View(pollViewHolder).setVisibility(View.GONE);
            }
            else
            {
                PollViewHolder.getOption1View(pollViewHolder).setVisibility(View.VISIBLE);
                PollViewHolder.getOption1View(pollViewHolder).setText(event.getOption1());
            }

            if(TextUtils.isEmpty(event.getOption2()))
            {
                PollViewHolder.getOption2View(pollViewHolder).setVisibility(View.GONE);
            }
            else
            {
                PollViewHolder.getOption2View(pollViewHolder).setVisibility(View.VISIBLE);
                PollViewHolder.getOption2View(pollViewHolder).setText(event.getOption2());
            }

            if(TextUtils.isEmpty(event.getOption3()))
            {
                PollViewHolder.getOption3View(pollViewHolder).setVisibility(View.GONE);
            }
            else
            {
                PollViewHolder.getOption3View(pollViewHolder).setVisibility(View.VISIBLE);
                PollViewHolder.getOption3View(pollViewHolder).setText(event.getOption3());
            }

            if(TextUtils.isEmpty(event.getOption4()))
            {
                PollViewHolder.getOption4View(pollViewHolder).setVisibility(View.GONE);
            }
            else
            {
                PollViewHolder.getOption4View(pollViewHolder).setVisibility(View.VISIBLE);
                PollViewHolder.getOption4View(pollViewHolder).setText(event.getOption4());
            }

            // Hidden option rows still get a listener, but a GONE view takes no taps.
            PollViewHolder.getOption1View(pollViewHolder).setOnClickListener(v -> onPollOneClicked(event, v));

            PollViewHolder.getOption2View(pollViewHolder).setOnClickListener(v -> onPollTwoClicked(event, v));

            PollViewHolder.getOption3View(pollViewHolder).setOnClickListener(v -> onPollThreeClicked(event, v));

            PollViewHolder.getOption4View(pollViewHolder).setOnClickListener(v -> onPollFourClicked(event, v));
        }
    }

    /**
     * Both trading buttons copy their option label and price into the event; the stored label
     * comes from getOption1 or getOption2 even when the button text shows team names.
     */
    private void onTradingOneClicked(EventModel event, View v) {
        event.setOptionValue(event.getOption1());
        event.setOptionEntryFee(event.getOption1Price());
        listener.onEventClick(event);
    }

    private void onTradingTwoClicked(EventModel event, View v)
    {
        event.setOptionValue(event.getOption2());
        event.setOptionEntryFee(event.getOption2Price());
        listener.onEventClick(event);
    }

    /**
     * Builds a PricePoolSheet from the event's pool and unit and shows it under the tag
     * "BottomSheetTeam"; the context must be a HomeActivity, whose fragment manager hosts the
     * sheet.
     */
    private void showTeamSheet(EventModel event, View v)
    {
        PricePoolSheet teamSheet = new PricePoolSheet(context, event.getPricePool(), event.getPoolUnit(), false);
        teamSheet.show(((HomeActivity)context).getSupportFragmentManager(),"BottomSheetTeam");
    }

    private void onOpinionClicked(EventModel event, View v)
    {
        listener.onEventClick(event);
    }

    /**
     * Poll choices store only the option text; unlike trading, no entry fee is set, so
     * optionEntryFee keeps any earlier value on this event.
     */
    private void onPollOneClicked(EventModel event, View v) {
        event.setOptionValue(event.getOption1());
        listener.onEventClick(event);
    }

    private void onPollTwoClicked(EventModel event, View v) {
        event.setOptionValue(event.getOption2());
        listener.onEventClick(event);
    }

    private void onPollThreeClicked(EventModel event, View v) {
        event.setOptionValue(event.getOption3());
        listener.onEventClick(event);
    }

    private void onPollFourClicked(EventModel event, View v)
    {
        event.setOptionValue(event.getOption4());
        listener.onEventClick(event);
    }

    /**
     * viewType is not consulted; any contestType other than Trading or Opinion, Poll included,
     * gets the poll layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(contestType.equalsIgnoreCase("Trading")) {
            return new TradingViewHolder(LayoutInflater.from(context).inflate(R.layout.trading_contest_item, parent, false));
        }
        else if(contestType.equalsIgnoreCase("Opinion")) {
            return new OpinionViewHolder(LayoutInflater.from(context).inflate(R.layout.opinion_contest_item, parent, false));
        }
        else {
            return new PollViewHolder(LayoutInflater.from(context).inflate(R.layout.poll_contest_item, parent, false));
        }
    }

    /**
     * Holds the trading card's views; static getters let the outer adapter read the private
     * fields.
     */
    class TradingViewHolder extends RecyclerView.ViewHolder
    {
        private TextView yesView;
        private TextView noView;
        private TextView titleView;
        private TextView tradesView;
        private LinearLayout mainLayout;
        private ImageView contestImage;

        public TradingViewHolder(View view)
        {
            super(view);
            yesView = (TextView)view.findViewById(R.id.txtYes);
            noView = (TextView)view.findViewById(R.id.txtNo);
            titleView = (TextView)view.findViewById(R.id.txtConTitle);
            tradesView = (TextView)view.findViewById(R.id.txtTrades);
            mainLayout = (LinearLayout)view.findViewById(R.id.layMain);
            contestImage = (ImageView)view.findViewById(R.id.imgConImage);
        }

        static ImageView getContestImage(TradingViewHolder holder) {return holder.contestImage;}
        static TextView getTitleView(TradingViewHolder holder) {return holder.titleView;}
        static TextView getNoView(TradingViewHolder holder) {return holder.noView;}
        static TextView getTradesView(TradingViewHolder holder) {return holder.tradesView;}
        static TextView getYesView(TradingViewHolder holder) {return holder.yesView;}

    }

    /**
     * Views for an opinion card: fee button, fill progress, remaining and total counts, and the
     * tappable price pool.
     */
    class OpinionViewHolder extends RecyclerView.ViewHolder
    {
        private TextView titleView;
        private TextView giveOpinionView;
        private ProgressBar progressBar;
        private TextView leftTeamView;
        private TextView totalTeamView;
        private TextView pricePoolView;
        private LinearLayout mainLayout;

        public OpinionViewHolder(View view)
        {
            super(view);
            titleView = (TextView)view.findViewById(R.id.txtConTitle);
            giveOpinionView = (TextView)view.findViewById(R.id.txtGiveOpinion);
            progressBar = (ProgressBar)view.findViewById(R.id.contest_progress);
            leftTeamView = (TextView)view.findViewById(R.id.contest_left_team);
            totalTeamView = (TextView)view.findViewById(R.id.contest_total_team);
            pricePoolView = (TextView)view.findViewById(R.id.contest_price_pool);
            mainLayout = (LinearLayout)view.findViewById(R.id.layMain);
        }

        static TextView getLeftTeamView(OpinionViewHolder holder) {return holder.leftTeamView;}
        static TextView getPricePoolView(OpinionViewHolder holder) {return holder.pricePoolView;}
        static ProgressBar getProgressBar(OpinionViewHolder holder) {return holder.progressBar;}
        static TextView getTotalTeamView(OpinionViewHolder holder) {return holder.totalTeamView;}
        static TextView getTitleView(OpinionViewHolder holder) {return holder.titleView;}
        static TextView getGiveOpinionView(OpinionViewHolder holder) {return holder.giveOpinionView;}
    }

    /**
     * Views for a poll card with up to four visible choices and a vote count.
     */
    class PollViewHolder extends RecyclerView.ViewHolder
    {
        private TextView titleView;
        private TextView option1View;
        private TextView option2View;
        private TextView option3View;
        private TextView option4View;
        private TextView option5View;
        private TextView tradesView;
        private LinearLayout mainLayout;

        public PollViewHolder(View view)
        {
            super(view);
            titleView = (TextView)view.findViewById(R.id.txtConTitle);
            option1View = (TextView)view.findViewById(R.id.txtOp1);
            option2View = (TextView)view.findViewById(R.id.txtOp2);
            option3View = (TextView)view.findViewById(R.id.txtOp3);
            option4View = (TextView)view.findViewById(R.id.txtOp4);
            option5View = (TextView)view.findViewById(R.id.txtOp5);
            tradesView = (TextView)view.findViewById(R.id.txtTrades);
            mainLayout = (LinearLayout)view.findViewById(R.id.layMain);
        }

        static TextView getTitleView(PollViewHolder holder) {return holder.titleView;}
        static TextView getOption1View(PollViewHolder holder) {return holder.option1View;}
        static TextView getOption2View(PollViewHolder holder) {return holder.option2View;}
        static TextView getOption3View(PollViewHolder holder) {return holder.option3View;}
        static TextView getOption4View(PollViewHolder holder) {return holder.option4View;}
        static TextView getTradesView(PollViewHolder holder) {return holder.tradesView;}
    }
}
