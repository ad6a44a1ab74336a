/*
 * Provides the behaviour behind the Wi-Fi password screen. On each resume it reads the phone's
 * current Wi-Fi connection, shows and stores its SSID, and warns when that network is on the 5 GHz
 * band. From there the user can open system settings, go back to scope setup, or save the typed
 * password and move to the connection screen. While started, it listens on EventBus for action
 * code 8 and then asks the host activity to show its BLE disconnected notice. The views and
 * services are assigned by a subclass before they are used.
 */
package app.devicesetup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;
import com.welbetec.welbetec.wc.R;
import app.weather.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.base.BaseFragment;
import app.devices.DeviceSettings;
import app.events.ActionEvent;
import app.wifisetup.BleWifiSetup;

public class WifiSsidFragment extends BaseFragment {

    TextView ssidText;
    EditText passwordEdit;
    WifiManager wifiManager;
    DeviceSettings deviceConfig;
    BleWifiSetup scopeClient;

    String wifiErrorMessage;

    LinearLayout leftPanel;
    LinearLayout rightPanel;

    @SuppressLint("NewApi")
    private boolean is5GhzConnected() {
        WifiInfo info = wifiManager.getConnectionInfo();
        logger.debug("WIFI Frequency:" + info.getFrequency());
        int frequency = info.getFrequency();
        // 5 GHz band
        return frequency > 4900 && frequency < 5900;
    }

    private void refreshWifiInfo() {
        // Without Wi-Fi that is enabled and connected, the label and stored SSID stay unchanged
        // and the activity shows its Wi-Fi disabled dialog instead.
        if (NetworkUtils.isWifiEnabled(activity) && NetworkUtils.isWifiConnected(activity)) {
            String ssid = wifiManager.getConnectionInfo().getSSID();
            // Android may wrap the SSID in double quotes; the first and last characters are cut,
            // so "\"Home\"" becomes Home.
            if(ssid.startsWith("\"")) {
                ssid = ssid.substring(1, ssid.length()-1);
            }
            logger.debug("SSID:" + ssid);
            ssidText.setText(ssid);
            // The SSID is stored even on 5 GHz; the dialog only warns and does not block going on.
            deviceConfig.setSsid(ssid);
            if (is5GhzConnected()) {
                showDialog(wifiErrorMessage);
            }
        } else {
            ((SetupBaseActivity) activity).showWifiDisabledDialog();
        }

    }

    void openWifiSettings() {
        // Opens the general settings screen; when the user returns, onResume reads the new
        // connection.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    public void openScopeSetup() {
        replaceFragment(R.id.fragment_container, new ScopeSetupFragment());
    }

    public void submitPassword() {
        // The text is stored as typed, so an empty field stores an empty password.
        String password = passwordEdit.getText().toString();
        deviceConfig.setPassword(password);
        replaceFragment(R.id.fragment_container, new ScopeConnectionFragment());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                case 8:
                    ((SetupBaseActivity) activity).showBleDisconnected();
                    break;
            }
        }
    }

    void onViewsBound() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from settings, so the shown SSID follows the
        // current connection; the left panel is hidden after that.
        refreshWifiInfo();
        leftPanel.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
