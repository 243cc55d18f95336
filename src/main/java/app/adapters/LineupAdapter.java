/*
 * Builds the lineup screen as one list that mixes header rows with player rows. Each item's type
 * decides its row: 1, 2 and 3 are headers, and 4 is a row holding two nested lists, one per team.
 * The adapter also acts as a StickyHeaderProvider, telling the sticky-header helper which items
 * are headers, which layout to draw for them and how to fill them. The match read from the session
 * at construction picks the layout for type 3 headers and decides whether the type 1 header's
 * banner shows. Player taps in either nested list reach the one PlayerClickListener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.LineupMainModel;
import com.lannoza.model.MatchModel;
import com.lannoza.model.PlayerModel;
import com.lannoza.session.MyApp;

import java.util.ArrayList;

import app.session.SessionManager;
import app.util.RecyclerStateListener;

public class LineupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerStateListener.StickyHeaderProvider {
    //region PlayerClickListener Interface
    public interface PlayerClickListener {
        void onPlayerSelected(PlayerModel player);
    }
    //endregion

    //region Inner Classes
    static class PlayerListHolder extends RecyclerView.ViewHolder {
        //region UI Components
        private RecyclerView team1List;
        private RecyclerView team2List;
        private ConstraintLayout layout;
        //endregion

        public PlayerListHolder(View itemView) {
            super(itemView);
            this.team1List = itemView.findViewById(R.id.recyclerTeam1);
            this.team2List = itemView.findViewById(R.id.recyclerTeam2);
            this.layout = itemView.findViewById(R.id.layMain);
        }
    }

    static class AnnounceHolder extends RecyclerView.ViewHolder {
        //region UI Components
        private RelativeLayout layout;
        private ImageView lineImage;
        private ImageView bottomImage;
        private TextView announceText;
        //endregion

        public AnnounceHolder(View itemView) {
            super(itemView);
            this.layout = itemView.findViewById(R.id.layAnnounce);
            this.lineImage = itemView.findViewById(R.id.imgAnnounceLine);
            this.bottomImage = itemView.findViewById(R.id.imgAnnounceBottom);
            this.announceText = itemView.findViewById(R.id.txtAnnounce);
        }
    }
    //endregion

    private Context context;
    private ArrayList<LineupMainModel> items;
    private PlayerClickListener playerListener;
    /**
     * Passed to each nested TeamLineupAdapter when a player row is bound. Changing it through
     * setShowSubstitutes rebinds all rows, so the nested lists are rebuilt with the new value.
     */
    private boolean showSubstitutes;
    private SessionManager session;
    private MatchModel match;
    private String matchId;

    //region LineupAdapter Instance
    public LineupAdapter(Context context, ArrayList<LineupMainModel> list, boolean z, PlayerClickListener playerListener) {
        this.context = context;
        this.items = list;
        this.showSubstitutes = z;
        this.playerListener = playerListener;
        this.session = MyApp.getPrefs();
        // The session must hold a match when the adapter is built; the match id is cached from it
        // here.
        this.match = this.session.getMatch();
        this.matchId = this.match.getMatchId();
    }
    //endregion

    @Override
    public boolean isHeader(int position) {
        // Types 1, 2 and 3 count as headers; type 4 and any other value do not.
        return items.get(position).getType() == 1 || items.get(position).getType() == 2 || items.get(position).getType() == 3;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getHeaderLayout(int position) {
        // Picks the same layouts that onCreateViewHolder uses, so the sticky copy matches the
        // header row inside the list. Any type other than 1 or 2 falls through to the lineup-out
        // check, which picks between the "not XI" and "other player" layouts.
        return items.get(position).getType() == 1 ? R.layout.lineup_xi_header_item : items.get(position).getType() == 2 ? R.layout.lineup_sub_header_item : (match.getLineupOut().equalsIgnoreCase("yes") || match.getLineupOut().equalsIgnoreCase("yes")) ? R.layout.lineup_notxi_header_item : R.layout.lineup_other_player_header_item;
    }

    @Override
    public void bindHeaderData(View itemView, int adapterPosition) {
        ((TextView) itemView.findViewById(R.id.txtAnnounce)).setText(items.get(adapterPosition).getTitle());
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walk back to the nearest header, or the first row if none
        while (!isHeader(itemPosition)) {
            itemPosition--;
            if (itemPosition < 0) {
                return 0;
            }
        }
        return itemPosition;
    }

    //region RecyclerView.Adapter Override Methods
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1, 2 or 3 gets a player-list holder, but only type 4 is filled in by
        // onBindViewHolder.
        if (viewType == 1) {
            return new AnnounceHolder(LayoutInflater.from(this.context).inflate(R.layout.lineup_xi_header_item, parent, false));
        } else if (viewType == 2) {
            return new AnnounceHolder(LayoutInflater.from(this.context).inflate(R.layout.lineup_sub_header_item, parent, false));
        } else if (viewType == 3) {
            return (match.getLineupOut().equalsIgnoreCase("yes") || match.getLineupOut().equalsIgnoreCase("yes")) ? new AnnounceHolder(LayoutInflater.from(this.context).inflate(R.layout.lineup_notxi_header_item, parent, false)) : new AnnounceHolder(LayoutInflater.from(this.context).inflate(R.layout.lineup_other_player_header_item, parent, false));
        } else {
            return new PlayerListHolder(LayoutInflater.from(this.context).inflate(R.layout.lineup_select_main_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LineupMainModel item = this.items.get(position);
        // A type 1 header shows its announce banner only when the lineup is out; types 2 and 3
        // fall to the default case, and this method sets nothing on them.
        switch (holder.getItemViewType()) {
            case 1:
                AnnounceHolder announceHolder = (AnnounceHolder) holder;
                announceHolder.announceText.setText(item.getTitle());
                if (match.getLineupOut().equalsIgnoreCase("yes") || match.getLineupOut().equalsIgnoreCase("yes")) {
                    announceHolder.layout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    announceHolder.layout.setVisibility(View.GONE);
                    return;
                }
            case 4:
                PlayerListHolder playerListHolder = (PlayerListHolder) holder;
                // Each bind creates fresh layout managers and TeamLineupAdapter instances from the
                // item's two player lists, using the sport id from the session.
                playerListHolder.team1List.setLayoutManager(new LinearLayoutManager(this.context));
                playerListHolder.team2List.setLayoutManager(new LinearLayoutManager(this.context));
                playerListHolder.team1List.setAdapter(new TeamLineupAdapter(this.context, item.getPlayers(), this.session.getSportId(), this.showSubstitutes, this::onPlayerClicked));
                playerListHolder.team2List.setAdapter(new TeamLineupAdapter(this.context, item.getExtraPlayers(), this.session.getSportId(), this.showSubstitutes, this::onSubstitutePlayerClicked));
                return;
            default:
                return;
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
    //endregion

    private void onPlayerClicked(PlayerModel player) {
        this.playerListener.onPlayerSelected(player);
    }

    //region onSubstitutePlayerClicked Method
    private void onSubstitutePlayerClicked(PlayerModel player) {
        this.playerListener.onPlayerSelected(player);
    }
    //endregion

    //region setShowSubstitutes Method
    public void setShowSubstitutes(boolean z) {
        this.showSubstitutes = z;
        notifyDataSetChanged();
    }
    //endregion

}
