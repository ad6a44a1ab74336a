// Stand-in for the Aeris weather SDK's ForecastsFields (com.hamweather.aeris, not served): the
// names of the forecast period fields a request may ask for.
package com.hamweather.aeris.communication.fields;

public class ForecastsFields {
    public static final String TIMESTAMP = "periods.timestamp";
    public static final String IS_DAY = "periods.isDay";
    public static final String WEATHER = "periods.weather";
    public static final String WEATHER_PRIMARY_CODED = "periods.weatherPrimaryCoded";
    public static final String AVG_TEMP_C = "periods.avgTempC";
    public static final String AVG_TEMP_F = "periods.avgTempF";
    public static final String MAX_TEMP_C = "periods.maxTempC";
    public static final String MAX_TEMP_F = "periods.maxTempF";
    public static final String MIN_TEMP_C = "periods.minTempC";
    public static final String MIN_TEMP_F = "periods.minTempF";

    private ForecastsFields() {
    }
}
