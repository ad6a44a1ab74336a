/*
 * Mutable bag of marker drawing settings that TextBubble and WindMarkerDrawable read. The two
 * factories differ only in windVisible. The setters return the same instance so changes can be
 * chained onto a factory result.
 */
package app.marker;

import android.graphics.Color;

public class MarkerStyle {
    public int normalTextColor;
    public int selectedTextColor;
    public int textSize;
    public int width;
    public int height;
    public int fillColor;
    public int strokeColor;
    public boolean highlighted;
    public boolean windVisible;
    public int rotation;
    public int windLevel;

    public static MarkerStyle defaultStyle() {
        MarkerStyle style = new MarkerStyle();
        style.normalTextColor = Color.parseColor("#FFFFFF");
        style.selectedTextColor = Color.parseColor("#000000");
        style.textSize = 18;
        style.width = 100;
        style.height = 100;
        style.fillColor = Color.parseColor("#000000");
        style.strokeColor = Color.parseColor("#FFFFFF");
        style.highlighted = false;
        style.windVisible = false;
        style.rotation = 0;
        // -1 matches no wind-level case in WindMarkerDrawable, so it selects the generic wind
        // icon.
        style.windLevel = -1;
        return style;
    }

    /**
     * Same as defaultStyle except that windVisible is true, so WindMarkerDrawable also draws its
     * wind icon.
     */
    public static MarkerStyle windStyle() {
        MarkerStyle style = new MarkerStyle();
        style.normalTextColor = Color.parseColor("#FFFFFF");
        style.selectedTextColor = Color.parseColor("#000000");
        style.textSize = 18;
        style.width = 100;
        style.height = 100;
        style.fillColor = Color.parseColor("#000000");
        style.strokeColor = Color.parseColor("#FFFFFF");
        style.highlighted = false;
        style.windVisible = true;
        style.rotation = 0;
        style.windLevel = -1;
        return style;
    }

    /**
     * Mutates and returns this object, so a shared style changed here also changes for everyone
     * holding it.
     */
    public MarkerStyle setHighlighted(boolean highlighted){
        this.highlighted = highlighted;
        return this;
    }

    public MarkerStyle setFillColor(int color){
        this.fillColor = color;
        return this;
    }

    public MarkerStyle setRotation(int r){
        this.rotation = r;
        return this;
    }

    public MarkerStyle setWindLevel(int level) { this.windLevel = level; return this; }
}
