/*
 * A legend entry that carries a bitmap icon and a TextLabel, and computes a drawing box centered
 * on a point. Its protected constructor gives LegendItem a null title and color 0.
 */
package com.welbetec.android.ui.linechart;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.chart.TextLabel;

public class LegendBitmapItem extends LegendItem {
    private Bitmap bitmap;
    private TextLabel dataPoint;
    private Rect bounds2 = new Rect();

    public Bitmap getBitmap() {
        return bitmap;
    }

    public TextLabel getDataPoint() {
        return dataPoint;
    }
    /**
     * Writes into the single bounds2 Rect and returns it, so each call overwrites the last result.
     * Integer halving drops odd remainders, e.g. width 7 at centerX 10 gives left 7, right 13.
     */
    public Rect computeBounds(float centerX, float centerY, int width, int heigh) {
        Rect _bounds = bounds2;
        _bounds.left = (int) (centerX - (width / 2));
        _bounds.right = (int) (centerX + (width / 2));
        _bounds.top = (int) (centerY - (heigh / 2));
        _bounds.bottom = (int) (centerY + (heigh / 2));
        return _bounds;
    }

    protected LegendBitmapItem() {
        super(null, 0);
    }


}
