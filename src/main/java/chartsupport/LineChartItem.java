/*
 * An Entry built through its no-argument constructor, so x and y start at zero until set. It
 * carries its own line and fill colours, label, mark flag and long title; both colours stay zero,
 * which is transparent, until set.
 */
package chartsupport;

import com.github.mikephil.charting.data.Entry;

/**
 * One point of a history line: its colours, its x label (marked ones get a limit line) and the
 * long title the value bubble shows.
 */
public class LineChartItem extends Entry {
    private int lineColor;
    private int fillColor;
    private String label = "";
    private boolean labelMarked;
    private String longTitle = "";

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Reports the flag set by setLabelMarked.
     */
    public boolean isHighlighted() {
        return labelMarked;
    }

    public void setLabelMarked(boolean labelMarked) {
        this.labelMarked = labelMarked;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    /**
     * Returns the long title, an empty string until setLongTitle runs.
     */
    public String getValueText() {
        return longTitle;
    }
}
