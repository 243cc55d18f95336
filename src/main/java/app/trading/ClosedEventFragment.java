package app.trading;

/** The trading screen's "Closed Events" page: the user's settled trades, with the result and the winning. */
public class ClosedEventFragment extends LiveEventFragment {

    public static ClosedEventFragment newInstance(String contestId) {
        return withContest(new ClosedEventFragment(), contestId);
    }

    @Override
    protected boolean isLive() {
        // Not live, so the shared page shows settled trades.
        return false;
    }
}
