// Stand-in for the Aeris weather SDK's ForecastPeriod (com.hamweather.aeris, not served): one hour
// or day of a forecast, as read from the "periods" of a forecasts answer.
package com.hamweather.aeris.model;

public class ForecastPeriod {
    public Number timestamp;
    public boolean isDay;
    public String weather;
    public String weatherPrimaryCoded;
    public Number avgTempC;
    public Number avgTempF;
    public Number maxTempC;
    public Number maxTempF;
    public Number minTempC;
    public Number minTempF;
}
