/*
 * Renders a list of matches as tappable cards from the row_live_match layout. Each card shows
 * teams, start time, a status badge, a team and contest summary, winnings and an optional message.
 * The displayed time comes from either the start date or the match date, chosen by the session
 * flag "match_type". Tapping an active card stores that match in the session and then replaces the
 * fragment container with ContestJoinFragment. Both the constructor and updateMatches mark the
 * first match as selected.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.MatchModel;
import com.lannoza.session.MyApp;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import app.trading.ContestJoinFragment;

import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.Logger;
import app.session.SessionManager;

public class LiveMatchAdapter extends RecyclerView.Adapter<LiveMatchAdapter.MatchViewHolder> {
    /**
     * Milliseconds from the India clock to the row's start time, negative once started. There is
     * one field for all rows, so it holds the last bound row's value and is left unchanged when
     * parsing fails.
     */
    long timeUntilStart;
    DecimalFormat wholeFormat = AppUtils.createDecimalFormat("0");
    /**
     * The pattern "0.00" always gives two decimals, so 25.5 shows as 25.50; wholeFormat drops the
     * fraction entirely.
     */
    DecimalFormat decimalFormat = AppUtils.createDecimalFormat("0.00");
    private Fragment fragment;
    private Context context;
    private SessionManager session;

    private List<MatchModel> matches;

    /**
     * The model is marked with display type "1" and saved to the session with its id before the
     * fragment replace runs. Nothing happens when MyApp.isNewSecond() is false.
     */
    private void openMatchDetails(MatchModel mdatum, View v){

        if (MyApp.isNewSecond()) {
            mdatum.setConDisplayType("1");
            session.saveMatch(mdatum);
            session.saveMatchId(mdatum.getMatchId());
            FragmentNavigator navigator = new FragmentNavigator();
            navigator.replaceFragment((FragmentActivity) context, R.id.fragment_container, new ContestJoinFragment(),
                    ((HomeActivity) context).getTabTag(15), FragmentNavigator.TransitionType.CUSTOM);
        }
    }


    public LiveMatchAdapter(Context context, List<MatchModel> matches, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        this.matches = matches;
        session = MyApp.getPrefs();

        // Selection is set on the model object itself, so it persists in the caller's list.
        if(matches.size() > 0) {
            matches.get(0).setSelected(true);
        }
    }

    @Override
    public LiveMatchAdapter.MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MatchViewHolder(LayoutInflater.from(context).inflate(R.layout.row_live_match, parent, false));
    }

    @Override
    public void onBindViewHolder(final MatchViewHolder holder, int position) {
        final MatchModel mdatum = matches.get(holder.getAdapterPosition());

        // An active value of 0 greys the card and disables clicks; any other value restores both
        // for recycled holders.
        if(AppUtils.parseIntSafe(mdatum.getActive()) == 0) {
            holder.mainCard.setClickable(false);
            holder.mainCard.setForeground(context.getResources().getDrawable(R.drawable.disable_match));
        } else {
            holder.mainCard.setClickable(true);
            holder.mainCard.setForeground(context.getResources().getDrawable(R.drawable.transparent_view));
        }

        DateFormat parser = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat formatterZones = MyApp.newDateFormat("dd MMM yy");
        DateFormat formatterZonesTime = MyApp.newDateFormat("HH:mm");

        String formattedTime = "";
        String formattedDate = "";


        // The chosen date string is parsed with the pattern yyyy-MM-dd HH:mm:ss. On a
        // ParseException the error is logged and the date and time stay empty, so the card shows
        // only a line break.
        try {
            Date date = parser.parse(session.getBoolean("match_type") ? mdatum.getStartDate() : mdatum.getMatchDate());
            formattedTime = formatterZonesTime.format(date);
            formattedDate = formatterZones.format(date);
            timeUntilStart = date.getTime() - MyApp.getIndiaDate().getTime();

        } catch (ParseException e) {
            Logger.debug("MatchAfterAdapter", "onBindViewHolder: "+e.toString());
            e.printStackTrace();
        }


        // The badge appears only for the cancelled, in-review and stopped spellings. In-review
        // variants tint green and the others red; the raw status string is shown as is.
        if(mdatum.getStatus().equalsIgnoreCase("cancelled") || mdatum.getStatus().equalsIgnoreCase("inreview") || mdatum.getStatus().equalsIgnoreCase("in review") || mdatum.getStatus().equalsIgnoreCase("stoped") || mdatum.getStatus().equalsIgnoreCase("stop")) {
            if(mdatum.getStatus().equalsIgnoreCase("inreview") || mdatum.getStatus().equalsIgnoreCase("in review"))
                holder.statusText.setCompoundDrawableTintList(context.getResources().getColorStateList(R.color.green));
            else
                holder.statusText.setCompoundDrawableTintList(context.getResources().getColorStateList(R.color.red));

            holder.statusText.setText(mdatum.getStatus());
            holder.statusText.setVisibility(View.VISIBLE);

        }else {
            holder.statusText.setVisibility(View.GONE);
        }

        holder.team1ShortText.setText(mdatum.getTeam1ShortName());
        holder.team2ShortText.setText(mdatum.getTeam2ShortName());
        holder.team1NameText.setText(mdatum.getTeam1Name());
        holder.team2NameText.setText(mdatum.getTeam2Name());
        holder.titleText.setText(mdatum.getTitle());
        holder.timeText.setText(formattedDate + "\n" + formattedTime);

        final String[] leagueText = new String[1];
        // A positive invested amount adds a refund or invest note, formatted with no decimals.
        // Here "in review" with a space is not in the refund list, so it gets the Invest wording.
        if (AppUtils.parseFloatSafe(mdatum.getInvestedAmount()) > 0){
            if (mdatum.getStatus().equalsIgnoreCase("cancelled") || mdatum.getStatus().equalsIgnoreCase("inreview") || mdatum.getStatus().equalsIgnoreCase("stoped") || mdatum.getStatus().equalsIgnoreCase("stop")) {
                leagueText[0] = "<font color=#9F9F9F><b>" + mdatum.getTeamCount() + "</b> Teams <b>" + mdatum.getContestCount() + "</b> Contest | Refunded <b>"+context.getResources().getString(R.string.rs)+wholeFormat.format(AppUtils.parseFloatSafe(mdatum.getInvestedAmount())) +"</b></font>";
            } else {
                leagueText[0] = "<font color=#9F9F9F><b>" + mdatum.getTeamCount() + "</b> Teams <b>" + mdatum.getContestCount() + "</b> Contest | Invest <b>"+context.getResources().getString(R.string.rs)+wholeFormat.format(AppUtils.parseFloatSafe(mdatum.getInvestedAmount())) +"</b></font>";
            }
        } else {
            leagueText[0] = "<font color=#9F9F9F><b>"+ mdatum.getTeamCount() +"</b> Teams <b>"+ mdatum.getContestCount() +"</b> Contest</font>";
        }

        holder.detailsText.setText(Html.fromHtml(leagueText[0]));
        // Winnings show only when the match is not cancelled and the amount parses above zero.
        // INVISIBLE keeps the space so card layouts stay aligned.
        if (mdatum.getStatus().equalsIgnoreCase("cancelled") || !(AppUtils.parseFloatSafe(mdatum.getWinningAmount()) > 0)) {
            holder.winLayout.setVisibility(View.INVISIBLE);
        } else {
            String winAmount = "<font><b><big>"+ context.getResources().getString(R.string.rs) + decimalFormat.format(AppUtils.parseFloatSafe(mdatum.getWinningAmount())) +"</big></b></font>";
            holder.winLayout.setVisibility(View.VISIBLE);
            holder.winAmountText.setText(Html.fromHtml(winAmount));

        }

        // The message is compared with equals, so a non-empty message turns on the marquee and is
        // shown.
        if(!mdatum.getMatchMessage().equals("")) {
            holder.msgText.setSelected(true);
            holder.msgText.setVisibility(View.VISIBLE);
            holder.msgText.setText(mdatum.getMatchMessage());
        } else {
            holder.msgText.setVisibility(View.GONE);
        }

        AppUtils.loadImage(context,holder.team1Icon,MyApp.imageBase+ MyApp.documentsPath,mdatum.getTeam1Image(),R.drawable.team_loading);
        AppUtils.loadImage(context,holder.team2Icon,MyApp.imageBase+ MyApp.documentsPath,mdatum.getTeam2Image(),R.drawable.team_loading);

        holder.mainCard.setOnClickListener(v -> openMatchDetails(mdatum,v));
        // setOnClickListener makes a view clickable, so the active check is applied again after it
        // to keep inactive cards unclickable.
        holder.mainCard.setClickable(AppUtils.parseIntSafe(mdatum.getActive()) != 0);

    }

    /**
     * Swaps in the new list, marks its first match selected, then redraws every row, since no
     * finer change is known.
     */
    public void updateMatches(List<MatchModel> matches) {
        this.matches = matches;

        if(matches.size() > 0) {
            matches.get(0).setSelected(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }


    protected class MatchViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout matchRow;
        TextView messageText, titleText, detailsText, winAmountText, timeText, team1NameText, team2NameText, team1ShortText, team2ShortText;

        TextView msgText;
        TextView statusText;

        ImageView  team1Icon, team2Icon;

        CardView mainCard;
        LinearLayout winLayout;

        /**
         * Caches the row's views once. winAmountText is selected so it can scroll as a marquee.
         */
        public MatchViewHolder(View row) {
            super(row);
            titleText = (TextView) row.findViewById(R.id.match_title);
            detailsText = (TextView) row.findViewById(R.id.txtDetails);
            winAmountText = (TextView) row.findViewById(R.id.txtWinAmt);
            winAmountText.setSelected(true);
            timeText = (TextView) row.findViewById(R.id.match_time);
            team1NameText = (TextView) row.findViewById(R.id.team1_name);
            team2NameText = (TextView) row.findViewById(R.id.team2_name);

            team1ShortText = (TextView) row.findViewById(R.id.team1_sname);
            team2ShortText = (TextView) row.findViewById(R.id.team2_sname);
            team1Icon = (ImageView) row.findViewById(R.id.team1_img);
            team2Icon = (ImageView) row.findViewById(R.id.team2_img);
            mainCard = (CardView) row.findViewById(R.id.main_card);
            messageText = (TextView) row.findViewById(R.id.match_message);
            matchRow = (RelativeLayout) row.findViewById(R.id.match_row);
            msgText = (TextView) row.findViewById(R.id.match_msg);
            statusText = (TextView) row.findViewById(R.id.match_status);
            winLayout = (LinearLayout) row.findViewById(R.id.layWin);


        }
    }
}
