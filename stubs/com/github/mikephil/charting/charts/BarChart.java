// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting, not served): a Chart of
// bar data, drawn by a BarChartRenderer; half a bar of room is kept at each end.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /**
     * This always keeps half a bar of room at each end, as MPAndroidChart's BarChart does only
     * after setFitBars(true); by default the library keeps none.
     */
    @Override
    protected float getXPadding() {
        return mData == null ? 0 : mData.getBarWidth() / 2;
    }
}
