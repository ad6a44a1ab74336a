/*
 * Draws one or more series of LineChartItem points with BsLineChartRenderer, in a fixed-width
 * window that can be dragged but not zoomed. Only the first series drives the labels, highlight
 * lines, drag mapping and listener calls; any further series are drawn alongside it. bindData
 * resets the chart, stores the config and listener, then sets the data, axes, style and scroll
 * position in that order and reports the last point of the first series. While dragging,
 * onChartTranslate maps the visible right edge to a point index and a 0–1 fraction for the
 * listener.
 */
package com.welbetec.android.core.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.weather.DateUtils;

import app.AppContext;

import com.welbetec.welbetec.wc.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import chartsupport.BsLineChartRenderer;
import chartsupport.ChartConfig;
import chartsupport.ChartHighlightListener;
import chartsupport.LineChartItem;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

public class BsLineChart extends LineChart {

    ChartConfig chartConfig;
    /**
     * After bindData this holds the first series by reference, and every index-based lookup uses
     * it.
     */
    List<LineChartItem> dataItems = new ArrayList<>();
    ChartHighlightListener highlightListener;
    /**
     * Point index last sent to onLineSelected. A drag reports a new selection only when the
     * rounded index differs from it.
     */
    int lastVisibleIndex;
    /**
     * Right end of the x axis, captured at bind time, used as the reference for the drag mapping.
     */
    float xMax;
    /**
     * Last fraction sent to onLineMoved. It is clamped at 0 during drags and set to 1.0 by a
     * reset.
     */
    float zoomScale;
    List<String> xLabels = new ArrayList<>();

    float offsetLeft = AppContext.getDimension(R.dimen.x32);
    float offsetRight = AppContext.getDimension(R.dimen.x32);
    float offsetTop = AppContext.getDimension(R.dimen.x15);
    float offsetBottom = AppContext.getDimension(R.dimen.x15);

    public BsLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The custom renderer shares this chart's animator and viewport handler.
        setRenderer(new BsLineChartRenderer(this, mAnimator, mViewPortHandler));
    }

    private void updateVisibleRange() {
        // Needs xLabels filled by configureAxes. With 12 labels it moves to x = 12, past the last
        // index, so the window opens at the newest points.
        int realXLength = xLabels.size();
        moveViewToX(realXLength);
    }

    private com.github.mikephil.charting.data.LineDataSet buildLineDataSet(List<LineChartItem> dataItems) {
        if (DateUtils.isListEmpty(dataItems))
            return null;
        // Line and fill colours come from each series' first item, so series can differ in colour
        // while the points within a series share it.
        LineChartItem tipsItems = dataItems.get(0);
        List<Entry> myValues = new ArrayList<>();
        List<Entry> temp = new ArrayList<>();
        temp.addAll(dataItems);
        myValues.addAll(temp);
        LineDataSet set1;
        set1 = new LineDataSet(myValues, "DataSet 1");
        // Curve mode, fill, value labels and circles all come from the config and apply to every
        // series alike.
        set1.setMode(chartConfig.getLineMode());
        set1.setDrawFilled(chartConfig.isDrawFilled());
        set1.setDrawValues(chartConfig.isDrawValues());
        set1.setDrawCircles(chartConfig.isDrawCircles());
        set1.setHighlightEnabled(false);
        if (chartConfig.isDrawValues()) {
            // When values are drawn, icons are offset 12 upward from each point.
            set1.setIconsOffset(new MPPointF(0, -12));
        }
        set1.setColor(tipsItems.getLineColor());
        set1.setFillColor(tipsItems.getFillColor());
        set1.setHighlightLineWidth(1.0f);
        set1.setLineWidth(3.5f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9);
        set1.enableDashedHighlightLine(10f, 5f, 0f);
        return set1;
    }

    private LineChartItem getItemClamped(int index) {
        LineChartItem result;
        if (DateUtils.isListNotEmpty(dataItems)) {
            // With 12 points, index -1 gives point 0 and index 15 gives point 11. The result is
            // null only when nothing is bound.
            if (index < 0) {
                result = dataItems.get(0);
            } else if (index >= dataItems.size()) {
                result = dataItems.get(dataItems.size() - 1);
            } else {
                result = dataItems.get(index);
            }
        } else
            result = null;
        return result;
    }

    // 重置Chart
    private void resetChart() {
        if (!isEmpty()) {
            clear();
        }
        dataItems = new ArrayList<>();
        xLabels.clear();
        xMax = 0;
        lastVisibleIndex = 0;
        // 1.0 is the same fraction highlightLastItem reports for the right-end position.
        zoomScale = 1.0f;
        XAxis xAxis = getXAxis();
        xAxis.removeAllLimitLines();
        YAxis axisLeft = getAxisLeft();
        // Minimums are reset because configureAxes sets them to 0 only when startAtZero is on.
        // Otherwise a later binding would keep an old floor.
        axisLeft.resetAxisMinimum();
        YAxis axisRight = getAxisRight();
        axisRight.resetAxisMinimum();
    }

    private void configureAxes() {
        List<Float> lightXPostion = new ArrayList<>();
        for (int i = 0; i < dataItems.size(); i++) {
            LineChartItem entryItem = dataItems.get(i);
            if (entryItem != null) {
                xLabels.add(entryItem.getLabel());
                if (entryItem.isHighlighted()) {
                    lightXPostion.add((float) i);
                }
            }
        }

        XAxis xAxis = this.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.disableGridDashedLine();
        xAxis.disableAxisLineDashedLine();
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xLabels));
        xAxis.setGranularity(1f);
        xAxis.setTextSize(10);
        xAxis.setTextColor(Color.parseColor("#999999"));
        for (int i = 0; i < lightXPostion.size(); i++) {
            LimitLine limitLine = new LimitLine(lightXPostion.get(i), "");
            limitLine.setLineWidth(1);
            limitLine.setLineColor(Color.parseColor("#CFD1D1"));
            limitLine.setTextSize(10);
            xAxis.addLimitLine(limitLine);
        }
        xAxis.setDrawLimitLinesBehindData(true);


        YAxis leftAxis = this.getAxisLeft();
        YAxis rightAxis = this.getAxisRight();
        leftAxis.disableGridDashedLine();
        rightAxis.setEnabled(true);

        leftAxis.setTextSize(10);
        leftAxis.setTextColor(Color.parseColor("#999999"));

        rightAxis.setTextSize(10);
        rightAxis.setTextColor(Color.parseColor("#999999"));

        // Without startAtZero, the library fits the y axes to the data.
        if (chartConfig.isStartAtZero()) {
            leftAxis.setAxisMinimum(0);
            rightAxis.setAxisMinimum(0);
        }
    }

    private void setupGestures() {
        setTouchEnabled(true);
        setDragDecelerationEnabled(true);
        setDragDecelerationFrictionCoef(0.5F);
        setDoubleTapToZoomEnabled(false);
        setDragEnabled(true);
        // Scaling is off, so the window fixed in configureChartStyle keeps its width.
        setScaleEnabled(false);
        setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartScale(MotionEvent me, float dX, float dY) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartTranslate(MotionEvent e, float dX, float dY) {
                float xEntryFrom = getLowestVisibleX();
                float xEntryTo = getHighestVisibleX();
                // Right-edge movement is doubled into an index. With xMax 11, an edge at 11 gives
                // index 11 and scale 1, and an edge at 8 gives index 5 and about 0.45. An edge at
                // 5 gives -1, so the scale becomes 0 and the first point is reported.
                float curScale = xMax - (xMax - xEntryTo) * 2;
                zoomScale = curScale / xMax;
                int newIndex = Math.round(curScale);
                //头部、尾部容错处理
                if (zoomScale < 0) {
                    zoomScale = 0;
                }

                // Movement is reported on every translate event, and selection only when the index
                // changes.
                if (getItemClamped(newIndex) != null)
                    highlightListener.onLineMoved(getItemClamped(newIndex), zoomScale);

                if (newIndex != lastVisibleIndex && getItemClamped(newIndex) != null) {
                    highlightListener.onLineSelected(getItemClamped(newIndex));
                    lastVisibleIndex = newIndex;
                }
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }
        });

    }

    //配置Chart表现样式
    private void configureChartStyle() {
        // background color
        setBackgroundColor(Color.WHITE);
        // disable description text
        getDescription().setEnabled(false);
        setDrawGridBackground(false);
        getLegend().setEnabled(false);

        // getData is set only because setDataSet ran earlier in bindData. Called before it, this
        // would hit a null.
        LineData data = getData();
        data.setHighlightEnabled(false);
        // Equal bounds fix the window at exactly getVisibleXRange x units.
        setVisibleXRangeMaximum(chartConfig.getVisibleXRange());
        setVisibleXRangeMinimum(chartConfig.getVisibleXRange());
    }


    //高亮最后一个数据点
    private void highlightLastItem() {
        if (DateUtils.isListNotEmpty(dataItems)) {
            LineChartItem entryItem = dataItems.get(dataItems.size() - 1);
            highlightListener.onLineSelected(entryItem);
            // Scale 1.0 matches the view that updateVisibleRange opened at the right end.
            highlightListener.onLineMoved(entryItem, 1.0f);
        }
    }

    private void setDataSet(List<LineChartItem>[] seriesData) {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // An empty series yields no data set and is skipped, so later series may be empty without
        // adding a line.
        for (List<LineChartItem> lineData : seriesData) {
            LineDataSet dataSet = buildLineDataSet(lineData);
            if (dataSet != null) {
                dataSets.add(dataSet);
            }
        }
        LineData data = new LineData(dataSets);
        setData(data);
    }

    /**
     * Only the first series is checked for content. If no series is given or the first is empty,
     * the chart stays reset and shows its no-data text, though the config and listener are still
     * stored.
     */
    public void bindData(ChartConfig chartConfig, ChartHighlightListener highlightListener, List<LineChartItem>... seriesData) {
        resetChart();

        this.chartConfig = chartConfig;
        this.highlightListener = highlightListener;

        if (DateUtils.isArrayNotEmpty(seriesData) && seriesData[0].size() > 0) {
            // The first series is kept by reference; resetChart drops the reference without
            // clearing the caller's list.
            dataItems = seriesData[0];
            setupGestures();

            // set offsets
            setViewPortOffsets(offsetLeft, offsetTop, offsetRight, offsetBottom);

            // The whole array is drawn, while only the first series was kept in dataItems.
            setDataSet(seriesData);

            configureAxes();

            configureChartStyle();

            updateVisibleRange();

            xMax = getXChartMax();
            // Matches the index a drag resolves to at the far right, so returning there does not
            // report that index again.
            lastVisibleIndex = Math.round(getXChartMax());
            mDrawListener.onDrawFinished(null);

            //初始化，高亮最后一个数据点
            highlightLastItem();
        }
    }

    public void setNoDataContent(String content) {
        // Shown in grey while the chart has no data.
        setNoDataText(content);
        setNoDataTextColor(Color.GRAY);
    }

    /** Drops the data, so the no-data text shows. */
    public void showNoData() {
        resetChart();
        invalidate();
    }
}
