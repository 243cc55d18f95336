/*
 * Runs timed auto-scrolling on the main thread: scheduleNext posts scrollRunnable after
 * delayMillis, and lifecycle events stop and restart it. On pause any pending post is removed; on
 * resume a new one is posted only when autoScrollEnabled is set.
 */
package com.valnomex.loopingviewpager.scroller;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public final class AutoScroller implements LifecycleObserver {
    private boolean autoScrollEnabled;
    private long delayMillis;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable scrollRunnable;

    private final void cancelScheduled() {
        this.handler.removeCallbacks(this.scrollRunnable);
    }

    private final void resumeIfEnabled() {
        if (this.autoScrollEnabled) {
            this.scheduleNext();
        }
    }

    /**
     * Cancelling first keeps at most one post pending, so repeated resumes never stack up extra
     * scrolls.
     */
    private final void scheduleNext() {
        this.cancelScheduled();
        this.handler.postDelayed(this.scrollRunnable, this.delayMillis);
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    private final void onPause() {
        this.cancelScheduled();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    private final void onResume() {
        this.resumeIfEnabled();
    }
}
