/*
 * Lists a match's innings, one card each with the innings name, its full score and two nested
 * lists built from the same ScoreModel: batters through BatterAdapter and bowlers through
 * BowlerAdapter. The card count follows the list handed in, and each bind builds the nested lists
 * afresh from the innings at that position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.MatchModel;
import com.lannoza.model.ScoreModel;

import java.util.List;

/** The scorecard: one card per innings with its score, its batters and its bowlers. */
public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.InningsHolder> {
    private final Context context;
    private final List<ScoreModel> innings;

    public ScoreAdapter(Context context, List<ScoreModel> innings, MatchModel match) {
        this.context = context;
        this.innings = innings;
    }

    @Override
    public InningsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InningsHolder(LayoutInflater.from(context).inflate(R.layout.scorecard_item, parent, false));
    }

    @Override
    public void onBindViewHolder(InningsHolder holder, int position) {
        ScoreModel score = innings.get(position);
        holder.nameText.setText(score.getName());
        holder.scoreText.setText(score.getScoresFull());
        // Holders are recycled, so every bind sets new layout managers and new adapters on both
        // nested lists. Without this, a reused card could keep the batters and bowlers of the
        // innings it showed before.
        holder.batterList.setLayoutManager(new LinearLayoutManager(context));
        holder.batterList.setAdapter(new BatterAdapter(context, score.getBatsmen()));
        holder.bowlerList.setLayoutManager(new LinearLayoutManager(context));
        holder.bowlerList.setAdapter(new BowlerAdapter(context, score.getBowlers()));
    }

    @Override
    public int getItemCount() {
        return innings.size();
    }

    /**
     * Looks up the two text views and the two nested lists once per inflated card, so binding only
     * fills them.
     */
    static class InningsHolder extends RecyclerView.ViewHolder {
        final TextView nameText, scoreText;
        final RecyclerView batterList, bowlerList;

        InningsHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtInningName);
            scoreText = itemView.findViewById(R.id.txtInningScore);
            batterList = itemView.findViewById(R.id.recyclerBatter);
            bowlerList = itemView.findViewById(R.id.recyclerBowler);
        }
    }
}
