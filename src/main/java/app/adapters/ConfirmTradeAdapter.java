/*
 * Shows a list of EventModel trades as rows inflated from confirm_trade_after_item, one row per
 * entry in the list. onCreateViewHolder inflates a row, and its holder looks up every view once;
 * onBindViewHolder then fills those views from the item at that position. The showEarnings flag,
 * fixed at construction, makes every row show either a payout view (stake times odds, with a
 * neutral border) or a result view (winning amount, with a red or green border set by comparing
 * the result with the answer). Binding also writes each item's new flag back into the shared list,
 * so the model changes as rows are shown.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.EventModel;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.util.AppUtils;
import app.util.ViewStyler;

public class ConfirmTradeAdapter extends RecyclerView.Adapter<ConfirmTradeAdapter.ConfirmTradeViewHolder> {
    /**
     * The constructor stores the caller's list as is, so getItemCount sees outside changes, but
     * rows only refresh when the owner calls a notify method.
     */
    private ArrayList<EventModel> items;
    private Context context;
    private TradeListener listener;
    private boolean showEarnings;
    DecimalFormat twoDigitFormat = AppUtils.createDecimalFormat("00");

    public interface TradeListener {

    }

    public ConfirmTradeAdapter(Context context, ArrayList<EventModel> items,
                               TradeListener listener, boolean showEarnings) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.showEarnings = showEarnings;
    }

    @NonNull
    @Override
    public ConfirmTradeAdapter.ConfirmTradeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.confirm_trade_after_item, parent, false);
        return new ConfirmTradeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConfirmTradeAdapter.ConfirmTradeViewHolder holder, int position) {
        EventModel item = items.get(position);
        try {
            // The pattern expects a 24-hour time with seconds. It is read in the device's default
            // time zone, so createdAt must be stored in that same zone for the age check to be
            // right.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date createdDate = sdf1.parse(item.getCreatedAt());
            long diff = new Date().getTime() - createdDate.getTime();
            // Integer division truncates to whole hours. For example, 119 minutes gives 7,140,000
            // / 3,600,000 = 1, so the badge shows for anything under two hours old. A future
            // timestamp gives a negative value, which also shows the badge.
            long diffHours = diff / (60 * 60 * 1000);
            if (diffHours <= 1) {
                holder.newBadgeView.setVisibility(View.VISIBLE);
                item.setNew(true);
            } else {
                holder.newBadgeView.setVisibility(View.GONE);
                item.setNew(false);
            }
        } catch (ParseException e) {
            // If parsing fails, the badge keeps whatever visibility this recycled holder last had,
            // and the item's new flag is left unchanged.
            e.printStackTrace();
        }
        String rupee = context.getResources().getString(R.string.rs);
        // "00.00" pads to at least two integer digits and exactly two decimals. For example, 3.0
        // becomes "03.00" and 150.0 becomes "150.00".
        NumberFormat formatter = new DecimalFormat("00.00");
        holder.conTitleView.setText(item.getTitle());
        // Visibility is set on both branches because holders are reused. A row without a
        // description would otherwise keep the layout from the previous item.
        if (TextUtils.isEmpty(item.getDescription())) {
            holder.descLayout.setVisibility(View.GONE);
        } else {
            holder.descLayout.setVisibility(View.VISIBLE);
            holder.descView.setText(item.getDescription());
        }
        if (showEarnings) {
            // Both strings must parse as floats, or Float.parseFloat throws NumberFormatException.
            // For example, invested "100" and odds "1.75" give 175.0, which is shown as the rupee
            // string followed by "175.00".
            holder.getView.setText(rupee+formatter.format((Float.parseFloat(item.getInvestedAmount()))*(Float.parseFloat(item.getOdds()))));
            holder.getLabel.setText("You Get");
            holder.endDateView.setText("Ends on "+ AppUtils.reformatTimestamp(item.getEndDate(), "MMM dd, yy hh:mm aa"));
            ViewStyler.applyRoundedBorder(holder.answerLayout, 50, context.getResources().getColor(R.color.appBackground),
                    1, context.getResources().getColor(R.color.flagBorder));
        } else {
            holder.getLabel.setText("Winning");
            holder.getView.setText(rupee+item.getWinning());
            holder.endDateView.setText(AppUtils.reformatTimestamp(item.getEndDate(), "MMM dd, yy hh:mm aa"));
            // A case-insensitive mismatch between result and answer selects the red style and the
            // "In-Correct" label. A match selects green.
            if (!item.getResult().equalsIgnoreCase(item.getAnswer())) {
                ViewStyler.applyRoundedBorder(holder.answerLayout, 50, Color.parseColor("#FEE4D7"),
                        1, context.getResources().getColor(R.color.red));
                holder.answerView.setTextColor(context.getResources().getColor(R.color.red));
                holder.answerLabel.setText("In-Correct");
            } else {
                holder.answerView.setTextColor(context.getResources().getColor(R.color.green));
                holder.answerLabel.setText("Correct");
                ViewStyler.applyRoundedBorder(holder.answerLayout, 50, Color.parseColor("#DFF7E7"),
                        1, context.getResources().getColor(R.color.green));
            }
        }
        holder.slotJoinView.setText(item.getSlotJoined());
        // When there is no image name, the placeholder is set directly. This also replaces any
        // image a recycled holder loaded for an earlier item. The load path is the image base
        // joined with the documents path.
        if (!TextUtils.isEmpty(item.getTeam1Image())) {
            AppUtils.loadCircleImage(context, holder.team1Image, MyApp.imageBase + MyApp.documentsPath,
                    item.getTeam1Image(), R.drawable.team_loading);
        } else {
            holder.team1Image.setImageResource(R.drawable.team_loading);
        }
        if (!TextUtils.isEmpty(item.getTeam2Image())) {
            AppUtils.loadCircleImage(context, holder.team2Image, MyApp.imageBase + MyApp.documentsPath,
                    item.getTeam2Image(), R.drawable.team_loading);
        } else {
            holder.team2Image.setImageResource(R.drawable.team_loading);
        }
        holder.teamNameView.setText(item.getTeam1Name()+" vs "+ item.getTeam2Name());
        holder.investedView.setText(rupee+item.getInvestedAmount());
        // Set layout backgrounds with rounded corners
        ViewStyler.setRoundedBackground(holder.teamsLayout, 50, context.getResources().getColor(R.color.appBackground));
        // The main border is applied on every bind, so recycled rows always end up with the same
        // card look whichever branch ran above.
        ViewStyler.applyRoundedBorder(holder.mainLayout, 20, context.getResources().getColor(R.color.white),
                1, context.getResources().getColor(R.color.flagBorder));
        holder.answerView.setText(item.getAnswer()+" @ "+item.getOdds());
        holder.confirmLabel.setText("(\u20b9"+item.getEntryFee()+" = 1 Slot)");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views so binding does not repeat findViewById. Every ID looked up here must
     * exist in confirm_trade_after_item, or the field stays null and binding throws.
     */
    public class ConfirmTradeViewHolder extends RecyclerView.ViewHolder {
        private TextView teamNameView,getLabel,investedView, getView, answerView, answerLabel, slotJoinView, confirmLabel, conTitleView,
                descView, newBadgeView, endDateView;
        private LinearLayout descLayout, teamsLayout, mainLayout, answerLayout;
        private CircleImageView team1Image, team2Image;

        public ConfirmTradeViewHolder(@NonNull View itemView) {
            super(itemView);
            teamNameView = itemView.findViewById(R.id.txtTeamName);
            conTitleView = itemView.findViewById(R.id.txtConTitle);
            descView = itemView.findViewById(R.id.txtDesc);
            descLayout = itemView.findViewById(R.id.layDesc);
            endDateView = itemView.findViewById(R.id.txtEndDate);
            mainLayout = itemView.findViewById(R.id.layMain);
            newBadgeView = itemView.findViewById(R.id.txtNewBadge);
            team1Image = itemView.findViewById(R.id.imgTeam1);
            team2Image = itemView.findViewById(R.id.imgTeam2);
            teamsLayout = itemView.findViewById(R.id.layTeams);
            confirmLabel = itemView.findViewById(R.id.txtConfirmLbl);
            answerLabel = itemView.findViewById(R.id.txtAnswerLbl);
            answerView = itemView.findViewById(R.id.txtAnswer);
            slotJoinView = itemView.findViewById(R.id.txtSlotJoin);
            getLabel = itemView.findViewById(R.id.txtLblGet);
            investedView = itemView.findViewById(R.id.txtInvested);
            getView = itemView.findViewById(R.id.txtGet);
            answerLayout = itemView.findViewById(R.id.layAnswer);
        }
    }
}
