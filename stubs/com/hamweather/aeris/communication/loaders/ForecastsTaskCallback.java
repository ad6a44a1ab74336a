// Stand-in for the Aeris weather SDK's ForecastsTaskCallback (com.hamweather.aeris, not served).
package com.hamweather.aeris.communication.loaders;

import com.hamweather.aeris.model.AerisError;
import com.hamweather.aeris.response.ForecastsResponse;

import java.util.List;

public interface ForecastsTaskCallback {
    void onForecastsLoaded(List<ForecastsResponse> responses);

    void onForecastsFailed(AerisError error);
}
