// Stand-in for the Aeris weather SDK's ObservationsTaskCallback (com.hamweather.aeris, not served).
package com.hamweather.aeris.communication.loaders;

import com.hamweather.aeris.model.AerisError;
import com.hamweather.aeris.response.ObservationResponse;

import java.util.List;

public interface ObservationsTaskCallback {
    void onObservationsLoaded(List<ObservationResponse> responses);

    void onObservationsFailed(AerisError error);
}
