// Stand-in for MPAndroidChart's IDataSet (com.github.mikephil.charting, not served): what a chart
// and its renderer read from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    int getColor();

    boolean isDrawValuesEnabled();

    float getValueTextSize();

    void setHighlightEnabled(boolean enabled);
}
