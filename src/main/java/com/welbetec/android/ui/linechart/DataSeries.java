/*
 * Groups one chart line's points with its color and a LegendItem built from the same title and
 * color. It also holds a filtered-points list that starts empty and that callers fill through the
 * returned reference.
 */
package com.welbetec.android.ui.linechart;

import java.util.ArrayList;
import java.util.List;

import app.chart.TextLabel;

public class DataSeries {
    private LegendItem legend;
    private int color;
    private List<TextLabel> points;
    private List<TextLabel> filteredPoints;
    public DataSeries(String title, int color, List<TextLabel> points) {
        this.legend = new LegendItem(title, color);
        this.color = color;
        this.points = points;
        filteredPoints = new ArrayList<TextLabel>();
    }
    public List<TextLabel> getFilteredPoints() {
        return filteredPoints;
    }
    public int getColor() {
        return color;
    }
    public List<TextLabel> getPoints() {
        return points;
    }
    public LegendItem getLegend() {
        return legend;
    }
}
