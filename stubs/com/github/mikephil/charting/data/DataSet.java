// Stand-in for MPAndroidChart's DataSet and BaseDataSet (com.github.mikephil.charting, not
// served): a labelled list of entries with its colour and value-text settings; its bounds are
// computed from the entries.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    protected List<T> mValues;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private boolean drawValues = true;
    private boolean highlightEnabled = true;
    private float valueTextSize = 17f;
    private MPPointF iconsOffset = new MPPointF(0, 0);

    public DataSet(List<T> values, String label) {
        // Null is kept as is; MPAndroidChart's DataSet swaps null for an empty list.
        this.mValues = values;
        this.label = label;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    @Override
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T e : mValues) {
            min = Math.min(min, e.getX());
        }
        return min;
    }

    @Override
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T e : mValues) {
            max = Math.max(max, e.getX());
        }
        return max;
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : mValues) {
            min = Math.min(min, e.getY());
        }
        return min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : mValues) {
            max = Math.max(max, e.getY());
        }
        return max;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    /**
     * Kept in dp; MPAndroidChart converts it to pixels when set.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    @Override
    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setIconsOffset(MPPointF offset) {
        iconsOffset = offset;
    }
}
