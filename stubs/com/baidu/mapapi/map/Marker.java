// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Marker: an icon at a position, made by
// BaiduMap.addOverlay from MarkerOptions.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final BitmapDescriptor icon;
    private final LatLng position;
    private final float anchorX;
    private final float anchorY;

    Marker(BitmapDescriptor icon, LatLng position, float anchorX, float anchorY, Bundle extraInfo) {
        super(extraInfo);
        this.icon = icon;
        this.position = position;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Where the icon lies on the screen, in view pixels. */
    RectF screenRect(Projection projection) {
        Point p = projection.toScreenLocation(position);
        float left = p.x - anchorX * icon.bitmap.getWidth();
        float top = p.y - anchorY * icon.bitmap.getHeight();
        return new RectF(left, top, left + icon.bitmap.getWidth(), top + icon.bitmap.getHeight());
    }
}
