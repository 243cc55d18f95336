/*
 * Builds one horizontal bar per story and fills them in turn, each over the set duration.
 * setStoriesCount must run before startStories, which fills every earlier bar and plays the chosen
 * one. When a bar's animation ends, next() marks that bar full and either plays the following bar
 * and calls onNext, or calls onComplete after the last one. skip ends the running animation, which
 * goes through that same path; reverse clears and replays the previous bar. A single animator is
 * shared: each new play cancels the old one after removing its listeners.
 */
package com.lannoza.storyProgress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/** One progress bar per story, filled in turn over the story's duration; tells its listener when to move on. */
public class StoriesProgressView extends LinearLayout {
    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    /**
     * Each bar runs from 0 to 1000, so progress moves in steps of a thousandth of a story.
     */
    private final List<ProgressBar> bars = new ArrayList<>();
    private StoriesListener listener;
    private long duration = 2000L;
    /**
     * This is -1 until the first play, so reverse does nothing before stories have started.
     */
    private int current = -1;
    private ValueAnimator animator;

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesListener(StoriesListener listener) {
        this.listener = listener;
    }

    public void setStoriesCount(int count) {
        removeAllViews();
        bars.clear();
        for (int i = 0; i < count; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(1000);
            bar.setPadding(4, 0, 4, 0);
            // A width of 0 with weight 1 gives every bar an equal share. For example, 4 bars in
            // 400 px get about 100 px each, less the 4 px padding on each side.
            addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            bars.add(bar);
        }
    }

    public void setStoryDuration(long duration) {
        this.duration = duration;
    }

    public void startStories(int from) {
        // With 4 bars and from = 2, bars 0 and 1 are set full and bars 2 and 3 empty before bar 2
        // plays. A from outside the bar range makes play's bars.get throw
        // IndexOutOfBoundsException.
        for (int i = 0; i < bars.size(); i++) bars.get(i).setProgress(i < from ? 1000 : 0);
        play(from);
    }

    private void play(int index) {
        if (animator != null) {
            // Listeners are removed before cancel because cancel also calls onAnimationEnd.
            // Without this, the old animation would run next() and advance the stories a second
            // time.
            animator.removeAllListeners();
            animator.cancel();
        }
        current = index;
        ProgressBar bar = bars.get(index);
        animator = ValueAnimator.ofInt(0, 1000).setDuration(duration);
        // The bar is captured here, so updates keep going to this story's bar even after current
        // moves on.
        animator.addUpdateListener(a -> bar.setProgress((int) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This runs both when the animation finishes by itself and when skip calls end(),
                // so both paths advance the stories the same way.
                next();
            }
        });
        animator.start();
    }

    private void next() {
        bars.get(current).setProgress(1000);
        if (current + 1 < bars.size()) {
            play(current + 1);
            if (listener != null) listener.onNext();
        } else {
            // After the last story the listeners are dropped. A later skip(), which ends the
            // animator again, then cannot run next() and report completion twice.
            animator.removeAllListeners();
            if (listener != null) listener.onComplete();
        }
    }

    public void skip() {
        // end() jumps the value to 1000 and fires onAnimationEnd, so skipping fills the bar and
        // moves on through next().
        if (animator != null) animator.end();
    }

    public void reverse() {
        if (current <= 0) return;
        // Both the current and the previous bar are cleared before the previous one replays. For
        // example, from story 3, bars 3 and 2 drop to 0 and story 2 plays from the start.
        bars.get(current).setProgress(0);
        bars.get(current - 1).setProgress(0);
        play(current - 1);
        if (listener != null) listener.onPrev();
    }

    public void pause() {
        if (animator != null) animator.pause();
    }

    public void resume() {
        if (animator != null) animator.resume();
    }

    public void destroy() {
        if (animator != null) {
            // Listeners go first, so cancelling here fires no onNext or onComplete.
            animator.removeAllListeners();
            animator.cancel();
        }
    }
}
