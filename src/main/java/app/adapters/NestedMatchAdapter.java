/*
 * Binds MatchModel items into row_match cards showing the title and both teams' short names, and
 * hands a tapped card's match to MatchClickListener. The adapter keeps the caller's list as given
 * and has no update method. To change the strip, change that list and notify, or build a new
 * adapter.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.MatchModel;

import java.util.List;

/** A horizontal strip of match cards inside the home list; a tap hands the match to the listener. */
public class NestedMatchAdapter extends RecyclerView.Adapter<NestedMatchAdapter.Holder> {
    public interface MatchClickListener {
        void onMatchClick(MatchModel match);
    }

    private final Context context;
    private final List<MatchModel> matches;
    private final MatchClickListener listener;

    public NestedMatchAdapter(Context context, List<MatchModel> matches, MatchClickListener listener) {
        this.context = context;
        this.matches = matches;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_match, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MatchModel match = matches.get(position);
        holder.title.setText(match.getTitle());
        holder.team1.setText(match.getTeam1ShortName());
        holder.team2.setText(match.getTeam2ShortName());
        // The listener is called without a null check, so callers must supply one.
        holder.itemView.setOnClickListener(v -> listener.onMatchClick(match));
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    /**
     * Holds the card's three TextViews, looked up once when the row is inflated.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, team1, team2;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.match_title);
            team1 = itemView.findViewById(R.id.team1_sname);
            team2 = itemView.findViewById(R.id.team2_sname);
        }
    }
}
