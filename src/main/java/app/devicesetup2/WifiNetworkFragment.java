/*
 * Base for the Wi-Fi step of device setup. On each resume, if Wi-Fi is enabled and connected, it
 * shows the current SSID, saves it to the device settings store, and shows a warning toast when
 * the network is on 5 GHz. When the password field reports Done, it hides the keyboard, saves the
 * trimmed password and shows ConnectionFragment. While started, it listens on the default EventBus
 * for action 8 and reports a lost device connection. The views, WifiManager, settings store and
 * presenter are left for a subclass to assign.
 */
package app.devicesetup2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;
import com.welbetec.core.util.ToastUtils;

import app.weather.NetworkUtils;
import app.wifisetup.SetupPresenter;
import app.base.BaseFragment;
import app.events.ActionEvent;
import app.devices.DeviceSettings;

public class WifiNetworkFragment extends BaseFragment {
    
    TextView wifiNameText;
    
    EditText passwordField;
    
    WifiManager wifiManager;
    
    DeviceSettings wifiConfigStore;
    
    SetupPresenter presenter;
    
    @SuppressLint("NewApi")
    private boolean is5GHz() {
        WifiInfo wi = wifiManager.getConnectionInfo();
        logger.log("$$$$$$$$$$$$$$$$$$$$$$$$$$" + wi.getFrequency());
        int freq = wi.getFrequency();
        // getFrequency is in MHz; for example, 5180 falls in the range and returns true, while
        // 2412 returns false.
        if (freq > 4900 && freq < 5900) {
            // Within 5GHz Band
            return true;
        } else {
            return false;
        }
    }
    
    private void refreshWifiInfo() {
        // If either check fails nothing changes, so the previous name and stored SSID stay.
        if (NetworkUtils.isWifiEnabled(getActivity()) && NetworkUtils.isWifiConnected(getActivity())) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            logger.log("========getWifiSsid" + String.format("ip: 0x%x", ipAddress));
            String wifiSsid = wifiInfo.getSSID();
            // A quoted name such as "Home" loses its first and last characters, leaving Home;
            // unquoted names are kept as they are.
            if (wifiSsid.startsWith("\"")) {
                wifiSsid = wifiSsid.substring(1, wifiSsid.length() - 1);
            }
            
            logger.log("========ssid:" + wifiSsid);
            wifiNameText.setText(wifiSsid);
            wifiConfigStore.setSsid(wifiSsid);
            
            // The SSID is stored even on a 5 GHz network; the user only gets a toast.
            if (is5GHz()) {
                ToastUtils.showToast(R.string.device_setup_not_5g_wifi);
            }
        }
    }
    
    // 8: the device connection was lost
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
            case 8:
                ((SetupBaseActivity) setupActivity).showBleDisconnected();
                break;
            default:
                break;
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on each resume shows the new network after the user returns from settings.
        refreshWifiInfo();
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
    
    void bindPasswordField() {
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other actions return false, so the editor's default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    
                    // Trimming drops leading and trailing spaces, so " pass " is saved as pass.
                    String password = passwordField.getText().toString().trim();
                    wifiConfigStore.setPassword(password);
                    
                    ((SetupBaseActivity) setupActivity).showFragment(new ConnectionFragment());
                    return true;
                }
                return false;
            }
        });
    }
    
    void openWifiSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        startActivity(intent);
    }
    
    public void confirmExit() {
        ((SetupBaseActivity) setupActivity).confirmExit();
    }
}
