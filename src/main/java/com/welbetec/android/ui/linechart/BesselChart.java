/*
 * Places one CurveView in the scroll view, wide enough for the longest series at six columns per
 * screen width, so further points are reached by scrolling. Callers change the style and data
 * objects through the getters and then call refresh. onMeasure writes the content size into the
 * shared ChartCalculator, and positions, the background and the labels read it back, so drawing
 * needs a measure pass first. Scroll and touch events go to one optional ChartListener.
 */
package com.welbetec.android.ui.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import app.chart.ChartStyle;
import app.chart.DataPoint;
import app.chart.TextLabel;

import java.util.List;

/**
 * The hourly forecast: a smooth curve through the series' points, scrolled sideways. Visible
 * points get a dot, their value above and their label below; hidden ones only shape the curve.
 */
public class BesselChart extends HorizontalScrollView {

    /** Told when the user scrolls the chart, and when the finger leaves it. */
    public interface ChartListener {
        void onMove();

        void onMoveEnd();
    }

    /** Points that fit the visible width. */
    private static final int VISIBLE_POINTS = 6;

    private final ChartStyle style = new ChartStyle();
    private final LineChartData data = new LineChartData();
    private final ChartCalculator calculator = new ChartCalculator();
    private final CurveView curveView;
    private float smoothness = 0.33f;
    private ChartListener chartListener;

    public BesselChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        curveView = new CurveView(context);
        addView(curveView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ChartStyle getStyle() {
        return style;
    }

    public LineChartData getData() {
        return data;
    }

    /** 0 draws straight segments; about a third gives a soft curve. */
    public void setSmoothness(float smoothness) {
        this.smoothness = smoothness;
    }

    public void setChartListener(ChartListener listener) {
        this.chartListener = listener;
    }

    /** Lays the chart out again for the data's series; animate is not used. */
    public void refresh(boolean animate) {
        // requestLayout makes onMeasure recompute the width for a new point count, and invalidate
        // repaints even when the size is unchanged.
        curveView.requestLayout();
        curveView.invalidate();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (chartListener != null && l != oldl) {
            chartListener.onMove();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // Fires on finger up or cancel even without any scrolling; a fling that goes on afterwards
        // can still bring onMove calls.
        if (chartListener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            chartListener.onMoveEnd();
        }
        return handled;
    }

    /** Width of one point's column for a view this wide. */
    private int spacing(int viewWidth) {
        // A 720-pixel view gives columns of 120; the floor of 1 keeps a zero width from giving
        // zero spacing.
        return Math.max(1, viewWidth / VISIBLE_POINTS);
    }

    /** Where each point of the series is drawn, from the value range of all series. */
    PointF[] positions(DataSeries series) {
        List<TextLabel> points = series.getPoints();
        int spacing = spacing(getWidth());
        // top leaves room for the value text above the highest point; bottom leaves room for the x
        // labels.
        float top = style.getMarginTop() + style.getValueSize();
        float bottom = calculator.height - style.getMarginBottom() - style.getLabelPadding();
        // At least 1 keeps the division defined when all values are equal, which places every
        // point on the bottom.
        float range = Math.max(1, data.getMaxValue() - data.getMinValue());
        PointF[] result = new PointF[points.size()];
        for (int i = 0; i < points.size(); i++) {
            TextLabel p = points.get(i);
            // Maps the minimum to bottom and the maximum to top: min 10, max 20, top 40 and bottom
            // 240 put a height of 15 at y 140.
            float y = bottom - (p.height - data.getMinValue()) / range * (bottom - top);
            // The width field picks the column and the half step centres the point in it, so
            // column 0 sits at spacing / 2.
            result[i] = new PointF(spacing * (p.width + 0.5f), y);
        }
        return result;
    }

    /** A cubic path through the points, its control points set by the smoothness. */
    Path curve(PointF[] p) {
        Path path = new Path();
        // No points give an empty path; one point gives only a moveTo, which strokes nothing.
        if (p.length == 0) {
            return path;
        }
        path.moveTo(p[0].x, p[0].y);
        for (int i = 0; i < p.length - 1; i++) {
            // At the ends, a missing neighbour is replaced by the point itself.
            PointF before = p[Math.max(i - 1, 0)];
            PointF after = p[Math.min(i + 2, p.length - 1)];
            // Each control point leaves its end along the line between that end's neighbours,
            // scaled by smoothness: for (60,100), (180,50), (300,100) at 0.33 the first controls
            // are (99.6, 83.5) and (100.8, 50), so the curve meets the peak flat.
            path.cubicTo(p[i].x + (p[i + 1].x - before.x) * smoothness, p[i].y + (p[i + 1].y - before.y) * smoothness,
                    p[i + 1].x - (after.x - p[i].x) * smoothness, p[i + 1].y - (after.y - p[i].y) * smoothness,
                    p[i + 1].x, p[i + 1].y);
        }
        return path;
    }

    private class CurveView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CurveView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Before the chart itself has a width, uses the width this measure pass offers.
            int viewWidth = BesselChart.this.getWidth() > 0 ? BesselChart.this.getWidth()
                    : MeasureSpec.getSize(widthMeasureSpec);
            // The content is never narrower than the screen: 24 points at spacing 120 give 2880
            // pixels, while 3 points keep the view width.
            calculator.width = Math.max(viewWidth, data.getMaxPointCount() * spacing(viewWidth));
            calculator.height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(calculator.width, calculator.height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setStyle(Paint.Style.FILL);
            // The gradient spans the whole content width, so the colour shifts while scrolling
            // instead of repeating per screen.
            paint.setShader(new LinearGradient(0, 0, calculator.width, 0, style.getStartColor(), style.getEndColor(),
                    Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, calculator.width, calculator.height, paint);
            // Cleared so the gradient does not tint the curves, dots or text.
            paint.setShader(null);
            for (DataSeries series : data.getSeries()) {
                drawSeries(canvas, series);
            }
            drawLabels(canvas);
        }

        private void drawSeries(Canvas canvas, DataSeries series) {
            PointF[] p = positions(series);
            paint.setColor(series.getColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(style.getLineStrokeWidth());
            canvas.drawPath(curve(p), paint);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(style.getValueSize());
            for (int i = 0; i < p.length; i++) {
                TextLabel point = series.getPoints().get(i);
                if (!point.visible) {
                    continue;
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(series.getColor());
                // Two circles form a ring: the series colour reaches dotSize / 2 past an inner
                // stroke-colour circle of radius dotRadius.
                canvas.drawCircle(p[i].x, p[i].y, style.getDotRadius() + style.getDotSize() / 2f, paint);
                paint.setColor(style.getStrokeColor());
                canvas.drawCircle(p[i].x, p[i].y, style.getDotRadius(), paint);
                paint.setColor(style.getValueColor());
                // Adds a degree sign; the baseline sits dotRadius plus dotSize above the point's
                // centre.
                canvas.drawText(point.height + "\u00b0", p[i].x, p[i].y - style.getDotRadius() - style.getDotSize(), paint);
            }
        }

        private void drawLabels(Canvas canvas) {
            int spacing = spacing(BesselChart.this.getWidth());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style.getLabelColor());
            paint.setTextSize(style.getLabelSize());
            paint.setTextAlign(Paint.Align.CENTER);
            // Centres the labels in the bottom margin: height 300, margin 60 and text size 24 give
            // a baseline of 282.
            float baseline = calculator.height - (style.getMarginBottom() - style.getLabelSize()) / 2f;
            for (DataPoint label : data.getXLabels()) {
                if (label.label != null && !label.label.isEmpty()) {
                    canvas.drawText(label.label, spacing * (label.index + 0.5f), baseline, paint);
                }
            }
        }
    }
}
