/*
 * Drives a mixed RecyclerView from one list of MatchModel rows, where each row's getViewType()
 * picks a holder. The holders are horizontal strips of banners, status users, nested matches or
 * events, a title, two kinds of footer, a banner pager, or by default a full match card.
 * onCreateViewHolder and onBindViewHolder must map types to holders the same way, because binding
 * casts the holder without checking. Match cards work out their start time, run a per-holder
 * countdown that is cancelled on detach and rebuilt on reattach, and on tap save the match to
 * SessionManager before calling MatchListener or opening ContestJoinFragment.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import app.session.SessionManager;
import app.trading.ContestJoinFragment;
import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.Logger;
import app.util.SpacingItemDecoration;

import com.github.florent37.viewtooltip.ViewTooltip;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.BannerModel;
import com.lannoza.model.EventModel;
import com.lannoza.model.MatchModel;
import com.lannoza.model.StatusUserListModel;
import com.lannoza.session.MyApp;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MatchAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int selectedPosition=0;
    private Context context;
    private List<MatchModel> matches;
    /**
     * The pattern "0" prints the day, hour, minute and second counts of the countdown as whole
     * numbers with no padding.
     */
    DecimalFormat timeFormat = AppUtils.createDecimalFormat("0");

    /**
     * Shared by every holder, but each bind writes it and reads it back before returning, so rows
     * never see each other's value.
     */
    long millisUntilStart;
    /**
     * Fetched once when the adapter is built; match cards use it to choose which date field to
     * parse and to store the tapped match.
     */
    SessionManager prefs;
    private boolean showContestInfo;
    private boolean quickMode;
    private MatchListener listener;
    /**
     * showContestInfo switches cards to team/contest counts instead of grand text, and quickMode
     * adds winnings, messages and a second click path; the match list is kept by reference.
     */
    public MatchAdapter2(Context context, List<MatchModel> matches, boolean showContestInfo,boolean quickMode, MatchListener listener){
        this.context=context;
        this.showContestInfo=showContestInfo;
        this.quickMode=quickMode;
        this.matches=matches;
        this.listener=listener;
        this.prefs= MyApp.getPrefs();
    }
    /**
     * Moves the date back one day and asks DateUtils.isToday. For example, tomorrow at 10:00 minus
     * 24 hours is today at 10:00, so it returns true, while today at 10:00 becomes yesterday and
     * returns false.
     */
    public boolean isTomorrow(Date date){
        long oneDay= 24 * 60 * 60 * 1000;
        return DateUtils.isToday(date.getTime() - oneDay);
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The view type comes straight from the model, so whoever builds the list decides each
        // row's layout.
        return matches.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MatchModel model = matches.get(position);

        // Each branch casts to the holder class that onCreateViewHolder made for the same type.
        // Types 5 and 8 are footers with nothing to bind, and any type not listed falls through to
        // a full match card.
        if (getItemViewType(position) == 1) {
            ((MatchListHolder) holder).bindStatusUsers(model);
        } else if (getItemViewType(position) == 9) {
            ((BannerPagerHolder) holder).bind(model);
        }else if (getItemViewType(position) == 2) {
            ((MatchListHolder) holder).bindBanners(model);
        }else if (getItemViewType(position) == 3) {
            ((TitleHolder) holder).titleView.setText(model.getTitle());
        } else if (getItemViewType(position) == 4) {
            ((NestedMatchHolder) holder).bindNestedMatches(model);
        } else if (getItemViewType(position) == 5) {
            FooterHolder footerHolder = (FooterHolder) holder;
        } else if (getItemViewType(position) == 6) {
            ((EventHolder) holder).bindEvents(model);
        }else if (getItemViewType(position) == 8) {
        } else {
            ((MatchViewHolder) holder).bind(model);
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1, 2, 4 and 6 all inflate recyclerview_match_item, a titled horizontal list, and
        // differ only in holder and binding. Types 5 and 8 both use FooterHolder with different
        // layouts, and any other value gets row_match, which matches the default branch in
        // onBindViewHolder.
        if (viewType == 1) {
            return new MatchListHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_match_item, parent, false));
        }else if (viewType == 2) {
            return new MatchListHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_match_item, parent, false));
        }else if (viewType == 3) {
            return new TitleHolder(LayoutInflater.from(context).inflate(R.layout.match_title_item, parent, false));
        } else if (viewType == 4) {
            return new NestedMatchHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_match_item, parent, false));
        } else if (viewType == 5) {
            return new FooterHolder(LayoutInflater.from(context).inflate(R.layout.no_match_found, parent, false));
        } else if (viewType == 6) {
            return new EventHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_match_item, parent, false));
        } else if (viewType == 8) {
            return new FooterHolder(LayoutInflater.from(context).inflate(R.layout.common_footer, parent, false));
        } else if (viewType == 9) {
            return new BannerPagerHolder(LayoutInflater.from(context).inflate(R.layout.banner_pager_item, parent, false));
        }
        else {
            return new MatchViewHolder(LayoutInflater.from(context).inflate(R.layout.row_match, parent, false));
        }
    }
    // Banner Pager Holder
    protected class BannerPagerHolder extends RecyclerView.ViewHolder {
        /**
         * Looks up the home_offer pager when the holder is created.
         */
        private ViewPager2 offerPager;

        public BannerPagerHolder(View itemView) {
            super(itemView);
            offerPager = itemView.findViewById(R.id.home_offer);
        }

        public void bind(MatchModel model) {
        }
    }
    /**
     * Used for both type 1 (status users) and type 2 (banners). Each bind replaces the inner
     * list's layout manager and adapter, so a recycled holder can switch between the two kinds.
     */
    protected class MatchListHolder  extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public MatchListHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerOthers);
        }

        private void onBannerClicked(BannerModel item) {
            listener.onBannerClicked(item);
        }
        /**
         * A new BannerAdapter is made for each bind from model.getBanners(), and its taps are
         * routed to the outer MatchListener.
         */
        public void bindBanners(MatchModel model) {
            BannerAdapter moduleAdapter = new BannerAdapter(context, model.getBanners(), this::onBannerClicked);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(moduleAdapter);
        }
        private void onStatusUsersClicked(ArrayList<StatusUserListModel> modelList,int position) {
            listener.onStatusUsersClicked(modelList,position);
        }
        /**
         * Builds a StatusUserAdapter over model.getStatusUsers(). A tap passes the whole status
         * user list plus the tapped position up to the listener.
         */
        public void bindStatusUsers(MatchModel model) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            StatusUserAdapter moduleAdapter = new StatusUserAdapter(model.getStatusUsers(), context, this::onStatusUsersClicked);
            recyclerView.setAdapter(moduleAdapter);
        }
    }
    protected class TitleHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtLbl);
        }
    }

    /**
     * Shows a titled horizontal strip of matches from model.getMatchList(); taps on inner matches
     * go to listener.onMatchClicked.
     */
    protected class NestedMatchHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView titleView;

        public NestedMatchHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerOthers);
            titleView = itemView.findViewById(R.id.txtLbl);
            titleView.setVisibility(View.VISIBLE);
            // The snap helper is attached once in the constructor rather than on each bind. A
            // RecyclerView accepts only one fling listener, and attaching a second snap helper
            // throws IllegalStateException.
            LinearSnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
        }

        private void onMatchClicked(MatchModel item) {
            listener.onMatchClicked(item);
        }

        public void bindNestedMatches(MatchModel model) {
            // A null or empty title hides the label entirely (GONE), so the strip moves up into
            // its space.
            if(TextUtils.isEmpty(model.getTitle())){
                titleView.setVisibility(View.GONE);
            }else{
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(model.getTitle());
            }
            // A new horizontal layout manager and NestedMatchAdapter are set on every bind, so
            // recycled holders don't keep the previous row's matches.
            LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(manager);
            NestedMatchAdapter nestedAdapter = new NestedMatchAdapter(context, model.getMatchList(), this::onMatchClicked);
            recyclerView.setAdapter(nestedAdapter);

        }
    }

    protected class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows a titled horizontal strip of EventModel items through ContestAdapter, snapping one
     * page at a time; taps go to listener.onEventClicked.
     */
    protected class EventHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView titleView;


        public EventHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerOthers);
            titleView = itemView.findViewById(R.id.txtLbl);
            titleView.setVisibility(View.VISIBLE);
            // Added in the constructor because decorations stack: adding one on every bind would
            // widen the spacing each time the holder is recycled.
            recyclerView.addItemDecoration(new SpacingItemDecoration());
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
        }

        private void onEventClicked(EventModel item) {
            listener.onEventClicked(item);
        }

        public void bindEvents(MatchModel model) {
            if(TextUtils.isEmpty(model.getTitle())){
                titleView.setVisibility(View.GONE);
            }else{
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(model.getTitle());
            }
            // Passes model.getEventList() with the label "Trading" and a callback that forwards
            // each tapped event to the listener.
            ContestAdapter adapter = new ContestAdapter(context, model.getEventList(),  "Trading", this::onEventClicked);
            LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * The full match card. It shows the teams, the start label, a live countdown or the status
     * text, and counts or winnings, then handles taps according to status, whether contests are
     * open and whether the match has started.
     */
    protected class MatchViewHolder extends RecyclerView.ViewHolder {
        public MatchViewHolder(View itemView) {
            super(itemView);
            matchTitle = itemView.findViewById(R.id.match_title);
            matchTime = itemView.findViewById(R.id.match_time);
            team1Name = itemView.findViewById(R.id.team1_name);
            team2Name = itemView.findViewById(R.id.team2_name);
            team1ShortName = itemView.findViewById(R.id.team1_sname);
            description = itemView.findViewById(R.id.txtDesc);
            team2ShortName = itemView.findViewById(R.id.team2_sname);
            team1Image = itemView.findViewById(R.id.team1_img);
            team2Image = itemView.findViewById(R.id.team2_img);
            contestCount = itemView.findViewById(R.id.txtCnt);
            singlesIcon = itemView.findViewById(R.id.imgSingles);
            matchMsg = itemView.findViewById(R.id.match_msg);
            winning = itemView.findViewById(R.id.winning);
            startTime = itemView.findViewById(R.id.txtMatchStartTime);
            mainCard = itemView.findViewById(R.id.main_card);
            lineup = itemView.findViewById(R.id.match_lineup);
            matchMessage = itemView.findViewById(R.id.match_message);
            detailsIcon = itemView.findViewById(R.id.match_details);
            rowLayout = itemView.findViewById(R.id.match_row);
            grandLabel = itemView.findViewById(R.id.lblGrand);
            grandText = itemView.findViewById(R.id.txtGrandText);
            // A TextView set to marquee ellipsizing scrolls only while selected, so selecting it
            // here keeps long grand text moving.
            grandText.setSelected(true);
            firstWinner = itemView.findViewById(R.id.first_winner);
            // The countdown belongs to the holder and not to the model, so it has to follow the
            // view's window state.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Rebinding after a detach starts a new timer from the current time, so the
                    // remaining time is correct rather than frozen at the moment of detach.
                    if (timerStopped && boundModel != null) {
                        bind(boundModel);
                    }
                }
                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Cancelling on detach stops an off-screen timer from ticking, and the flag
                    // tells the next attach to restart it.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                        timerStopped = true;
                    }
                }
            });
        }

        TextView matchTitle, matchTime,team1Name, team2Name, team1ShortName, description,
                team2ShortName, contestCount, matchMsg, winning,
                startTime, lineup,matchMessage, grandLabel, grandText, firstWinner;
        CardView mainCard;
        RelativeLayout rowLayout;
        ImageView team1Image, team2Image, singlesIcon;
        CountDownTimer countDownTimer;
        /**
         * The last model passed to bind, kept so the attach listener can rebuild the countdown.
         */
        MatchModel boundModel;
        boolean timerStopped;
        ImageView detailsIcon;
        /**
         * Worked out on each bind from the match message; only quick mode reads it.
         */
        boolean hasMessage=false;
        /**
         * Resets timerStopped first, because this is also called from the attach listener to
         * resume a stopped countdown.
         */
        public void bind(MatchModel model) {
            boundModel = model;
            timerStopped = false;
            // A contestOpen value of 0 (as parsed by AppUtils.parseIntSafe) dims the card with the
            // disable_match foreground. The click handlers below check contestOpen again and show
            // a snackbar instead of navigating.
            if (AppUtils.parseIntSafe(model.getContestOpen()) == 0) {
                mainCard.setClickable(false);
                mainCard.setForeground(context.getResources().getDrawable(R.drawable.disable_match));
            } else {
                mainCard.setClickable(true);
                mainCard.setForeground(context.getResources().getDrawable(R.drawable.transparent_view));
            }
            // If either team's lineup flag is "Yes", ignoring case, the label shows "Lineups Out";
            // otherwise it stays INVISIBLE, so it keeps its space in the layout.
            if ("Yes".equalsIgnoreCase(model.getTeam1Lineup()) || "Yes".equalsIgnoreCase(model.getTeam2Lineup())) {
                lineup.setText("Lineups Out");
                lineup.setVisibility(View.VISIBLE);
            }
            else {
                lineup.setVisibility(View.INVISIBLE);
                lineup.setText("Lineups Excepted");
            }
            Date startDate = null;
            // format1 parses the stored timestamp, format2 gives the clock time shown for matches
            // starting today, and format3 gives the day and month shown for other dates.
            DateFormat format1 = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat format2 = MyApp.newDateFormat("hh:mm a");
            DateFormat format3 = MyApp.newDateFormat("dd MMM");
            try{
                // The "match_type" preference chooses whether getMatchDate or getStartDate
                // supplies the start time; both branches then do the same thing.
                if(prefs.getBoolean("match_type")){
                    Date date=format1.parse(model.getMatchDate());
                    startDate = date;
                    String indiaTime = format2.format(date);
                    // Tomorrow shows "Tomorrow", today shows the clock time (for example "07:30
                    // PM"), and any other day, including past days, shows the day and month.
                    if (isTomorrow(date)) {
                        startTime.setVisibility(View.VISIBLE);
                        startTime.setText("Tomorrow");
                    }else{
                        if (DateUtils.isToday(date.getTime())) {
                            startTime.setVisibility(View.VISIBLE);
                            startTime.setText(indiaTime);
                        }
                        else {
                            startTime.setVisibility(View.VISIBLE);
                            startTime.setText(format3.format(date));
                        }
                    }
                    // Milliseconds from the time MyApp.getIndiaDate() returns until the start;
                    // this is negative for a match that has already started.
                    millisUntilStart = date.getTime() - MyApp.getIndiaDate().getTime();
                }else{
                    Date date=format1.parse(model.getStartDate());
                    startDate = date;
                    String indiaTime = format2.format(date);
                    if (isTomorrow(date)) {
                        startTime.setVisibility(View.VISIBLE);
                        startTime.setText("Tomorrow");
                    }else{
                        if (DateUtils.isToday(date.getTime())) {
                            startTime.setVisibility(View.VISIBLE);
                            startTime.setText(indiaTime);
                        }
                        else {
                            startTime.setVisibility(View.VISIBLE);
                            startTime.setText(format3.format(date));
                        }
                    }
                    millisUntilStart = date.getTime() - MyApp.getIndiaDate().getTime();
                }

            } catch (ParseException e) {
                // If the date can't be parsed, the start is treated as now with no time remaining.
                // A Pending match's countdown then finishes at once and shows "Playing", and a
                // later tap usually finds the start in the past.
                startDate = MyApp.getIndiaDate();
                millisUntilStart = 0;
                Logger.debug("MatchAdapter", "onBindViewHolder: " + e.toString());
                e.printStackTrace();
            }

            //Match countdown timer
            if (countDownTimer != null) {
                // Holders are recycled, so the timer from a previously bound match must be stopped
                // before the new one starts, or it would keep writing into this row.
                countDownTimer.cancel();
            }
            // Only an exact, case-sensitive "Pending" gets a countdown; every other status is
            // shown as text.
            if (model.getStatus().equals("Pending")) {
                // Ticks once a second. If millisUntilStart is zero or negative, CountDownTimer
                // goes straight to onFinish.
                countDownTimer = new CountDownTimer(millisUntilStart, 1000) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long millis=millisUntilFinished;
                        // The remaining time is split by days, hours and minutes. For example,
                        // 3,723,000 ms gives 0 days, 1 hour, 2 minutes and 3 seconds.
                        long days =  (millis / 86400000L);
                        millis = millis % 86400000L;
                        long hours =  (millis / 3600000L);
                        millis = millis % 3600000L;
                        long mins =  (millis / 60000L);
                        millis = millis % 60000L;
                        long secs =  (millis / 1000);

                        String time;
                        // Only the two largest units are shown: 90,061,000 ms shows "1d 1h ",
                        // 3,723,000 ms shows "1h 2m", and 65,000 ms shows "1m 5s".
                        if (days > 0) {
                            time = timeFormat.format(days) + "d " + timeFormat.format(hours) + "h ";
                        } else {
                            if (hours > 0) {
                                time = timeFormat.format(hours) + "h " + timeFormat.format(mins) + "m";
                            } else {
                                time = timeFormat.format(mins) + "m " + timeFormat.format(secs) + "s";
                            }
                        }
                        matchTime.setText(time);
                    }
                    @Override
                    public void onFinish() {
                        // When the countdown reaches zero, the lineup label is hidden and the
                        // match is shown as "Playing".
                        lineup.setVisibility(View.INVISIBLE);
                        matchTime.setText("Playing");
                    }
                }.start();
            }
            else{
                // Non-pending matches hide the lineup label and show their status as the time
                // text.
                lineup.setVisibility(View.INVISIBLE);
                matchTime.setText(model.getStatus());
            }
            // Short names longer than 10 characters are shown at 12sp so they fit.
            if (model.getTeam1ShortName().length() > 10) {
                team1ShortName.setTextSize(12F);
            }
            if (model.getTeam2ShortName().length() > 10) {
                team2ShortName.setTextSize(12F);
            }
            team1ShortName.setText(model.getTeam1ShortName());
            team2ShortName.setText(model.getTeam2ShortName());
            team1Name.setText(model.getTeam1Name());
            team2Name.setText(model.getTeam2Name());
            matchTitle.setText(model.getTitle());
            // Team images are loaded from MyApp.imageBase plus MyApp.documentsPath, with
            // team_loading as the placeholder.
            AppUtils.loadImage(context, team1Image, MyApp.imageBase + MyApp.documentsPath, model.getTeam1Image(), R.drawable.team_loading);
            AppUtils.loadImage(context, team2Image, MyApp.imageBase + MyApp.documentsPath, model.getTeam2Image(), R.drawable.team_loading);

            if (showContestInfo) {
                // When contest info is shown, grand text is hidden; grandText is made INVISIBLE
                // rather than GONE, so its space stays in the layout.
                grandLabel.setVisibility(View.GONE);
                grandText.setVisibility(View.INVISIBLE);
                // The null check comes first because the branches below call equalsIgnoreCase on
                // both counts.
                if (model.getContestCount() == null || model.getTeamCount() == null)  {
                    contestCount.setVisibility(View.GONE);
                }
                else {
                    // The counts are compared as strings. Team "3" and contest "2" give "3 Team |
                    // 2 Contest"; one of them being "0" leaves out that part; both "0" hides the
                    // view.
                    if (!model.getContestCount().equalsIgnoreCase("0") && !model.getTeamCount().equalsIgnoreCase("0")) {
                        contestCount.setVisibility(View.VISIBLE);
                        contestCount.setText(Html.fromHtml("<b>" + model.getTeamCount() + "</b> Team | <b>" + model.getContestCount() + "</b> Contest"));
                    }
                    else if (!model.getContestCount().equalsIgnoreCase("0") && model.getTeamCount().equalsIgnoreCase("0")) {
                        contestCount.setVisibility(View.VISIBLE);
                        contestCount.setText(Html.fromHtml("<b>" + model.getContestCount() + "</b> Contest"));
                    }
                    else if (model.getContestCount().equalsIgnoreCase("0") && !model.getTeamCount().equalsIgnoreCase("0")) {
                        contestCount.setVisibility(View.VISIBLE);
                        contestCount.setText(Html.fromHtml("<b>" + model.getTeamCount() + "</b> Team"));
                    }
                    else {
                        contestCount.setVisibility(View.GONE);
                    }
                }
            }
            else {
                // Without contest info, the counts are hidden, and the grand label and text appear
                // only when getGrandText is non-empty.
                contestCount.setVisibility(View.GONE);
                if(TextUtils.isEmpty(model.getGrandText())){ // null or empty
                    grandLabel.setVisibility(View.GONE);
                    grandText.setVisibility(View.INVISIBLE);
                }else{
                    grandLabel.setVisibility(View.VISIBLE);
                    grandText.setVisibility(View.VISIBLE);
                    grandText.setText(model.getGrandText());
                }
            }
            // The match message must be non-null here; an empty string counts as no message.
            if(model.getMatchMessage().equalsIgnoreCase("")){
                hasMessage=false;
            }else{
                hasMessage=true;
            }
            // Quick mode runs after the block above and overrides its visibility choices: grand
            // text and the details icon are hidden, and the counts are worked out again with the
            // same rules.
            if (quickMode) {
                grandLabel.setVisibility(View.GONE);
                grandText.setVisibility(View.INVISIBLE);
                detailsIcon.setVisibility(View.GONE);

                if (model.getContestCount() == null || model.getTeamCount() == null)  {
                    contestCount.setVisibility(View.GONE);

                }
                else {
                    if (!model.getContestCount().equalsIgnoreCase("0") && !model.getTeamCount().equalsIgnoreCase("0")) {
                        contestCount.setVisibility(View.VISIBLE);
                        contestCount.setText(Html.fromHtml("<b>" + model.getTeamCount() + "</b> Team | <b>" + model.getContestCount() + "</b> Contest"));
                    }
                    else if (!model.getContestCount().equalsIgnoreCase("0") && model.getTeamCount().equalsIgnoreCase("0")) {

                        contestCount.setVisibility(View.VISIBLE);
                        contestCount.setText(Html.fromHtml("<b>" + model.getContestCount() + "</b> Contest"));
                    }
                    else if (model.getContestCount().equalsIgnoreCase("0") && !model.getTeamCount().equalsIgnoreCase("0")) {
                        contestCount.setVisibility(View.VISIBLE);
                        contestCount.setText(Html.fromHtml("<b>" + model.getTeamCount() + "</b> Team"));
                    }
                    else {
                        contestCount.setVisibility(View.GONE);
                    }
                }

                // While a match is "playing" or "in review", a non-zero winning amount is shown as
                // approximate; once it is "completed", the amount is shown as won. Any other
                // status, or an amount that parses to 0, hides the line.
                if(model.getStatus().equalsIgnoreCase("playing") || model.getStatus().equalsIgnoreCase("in review")) {
                    if (AppUtils.parseFloatSafe(model.getWinningAmount()) == 0) {
                        winning.setVisibility(View.GONE);
                    } else {
                        winning.setVisibility(View.VISIBLE);
                        winning.setText("Approx Winning - " + model.getWinningAmount());
                        winning.setTextColor(context.getResources().getColor(R.color.green));
                    }
                }
                else if(model.getStatus().equalsIgnoreCase("completed")){
                    if (AppUtils.parseFloatSafe(model.getWinningAmount()) == 0) {
                        winning.setVisibility(View.GONE);

                    } else {
                        winning.setVisibility(View.VISIBLE);
                        winning.setText("You Won - " + model.getWinningAmount());
                        winning.setTextColor(context.getResources().getColor(R.color.green));
                    }
                }else{
                    winning.setVisibility(View.GONE);
                }

                // Selecting the message lets it scroll as a marquee; INVISIBLE keeps its space
                // when there is no message.
                if(hasMessage){
                    matchMsg.setSelected(true);
                    matchMsg.setVisibility(View.VISIBLE);
                    matchMsg.setText(model.getMatchMessage());
                }else{
                    matchMsg.setVisibility(View.INVISIBLE);
                }
                // Copied into a variable the click listener can capture; it holds the parsed
                // start, or the time of binding if parsing failed.
                Date matchStartDate = startDate;
                mainCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps are ignored when MyApp.isNewSecond() returns false, which keeps one
                        // tap from running the handler more than once.
                        if (!MyApp.isNewSecond()) {
                            return;
                        }
                        // For a Pending match in quick mode, the tap is blocked if contests aren't
                        // open yet or the start time has passed. Otherwise the match is marked
                        // with display type "1", saved with its key, quick mode is cleared in
                        // prefs, and only then is the listener told.
                        if (model.getStatus().equalsIgnoreCase("Pending")) {
                            if (AppUtils.parseIntSafe(model.getContestOpen()) == 0) {
                                AppUtils.showWarningSnackbar(context,"Contest for this match will open soon. Stay tuned!");
                            }else{
                                if (matchStartDate.before(MyApp.getIndiaDate())) {
                                    AppUtils.showWarningSnackbar(context,"The match has already started");
                                } else {
                                    //set value model to pref for retrieve to obj
                                    model.setConDisplayType("1");
                                    prefs.saveMatch(model);
                                    prefs.saveMatchKey(model.getMatchKey());
                                    prefs.putBoolean("is_quick_mode", false);
                                    listener.onMatchClicked(model);
                                }
                            }
                        } else {
                            //set value model to pref for retrieve to obj
                            model.setConDisplayType("1");
                            prefs.saveMatch(model);
                            prefs.saveMatchKey(model.getMatchKey());
                            // Other statuses open ContestJoinFragment straight into
                            // fragment_container. This cast requires the adapter's context to be a
                            // HomeActivity that is also a FragmentActivity, or the tap throws
                            // ClassCastException.
                            FragmentNavigator navigator = new FragmentNavigator();
                            navigator.addFragment((FragmentActivity) context, R.id.fragment_container,
                                    new ContestJoinFragment(), ((HomeActivity) context).getTabTag(15), FragmentNavigator.TransitionType.CUSTOM);

                        }
                    }
                });
            } else {
                // Outside quick mode, the message view is removed from the layout altogether.
                matchMsg.setVisibility(View.GONE);
                Date matchStartDate = startDate;
                mainCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!MyApp.isNewSecond()) {
                            return;
                        }

                        // The non-quick path has no status check: every tap goes through the
                        // contests-open and not-yet-started checks, and only then saves the match
                        // and calls the listener.
                        if (AppUtils.parseIntSafe(model.getContestOpen()) == 0) {
                            AppUtils.showWarningSnackbar(context,"Contest for this match will open soon. Stay tuned!");
                        } else {
                            if (matchStartDate.before(MyApp.getIndiaDate())) {
                                AppUtils.showWarningSnackbar(context,"The match has already started");
                            } else {
                                //set value model to pref for retrieve to obj
                                model.setConDisplayType("1");
                                prefs.saveMatch(model);
                                prefs.saveMatchKey(model.getMatchKey());
                                prefs.putBoolean("is_quick_mode", false);
                                listener.onMatchClicked(model);
                            }
                        }
                    }
                });
            }
            // Hidden for every row whatever the mode; its tooltip listener is still attached
            // below.
            detailsIcon.setVisibility(View.GONE);
            detailsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tooltip appears only for a non-empty details text, to the left of the
                    // icon, and hides itself after 2000 ms. The cast requires the context to be an
                    // Activity.
                    if(!model.getDetailsText().equalsIgnoreCase("")){//if not empty
                        ViewTooltip
                                .on((Activity) context, detailsIcon)
                                .autoHide(true,2000L)
                                .align(ViewTooltip.ALIGN.CENTER)
                                .position(ViewTooltip.Position.LEFT)
                                .text(model.getDetailsText())
                                .textColor(Color.WHITE)
                                .color(context.getResources().getColor(R.color.colorPrimary))
                                .show();
                    }
                }
            });
            singlesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same details-text check as the details icon, but always shows the
                    // fixed "Singles Contest Available" text.
                    if(!model.getDetailsText().equalsIgnoreCase("")){//if not empty
                        ViewTooltip
                                .on((Activity) context, singlesIcon)
                                .autoHide(true,2000L)
                                .align(ViewTooltip.ALIGN.CENTER)
                                .position(ViewTooltip.Position.LEFT)
                                .text("Singles Contest Available")
                                .textColor(Color.WHITE)
                                .color(context.getResources().getColor(R.color.colorPrimary))
                                .show();
                    }
                }
            });

        }
    }

    /**
     * The only way user actions leave this adapter; nested strips forward their inner taps through
     * these callbacks too.
     */
    public  interface MatchListener {
        void onMatchClicked(MatchModel item);
        void onEventClicked(EventModel item);
        void onBannerClicked(BannerModel item);
        void onStatusUsersClicked(ArrayList<StatusUserListModel> modelList,int position);
    }
}
