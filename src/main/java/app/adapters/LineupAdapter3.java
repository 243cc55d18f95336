/*
 * Drives a lineup list in which each LineupMainModel's type picks its row. Types 1, 2 and 3 are
 * headers, and every other type is a row that hosts a nested player list. The constructor reads
 * match data and the sport id from the session once. The match's lineup-out flag decides which
 * layout a type 3 header uses and whether the type 1 announce area shows. For a sticky-header
 * helper, isHeader, getHeaderLayout, bindHeaderData and getHeaderPositionForItem let it find and
 * draw the header above any position, and updateData and setExpanded both rebind the whole list.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.LineupMainModel;
import com.lannoza.model.MatchModel;
import com.lannoza.session.MyApp;

import java.util.ArrayList;
import java.util.List;

import app.session.SessionManager;
import app.util.RecyclerStateListener;

/**
 * Renders the lineup list: section headers (playing XI, substitutes,
 * other players) followed by rows holding the per-team player lists.
 */
public class LineupAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RecyclerStateListener.StickyHeaderProvider
{
    private Context context;

    /**
     * Every position-based method indexes into this list; updateData replaces it with a copy.
     */
    private ArrayList<LineupMainModel> listLineup;

    private MatchModel matchDetail;
    private LineupSelectionListener lineupSelectedListener;

    private SessionManager session;

    /**
     * Holds the session's sport id, which is passed as the third constructor argument of each
     * nested PlayerListAdapter.
     */
    private String teamId;

    /**
     * Forwarded to each nested PlayerListAdapter; setExpanded changes it and rebinds every row, so
     * newly built nested adapters receive the new value.
     */
    private boolean enableButton;
    private Fragment fragment;

    public LineupAdapter3(Context context,
                          ArrayList<LineupMainModel> lineups,
                          boolean enableButton,
                          LineupSelectionListener listener,
                          Fragment frg)
    {
        this.context = context;
        this.listLineup = lineups;
        this.enableButton = enableButton;
        this.lineupSelectedListener = listener;
        this.fragment = frg;

        // Match details and sport id are captured only here, so later session changes are not seen
        // until a new adapter is built.
        session = MyApp.getPrefs();
        matchDetail = session.getMatch();
        teamId = session.getSportId();
    }

    public void updateData(List<LineupMainModel> lineups) {
        // Copying the list means later changes to the caller's list do not reach the adapter;
        // notifyDataSetChanged then rebinds every row.
        this.listLineup = new ArrayList<>(lineups);
        notifyDataSetChanged();
    }

    public void setExpanded(boolean expaned){
        this.enableButton = expaned;
        notifyDataSetChanged();
    }

    @Override
    public boolean isHeader(int position) {
        // Types 1 to 3 count as headers, and type 4 or any other type counts as content.
        return listLineup.get(position).getType() == 1 || listLineup.get(position).getType() == 2 || listLineup.get(position).getType() == 3;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // Mirrors onCreateViewHolder, so a sticky header uses the same layout as the row it stands
        // for.
        if(listLineup.get(headerPosition).getType() == 1){
            return R.layout.lineup_xi_header_item;
        }
        else if(listLineup.get(headerPosition).getType() == 2){
            return R.layout.lineup_sub_header_item;
        }
        else if(matchDetail.getLineupOut().equalsIgnoreCase("yes") || matchDetail.getLineupOut().equalsIgnoreCase("yes")){
            return R.layout.lineup_notxi_header_item;
        }

        else{
            return R.layout.lineup_other_player_header_item;
        }
    }

    @Override
    public void bindHeaderData(View headerView, int position) {
        // Each header layout must contain a txtAnnounce view, which is filled with the title of
        // the header entry.
        TextView txtAnnounce = (TextView) headerView.findViewById(R.id.txtAnnounce);

        txtAnnounce.setText(listLineup.get(position).getTitle());
    }

    // Walks back to the nearest header; falls back to position 0
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Example: with headers at 0 and 5, item 7 checks positions 7, 6 and 5 and returns 5.
        int headerPosition = 0;
        do {
            if (this.isHeader(itemPosition)) {
                headerPosition = itemPosition;
                break;
            }
            itemPosition -= 1;
        } while (itemPosition >= 0);
        return headerPosition;
    }

    @Override
    public int getItemCount() {
        return listLineup.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The model type doubles as the view type, so onCreateViewHolder and onBindViewHolder
        // switch on the same numbers.
        return listLineup.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        LineupMainModel lineUp = listLineup.get(position);

        // Types 2 and 3 match no case, so binding sets nothing on those header rows; a type 1 row
        // has its title set and its announce area shown or hidden.
        switch (holder.getItemViewType()){

            case 1:

                LineupHeaderHolder headerHolder = (LineupHeaderHolder) holder;
                headerHolder.getAnnounceText(headerHolder).setText(lineUp.getTitle());

                // The announce area shows only when the match's lineup-out flag equals "yes",
                // ignoring case.
                if(matchDetail.getLineupOut().equalsIgnoreCase("yes") || matchDetail.getLineupOut().equalsIgnoreCase("yes")){
                    headerHolder.getAnnounceLayout(headerHolder).setVisibility(View.VISIBLE);
                }
                else{
                    headerHolder.getAnnounceLayout(headerHolder).setVisibility(View.GONE);
                }
                break;

            case 4:
                LineupTeamsHolder teamHolder = (LineupTeamsHolder)holder;
                // A fresh layout manager and adapter are built on every bind, so a recycled row
                // shows the players of the entry it currently holds.
                teamHolder.getTeam1List(teamHolder).setLayoutManager(new LinearLayoutManager(context));

                // Player selection goes to a NoOpPlayerListener, and the hosting fragment is
                // passed along with the players.
                PlayerListAdapter adapter1 = new PlayerListAdapter(context,lineUp.getPlayers(),
                        teamId,enableButton,new NoOpPlayerListener(), fragment);

                teamHolder.getTeam1List(teamHolder).setAdapter(adapter1);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types match getHeaderLayout's choices, and every type above 3 gets the teams row.
        if(viewType == 1)
            return new LineupHeaderHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.lineup_xi_header_item,parent,false));

        else if(viewType == 2){
            return new LineupHeaderHolder(LayoutInflater
                    .from(context)
                    .inflate(R.layout.lineup_sub_header_item,parent,false));
        }
        else if(viewType == 3){
            if(matchDetail.getLineupOut().equalsIgnoreCase("yes") || matchDetail.getLineupOut().equalsIgnoreCase("yes")) {
                return new LineupHeaderHolder(LayoutInflater
                        .from(context)
                        .inflate(R.layout.lineup_notxi_header_item, parent, false));
            }

            else{
                return new LineupHeaderHolder(LayoutInflater
                        .from(context)
                        .inflate(R.layout.lineup_other_player_header_item,parent,false));
            }
        }
        else{
            // Also reached by any type other than 1, 2 or 3, such as 4.
            return new LineupTeamsHolder(LayoutInflater
                    .from(context)
                    .inflate(R.layout.lineup_select_main_item,parent,false));
        }
    }

    /**
     * Shared by all three header types; a view that a given layout lacks comes back null from
     * findViewById.
     */
    static class LineupHeaderHolder extends RecyclerView.ViewHolder{

        private RelativeLayout announceLayout;
        private ImageView lineImage,bottomImage;
        private TextView announceText;

        public LineupHeaderHolder(View itemView) {
            super(itemView);

            announceLayout = (RelativeLayout) itemView.findViewById(R.id.layAnnounce);
            lineImage = (ImageView) itemView.findViewById(R.id.imgAnnounceLine);
            bottomImage = (ImageView) itemView.findViewById(R.id.imgAnnounceBottom);

            announceText = (TextView) itemView.findViewById(R.id.txtAnnounce);
        }

        static TextView getAnnounceText(LineupHeaderHolder instance) {
            return instance.announceText;
        }

        static RelativeLayout getAnnounceLayout(LineupHeaderHolder instance) {
            return instance.announceLayout;
        }
    }

    /**
     * Holds the nested list that onBindViewHolder fills with players.
     */
    static class LineupTeamsHolder extends RecyclerView.ViewHolder{

        private RecyclerView team1List, team2List;
        private ConstraintLayout mainLayout;

        public LineupTeamsHolder(View itemView) {

            super(itemView);

            team1List = (RecyclerView) itemView.findViewById(R.id.recyclerTeam1);
            team2List = (RecyclerView) itemView.findViewById(R.id.recyclerTeam2);
            mainLayout = (ConstraintLayout) itemView.findViewById(R.id.layMain);
        }

        static RecyclerView getTeam1List(LineupTeamsHolder instance) {
            return instance.team1List;
        }
    }

/**
 * Declares no methods, so the listener passed to the constructor carries no callbacks here.
 */
public interface LineupSelectionListener {}

}
