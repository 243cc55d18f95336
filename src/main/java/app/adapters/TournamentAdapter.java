/*
 * Lists tournaments with two row kinds, chosen by each model's view type: 0 gives a contest header
 * whose image is hidden, and any other value a tournament row. Only tournament rows get a click
 * handler, which opens TournamentDetailsActivity. No model data is bound into either row.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.TournamentDetailsActivity;
import com.lannoza.model.TournamentModel;

import java.util.ArrayList;

public class TournamentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<TournamentModel> tournaments;
    private Context context;

    public TournamentAdapter(ArrayList<TournamentModel> tournaments, Context context) {
        this.tournaments = tournaments;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return tournaments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The model's view type is passed straight to onCreateViewHolder, where only 0 is treated
        // specially.
        return tournaments.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Header rows fall through with nothing to bind.
        if(holder instanceof TournamentViewHolder){

            TournamentViewHolder tournamentViewHolder = (TournamentViewHolder)holder;

            tournamentViewHolder.mainLayout.setOnClickListener(view -> openTournamentDetails(view));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == 0){
            return new ContestHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.row_contest_header, parent,false));
        }
        else {
            return new TournamentViewHolder(LayoutInflater.from(context).inflate(R.layout.tournament_item, parent,false));
        }
    }

    private void openTournamentDetails(View view) {

        // The intent carries no extras, so every tournament row opens the same details screen with
        // nothing identifying the tapped item.
        context.startActivity(new Intent(context, TournamentDetailsActivity.class));
    }

    public class TournamentViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout mainLayout;

        public TournamentViewHolder(View itemView) {
            super(itemView);

            mainLayout = itemView.findViewById(R.id.layMain);
        }


    }

    public class ContestHeaderViewHolder extends RecyclerView.ViewHolder{

        private ImageView headerImage;

        public ContestHeaderViewHolder(View itemView) {
            super(itemView);

            headerImage = itemView.findViewById(R.id.contest_header_img);
            // The header image is hidden as soon as the holder is created, and nothing in this
            // adapter shows it again.
            headerImage.setVisibility(View.GONE);
        }
    }
}
