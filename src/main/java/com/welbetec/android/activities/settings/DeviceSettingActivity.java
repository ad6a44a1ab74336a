/*
 * Screen that shows one device's settings and sends each change to the server. initPage wires the
 * back button, copies the DeviceInfo from the launching Intent into the views and the device
 * field, sets up the name editor, and loads the user's owned devices for rebinding. Each toggle or
 * name edit builds a DeviceInForPatch holding the device ID plus the one changed value and passes
 * it to deviceService.putDevice. Removal, rebind and relocation first pass through a confirmation
 * dialog, then call the matching deviceService method and report BsApiErrorException through
 * handleError. Every view and service field is used by initPage, so all must be assigned before it
 * runs.
 */
package com.welbetec.android.activities.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.android.activities.deviceSetup.SetupMainActivity_;
import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.api.exception.BsApiErrorException;
import com.welbetec.android.api.utils.JsonWrapper;
import com.welbetec.android.model.DeviceInForPatch;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;
import com.welbetec.welbetec.wc.R;
import com.kyleduo.switchbutton.SwitchButton;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;
import app.base.BaseActivity;
import app.location.MapSdkSetup;
import app.network.DeviceRepository;
import app.devices.DeviceSettings;
import app.weather.DateUtils;
import app.weather.DialogUtils;
import app.weather.EnvironmentInfo;

public class DeviceSettingActivity extends BaseActivity {


    // 用来放置当前设备拥有的设备，包含sky和storm
    List<DeviceInfo> ownedDevices = new ArrayList<>();

    DeviceRepository deviceService;

    DeviceSettings deviceApi;

    EnvironmentInfo locationService;

    /**
     * Starts as an empty DeviceInfo and is replaced in loadDeviceInfo only when the Intent carries
     * one; every patch and delete reads its IDs from here.
     */
    DeviceInfo device = new DeviceInfo();

    TextView backButton;

    TextView titleText;

    /**
     * Holds the device ID picked in the rebind dialog: it is set to the first entry when the
     * dialog is built, then updated by the radio listener.
     */
    String selectedDeviceId = "";

    EditText nameEdit;

    TextView addressText;

    TextView batteryText;

    SwitchButton publicSwitch;

    SwitchButton rainSwitch;

    SwitchButton batterySwitch;

    TextView indoorLabel;

    LinearLayout stormLayout;

    TextView stormLabel;

    TextView stormValue;

    RelativeLayout stormContainer;

    TextView indoorValue;

    TextView stormText;

    SwitchButton stormSwitch;

    /**
     * Message for the plain alert that showRebindDialog shows when the owned-device list is empty.
     */
    String dialogMessage;

    /**
     * MessageFormat pattern whose first argument {0} receives the bound storm ID in
     * loadDeviceInfo.
     */
    String stormFormat;

    /**
     * Assigned only in the relocation confirm handler; dismissProgress dismisses whatever dialog
     * it holds.
     */
    Dialog progressDialog;

    InputMethodManager inputMethodManager;


    /**
     * Returns true when the name was accepted and saved, and that value is what the editor
     * listener returns. A non-null name made only of spaces, e.g. "   ", sets an error on the
     * field, refocuses it and returns false. A null name skips the check.
     */
    private boolean applyDeviceName(String deviceName) {
        Analytics.logEvent("DeviceSettingPage", "changeDeviceName");
        // trim 去掉前后空格

        if (deviceName != null && deviceName.trim().length() == 0) {
            nameEdit.setError(getResources().getString(R.string.validation_error_empty));
            nameEdit.requestFocus();
            return false;
        }

        // Hides the keyboard and clears any earlier error before the save request, so a rejected
        // entry's error does not stay on screen after a good one.
        setKeyboardVisible(false);
        nameEdit.setError(null);
        updateDeviceName(deviceName);
        return true;
    }

    /**
     * 显示设备信息
     */
    private void loadDeviceInfo() {

        Bundle extras = getIntent().getExtras();
        // The device arrives as a Serializable extra under DeviceInfo.KEY.
        DeviceInfo currentDevice = (DeviceInfo) extras.getSerializable(DeviceInfo.KEY);

        if (currentDevice != null) {

            // From here the device field points at the passed-in object, so later patches and
            // deletes use its IDs.
            device = currentDevice;

            nameEdit.setText(currentDevice.getDeviceName());

            addressText.setText(currentDevice.getFullAddressNoComma());

            batteryText.setText(device.getBatterySkyIconfontName());

            // 是否公开
            if (currentDevice.isSearchable()) {
                publicSwitch.setChecked(true);
            }   else {
                publicSwitch.setChecked(false);
            }

            // 是否雨雪过程提醒
            if (currentDevice.isRainNotification()) {
                rainSwitch.setChecked(true);
            } else {
                rainSwitch.setChecked(false);
            }

            // 是否电池过低提醒开关
            if (currentDevice.isBatteryNotification()) {
                batterySwitch.setChecked(true);
            }   else {
                batterySwitch.setChecked(false);
            }


            //是否显示室内信息
            if (currentDevice.hasIndoor()) {
                setIndoorVisible(true);
            } else {
                setIndoorVisible(false);
            }

            //是否显示storm信息
            if (TextUtils.isEmpty(currentDevice.getBoundedStorm())) {
                setStormVisible(false);
            } else {
                setStormVisible(true);
                // Storm section is shown only when a storm ID is present; e.g. with a pattern
                // "Storm {0}" and ID "S1" the text becomes "Storm S1", and the switch is then
                // synced to that storm's online state.
                stormText.setText(MessageFormat.format(stormFormat, device.getBoundedStorm()));

                syncStormSwitch(device.getBoundedStorm());
            }
        } else {
            // With no device passed in, only the indoor views are hidden; the storm layout and
            // switches keep their layout defaults.
            setIndoorVisible(false);
        }



    }

    /**
     * 获取从属于当前用户的货，它代表你可以重新绑定的设备
     */
    protected void refreshOwnedDevices() {
        // Replaces the list contents only on a successful result; on failure the previous contents
        // stay, which is an empty list the first time.
        HttpResult<UserDeviceList> result = deviceService.getUserDevices();
        if (result.isSuccess()) {
            List<DeviceInfo> ownedDevices = result.getRetObject().getOwned();
            this.ownedDevices.clear();
            this.ownedDevices.addAll(ownedDevices);
        }
    }

    /**
     * 选择storm绑定和解绑的状态
     */
    public void syncStormSwitch(String stormId) {
        // The switch shows "enabled" when the storm's status is 1, which enableDevice sets.
        setStormChecked(deviceService.isOnline(stormId));
    }

    /**
     * Stores the current device and the router-reset flag on deviceApi before starting the setup
     * screen, so both are set by the time that activity launches.
     */
    public void startDeviceSetup() {
        deviceApi.setCurrentDevice(device);
        deviceApi.setRouterReset(true);

        startActivity(new Intent(this, SetupMainActivity_.class));
    }

    public void togglePublicSearch() {
        changePublicSwitcher();
    }

    public void toggleRainNotification() {
        changeRainSwitcher();
    }


    /**
     * Both branches end the progress shown by the relocation dialog: a disabled location service
     * dismisses it here, otherwise updateLocationAddress dismisses it on either result.
     */
    protected void updateLocation() {
        if (MapSdkSetup.isLocationEnabled()) {
            updateLocationAddress();
        } else {
            dismissProgress();
        }
    }


    /**
     * Moves the bound storm from this device to the chosen one and closes the screen on success;
     * on an API error the screen stays open and the error is shown.
     */
    public void rebindSky(String deviceId) {
        try {
            deviceService.transferStorm(device.getDeviceID(), deviceId, device.getBoundedStorm());
            closeAfterRebind();
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    protected void closeAfterRebind() {
        finish();
    }


    /**
     * 重新配对，接受其他sky的storm
     */
    public void showRebindDialog() {
        // With no owned devices there is nothing to choose, so only a plain alert is shown.
        if (DateUtils.isListEmpty(ownedDevices) ){
            DialogUtils.showAlert(this, "", dialogMessage, getResources().getString(R.string.dialog_ok));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View popupView = getLayoutInflater().inflate(R.layout.dialog_select_rebind_sky, null);
            builder.setView(popupView).setCancelable(false);

            final AlertDialog dialog = builder.create();

            RadioGroup radioGroup = (RadioGroup) popupView.findViewById(R.id.dialog_select_rebind_sky_radiogroup);


            // One radio button per owned device: its view ID is the list index and its tag is the
            // device ID, which the change listener reads back.
            for (int index1 = 0 ; index1 < ownedDevices.size(); index1++) {
                DeviceInfo info = ownedDevices.get(index1);
                RadioButton radioButton = new RadioButton(DeviceSettingActivity.this);

                radioButton.setId(index1);
                radioButton.setPadding(80, 25, 0, 25);
                radioButton.setButtonDrawable(R.drawable.radiobutton_selector);
                radioButton.setText(info.getDeviceName());
                radioButton.setTag(info.getDeviceID());
                radioButton.setTextAppearance(DeviceSettingActivity.this, R.style.fontguide2);

                radioGroup.addView(radioButton, -1, RadioGroup.LayoutParams.WRAP_CONTENT);

                // The first device is checked and recorded directly, before the change listener is
                // attached, so pressing OK without touching the list still uses a valid ID.
                if (index1 == 0) {
                    selectedDeviceId = info.getDeviceID();
                    radioGroup.check(radioButton.getId());
                }
            }

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // 通过所设置的id和文本
                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                    selectedDeviceId = (String) radioButton.getTag();
                }
            });

            TextView cancelView = (TextView) popupView.findViewById(R.id.dialog_common_cancel_view);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            TextView okView = (TextView) popupView.findViewById(R.id.dialog_common_save_view);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: owned devices A (storm "S1") and B (no storm), A preselected; OK
                    // finds A already bound and shows the alert while the selection dialog stays
                    // open; after choosing B the dialog closes and rebindSky("B") runs.
                    if (isRebindRequired(selectedDeviceId)){
                        showAlreadyPairedDialog();
                    } else {
                        dialog.cancel();
                        rebindSky(selectedDeviceId);
                    }

                }
            });
            dialog.show();
        }
    }



    /**
     * 显示解绑storm 确认框
     */
    public void confirmDeleteStorm() {
        Analytics.logEvent("DeviceSettingPage", "deleteStormDevice");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View popupView = getLayoutInflater().inflate(R.layout.dialog_common, null);

        builder.setView(popupView).setCancelable(false);

        final AlertDialog dialog = builder.create();

        TextView messageView = (TextView) popupView.findViewById(R.id.dialog_common_msg_textview);
        messageView.setText(getString(R.string.dialog_remove_storm_device_text));

        TextView noView = (TextView) popupView.findViewById(R.id.dialog_common_no_view);
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        TextView yesView = (TextView) popupView.findViewById(R.id.dialog_common_yes_view);
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                deleteStormDevice();
            }
        });
        dialog.show();
    }

    /**
     * Hides the storm section only after removeStorm returns; if it throws, the section stays
     * visible and the error is shown.
     */
    public void deleteStormDevice() {
        try {
            deviceService.removeStorm(device.getBoundedStorm());

            hideStormInfo();

        } catch (BsApiErrorException e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    protected void hideStormInfo() {
        setStormVisible(false);
    }




    public void onBatterySwitchClicked() {
        toggleBatteryNotification();
    }


    /**
     * 判断是否时绑定
     */
    protected boolean isRebindRequired(String deviceId) {
        // True only when an owned device with exactly this ID has a non-blank bound storm; an ID
        // not in the list gives false.
        boolean result = false;

        for (DeviceInfo deviceinfo : ownedDevices) {
            if (deviceinfo.getDeviceID().equals(deviceId)) {
                if (DateUtils.isNotBlank(deviceinfo.getBoundedStorm())) {
                    // 如果已经绑定了storm，就不可以使用
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    protected void showAlreadyPairedDialog() {
        DialogUtils.showAlert(this, "",
                getResources().getString(R.string.dialog_setup_sky_already_paired_storm),
                getResources().getString(R.string.dialog_ok));
    }




    /**
     * 显示删除设备确认框
     */
    public void confirmDeleteDevice() {
        Analytics.logEvent("DeviceSettingPage", "deleteDevice");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View popupView = getLayoutInflater().inflate(R.layout.dialog_common, null);

        builder.setView(popupView).setCancelable(false);

        final AlertDialog dialog = builder.create();

        TextView messageView = (TextView) popupView.findViewById(R.id.dialog_common_msg_textview);
        messageView .setText(getString(R.string.dialog_remove_device_text));

        TextView noView = (TextView) popupView.findViewById(R.id.dialog_common_no_view);
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        TextView yesView = (TextView) popupView.findViewById(R.id.dialog_common_yes_view);
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                deleteDevice();
            }
        });

        dialog.show();

    }

    /**
     * Unfollows the current device and closes the screen only if the call does not throw.
     */
    public void deleteDevice() {

        try {
            deviceService.unfollowDevice(device.getDeviceID());

            finishAfterDelete(device.getDeviceID());
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            handleError(e);
        }

    }

    protected void finishAfterDelete(String deviceId) {
        finish();
    }


    /**
     * 删除室内设备确认框
     */
    public void confirmDeleteIndoor() {
        Analytics.logEvent("DeviceSettingPage", "deleteIndoorDevice");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View popupView = getLayoutInflater().inflate(R.layout.dialog_common, null);
        builder.setView(popupView).setCancelable(false);

        final AlertDialog dialog = builder.create();

        TextView messageView = (TextView) popupView.findViewById(R.id.dialog_common_msg_textview);
        messageView.setText(getString(R.string.dialog_remove_indoor_device_text));

        TextView noView = (TextView) popupView.findViewById(R.id.dialog_common_no_view);
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        TextView yesView = (TextView) popupView.findViewById(R.id.dialog_common_yes_view);
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                deleteIndoorDevice();
            }
        });
        dialog.show();


    }

    public void deleteIndoorDevice() {
        try {
            // Deletes the indoor device by the bound point ID, then hides the indoor views; on an
            // error they stay.
            deviceService.deleteDevice(device.getBoundedPoint());

            hideIndoorInfo();
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            handleError(e);
        }
    }


    protected void hideIndoorInfo() {
        setIndoorVisible(false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Order matters: loadDeviceInfo fills device, which later handlers use, and the owned-device
     * fetch runs last.
     */
    public void initPage() {
        setupBackButton();
        loadDeviceInfo();
        setupNameEdit();

        refreshOwnedDevices();

    }


    /**
     * 重新定位
     */
    public void recalibrateLocation() {
        Analytics.logEvent("DeviceSettingPage", "recalibrate");

        // A disabled location service gets an error dialog instead of the confirmation.
        if (!MapSdkSetup.isLocationEnabled()) {
            showNoLocationDialog();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View popupView = getLayoutInflater().inflate(R.layout.dialog_common, null);
            builder.setView(popupView).setCancelable(false);

            final AlertDialog dialog = builder.create();

            TextView messageView = (TextView) popupView.findViewById(R.id.dialog_common_msg_textview);
            messageView.setText(getString(R.string.dialog_reset_location_text));

            TextView noView = (TextView) popupView.findViewById(R.id.dialog_common_no_view);
            noView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            TextView yesView = (TextView) popupView.findViewById(R.id.dialog_common_yes_view);
            yesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();

                    // The progress dialog is created before updateLocation, because every path of
                    // updateLocation ends by dismissing it.
                    progressDialog = DialogUtils.showProgressDialog(DeviceSettingActivity.this, getString(R.string.settings_yourdevice_positioning));
                    updateLocation();
                }
            });
            dialog.show();
        }
    }


    /**
     * 从服务器更新当前的地址信息
     */
    protected void updateLocationAddress() {
        // Patch carries only the device ID and the current latitude and longitude.
        DeviceInForPatch patchEntity = new DeviceInForPatch();
        patchEntity.setDeviceID(device.getDeviceID());
        patchEntity.setLAT(MapSdkSetup.getLatitude());
        patchEntity.setLON(MapSdkSetup.getLongitude());

        HttpResult<JsonWrapper> result = deviceService.putDevice(patchEntity);
        if (result.isSuccess()) {
            // The server's FullAddress has its commas removed, e.g. "1 Main St, Springfield"
            // becomes "1 Main St Springfield", matching the format set in loadDeviceInfo.
            String fullAddressNoComma = result.getRetObject().getString("FullAddress")
                    .replace(",", "");
            showAddress(fullAddressNoComma);
        } else {
            dismissProgress();
        }
    }

    public void routerReset() {
        Analytics.logEvent("DeviceSettingPage", "routerReset");
        startDeviceSetup();
    }



    protected void showSaveNameSuccess() {
        showToast(getString(R.string.settings_yourcevice_save_devicename_succ));
    }

    /**
     * Sends the switch state as the string "true" or "false" in the searchable field; the
     * putDevice result is not checked, so the switch is not reverted on failure.
     */
    public void changePublicSwitcher() {
        DeviceInForPatch patchEntity = new DeviceInForPatch();
        patchEntity.setDeviceID(device.getDeviceID());
        boolean publicSwitch = this.publicSwitch.isChecked();
        // The click listener runs after the switch has toggled, so isChecked() is the new state.
        patchEntity.setSearchable(String.valueOf(publicSwitch));
        // ON=[公共设备可被搜索]，OFF=[公共设备不可被搜索]

        Analytics.logEventValue("DeviceSettingPage", "changePublicSwitcher",
                String.valueOf(publicSwitch));
        deviceService.putDevice(patchEntity);
    }

    /**
     * Same pattern as changePublicSwitcher for the rain notification flag.
     */
    public void changeRainSwitcher() {
        DeviceInForPatch patchEntity = new DeviceInForPatch();
        patchEntity.setDeviceID(device.getDeviceID());
        boolean rainSwitch = this.rainSwitch.isChecked();
        patchEntity.setRainNotification(String.valueOf(rainSwitch));
        // ON= [接收雨雪过程提醒] OFF= [不接收雨雪过程提醒]
        Analytics.logEventValue("DeviceSettingPage", "changeRainSwitcher",
                String.valueOf(rainSwitch));
        deviceService.putDevice(patchEntity);
    }

    /**
     * Same pattern for the low-battery notification flag.
     */
    public void toggleBatteryNotification() {
        DeviceInForPatch patchEntity = new DeviceInForPatch();
        patchEntity.setDeviceID(device.getDeviceID());
        boolean batterySwitch = this.batterySwitch.isChecked();
        patchEntity.setBatteryNotification(String.valueOf(batterySwitch));
        // ON=[接收消息]，OFF=[取消接收消息]
        Analytics.logEventValue("DeviceSettingPage", "changeBatterySwitcher",
                String.valueOf(batterySwitch));
        deviceService.putDevice(patchEntity);
    }

    /**
     * Checked switch enables the bound storm and unchecked disables it; it reads the switch's
     * current state, so it must run after the switch has changed.
     */
    public void toggleStormBinding() {
        if (stormSwitch.isChecked()) {
            deviceService.enableDevice(device.getBoundedStorm());
        } else {
            deviceService.disableDevice(device.getBoundedStorm());
        }
    }

    protected void setIndoorVisible(boolean visible) {
        if (visible) {
            indoorLabel.setVisibility(View.VISIBLE);
            indoorValue.setVisibility(View.VISIBLE);
        } else {
            indoorLabel.setVisibility(View.GONE);
            indoorValue.setVisibility(View.GONE);
        }
    }

    protected void showAddress(String fullAddressNoComma) {
        addressText.setText(fullAddressNoComma);
        dismissProgress();
    }

    protected void setStormVisible(boolean visible) {
        if (visible) {
            stormLayout.setVisibility(View.VISIBLE);
        } else {
            stormLayout.setVisibility(View.GONE);
        }
    }

    public void setStormChecked(boolean checked) {
        stormSwitch.setChecked(checked);
    }

    /**
     * true toggles the soft keyboard rather than forcing it shown; false hides it using nameEdit's
     * window token.
     */
    protected void setKeyboardVisible(boolean visible) {
        if (visible) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        }
    }

    public void showNoLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View popupView = getLayoutInflater().inflate(R.layout.dialog_error_message, null);
        builder.setView(popupView).setCancelable(false);

        final AlertDialog dialog = builder.create();

        TextView errorMsgView = (TextView) popupView.findViewById(R.id.dialog_error_message_view);
        errorMsgView.setText(getString(R.string.dialog_device_setup_no_location_provider_text));

        TextView errorOkView = (TextView) popupView.findViewById(R.id.dialog_error_ok_view);
        errorOkView.setText(R.string.dialog_ok);
        errorOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 解除storm绑定状态
     */
    public void unbindStorm() {

        toggleStormBinding();
    }

    /**
     * Relies on progressDialog having been set by the relocation confirm handler.
     */
    public void dismissProgress() {
        progressDialog.dismiss();
    }

    public void handleError(Exception e) {
        showError(e);
    }

    /**
     * Saves the name through the same putDevice patch used by the switches.
     */
    public void updateDeviceName(String deviceName) {
        DeviceInForPatch patchEntity = new DeviceInForPatch();
        patchEntity.setDeviceID(device.getDeviceID());
        patchEntity.setDeviceName(deviceName);
        // The success toast is shown only when the patch call succeeds.
        HttpResult<JsonWrapper> result = deviceService.putDevice(patchEntity);
        if (result.isSuccess()) {
            showSaveNameSuccess();
        }
    }


    void setupNameEdit() {
        nameEdit.setImeActionLabel(
                getString(R.string.settings_yourdevice_edit_devicename_done),
                66);

        // 为了直接显示光标
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Cursor is visible only while the name field has focus.
                if (hasFocus) {
                    nameEdit.setCursorVisible(true);
                } else {
                    nameEdit.setCursorVisible(false);
                }

            }
        });

        // Every editor action, whatever its actionId, tries to save the current text.
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {

                // means click Done
                return applyDeviceName(tv.getText().toString());
            }
        });

        // Close it initially
        setKeyboardVisible(false);
    }

    public void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
