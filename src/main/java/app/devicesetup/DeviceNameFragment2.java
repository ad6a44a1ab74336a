/*
 * Drives the step where the user confirms a device and enters a 12-character ID in skyIdInput,
 * either by typing it or by scanning a QR code, and then sends it to the device through the setup
 * presenter. initViewContent fills the screen from the shared setup settings. The save handler
 * validates the inputs and sends command 4. The outcome comes back on the EventBus as a
 * DeviceConnectEvent of type 19. Subclasses must assign the views, strings, presenter and settings
 * before initViewContent runs, and every dialog shown here ends setup when confirmed.
 */
package app.devicesetup;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.EmptyUtils;
import com.welbetec.core.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.DeviceRepository;
import app.wifisetup.BleWifiSetup;
import app.base.BaseFragment;
import ui.dialog.AlertDialog2;
import ui.dialog.AlertDialogBuilder;
import app.events.ActionEvent;
import app.events.DeviceConnectEvent;
import app.events.ScanResultEvent;
import app.devices.DeviceSettings;
import listener.SafeClickListener;

public class DeviceNameFragment2 extends BaseFragment {
    TextView deviceIdView;
    EditText deviceNameInput;
    EditText skyIdInput;
    TextView scanIcon;
    LinearLayout saveButton;

    String stepTitle;
    String savingText;
    String deviceInfoNullText;
    String locationErrorText;
    String replaceFailText;
    String okText;

    DeviceRepository navPresenter;
    DeviceSettings setupModel;
    DeviceInfo deviceInfo = null;
    BleWifiSetup devicePresenter;

    String deviceIdText = "";
    String deviceNameText = "";

    /**
     * Registration follows onStart/onStop, so events posted while the fragment is stopped are
     * missed. The exception is the sticky ScanResultEvent, which EventBus delivers on the next
     * register.
     */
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

    /**
     * Must run after the views and setupModel are set, because it writes to the views and attaches
     * their listeners. With no device ID the step cannot go on, so the error dialog ends setup on
     * OK. The name field is filled only when a current device exists; otherwise it keeps whatever
     * the layout gave it.
     */
    protected void initViewContent() {
        bindClickListeners();
        if (EmptyUtils.isStringNotEmpty(setupModel.getDeviceId())) {
            deviceIdView.setText(setupModel.getDeviceId());
            DeviceInfo deviceInfo = setupModel.getCurrentDevice();
            if (deviceInfo != null) {
                deviceNameInput.setText(deviceInfo.getDeviceName());
            }
        } else {
            showErrorDialog(getString(R.string.device_setup_devicename_boxid_empty));
        }
    }

    private void bindClickListeners() {
        scanIcon.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                ((SetupBaseActivity)activity).startQrScan();
            }
        });

        // Checks run in order: name, ID empty, ID length. Only the first failure is reported, so
        // with both fields blank the user sees only the name message.
        saveButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The dialog is shown before validation, so each rejecting branch must dismiss it
                // itself. After a valid send it stays up until the type-19 DeviceConnectEvent is
                // handled.
                showProgressDialog(savingText, false);
                String deviceName = deviceNameInput.getText().toString();
                String deviceId = skyIdInput.getText().toString();
                if (deviceName.trim().length() == 0) {
                    dismissLoading();
                    ToastUtils.showToast(R.string.device_setup_devicename_devicename_empty);
                    deviceNameInput.requestFocus();
                    return;
                }

                // Lengths are measured after trimming. "  AB12CD34EF56 " counts 12 and passes,
                // while "AB12" counts 4 and is rejected as incorrect.
                if (deviceId.trim().length() == 0) {
                    dismissLoading();
                    ToastUtils.showToast(R.string.device_setup_devicename_skyid_empty);
                    skyIdInput.requestFocus();
                    return;
                } else if (deviceId.trim().length() != 12) {
                    dismissLoading();
                    ToastUtils.showToast(R.string.device_setup_devicename_skyid_incorrect);
                    skyIdInput.requestFocus();
                    return;
                }

                // The trimmed ID is sent, so surrounding spaces that passed the trimmed check do not
                // reach the device.
                devicePresenter.sendCommand(4, deviceId.trim());
            }
        });
    }

    /**
     * Clears the saving dialog before showing the success message, whose confirmation exits setup.
     */
    private void showReplaceSuccess() {
        dismissLoading();
        AlertDialog2 builder = new AlertDialogBuilder(getDialogContext());
        builder.setMessage(getString(R.string.device_setup_replace_sky_succ));
        builder.setOnConfirmListener(new AlertDialog2.ConfirmListener() {
            @Override
            public void onConfirm(String inputContent) {
                ((SetupBaseActivity)activity).exitSetup();
            }
        });
        builder.show();
    }

    /**
     * Action 8 hands control to the activity's disconnection handling; this fragment ignores every
     * other action.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(ActionEvent actionEvent) {
        if (actionEvent != null) {
            if (actionEvent.getAction() == 8) {
                ((SetupBaseActivity)activity).showBleDisconnected();
            }
        }
    }

    /**
     * Pressing OK ends the setup flow. Both callers here pass errors after which this step cannot
     * continue.
     */
    public void showErrorDialog(String message) {
        AlertDialog2 builder = new AlertDialogBuilder(getDialogContext());
        builder.setMessage(message);
        builder.setConfirmButton(okText, new AlertDialog2.ConfirmListener() {
            @Override
            public void onConfirm(String inputContent) {
                ((SetupBaseActivity)activity).exitSetup();
            }
        });
        builder.show();
    }

    /**
     * Only type 19 is handled. Both outcomes clear the saving dialog, and a failure ends setup
     * through the error dialog instead of letting the user retry.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceConnectEvent responseEvent) {
        if (responseEvent != null) {
            boolean isSuccess = responseEvent.isSuccess();
            int type = responseEvent.getType();
            if (type == 19) {
                if (isSuccess) {
                    showReplaceSuccess();
                } else {
                    dismissLoading();
                    showErrorDialog(getString(R.string.device_setup_devicename_send_skyid_fail));
                }
            }
        }
    }

    /**
     * Sticky, so a result posted while the scanner screen covered this fragment is still delivered
     * once onStart registers again. An empty result leaves the field unchanged and shows a toast.
     * Removing the sticky copy keeps the same result from being replayed on the next registration.
     */
    @Subscribe (sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ScanResultEvent scanResultEvent) {
        logger.log("Recived scanResultEvent");
        if (scanResultEvent != null) {
            if (EmptyUtils.isStringNotEmpty(scanResultEvent.getResult())) {
                skyIdInput.setText(scanResultEvent.getResult());
            } else {
                ToastUtils.showToast(R.string.device_setup_storm_nb_scan_fail);
            }
        }
        EventBus.getDefault().removeStickyEvent(scanResultEvent);
    }
}
