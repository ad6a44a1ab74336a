/*
 * Wraps the map SDK's location client in static state shared by the whole app. initialize creates
 * the client once and registers a listener that keeps the last reported location. start then
 * starts it or asks again for a location. Code paths that take no context read it through
 * AppContext, so AppContext.init must have run. Until a fix arrives, coordinates read as 0.
 */
package app.location;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import app.AppContext;

/**
 * The map SDK's location client, started once consent is given: it keeps the last location the
 * client reported for the map, the settings and the setup.
 */
public final class MapSdkSetup {

    private static LocationClient client;
    private static BDLocation lastLocation;

    private MapSdkSetup() {
    }

    /**
     * Synchronized and idempotent: a second call, or one from another thread, keeps the first
     * client and listener.
     */
    public static synchronized void initialize(Context context) {
        if (client != null) {
            return;
        }
        // The application context keeps the long-lived client from holding on to an activity.
        client = new LocationClient(context.getApplicationContext());
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Every report replaces the last one, whatever its accuracy.
                lastLocation = location;
            }
        });
    }

    /** Starts the client, or asks it for a fresh location when it is already running. */
    public static void start() {
        // Does nothing until initialize has created the client.
        if (client == null) {
            return;
        }
        if (client.isStarted()) {
            client.requestLocation();
        } else {
            client.start();
        }
    }

    public static void init() {
        // The consent-free path for code with no context; see the AppContext rule above.
        initSdk();
        start();
    }

    public static void initSdk() {
        initialize(AppContext.getContext());
    }

    public static boolean isSdkReady() {
        // True once the client exists, whether or not a location has arrived.
        return client != null;
    }

    public static boolean hasLocation() {
        return lastLocation != null;
    }

    public static double getLatitude() {
        // 0 is also a real coordinate, so callers check hasLocation first.
        return lastLocation == null ? 0 : lastLocation.getLatitude();
    }

    public static double getLongitude() {
        return lastLocation == null ? 0 : lastLocation.getLongitude();
    }

    /** Whether the phone's location service (GPS or network) is on. */
    public static boolean isLocationServiceEnabled() {
        LocationManager manager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isLocationEnabled() {
        // The same check under a second name.
        return isLocationServiceEnabled();
    }
}
