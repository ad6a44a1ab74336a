/*
 * A colour and a label for one legend entry, defaulting to black with an empty label.
 */
package app.marker;

public class LegendItem {
    public int color;
    public String label;

    public LegendItem() {
        this.color = WeatherColors.BLACK;
        this.label = "";
    }
}
