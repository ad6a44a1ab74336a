// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Projection: a linear projection of
// latitude/longitude onto the MapView's pixels around the map status target, 256 dp for 360
// degrees at zoom 0, doubling with each zoom level.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /** Follows the map's current status. */
    public Point toScreenLocation(LatLng point) {
        MapStatus status = map.getMapStatus();
        double k = pixelsPerDegree(status.zoom);
        return new Point(
                (int) Math.round(map.view.getWidth() / 2.0 + (point.longitude - status.target.longitude) * k),
                (int) Math.round(map.view.getHeight() / 2.0 - (point.latitude - status.target.latitude) * k));
    }

    LatLng fromScreen(float x, float y, MapStatus status) {
        double k = pixelsPerDegree(status.zoom);
        return new LatLng(status.target.latitude - (y - map.view.getHeight() / 2.0) / k,
                status.target.longitude + (x - map.view.getWidth() / 2.0) / k);
    }

    private double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360 * map.view.getResources().getDisplayMetrics().density;
    }
}
