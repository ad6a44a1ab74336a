// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView: a plain view holding its
// BaiduMap. It draws a blank land colour, the map's markers at their projected points and the
// my-location dot; a tap goes to the map (marker or map click).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private static final int LAND_COLOR = 0xFFF2EFE9;
    private static final int LOCATION_COLOR = 0xFF2F80ED;

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(LAND_COLOR);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    /** The stand-in draws no scale bar. */
    public void showScaleControl(boolean show) {
    }

    /**
     * Empty in this stub; the Baidu SDK's MapView resumes drawing the map here.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.onViewSizeChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lifted finger acts, as a tap; the Baidu SDK's MapView also pans and zooms on drag
        // and pinch gestures, which this stub ignores.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.onTap(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                RectF rect = marker.screenRect(projection);
                canvas.drawBitmap(marker.icon.bitmap, rect.left, rect.top, null);
            }
        }
        MyLocationData location = map.getShownLocation();
        if (location != null) {
            Point p = projection.toScreenLocation(new LatLng(location.latitude, location.longitude));
            float radius = 6 * getResources().getDisplayMetrics().density;
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, radius * 1.4f, paint);
            paint.setColor(LOCATION_COLOR);
            canvas.drawCircle(p.x, p.y, radius, paint);
        }
    }
}
