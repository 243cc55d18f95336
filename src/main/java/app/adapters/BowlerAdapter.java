/*
 * Binds a list of ScoreModel.Bowler entries to RecyclerView rows inflated from bowlerr_item.
 * BowlerHolder finds the six text views once, when a row is created. For each position,
 * onBindViewHolder copies the bowler's name, maidens, zeros, wickets, runs conceded and economy
 * into those views. The adapter keeps the list passed to its constructor, and that list's size
 * drives getItemCount directly.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.ScoreModel;

import java.util.List;

public class BowlerAdapter extends RecyclerView.Adapter<BowlerAdapter.BowlerHolder>
{
    private Context context;
    private List<ScoreModel.Bowler> bowlers;

    public BowlerAdapter(Context context, List<ScoreModel.Bowler> bowlers) {
        this.context = context;
        this.bowlers = bowlers;
    }

    @Override
    public void onBindViewHolder(BowlerHolder holder, int position) {

        // One bowler per row, and the row index is the list index.
        ScoreModel.Bowler bowler = bowlers.get(position);

        holder.getNameView(holder).setText(bowler.getName());
        // Each value goes to the view whose id names it, so these calls do not depend on one
        // another's order.
        holder.getMaidenView(holder).setText(bowler.getMaidens());
        holder.getZeroView(holder).setText(bowler.getZeros());
        holder.getWicketsView(holder).setText(bowler.getWickets());
        holder.getRunsView(holder).setText(bowler.getRunsConceded());
        holder.getEcoView(holder).setText(bowler.getEconomy());
    }

    @Override
    public BowlerHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new BowlerHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.bowlerr_item,parent,false));
    }

    @Override
    public int getItemCount() {
        return bowlers.size();
    }

    /**
     * A static nested holder keeps no reference to the adapter; the accessors below take the
     * holder as an argument instead.
     */
    static class BowlerHolder extends RecyclerView.ViewHolder {

        private TextView nameView,zeroView,maidenView;
        private TextView runsView,wicketsView,ecoView;

        public BowlerHolder(View itemView) {

            super(itemView);

            // The name, zeros and maidens views form one group and the runs, wickets and economy
            // views the other, each looked up by its id in bowlerr_item.
            nameView = (TextView) itemView.findViewById(R.id.txtBowlName);
            zeroView = (TextView) itemView.findViewById(R.id.txtZero);
            maidenView = (TextView) itemView.findViewById(R.id.txtMaiden);

            runsView = (TextView) itemView.findViewById(R.id.txtRun);
            wicketsView = (TextView) itemView.findViewById(R.id.txtWickets);
            ecoView = (TextView) itemView.findViewById(R.id.txtECO);
        }

        static TextView getNameView(BowlerHolder instance) {
            return instance.nameView;
        }

        static TextView getEcoView(BowlerHolder instance) {
            return instance.ecoView;
        }

        static TextView getMaidenView(BowlerHolder instance) {
            return instance.maidenView;
        }

        static TextView getRunsView(BowlerHolder instance) {
            return instance.runsView;
        }

        static TextView getWicketsView(BowlerHolder instance) {
            return instance.wicketsView;
        }

        static TextView getZeroView(BowlerHolder instance) {
            return instance.zeroView;
        }
    }
}
