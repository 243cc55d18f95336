/*
 * Draws the view's content description as a single word centred over the image. onSizeChanged fits
 * the text size to the width inside the padding, and onDraw paints the text after the image itself
 * has been drawn.
 */
package com.lannoza.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lannoza.R;

/** An image button whose picture is a plain shape: it writes its content description, its word, across the shape. */
public class WordImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.textPrimary));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - getPaddingLeft() - getPaddingRight();
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        // Starts from 11sp and shrinks the size in proportion so the word fits the inner width
        // less 2px. For example, at 33px a word measuring 120px in a 100px inner width gives 33 ×
        // 98 / 120 ≈ 26.95. The min keeps a short word from growing past 11sp.
        paint.setTextSize(Math.min(paint.getTextSize(), paint.getTextSize() * (width - 2) / paint.measureText(String.valueOf(getContentDescription()))));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Because ascent is negative, (height − ascent − descent) / 2 puts the baseline where the
        // text box sits vertically centred over the full height.
        canvas.drawText(String.valueOf(getContentDescription()), center, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
