package app.trading;

/** My Matches, one sport: the user's finished matches, with what they won. */
public class CompletedFragment extends LiveFragment {
    public static CompletedFragment newInstance(String sportsId) {
        return withSport(new CompletedFragment(), sportsId);
    }

    @Override
    protected String matchType() {
        return "completed";
    }
}
