// Stand-in for the Aeris weather SDK's Observation (com.hamweather.aeris, not served): the current
// conditions at a place, as read from the "ob" object of an observations answer.
package com.hamweather.aeris.model;

public class Observation {
    public Number timestamp;
    public String dateTimeISO;
    public Number tempC;
    public Number tempF;
    public Number humidity;
    public Number pressureMB;
    public Number light;
    public boolean isDay;
    public String weatherPrimaryCoded;
}
