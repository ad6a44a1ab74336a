/*
 * Serves a device's weather to callbacks from a per-device cache, and fills day and hour forecasts
 * from the device repository when the cache misses. Each public getter first rejects a device with
 * no latitude or longitude, then reads BsWeatherCache by device ID. On a day or hour miss, a
 * loader fetches JSON items by coordinates, turns each into a row in the unit AppPreferences
 * selects, stores a non-empty list back in the cache and reports it. Current weather is only read
 * from the cache, never loaded. The repository returns lists directly, so loading and the callback
 * run on the caller's thread.
 */
package com.welbetec.android.weather;

import app.AppContext;

import com.welbetec.android.api.utils.JsonWrapper;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.core.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import app.network.DeviceRepository;
import app.network.LocalizedDeviceRepository;
import app.session.AppPreferences;
import app.weather.DateUtils;
import app.weather.UnitConverter;

public class MetServiceWeather implements IWeather{
    public final LogHelper oLog = new LogHelper(15, MetServiceWeather.class.getSimpleName());


    /**
     * Built once per instance from the application context; both loaders read forecasts through it
     * by the device's latitude and longitude.
     */
    DeviceRepository bsDeviceApi;

    public MetServiceWeather() {
        this.bsDeviceApi = LocalizedDeviceRepository.create(AppContext.getContext());
    }


    /**
     * Builds day rows from the daily forecast items and hands them to the callback; a row is added
     * only when its weekday formats to a non-blank string.
     */
    private void loadNextDaysWeather(DeviceInfo deviceInfo, final IWeatherCallback callback) {
        {
            List<HomeDayWeather> dayListHomeDayWeather = new ArrayList<>();

            // Read once per load, so every row of one list uses the same unit even if the
            // preference changes during the loop.
            boolean isCelsius = AppPreferences.isCelsius();
            List<JsonWrapper> listJson = this.bsDeviceApi.getDailyForecasts(deviceInfo.getLAT(), deviceInfo.getLON());

            int index = 0;
            for (JsonWrapper item : listJson) {
                try {
                    int maxCelsius = item.getInt("maxTemperature");
                    int minCelsius =item.getInt("minTemperature");
                    // The boxed max and min stay in Celsius whatever the unit setting; only the
                    // display strings chosen below switch to Fahrenheit.
                    Integer maxTemperature =item.getInt("maxTemperature");
                    Integer minTemperature = item.getInt("minTemperature");
                    String maxTemperatureCelsius = String.valueOf(maxCelsius);
                    String minTemperatureCelsius = String.valueOf(minCelsius);
                    String maxTemperatureFahrenheight =String.valueOf(UnitConverter.celsiusToFahrenheit(maxCelsius));
                    String minTemperatureFahrenheight = String.valueOf(UnitConverter.celsiusToFahrenheit(minCelsius));
                    String startTime = item.getString("startTime");
                    String endTime = item.getString("endTime");
                    String iconCode = item.getString("expectedWeatherIcon");
                    // A missing UTC value falls back to 12, and a non-numeric one makes parseInt
                    // throw, which the catch turns into a skipped item; for example "-5" passes -5
                    // as the offset to formatWeekdayInZone.
                    int utc=deviceInfo.getUTC()==null?12:Integer.parseInt(deviceInfo.getUTC());
                    String weekDay = DateUtils.formatWeekdayInZone(startTime, utc);
                    // A null icon code throws NullPointerException in the string switch behind
                    // getWeatherIcon and also skips the item.
                    String weatherIcon = MetserviceWeatherData.getWeatherIcon(iconCode);
                    String temperatureMax = isCelsius ? maxTemperatureCelsius : maxTemperatureFahrenheight;
                    String temperatureMin = isCelsius ? minTemperatureCelsius : minTemperatureFahrenheight;
                    if (DateUtils.isNotBlank(weekDay)) {
                        // Only position 1 differs: it passes the extra true argument, while
                        // position 0 and positions past 1 use the shorter constructor.
                        if (index == 0) {
                            dayListHomeDayWeather.add(new HomeDayWeather(weekDay, weatherIcon, temperatureMax, temperatureMin, maxTemperature, minTemperature));
                        } else if (index == 1) {
                            dayListHomeDayWeather.add(new HomeDayWeather(weekDay, weatherIcon, temperatureMax, temperatureMin, maxTemperature, minTemperature,true));
                        } else {
                            dayListHomeDayWeather.add(new HomeDayWeather(weekDay, weatherIcon, temperatureMax, temperatureMin, maxTemperature, minTemperature));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Incremented outside the try, so positions follow the repository list, not the
                // rows kept: if item 0 throws, item 1 still gets the flag and no row takes
                // position 0.
                index++;
            }
            // The cache is written only with a non-empty list, so a failed load leaves no entry
            // and the next getDayForecast call fetches again.
            if (DateUtils.isListNotEmpty(dayListHomeDayWeather)) {
                BsWeatherCache.putDay(deviceInfo.getDeviceID(), dayListHomeDayWeather);
                callback.onWeatherLoaded(dayListHomeDayWeather);
            } else {
                callback.onWeatherFailed(new Exception("LoadNextHoursWeather finished, but responses is null"));
            }
        }
    }

    /**
     * Same as the daily path: a failing item is logged and skipped, and the callback fails only
     * when no item produced an hour.
     */
    private void loadNextHoursWeather(DeviceInfo deviceInfo, final IWeatherCallback callback) {
        List<HomeHourWeather> hourListHomeHourWeather = new ArrayList<>();


        boolean isCelsius = AppPreferences.isCelsius();
        List<JsonWrapper> listJson = this.bsDeviceApi.getHourlyForecasts(deviceInfo.getLAT(), deviceInfo.getLON());

        for (JsonWrapper item : listJson) {
            try {
                int celsius =item.getInt("expectedHourlyTemperature");
                String temperatureCelsius = String.valueOf(celsius);
                String temperatureFahrenheight =String.valueOf(UnitConverter.celsiusToFahrenheit(celsius));
                String startTime = item.getString("time");
                // Same UTC rule as the daily loader: null gives 12, and an unparsable value skips
                // the item.
                int utc=deviceInfo.getUTC()==null?12:Integer.parseInt(deviceInfo.getUTC());
                String hour = DateUtils.formatHourInZone(startTime, utc);
                String weatherIcon = "";
                String temperature = isCelsius ? temperatureCelsius : temperatureFahrenheight;
                if (DateUtils.isNotBlank(hour)) {
                    hourListHomeHourWeather.add(new HomeHourWeather(hour, weatherIcon, temperature));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // As with days, only a non-empty list reaches the cache, so an hour load with no usable
        // items is tried again on the next call.
        if (DateUtils.isListNotEmpty(hourListHomeHourWeather)) {
            BsWeatherCache.putHour(deviceInfo.getDeviceID(), hourListHomeHourWeather);
            callback.onWeatherLoaded(hourListHomeHourWeather);
        } else {
            callback.onWeatherFailed(new Exception("LoadNextHoursWeather finished, but responses is null"));
        }
    }

    @Override
    public void getCurrentWeather(DeviceInfo deviceInfo, final IWeatherCallback<HomeCurrentWeather> callback) {
        // Checked before the cache is read, so even a cached entry is not served to a device
        // without coordinates.
        if (deviceInfo == null || deviceInfo.getLAT() == null || deviceInfo.getLON() == null) {
            callback.onWeatherFailed(new Exception("DeviceInfo is null, can't loading the weather forecasts"));
            return;
        }
        // This cache read is the only source of current weather, and nothing in this class stores
        // into it, so a miss always ends in onWeatherFailed.
        HomeCurrentWeather homeCurrentWeather = BsWeatherCache.getCurrent(deviceInfo.getDeviceID());
        if (homeCurrentWeather != null) {
            callback.onWeatherLoaded(homeCurrentWeather);
        } else {
            callback.onWeatherFailed(new Exception("getCurrentWeather is not available in metservice"));
        }
    }


    @Override
    public void getDayForecast(DeviceInfo deviceInfo, final IWeatherCallback<List<HomeDayWeather>> callback) {
        if (deviceInfo == null || deviceInfo.getLAT() == null || deviceInfo.getLON() == null) {
            callback.onWeatherFailed(new Exception("DeviceInfo is null, can't loading the weather forecasts"));
            return;
        }
        // A null or empty cached list counts as a miss, and loadNextDaysWeather then reports to
        // the same callback itself.
        List<HomeDayWeather> dayWeathers = BsWeatherCache.getDay(deviceInfo.getDeviceID());
        if (DateUtils.isListNotEmpty(dayWeathers)) {
            callback.onWeatherLoaded(dayWeathers);
        } else {
            loadNextDaysWeather(deviceInfo, callback);
        }
    }

    @Override
    public void getHourForecast(final DeviceInfo deviceInfo, final IWeatherCallback<List<HomeHourWeather>> callback) {
        if (deviceInfo == null || deviceInfo.getLAT() == null || deviceInfo.getLON() == null) {
            callback.onWeatherFailed(new Exception("DeviceInfo is null, can't loading the weather forecasts"));
            return;
        }
        // A null or empty cached list counts as a miss and is loaded through loadNextHoursWeather,
        // which calls back on its own.
        List<HomeHourWeather> hourWeathers = BsWeatherCache.getHour(deviceInfo.getDeviceID());
        if (DateUtils.isListNotEmpty(hourWeathers)) {
            callback.onWeatherLoaded(hourWeathers);
        } else {
            loadNextHoursWeather(deviceInfo, callback);
        }
    }
}
