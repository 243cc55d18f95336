package app.trading;

import com.lannoza.model.MatchModel;
import com.lannoza.model.PlayerModel;

/** A player of a started match: his points, credit and selected-by in it, with his figures in the series' matches. */
public class PlayerDetailFragment extends PlayerStatsFragment {
    public PlayerDetailFragment(PlayerModel player, MatchModel match) {
        super(player, match.getLeagueId());
    }
}
