/*
 * Collects a device name and registers the device under it. submitDeviceName shows a saving
 * spinner, builds a patch holding the device id, owner, location, UTC offset, DST flag,
 * registration time and name, and then checks that location is on. If it is, saveDeviceInfo sends
 * the patch through the repository and opens the congratulations screen. The steps are protected
 * hooks so a subclass can choose the thread for each one. saveDeviceInfo blocks on the network,
 * and the error hooks touch the screen. deviceManager, connectionHelper, timeZoneHelper and both
 * views must be set before setupEditor or submitDeviceName runs.
 */
package app.devicesetup2;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;
import com.welbetec.android.api.exception.BsApiErrorException;
import com.welbetec.android.model.DeviceInForPatch;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.ToastUtils;

import app.analytics.Analytics;
import app.network.DeviceRepository;
import app.weather.DateUtils;
import app.weather.EnvironmentInfo;
import app.base.BaseFragment;
import app.session.AppPreferences;
import app.devices.DeviceSettings;
import app.location.MapSdkSetup;

public class DeviceNameBaseFragment extends BaseFragment{
    EditText deviceNameEdit;
    TextView deviceIdText;
    String deviceIdLabel;
    DeviceSettings deviceManager;
    DeviceRepository connectionHelper;
    /**
     * Stays null until submitDeviceName builds it; saveDeviceInfo reads it, so it must only run
     * after a submit.
     */
    DeviceInForPatch deviceInfo = null;
    EnvironmentInfo timeZoneHelper;
    protected void submitDeviceName(String deviceName){
        // The spinner shown here is hidden by each end of the flow: showLocationError,
        // showSaveError or the success task in saveDeviceInfo.
        getBaseActivity().showLoading(getString(R.string.common_saving));
        deviceInfo = buildPatch(deviceName);
        checkLocationAndSave();
    }
    protected void showSaveError(Exception e){
        getBaseActivity().hideLoading();
        getBaseActivity().showError(e);
    }
    /**
     * When location is off, the patch is never sent; the spinner is hidden and the error is shown
     * instead.
     */
    protected void checkLocationAndSave(){
        boolean isEnabled = MapSdkSetup.isLocationEnabled();
        if (!isEnabled){
            showLocationError(new RuntimeException(getString(R.string.device_setup_devicename_location_error)));
        } else {
            saveDeviceInfo();
        }
    }

    /**
     * Builds a new patch on each call from the current device id, owner, location and time zone
     * values, with the notification and search flags fixed to the string "true".
     */
    public  DeviceInForPatch buildPatch(String deviceName) {
        DeviceInForPatch patch = new DeviceInForPatch();
        patch.setDeviceID(deviceManager.getDeviceId());
        patch.setOwner(AppPreferences.getOwner());
        patch.setLAT(MapSdkSetup.getLatitude());
        patch.setLON(MapSdkSetup.getLongitude());
        patch.setUTC(timeZoneHelper.getCurrentUtcOffsetHours());
        patch.setDST(timeZoneHelper.isDaylightTime());
        // Seconds are stored as a decimal string, so 1234567890 seconds becomes "1234567890".
        patch.setRegisterTime(String.valueOf(DateUtils.currentTimeSeconds()));
        patch.setDeviceName(deviceName);
        patch.setSearchable("true");
        patch.setRainNotification("true");
        patch.setBatteryNotification("true");
        patch.setC_or_F("true");
        // Accessory id and type are left unset (null) on a new registration.
        patch.setAccessoryID(null);
        patch.setAccessoryType(null);
        return patch;
    }
    /**
     * Needs deviceIdText and deviceNameEdit bound, so it is called after the views are found; if
     * the device id is null the id label is left as it is.
     */
    protected void setupEditor(){
        if (deviceManager.getDeviceId() != null) {
            deviceIdText.setText(deviceIdLabel + " " + deviceManager.getDeviceId());
        }
        deviceNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done key submits; any other editor action returns false and gets the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // The untrimmed text is what gets submitted; trimming is used only for the
                    // checks below.
                    String deviceName = deviceNameEdit.getText().toString();

                    // A name of only spaces, such as "   ", trims to length 0 and is rejected with
                    // a toast, and focus goes back to the field.
                    if (deviceName.trim().length() == 0) {
                        String deviceNameEmptyText =getResources().getString(R.string.device_setup_devicename_devicename_empty);
                        ToastUtils.show(deviceNameEmptyText);
                        deviceNameEdit.requestFocus();
                        return false;
                    }
                    // The limit is 18 characters after trimming: "  Garden  " counts as 6 and is
                    // accepted, while a 19-character name is rejected.
                    if (deviceName.trim().length() > 18) {
                        String deviceNameOverMaxlength =getResources().getString(R.string.device_setup_devicename_validation_over_maxlength);
                        ToastUtils.show(deviceNameOverMaxlength);
                        deviceNameEdit.requestFocus();
                        return false;
                    }
                    submitDeviceName(deviceName);
                    // Returning true marks the Done action as handled once the submit has started.
                    return true;
                }
                return false;
            }
        });
    };
    protected void showLocationError(Exception e){
        getBaseActivity().hideLoading();
        getBaseActivity().showError(e);
    }
    protected void saveDeviceInfo(){
        // The coordinates are read again here and replace the ones set in buildPatch, so the saved
        // location is the one at save time.
        deviceInfo.setLAT(MapSdkSetup.getLatitude());
        deviceInfo.setLON(MapSdkSetup.getLongitude());
        try {
            // Performs a network call, so subclasses run this method on a background thread, and
            // the screen work after it goes back to the main thread.
            connectionHelper.patchDevice(deviceInfo);
            // Only the success path is posted to the UI thread here; the error path relies on
            // showSaveError to do its own thread switch.
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getBaseActivity().hideLoading();
                    Analytics.trackEvent("DeviceSetupPage","setupDeviceNameSucc");
                    ((SetupBaseActivity) hostActivity).showFragment(new CongratulationsFragment());
                }
            });
        } catch (BsApiErrorException e) {
            // Only BsApiErrorException is caught here; any other exception leaves this method, and
            // the spinner stays up unless the caller handles it.
            e.printStackTrace();
            showSaveError(e);
        }
    }
    /**
     * Defers to the activity, which asks the user to confirm before leaving setup.
     */
    public void exitSetup(){
        ((SetupBaseActivity)hostActivity).confirmExit();
    }
}
