// Stand-in for the Aeris weather SDK's ForecastsResponse (com.hamweather.aeris, not served): one
// item of a forecasts answer, holding its periods.
package com.hamweather.aeris.response;

import com.hamweather.aeris.model.ForecastPeriod;

import java.util.List;

public class ForecastsResponse {
    private List<ForecastPeriod> periods;

    public List<ForecastPeriod> getPeriods() {
        return periods;
    }
}
