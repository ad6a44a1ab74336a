// Stand-in for MPAndroidChart's ChartTouchListener (com.github.mikephil.charting, not served): a
// horizontal drag moves the chart's viewport and is reported to its gesture listener. No zoom,
// fling or taps.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;

/**
 * Concrete and handling drags itself here; MPAndroidChart's ChartTouchListener is abstract, with
 * panning done by its BarLineChartTouchListener subclass.
 */
public class ChartTouchListener implements View.OnTouchListener {

    /**
     * Only NONE and DRAG; MPAndroidChart also lists zoom, tap, long-press, fling and rotate
     * gestures.
     */
    public enum ChartGesture {
        NONE, DRAG
    }

    private final Chart<?> chart;
    private ChartGesture lastGesture = ChartGesture.NONE;
    private float lastX;
    private float lastY;

    public ChartTouchListener(Chart<?> chart) {
        this.chart = chart;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnChartGestureListener listener = chart.getOnChartGestureListener();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastGesture = ChartGesture.NONE;
                lastX = event.getX();
                lastY = event.getY();
                if (listener != null) {
                    listener.onChartGestureStart(event, lastGesture);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = event.getX() - lastX;
                float dY = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                float width = chart.getViewPortHandler().getContentRect().width();
                if (!chart.isDragEnabled() || width <= 0 || Math.abs(dX) < Math.abs(dY)) {
                    break;
                }
                if (v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastGesture = ChartGesture.DRAG;
                chart.moveViewToX(chart.getLowestVisibleX() - dX / width * chart.getVisibleXRange());
                if (listener != null) {
                    listener.onChartTranslate(event, dX, dY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onChartGestureEnd(event, lastGesture);
                }
                break;
        }
        return true;
    }
}
