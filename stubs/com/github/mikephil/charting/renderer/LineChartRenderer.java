// Stand-in for MPAndroidChart's LineChartRenderer (com.github.mikephil.charting, not served): each
// line set as a path (straight, or smoothed for CUBIC_BEZIER), with its fill down to the content
// bottom, its circles and its values.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {

    /**
     * Fixed here; MPAndroidChart takes the radius from each set, default 8 dp, with a 4 dp hole.
     */
    private static final float CIRCLE_RADIUS_DP = 4f;
    protected LineChart mChart;

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        for (ILineDataSet set : mChart.getData().getDataSets()) {
            if (set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet set) {
        int count = set.getEntryCount();
        MPPointF[] points = new MPPointF[count];
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            points[i] = mChart.getPixelForValues(e.getX(), e.getY());
            if (i == 0) {
                path.moveTo(points[i].x, points[i].y);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float midX = (points[i - 1].x + points[i].x) / 2;
                // Control points sit at the horizontal midpoint; MPAndroidChart shapes cubic
                // curves by the set's cubic intensity, default 0.2.
                path.cubicTo(midX, points[i - 1].y, midX, points[i].y, points[i].x, points[i].y);
            } else {
                path.lineTo(points[i].x, points[i].y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            // Fill always reaches the content bottom; MPAndroidChart asks the set's fill
            // formatter, which by default fills to zero or an axis end.
            float bottom = mViewPortHandler.getContentRect().bottom;
            fill.lineTo(points[count - 1].x, bottom);
            fill.lineTo(points[0].x, bottom);
            fill.close();
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getFillColor());
            mRenderPaint.setAlpha(85);
            c.drawPath(fill, mRenderPaint);
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setStrokeWidth(set.getLineWidth() * density);
        c.drawPath(path, mRenderPaint);
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            if (set.isDrawCirclesEnabled()) {
                mRenderPaint.setColor(set.getColor());
                c.drawCircle(points[i].x, points[i].y, CIRCLE_RADIUS_DP * density, mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mRenderPaint.setColor(Color.WHITE);
                    c.drawCircle(points[i].x, points[i].y, CIRCLE_RADIUS_DP * density / 2, mRenderPaint);
                }
            }
            drawValue(c, set, set.getEntryForIndex(i).getY(), points[i].x, points[i].y);
        }
    }
}
