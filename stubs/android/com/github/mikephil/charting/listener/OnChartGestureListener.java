// Stand-in for MPAndroidChart's OnChartGestureListener (the library is not served).
package com.github.mikephil.charting.listener;

/**
 * This stub declares no methods; the library's interface declares the chart gesture callbacks.
 */
public interface OnChartGestureListener {
}
