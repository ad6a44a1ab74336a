/*
 * Final step of scope device setup. After the view binder calls prefillDeviceFields, the stored
 * device and storm IDs are shown and the save button is wired. A save click validates the name and
 * sky ID, then sends the trimmed sky ID over bleController with command 4. The reply arrives later
 * as a DeviceConnectEvent, and type 19 with success leads to saveDevice, which builds the
 * registration map from the setup model, text fields, preferences and location. Registration goes
 * through submitRegistration or submitLocalRegistration, chosen by the model's replace flag, and
 * ends in onRegisterSuccess or showRegisterError.
 */
package app.devicesetup;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseFragment;
import app.wifisetup.BleWifiSetup;
import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;
import com.welbetec.android.api.utils.JsonWrapper;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.EmptyUtils;
import com.welbetec.core.util.ToastUtils;
import ui.dialog.AlertDialogBuilder;
import ui.dialog.AlertDialog2;
import app.events.ActionEvent;
import app.events.DeviceConnectEvent;
import app.events.ScanResultEvent;
import listener.SafeClickListener;
import app.location.MapSdkSetup;
import app.session.AppPreferences;
import app.network.DeviceRepository;
import app.devices.DeviceSettings;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * Scope device name-assignment step: validates the name and sky ID, sends the
 * sky ID to the device and registers the device.
 */
public class DeviceNameFragmentBase extends BaseFragment {

    /**
     * Source of the device ID, storm ID, model, replace flag and current device.
     * DeviceNameFragment sets it in onCreate, and it must be set before the views bind, because
     * prefillDeviceFields reads it at once.
     */
    DeviceSettings setupModel;
    /**
     * View references bound by the subclass's onViewChanged and cleared in its onDestroyView, so
     * they are usable only while the view exists.
     */
    TextView deviceIdText;
    TextView stormIdText;
    EditText deviceNameEdit;
    EditText skyIdEdit;
    TextView scanSkyIdIcon;
    LinearLayout saveButton;
    /**
     * Loaded from resources in the subclass's onCreate. okButtonText labels the error dialog's
     * only button, and savingMessage is the progress text shown on save.
     */
    String okButtonText;
    String locationErrorMessage;
    String step3Title;
    String savingMessage;
    String deviceInfoNullMessage;
    String replaceDeviceFailMessage;
    /**
     * Filled by prefillDeviceFields from the model's current device, and only when both the device
     * ID and the storm ID are present; otherwise it stays null.
     */
    DeviceInfo deviceInfo = null;
    /**
     * Sends the sky ID command, whose outcome comes back as a DeviceConnectEvent rather than as a
     * return value.
     */
    BleWifiSetup bleController;


    String pendingDeviceId = "";
    String pendingSkyId   = "";

    /**
     * addDevice returns its HttpResult directly, so DeviceNameFragment runs the call as a
     * background task.
     */
    DeviceRepository apiClient;

    /**
     * Needs the views to be bound, which holds because prefillDeviceFields calls it from
     * onViewChanged.
     */
    private void setupClickListeners() {
        scanSkyIdIcon.setOnClickListener(new SafeClickListener() {
            // The host activity is cast to SetupBaseActivity, so this screen must be hosted by
            // that type.
            @Override protected void onSafeClick(View v) {
                ((SetupBaseActivity)hostActivity).startQrScan();
            }
        });
        saveButton.setOnClickListener(new SafeClickListener() {
            @Override protected void onSafeClick(View v) {
                // The progress dialog is shown before validation and dismissed on each failing
                // check. When all checks pass it stays up until registration finishes or the sky
                // ID send fails.
                showProgressDialog(savingMessage, false);
                String deviceName=deviceNameEdit.getText().toString();
                String skyId=skyIdEdit.getText().toString();
                // Checks run in order: empty name, empty sky ID, then a sky ID that is not 12
                // characters after trimming. For example "  ABCDEF123456 " trims to 12 characters
                // and passes, while an 11-character entry shows the incorrect toast and refocuses
                // the field.
                if (deviceName.trim().length()==0) {
                    dismissProgress();
                    ToastUtils.show(R.string.device_setup_devicename_devicename_empty);
                    deviceNameEdit.requestFocus();
                } else if (skyId.trim().length()==0) {
                    dismissProgress();
                    ToastUtils.show(R.string.device_setup_devicename_skyid_empty);
                    skyIdEdit.requestFocus();
                } else if (skyId.trim().length()!=12) {
                    dismissProgress();
                    ToastUtils.show(R.string.device_setup_devicename_skyid_incorrect);
                    skyIdEdit.requestFocus();
                } else {
                    // The trimmed ID is sent. Registration continues in onEvent when status 19
                    // comes back.
                    bleController.sendCommand(4, skyId.trim());
                }
            }
        });
    }

    /**
     * Action 8 makes the host show its BLE-disconnected state, and every other action is ignored.
     * MAIN mode delivers the event on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActionEvent event){
        if(event==null)return;
        if(event.getAction() == 8)
            ((SetupBaseActivity)hostActivity).showBleDisconnected();
    }
    @Override
    public void onStart(){
        super.onStart();
        // Registering in onStart and unregistering in onStop limit all three handlers to the
        // started state. A sticky ScanResultEvent posted while the fragment was stopped is
        // delivered on the next register.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop(){
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Confirming the single button exits the whole setup through the host activity, so every error
     * shown here ends the flow.
     */
    public void showErrorDialog(String message){
        AlertDialog2 dialog=new AlertDialogBuilder(activityContext());
        dialog.setMessage(message);
        dialog.setPositiveButton(okButtonText,new AlertDialog2.ConfirmListener() {
            @Override
            public void onConfirm(String s) {
                ((SetupBaseActivity)hostActivity).exitSetup();
            }
        });
        dialog.show();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceConnectEvent event){
        if(event==null)return;
        boolean success= event.isSuccess();
        // Only type 19 is acted on. Success saves the device, while failure dismisses progress and
        // shows the exit dialog.
        int code= event.getType();
        // 19: the device answered the sky ID command
        if(19==code){
            if(success)
                saveDevice();
            else{
                dismissProgress();
                showErrorDialog(getString(R.string.device_setup_devicename_send_skyid_fail));
            }
        }
    }
    /**
     * Because the subscription is sticky, a result posted before this fragment registered is still
     * received. A non-empty result fills the sky ID field, and an empty one shows the scan-fail
     * toast.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ScanResultEvent event) {
        logger.log("Recived scanResultEvent");
        if (event != null) {
            if (EmptyUtils.isStringNotEmpty(event.getResult()))
                skyIdEdit.setText(event.getResult());
            else
                ToastUtils.show(R.string.device_setup_storm_nb_scan_fail);
        }
        // Removing the sticky event stops it from being delivered again at the next onStart
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
    }
    /**
     * Calls addDevice synchronously and picks the success or error path from isSuccess.
     * DeviceNameFragment runs this call as a background task and posts both outcomes to the UI
     * thread.
     */
    public void submitRegistration(Map<String, Object> parameters) {
        HttpResult<JsonWrapper> result = apiClient.addDevice(parameters);
        if (result.isSuccess())
            onRegisterSuccess();
        else
            showRegisterError(result.getErrorMsg());
    }

    /**
     * Dismisses progress first, then shows the error message from the server result.
     */
    protected void showRegisterError(String errorMessage) {
        dismissProgress();
        showMessage(errorMessage);
    }
    /**
     * Dismisses progress, then swaps SetupCongratulationsFragment into fragment_container.
     */
    protected void onRegisterSuccess() {
        dismissProgress();
        replaceFragment(R.id.fragment_container, new SetupCongratulationsFragment());
    }
    /**
     * Builds the map at save time from the model, the current text of both fields, the owner
     * preference and the current map location.
     */
    public void saveDevice() {
        Map<String, Object> parameters = new HashMap<String, Object>(8);
        parameters.put("DeviceID", setupModel.getDeviceId());
        parameters.put("DeviceID2", skyIdEdit.getText().toString().trim());
        parameters.put("DeviceID3", setupModel.getStormId());
        parameters.put("DeviceName", deviceNameEdit.getText().toString());
        parameters.put("Owner", AppPreferences.getOwner());
        parameters.put("LAT", MapSdkSetup.getLatitude());
        parameters.put("LON", MapSdkSetup.getLongitude());
        // RegisterTime is sent as whole seconds in a string, so 123456789 ms becomes "123456".
        parameters.put("RegisterTime", String.valueOf(System.currentTimeMillis() / 1000));
        // These four flags are sent as the string "true", not as booleans.
        parameters.put("Searchable", "true");
        parameters.put("RainNotification", "true");
        parameters.put("BatteryNotification", "true");
        parameters.put("C_or_F", "true");
        parameters.put("DeviceType", setupModel.getDeviceModel());
        // Replacement devices go through submitLocalRegistration, and all others through
        // submitRegistration.
        if (setupModel.isReplaceDevice())
            submitLocalRegistration(parameters);
        else
            submitRegistration(parameters);
    }
    /**
     * Runs once the views are bound: it wires the click listeners, then fills the ID texts. A
     * missing device ID or a missing storm ID each shows its own exit dialog instead.
     */
    protected void prefillDeviceFields() {
        setupClickListeners();
        if (EmptyUtils.isStringNotEmpty(setupModel.getDeviceId())) {
            deviceIdText.setText(setupModel.getDeviceId());
            if (EmptyUtils.isStringNotEmpty(setupModel.getStormId())) {
                // Storm IDs longer than 12 characters are cut for display, so a 15-character ID
                // shows only its first 12. The full value still goes into DeviceID3 in saveDevice.
                if (setupModel.getStormId().length() > 12)
                    stormIdText.setText(setupModel.getStormId().substring(0, 12));
                else
                    stormIdText.setText(setupModel.getStormId());
                // When the model holds a current device, its ID replaces the device ID shown from
                // the model just above.
                deviceInfo = setupModel.getCurrentDevice();
                if (deviceInfo != null) {
                    deviceIdText.setText(deviceInfo.getDeviceID());
                    // For a replacement, both the device object and the model are marked here,
                    // during prefill.
                    if (setupModel.isReplaceDevice()) {
                        deviceInfo.setReplaceDevice(true);
                        setupModel.markDeviceReplaced();
                    }
                }
            } else {
                showErrorDialog(getString(R.string.device_setup_devicename_stormid_empty));
            }
        } else {
            showErrorDialog(getString(R.string.device_setup_devicename_boxid_empty));
        }
    }

    public void submitLocalRegistration(Map<String, Object> parameters) {
        logger.log("");
    }

}
