/*
 * Contract for drawing a bitmap onto a canvas and fitting it to given bounds.
 */
package app.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface OverlayRenderer {
    void draw(Canvas canvas, Paint paint, Bitmap bitmap);

    void fitBounds(Rect rect);
}
