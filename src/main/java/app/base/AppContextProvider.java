/*
 * Sets up the networking and weather cache for every launch, then, only after an earlier consent,
 * the map, location and push SDKs. The order matters: the base setup runs first, consent is
 * recorded with both map libraries before the SDK starts, and the location client is created only
 * after that. Coming back to the foreground posts a sticky event that screens can pick up when
 * they subscribe.
 */
package app.base;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.welbetec.android.weather.BsWeatherCache;

import org.greenrobot.eventbus.EventBus;

import app.events.Back2ForeEvent;
import app.location.MapSdkSetup;
import app.network.RetrofitSingleton;
import app.session.AppPreferences;
import hooks.ActivityHooks;

/**
 * The app's Application: BaseApplication's setup plus what the app needs before its first screen.
 * The map and push SDKs start here only when privacy consent was given on an earlier launch; on
 * the first launch the intro starts them after consent.
 */
public class AppContextProvider extends BaseApplication {

    @Override
    public void initialize() {
        super.initialize();
        RetrofitSingleton.init(this);
        BsWeatherCache.init(this);
        if (AppPreferences.isPrivacyAgreed()) {
            // Both consent flags must be set before SDKInitializer.initialize, which needs consent
            // first.
            SDKInitializer.setAgreePrivacy(this, true);
            LocationClient.setAgreePrivacy(true);
            SDKInitializer.initialize(this);
            // Set after initialize, so map coordinates use GCJ02.
            SDKInitializer.setCoordType(CoordType.GCJ02);
            MapSdkSetup.initialize(this);
            MapSdkSetup.start();
            ActivityHooks.registerPush(this);
        }
    }

    /** Screens that show live data refresh when the app comes back (sticky: late subscribers too). */
    @Override
    protected void onAppForeground() {
        // Sticky: the last such event stays on the bus, and any subscriber registering later also
        // receives it until it is removed.
        EventBus.getDefault().postSticky(new Back2ForeEvent());
    }
}
