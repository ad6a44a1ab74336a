/*
 * A chart axis view that holds a list of DataPoint labels, a ChartStyle and a ChartCalculator. It
 * sizes itself from the calculator's width and height. On each draw it sets up its anti-aliased
 * paint from the style, but only when labels exist.
 */
package com.welbetec.android.ui.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import app.chart.ChartStyle;
import app.chart.DataPoint;

import java.util.List;

public class ChartAxisView extends View {
    /**
     * The list passed in is kept by reference, and setLabels swaps that reference without copying,
     * so the view must get a non-null list before it draws.
     */
    private List<DataPoint> labels;
    private ChartCalculator calculator;
    private ChartStyle style;
    private Paint paint;
    /**
     * Defaults to 1, and onDraw only takes its extra branch for the value 0.
     */
    private int position = 1;

    public ChartAxisView(Context context, List<DataPoint> labels, ChartStyle style, ChartCalculator calculator) {
        super(context);
        this.calculator = calculator;
        this.labels = labels;
        this.style = style;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Writes the calculator's current width and height into the view's existing layout params, so
     * the view must already have params, for example from being added to a parent, before this is
     * called.
     */
    public void applyCalculatorSize() {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.height = calculator.height;
        layoutParams.width = calculator.width;
        this.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An empty label list ends the draw before any paint setup.
        if (labels.size() == 0) {
            return;
        }

        if (position == 0) {
            int right = calculator.width;
            style.getBorderColor();
        }

        float startX = labels.get(0).posY;

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(style.getBorderColor());
        paint.setColor(style.getGridColor());

        paint.setTextSize(style.getValueSize());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCalculator(ChartCalculator calculator) {
        this.calculator = calculator;
    }

    public void setLabels(List<DataPoint> labels) {
        this.labels = labels;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStyle(ChartStyle style) {
        this.style = style;
    }

}
