package com.welbetec.android.core.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.weather.DateUtils;

import app.AppContext;

import com.welbetec.welbetec.wc.R;
import com.github.mikephil.charting.charts.e_2;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;

import a4.d_2;

import chartsupport.BsLineChartRenderer;
import chartsupport.ChartConfig;
import chartsupport.ChartHighlightListener;
import chartsupport.LineChartItem;

import java.util.ArrayList;
import java.util.List;

import r3.i_2;
import r3.j_2;

/**
 * Line chart version of the bar chart; only the first series drives labels, highlighting and
 * scroll callbacks.
 */
public class BsLineChart extends e_2 {

    ChartConfig chartConfig;
    List<LineChartItem> dataItems = new ArrayList<>();
    ChartHighlightListener highlightListener;
    int lastVisibleIndex;
    float xMax;
    float zoomScale;
    List<String> xLabels = new ArrayList<>();

    float offsetLeft = AppContext.getDimension(R.dimen.x32);
    float offsetRight = AppContext.getDimension(R.dimen.x32);
    float offsetTop = AppContext.getDimension(R.dimen.x15);
    float offsetBottom = AppContext.getDimension(R.dimen.x15);

    public BsLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The custom renderer is installed at construction, using the chart's fields u and t.
        setRenderer(new BsLineChartRenderer(this, u, t));
    }

    private void updateVisibleRange() {
        int realXLength = xLabels.size();
        S(realXLength);
    }

    private com.github.mikephil.charting.data.LineDataSet buildLineDataSet(List<LineChartItem> dataItems) {
        if (DateUtils.isListEmpty(dataItems))
            return null;
        // Colors come from the first item of each series.
        LineChartItem tipsItems = dataItems.get(0);
        List<i_2> myValues = new ArrayList<>();
        List<i_2> temp = new ArrayList<>();
        temp.addAll(dataItems);
        myValues.addAll(temp);
        LineDataSet set1;
        set1 = new LineDataSet(myValues, "DataSet 1");
        set1.H0(chartConfig.getLineMode());
        set1.E0(chartConfig.isDrawFilled());
        set1.p0(chartConfig.isDrawValues());
        set1.G0(chartConfig.isDrawCircles());
        set1.q0(false);
        if (chartConfig.isDrawValues()) {
            // Only needed when values are drawn; it offsets the value labels.
            set1.r0(new d_2(0, -12));
        }
        set1.o0(tipsItems.getLineColor());
        set1.C0(tipsItems.getFillColor());
        set1.A0(1.0f);
        set1.D0(3.5f);
        set1.F0(false);
        set1.s0(9);
        set1.z0(10f, 5f, 0f);
        return set1;
    }

    private LineChartItem getItemClamped(int index) {
        LineChartItem result;
        if (DateUtils.isListNotEmpty(dataItems)) {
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
        if (!t()) {
            i();
        }
        dataItems.clear();
        xLabels.clear();
        xMax = 0;
        lastVisibleIndex = 0;
        // Unlike the bar chart, the scale is reset to 1 here.
        zoomScale = 1.0f;
        XAxis xAxis = getXAxis();
        xAxis.H();
        YAxis axisLeft = getAxisLeft();
        axisLeft.J();
        YAxis axisRight = getAxisRight();
        axisRight.J();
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
        xAxis.V(XAxis.XAxisPosition.BOTTOM);
        xAxis.m();
        xAxis.l();
        xAxis.M(false);
        xAxis.R(new s3.e_2(xLabels));
        xAxis.O(1f);
        xAxis.i(10);
        xAxis.h(Color.parseColor("#999999"));
        for (int i = 0; i < lightXPostion.size(); i++) {
            LimitLine limitLine = new LimitLine(lightXPostion.get(i), "");
            limitLine.r(1);
            limitLine.q(Color.parseColor("#CFD1D1"));
            limitLine.i(10);
            xAxis.j(limitLine);
        }
        xAxis.N(true);


        YAxis leftAxis = this.getAxisLeft();
        YAxis rightAxis = this.getAxisRight();
        leftAxis.m();
        rightAxis.g(true);

        leftAxis.i(10);
        leftAxis.h(Color.parseColor("#999999"));

        rightAxis.i(10);
        rightAxis.h(Color.parseColor("#999999"));

        // The y axis minimum is pinned to 0 only when the config asks for it.
        if (chartConfig.isStartAtZero()) {
            leftAxis.L(0);
            rightAxis.L(0);
        }
    }

    private void setupGestures() {
        setTouchEnabled(true);
        setDragDecelerationEnabled(true);
        setDragDecelerationFrictionCoef(0.5F);
        setDoubleTapToZoomEnabled(false);
        setDragEnabled(true);
        setScaleEnabled(false);
        setOnChartGestureListener(new com.github.mikephil.charting.listener.b_2() {
            @Override
            public void a(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void b(MotionEvent me, float dX, float dY) {

            }

            @Override
            public void c(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void d(MotionEvent me) {

            }

            @Override
            public void e(MotionEvent me) {

            }

            @Override
            public void f(MotionEvent me) {

            }

            @Override
            public void g(MotionEvent e, float dX, float dY) {
                float xEntryFrom = getLowestVisibleX();
                float xEntryTo = getHighestVisibleX();
                // Same mapping as the bar chart: with xMax 10 and xEntryTo 9 the scale is 0.8 and
                // the index is 8. xMax 0 gives NaN.
                float curScale = xMax - (xMax - xEntryTo) * 2;
                zoomScale = curScale / xMax;
                int newIndex = Math.round(curScale);
                //头部、尾部容错处理
                if (zoomScale < 0) {
                    zoomScale = 0;
                }

                if (getItemClamped(newIndex) != null)
                    highlightListener.onLineScrolled(getItemClamped(newIndex), zoomScale);

                // The selection callback fires only when the index changes.
                if (newIndex != lastVisibleIndex && getItemClamped(newIndex) != null) {
                    highlightListener.onLineSelected(getItemClamped(newIndex));
                    lastVisibleIndex = newIndex;
                }
            }

            @Override
            public void h(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }
        });

    }

    //配置Chart表现样式
    private void configureChartStyle() {
        // background color
        setBackgroundColor(Color.WHITE);
        // disable description text
        getDescription().g(false);
        setDrawGridBackground(false);
        getLegend().g(false);

        j_2 data = (j_2) getData();
        data.s(false);
        setVisibleXRangeMaximum(chartConfig.getVisibleXRange());
        setVisibleXRangeMinimum(chartConfig.getVisibleXRange());
    }


    //高亮最后一个数据点
    private void highlightLastItem() {
        if (DateUtils.isListNotEmpty(dataItems)) {
            LineChartItem entryItem = dataItems.get(dataItems.size() - 1);
            highlightListener.onLineSelected(entryItem);
            highlightListener.onLineScrolled(entryItem, 1.0f);
        }
    }

    /**
     * Empty series are skipped, so set order can differ from series order.
     */
    private void setDataSet(List<LineChartItem>[] seriesData) {
        ArrayList<v3.e_2> dataSets = new ArrayList<>();
        for (List<LineChartItem> lineData : seriesData) {
            LineDataSet dataSet = buildLineDataSet(lineData);
            if (dataSet != null) {
                dataSets.add(dataSet);
            }
        }
        j_2 data = new j_2(dataSets);
        setData(data);
    }

    public void bindData(ChartConfig chartConfig, ChartHighlightListener highlightListener, List<LineChartItem>... seriesData) {
        resetChart();

        this.chartConfig = chartConfig;
        this.highlightListener = highlightListener;

        // Only the first series is checked; later series may be empty or null, and a null one
        // fails in buildLineDataSet.
        if (DateUtils.isArrayNotEmpty(seriesData) && seriesData[0].size() > 0) {
            // The first series is kept by reference; resetChart on the next bind will clear the
            // caller's list.
            dataItems = seriesData[0];
            setupGestures();

            // set offsets
            V(offsetLeft, offsetTop, offsetRight, offsetBottom);

            setDataSet(seriesData);

            configureAxes();

            configureChartStyle();

            updateVisibleRange();

            xMax = getXChartMax();
            lastVisibleIndex = Math.round(getXChartMax());
            W.a(null);

            //初始化，高亮最后一个数据点
            highlightLastItem();
        }
    }

    public void setNoDataContent(String content) {
        setNoDataText(content);
        setNoDataTextColor(Color.GRAY);
    }
}
