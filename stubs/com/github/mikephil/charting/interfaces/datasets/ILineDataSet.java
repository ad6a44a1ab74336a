// Stand-in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting, not served).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet extends IDataSet<Entry> {

    LineDataSet.Mode getMode();

    float getLineWidth();

    boolean isDrawFilledEnabled();

    int getFillColor();

    boolean isDrawCirclesEnabled();

    boolean isDrawCircleHoleEnabled();
}
