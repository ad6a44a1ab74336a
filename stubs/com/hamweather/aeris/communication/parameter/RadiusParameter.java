// Stand-in for the Aeris weather SDK's RadiusParameter (com.hamweather.aeris, not served): how far
// from the place a "closest" request may look, e.g. "30mi".
package com.hamweather.aeris.communication.parameter;

public class RadiusParameter extends Parameter {

    public RadiusParameter(String radius) {
        super("radius", radius);
    }
}
