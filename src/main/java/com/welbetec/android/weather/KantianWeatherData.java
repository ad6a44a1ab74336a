/*
 * Holds one device's Aeris observation and forecast data under a single update time, and maps
 * weather condition codes to icon strings and localized text. Instances are plain holders: setters
 * store values and the freshness checks compare lastUpdate with the current time, so a caller must
 * set lastUpdate whenever it stores new data. The static side works in two steps: getWeatherIcon
 * turns a condition code such as "Fine" into one of the icon constants, and getWeatherText takes
 * such an icon constant as its key, not the raw code.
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

public class KantianWeatherData {


    /**
     * The icon strings double as keys of weatherHashMap, so an icon returned by
     * convertFromWeatherCode yields text from getWeatherText only if it has an entry there.
     */
    public static final String WEATHER_CLEAR_DAY = "\uf00d";
    public static final String WEATHER_CLEAR_NIGHT = "\uf02e";
    private static final String WEATHER_PARTLY_SUNNY = "\uf00c";
    private static final String WEATHER_MOSTLY_CLOUDY = "\uf013";
    private static final String WEATHER_CLOUDY = "\uf013";
    private static final String WEATHER_WARNING = "";
    private static final String WEATHER_WINDY = "\uf050";
    private static final String WEATHER_FOG = "\uf014";
    private static final String WEATHER_RAINY = "\uf019";
    private static final String WEATHER_SMOKE = "\uf062";
    private static final String WEATHER_ICE = "\uf076";
    private static final String WEATHER_SNOW = "\uf01b";
    private static final String WEATHER_THUNDERSTORMS = "\uf01e";
    private static final String WEATHER_UNKNOWN = "\uf03e";
    private static final String WEATHER_LOADING = "\uf0c3";
    /**
     * Maps icon constant to string resource ID; it is filled once in the static block and only
     * read afterwards.
     */
    private static HashMap<String, Integer> weatherHashMap = new HashMap<>();
    private static HashMap<String, Integer> weatherImageHashMap = new HashMap<>();


    static {
        weatherHashMap.put(WEATHER_CLEAR_DAY, R.string.weather_clear_day);
        weatherHashMap.put(WEATHER_CLEAR_NIGHT, R.string.weather_clear_night);
        weatherHashMap.put(WEATHER_PARTLY_SUNNY, R.string.weather_partly_sunny);
        weatherHashMap.put(WEATHER_MOSTLY_CLOUDY, R.string.weather_clear_day);
        weatherHashMap.put(WEATHER_CLOUDY, R.string.weather_cloudy);
        weatherHashMap.put(WEATHER_WARNING, R.string.weather_warning);
        weatherHashMap.put(WEATHER_WINDY, R.string.weather_windy);
        weatherHashMap.put(WEATHER_FOG, R.string.weather_fog);
        weatherHashMap.put(WEATHER_RAINY, R.string.weather_rainy);
        weatherHashMap.put(WEATHER_ICE, R.string.weather_ice);
        weatherHashMap.put(WEATHER_SMOKE, R.string.weather_smoke);
        weatherHashMap.put(WEATHER_SNOW, R.string.weather_snow);
        weatherHashMap.put(WEATHER_THUNDERSTORMS, R.string.weather_thunderstorms);
        weatherHashMap.put(WEATHER_UNKNOWN, R.string.weather_unknown);
    }

    private final String deviceId;
    /**
     * Shared by all three freshness checks; it stays null until setLastUpdate is called, and while
     * null every check returns false.
     */
    private Date lastUpdate;
    private ObservationResponse cityToday;
    private ForecastPeriod today;
    private List<ForecastPeriod> nextFiveDays;
    private List<ForecastPeriod> dayHours;

    public KantianWeatherData(String deviceId) {
        this.deviceId = deviceId;
    }

    public ObservationResponse getCityToday() {
        return cityToday;
    }

    public void setCityToday(ObservationResponse cityToday) {
        this.cityToday = cityToday;
    }

    public List<ForecastPeriod> getDayHours() {
        return dayHours;
    }

    public void setDayHours(List<ForecastPeriod> dayHours) {
        this.dayHours = dayHours;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public List<ForecastPeriod> getNextFiveDays() {
        return nextFiveDays;
    }

    public void setNextFiveDays(List<ForecastPeriod> nextFiveDays) {
        this.nextFiveDays = nextFiveDays;
    }

    public ForecastPeriod getToday() {
        return today;
    }

    public void setToday(ForecastPeriod today) {
        this.today = today;
    }

    /**
     * City observations count as fresh for a shorter window (BsDateUtil.addMinutes with -10) than the
     * forecasts (BsDateUtil.addHours with -1). A null update time is never fresh.
     */
    public boolean isCityTodayFresh() {
        return getLastUpdate() != null && getLastUpdate().after(BsDateUtil.addMinutes(new Date(), -10));
    }

    /**
     * isTodayFresh and isFresh use the same one-hour window: a lastUpdate 59 minutes old passes
     * and one 61 minutes old fails, and because after is strict, exactly one hour also fails.
     */
    public boolean isTodayFresh() {
        return getLastUpdate() != null && getLastUpdate().after(BsDateUtil.addHours(new Date(), -1));
    }

    public boolean isFresh() {
        return getLastUpdate() != null && getLastUpdate().after(BsDateUtil.addHours(new Date(), -1));
    }

    /**
     * Text is resolved through the Context from AppContext. For example,
     * getWeatherText(getWeatherIcon("Fine")) finds WEATHER_CLEAR_DAY and returns the
     * weather_clear_day string, while getWeatherText("Fine") returns an empty string because raw
     * codes are not keys. A null or unmapped code also yields an empty string instead of throwing.
     */
    public static String getWeatherText(String weatherCode) {
        Context context = AppContext.getContext();
        Resources res = context.getResources();
        if (weatherCode != null && weatherHashMap.get(weatherCode) != null) {
            return res.getString(weatherHashMap.get(weatherCode));
        } else {
            return "";
        }
    }

    public static String getWeatherIcon(String weatherCode) {
        return convertFromWeatherCode(weatherCode);
    }

    /**
     * Matching is exact and case-sensitive, so "fine" falls to WEATHER_UNKNOWN. weatherCode must
     * not be null, because a switch on a null String throws NullPointerException. Several codes
     * share one icon; for example, "Showers" and "Drizzle" both give WEATHER_RAINY.
     */
    private static String convertFromWeatherCode(String weatherCode) {
        switch (weatherCode) {
            case "Fine":
                return WEATHER_CLEAR_DAY;
            case "Cloudy":
            case "PartCloudy":
                return WEATHER_CLOUDY;
            case "Rain":
            case "Showers":
            case "Drizzle":
            case "FewShowers":
                return WEATHER_RAINY;
            case "Thunder":
                return WEATHER_THUNDERSTORMS;
            case "Wind":
                return WEATHER_WINDY;
            case "Hail":
                return WEATHER_ICE;
            case "Snow":
                return WEATHER_SNOW;
            case "Fog":
                return WEATHER_FOG;
            default:
                return WEATHER_UNKNOWN;
        }
    }

    /**
     * get loading view icon
     */
    public static String getLoadingIcon() {
        return "\uf08c";
    }

}
