// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting, not served): the line,
// fill and circle settings the renderer draws with. Highlights are not drawn by the stand-in.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }

    private Mode mode = Mode.LINEAR;
    private float lineWidth = 2.5f;
    private int fillColor = Color.rgb(140, 234, 255);
    private boolean drawFilled;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private float highlightLineWidth = 0.5f;
    private DashPathEffect highlightDashPathEffect;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Stored in dp without a limit; MPAndroidChart caps it at 10 dp and stores pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setHighlightLineWidth(float width) {
        highlightLineWidth = width;
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        highlightDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }
}
