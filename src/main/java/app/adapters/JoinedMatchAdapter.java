/*
 * Lists the matches a user has joined, one card per MatchModel. Each card shows the two teams'
 * names, short names and logos, the match title and start time, and a bolded count of joined
 * teams. Cards of cancelled matches are dimmed with an overlay and made non-clickable. The adapter
 * reads the list it was given directly, so any change to that list shows only after the owner
 * calls one of RecyclerView's notify methods.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.MatchModel;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.util.AppUtils;

public class JoinedMatchAdapter extends RecyclerView.Adapter<JoinedMatchAdapter.JoinedMatchViewHolder> {


    private Context context;
    private ArrayList<MatchModel> matches;

    public JoinedMatchAdapter(Context context, ArrayList<MatchModel> matches) {
        this.context = context;
        this.matches = matches;
    }

    @Override
    public void onBindViewHolder(final JoinedMatchViewHolder holder, int position) {
        // Unlike the compare adapter, this reads by the bind position argument directly.
        final MatchModel match = matches.get(position);

        holder.getTeam1ShortName().setText(match.getTeam1ShortName());
        holder.getTeam2ShortName().setText(match.getTeam2ShortName());
        holder.getTeam1Name().setText(match.getTeam1Name());
        holder.getTeam2Name().setText(match.getTeam2Name());
        holder.getTitleText().setText(match.getTitle());
        // The count is wrapped in a bold tag and parsed as HTML, so a count of 3 displays a bold
        // "3" followed by " Joined Teams".
        holder.getMessageText().setText(Html.fromHtml("<b>" + match.getJoinedTeamCount() + "</b> Joined Teams"));

        // The start date is reformatted to day, short month and two-digit year, followed by a
        // 12-hour time with AM/PM; the parsing of the input format is left to AppUtils.
        holder.getTimeText().setText(AppUtils.reformatTimestamp(match.getStartDate(), "dd MMM,yy hh:mm a"));
        // Team logos are loaded into circular views from the base URL plus documents path, with
        // team_loading as the placeholder.
        AppUtils.loadCircleImage(context, holder.getTeam1Image(), MyApp.imageBase + MyApp.documentsPath, match.getTeam1Image(), R.drawable.team_loading);
        AppUtils.loadCircleImage(context, holder.getTeam2Image(), MyApp.imageBase + MyApp.documentsPath, match.getTeam2Image(), R.drawable.team_loading);

        // The status check ignores case, so "Cancelled" also disables the card. Both branches set
        // clickability and the foreground because cards are reused, and a dimmed card must be
        // reset when it is bound to an active match.
        if (match.getStatus().equalsIgnoreCase("cancelled")) {
            holder.getMainCard().setClickable(false);
            holder.getMainCard().setForeground(context.getResources().getDrawable(R.drawable.disable_match));
        } else {
            holder.getMainCard().setClickable(true);
            holder.getMainCard().setForeground(context.getResources().getDrawable(R.drawable.transparent_view));
        }
    }

    @Override
    public JoinedMatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view to the parent itself.
        View root = LayoutInflater.from(context).inflate(R.layout.fantacy_pass_joined_item, parent, false);
        return new JoinedMatchViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    /**
     * Looks up each card's views once at creation so that binds only set their content.
     */
    class JoinedMatchViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private CircleImageView team1Image;
        private TextView team1ShortName;
        private TextView timeText;
        private TextView team2ShortName;
        private CircleImageView team2Image;
        private TextView team1Name;
        private TextView team2Name;
        private TextView messageText;
        private CardView mainCard;

        public JoinedMatchViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.match_title);
            team1Image = (CircleImageView) view.findViewById(R.id.team1_img);
            team1ShortName = (TextView) view.findViewById(R.id.team1_sname);
            timeText = (TextView) view.findViewById(R.id.match_time);
            team2ShortName = (TextView) view.findViewById(R.id.team2_sname);
            team2Image = (CircleImageView) view.findViewById(R.id.team2_img);
            team1Name = (TextView) view.findViewById(R.id.team1_name);
            team2Name = (TextView) view.findViewById(R.id.team2_name);
            messageText = (TextView) view.findViewById(R.id.match_message);
            mainCard = (CardView) view.findViewById(R.id.main_card);

        }

        public CardView getMainCard() {
            return mainCard;
        }

        public TextView getMessageText() {
            return messageText;
        }

        public TextView getTimeText() {
            return timeText;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public CircleImageView getTeam1Image() {
            return team1Image;
        }

        public TextView getTeam1Name() {
            return team1Name;
        }

        public TextView getTeam1ShortName() {
            return team1ShortName;
        }

        public CircleImageView getTeam2Image() {
            return team2Image;
        }

        public TextView getTeam2Name() {
            return team2Name;
        }

        public TextView getTeam2ShortName() {
            return team2ShortName;
        }
    }
}
