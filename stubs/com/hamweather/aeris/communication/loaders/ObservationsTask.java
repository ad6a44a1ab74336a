// Stand-in for the Aeris weather SDK's ObservationsTask (com.hamweather.aeris, not served): asks
// the backend's "aeris/observations" for the current conditions (see AerisTask).
package com.hamweather.aeris.communication.loaders;

import android.content.Context;

import com.hamweather.aeris.model.AerisError;
import com.hamweather.aeris.response.ObservationResponse;

import java.util.List;

public class ObservationsTask extends AerisTask<ObservationResponse> {
    private final ObservationsTaskCallback callback;

    public ObservationsTask(Context context, ObservationsTaskCallback callback) {
        super(context, "observations", ObservationResponse.class);
        this.callback = callback;
    }

    @Override
    void onLoaded(List<ObservationResponse> responses) {
        callback.onObservationsLoaded(responses);
    }

    @Override
    void onFailed(AerisError error) {
        callback.onObservationsFailed(error);
    }
}
