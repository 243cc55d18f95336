/*
 * Shows one match's header and a four-tab pager of child screens for it. onViewReady reads the
 * match from prefs, fills the status line with the first-innings scores and builds the pager,
 * whose tab titles come from TABS by position. Each child except the first is given this fragment,
 * so the scorecard tab can send ScoreModel lists back through setScoreList or updateScores. Those
 * lists replace the header text.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lannoza.R;
import com.lannoza.model.MatchModel;
import com.lannoza.model.ScoreModel;
import com.lannoza.session.MyApp;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseContentFragment;
import app.util.AppConfig;

/** A live or completed match: the user's joined contests (points, ranks), teams, scorecard and overs. */
public class ContestJoinFragment extends BaseContentFragment {
    /**
     * The order sets each tab's title and must stay in step with the position checks in
     * createFragment.
     */
    private static final String[] TABS = {"My Contests", "My Teams", "Scorecard", "Overs"};
    private TextView statusText, scoreText;
    private MatchModel match;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contest_join, container, false);
        setUpBaseView(view);
        setupToolbar(view, match.getTeam1ShortName() + " vs " + match.getTeam2ShortName(), true);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        match = prefs.getMatch();
        // The shared static score list is reset to an empty list every time the view is built, so
        // no scores from an earlier match carry over.
        AppConfig.scoreList = new ArrayList<>();
        statusText = view.findViewById(R.id.match_status);
        scoreText = view.findViewById(R.id.match_score);
        statusText.setText(match.getStatus());
        // Until the scorecard reports, the header shows each team's short name and first-innings
        // score, one team per line.
        scoreText.setText(match.getTeam1ShortName() + " " + match.getTeam1Inn1Score() + "\n" + match.getTeam2ShortName() + " " + match.getTeam2Inn1Score());
        TabLayout tabs = view.findViewById(R.id.contest_tab);
        ViewPager2 pager = view.findViewById(R.id.viewpager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Positions 0 to 2 map to the first three tabs; every other position, in practice
                // 3, gets the overs tab.
                if (position == 0) return new JoinedContestFragment();
                if (position == 1) return new MyTeamListFragment(true, false, ContestJoinFragment.this);
                if (position == 2) return new ScorecardFragment(ContestJoinFragment.this, match);
                return new OversFragment(ContestJoinFragment.this, match);
            }

            @Override
            public int getItemCount() {
                return TABS.length;
            }
        });
        // The mediator links tabs and pager, and labels each tab with the TABS entry at its
        // position.
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(TABS[position])).attach();
    }

    @Override
    public void initContent() {
    }

    /** The innings scores from the scorecard tab, shown in the header. */
    public void setScoreList(List<ScoreModel> scores) {
        StringBuilder text = new StringBuilder();
        // A newline goes in only before the second and later entries. For two scores, the text is
        // "short1 full1\nshort2 full2", with no trailing break.
        for (ScoreModel score : scores) {
            text.append(text.length() > 0 ? "\n" : "").append(score.getShortName()).append(" ").append(score.getScoresFull());
        }
        // An empty list keeps whatever the header already shows rather than blanking it.
        if (text.length() > 0) scoreText.setText(text);
    }

    public void updateScores(List<ScoreModel> scores) {
        setScoreList(scores);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, MyApp is told the live-match screen is in front.
        MyApp.onScreenChanged(MyApp.ScreenRoute.LIVE_MATCH);
    }
}
