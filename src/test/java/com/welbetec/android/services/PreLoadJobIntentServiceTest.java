/*
 * Logs in for a token and registers this object on the default EventBus to catch the posted
 * DeviceListResult. It then runs the service's work synchronously on the test thread and compares
 * the device ids in DeviceIdCache, in order, with the public stations of the backend seed.
 */
package com.welbetec.android.services;

import testsupport.WithBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welbetec.android.model.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.devices.DeviceIdCache;
import app.model.request.DeviceListResult;
import app.network.RetrofitSingleton;
import app.session.AppPreferences;

/**
 * The preload loads every public station into the device cache and posts the list the map
 * waits for. Robolectric's JobScheduler keeps enqueued work without running it, so the test hands
 * the launcher's work to the service as the job would.
 */
@RunWith(RobolectricTestRunner.class)
public class PreLoadJobIntentServiceTest extends WithBackend {

    /**
     * Set by onEvent. If no result is posted it stays null, and the first assertion then fails
     * with a NullPointerException.
     */
    private DeviceListResult posted;

    @Subscribe
    public void onEvent(DeviceListResult result) {
        posted = result;
    }

    @Test
    public void loadsEveryPublicStationAndPostsTheMapList() throws Exception {
        AppPreferences.setLoginToken(RetrofitSingleton.getUserApi()
                .login("chen@example.com", "secret3").execute().body().getString("auth_token"));
        EventBus.getDefault().register(this);
        PreLoadJobIntentService service = Robolectric.buildService(PreLoadJobIntentService.class).create().get();
        service.onHandleWork(new Intent("loadAllDeviceOnlineData"));
        // Unregistering right after the work keeps this test object from receiving events posted
        // by later tests.
        EventBus.getDefault().unregister(this);

        assertTrue(posted.getResult().isSuccess());
        List<String> cached = new ArrayList<>();
        for (DeviceInfo device : DeviceIdCache.getGlobalDeviceList()) {
            cached.add(device.getDeviceID());
        }
        // SKY1003 is not public.
        assertEquals(Arrays.asList("SKY1001", "BOX3001", "SKY1002", "SKY1004"), cached);
    }
}
