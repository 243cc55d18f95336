package app.util;

import androidx.recyclerview.widget.RecyclerView;

/** Tells when a list is scrolled down far enough to hide a floating view (onHide) and when scrolled back up (onShow). */
public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;
    private int scrolled = 0;
    private boolean visible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (scrolled > THRESHOLD && visible) {
            onHide();
            visible = false;
            scrolled = 0;
        } else if (scrolled < -THRESHOLD && !visible) {
            onShow();
            visible = true;
            scrolled = 0;
        }
        if ((visible && dy > 0) || (!visible && dy < 0)) scrolled += dy;
    }

    public abstract void onHide();

    public abstract void onShow();
}
