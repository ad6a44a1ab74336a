/*
 * Builds the BLE setup with settings from ConfigStoreFactory and delays every status poll by 2000
 * ms through BackgroundPoster.
 */
package app.wifisetup;

import android.content.Context;

import app.devices.ConfigStoreFactory;
import app.tasks.BackgroundPoster;

public final class DelayedWifiSetup extends BleWifiSetup {
    private Context context;
    private Object host;

    private DelayedWifiSetup(Context context, Object host) {
        this.context = context;
        this.host = host;
        initSettings();
    }

    public static DelayedWifiSetup create(Context context, Object host) {
        return new DelayedWifiSetup(context, host);
    }

    private void initSettings() {
        settings = ConfigStoreFactory.getInstance(context);
    }

    @Override
    public void queryWifiConfig() {
        BackgroundPoster.postDelayed("", new Runnable() {
            @Override
            public void run() {
                // Re-queries inside the base read call this override, so each repeated poll is
                // also delayed.
                DelayedWifiSetup.super.queryWifiConfig();
            }
        }, 2000L);
    }
}
