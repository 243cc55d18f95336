package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.AffiliationDetailModel;

import java.util.List;

/**
 * Adapter for a list of affiliation rows. Each row shows a team, the match pairing, the match
 * title, the entry fee, the team-join count and the commission.
 */
public class AffiliationAdapter extends RecyclerView.Adapter<AffiliationAdapter.AffiliationViewHolder> {

    Context context;
    List<AffiliationDetailModel> affiliations;

    /**
     AffiliationAdapter - Method to instantiate adapter
     @param context: Context object to binding view
     @param affiliations: A list of affiliationDetail objects which contain data.
     */
    public AffiliationAdapter(Context context, List<AffiliationDetailModel> affiliations){
        this.context = context;
        // The caller's list is stored as passed, so later changes to it appear only after the
        // adapter is notified.
        this.affiliations = affiliations;
    }

    /**
     onCreateViewHolder - Called when RecyclerView needs a new ViewHolder of the given type to represent an item
     @param parent: The ViewGroup into which the new View will be added after it is bound to an adapter position
     @param viewType: The view type of the new View.
     @return A new ViewHolder that holds a View of the given view type.
     */
    @Override
    public AffiliationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with attachToRoot false lets RecyclerView add the row itself. Attaching it
        // here would add it twice.
        return new AffiliationViewHolder(LayoutInflater.from(context).inflate(R.layout.row_affiliation_details,parent,false));
    }

    /**
     onBindViewHolder - Called by RecyclerView to display the data at the specified position. This method updates the contents of the itemView
     to reflect the item at the given position.
     @param holder: The ViewHolder to update with the item at the given position.
     @param position: The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(AffiliationViewHolder holder, int position)
    {
        AffiliationDetailModel affiliation = affiliations.get(position);
        holder.teamNameView.setText(affiliation.getTeamName());
        // Joins both team names, so "A" and "B" show as "A VS B".
        holder.matchNameView.setText(affiliation.getTeamOne()+" VS "+affiliation.getTeamTwo());
        holder.matchTitleView.setText(affiliation.getMatchTitle());
        // The currency prefix comes from the rs string resource and the fee is appended as it is,
        // with no number formatting.
        holder.entryFeeView.setText(context.getResources().getString(R.string.rs)+affiliation.getEntryFee());
        holder.noTeamJoinView.setText(affiliation.getNoTeamJoin());
        holder.commissionView.setText(context.getResources().getString(R.string.rs)+affiliation.getCommission());
    }

    /**
     updateAffiliations - Replaces the adapter data and refreshes the list
     @param affiliations: The new list of items.
     */
    public void updateAffiliations(List<AffiliationDetailModel> affiliations){
        // Swaps the reference rather than copying. notifyDataSetChanged must follow, or
        // RecyclerView keeps the old item count and bindings.
        this.affiliations = affiliations;
        notifyDataSetChanged();
    }

    /**
     getItemCount - Return the number of items in the data set held by the adapter
     */
    @Override
    public int getItemCount()
    {
        // A null list throws here, so callers must pass an empty list rather than null.
        return affiliations.size();
    }

    /**
     * AffiliationViewHolder - Provide a reference to the views for each data item.
     */
    public class AffiliationViewHolder extends RecyclerView.ViewHolder
    {
        TextView teamNameView;
        TextView matchNameView;
        TextView matchTitleView;
        TextView entryFeeView;
        TextView noTeamJoinView;
        TextView commissionView;

        /**
         AffiliationViewHolder - Constructor to look up the item views
         @param view: The view bind with adapter.
         */
        public AffiliationViewHolder(View view)
        {
            super(view);
            teamNameView = (TextView)view.findViewById(R.id.aff_team_name);
            matchNameView = (TextView)view.findViewById(R.id.aff_match_name);
            matchTitleView = (TextView)view.findViewById(R.id.aff_match_title);
            entryFeeView = (TextView)view.findViewById(R.id.aff_entry_fee);
            noTeamJoinView = (TextView)view.findViewById(R.id.aff_no_team_join);
            commissionView = (TextView)view.findViewById(R.id.aff_commission);
        }
    }
}
