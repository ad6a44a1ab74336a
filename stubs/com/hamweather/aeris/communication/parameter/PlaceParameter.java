// Stand-in for the Aeris weather SDK's PlaceParameter (com.hamweather.aeris, not served): the
// place asked about, as "p=lat,lon".
package com.hamweather.aeris.communication.parameter;

public class PlaceParameter extends Parameter {

    public PlaceParameter(double latitude, double longitude) {
        super("p", latitude + "," + longitude);
    }
}
