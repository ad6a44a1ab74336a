/*
 * Robolectric tests of DeviceDetailActivity_ against BackendServer on its default port. open()
 * starts the detail with only a station ID and blocks until the daily forecast, the hourly chart
 * and the minutely history have all loaded. The tests then compare the screen with JSON fetched
 * directly through get(). Some tests log in first through ContextUserApi, and the @Before reset
 * matters because it decides which units the screen starts in. Beyond the readings, the tests
 * cover clicks into other screens, the share flow with its storage permission, the dialog for a
 * private station and the follow and unfollow round trip.
 */
package com.welbetec.android.activities.common;

import testsupport.OpenScreens;
import testsupport.WithBackend;
import static testsupport.Wait.settle;
import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welbetec.android.activities.settings.UserSettingDeviceActivity_;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HistoryData;
import com.welbetec.welbetec.wc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.List;

import app.chart.TextLabel;
import app.network.ContextUserApi;
import app.network.LocalizedDeviceRepository;
import app.session.AppPreferences;
import backend.BackendServer;

/** The station detail against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest extends WithBackend {

    /**
     * The direct get() calls only work if the server listens on DEFAULT_PORT.
     */
    private static final String BASE = "http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/";

    /** Preferences outlive a test: each starts logged out, in metric units. */
    @Before
    public void loggedOutMetric() {
        AppPreferences.setLoginToken("");
        AppPreferences.setTemperatureUnit(true);
        AppPreferences.setUnitHpa(true);
    }

    /**
     * Sends no Authorization header, so it can only read public endpoints or ones that take
     * auth_token as a query parameter.
     */
    static JsonElement get(String path) throws Exception {
        HttpResponse<String> response = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create(BASE + path)).build(), HttpResponse.BodyHandlers.ofString());
        return JsonParser.parseString(response.body());
    }

    /** The detail of one station, opened as Navigator.openDeviceDetailById opens it, once its forecasts and histories are in. */
    static DeviceDetailActivity_ open(String deviceId) throws InterruptedException {
        // Only the ID is set; the activity has to load everything else itself.
        DeviceInfo device = new DeviceInfo();
        device.setDeviceID(deviceId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity_.class)
                .putExtra(DeviceInfo.KEY, device);
        DeviceDetailActivity_ activity = OpenScreens.open(DeviceDetailActivity_.class, intent);
        // Polls until the first forecast row is no longer the "--" placeholder, the hourly chart
        // has a series and minutely history has arrived.
        waitFor(() -> !"--".equals(activity.dailyForecastAdapter.getData().get(0).getDay())
                && !activity.besselChart.getData().getSeries().isEmpty() && !activity.minutelyHistory.isEmpty());
        return activity;
    }

    static String text(DeviceDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void readingsHistoryAndAerisForecastComeFromTheBackend() throws Exception {
        DeviceDetailActivity_ activity = open("SKY1001");
        JsonObject station = get("api/devices/SKY1001/").getAsJsonObject();
        JsonObject data = station.getAsJsonObject("Data");
        // Math.round, then String.valueOf, so 18.5 shows as "19".
        assertEquals(String.valueOf(Math.round(data.get("Temperature").getAsFloat())), text(activity, R.id.detail_temprature));
        assertEquals(data.get("Humidity").getAsInt() + "%", text(activity, R.id.sensor_humidity_value));
        assertEquals(station.get("NumOfFollowers").getAsString(), text(activity, R.id.detail_follownum));

        // Period 0 of the daily forecast is today, which the screen shows in the today-max field
        // rather than in the list.
        JsonArray days = get("aeris/forecasts/closest/?p=37.7601,-122.421&filter=day&limit=15").getAsJsonObject()
                .getAsJsonArray("response").get(0).getAsJsonObject().getAsJsonArray("periods");
        assertEquals(days.get(0).getAsJsonObject().get("maxTempC").getAsString() + "°C",
                text(activity, R.id.common_device_forecast_today_max));
        // The adapter skips today, so 15 periods become 14 rows and row 0 matches period 1.
        assertEquals(days.size() - 1, activity.dailyForecastAdapter.getData().size());
        assertEquals(days.get(1).getAsJsonObject().get("minTempC").getAsString() + "°C",
                activity.dailyForecastAdapter.getData().get(0).getMin());
        // %2B is an encoded "+", so this asks for periods from now to +25 hours, up to 26 of them.
        JsonArray hours = get("aeris/forecasts/closest/?p=37.7601,-122.421&filter=1hr&from=0hr&to=%2B25hrs&limit=26")
                .getAsJsonObject().getAsJsonArray("response").get(0).getAsJsonObject().getAsJsonArray("periods");
        List<TextLabel> points = activity.besselChart.getData().getSeries().get(0).getPoints();
        assertEquals(hours.size(), points.size());
        // Chart point heights are whole-degree avgTempC values, one point for each hourly period.
        assertEquals(hours.get(5).getAsJsonObject().get("avgTempC").getAsInt(), points.get(5).height);

        // The daily temperature history: one point a day up to yesterday, the last one drawn last.
        List<HistoryData> daily = activity.dailyHistory;
        // The last 15 days up to yesterday, one point each.
        assertEquals(15, daily.size());
        assertEquals(daily.size(), activity.lineChart.getData().getDataSets().get(0).getEntryCount());
        // The chart's last entry equals the list's last item, so the entries follow the list
        // order.
        assertEquals(daily.get(daily.size() - 1).getTemperature(), activity.lineChart.getData().getDataSets().get(0)
                .getEntryForIndex(daily.size() - 1).getY(), 0.001);

        activity.findViewById(R.id.detail_follower_info_layout).performClick();
        assertEquals(UserSettingDeviceActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the permission granted beforehand, sharing goes ahead without a prompt; the denied
        // case is tested below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.detail_share_button).performClick();
        // The share is wrapped in a chooser, so the ACTION_SEND intent sits in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(station.get("DeviceName").getAsString()));
    }

    @Test
    public void aFahrenheitUserGetsReadingsAndHistoryInHerUnitsRightAfterLogin() throws Exception {
        // The @Before set metric units, so the Fahrenheit values below can only come from this
        // account's login.
        ContextUserApi.create(RuntimeEnvironment.getApplication(), null).login("chen@example.com", "secret3", "b");
        DeviceDetailActivity_ activity = open("SKY1001");
        JsonObject data = get("api/devices/SKY1001/").getAsJsonObject().getAsJsonObject("Data");
        assertEquals(String.valueOf(Math.round(data.get("Temperature_f").getAsFloat())), text(activity, R.id.detail_temprature));
        assertEquals("F", text(activity, R.id.detail_temperature_unit));
        assertTrue(text(activity, R.id.sensor_pressure_value).endsWith("inHg"));
        assertTrue(text(activity, R.id.common_device_forecast_today_max).endsWith("°F"));

        HistoryData yesterday = activity.dailyHistory.get(activity.dailyHistory.size() - 1);
        // The first 10 characters of DateTime are the date, and "-00-00" completes the query's
        // start and end format.
        String day = yesterday.getDateTime().substring(0, 10) + "-00-00";
        JsonObject british = get("api/devices/SKY1001/history/daily/?start=" + day + "&end=" + day + "&units=british")
                .getAsJsonArray().get(0).getAsJsonObject();
        // Yesterday's British daily temperature must match the chart data within 0.05 degrees.
        assertEquals(british.get("Temperature").getAsFloat(), yesterday.getTemperature(), 0.05);
    }

    @Test
    public void newZealandStationTakesItsForecastFromMetService() throws Exception {
        DeviceDetailActivity_ activity = open("SKY1002");
        // Fetches the forecast for the station's coordinates directly, for comparison with what
        // the screen shows.
        JsonArray days = get("api/forecasts/daily/?lat=-41.29&lon=174.78").getAsJsonArray();
        assertEquals(View.VISIBLE, activity.weatherProviderIcon.getVisibility());
        // Row 0 is compared with day 1, because today is left out of the list here too.
        assertEquals(days.get(1).getAsJsonObject().get("maxTemperature").getAsString() + "°C",
                activity.dailyForecastAdapter.getData().get(0).getMax());
    }

    @Test
    public void minutelyHistoryHasNoRainSoTheChartFallsBackToTemperature() throws Exception {
        DeviceDetailActivity_ activity = open("SKY1001");
        // Rain readings are shown as a bar chart.
        activity.findViewById(R.id.sensor_type_rain).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.barChart.getVisibility());

        activity.findViewById(R.id.detail_interval_type_minutely).performClick();
        ShadowLooper.idleMainLooper();
        // After switching to minutely, whose history has no rain, the bar chart is hidden.
        assertEquals(View.GONE, activity.barChart.getVisibility());
        // The line chart takes over with one temperature entry for each minutely point.
        assertEquals(activity.minutelyHistory.size(), activity.lineChart.getData().getDataSets().get(0).getEntryCount());
    }

    @Test
    public void aBoundStormWhoseReadingsAreMissingShowsNoWind() throws Exception {
        DeviceDetailActivity_ activity = open("SKY1004");
        // Reloads the station, drops its storm readings and hands it back to the screen to render
        // again.
        DeviceInfo rooftop = LocalizedDeviceRepository.create(activity).getDeviceInfo("SKY1004");
        rooftop.setStorm(null);
        activity.onDeviceLoaded(rooftop);
        settle();
        // "--" is the placeholder used when there is no value.
        assertEquals("--", text(activity, R.id.sensor_wind_level_value));
        assertEquals("--", text(activity, R.id.sensor_wind_gust_level_value));
    }

    @Test
    public void sharingDeniedOnceTellsThePermissionWasDenied() throws Exception {
        DeviceDetailActivity_ activity = open("SKY1001");
        activity.findViewById(R.id.detail_share_button).performClick();
        // Without the permission, the click only requests it; the test reads back that request.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Denied without "don't ask again", so the system would explain the permission next time.
        for (String permission : asked.requestedPermissions) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // Builds one denied result for each permission that was requested.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Sends the denial as the system callback would.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        ShadowLooper.idleMainLooper();
        // Only the fixed part of the message is checked, so whatever is filled into the
        // placeholder does not matter.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(activity.getString(R.string.message_permission_denied, "")));
    }

    @Test
    public void privateStationOfAnotherOwnerShowsTheNotPublicDialog() throws Exception {
        // The test is logged out, from the @Before, and SKY1003 is a private station of another
        // account.
        DeviceInfo device = new DeviceInfo();
        device.setDeviceID("SKY1003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity_.class)
                .putExtra(DeviceInfo.KEY, device);
        DeviceDetailActivity_ activity = OpenScreens.open(DeviceDetailActivity_.class, intent);
        // open() is not used, because its forecast wait would never end; the test waits for the
        // dialog instead.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_not_public_device_text), shadowOf(dialog).getMessage().toString());
        // The negative button closes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unfollowIsConfirmedAndFollowIsNot() throws Exception {
        // This account already follows SKY1002, so the screen opens in the followed state.
        ContextUserApi.create(RuntimeEnvironment.getApplication(), null).login("anna@example.com", "secret1", "b");
        DeviceDetailActivity_ activity = open("SKY1002");
        assertEquals(activity.getString(R.string.detail_you_favorited_this_spot), text(activity, R.id.detail_follow_status_text));

        // Unfollowing asks for confirmation in a common dialog before anything is sent.
        activity.findViewById(R.id.detail_follow_status_layout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_unfollow_device_text),
                ((TextView) confirm.findViewById(R.id.dialog_common_msg_textview)).getText().toString());
        confirm.findViewById(R.id.dialog_common_yes_view).performClick();
        String follow = activity.getString(R.string.detail_favorite_this_spot);
        // The unfollow request runs asynchronously, so the test waits for the label to change.
        waitFor(() -> text(activity, R.id.detail_follow_status_text).equals(follow));
        assertEquals(activity.getString(R.string.detail_removed_from_favorites), text(activity, R.id.detail_follow_tip));
        String user = AppPreferences.getUserId();
        // Checks the server's followed list directly, using the session token as a query
        // parameter.
        assertFalse(get("api/users/" + user + "/?auth_token=" + AppPreferences.getLoginToken()).getAsJsonObject()
                .getAsJsonArray("followed_devices").toString().contains("SKY1002"));

        // Following again needs no confirmation, so one click is enough.
        activity.findViewById(R.id.detail_follow_status_layout).performClick();
        String followed = activity.getString(R.string.detail_you_favorited_this_spot);
        waitFor(() -> text(activity, R.id.detail_follow_status_text).equals(followed));
        assertEquals(activity.getString(R.string.detail_added_to_favorites), text(activity, R.id.detail_follow_tip));
    }
}
