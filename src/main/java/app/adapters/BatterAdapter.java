/*
 * Binds a list of ScoreModel.Batsman entries to RecyclerView rows, one batter_item row per entry.
 * onCreateViewHolder inflates the row, and BatterHolder looks up its seven text views once.
 * onBindViewHolder then takes the batter at the given position and copies its name, dismissal,
 * balls, runs, fours, sixes and strike rate into those views. The constructor keeps the caller's
 * list reference, so the caller must notify the adapter after changing that list.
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

public class BatterAdapter extends RecyclerView.Adapter<BatterAdapter.BatterHolder>
{
    /**
     * Used only to get a LayoutInflater when rows are created.
     */
    private Context context;
    /**
     * Backs both getItemCount and onBindViewHolder; positions index straight into it, so it must
     * not be null.
     */
    private List<ScoreModel.Batsman> batters;

    public BatterAdapter(Context context, List<ScoreModel.Batsman> batters) {
        this.context = context;
        this.batters = batters;
    }

    @Override
    public void onBindViewHolder(BatterHolder holder, int position) {

        // RecyclerView passes positions below getItemCount, so this get stays in range while the
        // list is unchanged.
        ScoreModel.Batsman batter = batters.get(position);

        // Each view is reached through the holder's static accessor, with the holder itself passed
        // as the instance argument.
        holder.getNameView(holder).setText(batter.getName());
        holder.getDescView(holder).setText(batter.getDismissal());
        holder.getBallsView(holder).setText(batter.getBalls());
        holder.getRunsView(holder).setText(batter.getRuns());
        holder.getFoursView(holder).setText(batter.getFours());
        holder.getSixesView(holder).setText(batter.getSixes());
        holder.getStrikeRateView(holder).setText(batter.getStrikeRate());
    }

    @Override
    public BatterHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new BatterHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.batter_item,parent,false));
    }

    @Override
    public int getItemCount() {
        return batters.size();
    }

    /**
     * Caches the row's text views so that binding a recycled row does no findViewById lookups.
     */
    class BatterHolder extends RecyclerView.ViewHolder {
        private TextView nameView,descView;
        private TextView runsView,ballsView;
        private TextView foursView,sixesView,strikeRateView;
        public BatterHolder(View itemView) {

            super(itemView);

            // Ids come from batter_item; an id missing from that layout leaves the field null, and
            // the matching setText in onBindViewHolder would then throw.
            nameView = (TextView) itemView.findViewById(R.id.txtBatName);
            descView = (TextView) itemView.findViewById(R.id.txtBatDesc);

            runsView = (TextView) itemView.findViewById(R.id.txtRuns);
            ballsView = (TextView) itemView.findViewById(R.id.txtBall);
            foursView = (TextView) itemView.findViewById(R.id.txtFour);
            sixesView = (TextView) itemView.findViewById(R.id.txtSix);
            strikeRateView = (TextView) itemView.findViewById(R.id.txtSr);
        }

        static TextView getBallsView(BatterHolder instance) {
            return instance.ballsView;
        }

        static TextView getDescView(BatterHolder instance) {
            return instance.descView;
        }

        static TextView getNameView(BatterHolder instance) {
            return instance.nameView;
        }

        static TextView getFoursView(BatterHolder instance) {
            return instance.foursView;
        }

        static TextView getRunsView(BatterHolder instance) {
            return instance.runsView;
        }

        static TextView getSixesView(BatterHolder instance) {
            return instance.sixesView;
        }

        static TextView getStrikeRateView(BatterHolder instance) {
            return instance.strikeRateView;
        }
    }
}
