// Stand-in for MPAndroidChart's BarChartRenderer (com.github.mikephil.charting, not served): each
// entry as a bar of the data's bar width, from zero (or the axis minimum) to its value.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {

    protected BarChart mChart;

    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
    }

    /**
     * Ignores the animator; MPAndroidChart's renderer scales bar heights by the animator's phase.
     */
    @Override
    public void drawData(Canvas c) {
        float halfWidth = mChart.getData().getBarWidth() / 2;
        float base = mChart.getAxisLeft().isAxisMinCustom() ? Math.max(0, mChart.getAxisLeft().getAxisMinimum()) : 0;
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mChart.getData().getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                MPPointF top = mChart.getPixelForValues(e.getX() - halfWidth, e.getY());
                MPPointF bottom = mChart.getPixelForValues(e.getX() + halfWidth, base);
                mRenderPaint.setColor(set.getColor());
                c.drawRect(top.x, Math.min(top.y, bottom.y), bottom.x, Math.max(top.y, bottom.y), mRenderPaint);
                drawValue(c, set, e.getY(), (top.x + bottom.x) / 2, Math.min(top.y, bottom.y));
            }
        }
    }
}
