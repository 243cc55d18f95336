/*
 * An ItemDecoration that, on every draw pass after the list's items are drawn, inflates and binds
 * a fresh copy of the header for the section of the top visible item, then paints it over the top
 * of the list. When the next section's header scrolls up into the sticky header's space, the
 * sticky header is shifted up by the overlap, so the new header looks like it pushes the old one
 * out. The provider tells which positions are headers, which header owns an item, and how to
 * inflate and fill it.
 */
package app.util;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Keeps the header of the section in view drawn at the top of a list (sticky section headers). */
public class RecyclerStateListener extends RecyclerView.ItemDecoration {

    /** What the list's adapter tells about its section headers. */
    public interface StickyHeaderProvider {
        boolean isHeader(int position);

        int getHeaderLayout(int headerPosition);

        void bindHeaderData(View header, int headerPosition);

        int getHeaderPositionForItem(int itemPosition);
    }

    private final StickyHeaderProvider provider;

    public RecyclerStateListener(RecyclerView recyclerView, StickyHeaderProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        View top = parent.getChildAt(0);
        // An empty list has no child, so nothing is drawn.
        if (top == null) return;
        int position = parent.getChildAdapterPosition(top);
        // A child being removed or animated can have no adapter position; the header is skipped
        // for that frame.
        if (position == RecyclerView.NO_POSITION) return;
        int headerPosition = provider.getHeaderPositionForItem(position);
        // If the provider maps the top item to a position that is not a header, such as items
        // above the first section, no sticky header is drawn.
        if (!provider.isHeader(headerPosition)) return;
        // A new header view is inflated and bound on every frame; it is never attached to the
        // list, only measured, laid out and drawn by hand below.
        View header = LayoutInflater.from(parent.getContext()).inflate(provider.getHeaderLayout(headerPosition), parent, false);
        provider.bindHeaderData(header, headerPosition);
        // Width is fixed to the list's width and height is left open, then getChildMeasureSpec
        // removes the list's padding and applies the header's own layout params, so a wrap_content
        // header takes its natural height.
        int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        header.measure(ViewGroup.getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width),
                ViewGroup.getChildMeasureSpec(height, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height));
        // Laid out at the origin so that drawing it paints at the top-left of the list's canvas.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        float offset = 0;
        // Looks below the top child for the first visible header, which is the next section's
        // header.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition != RecyclerView.NO_POSITION && provider.isHeader(childPosition)) {
                // If that header's top lies within the sticky header's height, the sticky one
                // moves up by the overlap: header height 40 and next header top 25 give offset 25
                // − 40 = −15. At top 50, or at 0 or less, the offset stays 0.
                if (child.getTop() > 0 && child.getTop() <= header.getHeight()) offset = child.getTop() - header.getHeight();
                break;
            }
        }
        // save and restore keep the translation from affecting anything drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.translate(0, offset);
        header.draw(canvas);
        canvas.restore();
    }
}
