/*
 * Binds a list of per-over commentary records to RecyclerView rows, one row per over. Each bind
 * rebuilds the row's strip of ball badges from the record's ball scores. Badges for balls labelled
 * 4, 6 or w, or worth more than 6 runs, pulse in size. The summed ball runs serve as the over
 * total when the record has none of its own. Tapping the row or the ball strip opens a detail view
 * for that over: a fragment when hosted by HomeActivity, otherwise a separate activity.
 */
package app.adapters;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.FullOverDetailsActivity;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.ScoreModel;
import com.lannoza.session.MyApp;

import java.util.List;

import app.trading.CommentaryDetailFragment;

import app.util.AppUtils;
import app.util.FragmentNavigator;

public class OverAdapter extends RecyclerView.Adapter<OverAdapter.OverViewHolder> {

    private Context context;
    private List<ScoreModel.Commentary> commentaries;
    private String teamName, scoreName;
    /**
     * Reassigned for every ball of every bind, so it only ever refers to the most recently created
     * animator; each started animator is driven by its own text view.
     */
    private ObjectAnimator animator;

    /**
     * teamName is shown on every row, and scoreName is the fallback score text for records whose
     * own score is empty.
     */
    public OverAdapter(Context context, List<ScoreModel.Commentary> commentaries, String teamName, String scoreName) {
        this.context = context;
        this.commentaries = commentaries;
        this.teamName = teamName;
        this.scoreName = scoreName;
    }


    @Override
    public void onBindViewHolder(final OverViewHolder holder, int pos) {
        ScoreModel.Commentary commentary = commentaries.get(pos);
        holder.overText.setText("Over " + commentary.getOver());
        // The "bowler to batsman" line is written only when both names are non-empty.
        if (!TextUtils.isEmpty(commentary.getBowler()) && !TextUtils.isEmpty(commentary.getBatsman()))
            holder.commentaryText.setText(commentary.getBowler() + " to " + commentary.getBatsman());

        holder.teamNameText.setText(teamName);
        if (!TextUtils.isEmpty(commentary.getScore()))
            holder.scoreText.setText(commentary.getScore());
        else holder.scoreText.setText(scoreName);

        // Sizes are raw pixels, not dp: each 55x55 label sits centred in a 70x70 circle wrapper
        // with 10px side margins, so every ball takes 90px of strip width.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(55,55);
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(70,70);
        p1.setMargins(10, 0, 10, 0);
        // Rows are recycled, so the previous over's badges and running total must be cleared
        // first; without this, badges would pile up and runTotal would keep growing across binds.
        holder.ballsLayout.removeAllViews();
        holder.runTotal = 0;
        // For each ball, a wrapper LinearLayout carries the circle background, and a bold white
        // 10sp label shows the ball text.
        for (int i = 0; i < commentary.getBallScores().size(); i++) {
            ScoreModel.Commentary.BallScore ballScore = commentary.getBallScores().get(i);
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(p1);
            layout.setGravity(Gravity.CENTER);
            TextView textView = new TextView(context);
            textView.setLayoutParams(p);
            textView.setText(ballScore.getBall());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColor(R.color.white));
            textView.setTextSize(10);
            textView.setTypeface(null, Typeface.BOLD);

            // Create the animator that runs on the textView created recently
            animator = ObjectAnimator.ofPropertyValuesHolder(textView,
                    PropertyValuesHolder.ofFloat("scaleX", 1.6f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.6f));
            // Scales to 1.6x over 310 ms, then back over 310 ms in reverse, repeating forever once
            // started.
            animator.setDuration(310);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.REVERSE);

            // Ball labels are matched ignoring case. A non-empty runs value must parse as an
            // integer, or parseInt throws NumberFormatException. For example, runs "7" passes the
            // greater-than-6 test and pulses even though the label is not 4, 6 or w.
            if (ballScore.getBall().equalsIgnoreCase("4") || ballScore.getBall().equalsIgnoreCase("6")
                    || ballScore.getBall().equalsIgnoreCase("w")
                    || (!TextUtils.isEmpty(ballScore.getRuns()) && Integer.parseInt(ballScore.getRuns()) > 6)) {
                animator.start();
            }

            // The circle drawable is chosen by AppUtils from the ball label alone.
            layout.setBackgroundResource(AppUtils.getCircleDrawableRes(ballScore.getBall()));
            layout.addView(textView);
            holder.ballsLayout.addView(layout);
            // Accumulates ball runs for the fallback total. For example, balls with runs "1", "4"
            // and "" sum to 5, since empty runs are skipped.
            if (!TextUtils.isEmpty(ballScore.getRuns()))
                holder.runTotal = holder.runTotal + Integer.parseInt(ballScore.getRuns());
        }

        // The row and the horizontal ball strip each get a listener, so a tap on either opens the
        // same details for this over.
        holder.mainLayout.setOnClickListener(view -> {
            openOverDetails(commentary, view);
        });

        holder.ballsScroll.setOnClickListener(view -> {
            openOverDetailsFromButton(commentary, view);
        });

        // A non-empty runs value on the record wins. Otherwise the summed ball runs are shown,
        // e.g. runTotal 5 gives "5 Runs".
        if (!TextUtils.isEmpty(commentary.getRuns()))
            holder.runsText.setText(commentary.getRuns() + " Runs");
        else
            holder.runsText.setText(holder.runTotal + " Runs");

    }

    /**
     * Does nothing unless MyApp.isNewCheck() returns true. Inside HomeActivity, it adds a
     * CommentaryDetailFragment into fragment_container with a right-to-left slide. Any other
     * context starts FullOverDetailsActivity, passing the commentary record as the
     * "commentry_model" extra, which the receiver must read under that same key.
     */
    private void openOverDetails(ScoreModel.Commentary commentary, View view) {
        if (MyApp.isNewCheck()) {
            if (context instanceof HomeActivity) {
                new FragmentNavigator()
                        .addFragment((FragmentActivity) context, R.id.fragment_container, new CommentaryDetailFragment(commentary),
                        ((HomeActivity) context).getTabTag(54), FragmentNavigator.TransitionType.SLIDE_RIGHT_TO_LEFT);
            } else {
                context.startActivity(new Intent(context, FullOverDetailsActivity.class)
                        .putExtra("commentry_model", commentary));
            }
        }
    }

    /**
     * Same behaviour as openOverDetails; it is the target of the ball strip's listener.
     */
    private void openOverDetailsFromButton(ScoreModel.Commentary commentary, View view) {
        if (MyApp.isNewCheck()) {
            if (context instanceof HomeActivity) {
                new FragmentNavigator()
                        .addFragment((FragmentActivity) context, R.id.fragment_container, new CommentaryDetailFragment(commentary),
                        ((HomeActivity) context).getTabTag(54), FragmentNavigator.TransitionType.SLIDE_RIGHT_TO_LEFT);
            } else {
                context.startActivity(new Intent(context, FullOverDetailsActivity.class)
                        .putExtra("commentry_model", commentary));
            }
        }
    }

    @Override
    public OverViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new OverViewHolder(LayoutInflater.from(context).inflate(R.layout.overs_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return commentaries.size();
    }

    class OverViewHolder extends RecyclerView.ViewHolder {
        /**
         * Per-holder scratch sum of ball runs, reset at the start of every bind.
         */
        int runTotal = 0;
        TextView overText;
        TextView runsText;
        TextView teamNameText;
        LinearLayout ballsLayout,mainLayout;
        TextView scoreText;
        HorizontalScrollView ballsScroll;

        TextView commentaryText;

        public OverViewHolder(View itemView) {
            super(itemView);

            overText = itemView.findViewById(R.id.txtOver);
            runsText = itemView.findViewById(R.id.txtRun);
            teamNameText = itemView.findViewById(R.id.txtTeamName);
            scoreText = itemView.findViewById(R.id.txtScore);
            commentaryText = itemView.findViewById(R.id.txtOverCommentry);
            ballsLayout = itemView.findViewById(R.id.layBowl);
            mainLayout = itemView.findViewById(R.id.layMain);
            ballsScroll = itemView.findViewById(R.id.horizontalSV);

        }
    }

}
