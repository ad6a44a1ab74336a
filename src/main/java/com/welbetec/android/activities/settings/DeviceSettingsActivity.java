/*
 * Shows and edits the settings of one device, which arrives as a Serializable DeviceInfo in the
 * intent extras. setupViews wires the back button, copies the device into the views and switches,
 * sets up the name editor, and loads the user's owned devices for the storm rebind dialog. Each
 * switch click sends a DeviceInForPatch holding the device id and one changed field to
 * deviceApi.putDevice. The storm switch instead enables or disables the bound storm by the storm's
 * own id. Pairing and relocation pass the device through the shared setupFlow before starting the
 * setup activity. Removing, unbinding and rebinding call deviceApi and send any
 * BsApiErrorException to handleError.
 */
package com.welbetec.android.activities.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.Analytics;
import app.base.BaseActivity;
import com.welbetec.android.activities.deviceSetup.SetupMainActivity_;
import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.api.exception.BsApiErrorException;
import com.welbetec.android.api.utils.JsonWrapper;
import com.welbetec.android.model.DeviceInForPatch;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.ToastUtils;
import com.kyleduo.switchbutton.SwitchButton;
import ui.dialog.AlertDialog2;
import ui.dialog.ConfirmDialog;
import app.location.MapSdkSetup;
import app.network.DeviceRepository;
import app.devices.DeviceSettings;
import app.weather.DateUtils;
import app.weather.DialogUtils;
import app.weather.EnvironmentInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingsActivity extends BaseActivity {
    /**
     * Every server call goes through this repository. unfollowDevice, deleteDevice and
     * transferStorm can throw BsApiErrorException, which their callers catch and pass to
     * handleError.
     */
    DeviceRepository deviceApi;

    /**
     * Shared setup state that carries the device and the mode into the setup activity, since that
     * activity is started with no extras.
     */
    DeviceSettings setupFlow;

    EnvironmentInfo deviceHelper;

    TextView deviceIdText;

    TextView gatecTypeText;

    RelativeLayout signalLayout;

    View signalDivider;

    TextView signalStrengthText;

    TextView deviceId2Text;

    EditText deviceNameEdit;

    TextView replaceButton;

    SwitchButton batterySwitch;

    SwitchButton rainSwitch;

    TextView addressText;

    TextView stormTitle;

    SwitchButton searchableSwitch;

    LinearLayout stormSection;

    RelativeLayout stormRowLayout;

    TextView backButton;

    TextView stormIdText;

    SwitchButton stormSwitch;

    TextView batteryIconText;

    TextView stormBindActionText;

    TextView stormRemoveText;

    TextView titleText;

    /**
     * Shown as a plain alert instead of the rebind dialog when no owned devices are loaded.
     */
    String rebindMessage;

    String deviceStorm;

    String deviceHint;

    /**
     * Assigned only when the user confirms a location recalibration, and closed through
     * dismissDialog on every outcome of that flow.
     */
    Dialog progressDialog;

    /**
     * Starts as an empty DeviceInfo and is replaced only when the intent carries one, so the patch
     * methods always have an object to read the id from.
     */
    DeviceInfo deviceInfo = new DeviceInfo();

    /**
     * Device id chosen in the rebind dialog. It is preset to the first entry when the dialog is
     * built and then follows the radio selection.
     */
    String selectedDeviceId = "";

    /**
     * The user's owned devices, refilled by loadOwnedDevices and read by the rebind dialog and
     * hasBoundStorm.
     */
    List<DeviceInfo> boundDevices = new ArrayList<>();

    InputMethodManager inputMethodManager;

    /**
     * The owned-device list is loaded last. Only the rebind dialog and hasBoundStorm read it, and
     * the bound views do not depend on it.
     */
    public void setupViews() {
        setupBackButton();
        bindDeviceInfo();
        setupNameEditor();
        loadOwnedDevices();
    }

    private void bindDeviceInfo() {
        // When the extra is missing, deviceInfo keeps its empty default and the screen only shows
        // a failure toast.
        DeviceInfo dev = (DeviceInfo) getIntent().getExtras().getSerializable(DeviceInfo.KEY);
        if (dev != null) {
            deviceInfo = dev;
            deviceNameEdit.setText(dev.getDeviceName());
            addressText.setText(dev.getFullAddressNoComma());
            batteryIconText.setText(deviceInfo.getBatterySkyIconfontName());
            deviceIdText.setText(dev.getDeviceID());
            // The gateway type and signal strength are bound only when the device has data. The
            // signal row and its divider are visible only for gateway type 1.
            if (null != dev.getData()) {
                gatecTypeText.setText(dev.getGatecTypeName());
                // The raw value and its unit are joined with no separator.
                signalStrengthText.setText(dev.getSignalStrengthRawString() + dev.getSignalStrengthRawUnit());
                if (dev.getGatecType() == 1) {
                    signalLayout.setVisibility(View.VISIBLE);
                    signalDivider.setVisibility(View.VISIBLE);
                } else {
                    signalLayout.setVisibility(View.GONE);
                    signalDivider.setVisibility(View.GONE);
                }
            }
            // The flags are Boolean wrappers, so a null value is shown as off, the same as false.
            // The same holds for the rain and battery flags below.
            if (dev.isSearchable() != null && dev.isSearchable()) {
                searchableSwitch.setChecked(true);
            } else {
                searchableSwitch.setChecked(false);
            }
            if (dev.isRainNotification() != null && dev.isRainNotification()) {
                rainSwitch.setChecked(true);
            } else {
                rainSwitch.setChecked(false);
            }

            if (dev.isBatteryNotification() != null && dev.isBatteryNotification()) {
                batterySwitch.setChecked(true);
            } else {
                batterySwitch.setChecked(false);
            }
            deviceId2Text.setText(dev.getDeviceID2());

            // The storm section appears only when a storm id is bound. Its switch is then set from
            // the server's online state for that storm.
            if (TextUtils.isEmpty(dev.getBoundedStorm())) {
                setStormSectionVisible(false);
            } else {
                setStormSectionVisible(true);
                stormIdText.setText(deviceInfo.getBoundedStorm());
                updateStormSwitch(deviceInfo.getBoundedStorm());
            }
        } else {
            ToastUtils.showToast("Get device info fail.");
        }
    }

    /**
     * The mode flag must be set on setupFlow before startActivity, because the setup activity gets
     * the device and the mode only from there.
     */
    public void startPairingSetup() {
        setupFlow.setDevice(deviceInfo);
        setupFlow.setPairingMode(true);
        startActivity(new Intent(this, SetupMainActivity_.class));
    }

    public void startRelocationSetup() {
        setupFlow.setDevice(deviceInfo);
        setupFlow.setRelocationMode(true);
        startActivity(new Intent(this, SetupMainActivity_.class));
    }

    public void setupBackButton() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceSettingsActivity.this.finish();
            }
        });
    }

    /**
     * Returns false for a null or whitespace-only name. For example, "  " trims to length 0, so a
     * toast is shown, focus returns to the editor and the editor action is not consumed. Otherwise
     * it hides the keyboard, clears any error and sends the rename, returning true.
     */
    private boolean commitDeviceName(String name) {
        if (name == null || name.trim().length() == 0) {
            ToastUtils.showToast(R.string.device_setup_devicename_devicename_empty);
            deviceNameEdit.requestFocus();
            return false;
        } else {
            toggleKeyboard(false);
            deviceNameEdit.setError(null);
            updateDeviceName(name);
            return true;
        }
    }

    /**
     * The cursor shows only while the field has focus. Any editor action, not only done, commits
     * the current text through commitDeviceName.
     */
    void setupNameEditor() {
        deviceNameEdit.setImeActionLabel(getString(R.string.settings_yourdevice_edit_devicename_done), KeyEvent.KEYCODE_ENTER);
        deviceNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    deviceNameEdit.setCursorVisible(true);
                } else {
                    deviceNameEdit.setCursorVisible(false);
                }
            }
        });
        deviceNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return commitDeviceName(v.getText().toString());
            }
        });
        toggleKeyboard(false);
    }

    /**
     * True toggles the soft keyboard. False hides it from the name editor's window.
     */
    protected void toggleKeyboard(boolean isOpen) {
        if (isOpen) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            inputMethodManager.hideSoftInputFromWindow(deviceNameEdit.getWindowToken(), 0);
        }
    }

    public void onRelocateClick() {
        startRelocationSetup();
    }

    public void onPairClick() {
        startPairingSetup();
    }

    /**
     * The click handlers each delegate to one update method.
     */
    public void onSearchableClick() {
        updateSearchable();
    }

    public void onRainClick() {
        updateRainNotification();
    }

    public void onBatteryClick() {
        updateBatteryNotification();
    }

    public void onStormSwitchClick() {
        updateStormBinding();
    }

    /**
     * The dialog cannot be dismissed by cancelling, so the device is removed only through the
     * confirm listener.
     */
    public void confirmRemoveDtu() {
        ConfirmDialog dlg = new ConfirmDialog(this);
        dlg.setMessage(getString(R.string.dialog_remove_dtu_device_text));
        dlg.setCancelable(false);
        dlg.setConfirmListener(new AlertDialog2.ConfirmListener() {
            @Override
            public void onConfirm(String string) {
                DeviceSettingsActivity.this.removeDtuDevice();
            }
        });
        dlg.show();
    }

    /**
     * Unfollows by the device id and closes the screen only if no exception was thrown. On an
     * error the screen stays open and shows it.
     */
    public void removeDtuDevice() {
        try {
            deviceApi.unfollowDevice(this.deviceInfo.getDeviceID());
            finishAfterRemove(deviceInfo.getDeviceID());
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            this.handleError(e);
        }
    }

    protected void finishAfterRemove(String deviceId) {
        finish();
    }

    /**
     * The click listener runs after the switch has toggled, so the state read here is the new
     * one. The flag goes as a string.
     */
    public void updateBatteryNotification() {
        // Only the id and the battery flag are set, so the patch changes just that field. The
        // result is not checked, so the switch keeps its new position even if the save fails.
        DeviceInForPatch device = new DeviceInForPatch();
        device.setDeviceID(deviceInfo.getDeviceID());
        boolean stored = batterySwitch.isChecked();
        device.setBatteryNotification(String.valueOf(stored));

        Analytics.logEvent("DeviceSettingPage", "changeBatterySwitcher", String.valueOf(stored));
        deviceApi.putDevice(device);
    }

    public void updateSearchable() {
        // Same partial-patch pattern as the battery flag, carrying the searchable flag instead.
        DeviceInForPatch dev = new DeviceInForPatch();
        dev.setDeviceID(deviceInfo.getDeviceID());
        boolean newSearchableValue = searchableSwitch.isChecked();
        dev.setSearchable(String.valueOf(newSearchableValue));

        Analytics.logEvent("DeviceSettingPage", "changePublicSwitcher", String.valueOf(newSearchableValue));
        deviceApi.putDevice(dev);

    }

    public void updateRainNotification() {
        // Same partial-patch pattern, carrying the rain notification flag.
        DeviceInForPatch dev = new DeviceInForPatch();
        dev.setDeviceID(deviceInfo.getDeviceID());
        boolean newRainNotificationVal = rainSwitch.isChecked();
        dev.setRainNotification(String.valueOf(newRainNotificationVal));

        Analytics.logEvent("DeviceSettingPage", "changeRainSwitcher", String.valueOf(newRainNotificationVal));
        deviceApi.putDevice(dev);

    }

    /**
     * This toggles the bound storm by its own id and not the device id.
     */
    public void updateStormBinding() {
        // Unchecking only disables the storm and leaves it bound. Unbinding happens in
        // unbindStorm.
        if (stormSwitch.isChecked()) {
            deviceApi.enableDevice(deviceInfo.getBoundedStorm());
        } else {
            deviceApi.disableDevice(deviceInfo.getBoundedStorm());
        }
    }

    /**
     * The analytics event is logged when the dialog opens, before the user confirms. Confirming
     * closes the dialog and then unbinds.
     */
    public void confirmRemoveStorm() {
        Analytics.logEvent("DeviceSettingPage", "deleteStormDevice");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_common, null);
        builder.setView(dialogView).setCancelable(false);

        final AlertDialog dialog = builder.create();

        TextView messageView = (TextView) (dialogView.findViewById(R.id.dialog_common_msg_textview));
        messageView.setText(getString(R.string.dialog_remove_storm_device_text));

        TextView cancelLayout = (TextView) (dialogView.findViewById(R.id.dialog_common_no_view));
        cancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView confirmLayout = (TextView) (dialogView.findViewById(R.id.dialog_common_yes_view));
        confirmLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                unbindStorm();
            }
        });
        dialog.show();
    }

    /**
     * Deletes the storm by its id and then hides the storm section. deviceInfo still holds the old
     * storm id afterwards.
     */
    public void unbindStorm() {
        try {
            deviceApi.deleteDevice(deviceInfo.getBoundedStorm());
            hideStormSection();
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            this.handleError(e);
        }

    }

    protected void hideStormSection() {
        this.setStormSectionVisible(false);
    }

    /**
     * With no owned devices, only the rebindMessage alert appears. Otherwise one radio button per
     * owned device is built, and confirming transfers the storm to the selected device, unless
     * that device already has a storm bound.
     */
    public void showRebindDialog() {
        if (DateUtils.isListEmpty(this.boundDevices)) {
            DialogUtils.showAlert(this, "", rebindMessage
                    , getResources().getString(R.string.dialog_ok));
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_select_rebind_sky, null);
        builder.setView(dialogView).setCancelable(false);
        final AlertDialog dialog = builder.create();

        RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.dialog_select_rebind_sky_radiogroup);
        for (int i = 0; i < boundDevices.size(); i++) {
            DeviceInfo dev = boundDevices.get(i);
            RadioButton rb = new RadioButton(this);
            // The view id is the list index and the tag is the device id, so the change listener
            // can find the button by id and read its tag.
            rb.setId(i);
            rb.setPadding(80, 25, 0, 25);
            rb.setButtonDrawable(R.drawable.radiobutton_selector);
            rb.setText(dev.getDeviceName());
            rb.setTag(dev.getDeviceID());
            rb.setTextAppearance(this, R.style.fontguide2);
            radioGroup.addView(rb, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first button is checked before the change listener is attached, so check does
            // not fire it. selectedDeviceId is therefore set here directly, and confirming without
            // changing the selection targets the first device.
            if (i == 0) {
                selectedDeviceId = dev.getDeviceID();
                radioGroup.check(rb.getId());
            }

        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                selectedDeviceId = (String) rb.getTag();
            }
        });

        TextView cancelLayout = (TextView) (dialogView.findViewById(R.id.dialog_common_cancel_view));
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        TextView confirmLayout = (TextView) (dialogView.findViewById(R.id.dialog_common_save_view));
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the target device already has a storm, the dialog stays open behind the error
                // so the user can choose another device.
                if (hasBoundStorm(selectedDeviceId)) {
                    showAlreadyPairedError();
                } else {
                    dialog.cancel();
                    rebindStorm(selectedDeviceId);
                }

            }
        });
        dialog.show();
    }

    /**
     * Location services are checked before anything else. After the user confirms, the progress
     * dialog is shown first so that updateLocation always has one to dismiss.
     */
    public void recalibrateLocation() {
        Analytics.logEvent("DeviceSettingPage", "recalibrate");

        if (!MapSdkSetup.isLocationServiceEnabled()) {
            showNoLocationDialog();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.dialog_common, null);
            builder.setView(dialogView).setCancelable(false);

            final AlertDialog dialog = builder.create();

            TextView messageView = (TextView) (dialogView.findViewById(R.id.dialog_common_msg_textview));
            messageView.setText(getString(R.string.dialog_reset_location_text));

            TextView cancelLayout = (TextView) (dialogView.findViewById(R.id.dialog_common_no_view));
            cancelLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            TextView confirmLayout = (TextView) (dialogView.findViewById(R.id.dialog_common_yes_view));
            confirmLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    progressDialog = DialogUtils.showProgressDialog(DeviceSettingsActivity.this, getString(R.string.settings_yourdevice_positioning));
                    updateLocation();
                }
            });
            dialog.show();
        }
    }

    /**
     * Location services are checked again because they may have been turned off while the dialog
     * was open.
     */
    protected void updateLocation() {
        if (MapSdkSetup.isLocationServiceEnabled()) {
            fetchAddressForLocation();
        } else {
            dismissDialog();
        }
    }

    /**
     * Sends the current latitude and longitude as a partial patch. On success it reads FullAddress
     * from the response and strips every comma, so "1 Main St, Town" becomes "1 Main St Town".
     * This matches the no-comma form bound at startup. Both paths end by dismissing the progress
     * dialog.
     */
    protected void fetchAddressForLocation() {
        DeviceInForPatch dev = new DeviceInForPatch();
        dev.setDeviceID(deviceInfo.getDeviceID());
        dev.setLAT(MapSdkSetup.getLatitude());
        dev.setLON(MapSdkSetup.getLongitude());

        HttpResult<JsonWrapper> r = deviceApi.putDevice(dev);
        if (r.isSuccess()) {
            JsonWrapper jw = r.getRetObject();
            String fullAddress = jw.getString("FullAddress");
            showAddress(fullAddress.replace(",", ""));
        } else {
            dismissDialog();
        }
    }

    protected void showAddress(String string) {
        addressText.setText(string);
        dismissDialog();
    }

    protected void showAlreadyPairedError() {
        this.showMessageDialog("", getString(R.string.dialog_setup_sky_already_paired_storm), null);
    }

    public void showNoLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_error_message, null);
        builder.setView(dialogView).setCancelable(false);

        final AlertDialog dialog = builder.create();
        TextView messageView = (TextView) (dialogView.findViewById(R.id.dialog_error_message_view));
        messageView.setText(getString(R.string.dialog_device_setup_no_location_provider_text));

        TextView ok_view = (TextView) dialogView.findViewById(R.id.dialog_error_ok_view);
        ok_view.setText(R.string.dialog_ok);
        ok_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Returns true only when an owned device with this id has a non-blank bound storm. An id that
     * is not in the list gives false.
     */
    protected boolean hasBoundStorm(String skyId) {
        boolean boundStorm = false;
        for (DeviceInfo info : boundDevices) {
            if (info.getDeviceID().equals(skyId) && DateUtils.isNotBlank(info.getBoundedStorm())) {
                boundStorm = true;
                break;
            }
        }
        return boundStorm;
    }

    /**
     * The list is replaced only on success. On failure it keeps its previous contents, which at
     * startup is an empty list, so the rebind dialog shows rebindMessage.
     */
    protected void loadOwnedDevices() {
        HttpResult<UserDeviceList> r = deviceApi.getUserDevices();
        if (r.isSuccess()) {
            List<DeviceInfo> devices = r.getRetObject().getOwned();
            boundDevices.clear();
            boundDevices.addAll(devices);
        }
    }

    protected void showSaveSuccess() {
        ToastUtils.showToast(getString(R.string.settings_yourcevice_save_devicename_succ));
    }

    protected void setStormSectionVisible(boolean visible) {
        if (visible) {
            stormSection.setVisibility(View.VISIBLE);
        } else {
            stormSection.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a partial patch carrying only the new name. A null result counts as a failure.
     */
    public void updateDeviceName(String deviceName) {
        DeviceInForPatch dev = new DeviceInForPatch();
        dev.setDeviceID(deviceInfo.getDeviceID());
        dev.setDeviceName(deviceName);
        // The success toast is shown only when putDevice succeeds.
        HttpResult<JsonWrapper> r = deviceApi.putDevice(dev);
        if (r != null && r.isSuccess()) {
            showSaveSuccess();
        } else {
            ToastUtils.showToast("Save device name fail.");
        }
    }

    /**
     * The transfer passes the current device id, the target device id and the storm id, then
     * closes the screen if no exception was thrown.
     */
    public void rebindStorm(String newStormSkyId) {
        try {
            deviceApi.transferStorm(deviceInfo.getDeviceID(), newStormSkyId, deviceInfo.getBoundedStorm());
            finishActivity();
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            this.handleError(e);
        }
    }

    protected void finishActivity() {
        finish();
    }

    public void handleError(Exception e) {
        showError(e);
    }

    /**
     * Used only in the location flow, after recalibrateLocation has assigned progressDialog.
     */
    protected void dismissDialog() {
        progressDialog.dismiss();
    }


    /**
     * Asks the server whether the storm is online. Online sets the switch to checked and offline
     * clears it.
     */
    public void updateStormSwitch(String stormId) {
        boolean isOnline = deviceApi.isOnline(stormId);
        // Checked means enabled (status 1), as updateStormBinding sends it.
        setStormSwitchChecked(isOnline);
    }

    public void setStormSwitchChecked(boolean isChecked) {
        this.stormSwitch.setChecked(isChecked);
    }

}
