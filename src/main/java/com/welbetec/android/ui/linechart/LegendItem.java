package com.welbetec.android.ui.linechart;

import android.graphics.Rect;

/**
 * Legend entry; the public position fields are read directly when the legend is drawn.
 */
class LegendItem {
    public Rect bounds = new Rect();
    public int color;
    public String title;
    // used as position in drawing
    // center of circle
    public float centerX;
    public float centerY;
    // radius of circle
    public int radius;
    // start point of title text
    public float textX;
    public float textY;
    public LegendItem(String title, int color) {
        super();
        this.title = title;
        this.color = color;
    }
}
