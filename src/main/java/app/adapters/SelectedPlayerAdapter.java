/*
 * Lists the players picked for a team with captain and vice-captain controls, role headers, team
 * and playing-lineup markers, credit and points text and a photo. Row state comes from the
 * PlayerModel flags plus the match stored in SessionManager. Captain and vice-captain taps rewrite
 * those flags across the whole list, copy the chosen position and player id into the owning
 * TeamSelectionFragment, rebind every row and then call the fragment's updateCaptainSelection. The
 * fragment must be a TeamSelectionFragment and the context a HomeActivity, since both are cast
 * without checks.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.PlayerModel;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.trading.PlayerStatsFragment;
import app.trading.TeamSelectionFragment;

import app.util.AppUtils;
import app.util.FragmentNavigator;

import app.session.SessionManager;

public class SelectedPlayerAdapter extends RecyclerView.Adapter<SelectedPlayerAdapter.SelectedPlayerViewHolder> {
    private Fragment fragment;
    private Context context;
    private List<PlayerModel> players;
    private SessionManager session;
    /**
     * Compared case-insensitively against "1", "2", "3", "4" and "7" to pick the photo
     * placeholder; role header labels exist only for "1", "2", "3" and "7".
     */
    private String gameType;

    public SelectedPlayerAdapter(Context context, List<PlayerModel> players, Fragment fragment,
                                 SessionManager session,String gameType) {
        this.fragment = fragment;
        this.context = context;
        this.players = players;
        this.session = session;
        this.gameType = gameType;
    }

    @Override
    public SelectedPlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPlayerViewHolder(LayoutInflater.from(context).inflate(R.layout.row_selected_player, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPlayerViewHolder holder, final int position) {

        // The row is read by layout position, while the click handlers below record the position
        // argument.
        final PlayerModel finalPlayer = players.get(holder.getLayoutPosition());

        // A role header is shown above the first player of each role group
        if (((TeamSelectionFragment) fragment).sortType != 0 && (holder.getAdapterPosition() <= 0 || !players.get(holder.getAdapterPosition() - 1).getPlayerRole().equalsIgnoreCase(finalPlayer.getPlayerRole()))) {

            // Headers appear only when the fragment's sortType is non-zero. With roles WK, BAT,
            // BAT in order, rows 0 and 1 get a header and row 2 does not because its role matches
            // the row above. Only the previous row is compared, so a role that reappears after
            // another role gets a second header.
            holder.headerText.setVisibility(View.VISIBLE);
            // A role with no label under the current game type, or a game type without labels,
            // leaves this empty while the header stays visible.
            String headerTxt = "";

            if (gameType.equalsIgnoreCase("1")) {

                if (finalPlayer.getPlayerRole().equalsIgnoreCase("WK")) {
                    headerTxt = "Wicket Keeper";
                } else if (finalPlayer.getPlayerRole().equalsIgnoreCase("AR")) {
                    headerTxt = "All Rounder";
                } else if (finalPlayer.getPlayerRole().equalsIgnoreCase("BAT")) {
                    headerTxt = "Batsman";
                } else if (finalPlayer.getPlayerRole().equalsIgnoreCase("BOWL")) {
                    headerTxt = "Bowler";
                }
            } else if (gameType.equalsIgnoreCase("2")) {

                if (finalPlayer.getPlayerRole().equalsIgnoreCase("GK")) {
                    headerTxt = "Goal Keeper";
                } else if (finalPlayer.getPlayerRole().equalsIgnoreCase("MID")) {
                    headerTxt = "Mid Fielder";
                } else if (finalPlayer.getPlayerRole().equalsIgnoreCase("DEF")) {
                    headerTxt = "Defender";
                } else if (finalPlayer.getPlayerRole().equalsIgnoreCase("FOR")) {
                    headerTxt = "Forward";
                }
            } else if (gameType.equalsIgnoreCase("7")) {

                if (finalPlayer.getPlayerRole().equalsIgnoreCase("DEF")) {
                    headerTxt = "Defender";
                } else if (finalPlayer.getPlayerRole().equalsIgnoreCase("AR")) {
                    headerTxt = "All Rounder";
                } else if (finalPlayer.getPlayerRole().equalsIgnoreCase("RAID")) {
                    headerTxt = "Raider";
                }
            } else if (gameType.equalsIgnoreCase("3")) {

                if (finalPlayer.getPlayerRole().equalsIgnoreCase("PG")) {
                    headerTxt = "Point Guard";
                } else if (finalPlayer.getPlayerRole().equalsIgnoreCase("SF")) {
                    headerTxt = "Small Forward";
                } else if (finalPlayer.getPlayerRole().equalsIgnoreCase("SG")) {
                    headerTxt = "Shooting Guard";
                } else if (finalPlayer.getPlayerRole().equalsIgnoreCase("PF")) {
                    headerTxt = "Power Forward";
                } else if (finalPlayer.getPlayerRole().equalsIgnoreCase("CR")) {
                    headerTxt = "Center";
                }

            }

            holder.headerText.setText(headerTxt);

        } else {
            // The header is hidden explicitly because a recycled row may still show one from an
            // earlier binding.
            holder.headerText.setVisibility(View.GONE);
        }

        // A captain shows "2X" on the highlighted background and a vice-captain shows "1.5X";
        // other players show plain "C" and "VC". Both branches set text, background and color, so
        // a recycled row never keeps a previous player's state.
        if (finalPlayer.getIsCaptain().equalsIgnoreCase("yes")) {
            holder.captainButton.setText("2X");
            holder.captainButton.setBackgroundResource(R.drawable.selected_c_vc);
            holder.captainButton.setTextColor(context.getResources().getColor(R.color.white));

        } else {
            holder.captainButton.setText("C");
            holder.captainButton.setBackgroundResource(R.drawable.player_c_vc);
            holder.captainButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        }

        if (finalPlayer.getIsViceCaptain().equalsIgnoreCase("yes")) {
            holder.viceCaptainButton.setText("1.5X");
            holder.viceCaptainButton.setBackgroundResource(R.drawable.selected_c_vc);
            holder.viceCaptainButton.setTextColor(context.getResources().getColor(R.color.white));

        } else {
            holder.viceCaptainButton.setText("VC");
            holder.viceCaptainButton.setBackgroundResource(R.drawable.player_c_vc);
            holder.viceCaptainButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        }

        // Both percentage labels are shown or hidden according to whether selectedBy is empty, not
        // according to their own values. For example, a selectedBy of "12" with a captain percent
        // of 30 shows "30%".
        if (TextUtils.isEmpty(finalPlayer.getSelectedBy())) {
            holder.captainPercentText.setVisibility(View.GONE);
        } else {
            holder.captainPercentText.setVisibility(View.VISIBLE);
            holder.captainPercentText.setText(finalPlayer.getCaptainPercent() + "%");
        }
        if (TextUtils.isEmpty(finalPlayer.getSelectedBy())) {
            holder.viceCaptainPercentText.setVisibility(View.GONE);
        } else {
            holder.viceCaptainPercentText.setVisibility(View.VISIBLE);
            holder.viceCaptainPercentText.setText(finalPlayer.getViceCaptainPercent() + "%");
        }


        holder.nameText.setText(finalPlayer.getPlayerName());




        // Any team id other than team 1's is labelled with team 2's name. The line reads like
        // "<team 1 name>  |  WK", with the role upper-cased.
        if (finalPlayer.getTeamId().equals(session.getMatch().getTeam1Id())) {
            holder.detailText.setText(session.getMatch().getTeam1Name() + "  |  " + finalPlayer.getPlayerRole().toUpperCase());
        } else {
            holder.detailText.setText(session.getMatch().getTeam2Name() + "  |  " + finalPlayer.getPlayerRole().toUpperCase());
        }

        if (finalPlayer.isBackup()) {

            holder.backupImage.setVisibility(View.VISIBLE);
        } else {

            holder.backupImage.setVisibility(View.GONE);
        }

        // The lineup marker only appears once the match's lineupOut is "yes". A playingXi of
        // exactly "No" shows the substitute dot when otherText is "substitute" in any case, and
        // the non-playing icon otherwise; "Yes" or any other value hides it.
        if (session.getMatch().getLineupOut().equalsIgnoreCase("yes") || session.getMatch().getLineupOut().equalsIgnoreCase("yes")) {

            if (!finalPlayer.getPlayingXi().equals("Yes")) {

                if (finalPlayer.getPlayingXi().equals("No")) {

                    holder.teamXiSign.setVisibility(View.VISIBLE);

                    if (finalPlayer.getOtherText().equalsIgnoreCase("substitute")) {
                        holder.teamXiSign.setImageResource(R.drawable.substitute_dot);
                    } else {
                        holder.teamXiSign.setImageResource(R.drawable.nonplay);
                    }
                } else {
                    holder.teamXiSign.setVisibility(View.GONE);
                }
            } else {
                holder.teamXiSign.setVisibility(View.GONE);
            }
        } else {
            holder.teamXiSign.setVisibility(View.GONE);
        }

        // For credit 8.5 and points 42 this reads "Credit 8.5   Pts 42".
        holder.creditPointsText.setText("Credit " + finalPlayer.getCredit() + "   Pts " + finalPlayer.getPoints());

        // For a gameType outside these five values no load call is made, so a recycled row keeps
        // its earlier photo.
        if (gameType.equalsIgnoreCase("1")) {
            AppUtils.loadImage(context, holder.selectedImage, MyApp.imageBase
                    + MyApp.documentsPath, finalPlayer.getImage(), R.drawable.user_image);
        } else if (gameType.equalsIgnoreCase("2")) {
            AppUtils.loadImage(context, holder.selectedImage, MyApp.imageBase
                    + MyApp.documentsPath, finalPlayer.getImage(), R.drawable.football__place);
        } else if (gameType.equalsIgnoreCase("3")) {
            AppUtils.loadImage(context, holder.selectedImage, MyApp.imageBase
                    + MyApp.documentsPath, finalPlayer.getImage(), R.drawable.basketball_place);
        }
        else if (gameType.equalsIgnoreCase("4")) {
            AppUtils.loadImage(context, holder.selectedImage, MyApp.imageBase
                    + MyApp.documentsPath, finalPlayer.getImage(), R.drawable.baseball_place);
        }
        else if (gameType.equalsIgnoreCase("7")) {
            AppUtils.loadImage(context, holder.selectedImage, MyApp.imageBase
                    + MyApp.documentsPath, finalPlayer.getImage(), R.drawable.kabaddi_place);
        }

        // The captain flag is cleared on every player first, so only the tapped one holds it
        // afterwards. If the tapped player was vice-captain, that role is dropped and the
        // fragment's vice-captain position and id reset to -1 and "", so the two roles never sit
        // on one player.
        holder.captainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < players.size(); i++) {
                    players.get(i).setIsCaptain("no");
                }
                if (finalPlayer.getIsViceCaptain().equalsIgnoreCase("yes")) {
                    finalPlayer.setIsViceCaptain("no");
                    ((TeamSelectionFragment) fragment).viceCaptainPosition = -1;
                    ((TeamSelectionFragment) fragment).viceCaptainId = "";
                }
                // All flags and fragment fields are set before the list is rebound and the
                // fragment is told to refresh. The stored position is the one passed to this
                // binding.
                finalPlayer.setIsCaptain("yes");
                ((TeamSelectionFragment) fragment).captainPosition = position;
                ((TeamSelectionFragment) fragment).captainId = finalPlayer.getPlayerId();
                notifyDataSetChanged();
                ((TeamSelectionFragment) fragment).updateCaptainSelection();
            }
        });

        // This handler mirrors the captain handler. It clears every vice-captain flag, removes the
        // captain role from the tapped player if it held it, then records the new vice-captain
        // position and id in the fragment.
        holder.viceCaptainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < players.size(); i++) {
                    players.get(i).setIsViceCaptain("no");
                }
                if (finalPlayer.getIsCaptain().equalsIgnoreCase("yes")) {
                    finalPlayer.setIsCaptain("no");
                    ((TeamSelectionFragment) fragment).captainPosition = -1;
                    ((TeamSelectionFragment) fragment).captainId = "";
                }
                finalPlayer.setIsViceCaptain("yes");
                ((TeamSelectionFragment) fragment).viceCaptainPosition = position;
                ((TeamSelectionFragment) fragment).viceCaptainId = finalPlayer.getPlayerId();
                notifyDataSetChanged();
                ((TeamSelectionFragment) fragment).updateCaptainSelection();
            }
        });

        holder.selectedImage.setOnClickListener(view -> onPlayerClick(finalPlayer, view));
    }

    private void onPlayerClick(PlayerModel finalPlayer, View view) {

        // The stats screen opens only while MyApp.isNewSecond() returns true; otherwise the tap
        // does nothing. It is added into R.id.fragment_container with the match's league id, and
        // the context must be both a FragmentActivity and a HomeActivity for the casts.
        if(MyApp.isNewSecond()) {
            new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container, new PlayerStatsFragment(finalPlayer, session.getMatch().getLeagueId()), ((HomeActivity) context).getTabTag(40), FragmentNavigator.TransitionType.CUSTOM);
        }
    }

    /**
     * The list reference is replaced, so later captain taps edit the new list, and all rows are
     * rebound.
     */
    public void setPlayers(List<PlayerModel> players) {
        this.players = players;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    protected class SelectedPlayerViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedImage, teamXiSign;
        TextView captainButton, viceCaptainButton, nameText;
        TextView detailText, creditPointsText, headerText;
        TextView captainPercentText, viceCaptainPercentText;
        CircleImageView backupImage;

        public SelectedPlayerViewHolder(View itemView) {
            super(itemView);
            selectedImage = itemView.findViewById(R.id.selected_img);
            teamXiSign = itemView.findViewById(R.id.team_xi_sign);
            nameText = itemView.findViewById(R.id.selected_name);
            captainButton = itemView.findViewById(R.id.selected_c);
            viceCaptainButton = itemView.findViewById(R.id.selected_vc);
            detailText = itemView.findViewById(R.id.selected_player_detail);
            creditPointsText = itemView.findViewById(R.id.selected_cr_pts);
            headerText = itemView.findViewById(R.id.selected_cvc_header);
            backupImage = itemView.findViewById(R.id.team_player_backup);
            captainPercentText = itemView.findViewById(R.id.txtPerC);
            // Marks the label selected, which is the state a TextView needs before it scrolls
            // marquee text.
            captainPercentText.setSelected(true);
            viceCaptainPercentText = itemView.findViewById(R.id.txtPerVC);
            viceCaptainPercentText.setSelected(true);
        }
    }
}
