/*
 * BesselChart's onMeasure writes the content size here, and its drawing reads it back.
 */
package com.welbetec.android.ui.linechart;

/**
 * Size in pixels that a chart computes for its axis and legend views.
 */
public class ChartCalculator {
    public int width;
    public int height;
}
