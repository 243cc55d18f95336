/*
 * Shows one tournament_round_item row per TournamentRoundModel. The only thing binding changes is
 * whether the row's pool section is visible, taken from the model's isPoolVisible flag. The holder
 * finds that section once, when the row is built.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;

import java.util.ArrayList;

import com.lannoza.model.TournamentRoundModel;

public class TournamentRoundAdapter extends RecyclerView.Adapter<TournamentRoundAdapter.TournamentRoundHolder> {

    private Context context;

    private ArrayList<TournamentRoundModel> arrTournamnetRound;

    public TournamentRoundAdapter(Context context, ArrayList<TournamentRoundModel> arrTournamnetRound)
    {
        this.context = context;
        this.arrTournamnetRound = arrTournamnetRound;
    }

    @Override
    public void onBindViewHolder(TournamentRoundHolder holder, int position) {

        // Both branches set visibility, so a recycled row never keeps the pool state of the entry
        // it showed before.
        if(arrTournamnetRound.get(position).isPoolVisible()){
            holder.getPoolLayout(holder).setVisibility(View.VISIBLE);
        }
        else{
            holder.getPoolLayout(holder).setVisibility(View.GONE);
        }
    }

    @Override
    public TournamentRoundHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new TournamentRoundHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.tournament_round_item,parent,false));
    }

    @Override
    public int getItemCount() {
        return arrTournamnetRound.size();
    }

    class TournamentRoundHolder extends RecyclerView.ViewHolder {

        private LinearLayout poolLayout;

        public TournamentRoundHolder(View itemView) {

            super(itemView);

            poolLayout = (LinearLayout) itemView.findViewById(R.id.layPool);
        }

        /**
         * Static accessor that takes the holder as its argument, called from onBindViewHolder.
         */
        static LinearLayout getPoolLayout(TournamentRoundHolder instance) {
            return instance.poolLayout;
        }
    }
}
