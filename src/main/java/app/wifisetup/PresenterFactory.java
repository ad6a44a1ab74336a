/*
 * Subclass of SetupPresenter that takes its DeviceSettings store from ConfigStoreFactory and
 * delays every Wi-Fi result poll by two seconds on the UI thread.
 */
package app.wifisetup;

import android.content.Context;

import app.devices.ConfigStoreFactory;

import org.androidannotations.api.UiThreadExecutor;

public final class PresenterFactory extends SetupPresenter {

    private PresenterFactory(Context context, Object listener) {
        this.context = context;
        this.host = listener;
        initBleManager();
    }

    public static PresenterFactory create(Context context, Object listener) {
        return new PresenterFactory(context, listener);
    }

    private Context context;

    private Object host;

    private void initBleManager() {
        // The store must be set before any inherited step runs, because every step dereferences
        // deviceInfo.
        deviceInfo = ConfigStoreFactory.getInstance(context);
    }

    // 延迟 2 秒后再查询
    @Override
    public void queryWifiConfigResult() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The base class polls again through the overridable method, so each status-1
                // retry also comes back through this delay; the qualified super call runs the real
                // read instead of rescheduling itself forever.
                PresenterFactory.super.queryWifiConfigResult();
            }
        }, 2000);
    }
}
