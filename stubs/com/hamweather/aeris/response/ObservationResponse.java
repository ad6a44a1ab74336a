// Stand-in for the Aeris weather SDK's ObservationResponse (com.hamweather.aeris, not served): one
// item of an observations answer.
package com.hamweather.aeris.response;

import com.google.gson.annotations.SerializedName;
import com.hamweather.aeris.model.Observation;

public class ObservationResponse {
    @SerializedName("ob")
    private Observation observation;

    public Observation getObservation() {
        return observation;
    }
}
