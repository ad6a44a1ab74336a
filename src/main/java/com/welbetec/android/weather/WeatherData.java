/*
 * Maps Aeris weather keys to icon glyph strings and glyphs to localized text, and holds one
 * device's forecast data with freshness checks. getWeatherIcon takes a colon-separated key and
 * reads its third part first as a cloud code, then as a weather code; it returns "" when neither
 * matches. getWeatherText uses the glyph as the key into a static map of string resource IDs
 * filled at class load. The instance fields are plain holders, and the freshness tests read only
 * lastUpdate, which callers set separately.
 */
package com.welbetec.android.weather;

import app.AppContext;

import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.BsDateUtil;
import com.hamweather.aeris.model.ForecastPeriod;
import com.hamweather.aeris.response.ObservationResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds weather data of a device and maps Aeris weather codes to icon glyphs.
 */
public class WeatherData {

    public static final String WEATHER_CLEAR_DAY = "\uf00d";
    public static final String WEATHER_CLEAR_NIGHT = "\uf02e";

    private static final String WEATHER_PARTLY_SUNNY = "\uf00c";
    private static final String WEATHER_CLOUDY = "\uf013";
    private static final String WEATHER_MOSTLY_CLOUDY = "\uf013";
    private static final String WEATHER_LOADING = "\uf0c3";
    private static final String WEATHER_WARNING = "";

    private static final String WEATHER_UNKNOWN = "\uf03e";
    private static final String WEATHER_WINDY = "\uf050";
    private static final String WEATHER_FOG = "\uf014";
    private static final String WEATHER_RAINY = "\uf019";
    private static final String WEATHER_ICE = "\uf076";
    private static final String WEATHER_SMOKE = "\uf062";
    private static final String WEATHER_SNOW = "\uf01b";
    private static final String WEATHER_THUNDERSTORMS = "\uf01e";


    /**
     * Keyed by glyph, so getWeatherText expects the output of getWeatherIcon, not a raw cloud or
     * weather code.
     */
    private static HashMap<String, Integer> weatherHashMap = new HashMap<>();
    private static HashMap<String, Integer> weatherImageHashMap = new HashMap<>();

    static {
        weatherHashMap.put(WeatherData.WEATHER_CLEAR_DAY, R.string.weather_clear_day);
        weatherHashMap.put(WeatherData.WEATHER_CLEAR_NIGHT, R.string.weather_clear_night);
        weatherHashMap.put(WeatherData.WEATHER_PARTLY_SUNNY, R.string.weather_partly_sunny);
        weatherHashMap.put(WeatherData.WEATHER_MOSTLY_CLOUDY, R.string.weather_clear_day);
        // WEATHER_MOSTLY_CLOUDY and WEATHER_CLOUDY hold the same string, so this later put
        // replaces the one above and that key yields weather_cloudy text.
        weatherHashMap.put(WeatherData.WEATHER_CLOUDY, R.string.weather_cloudy);
        weatherHashMap.put(WeatherData.WEATHER_WARNING, R.string.weather_warning);
        weatherHashMap.put(WeatherData.WEATHER_WINDY, R.string.weather_windy);
        weatherHashMap.put(WeatherData.WEATHER_FOG, R.string.weather_fog);
        weatherHashMap.put(WeatherData.WEATHER_RAINY, R.string.weather_rainy);
        weatherHashMap.put(WeatherData.WEATHER_ICE, R.string.weather_ice);
        weatherHashMap.put(WeatherData.WEATHER_SMOKE, R.string.weather_smoke);
        weatherHashMap.put(WeatherData.WEATHER_SNOW, R.string.weather_snow);
        weatherHashMap.put(WeatherData.WEATHER_THUNDERSTORMS, R.string.weather_thunderstorms);
        weatherHashMap.put(WeatherData.WEATHER_UNKNOWN, R.string.weather_unknown);

    }

    /**
     * Fixed at construction; every other instance field is null until set.
     */
    private final String deviceId;
    private ForecastPeriod today;
    private Date lastUpdate;
    private List<ForecastPeriod> dayHours;
    private List<ForecastPeriod> nextFiveDays;
    private ObservationResponse cityToday;


    public WeatherData(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Only "CL" depends on isDay; the other listed codes give one glyph for day and night.
     * Unlisted codes return null so the caller can try the weather-code table next, and a null
     * code throws from the string switch.
     */
    private static String convertFromCloudCode(boolean isDay, final String cloudCode) {
        switch(cloudCode) {
            case "CL":
                return isDay ? WeatherData.WEATHER_CLEAR_DAY : WeatherData.WEATHER_CLEAR_NIGHT;
            case "SC":
            case "FW":
                return WeatherData.WEATHER_PARTLY_SUNNY;
            case "BK":
            case "OV":
                return WeatherData.WEATHER_CLOUDY;
            default:
                return null;
        }
    }

    /**
     * Codes not listed return null, which getWeatherIcon turns into ""; for example "RW" gives
     * WEATHER_RAINY and "ZR" gives WEATHER_ICE.
     */
    private static String convertFromWeatherCode(final String weatherCode) {
        switch(weatherCode) {
            case "L":
            case "R":
            case "BY":
            case "RW":
            case "WM":
            case "WP":
            case "SI":
            case "RS":
                return WeatherData.WEATHER_RAINY;
            case "S":
            case "SW":
                return WeatherData.WEATHER_SNOW;
            case "F":
            case "H":
            case "BR":
                return WeatherData.WEATHER_FOG;
            case "T":
                return WeatherData.WEATHER_THUNDERSTORMS;
            case "BD":
            case "BN":
            case "VA":
                return WeatherData.WEATHER_WINDY;
            case "IF":
            case "IP":
            case "IC":
            case "FR":
            case "ZY":
            case "ZF":
            case "ZR":
            case "ZL":
                return WeatherData.WEATHER_ICE;
            case "UP":
                return WeatherData.WEATHER_UNKNOWN;
            case "K":
                return WeatherData.WEATHER_SMOKE;
            case "A":
                return WeatherData.WEATHER_WARNING;
            default:
                return null;
        }
    }

    public static String getWeatherIcon(boolean isDay, String key) {
        // split drops trailing empty parts, so "a:b:" has two parts and returns "", while "::CL"
        // has three and resolves CL; a null key throws NullPointerException here.
        String[] keys = key.split(":");
        if (keys.length == 3) {
            // try the third part as a cloud code first
            String icon = WeatherData.convertFromCloudCode(isDay, keys[2]);
            // Cloud codes take precedence; for example "x:y:RW" misses the cloud table and then
            // resolves to WEATHER_RAINY.
            if(icon == null) {
                // then as a weather code
                icon = WeatherData.convertFromWeatherCode(keys[2]);
            }
            if(icon != null) {
                return icon;
            }
        }
        return "";
    }

    // Returns the localized text for a weather icon glyph, or "" if there is none
    public static String getWeatherText(String key) {
        // A null key, or a glyph absent from the map such as the one getLoadingIcon returns, falls
        // through to the empty result.
        if (key != null && WeatherData.weatherHashMap.get(key) != null)
            return AppContext.getAppContext()
                    .getString(WeatherData.weatherHashMap.get(key));
        return "";


    }

    public ObservationResponse getCityToday() {
        return this.cityToday;
    }

    public List<ForecastPeriod> getDayHours() {
        return this.dayHours;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public Date getLastUpdate() {
        return this.lastUpdate;
    }

    public List<ForecastPeriod> getNextFiveDays() {
        return this.nextFiveDays;
    }

    public ForecastPeriod getToday() {
        return this.today;
    }

    /**
     * Fresh when last updated after BsDateUtil.addMinutes(now, -10); null is never fresh.
     */
    public boolean isCityTodayFresh() {
        // Date.after is strict, so an update exactly at the cutoff is not fresh.
        return this.getLastUpdate() != null
                && this.getLastUpdate().after(BsDateUtil.addMinutes(new Date(), -10));
    }

    /**
     * Fresh when last updated after BsDateUtil.addHours(now, -1); null is never fresh.
     */
    public boolean isFresh() {
        return this.getLastUpdate() != null
                && this.getLastUpdate().after(BsDateUtil.addHours(new Date(), -1));
    }

    /**
     * Identical test to isFresh on the same timestamp.
     */
    public boolean isTodayFresh() {
        return this.getLastUpdate() != null
                && this.getLastUpdate().after(BsDateUtil.addHours(new Date(), -1));
    }

    public void setCityToday(ObservationResponse cityToday) {
        this.cityToday = cityToday;
    }

    public void setDayHours(List<ForecastPeriod> dayHours) {
        this.dayHours = dayHours;
    }

    /**
     * This is the only input to the freshness checks; the data setters do not touch it, so callers
     * must update it when they store new periods.
     */
    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setNextFiveDays(List<ForecastPeriod> nextFiveDays) {
        this.nextFiveDays = nextFiveDays;
    }

    public void setToday(ForecastPeriod today) {

        this.today = today;


    }

    /**
     * Returns a literal that is not a key of weatherHashMap, so its text lookup yields the empty
     * result.
     */
    public static String getLoadingIcon() {
        return "\uf08c";
    }
}
