/*
 * Reuses ContestListFragment's contest list in a full-screen layout with its own toolbar. The
 * category and quick mode are set in the constructor, before any view exists. The six-argument
 * constructor adds only whether the filter row is shown.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannoza.R;
import com.lannoza.model.PlayerListModel;

/** A full-screen contest list of one category ("0": all categories, with the category filters). */
public class QuickContestFragment extends ContestListFragment {
    private boolean showFilter;

    public QuickContestFragment(String conTypeId, boolean quickMode) {
        // Passes null to the parent constructor, then sets the inherited categoryId and quick mode
        // directly.
        super(null);
        categoryId = conTypeId;
        setQuickMode(quickMode);
    }

    public QuickContestFragment(String conTypeId, boolean quickMode, int teamCount, boolean quickAutoJoin, PlayerListModel selectedPlayer, boolean showFilter) {
        this(conTypeId, quickMode);
        this.showFilter = showFilter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_contest, container, false);
        setUpBaseView(view);
        setupToolbar(view, "Contests", true);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        // The parent's view setup runs first, then the filter row's visibility is set. showFilter
        // defaults to false, so the two-argument constructor hides the filters.
        super.onViewReady(view);
        view.findViewById(R.id.recyclerFilter).setVisibility(showFilter ? View.VISIBLE : View.GONE);
    }
}
