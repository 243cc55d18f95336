/*
 * Binds one over's balls to rows that show the ball label, a run badge whose background depends on
 * the ball value, and the commentary text. Each row's holder owns a looping scale animator on the
 * run text. onBindViewHolder starts that animator for fours, sixes, wickets and high-run balls,
 * and cancels it for every other ball. The over number passed to the constructor applies to every
 * row.
 */
package app.adapters;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.ScoreModel;

import java.util.List;

import app.util.AppUtils;

public class BallScoreAdapter extends RecyclerView.Adapter<BallScoreAdapter.BallScoreViewHolder> {

    private Context context;

    private List<ScoreModel.Commentary.BallScore> scores;

    /**
     * Rows display this value minus one as the prefix before the ball number.
     */
    private int overNumber;

    public BallScoreAdapter(Context context, List<ScoreModel.Commentary.BallScore> scoreList,int number){
        this.context = context;
        this.scores = scoreList;
        this.overNumber = number;
    }

    @NonNull
    @Override
    public BallScoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BallScoreViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.commentry_bowl_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull BallScoreViewHolder holder, int position) {

        ScoreModel.Commentary.BallScore ballScore = scores.get(position);

        // Example: with overNumber 5 and ball number 3 the label reads "4.3".
        holder.overText.setText((overNumber - 1 )+ "." + ballScore.getBallNo());

        holder.runLayout.setBackgroundResource(AppUtils.getCircleDrawableRes(ballScore.getBall()));

        holder.runText.setText(ballScore.getBall());

        // The row pulses when the ball value is "4", "6" or "w" in any case, or when the runs
        // value is above 6. Because of short-circuiting, getRuns is parsed only when the first
        // three checks fail, and it must then be an integer string or parseInt throws.
        if(ballScore.getBall().equalsIgnoreCase("4") ||
                ballScore.getBall().equalsIgnoreCase("6") ||
                ballScore.getBall().equalsIgnoreCase("w") ||
                Integer.parseInt(ballScore.getRuns()) > 6 ){
            holder.scoreAnimator.start();
        } else {
            // Holders are recycled, so a view that pulsed for an earlier ball must be stopped and
            // set back to normal scale here. Otherwise it would keep pulsing or stay frozen at an
            // enlarged size.
            holder.scoreAnimator.cancel();
            holder.runText.setScaleX(1f);
            holder.runText.setScaleY(1f);
        }
        holder.overNameText.setText(ballScore.getText());
    }

    @Override
    public int getItemCount() {
        return scores.size();
    }

    class BallScoreViewHolder extends RecyclerView.ViewHolder {
        private TextView overText;
        private TextView runText;

        private TextView overNameText;

        LinearLayout runLayout;

        private ObjectAnimator scoreAnimator;

        public BallScoreViewHolder(@NonNull View itemView) {
            super(itemView);
            overText = itemView.findViewById(R.id.txtOverBowl);
            runText = itemView.findViewById(R.id.txtBowlRun);
            overNameText = itemView.findViewById(R.id.txtOverName);
            runLayout = itemView.findViewById(R.id.layBowlRun);
            // Scales the run text up to 1.8x over 310 ms, then reverses, and repeats forever until
            // cancelled. This gives a continuous pulse.
            scoreAnimator = ObjectAnimator.ofPropertyValuesHolder(runText,
                    PropertyValuesHolder.ofFloat("scaleX",1.8f),
                    PropertyValuesHolder.ofFloat("scaleY",1.8f));
            scoreAnimator.setDuration(310);
            scoreAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scoreAnimator.setRepeatMode(ObjectAnimator.REVERSE);


        }
    }

}
