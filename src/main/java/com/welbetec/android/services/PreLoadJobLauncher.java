package com.welbetec.android.services;

import android.content.Context;
import android.content.Intent;

/**
 * Enqueues preload work on PreLoadJobIntentService.
 */

public class PreLoadJobLauncher {

    /**
     * Enqueues a load of all online devices; the service posts the result as an
     * DeviceListResult.
     */
    public static void requestAllOnlineDevices( Context context) {
        Intent action = new Intent();
        action.setAction("loadAllDeviceOnlineData");
        enqueueIntent(context, action);
    }




    private static void enqueueIntent(Context context, Intent action) {
        PreLoadJobIntentService.enqueue(context, action);
    }
}
