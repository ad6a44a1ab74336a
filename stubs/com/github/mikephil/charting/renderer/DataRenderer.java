// Stand-in for MPAndroidChart's DataRenderer (com.github.mikephil.charting, not served): draws a
// chart's data sets inside the content rectangle; the value text of an entry goes above its point.
package com.github.mikephil.charting.renderer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class DataRenderer {

    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density = Resources.getSystem().getDisplayMetrics().density;

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.mAnimator = animator;
        this.mViewPortHandler = viewPortHandler;
    }

    public abstract void drawData(Canvas c);

    protected void drawValue(Canvas c, IDataSet<?> set, float value, float x, float y) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(set.getColor());
        // Text size is kept in dp by the data set here, so it becomes pixels only at this point;
        // MPAndroidChart converts it when set.
        paint.setTextSize(set.getValueTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        String text = value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
        c.drawText(text, x, y - 4 * density, paint);
    }
}
