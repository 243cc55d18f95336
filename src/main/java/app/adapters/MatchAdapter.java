/*
 * Binds a list of MatchModel entries into RecyclerView cards that show the teams, the start time,
 * a live countdown, and contest or winning details. onBindViewHolder does all of the work. It
 * parses the start time, fills in text and images, starts a per-holder CountDownTimer for pending
 * matches, and attaches a click handler that saves the chosen match to the SessionManager prefs
 * before swapping in a contest fragment. Two flags given at construction, showTeamInfo and
 * quickMode, decide which card blocks are visible and which click path runs. The context is cast
 * to FragmentActivity, HomeActivity and Activity on click and tooltip, so it must be a
 * HomeActivity.
 */
package app.adapters;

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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.viewtooltip.ViewTooltip;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.MatchModel;
import com.lannoza.session.MyApp;

import app.session.SessionManager;
import app.trading.ContestJoinFragment;
import app.trading.ContestHostFragment;
import app.trading.MatchHostFragment;
import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.Logger;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.MatchViewHolder> {
    /**
     * Backing list, read by position in onBindViewHolder and replaced as a whole by updateList.
     */
    private List<MatchModel> matches;
    private Context context;
    /**
     * When true, the card shows team and contest counts in place of the grand text block.
     */
    private boolean showTeamInfo;
    /**
     * Milliseconds from now until the match start. Each bind writes it and then reads it straight
     * away to size that bind's countdown, so it is shared across binds and holds only the latest
     * value.
     */
    long t;
    /**
     * Host fragment. If it is a MatchHostFragment, its onMatchOpened is called before any
     * navigation.
     */
    private Fragment fragment;
    /**
     * When true, counts, winnings and the scrolling match message are shown. Non-pending matches
     * then open ContestJoinFragment without the contest-open and start-time checks.
     */
    private boolean quickMode;
    SessionManager prefs;

    /**
     * Formats the whole counts of days, hours, minutes and seconds in the countdown text with the
     * pattern "0".
     */
    DecimalFormat numberFormat = AppUtils.createDecimalFormat("0");


    public MatchAdapter(Context context, List<MatchModel> matches, boolean showTeamInfo, boolean quickMode, Fragment fragment) {
        this.context = context;
        this.showTeamInfo = showTeamInfo;
        this.quickMode = quickMode;
        this.matches = matches;
        this.fragment = fragment;
        this.prefs = MyApp.getPrefs();

    }

    /**
     * Moves the date back by one day and asks DateUtils.isToday, so any time within tomorrow's
     * calendar day gives true. For example, a start at 10:00 tomorrow minus 86,400,000 ms lands at
     * 10:00 today. That product fits in an int.
     */
    public boolean isTomorrow(Date d) {
        return DateUtils.isToday(d.getTime() - 1000 * 60 * 60 * 24);
    }

    @Override
    public void onBindViewHolder(final MatchViewHolder holder, int position) {

        // Reads the model at the holder's current adapter position rather than the passed
        // position.
        final MatchModel e = matches.get(holder.getAdapterPosition());

        // A contestOpen value that parses to 0 greys the card with the disable_match foreground.
        // Any other value sets the transparent foreground, which has to be reset on every bind
        // because holders are reused.
        if (AppUtils.parseIntSafe(e.getContestOpen()) == 0) {
            holder.mainCard.setClickable(false);
            holder.mainCard.setForeground(context.getResources().getDrawable(R.drawable.disable_match));
        } else {
            holder.mainCard.setClickable(true);
            holder.mainCard.setForeground(context.getResources().getDrawable(R.drawable.transparent_view));
        }

        // If either team reports "Yes" in any case, the lineup badge appears. Otherwise the badge
        // is INVISIBLE, so it still keeps its layout space.
        if ("Yes".equalsIgnoreCase(e.getTeam1Lineup()) || "Yes".equalsIgnoreCase(e.getTeam2Lineup())) {
            holder.lineupStatus.setText("Lineups Out");
            holder.lineupStatus.setVisibility(View.VISIBLE);
        } else {
            holder.lineupStatus.setVisibility(View.INVISIBLE);
            holder.lineupStatus.setText("Lineups Excepted");
        }


        // Creates fresh formatters on each bind: one parser for the stored start time, one for the
        // time of day with an AM/PM marker, and one for the day-and-month label.
        DateFormat targetFormat = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat formatter = MyApp.newDateFormat("hh:mm a");
        DateFormat dateFormatter = MyApp.newDateFormat("dd MMM");

        Date startDate = null;

        try {

            // the stored match type decides which start time applies
            if (prefs.getBoolean("match_type")) {
                startDate = targetFormat.parse(e.getMatchDate());
            } else {
                startDate = targetFormat.parse(e.getStartDate());
            }

            String formattedTime = formatter.format(startDate);

            // Tomorrow is tested before today. A start tomorrow shows the word "Tomorrow", a start
            // today shows its time of day, and any other day shows day and month.
            if (isTomorrow(startDate)) {
                holder.startTime.setVisibility(View.VISIBLE);
                holder.startTime.setText("Tomorrow");

            } else if (DateUtils.isToday(startDate.getTime())) {
                holder.startTime.setVisibility(View.VISIBLE);
                holder.startTime.setText(formattedTime);
            } else {
                holder.startTime.setVisibility(View.VISIBLE);
                String date = dateFormatter.format(startDate);

                holder.startTime.setText(date);
            }

            // Reads the current time from MyApp.getIndiaDate, the same clock the click handlers
            // use to decide whether the match has started.
            Date currentTime = MyApp.getIndiaDate();

            // For example, a start 90 minutes ahead gives t = 5,400,000. Once the start has passed
            // t is negative, and CountDownTimer.start with a non-positive duration calls onFinish
            // at once, so the card reads "Playing".
            t = startDate.getTime() - currentTime.getTime();

        } catch (ParseException ex) {
            Logger.debug("MatchAdapter", "onBindViewHolder: " + ex.toString());
            ex.printStackTrace();
        }

        // Final copy of the start date so the click listeners can capture it. It stays null when
        // parsing failed.
        final Date matchStartDate = startDate;

        // A recycled holder may still be running a timer from an earlier match. Cancelling it
        // stops two timers from writing into the same matchTime view.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }

        // Compares "Pending" exactly and case-sensitively, while the click handlers ignore case.
        // The timer ticks every 1000 ms.
        if (e.getStatus().equals("Pending")) {
            holder.countDownTimer = new CountDownTimer(t, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits the remaining milliseconds by repeated modulo. Example: 90,061,000 ms
                    // gives 1 day (86,400,000 ms). The remainder 3,661,000 gives 1 hour, then
                    // 61,000 gives 1 minute and 1,000 gives 1 second.
                    long days = millisUntilFinished / (1000 * 60 * 60 * 24);
                    long hours = (millisUntilFinished % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                    long minutes = ((millisUntilFinished % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);

                    long secs = (((millisUntilFinished % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

                    // Only the two largest units are shown. The example above prints "1d 1h ",
                    // 3,661,000 ms prints "1h 1m", and 61,000 ms prints "1m 1s".
                    if (days > 0) {
                        holder.matchTime.setText("" + numberFormat.format(days) + "d " + numberFormat.format(hours) + "h ");
                    } else if (hours > 0) {
                        holder.matchTime.setText("" + numberFormat.format(hours) + "h " + numberFormat.format(minutes) + "m");
                    } else {
                        holder.matchTime.setText("" + numberFormat.format(minutes) + "m " + numberFormat.format(secs) + "s");
                    }

                }

                @Override
                public void onFinish() {
                    // When the countdown reaches zero, the lineup badge is hidden and the row
                    // switches to "Playing".
                    holder.lineupStatus.setVisibility(View.INVISIBLE);
                    holder.matchTime.setText("Playing");
                }
            }.start();
        } else {
            // Any status other than "Pending" is shown as-is with no timer, and the lineup badge
            // is hidden.
            holder.lineupStatus.setVisibility(View.INVISIBLE);
            holder.matchTime.setText(e.getStatus());
        }
        // Short names longer than ten characters drop to text size 12, which this overload reads
        // as scaled pixels.
        if (e.getTeam1ShortName().length() > 10) {
            holder.team1ShortName.setTextSize(12);
        }
        if (e.getTeam2ShortName().length() > 10) {
            holder.team2ShortName.setTextSize(12);
        }

        holder.team1ShortName.setText(e.getTeam1ShortName());
        holder.team2ShortName.setText(e.getTeam2ShortName());
        holder.team1Name.setText(e.getTeam1Name());
        holder.team2Name.setText(e.getTeam2Name());
        holder.matchTitle.setText(e.getTitle());


        // Team logos load from MyApp.imageBase plus documentsPath, with team_loading as the
        // placeholder.
        AppUtils.loadImage(context, holder.team1Image, MyApp.imageBase + MyApp.documentsPath, e.getTeam1Image(), R.drawable.team_loading);
        AppUtils.loadImage(context, holder.team2Image, MyApp.imageBase + MyApp.documentsPath, e.getTeam2Image(), R.drawable.team_loading);

        if (showTeamInfo) {

            holder.grandLabel.setVisibility(View.GONE);
            holder.grandText.setVisibility(View.INVISIBLE);

            // Null counts hide the line. Otherwise both counts are compared as strings to "0".
            // Team 3 and contest 2 gives bold "3 Team | 2 Contest" via Html.fromHtml. Only
            // contests or only teams shows just that part, and both "0" hides the line.
            if (e.getContestCount() == null || e.getTeamCount() == null) {
                holder.contestCount.setVisibility(View.GONE);
            } else if (!e.getContestCount().equalsIgnoreCase("0") && !e.getTeamCount().equalsIgnoreCase("0")) {
                holder.contestCount.setVisibility(View.VISIBLE);
                String value = "<b>" + e.getTeamCount() + "</b> Team | <b>" + e.getContestCount() + "</b> Contest";
                holder.contestCount.setText(Html.fromHtml(value));
            } else if (!e.getContestCount().equalsIgnoreCase("0") && e.getTeamCount().equalsIgnoreCase("0")) {
                holder.contestCount.setVisibility(View.VISIBLE);
                String value = "<b>" + e.getContestCount() + "</b> Contest";
                holder.contestCount.setText(Html.fromHtml(value));
            } else if (!e.getTeamCount().equalsIgnoreCase("0") && e.getContestCount().equalsIgnoreCase("0")) {
                holder.contestCount.setVisibility(View.VISIBLE);
                String value = "<b>" + e.getTeamCount() + "</b> Team";
                holder.contestCount.setText(Html.fromHtml(value));
            } else {
                holder.contestCount.setVisibility(View.GONE);
            }

        } else {

            // Without team info, counts are hidden and the grand label and text appear only when
            // the grand text is non-empty.
            holder.contestCount.setVisibility(View.GONE);

            if (TextUtils.isEmpty(e.getGrandText())) {
                holder.grandLabel.setVisibility(View.GONE);
                holder.grandText.setVisibility(View.INVISIBLE);
            } else {
                holder.grandLabel.setVisibility(View.VISIBLE);
                holder.grandText.setVisibility(View.VISIBLE);
                holder.grandText.setText(e.getGrandText());
            }
        }

        // An empty message string means there is no message. The flag lives on the holder and only
        // the quick-mode branch reads it.
        if (e.getMatchMessage().equalsIgnoreCase("")) {
            holder.hasMessage = false;
        } else {
            holder.hasMessage = true;
        }

        // Runs after the branch above and overrides it. The grand block and details icon are
        // hidden, and the count line is recomputed by the same four-case rule.
        if (quickMode) {
            holder.grandLabel.setVisibility(View.GONE);
            holder.grandText.setVisibility(View.INVISIBLE);
            holder.detailsImage.setVisibility(View.GONE);

            if (e.getContestCount() == null || e.getTeamCount() == null) {
                holder.contestCount.setVisibility(View.GONE);
            } else if (!e.getContestCount().equalsIgnoreCase("0") && !e.getTeamCount().equalsIgnoreCase("0")) {
                holder.contestCount.setVisibility(View.VISIBLE);
                String value = "<b>" + e.getTeamCount() + "</b> Team | <b>" + e.getContestCount() + "</b> Contest";
                holder.contestCount.setText(Html.fromHtml(value));
            } else if (!e.getContestCount().equalsIgnoreCase("0") && e.getTeamCount().equalsIgnoreCase("0")) {
                holder.contestCount.setVisibility(View.VISIBLE);
                String value = "<b>" + e.getContestCount() + "</b> Contest";
                holder.contestCount.setText(Html.fromHtml(value));
            } else if (!e.getTeamCount().equalsIgnoreCase("0") && e.getContestCount().equalsIgnoreCase("0")) {
                holder.contestCount.setVisibility(View.VISIBLE);
                String value = "<b>" + e.getTeamCount() + "</b> Team";
                holder.contestCount.setText(Html.fromHtml(value));
            } else {
                holder.contestCount.setVisibility(View.GONE);
            }

            // Playing or in-review matches show "Approx Winning - " and completed matches show
            // "You Won - ", both in green. An amount that parses to 0, or any other status, hides
            // the line.
            if (e.getStatus().equalsIgnoreCase("playing") || e.getStatus().equalsIgnoreCase("in review")) {

                if (AppUtils.parseFloatSafe(e.getWinningAmount()) == 0) {
                    holder.winning.setVisibility(View.GONE);
                } else {
                    holder.winning.setVisibility(View.VISIBLE);
                    holder.winning.setText("Approx Winning - " + e.getWinningAmount());
                    holder.winning.setTextColor(context.getResources().getColor(R.color.green));
                }

            } else if (e.getStatus().equalsIgnoreCase("completed")) {
                if (AppUtils.parseFloatSafe(e.getWinningAmount()) == 0) {
                    holder.winning.setVisibility(View.GONE);
                } else {
                    holder.winning.setVisibility(View.VISIBLE);
                    holder.winning.setText("You Won - " + e.getWinningAmount());
                    holder.winning.setTextColor(context.getResources().getColor(R.color.green));
                }
            } else {
                holder.winning.setVisibility(View.GONE);
            }

            if (holder.hasMessage) {
                // Selecting the message lets it scroll when the layout gives it marquee
                // ellipsizing.
                holder.matchMessage.setSelected(true);
                holder.matchMessage.setVisibility(View.VISIBLE);
                holder.matchMessage.setText(e.getMatchMessage());
            } else {
                holder.matchMessage.setVisibility(View.INVISIBLE);
            }

            holder.mainCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If MyApp.isNewSecond() returns false, the click does nothing.
                    if (MyApp.isNewSecond()) {
                        if (e.getStatus().equalsIgnoreCase("Pending")) {
                            if (AppUtils.parseIntSafe(e.getContestOpen()) == 0) {
                                AppUtils.showToast(context, "Contest for this match will open soon. Stay tuned!");
                            } else if (!matchStartDate.before(MyApp.getIndiaDate())) {
                                // The match is stored in prefs with display type "1", along with
                                // its key and a cleared is_quick_mode flag, before the new
                                // fragment is created and swapped in.
                                e.setConDisplayType("1");
                                prefs.saveMatch(e);
                                prefs.saveMatchKey(e.getMatchKey());
                                prefs.putBoolean("is_quick_mode", false);
                                Logger.debug("rsp", "MatchAddapter: " + prefs.getMatch().getMatchId() + "\n" + e.getMatchId());
                                if (fragment instanceof MatchHostFragment) {
                                    ((MatchHostFragment) fragment).onMatchOpened();
                                }
                                // Open pending matches load ContestHostFragment(0) into
                                // fragment_container under tab tag 7.
                                new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new ContestHostFragment(0), ((HomeActivity) context).getTabTag(7), FragmentNavigator.TransitionType.CUSTOM);
                            } else {
                                AppUtils.showToast(context, "The match has already started");
                            }
                        } else {
                            // Non-pending matches in quick mode skip the open and start checks and
                            // load ContestJoinFragment under tab tag 15.
                            e.setConDisplayType("1");
                            prefs.saveMatch(e);
                            prefs.saveMatchKey(e.getMatchKey());
                            prefs.putBoolean("is_quick_mode", false);
                            Logger.debug("rsp", "MatchAddapter: " + prefs.getMatch().getMatchId() + "\n" + e.getMatchId());
                            if (fragment instanceof MatchHostFragment) {
                                ((MatchHostFragment) fragment).onMatchOpened();
                            }
                            new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new ContestJoinFragment(), ((HomeActivity) context).getTabTag(15), FragmentNavigator.TransitionType.CUSTOM);
                        }
                    }
                }
            });
        } else {
            // Standard mode hides the message and always checks contestOpen and start time,
            // whatever the status.
            holder.matchMessage.setVisibility(View.GONE);
            holder.mainCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyApp.isNewSecond()) {
                        if (AppUtils.parseIntSafe(e.getContestOpen()) == 0) {
                            AppUtils.showToast(context, "Contest for this match will open soon. Stay tuned!");
                        } else if (!matchStartDate.before(MyApp.getIndiaDate())) {
                            e.setConDisplayType("1");
                            prefs.saveMatch(e);
                            prefs.saveMatchKey(e.getMatchKey());
                            prefs.putBoolean("is_quick_mode", false);
                            Logger.debug("rsp", "MatchAddapter: " + prefs.getMatch().getMatchId() + "\n" + e.getMatchId());
                            if (fragment instanceof MatchHostFragment) {
                                ((MatchHostFragment) fragment).onMatchOpened();
                            }
                            new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new ContestHostFragment(0), ((HomeActivity) context).getTabTag(7), FragmentNavigator.TransitionType.CUSTOM);
                        } else {
                            AppUtils.showToast(context, "The match has already started");
                        }
                    }
                }
            });
        }

        // The details icon is hidden on every bind. Its listener shows the details text in a
        // tooltip left of the icon that hides after 2000 ms, and does nothing when the text is
        // empty.
        holder.detailsImage.setVisibility(View.GONE);
        holder.detailsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!e.getDetailsText().equalsIgnoreCase("")) {
                    ViewTooltip.on((Activity) context, holder.detailsImage)
                            .autoHide(true, 2000)
                            .align(ViewTooltip.ALIGN.CENTER)
                            .position(ViewTooltip.Position.LEFT)
                            .text(e.getDetailsText())
                            .textColor(Color.WHITE)
                            .color(context.getResources().getColor(R.color.colorPrimary))
                            .show();
                }
            }
        });

        // The singles icon is hidden when the holder is built. A tap shows the fixed text "Singles
        // Contest Available", but only when the details text is non-empty.
        holder.singlesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!e.getDetailsText().equalsIgnoreCase("")) {
                    ViewTooltip.on((Activity) context, holder.singlesImage)
                            .autoHide(true, 2000)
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

    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates row_match without attaching it, because RecyclerView attaches the row itself.
        return new MatchViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.row_match, parent, false));
    }

    /**
     * Holds the given list itself rather than a copy, then redraws every row.
     */
    public void updateList(List<MatchModel> list) {
        Logger.debug("MatchAdapter", "updateList: ");
        matches = list;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return matches.size();
    }


    /**
     * Looks up each row's views once. It also carries that row's running countdown, so a rebind
     * can cancel it, and its message flag.
     */
    protected class MatchViewHolder extends RecyclerView.ViewHolder {
        TextView matchTitle, matchTime, team1Name, team2Name, team1ShortName, team2ShortName, winning, matchMessage, contestCount, matchNotice, lineupStatus, description, startTime, grandText,grandLabel,firstWinner;
        ImageView team1Image, team2Image,singlesImage, detailsImage;
        CardView mainCard;
        CountDownTimer countDownTimer;
        RelativeLayout matchRow;
        boolean hasMessage = false;

        public MatchViewHolder(View itemView) {
            super(itemView);
            startTime = (TextView) itemView.findViewById(R.id.txtMatchStartTime);
            matchTitle = (TextView) itemView.findViewById(R.id.match_title);
            matchTime = (TextView) itemView.findViewById(R.id.match_time);
            team1Name = (TextView) itemView.findViewById(R.id.team1_name);
            team2Name = (TextView) itemView.findViewById(R.id.team2_name);
            team1ShortName = (TextView) itemView.findViewById(R.id.team1_sname);
            description = (TextView) itemView.findViewById(R.id.txtDesc);
            team2ShortName = (TextView) itemView.findViewById(R.id.team2_sname);
            team1Image = (ImageView) itemView.findViewById(R.id.team1_img);
            team2Image = (ImageView) itemView.findViewById(R.id.team2_img);
            contestCount = (TextView) itemView.findViewById(R.id.txtCnt);
            singlesImage=(ImageView) itemView.findViewById(R.id.imgSingles);
            singlesImage.setVisibility(View.GONE);

            matchMessage = (TextView) itemView.findViewById(R.id.match_msg);
            winning = (TextView) itemView.findViewById(R.id.winning);
            mainCard = (CardView) itemView.findViewById(R.id.main_card);
            lineupStatus = (TextView) itemView.findViewById(R.id.match_lineup);
            matchNotice = (TextView) itemView.findViewById(R.id.match_message);
            detailsImage = (ImageView) itemView.findViewById(R.id.match_details);
            matchRow = (RelativeLayout) itemView.findViewById(R.id.match_row);
            grandLabel = (TextView) itemView.findViewById(R.id.lblGrand);
            grandText = (TextView) itemView.findViewById(R.id.txtGrandText);
            // Selected so the grand text can scroll when the layout sets marquee ellipsizing.
            grandText.setSelected(true);
            firstWinner = (TextView) itemView.findViewById(R.id.first_winner);

        }
    }
}
