// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting, not served): limit lines,
// a label formatter, the label step and a fixed minimum or maximum. The stand-in draws no grid or
// axis lines, so their settings change nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    private final List<LimitLine> limitLines = new ArrayList<>();
    private ValueFormatter valueFormatter;
    private float granularity = 1f;
    private boolean drawLimitLinesBehindData;
    private boolean drawGridLines = true;
    private float axisMinimum;
    private float axisMaximum;
    private boolean customAxisMin;
    private boolean customAxisMax;

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    /**
     * Empty here; MPAndroidChart clears the axis line dash.
     */
    public void disableAxisLineDashedLine() {
    }

    /**
     * Empty here; MPAndroidChart clears the grid dash.
     */
    public void disableGridDashedLine() {
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return drawLimitLinesBehindData;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        drawLimitLinesBehindData = enabled;
    }

    public float getGranularity() {
        return granularity;
    }

    /**
     * Only stores it; MPAndroidChart also enables granularity.
     */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /**
     * Null until set; MPAndroidChart returns a default formatter instead.
     */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public boolean isAxisMinCustom() {
        return customAxisMin;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        axisMinimum = min;
    }

    public void resetAxisMinimum() {
        customAxisMin = false;
    }

    public boolean isAxisMaxCustom() {
        return customAxisMax;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        axisMaximum = max;
    }

    public void resetAxisMaximum() {
        customAxisMax = false;
    }
}
