/*
 * Runs app data preloads as queued background work, choosing by the intent's action string between
 * a user-device load (optionally followed by an all-device load) and an all-device load alone.
 * Each load calls the Retrofit API synchronously with execute(), which works because onHandleWork
 * runs off the main thread. Results reach the UI through EventBus. The user-device result is
 * posted sticky on both success and failure. The all-device list is posted, stored in deviceList
 * and cached with DeviceIdCache only when the response succeeds and is non-empty.
 */
package com.welbetec.android.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import app.devices.DeviceIdCache;
import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;
import com.welbetec.core.util.LogHelper;
import app.model.request.DeviceListResult;
import app.model.request.UserDeviceListResult;
import org.greenrobot.eventbus.EventBus;
import app.network.RetrofitSingleton;
import app.session.AppPreferences;
import app.weather.DateUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * pre load app data
 */
public class PreLoadJobIntentService extends JobIntentService {
    public final String TAG = getClass().getSimpleName();
    public final LogHelper logger = new LogHelper(15, TAG);

    /**
     * Reached from PreLoadJobLauncher in the same package; JobIntentService expects one job ID,
     * here 1000, for all work enqueued for a class.
     */
    static void enqueue(Context context, Intent work) {
        JobIntentService.enqueueWork(context, PreLoadJobIntentService.class, 1000, work);
    }

    /**
     * Replaced by each successful all-device response; a failed load leaves the previous list in
     * place.
     */
    List<DeviceInfo> deviceList = new ArrayList<>();

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent == null) return;
        final String action = intent.getAction();
        if ("loadFavoritePageData".equals(action)) {
            Bundle bundle =  intent.getExtras();
           // With no extras nothing is loaded or logged; a missing boolean reads as false, so a
           // bundle without "isLogin" loads nothing.
           if( bundle!=null){
               loadFavoritePageData(bundle.getBoolean("isLogin"),bundle.getBoolean("needLoadMapAll"));
                logger.logDebugFromCaller(">>>>>>>>>>>PreLoadJobIntentService>>>>>>>>>ACTION_LOAD_FAVORITE_PAGE_DATA");
            }
        }
        else if ("loadAllDeviceOnlineData".equals(action)) {

            runLoadAllDevices();

            logger.logDebugFromCaller(">>>>>>>>>>>PreLoadJobIntentService>>>>>>>>>ACTION_LOAD_ALL_DEVICE_ONLINE_DATA");
        }
    }

    void runLoadAllDevices(){
        // load all devices
        loadAllOnlineSky();
    }

    void  loadFavoritePageData(boolean isLogin,boolean needLoadMap) {
        if(isLogin){
            loadUserDevices();
            // The all-device load is only reached for a logged-in user, and runs after the
            // user-device result has been posted.
            if(needLoadMap){
                loadAllOnlineSky();
            }
        }
    }

    public void loadUserDevices() {
        final HttpResult<UserDeviceList> httpResult = new HttpResult<>();
        try {
            Call<UserDeviceList> call = RetrofitSingleton.getAccountApi().fetchUserDevices(AppPreferences.getToken());
            Response<UserDeviceList> response = call.execute();
            if (response != null && response.isSuccessful()) {
                UserDeviceList userDeviceList = response.body();
                List<DeviceInfo> ownedDevices = new ArrayList<>();
                List<DeviceInfo> followedDevices = new ArrayList<>();
                // A null body, or a null owned or followed list, throws here and lands in the
                // catch below, which posts a failed result carrying the exception message.
                int ownedSize = userDeviceList.getOwned().size();
                for (int i = 0; i < ownedSize; i++) {
                    DeviceInfo deviceInfo = userDeviceList.getOwned().get(i);
                    deviceInfo.convertMe();
                    ownedDevices.add(deviceInfo);
                }
                // Walks the followed list from its end and keeps only searchable devices, so [A,
                // B, C] with B not searchable becomes [C, A].
                int followSize = userDeviceList.getFollowed().size() - 1;
                for (int i = followSize; i >= 0; i--) {
                    DeviceInfo deviceInfo = userDeviceList.getFollowed().get(i);
                    deviceInfo.convertMe();
                    if (deviceInfo.isSearchable()) {
                        followedDevices.add(deviceInfo);
                    }
                }
                userDeviceList.setOwned(ownedDevices);
                userDeviceList.setFollowed(followedDevices);
                httpResult.setRetObject(userDeviceList);
                httpResult.setSuccess(true);
            } else {
                httpResult.setSuccess(false);
                httpResult.setErrorMsg("response is null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            httpResult.setSuccess(false);
            httpResult.setErrorMsg(ex.getMessage());
        }
        // Sticky, so a subscriber that registers after the load still receives the latest result.
        EventBus.getDefault().postSticky(new UserDeviceListResult(httpResult));

    }

    public void loadAllOnlineSky() {
        HttpResult httpResult = new HttpResult();
        try {
            Call<List<DeviceInfo>> call = RetrofitSingleton.getAccountApi().getDevices();
            Response<List<DeviceInfo>> response = call.execute();
            // An empty list counts as failure; the failure result built on this path and in the
            // catch is not posted, so subscribers only hear of non-empty lists.
            if (response != null && response.isSuccessful() && DateUtils.isListNotEmpty(response.body())) {
                deviceList = response.body();
                httpResult.setRetObject(deviceList);
                httpResult.setSuccess(true);
                // A plain post reaches only the subscribers registered at this moment, unlike the
                // sticky user-device result.
                EventBus.getDefault().post(new DeviceListResult(httpResult));
                DeviceIdCache.cacheDevices(deviceList);
                logger.logDebugFromCaller("All Online Sky: " + deviceList.size());
            } else {
                httpResult.setSuccess(false);
                httpResult.setErrorMsg("response is null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            httpResult.setSuccess(false);
            httpResult.setErrorMsg(ex.getMessage());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.logDebugFromCaller(">>>>>>>>>>>PreLoadJobIntentService>>>>>>>>>"+"All work complete");
    }



}
