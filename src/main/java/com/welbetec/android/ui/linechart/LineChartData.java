/*
 * Turns a list of DataSeries into axis data for a line chart: x labels from one chosen series, y
 * labels spaced evenly between the lowest and highest point height across all series, the legend
 * list, and the longest series length. setSeries drives everything: it copies the series, builds x
 * labels, then y labels, then collects legends and maxPointCount. The getters return the live
 * internal lists.
 */
package com.welbetec.android.ui.linechart;

import app.chart.DataPoint;
import app.chart.TextLabel;

import java.util.ArrayList;
import java.util.List;

public class LineChartData {
    public interface LabelFormatter {
        String format(int value);
    }

    private List<DataPoint> xLabels = new ArrayList<DataPoint>();
    private List<DataPoint> yLabels = new ArrayList<DataPoint>();
    private List<LegendItem> legends = new ArrayList<LegendItem>();
    private List<DataSeries> series = new ArrayList<DataSeries>();
    private int maxValue;
    private int minValue;
    /**
     * The default formatter prints the label value as plain decimal text.
     */
    private LabelFormatter labelFormatter = new LabelFormatter() {
        public String format(int value) {
            return String.valueOf(value);
        }
    };
    /**
     * Counts both end labels and must stay above 1, or the interval division in buildYLabels
     * divides by zero.
     */
    private int yLabelCount = 4;
    private int xLabelSeriesIndex = 0;
    private LegendBitmapItem legendIcon;
    private int maxPointCount;

    LineChartData() {
    }

    /**
     * Builds one x label per point of the series at xLabelSeriesIndex, positioned by the point's
     * width. Hidden points keep their slot with empty text, so label indices line up with point
     * indices.
     */
    private void buildXLabels() {
        xLabels.clear();
        for (TextLabel point : series.get(xLabelSeriesIndex).getPoints()) {
            if (point.visible) {
                xLabels.add(new DataPoint(point.width, point.getText()));
            } else {
                xLabels.add(new DataPoint(point.width, ""));
            }
        }
    }

    private void buildYLabels() {
        boolean first = true;
        maxValue = 0;
        minValue = 0;
        for (DataSeries item : series) {
            for (TextLabel point : item.getPoints()) {
                // The first point seeds both bounds; with no points at all, both stay 0.
                if (first) {
                    maxValue = point.height;
                    minValue = point.height;
                    first = false;
                }
                if (point.height > maxValue) {
                    maxValue = point.height;
                }
                if (point.height < minValue) {
                    minValue = point.height;
                }
            }
        }

        // Integer division truncates, so the top label can fall short of maxValue, e.g. min 0, max
        // 10 and four labels give interval 3 and labels 0, 3, 6, 9.
        int interval = (maxValue - minValue) / (yLabelCount - 1);
        yLabels.clear();
        for (int i = 0; i < yLabelCount; i++) {
            int yValue = minValue + interval * i;
            yLabels.add(i, new DataPoint(yValue, labelFormatter.format(yValue)));
        }
    }

    /**
     * @return the legendIcon
     */
    public LegendBitmapItem getLegendIcon() {
        return legendIcon;
    }

    public int getMaxPointCount() {
        return maxPointCount;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public List<DataSeries> getSeries() {
        return series;
    }

    public List<LegendItem> getLegends() {
        return legends;
    }

    public List<DataPoint> getXLabels() {
        return xLabels;
    }

    public List<DataPoint> getYLabels() {
        return yLabels;
    }

    /**
     * Assume all series have the same x labels so can be presented by one x axis
     *
     * @param seriesList
     */
    public void setSeries(List<DataSeries> seriesList) {
        // The old series are cleared even for a null or empty argument, but then labels, legends
        // and maxPointCount keep their previous values.
        series.clear();
        if (seriesList != null && seriesList.size() > 0) {
            series.addAll(seriesList);
            // The check runs after copying, so on failure the series list stays filled while
            // labels and legends keep their old contents.
            if (series.size() <= xLabelSeriesIndex) {
                throw new IllegalArgumentException("seriesList.size() should greater than xLabelUsageSeries");
            }
            buildXLabels();
            buildYLabels();
            legends.clear();
            for (DataSeries item : seriesList) {
                legends.add(item.getLegend());
                // maxPointCount is not reset between calls, so it holds the longest series passed
                // to any setSeries call.
                if (item.getPoints().size() > maxPointCount) {
                    maxPointCount = item.getPoints().size();
                }
            }
        }
    }
}
