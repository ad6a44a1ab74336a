// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap: the state of one MapView (map
// status, overlays, my-location point, listeners). Status changes apply at once (no animation)
// and are reported to the status-change listener; a tap on the view clicks the marker under it,
// else the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one MapView's map state and turns app calls into redraws and listener callbacks. Every
 * status change goes through apply, which fills unset parts from the current status and clamps the
 * zoom to the set range. It then recomputes the visible bounds from the view's size through the
 * Projection. The start callbacks run before the new status is stored, and the change and finish
 * callbacks run after.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    /** Reason given to onMapStatusChangeStart when the app, not a gesture, moved the map. */
    private static final int REASON_DEVELOPER_CHANGE = 3;
    private static final LatLng DEFAULT_TARGET = new LatLng(39.915, 116.404);
    private static final float DEFAULT_ZOOM = 12f;

    final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private volatile MapStatus status;
    private float maxZoom = 21f;
    private float minZoom = 3f;
    private boolean loaded;
    private volatile MyLocationData myLocationData;
    private volatile boolean myLocationEnabled;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    BaiduMap(MapView view) {
        this.view = view;
        status = withBound(DEFAULT_TARGET, DEFAULT_ZOOM);
    }

    /** Called once, after the MapView first gets a size. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.postInvalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.postInvalidate();
    }

    /** Zoom levels asked for later are kept within these. */
    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    /** Only the normal map is drawn. */
    public void setMapType(int type) {
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        view.postInvalidate();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.postInvalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.postInvalidate();
    }

    List<Overlay> getOverlays() {
        return overlays;
    }

    /** Null when none is set or showing it is off. */
    MyLocationData getShownLocation() {
        return myLocationEnabled ? myLocationData : null;
    }

    private void apply(MapStatusUpdate update) {
        MapStatus old = status;
        LatLng target = update.target != null ? update.target : old.target;
        float zoom = Float.isNaN(update.zoom) ? old.zoom : Math.max(minZoom, Math.min(maxZoom, update.zoom));
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(old);
            listener.onMapStatusChangeStart(old, REASON_DEVELOPER_CHANGE);
        }
        status = withBound(target, zoom);
        view.postInvalidate();
        if (listener != null) {
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    private MapStatus withBound(LatLng target, float zoom) {
        MapStatus bare = new MapStatus(target, zoom, null);
        LatLngBounds bound = new LatLngBounds.Builder()
                .include(projection.fromScreen(0, view.getHeight(), bare))
                .include(projection.fromScreen(view.getWidth(), 0, bare))
                .build();
        return new MapStatus(target, zoom, bound);
    }

    /** The bounds follow the view's size; its first size means the map has loaded. */
    void onViewSizeChanged() {
        MapStatus current = status;
        status = withBound(current.target, current.zoom);
        if (!loaded && view.getWidth() > 0 && view.getHeight() > 0) {
            loaded = true;
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (loadedCallback != null) {
                        loadedCallback.onMapLoaded();
                    }
                }
            });
        }
    }

    /** A tap at view pixel (x, y): the topmost marker under it is clicked, else the map. */
    void onTap(float x, float y) {
        List<Overlay> drawn = new ArrayList<>(overlays);
        for (int i = drawn.size() - 1; i >= 0; i--) {
            Overlay overlay = drawn.get(i);
            if (overlay instanceof Marker && ((Marker) overlay).screenRect(projection).contains(x, y)) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick((Marker) overlay);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreen(x, y, status));
        }
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }
}
