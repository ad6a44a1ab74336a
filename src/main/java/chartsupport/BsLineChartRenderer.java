/*
 * Lets the base renderer draw each data set first, so the icons are painted over the line, then
 * sets each icon's bounds from its entry's pixel position.
 */
package chartsupport;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.renderer.LineChartRenderer;

/**
 * Draws the history lines, then each point's icon (the wind direction arrows) above its point.
 */
public class BsLineChartRenderer extends LineChartRenderer {

    public BsLineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawDataSet(Canvas c, ILineDataSet set) {
        super.drawDataSet(c, set);
        // The icon's side is 16 scaled by density, so it is 32 pixels at density 2.
        int size = Math.round(16 * density);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            Drawable icon = e.getIcon();
            // Entries without an icon or with a NaN value are skipped.
            if (icon != null && !Float.isNaN(e.getY())) {
                MPPointF p = mChart.getPixelForValues(e.getX(), e.getY());
                int left = Math.round(p.x - size / 2f);
                // The icon is centred on the point's x and ends half an icon above it: a 32-pixel
                // icon at (100, 200) gets bounds 84, 152, 116, 184.
                int top = Math.round(p.y - size * 1.5f);
                icon.setBounds(left, top, left + size, top + size);
                icon.draw(c);
            }
        }
    }
}
