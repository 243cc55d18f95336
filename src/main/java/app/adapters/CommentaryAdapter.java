/*
 * Shows one header row per commentary entry, each with a nested vertical list of that entry's
 * balls drawn by BallScoreAdapter. The description text appears only when the adapter type is
 * "commentary" and the entry's text is non-empty. On each bind the holder's own ball list is
 * refilled from the model and reversed. A fresh inner adapter is then attached with the entry's
 * over number.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.ScoreModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentaryAdapter extends RecyclerView.Adapter<CommentaryAdapter.CommentaryViewHolder> {

    private Context context;

    private List<ScoreModel.Commentary> commentaries;

    /**
     * Compared case-insensitively with "commentary" on every bind, so it must not be null.
     */
    private String commentaryType;

    public CommentaryAdapter(Context context, List<ScoreModel.Commentary> commentaries,String type){
        this.context = context;
        this.commentaries = commentaries;
        this.commentaryType =type;
    }


    @NonNull
    @Override
    public CommentaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentaryViewHolder(LayoutInflater.from(context).inflate(R.layout.commentary_header_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentaryViewHolder holder, int position) {
        ScoreModel.Commentary model = commentaries.get(position);
        holder.descText.setText(model.getCommentary());

        if(commentaryType.equalsIgnoreCase("commentary") && !TextUtils.isEmpty(model.getCommentary())){
            holder.descText.setVisibility(View.VISIBLE);
        }else{
            holder.descText.setVisibility(View.GONE);
        }

        // Clearing first stops a recycled holder from mixing in an earlier entry's balls.
        // Reversing makes the inner list show balls in the opposite order from getBallScores.
        holder.ballScores.clear();
        holder.ballScores.addAll(model.getBallScores());
        Collections.reverse(holder.ballScores);

        // A new layout manager and inner adapter are built on every bind. This means a recycled
        // nested list only ever shows the current entry.
        LinearLayoutManager manager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        holder.bowlRecycler.setLayoutManager(manager);
        BallScoreAdapter bowlingAdapter = new BallScoreAdapter(context,
                holder.ballScores,
                model.getOver());
        holder.bowlRecycler.setAdapter(bowlingAdapter);


    }

    @Override
    public int getItemCount() {
        return commentaries.size();
    }

    class CommentaryViewHolder extends RecyclerView.ViewHolder {
        private TextView descText;
        private RecyclerView bowlRecycler;

        public CommentaryViewHolder(@NonNull View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.txtOverDesc);
            bowlRecycler = itemView.findViewById(R.id.recyclerBowl);
        }

        /**
         * Each holder owns this list and reuses it across binds. The inner adapter reads from it
         * rather than from the model's own list, so reversing it leaves the model untouched.
         */
        List<ScoreModel.Commentary.BallScore> ballScores = new ArrayList<>();
    }
}
