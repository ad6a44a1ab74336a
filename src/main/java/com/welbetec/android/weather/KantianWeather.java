/*
 * Serves current, daily and hourly weather for a device through IWeather callbacks, reading
 * BsWeatherCache first, keyed by device ID. Current weather comes only from the cache and fails
 * otherwise. Day and hour lists fall back to a request through bsDeviceApi: the response's "data"
 * element is parsed into HomeDayWeather or HomeHourWeather items, and a list that passes is stored
 * back in the cache and handed to the callback. Each public method first requires a non-null
 * DeviceInfo with latitude and longitude, and each branch that completes normally calls the
 * callback once before returning.
 */
package com.welbetec.android.weather;

import a1.b_2;

import android.util.Log;

import c2.f_2;
import c2.h_2;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.core.util.e_2;

import d2.a_2;

import java.util.ArrayList;
import java.util.List;

public class KantianWeather implements IWeather {

    public final e_2 oLog = new e_2(15, KantianWeather.class.getSimpleName());

    /**
     * Device API client built once in the constructor; loadNextDaysWeather calls its m method and
     * loadNextHoursWeather its n method, both with the device's latitude and longitude.
     */
    a1.a_2 bsDeviceApi;


    public KantianWeather() {
        a1.a_2 deviceApi = b_2.A(a_2.b());
        this.bsDeviceApi = deviceApi;
    }

    @Override
    public void getCurrentWeather(DeviceInfo deviceInfo, IWeatherCallback<HomeCurrentWeather> callback) {
        // Latitude and longitude are checked here even though the cache lookup uses only the
        // device ID, so a device without coordinates fails even when cached data exists.
        if (deviceInfo != null && deviceInfo.getLAT() != null && deviceInfo.getLON() != null) {
            HomeCurrentWeather homeCurrentWeather = BsWeatherCache.getCurrent(deviceInfo.getDeviceID());
            if (homeCurrentWeather != null) {
                callback.onWeatherLoaded(homeCurrentWeather);
            } else {
                // No request is made for current weather, so this method succeeds only once
                // BsWeatherCache holds a current entry for the device ID.
                callback.onWeatherFailed(new Exception("getCurrentWeather is not available in metservice"));
            }
        } else {
            callback.onWeatherFailed(new Exception("DeviceInfo is null, can't loading the weather forecasts"));
        }
    }

    @Override
    public void getDayForecast(DeviceInfo deviceInfo, IWeatherCallback<List<HomeDayWeather>> callback) {
        if (deviceInfo != null && deviceInfo.getLAT() != null && deviceInfo.getLON() != null) {
            List<HomeDayWeather> dayWeatherList = BsWeatherCache.getDay(deviceInfo.getDeviceID());
            // A cached list is returned only when h_2.C accepts it; otherwise the forecast is
            // requested and cached anew.
            if (h_2.C(dayWeatherList)) {
                callback.onWeatherLoaded(dayWeatherList);
            } else {
                loadNextDaysWeather(deviceInfo, callback);
            }
        } else {
            callback.onWeatherFailed(new Exception("DeviceInfo is null, can't loading the weather forecasts"));
        }
    }

    @Override
    public void getHourForecast(DeviceInfo deviceInfo, IWeatherCallback<List<HomeHourWeather>> callback) {
        if (deviceInfo != null && deviceInfo.getLAT() != null && deviceInfo.getLON() != null) {
            List<HomeHourWeather> hourWeatherList = BsWeatherCache.getHour(deviceInfo.getDeviceID());
            if (h_2.C(hourWeatherList)) {
                callback.onWeatherLoaded(hourWeatherList);
            } else {
                // Falls back to the hourly request, which writes to the cache only on success.
                loadNextHoursWeather(deviceInfo, callback);
            }
        } else {
            callback.onWeatherFailed(new Exception("DeviceInfo is null, can't loading the weather forecasts"));
        }
    }

    /**
     * Only a response with code 200 is parsed; a null response or any other code leaves the list
     * empty and ends in onWeatherFailed. isC is read once, so every day in one result uses the
     * same unit choice.
     */
    private void loadNextDaysWeather(DeviceInfo deviceInfo, IWeatherCallback callback) {
        List<HomeDayWeather> forecastPeriods = new ArrayList<>();
        boolean isC = h2.a_2.p();
        com.welbetec.android.api.utils.b_2 response = bsDeviceApi.m(deviceInfo.getLAT(), deviceInfo.getLON());
        if (response != null) {
            int code = response.i("code");
            Log.d("kantian", "loadNextDaysWeather,code: " + code);
            if (code == 200) {
                List<com.welbetec.android.api.utils.b_2> daysBean = response.k("data").p();
                int dayIndex = 0;
                // dayIndex counts response entries, not added days, because it increments after
                // the try even when an entry is skipped or throws. Only the entry at index 1 gets
                // true as the last constructor argument, so if entry 0 fails to parse, entry 1 is
                // still flagged true and becomes the first item in the list.
                for (com.welbetec.android.api.utils.b_2 dayBean : daysBean) {
                    HomeDayWeather day = null;
                    try {
                        // Math.round on a double yields a long, which is narrowed to int for the
                        // display strings while highC and lowC keep the long; for example 23.5
                        // gives 24 and -2.5 gives -2. highC and lowC hold the rounded raw value
                        // whatever isC is.
                        int high = (int) Math.round(dayBean.h("high"));
                        int low = (int) Math.round(dayBean.h("low"));
                        Long highC = Math.round(dayBean.h("high"));
                        Long lowC = Math.round(dayBean.h("low"));
                        String highStr = String.valueOf(high);
                        String lowStr = String.valueOf(low);
                        String highStrF = String.valueOf(f_2.a(high));
                        String lowStrF = String.valueOf(f_2.a(low));
                        String dayDate = dayBean.n("dayCode");
                        String week = dayBean.n("week");
                        String dayCode = dayBean.n("dayCode");
                        // With isC true the rounded raw values are shown; otherwise the f_2.a
                        // results of the rounded ints are shown.
                        String highString = isC ? highStr : highStrF;
                        String lowString = isC ? lowStr : lowStrF;
                        String dayIcon = dayBean.n("dayIcon");
                        // Days whose week fails h_2.E are left out of the list.
                        if (h_2.E(week)) {
                            if (dayIndex == 0) {
                                day = new HomeDayWeather(week, dayIcon, highString, lowString, highC, lowC, false);
                                forecastPeriods.add(day);
                            } else if (dayIndex == 1) {
                                day = new HomeDayWeather(week, dayIcon, highString, lowString, highC, lowC, true);
                                forecastPeriods.add(day);
                            } else {
                                day = new HomeDayWeather(week, dayIcon, highString, lowString, highC, lowC, false);
                                forecastPeriods.add(day);
                            }
                        }
                    } catch (Exception e) {
                        // A bad entry is logged and skipped so the remaining days still load.
                        e.printStackTrace();
                    }
                    dayIndex++;

                }
            }
        }
        // The cache is written only when the built list passes h_2.C, so a failed load never
        // writes to it.
        if (h_2.C(forecastPeriods)) {
            BsWeatherCache.putDay(deviceInfo.getDeviceID(), forecastPeriods);
            callback.onWeatherLoaded(forecastPeriods);
        } else {
            callback.onWeatherFailed(new Exception("LoadNextHoursWeather finished, but responses is null"));
        }
    }


    /**
     * Builds the hourly list from the n response's data.temperatureVOList; as in the daily load,
     * only code 200 is parsed and isC is read once.
     */
    private void loadNextHoursWeather(DeviceInfo deviceInfo, IWeatherCallback callback) {
        List<HomeHourWeather> homeHourWeathers = new ArrayList<>();
        boolean isC = h2.a_2.p();
        com.welbetec.android.api.utils.b_2 response = bsDeviceApi.n(deviceInfo.getLAT(), deviceInfo.getLON());
        if (response != null) {
            int code = response.i("code");
            Log.d("kantian", "loadNextHoursWeather.code: " + code);
            if (code == 200) {
                com.welbetec.android.api.utils.b_2 hours = response.k("data");
                double temperatureMin = hours.h("temperatureMin");
                double temperatureMax = hours.h("temperatureMax");
                HomeHourWeather dayWeatherHours = null;
                List<com.welbetec.android.api.utils.b_2> hoursBean = hours.k("temperatureVOList").p();
                for (com.welbetec.android.api.utils.b_2 hourBean : hoursBean) {
                    // tempFc is read as an int, so no rounding happens here, unlike the daily
                    // path; the isC choice between it and f_2.a(tempFc) works as in the daily
                    // path.
                    int tempFc = hourBean.i("tempFc");
                    String tempC = String.valueOf(tempFc);
                    String tempF = String.valueOf(f_2.a(tempFc));
                    String time = hourBean.n("time");
                    String tempValue = isC ? tempC : tempF;
                    if (h_2.E(time)) {
                        // Hour items get an empty icon string; entries whose time fails h_2.E are
                        // dropped.
                        dayWeatherHours = new HomeHourWeather(time, "", tempValue);
                        homeHourWeathers.add(dayWeatherHours);
                    }
                }
            }
        }
        // As in the daily load, only a list that passes h_2.C is cached and delivered.
        if (h_2.C(homeHourWeathers)) {
            BsWeatherCache.putHour(deviceInfo.getDeviceID(), homeHourWeathers);
            callback.onWeatherLoaded(homeHourWeathers);
        } else {
            callback.onWeatherFailed(new Exception("LoadNextHoursWeather finished, but responses is null"));
        }
    }
}
