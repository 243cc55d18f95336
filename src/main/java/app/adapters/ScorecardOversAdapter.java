/*
 * For each innings, shows its name and a nested list of its overs through OverAdapter, which also
 * receives the innings' short name and full score. The overs are copied and reversed on each bind,
 * so the model's own list keeps its order.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.MatchModel;
import com.lannoza.model.ScoreModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The overs tab: for each innings, its overs, the latest first. */
public class ScorecardOversAdapter extends RecyclerView.Adapter<ScorecardOversAdapter.InningsHolder> {
    private final Context context;
    private final List<ScoreModel> innings;

    public ScorecardOversAdapter(Context context, List<ScoreModel> innings, Fragment host, MatchModel match) {
        this.context = context;
        this.innings = innings;
    }

    @Override
    public InningsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InningsHolder(LayoutInflater.from(context).inflate(R.layout.scorecard_overs_item, parent, false));
    }

    @Override
    public void onBindViewHolder(InningsHolder holder, int position) {
        ScoreModel score = innings.get(position);
        holder.nameText.setText(score.getName());
        // The list is copied before it is reversed, so the innings' own list is never flipped.
        // Reversing it in place would flip it again on every rebind. Overs stored as 1, 2, 3 are
        // shown as 3, 2, 1.
        List<ScoreModel.Commentary> overs = new ArrayList<>(score.getCommentaries());
        Collections.reverse(overs);
        holder.overList.setLayoutManager(new LinearLayoutManager(context));
        // Each bind creates a new adapter, so a recycled card shows only the overs of this
        // position's innings.
        holder.overList.setAdapter(new OverAdapter(context, overs, score.getShortName(), score.getScoresFull()));
    }

    @Override
    public int getItemCount() {
        return innings.size();
    }

    static class InningsHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final RecyclerView overList;

        InningsHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtInningName);
            overList = itemView.findViewById(R.id.recyclerOvers);
        }
    }
}
