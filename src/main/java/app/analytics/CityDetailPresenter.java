/*
 * Records user interactions on a detail screen by sending fixed category and action strings to
 * Analytics, using the caller's source as the label where one is given. The track methods do the
 * sending, and the chart, forecast, timelapse and device-click methods are aliases that forward to
 * them. Those aliases call the track methods through ordinary virtual dispatch, so a subclass that
 * overrides a track method also changes every alias that forwards to it. The delegate and context
 * fields are package-visible so a subclass in this package can set them.
 */
package app.analytics;

import android.content.Context;

import app.network.UserApi;

import com.welbetec.core.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CityDetailPresenter {
    UserApi delegate;
    Context context;
    public final String tag = getClass().getSimpleName();
    /**
     * The tag is built per instance from the runtime class's simple name, so a subclass logs under
     * its own name.
     */
    public final LogHelper logger = new LogHelper(15, this.tag);

    public CityDetailPresenter(Context context) {
        this.context = context;
    }

    public void trackTabClick(String tabName) {
        // The tab name is appended with no separator, so "Home" logs as clickTabHome.
        this.logger.logDebugFromCaller("clickTab" + tabName);
        HashMap params = new HashMap();
        params.put("tabName", tabName);
        // The tab name becomes the action under category MainPage.
        Analytics.trackEvent("MainPage", tabName);
    }

    public void trackOpenBuzzList(String deviceId, Boolean owner, String source) {
        Map params = new HashMap();
        params.put("deviceID", deviceId);
        params.put("owner", owner);
        params.put("source", source);
        Analytics.trackEventWithParams("DetailPage", "openBuzzList", source);
    }

    public void trackOpenDetail(String deviceId, Boolean owner, String source) {
        JSONObject request = new JSONObject();
        try {
            request.put("cat", 3);
            JSONObject content = new JSONObject();
            content.put("id", deviceId);
            request.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller's source becomes the label.
        Analytics.trackEventWithParams("UserPage", "open detail", source);
    }

    public void trackPlayTimelapse(String deviceId, Boolean owner, String type, String url) {
        Map params = new HashMap();
        params.put("deviceID", deviceId);
        params.put("owner", owner);
        params.put("type", type);
        params.put("urlString", url);
        Analytics.trackEvent("DetailPage", "play timelapse");
    }

    public void trackSlideDaily() {
        Map params = new HashMap();
        Analytics.trackEvent("DetailPage", "SlideDaily");
    }

    public void trackSlideHourly() {
        Map params = new HashMap();
        Analytics.trackEvent("DetailPage", "SlideHourly");
    }

    public void trackChartMoved() {
        // Alias of trackSlideHourly; logChartScroll forwards the same way.
        trackSlideHourly();
    }

    public void trackForecastScrolled() {
        trackSlideDaily();
    }

    public void trackTimelapseClicked(String deviceId, boolean owner, String type, String url) {
        // The primitive owner is boxed to Boolean on the way to trackPlayTimelapse.
        trackPlayTimelapse(deviceId, owner, type, url);
    }

    public void logChartScroll() {
        trackSlideHourly();
    }

    public void logForecastScroll() {
        trackSlideDaily();
    }

    public void logDeviceClick(String deviceId, boolean owner, String source) {
        // Both the device-click and detail-open entries end in trackOpenDetail, so an override of
        // that method covers both.
        trackOpenDetail(deviceId, owner, source);
    }

    public void logDeviceDetailOpen(String deviceId, boolean owner, String source) {
        trackOpenDetail(deviceId, owner, source);
    }
}
