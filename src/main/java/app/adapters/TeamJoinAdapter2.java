/*
 * Lists the user's saved teams for a match as selectable cards and reports picks back to the
 * owning TeamSelectJoinFragment. Each bind sets the role-counter labels and captain and
 * vice-captain images according to the session's sport id. Cards whose getIsSelected value is
 * "Yes" are greyed out and disabled. Taps on a card either toggle it independently, when
 * multi-contest is on and the limit is above one, or make it the single selection and record its
 * position on the fragment. Either way, the fragment's confirm button is then shown. The preview
 * icon opens a TeamPreviewSheet bottom sheet for the card's team.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.PlayerListModel;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.trading.TeamSelectJoinFragment;

import app.session.SessionManager;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Logger;
import app.util.TeamPreviewSheet;

public class TeamJoinAdapter2 extends RecyclerView.Adapter<TeamJoinAdapter2.TeamJoinViewHolder> {
    private List<PlayerListModel> items;
    private Context context;
    /**
     * Must be a TeamSelectJoinFragment, because the click handler casts it to reach
     * selectedPosition, updateSelectAllState and confirmButton.
     */
    private Fragment fragment;
    SessionManager session;
    /**
     * Only matters when AppConfig.multiContestEnabled is true: a value above 1 lets each card
     * toggle on its own, while 1 or less keeps a single selection.
     */
    private int selectLimit;


    public TeamJoinAdapter2(Context context, List<PlayerListModel> items, Fragment fragment, int selectLimit) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
        // The session is taken from MyApp.getPrefs() rather than passed in, and its sport id
        // drives the labels and drawables in every bind.
        this.session = MyApp.getPrefs();
        this.selectLimit = selectLimit;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(final TeamJoinViewHolder holder, int position) {
        // The model is read at the holder's current adapter position, not the position argument.
        int pos = holder.getAdapterPosition();
        PlayerListModel model = items.get(pos);
        // The checkbox first mirrors the local isSelected flag. Cards whose getIsSelected string
        // is "Yes" are forced to checked further down, whatever that flag holds.
        holder.teamSelect.setChecked(model.isSelected());
        String headerTitle = session.getSportId();
        // Each listed sport id sets its own role labels and placeholder drawable for the captain
        // images. An id not listed here changes neither labels nor images in this bind.
        switch (headerTitle) {
            case "1":
                holder.wkText.setText("WK");
                holder.batText.setText("BAT");
                holder.arText.setText("AR");
                holder.bowlText.setText("BOWL");
                AppUtils.loadCircleImage(context, holder.captainImg, MyApp.imageBase + MyApp.documentsPath, model.getCaptainImage(), R.drawable.user_image);
                AppUtils.loadCircleImage(context, holder.viceCaptainImg, MyApp.imageBase + MyApp.documentsPath, model.getViceCaptainImage(), R.drawable.user_image);
                break;
            case "2":
                holder.wkText.setText("GK");
                holder.batText.setText("DEF");
                holder.arText.setText("MID");
                holder.bowlText.setText("FOR");
                AppUtils.loadCircleImage(context, holder.captainImg, MyApp.imageBase + MyApp.documentsPath, model.getCaptainImage(), R.drawable.football__place);
                AppUtils.loadCircleImage(context, holder.viceCaptainImg, MyApp.imageBase + MyApp.documentsPath, model.getViceCaptainImage(), R.drawable.football__place);
                break;
            case "3":
                // Only this sport id makes the fifth role column visible and labels it.
                holder.crLayout.setVisibility(View.VISIBLE);
                holder.wkText.setText("PG");
                holder.batText.setText("SG");
                holder.arText.setText("SF");
                holder.bowlText.setText("PF");
                holder.crText.setText("CR");
                AppUtils.loadCircleImage(context, holder.captainImg, MyApp.imageBase + MyApp.documentsPath, model.getCaptainImage(), R.drawable.basketball_place);
                AppUtils.loadCircleImage(context, holder.viceCaptainImg, MyApp.imageBase + MyApp.documentsPath, model.getViceCaptainImage(), R.drawable.basketball_place);
                break;
            case "4":
                holder.wkText.setText("OF");
                holder.batText.setText("IF");
                holder.arText.setText("PIT");
                holder.bowlText.setText("CAT");
                AppUtils.loadCircleImage(context, holder.captainImg, MyApp.imageBase + MyApp.documentsPath, model.getCaptainImage(), R.drawable.baseball_place);
                AppUtils.loadCircleImage(context, holder.viceCaptainImg, MyApp.imageBase + MyApp.documentsPath, model.getViceCaptainImage(), R.drawable.baseball_place);
                break;
            // This case sets three of the role labels.
            case "7":
                holder.wkText.setText("DEF");
                holder.batText.setText("AR");
                holder.arText.setText("RAID");
                AppUtils.loadCircleImage(context, holder.captainImg, MyApp.imageBase + MyApp.documentsPath, model.getCaptainImage(), R.drawable.kabaddi_place);
                AppUtils.loadCircleImage(context, holder.viceCaptainImg, MyApp.imageBase + MyApp.documentsPath, model.getViceCaptainImage(), R.drawable.kabaddi_place);
                break;
        }

        // The match ignores case. A disabled view does not fire its click listener on touch, so
        // these cards cannot be picked. Each card gets a flat grey background, or the
        // sport-specific grey when the id is "7".
        if (model.getIsSelected().equalsIgnoreCase("Yes")) {
            holder.expandView.setEnabled(false);
            holder.expandView.setClickable(false);
            holder.teamSelect.setChecked(true);
            if (headerTitle.equals("7"))
                holder.expandView.setBackground(context.getResources().getDrawable(R.drawable.kabaddi_bg_flat_gray));
            else
                holder.expandView.setBackground(context.getResources().getDrawable(R.drawable.preview_bg_flat_gray));
        } else {
            holder.expandView.setEnabled(true);
            holder.expandView.setClickable(true);
            if (headerTitle.equals("3"))
                holder.expandView.setBackground(context.getResources().getDrawable(R.drawable.basketball_team_view));
            else if (headerTitle.equals("7"))
                holder.expandView.setBackground(context.getResources().getDrawable(R.drawable.kabaddi_bg_flat));
            else
                holder.expandView.setBackground(context.getResources().getDrawable(R.drawable.preview_bg_flat));
        }
        // A leading space separates each count from its label.
        holder.wkCount.setText(" " + model.getWkCount());
        holder.batCount.setText(" " + model.getBatCount());
        holder.arCount.setText(" " + model.getArCount());
        holder.bowlCount.setText(" " + model.getBowlCount());
        holder.centerText.setText(" " + model.getCenterCount());
        holder.team1Count.setText(model.getTeam1Count());
        holder.team2Count.setText(model.getTeam2Count());
        holder.team1Name.setText(model.getTeam1Name());
        holder.team2Name.setText(model.getTeam2Name());
        // A name containing "(" is shown with the text after the first "(" in the font tag's
        // colour, followed by the text before it. For example, "Kings(T3)" has index 5 and splits
        // into "Kings" and "T3)", rendering as coloured "T3)" then " Kings". A name without "(" is
        // shown unchanged.
        if (model.getTeamName().split("\\(").length > 0) {
            int index = model.getTeamName().indexOf("(");
            if (index != -1) {
                String prefix = "<font color=#0EB55D>" + model.getTeamName().split("\\(")[1] + "</font>";
                String substring = model.getTeamName().substring(0, index);
                holder.teamName.setText(Html.fromHtml(prefix + " " + substring));
            } else {
                holder.teamName.setText(model.getTeamName());
            }
        } else {
            holder.teamName.setText(model.getTeamName());
        }
        holder.captainName.setText(model.getCaptainName());
        holder.captainTeam.setText("Credit : " + model.getCaptainCredit());
        holder.viceCaptainName.setText(model.getViceCaptainName());
        holder.viceCaptainTeam.setText("Credit : " + model.getViceCaptainCredit());
        // Reads selection state from the model captured at bind time, and mutates it directly on
        // the shared items list.
        holder.expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug("LeagueJoinAdapter", "onClick: " + holder.getAdapterPosition());
                // Whichever branch runs, the fragment's confirm button is made visible afterwards.
                if (AppConfig.multiContestEnabled) {
                    if (selectLimit > 1) {
                        // Toggles this card alone and tells the fragment about the change, using
                        // the position given when this row was bound.
                        if (model.isSelected()) {
                            holder.teamSelect.setChecked(false);
                            model.setSelected(false);
                            ((TeamSelectJoinFragment) fragment).updateSelectAllState(position, false);
                        } else {
                            holder.teamSelect.setChecked(true);
                            model.setSelected(true);
                            ((TeamSelectJoinFragment) fragment).updateSelectAllState(position, true);
                        }
                    } else {
                        // Single selection: every item's flag is cleared before this one is set.
                        // notifyDataSetChanged redraws the rows so the other checkboxes reflect
                        // the cleared flags. For example, tapping the third card after the first
                        // leaves only the third checked.
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setSelected(false);
                        }
                        ((TeamSelectJoinFragment) fragment).selectedPosition = holder.getAdapterPosition();
                        holder.teamSelect.setChecked(true);
                        model.setSelected(true);
                        notifyDataSetChanged();
                    }
                } else {
                    // Same single-selection path as above, used whenever multi-contest is off,
                    // regardless of selectLimit.
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(false);
                    }
                    ((TeamSelectJoinFragment) fragment).selectedPosition = holder.getAdapterPosition();
                    holder.teamSelect.setChecked(true);
                    model.setSelected(true);
                    notifyDataSetChanged();
                }
                ((TeamSelectJoinFragment) fragment).confirmButton.setVisibility(View.VISIBLE);
            }
        });
        holder.joinLeagueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless MyApp.isNewCheck() returns true. The context must be a
                // HomeActivity, since its fragment manager hosts the sheet.
                if (MyApp.isNewCheck()) {
                    TeamPreviewSheet teamPreviewSheet = new TeamPreviewSheet(context, model, false);
                    teamPreviewSheet.show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
                }
            }
        });

    }

    @NonNull
    @Override
    public TeamJoinViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_team_join_card, parent, false);
        return new TeamJoinViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    protected class TeamJoinViewHolder extends RecyclerView.ViewHolder {
        CheckBox teamSelect;
        LinearLayout expandView;
        TextView teamName;
        TextView captainName, viceCaptainName;
        CircleImageView captainImg, viceCaptainImg;
        TextView captainTeam, viceCaptainTeam;
        TextView team1Name, team2Name;
        TextView team1Count, team2Count;
        TextView wkCount, batCount, arCount, bowlCount;
        TextView bowlText, crText;
        TextView centerText;
        TextView wkText, batText, arText;
        LinearLayout crLayout;
        ImageView joinLeagueView;
        CardView cardView;

        @SuppressLint("CutPasteId")
        public TeamJoinViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            teamSelect = view.findViewById(R.id.team_select_img);
            expandView = view.findViewById(R.id.expand_view);
            teamName = view.findViewById(R.id.team_name);

            captainName = view.findViewById(R.id.team_c_name);
            viceCaptainName = view.findViewById(R.id.team_vc_name);

            captainImg = view.findViewById(R.id.team_c_img);
            viceCaptainImg = view.findViewById(R.id.team_vc_img);

            captainTeam = view.findViewById(R.id.team_c_Team);
            viceCaptainTeam = view.findViewById(R.id.team_vc_Team);

            team1Name = view.findViewById(R.id.team1_name);
            team2Name = view.findViewById(R.id.team2_name);

            team1Count = view.findViewById(R.id.team1_count);
            team2Count = view.findViewById(R.id.team2_count);

            wkCount = view.findViewById(R.id.wk_count);
            batCount = view.findViewById(R.id.bat_count);
            arCount = view.findViewById(R.id.ar_count);
            bowlCount = view.findViewById(R.id.bowl_count);
            centerText = view.findViewById(R.id.txtCenter);
            bowlText = view.findViewById(R.id.txtBowl);
            crText = view.findViewById(R.id.txtCr);
            centerText = view.findViewById(R.id.txtCenter);
            crLayout = view.findViewById(R.id.layCr);
            arText = view.findViewById(R.id.txtAr);
            batText = view.findViewById(R.id.txtBat);
            wkText = view.findViewById(R.id.txtWK);
            joinLeagueView = view.findViewById(R.id.join_league_view_team);
        }
    }


}
