/*
 * Drives the device-setup host activity under Robolectric against a local backend server. Each
 * test checks which setup fragment is shown, which dialogs and toasts appear, what the backend
 * stores, and which events pass over the EventBus. phoneReady starts the backend, grants
 * permissions, fakes GPS, a connected Wi-Fi network and Bluetooth, logs in to store a token, and
 * resets the device settings; closeSetup undoes these steps. The helpers start, click, submit and
 * confirm advance the main looper after each action, so posted work runs before the next
 * assertion. Events from both subscribers go into one shared list, which sawStep and the scan
 * check read.
 */
package com.welbetec.android.activities.deviceSetup;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welbetec.android.activities.settings.UserSettingDevicePlacementActivity_;
import com.welbetec.android.model.DeviceData;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.core.util.LogHelper;
import com.welbetec.welbetec.wc.R;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.devices.ConfigStoreFactory;
import app.devices.DeviceSettings;
import app.devicesetup.IpConfigFragment;
import app.devicesetup.ReplaceSkyFragment;
import app.devicesetup.ScopeHardResetFragment;
import app.devicesetup.ScopeSearchFragment;
import app.devicesetup2.CongratulationsFragment;
import app.devicesetup2.DeviceSetupHardResetFragment;
import app.devicesetup2.WifiPasswordFragment;
import app.events.DeviceConnectEvent;
import app.events.ScanResultEvent;
import app.session.AppPreferences;
import backend.BackendServer;
import setupstart.SetupStartFragment;
import testsupport.LaterLaunch;

/**
 * The setup host and its flows against the simulated station (fastble stand-in, Wi-Fi
 * "HomeWifi" with password "secret123", MAC C4:7F:51:0A:3B:12) and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupMainActivityTest {

    /**
     * Written without separators; used in the device-ID label check and in the backend device
     * URLs.
     */
    private static final String STATION = "C47F510A3B12";

    /**
     * Holds, in arrival order, each DeviceConnectEvent and the result string of each
     * ScanResultEvent; JUnit builds a new test instance per test, so it starts empty.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Set by start(); j32 destroys one activity and starts another, and closeSetup tears down
     * whichever was started last.
     */
    private ActivityController<SetupMainActivity_> controller;
    private SetupMainActivity_ activity;
    /**
     * Reset before each test, so the router-reset, relocation and pairing flags set by one test do
     * not carry into the next.
     */
    private DeviceSettings settings;

    @Before
    public void phoneReady() throws Exception {
        // Started first because the login request later in this method is sent to it.
        BackendServer.start(BackendServer.DEFAULT_PORT);
        Application app = RuntimeEnvironment.getApplication();
        // Grants location, Bluetooth and camera permissions up front, so the activity's permission
        // checks succeed without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The SSID set here is what the Wi-Fi password step later displays, as j32 checks.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeWifi");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Bluetooth starts enabled; j31 turns it off again to exercise the host's enable prompt.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Logs in with a form-encoded POST and stores the auth_token from the JSON reply as the
        // app's login token.
        AppPreferences.setLoginToken(backend("POST", "auth/token/login/", null, "username=anna@example.com&password=secret1").get("auth_token").getAsString());
        AppPreferences.setUserId("1");
        settings = ConfigStoreFactory.getInstance(app);
        settings.reset();
        EventBus.getDefault().register(this);
    }

    @After
    public void closeSetup() {
        EventBus.getDefault().unregister(this);
        // controller is still null if a test ended before start() ran.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        BackendServer.stop();
        // System properties outlive the test instance, so the location set in j32 is cleared here.
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
    }

    @Subscribe
    public void onEvent(DeviceConnectEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(ScanResultEvent event) {
        // Stores only the scanned text, so a check can compare against a plain string such as the
        // QR content in j31.
        events.add(event.getResult());
    }

    /**
     * With Bluetooth off, confirming the first dialog must turn it on. The test then opens the
     * help dialog, makes a QR scan round trip through CaptureActivity, moves to the Wi-Fi password
     * step, and backs out with a confirm that finishes the activity.
     */
    @Test
    public void j31HostChecksTheRadiosStartsByModeAndServesHelpScanAndExit() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        start();
        assertTrue(current() instanceof SetupStartFragment);
        confirm(latestDialog());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        click(R.id.stillhaveproblem_btn);
        assertNotNull(latestDialog().findViewById(R.id.help_info));
        latestDialog().findViewById(R.id.help_info).performClick();

        activity.startQrScan();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner result arrives under the "codedContent" extra, and the test expects it back
        // on the bus as a ScanResultEvent.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "A1B2C3D4E5F6"));
        assertTrue(events.contains("A1B2C3D4E5F6"));

        click(R.id.yes_btn);
        idle(1000);
        assertTrue(current() instanceof WifiPasswordFragment);
        activity.onBackPressed();
        confirm(latestDialog());
        idle(1000);
        assertTrue(activity.isFinishing());
        // Requires a successful DeviceConnectEvent of type 12 among the collected events.
        assertTrue(sawStep(12));
    }

    @Test
    public void j32NewStationIsNamedAndSavedHereThenItsRouterResetKeepsIt() throws Exception {
        // LocationClient reads the phone position from this property; the latitude is read back
        // later from the backend's LAT field.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "-41.2865,174.7762");
        LaterLaunch.start();
        start();
        assertTrue(current() instanceof SetupStartFragment);
        click(R.id.yes_btn);
        idle(1000);
        assertEquals("HomeWifi", this.<TextView>view(R.id.wifi_name).getText().toString());

        submit(R.id.wifi_fr_password_edt, "wrongpass");
        // After about three seconds of looper time, a wrong password gives a retry dialog that
        // names the network.
        idle(3000);
        Dialog retry = latestDialog();
        assertTrue(((TextView) retry.findViewById(com.welbetec.core.R.id.core_dialog_content)).getText().toString().contains("password for HomeWifi"));
        confirm(retry);
        submit(R.id.wifi_fr_password_edt, "secret123");
        idle(3000);
        // With the right password, the station's ID appears after the device-ID label, separated
        // by one space.
        assertEquals(activity.getString(R.string.device_setup_deviceid) + " " + STATION, this.<TextView>view(R.id.edittext_deviceid).getText().toString());

        // A lone space gives the empty-name toast. "Garden by the lakes" is 19 characters and
        // gives the over-length toast, and "Garden" (6) passes, so the accepted length lies
        // between 6 and 18.
        submit(R.id.edittext_device_name, " ");
        assertEquals(activity.getString(R.string.device_setup_devicename_devicename_empty), ShadowToast.getTextOfLatestToast());
        submit(R.id.edittext_device_name, "Garden by the lakes");
        assertEquals(activity.getString(R.string.device_setup_devicename_validation_over_maxlength), ShadowToast.getTextOfLatestToast());
        submit(R.id.edittext_device_name, "Garden");
        // The name is saved off the main thread, so this waits with the sleep-and-idle loop
        // instead of a single idle.
        waitFor(CongratulationsFragment.class);
        JsonObject station = backend("GET", "api/devices/" + STATION + "/", null, null);
        assertEquals("Garden", station.get("DeviceName").getAsString());
        assertEquals(-41.2865, station.get("LAT").getAsDouble(), 1e-6);

        click(R.id.tips_for_device_placement);
        assertEquals(UserSettingDevicePlacementActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Tears down the first activity before a new one starts in router-reset mode.
        controller.pause().stop().destroy();

        // The station settings' router reset: the station joins the network and keeps its registration.
        settings.setCurrentDevice(device("SKY2"));
        settings.setRouterReset(true);
        start();
        assertTrue(current() instanceof DeviceSetupHardResetFragment);
        click(R.id.yes_btn);
        idle(1000);
        submit(R.id.wifi_fr_password_edt, "secret123");
        idle(3000);
        assertNetworkResetEndsTheSetup();
        // The station keeps the name saved in the first half of this test.
        assertEquals("Garden", backend("GET", "api/devices/" + STATION + "/", null, null).get("DeviceName").getAsString());
    }

    /**
     * With a DTU device in relocation mode, the host opens on the hard-reset screen. Choosing the
     * first menu entry leads to IP configuration, where the password is submitted with the
     * right-hand panel button instead of the keyboard's Done action.
     */
    @Test
    public void j33BoxResetChoosesWifiJoinsAndKeepsTheBox() throws Exception {
        settings.setDevice(device("DTU"));
        settings.setRelocationMode(true);
        start();
        assertTrue(current() instanceof ScopeHardResetFragment);
        click(R.id.yes_btn);
        idle(1000);
        ((ListView) latestDialog().findViewById(com.welbetec.core.R.id.core_dialog_menulist)).performItemClick(null, 0, 0);
        idle(100);
        assertTrue(current() instanceof IpConfigFragment);
        click(R.id.setup_step_ctrl_panel_right_button);
        idle(100);

        // The text is set without an editor action, so only the panel button click submits it.
        this.<EditText>view(R.id.wifi_fr_password_edt).setText("wrongpass");
        click(R.id.setup_step_ctrl_panel_right_button);
        idle(3000);
        confirm(latestDialog());
        this.<EditText>view(R.id.wifi_fr_password_edt).setText("secret123");
        click(R.id.setup_step_ctrl_panel_right_button);
        idle(3000);
        assertNetworkResetEndsTheSetup();
        // No name is stored for the station in this test's backend.
        assertFalse(backend("GET", "api/devices/" + STATION + "/", null, null).has("DeviceName"));
    }

    /** A reset of a registered station ends with the confirmation, and its OK closes the setup. */
    private void assertNetworkResetEndsTheSetup() {
        Dialog done = latestDialog();
        assertEquals(activity.getString(R.string.device_setup_hardreset_network_reset_succ),
                ((TextView) done.findViewById(com.welbetec.core.R.id.core_dialog_content)).getText().toString());
        confirm(done);
        assertTrue(activity.isFinishing());
    }

    /**
     * In pairing mode with a DTU device, the search step leads to replacing the sky unit. A
     * scanned ID fills the field, and saving writes a command to the box, which the debug log
     * records.
     */
    @Test
    public void j33ReplaceSkySendsTheScannedSkyIdToTheBox() {
        settings.setDevice(device("DTU"));
        settings.setPairingMode(true);
        start();
        assertTrue(current() instanceof ScopeSearchFragment);
        click(R.id.yes_btn);
        idle(1000);
        assertTrue(current() instanceof ReplaceSkyFragment);

        click(R.id.scan_sky_id_icon);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "A1B2C3D4E5F7"));
        assertEquals("A1B2C3D4E5F7", this.<EditText>view(R.id.edittext_sky_id).getText().toString());
        // A space typed around the ID passes the length check and is not sent to the box (the
        // debug log shows the command written).
        this.<EditText>view(R.id.edittext_sky_id).setText(" A1B2C3D4E5F7 ");
        // Debug logging is on only around the save, so the written command reaches ShadowLog; it
        // is then set back to 0.
        LogHelper.enabledLevels = 1;
        click(R.id.setup_save_btn);
        idle(1000);
        LogHelper.enabledLevels = 0;
        // Requires a successful DeviceConnectEvent of type 19.
        assertTrue(sawStep(19));
        // Passes if any log line ends with the ID followed by END, that is, the ID without the
        // spaces typed above.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("4,A1B2C3D4E5F7END")));
        confirm(latestDialog());
        assertTrue(activity.isFinishing());
    }

    private void start() {
        // setup() takes the activity through create, start and resume in one call; the 100 ms idle
        // lets its first fragment be added.
        controller = Robolectric.buildActivity(SetupMainActivity_.class).setup();
        activity = controller.get();
        idle(100);
    }

    /**
     * Builds a previously registered station with a fixed ID and name. Only the device type
     * changes, SKY2 or DTU, and together with a settings mode flag it picks the host's first
     * fragment.
     */
    private static DeviceInfo device(String type) {
        DeviceInfo device = new DeviceInfo();
        device.setDeviceID("OLD000000001");
        device.setDeviceName("Old station");
        DeviceData data = new DeviceData();
        data.setDeviceType(type);
        device.setData(data);
        return device;
    }

    /**
     * Returns the fragment now in fragment_container, or null before one is added.
     */
    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Searches only inside the current fragment's view, and requireView throws if that fragment
     * has no view. T is unchecked, so a wrong type fails with ClassCastException where the caller
     * assigns it.
     */
    private <T extends View> T view(int id) {
        return current().requireView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle(100);
    }

    /**
     * Fires IME_ACTION_DONE after setting the text, the same path as pressing Done, so the
     * fragment's editor-action handling does the validation.
     */
    private void submit(int id, String text) {
        EditText field = view(id);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(100);
    }

    /**
     * Robolectric keeps only the most recently created dialog, so read it before another one
     * replaces it.
     */
    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Uses the core dialog's confirm button id, so this works for any dialog built on that layout.
     */
    private static void confirm(Dialog dialog) {
        dialog.findViewById(com.welbetec.core.R.id.core_dialog_confirm).performClick();
        idle(100);
    }

    /**
     * Only successful events count; a failed event of the same type is skipped, and the first
     * match ends the loop.
     */
    private boolean sawStep(int type) {
        for (Object event : events) {
            if (event instanceof DeviceConnectEvent && ((DeviceConnectEvent) event).getType() == type
                    && ((DeviceConnectEvent) event).isSuccess()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs main-looper tasks due within the span while advancing the fake clock, so delayed posts
     * fire without real waiting.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The name is saved on a background thread; its result comes back to the main looper. */
    private void waitFor(Class<? extends Fragment> step) throws InterruptedException {
        // Up to 100 rounds of 50 ms real sleep plus 50 ms looper time, at most about five seconds
        // of each. This lets the background save finish and its posted result run.
        for (int i = 0; i < 100 && !step.isInstance(current()); i++) {
            Thread.sleep(50);
            idle(50);
        }
        // On timeout, the failure message is the expected fragment's simple name.
        assertTrue(step.getSimpleName(), step.isInstance(current()));
    }

    /**
     * Sends the request to the local backend and parses the reply as a JSON object; a reply that
     * is not an object throws. A form, when given, goes as a URL-encoded body with a matching
     * Content-Type; otherwise the body is empty.
     */
    private static JsonObject backend(String method, String path, String token, String form) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/" + path))
                .method(method, form == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(form));
        if (form != null) {
            request.header("Content-Type", "application/x-www-form-urlencoded");
        }
        String body = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(body).getAsJsonObject();
    }
}
