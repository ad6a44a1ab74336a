/*
 * Maps MetService weather code names to icon glyph strings and glyphs to localized text, and holds
 * one device's forecast data with freshness checks. getWeatherIcon turns a code into a glyph;
 * getWeatherText takes that glyph, not the code, as the key into a static map of string resource
 * IDs filled once at class load. Each instance stores forecast periods, a city observation and one
 * lastUpdate timestamp. All three freshness tests read that single timestamp, which the data
 * setters never touch, so callers must set it themselves.
 */
package com.welbetec.android.weather;

import android.content.Context;
import android.content.res.Resources;

import app.AppContext;

import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.BsDateUtil;
import com.hamweather.aeris.model.ForecastPeriod;
import com.hamweather.aeris.response.ObservationResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds weather data of a device and maps MetService weather codes to icon glyphs.
 */
public class MetserviceWeatherData {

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
     * Keyed by glyph string, so lookups in getWeatherText work only for values that match the
     * glyph constants above, as getWeatherIcon returns.
     */
    private static HashMap<String, Integer> weatherHashMap = new HashMap<>();
    private static HashMap<String, Integer> weatherImageHashMap = new HashMap<>();

    static {
        weatherHashMap.put(MetserviceWeatherData.WEATHER_CLEAR_DAY, R.string.weather_clear_day);
        weatherHashMap.put(MetserviceWeatherData.WEATHER_CLEAR_NIGHT, R.string.weather_clear_night);
        weatherHashMap.put(MetserviceWeatherData.WEATHER_PARTLY_SUNNY, R.string.weather_partly_sunny);
        weatherHashMap.put(MetserviceWeatherData.WEATHER_MOSTLY_CLOUDY, R.string.weather_clear_day);
        // WEATHER_MOSTLY_CLOUDY and WEATHER_CLOUDY hold the same string, so this later put
        // replaces the one above and that key yields weather_cloudy text.
        weatherHashMap.put(MetserviceWeatherData.WEATHER_CLOUDY, R.string.weather_cloudy);
        weatherHashMap.put(MetserviceWeatherData.WEATHER_WARNING, R.string.weather_warning);
        weatherHashMap.put(MetserviceWeatherData.WEATHER_WINDY, R.string.weather_windy);
        weatherHashMap.put(MetserviceWeatherData.WEATHER_FOG, R.string.weather_fog);
        weatherHashMap.put(MetserviceWeatherData.WEATHER_RAINY, R.string.weather_rainy);
        weatherHashMap.put(MetserviceWeatherData.WEATHER_ICE, R.string.weather_ice);
        weatherHashMap.put(MetserviceWeatherData.WEATHER_SMOKE, R.string.weather_smoke);
        weatherHashMap.put(MetserviceWeatherData.WEATHER_SNOW, R.string.weather_snow);
        weatherHashMap.put(MetserviceWeatherData.WEATHER_THUNDERSTORMS, R.string.weather_thunderstorms);
        weatherHashMap.put(MetserviceWeatherData.WEATHER_UNKNOWN, R.string.weather_unknown);

    }

    /**
     * Set once in the constructor; the other instance fields stay null until their setters run.
     */
    private final String deviceId;
    private ForecastPeriod today;
    private Date lastUpdate;
    private List<ForecastPeriod> dayHours;
    private List<ForecastPeriod> nextFiveDays;
    private ObservationResponse cityToday;


    public MetserviceWeatherData(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Matching is exact and case-sensitive: "Rain" gives WEATHER_RAINY, "Cloudy" and "PartCloudy"
     * both give WEATHER_CLOUDY, and an unlisted code such as "rain" falls to WEATHER_UNKNOWN, so
     * the result is never null. A null code throws NullPointerException from the string switch.
     */
    private static String convertFromWeatherCode(final String weatherCode) {
        switch(weatherCode) {
            case "FewShowers":
            case "Rain":
            case "Drizzle":
            case "Showers":
                return MetserviceWeatherData.WEATHER_RAINY;
            case "Fog":
                return MetserviceWeatherData.WEATHER_FOG;
            case "Thunder":
                return MetserviceWeatherData.WEATHER_THUNDERSTORMS;
            case "Wind":
                return MetserviceWeatherData.WEATHER_WINDY;
            case "Hail":
                return MetserviceWeatherData.WEATHER_ICE;
            case "Snow":
                return MetserviceWeatherData.WEATHER_SNOW;
            case "Cloudy":
            case "PartCloudy":
                return MetserviceWeatherData.WEATHER_CLOUDY;
            case "Fine":
                return MetserviceWeatherData.WEATHER_CLEAR_DAY;
            default:
                return MetserviceWeatherData.WEATHER_UNKNOWN;
        }
    }


    /**
     * The result is a valid key for getWeatherText; for example
     * getWeatherText(getWeatherIcon("Fog")) reads R.string.weather_fog.
     */
    public static String getWeatherIcon(String weatherCode) {

        return MetserviceWeatherData.convertFromWeatherCode(weatherCode);
    }

    // Returns the localized text for a weather icon glyph, or "" if there is none
    public static String getWeatherText(String key) {
        // The context and its resources are fetched before the key check, so the app context must
        // be available even when key is null.
        final Context ctx = AppContext.getContext();
        final Resources res = ctx.getResources();
        if (key != null && MetserviceWeatherData.weatherHashMap.get(key) != null)
            return res.getString(MetserviceWeatherData.weatherHashMap.get(key));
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
     * Fresh when last updated within the window BsDateUtil.addMinutes gives for -10 from now; a null update
     * time is never fresh.
     */
    public boolean isCityTodayFresh() {
        // Date.after is strict, so an update exactly at the cutoff counts as not fresh.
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
     * Same one-hour test as isFresh on the same timestamp, so the two give the same answer.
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
     * This is the only input to the freshness checks; storing data without calling it leaves them
     * judging the previous timestamp, or returning false while it is null.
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
     * The returned literal is not a key of weatherHashMap, so getWeatherText on it gives the empty
     * result.
     */
    public static String getLoadingIcon() {
        return "\uf08c";
    }
}
