/*
 * A BarEntry at an integer x that also carries display data for chart code to read: its colour,
 * label text, mark flag and long title.
 */
package chartsupport;

import com.github.mikephil.charting.data.BarEntry;

/**
 * One bar of a history chart: its colour, its x label (marked ones get a limit line) and the long
 * title the value bubble shows.
 */
public class ChartEntryItem extends BarEntry {
    private int color;
    private String label = "";
    private boolean labelMarked;
    private String longTitle = "";

    public ChartEntryItem(int x, float y) {
        super(x, y);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Reports the flag set by setLabelMarked, under a different name.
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
     * Returns the long title, which is an empty string until setLongTitle is called.
     */
    public String getValueText() {
        return longTitle;
    }
}
