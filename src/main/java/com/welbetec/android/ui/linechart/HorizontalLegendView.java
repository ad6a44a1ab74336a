/*
 * Draws a horizontal legend from LegendItem objects. Each item gets a bitmap icon if it is a
 * LegendBitmapItem, or a filled circle in its color otherwise, and then its title at a text point.
 * Centers, radius and text points are read from each item's public fields, so they must be set
 * before drawing, because this view computes none of them.
 */
package com.welbetec.android.ui.linechart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import app.chart.ChartLog;
import app.chart.ChartStyle;

import java.util.List;

public class HorizontalLegendView extends View {
    private List<LegendItem> legends;
    private ChartCalculator calculator;
    private Paint paint;
    private ChartStyle style;

    public HorizontalLegendView(Context context, List<LegendItem> legends, ChartStyle style, ChartCalculator calculator) {
        super(context);
        this.legends = legends;
        this.style = style;
        this.calculator = calculator;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void refreshLayout() {
        this.getLayoutParams();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ChartLog.log("HorizontalLegendView onDraw");
        if (legends.size() == 0) {
            return;
        }

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(style.getTitleSize());

        // Text alignment and size are set again for every item, along with its color, before
        // anything is drawn for it.
        for (LegendItem item : legends) {
            ChartLog.log("title=" + item.title);
            paint.setColor(item.color);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(style.getTitleSize());
            if (item instanceof LegendBitmapItem) {
                LegendBitmapItem temp = (LegendBitmapItem) item;
                Bitmap bitmap = temp.getBitmap();
                // The icon box is a square whose side is twice the radius, centered on the item,
                // e.g. center (50, 40) with radius 8 gives left 42, right 58, top 32, bottom 48.
                Rect bounds = temp.computeBounds(item.centerX, item.centerY, item.radius * 2, item.radius * 2);

                // A null source rectangle scales the whole bitmap into the bounds.
                canvas.drawBitmap(bitmap, null, bounds, paint);
            } else {
                canvas.drawCircle(item.centerX, item.centerY, item.radius, paint);
            }
            // Alpha is forced to opaque before the title, so the text stays fully opaque even when
            // the item color carries a lower alpha.
            paint.setAlpha(255);
            canvas.drawText(item.title, item.textX, item.textY, paint);
        }
    }
}
