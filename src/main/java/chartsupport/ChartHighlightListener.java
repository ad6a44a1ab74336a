/*
 * Every method has an empty body, so a caller subclasses this and overrides only the line or bar
 * callbacks it needs.
 */
package chartsupport;

/**
 * Told which item is at the right edge of a history chart: moved on every drag step (percent is
 * how far along the data the view is, 0 to 1), selected when the item changes.
 */
public class ChartHighlightListener {

    public void onLineMoved(LineChartItem item, float percent) {
    }

    public void onLineSelected(LineChartItem item) {
    }

    public void onBarMoved(ChartEntryItem item, float percent) {
    }

    public void onBarSelected(ChartEntryItem item) {
    }
}
