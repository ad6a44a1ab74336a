// Stand-in for MPAndroidChart's Chart and BarLineChartBase (com.github.mikephil.charting, not
// served), folded into one View. It keeps its data, axes and a horizontal viewport (the lowest
// visible x and the visible range); it draws the no-data text, the x limit lines, the data through
// its renderer and the x labels. A drag moves the viewport (ChartTouchListener); it neither zooms
// nor flings, and draws no y labels, legend or description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnDrawListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected ChartAnimator mAnimator = new ChartAnimator();
    protected DataRenderer mRenderer;
    protected OnDrawListener mDrawListener;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ChartTouchListener touchListener = new ChartTouchListener(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChartGestureListener gestureListener;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private boolean drawGridBackground;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float lowestVisibleX;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        lowestVisibleX = getXChartMin();
        invalidate();
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public void setRenderer(DataRenderer renderer) {
        mRenderer = renderer;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setOnDrawListener(OnDrawListener listener) {
        mDrawListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return gestureListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** The stand-in does not fling; kept for the callers. */
    public void setDragDecelerationEnabled(boolean enabled) {
    }

    /** The stand-in does not fling; kept for the callers. */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    /** The stand-in does not zoom; kept for the callers. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** The stand-in does not zoom; kept for the callers. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** The stand-in does not zoom, so the range is never narrower than the maximum. */
    public void setVisibleXRangeMinimum(float minXRange) {
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        moveViewToX(lowestVisibleX);
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        invalidate();
    }

    public float getXChartMin() {
        return isEmpty() ? 0 : mData.getXMin();
    }

    public float getXChartMax() {
        return isEmpty() ? 0 : mData.getXMax();
    }

    public float getVisibleXRange() {
        return Math.min(getXChartMax() - getXChartMin(), visibleXRangeMaximum);
    }

    public float getLowestVisibleX() {
        return lowestVisibleX;
    }

    public float getHighestVisibleX() {
        return Math.min(getXChartMax(), lowestVisibleX + getVisibleXRange());
    }

    /** Puts the left edge of the view at xValue, as far as the data reaches. */
    public void moveViewToX(float xValue) {
        float last = getXChartMax() - getVisibleXRange();
        lowestVisibleX = Math.max(getXChartMin(), Math.min(xValue, last));
        invalidate();
    }

    /** Where the point (x, y) is drawn: x over the visible range, y over the left axis. */
    public MPPointF getPixelForValues(float x, float y) {
        RectF content = mViewPortHandler.getContentRect();
        float pad = getXPadding();
        float xRange = getVisibleXRange() + 2 * pad;
        float yMin = getYMin();
        float yRange = Math.max(getYMax() - yMin, 1e-6f);
        float px = content.left + (xRange > 0 ? (x - lowestVisibleX + pad) / xRange : 0.5f) * content.width();
        return new MPPointF(px, content.bottom - (y - yMin) / yRange * content.height());
    }

    /** Room kept at each end of the x range, in x units. */
    protected float getXPadding() {
        return 0;
    }

    private float getYMin() {
        if (axisLeft.isAxisMinCustom()) {
            return axisLeft.getAxisMinimum();
        }
        return mData.getYMin() - 0.1f * (mData.getYMax() - mData.getYMin());
    }

    private float getYMax() {
        if (axisLeft.isAxisMaxCustom()) {
            return axisLeft.getAxisMaximum();
        }
        float max = mData.getYMax();
        float span = max - getYMin();
        return span > 0 ? max + 0.1f * span : getYMin() + 1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || isEmpty()) {
            return super.onTouchEvent(event);
        }
        return touchListener.onTouch(this, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (isEmpty()) {
            if (!TextUtils.isEmpty(noDataText)) {
                paint.setColor(noDataTextColor);
                paint.setTextSize(12 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        canvas.save();
        canvas.clipRect(content);
        if (xAxis.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas, density);
        }
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
        }
        if (!xAxis.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas, density);
        }
        canvas.restore();
        drawXLabels(canvas, density);
    }

    /**
     * Each line is drawn plain: unlike MPAndroidChart, no dashes and no LimitLine label are drawn.
     */
    private void drawLimitLines(Canvas canvas, float density) {
        RectF content = mViewPortHandler.getContentRect();
        for (LimitLine line : xAxis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            float x = getPixelForValues(line.getLimit(), 0).x;
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth() * density);
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    private void drawXLabels(Canvas canvas, float density) {
        ValueFormatter formatter = xAxis.getValueFormatter();
        if (!xAxis.isEnabled() || formatter == null) {
            return;
        }
        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(xAxis.getTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // This draws a label at every multiple of the granularity in view, whatever their number;
        // MPAndroidChart spaces labels by the axis label count (six by default) and uses
        // granularity only as the smallest step, and only when granularity is enabled.
        float step = Math.max(xAxis.getGranularity(), 1e-3f);
        float baseline = mViewPortHandler.getContentRect().bottom + paint.getTextSize() + 2 * density;
        for (float x = (float) Math.ceil(lowestVisibleX / step) * step; x <= getHighestVisibleX(); x += step) {
            canvas.drawText(formatter.getFormattedValue(x), getPixelForValues(x, 0).x, baseline, paint);
        }
    }
}
