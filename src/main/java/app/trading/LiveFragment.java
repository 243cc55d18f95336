/*
 * Reuses UpcomingFragment's loading and empty-state handling. It changes only the type sent to the
 * server, "live", and the adapter that draws the rows.
 */
package app.trading;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.model.MatchModel;

import java.util.List;

import app.adapters.LiveMatchAdapter;

/** My Matches, one sport: the user's matches being played. */
public class LiveFragment extends UpcomingFragment {
    public static LiveFragment newInstance(String sportsId) {
        return withSport(new LiveFragment(), sportsId);
    }

    @Override
    protected String matchType() {
        return "live";
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(List<MatchModel> matches) {
        return new LiveMatchAdapter(context, matches, this);
    }
}
