// Stand-in for MPAndroidChart's OnDrawListener (com.github.mikephil.charting, not served): only the
// callback the app implements. The chart keeps it in mDrawListener.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.DataSet;

public interface OnDrawListener {

    void onDrawFinished(DataSet<?> dataSet);
}
