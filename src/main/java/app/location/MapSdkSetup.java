package app.location;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import app.AppContext;

/**
 * Holds the one location client of the app and the last location it reported. The map, the
 * device setup and the settings screens read the phone's position from here.
 */
public class MapSdkSetup {

    private static LocationClient locationClient;

    private static volatile boolean located;

    private static volatile double latitude;

    private static volatile double longitude;

    /** Creates the client once; later calls keep the first one. */
    public static synchronized void initialize(Context context) {
        if (locationClient != null) {
            return;
        }
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    return;
                }
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                located = true;
            }
        });
    }

    public static void initSdk() {
        initialize(AppContext.getContext());
    }

    public static boolean isSdkReady() {
        return locationClient != null;
    }

    /** Starts the client if it exists and is not running; does nothing before initialize. */
    public static synchronized void start() {
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
    }

    /** Makes sure the client exists and runs, and asks it for a fresh location. */
    public static synchronized void init() {
        initSdk();
        if (locationClient.isStarted()) {
            locationClient.requestLocation();
        } else {
            locationClient.start();
        }
    }

    /** True once the client has reported a location. */
    public static boolean hasLocation() {
        return located;
    }

    /** Whether the phone's location service (GPS or network) is switched on. */
    public static boolean isLocationEnabled() {
        LocationManager manager =
                (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isLocationServiceEnabled() {
        return isLocationEnabled();
    }

    /** 0 until a location has been reported. */
    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }
}
