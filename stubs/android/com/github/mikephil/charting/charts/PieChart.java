// Stand-in for MPAndroidChart's PieChart (the library is not served): a plain view that draws its data's
// slices, each slice's value label and the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public class PieChart extends View {
    /**
     * The legend is kept but never drawn in this stub, unlike MPAndroidChart, which draws the
     * legend unless it is disabled.
     */
    private final Legend legend = new Legend();
    /**
     * The description is never drawn in this stub either, while MPAndroidChart draws its text by
     * default.
     */
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private int centerTextColor = 0xFF000000, entryLabelColor = 0xFFFFFFFF;
    private boolean usePercentValues, drawEntryLabels = true;
    private OnChartGestureListener gestureListener;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    /** The stand-in draws only: taps, drags and rotation are never handled. */
    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setDragDecelerationEnabled(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    /**
     * The listener is stored and returned but never called in this stub, unlike MPAndroidChart,
     * which reports gestures on the chart to it.
     */
    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return gestureListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight()), cx = getWidth() / 2f, cy = getHeight() / 2f;
        float density = getResources().getDisplayMetrics().scaledDensity;
        if (data != null && size > 0) {
            PieDataSet set = data.getDataSet();
            float total = 0;
            for (int i = 0; i < set.getEntryCount(); i++) total += set.getEntryForIndex(i).getValue();
            RectF oval = new RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
            float start = 270f;
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
                float value = set.getEntryForIndex(i).getValue(), sweep = 360f * value / total;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, start, sweep, true, paint);
                if (data.isDrawValuesEnabled()) {
                    double middle = Math.toRadians(start + sweep / 2);
                    paint.setColor(data.getValueTextColor());
                    paint.setTextSize(set.getValueTextSize() * density);
                    String label = data.getValueFormatter().getFormattedValue(usePercentValues ? 100f * value / total : value);
                    canvas.drawText(label, cx + (float) Math.cos(middle) * size / 3, cy + (float) Math.sin(middle) * size / 3, paint);
                    if (drawEntryLabels) {
                        paint.setColor(entryLabelColor);
                        canvas.drawText(set.getEntryForIndex(i).getLabel(), cx + (float) Math.cos(middle) * size / 3,
                                cy + (float) Math.sin(middle) * size / 3 + paint.getTextSize(), paint);
                    }
                }
                start += sweep;
            }
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(cx, cy, size / 4, paint);
        }
        paint.setColor(centerTextColor);
        paint.setTextSize(centerTextSize * density);
        String[] lines = String.valueOf(centerText).split("\n");
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], cx, cy + (i - (lines.length - 1) / 2f) * paint.getTextSize(), paint);
        }
    }
}
