/*
 * Shows the one over passed to the constructor: a title with its number, a bowler-to-batsman line,
 * its runs, the score and the commentary text, plus a list of its balls through BallScoreAdapter.
 * Everything is set once in onCreateView and nothing refreshes it later.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.ScoreModel;

import app.adapters.BallScoreAdapter;

/** One over in full: who bowled to whom, its runs, the score after it, its commentary and every ball. */
public class CommentaryDetailFragment extends Fragment {
    private final ScoreModel.Commentary commentary;

    public CommentaryDetailFragment(ScoreModel.Commentary commentary) {
        this.commentary = commentary;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commentary_detail, container, false);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("Over " + commentary.getOver());
        // Back goes through the activity's own back handling, so leaving this screen acts like a
        // back press.
        view.findViewById(R.id.toolbar_back).setOnClickListener(v -> requireActivity().onBackPressed());
        ((TextView) view.findViewById(R.id.txtOverCommentry)).setText(commentary.getBowler() + " to " + commentary.getBatsman());
        ((TextView) view.findViewById(R.id.txtRun)).setText(commentary.getRuns() + " Runs");
        ((TextView) view.findViewById(R.id.txtScore)).setText(commentary.getScore());
        ((TextView) view.findViewById(R.id.txtOverDesc)).setText(commentary.getCommentary());
        RecyclerView balls = view.findViewById(R.id.recyclerBowl);
        balls.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the over number as well as the balls.
        balls.setAdapter(new BallScoreAdapter(getContext(), commentary.getBallScores(), commentary.getOver()));
        return view;
    }
}
