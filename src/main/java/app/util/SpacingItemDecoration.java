/*
 * Each card's spacing is 8dp turned into pixels. The first card gets the full space on its left,
 * every other card half, and every card half on its right, so neighbours end up a full 8dp apart.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Even spacing between the cards of a horizontal strip. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = (int) (8 * view.getResources().getDisplayMetrics().density);
        // At density 2, space is 16: the first card gets 16 on the left, and each later gap is 8 +
        // 8 = 16.
        outRect.left = parent.getChildAdapterPosition(view) == 0 ? space : space / 2;
        outRect.right = space / 2;
    }
}
