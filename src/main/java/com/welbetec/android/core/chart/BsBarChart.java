/*
 * Shows one series of ChartEntryItem bars in a fixed-width window that can be dragged sideways but
 * not zoomed, and tells a ChartHighlightListener which bar the scroll position points at. bindData
 * drives everything. resetChart clears the previous binding, then the data set, axes, style and
 * scroll position are set up in that order, and the last bar is reported as selected. While
 * dragging, onChartTranslate maps the visible right edge to an item index and a 0–1 fraction.
 */
package com.welbetec.android.core.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.weather.DateUtils;

import com.welbetec.welbetec.wc.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import app.AppContext;

import chartsupport.ChartConfig;
import chartsupport.ChartEntryItem;
import chartsupport.ChartHighlightListener;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BsBarChart extends BarChart {

    ChartConfig chartConfig;
    /**
     * bindData replaces this with the caller's list rather than copying it, so while bound it is
     * the caller's list.
     */
    List<ChartEntryItem> dataItems = new ArrayList<>();
    ChartHighlightListener highlightListener;
    /**
     * Item index last sent to onBarSelected. A drag reports a new selection only when the rounded
     * index differs from it.
     */
    int lastVisibleIndex;
    /**
     * Right end of the x axis, captured after binding. The drag mapping measures everything from
     * this value.
     */
    float xMax;
    float zoomScale;
    List<String> xLabels = new ArrayList<>();

    /**
     * Viewport margins, read from dimension resources when the view is built and applied in
     * bindData.
     */
    float offsetLeft = AppContext.getDimension(R.dimen.x32);
    float offsetRight = AppContext.getDimension(R.dimen.x32);
    float offsetTop = AppContext.getDimension(R.dimen.x15);
    float offsetBottom = AppContext.getDimension(R.dimen.x15);

    public BsBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateVisibleRange() {
        // Must run after configureAxes has filled xLabels. With seven labels it moves to x = 7,
        // one past the last index, so the window opens at the latest bars.
        int realXLength = xLabels.size();
        moveViewToX(realXLength);
    }

    private BarDataSet buildBarDataSet(List<ChartEntryItem> dataItems) {
        if (DateUtils.isListEmpty(dataItems))
            return null;
        // The first item's colour is used for every bar, so the colours of later items have no
        // effect.
        ChartEntryItem tipsItems = dataItems.get(0);
        List<BarEntry> myValues = new ArrayList<>();
        List<BarEntry> temp = new ArrayList<>();
        temp.addAll(dataItems);
        myValues.addAll(temp);
        BarDataSet set1;
        set1 = new BarDataSet(myValues, "DataSet 1");
        set1.setDrawValues(chartConfig.isDrawValues());
        // The chart's own highlighting is off, and the selection is shown through the listener
        // instead.
        set1.setHighlightEnabled(false);

        set1.setColor(tipsItems.getColor());
        set1.setValueTextSize(9);
        return set1;
    }

    private ChartEntryItem getItemClamped(int index) {
        ChartEntryItem result;
        if (DateUtils.isListNotEmpty(dataItems)) {
            // Clamps instead of failing. With 7 items, index -2 gives item 0 and index 10 gives
            // item 6. The result is null only when no data is bound.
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
        // dataItems may be the caller's list from the last bind, so it is replaced rather than
        // emptied.
        dataItems = new ArrayList<>();
        xLabels.clear();
        xMax = 0;
        lastVisibleIndex = 0;
        XAxis xAxis = getXAxis();
        xAxis.removeAllLimitLines();
        YAxis axisLeft = getAxisLeft();
        // The maxima are reset because configureAxes caps them at 30 only when space-top is on.
        // Without this, a later binding without space-top would keep the old cap.
        axisLeft.resetAxisMaximum();
        YAxis axisRight = getAxisRight();
        axisRight.resetAxisMaximum();
    }

    private void configureAxes() {
        List<Float> lightXPostion = new ArrayList<>();
        for (int i = 0; i < dataItems.size(); i++) {
            ChartEntryItem entryItem = dataItems.get(i);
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
        xAxis.removeAllLimitLines();
        for (int i = 0; i < lightXPostion.size(); i++) {
            // Each highlighted item gets a grey vertical line at its x index with an empty label,
            // drawn behind the bars.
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

        if (chartConfig.isSpaceTopEnabled()) {
            leftAxis.setAxisMaximum(30);
            rightAxis.setAxisMaximum(30);
        }

        // Bars always start from zero on both axes, and the cap of 30 applies only with space-top.
        leftAxis.setAxisMinimum(0);
        rightAxis.setAxisMinimum(0);

        leftAxis.setTextSize(10);
        leftAxis.setTextColor(Color.parseColor("#999999"));

        rightAxis.setTextSize(10);
        rightAxis.setTextColor(Color.parseColor("#999999"));
    }

    private void setupGestures() {
        setTouchEnabled(true);
        setDragDecelerationEnabled(true);
        setDragDecelerationFrictionCoef(0.5F);
        setDoubleTapToZoomEnabled(false);
        setDragEnabled(true);
        // Pinch and double-tap zoom are off, so the window width set in configureChartStyle stays
        // the same.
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
                // The index moves twice as fast as the right edge. With xMax 29, an edge at 29
                // gives index 29 and scale 1, and an edge at 25 gives index 21 and about 0.72. An
                // edge at 14 gives -1, so the scale clamps to 0 and getItemClamped returns the
                // first item.
                float curScale = xMax - (xMax - xEntryTo) * 2;
                zoomScale = curScale / xMax;
                int newIndex = Math.round(curScale);
                //头部、尾部容错处理
                if (zoomScale < 0) {
                    zoomScale = 0;
                }
                // onBarMoved fires on every translate event, while onBarSelected below fires only
                // when the rounded index changes.
                if (getItemClamped(newIndex) != null)
                    highlightListener.onBarMoved(getItemClamped(newIndex), zoomScale);

                if (newIndex != lastVisibleIndex && getItemClamped(newIndex) != null) {
                    highlightListener.onBarSelected(getItemClamped(newIndex));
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
        // getData is non-null here only because setDataSet ran earlier in bindData.
        BarData data = getData();
        data.setHighlightEnabled(false);
        // Equal minimum and maximum fix the window at exactly getVisibleXRange x units.
        setVisibleXRangeMaximum(chartConfig.getVisibleXRange());
        setVisibleXRangeMinimum(chartConfig.getVisibleXRange());
    }


    //高亮最后面的bar
    private void highlightLastItem() {
        if (DateUtils.isListNotEmpty(dataItems)) {
            ChartEntryItem entryItem = dataItems.get(dataItems.size() - 1);
            highlightListener.onBarSelected(entryItem);
            // A fraction of 1.0 matches the view that updateVisibleRange opened at the right end.
            highlightListener.onBarMoved(entryItem, 1.0f);
        }
    }

    private void setDataSet(List<ChartEntryItem> dataItems) {
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        BarDataSet barDataSet = buildBarDataSet(dataItems);
        if (barDataSet != null) {
            dataSets.add(barDataSet);
        }
        BarData data = new BarData(dataSets);
        data.setBarWidth(chartConfig.getBarWidth());
        setData(data);
    }

    public void bindData(ChartConfig chartConfig, ChartHighlightListener highlightListener, List<ChartEntryItem> dataItems) {
        // Runs even when the new list is empty, so an empty bind leaves a cleared chart that shows
        // its no-data text. The config and listener are still stored.
        resetChart();

        this.chartConfig = chartConfig;
        this.highlightListener = highlightListener;

        if (dataItems != null && dataItems.size() > 0) {
            this.dataItems = dataItems;

            setupGestures();

            // set offsets
            setViewPortOffsets(offsetLeft, offsetTop, offsetRight, offsetBottom);

            // The data set must come after chartConfig is stored, since buildBarDataSet reads it,
            // and before configureChartStyle, which reads getData.
            setDataSet(dataItems);

            configureAxes();

            configureChartStyle();

            updateVisibleRange();

            xMax = getXChartMax();
            // Starting at the rounded right end means a drag that still resolves there does not
            // report that index again.
            lastVisibleIndex = Math.round(getXChartMax());
            mDrawListener.onDrawFinished(null);

            //初始化，高亮最后一根bar
            highlightLastItem();
        }
    }

    public void setNoDataContent(String content) {
        // Shown in grey whenever the chart holds no data.
        setNoDataText(content);
        setNoDataTextColor(Color.GRAY);
    }

    /** Drops the data, so the no-data text shows. */
    public void showNoData() {
        resetChart();
        invalidate();
    }
}
