// Stand-in for the Aeris weather SDK's ForecastsTask (com.hamweather.aeris, not served): asks the
// backend's "aeris/forecasts" for hourly or daily forecast periods (see AerisTask).
package com.hamweather.aeris.communication.loaders;

import android.content.Context;

import com.hamweather.aeris.model.AerisError;
import com.hamweather.aeris.response.ForecastsResponse;

import java.util.List;

public class ForecastsTask extends AerisTask<ForecastsResponse> {
    private final ForecastsTaskCallback callback;

    public ForecastsTask(Context context, ForecastsTaskCallback callback) {
        super(context, "forecasts", ForecastsResponse.class);
        this.callback = callback;
    }

    @Override
    void onLoaded(List<ForecastsResponse> responses) {
        callback.onForecastsLoaded(responses);
    }

    @Override
    void onFailed(AerisError error) {
        callback.onForecastsFailed(error);
    }
}
