/*
 * Builds an EnvironmentInfo through the create factory and fills its inherited location manager
 * and app context provider during construction, so its methods work as soon as create returns.
 */
package app.weather;

import android.content.Context;
import android.location.LocationManager;

import com.welbetec.android.BsApplication_;

public final class LocationEnvironmentInfo extends EnvironmentInfo {

    private Context context;
    private Object argument;

    private LocationEnvironmentInfo(Context context, Object argument) {
        this.context = context;
        this.argument = argument;
        // The context must be assigned before this call, because initServices reads it.
        initServices();
    }

    public static LocationEnvironmentInfo create(Context context, Object argument) {
        return new LocationEnvironmentInfo(context, argument);
    }

    private void initServices() {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.appContextProvider = BsApplication_.getInstance();
    }
}
