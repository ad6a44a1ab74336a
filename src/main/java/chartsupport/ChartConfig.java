/*
 * A Builder fills in the settings and chart setup reads them back through getters. Value labels
 * are always off and the fill is always on, whatever the builder was told. The defaults are seven
 * visible items, drawn points, linear segments and bars half a step wide.
 */
package chartsupport;

import com.github.mikephil.charting.data.LineDataSet;

/**
 * How a history chart shows its items: how many fit the view, points, line mode, bar width, and
 * the wind (speeds from zero) and no-rain (bars hidden) cases.
 */
public class ChartConfig {
    /**
     * Read back as a float by getVisibleXRange.
     */
    private int visibleCount = 7;
    private boolean drawPoints = true;
    private LineDataSet.Mode lineMode = LineDataSet.Mode.LINEAR;
    private boolean drawIcons;
    /**
     * Read only through isStartAtZero.
     */
    private boolean windChart;
    /**
     * Bar width as a share of one x step; 0.5 leaves half of each step empty.
     */
    private float barWidth = 0.5f;
    /**
     * Read only through isSpaceTopEnabled.
     */
    private boolean hideBars;

    private ChartConfig() {
    }

    public float getVisibleXRange() {
        return visibleCount;
    }

    public boolean isDrawCircles() {
        return drawPoints;
    }

    public boolean isDrawValues() {
        return false;
    }

    public boolean isDrawFilled() {
        return true;
    }

    public LineDataSet.Mode getLineMode() {
        return lineMode;
    }

    public boolean isDrawIcons() {
        return drawIcons;
    }

    /** Wind speeds are never negative, so the axis starts at zero. */
    public boolean isStartAtZero() {
        return windChart;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /** With no rain at all, room is kept above the bars so their slivers stay slivers. */
    public boolean isSpaceTopEnabled() {
        return hideBars;
    }

    public static class Builder {
        /**
         * build hands out this same instance, so setters called on the Builder after build still
         * change the returned config.
         */
        private final ChartConfig config = new ChartConfig();

        public Builder setVisibleCount(int count) {
            config.visibleCount = count;
            return this;
        }

        public Builder setDrawPoints(boolean drawPoints) {
            config.drawPoints = drawPoints;
            return this;
        }

        public Builder setMode(LineDataSet.Mode mode) {
            config.lineMode = mode;
            return this;
        }

        public Builder setDrawIcons(boolean drawIcons) {
            config.drawIcons = drawIcons;
            return this;
        }

        public Builder setWindChart(boolean windChart) {
            config.windChart = windChart;
            return this;
        }

        public Builder setBarWidth(float barWidth) {
            config.barWidth = barWidth;
            return this;
        }

        public Builder setHideBars(boolean hideBars) {
            config.hideBars = hideBars;
            return this;
        }

        public ChartConfig build() {
            return config;
        }
    }
}
