/*
 * Paints the bubble and arrow before the TextView draws its text on top of them. The bottom
 * padding is grown by the arrow height so the centred text stays inside the bubble, not over the
 * arrow.
 */
package com.welbetec.android.ui.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in a rounded bubble of one colour, with an arrow under it that points down at the chart.
 * The arrow's x is set from the left edge of the bubble.
 */
public class BubbleTextView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float arrowHeight;
    private int bubbleColor = Color.parseColor("#F7B23B");
    private float arrowPosition;

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2 the arrow is 12 pixels tall and its base 24 pixels wide.
        arrowHeight = 6 * getResources().getDisplayMetrics().density;
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + Math.round(arrowHeight));
        setTextColor(Color.WHITE);
        setGravity(android.view.Gravity.CENTER);
    }

    public void setBubbleColor(int color) {
        this.bubbleColor = color;
        invalidate();
    }

    public void setArrowPosition(float position) {
        this.arrowPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight() - arrowHeight;
        // The corner radius is a quarter of the bubble height, so a 48-pixel bubble gets 12-pixel
        // corners.
        float radius = bottom / 4;
        paint.setColor(bubbleColor);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), bottom), radius, radius, paint);
        // Clamping keeps the whole arrow base under the bubble: width 100, arrow height 12 and
        // position 5 give x 12, a base running from 0 to 24.
        float x = Math.max(arrowHeight, Math.min(arrowPosition, getWidth() - arrowHeight));
        Path arrow = new Path();
        arrow.moveTo(x - arrowHeight, bottom);
        arrow.lineTo(x + arrowHeight, bottom);
        arrow.lineTo(x, getHeight());
        arrow.close();
        canvas.drawPath(arrow, paint);
        super.onDraw(canvas);
    }
}
