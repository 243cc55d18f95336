/*
 * Reserves a strip under every item and, once the items are drawn, paints one dot per adapter item
 * along the bottom of the list, centred. The dot of the first fully visible item gets the active
 * colour. Sizes are given in dp and multiplied by the screen density when used. dotGap is the step
 * from one dot's centre to the next.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Room under a horizontal slider for a row of page dots (size, gap between dots, margin, in dp), the current page's dot in the active colour. */
public class SpacingItemDecoration2 extends RecyclerView.ItemDecoration {
    private final int dotSize, dotGap, margin, activeColor, inactiveColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpacingItemDecoration2(int dotSize, int dotGap, int margin, int activeColor, int inactiveColor) {
        this.dotSize = dotSize;
        this.dotGap = dotGap;
        this.margin = margin;
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Height of the strip: a dot plus a margin above and below it. With dotSize 8, margin 4
        // and density 2, that is (8 + 8) × 2 = 32 px.
        outRect.bottom = (int) ((dotSize + 2 * margin) * view.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // A single page, or a list not run by a LinearLayoutManager, gets no dots.
        if (count < 2 || !(parent.getLayoutManager() instanceof LinearLayoutManager)) return;
        float density = parent.getResources().getDisplayMetrics().density, radius = dotSize * density / 2, gap = dotGap * density;
        // While a swipe leaves no item fully visible this is NO_POSITION, so that frame draws
        // every dot in the inactive colour.
        int current = ((LinearLayoutManager) parent.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // The first x centres the whole row: width 1000, 3 dots and a 20 px gap give (1000 − 40) /
        // 2 = 480, so dots sit at 480, 500 and 520. y puts the dot centres margin plus radius
        // above the list's bottom.
        float x = (parent.getWidth() - (count - 1) * gap) / 2f, y = parent.getHeight() - (margin * density + radius);
        for (int i = 0; i < count; i++, x += gap) {
            paint.setColor(i == current ? activeColor : inactiveColor);
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
