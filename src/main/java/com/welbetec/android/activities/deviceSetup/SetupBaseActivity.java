/*
 * Hosts the device-setup fragments and holds back the setup flow until location, Wi‑Fi and
 * Bluetooth are usable, using dialogs and runtime permission requests. onCreate sets the layout,
 * creates the WifiSetupBase and asks for location permission. Granting it leads to continueSetup,
 * which checks location providers, initialises the map SDK, then checks Wi‑Fi and the Bluetooth
 * permissions and adapter state. Each failed check shows a dialog whose cancel button finishes the
 * activity. The dialog texts, device, deviceConnector, bluetoothHelper and wifiManager are read
 * here without null checks, so a subclass has to assign them before onCreate runs. A QR scan is
 * run through CaptureActivity, and its result is posted on EventBus as a ScanResultEvent.
 */
package com.welbetec.android.activities.deviceSetup;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.weather.DialogUtils;
import app.weather.NetworkUtils;
import app.wifisetup.BleWifiSetup;
import app.wifisetup.SetupPresenter;
import app.wifisetup.WifiSetupBase;
import app.devicesetup.ScopeHardResetFragment;
import app.devicesetup.ScopeSearchFragment;
import app.devicesetup2.DeviceSetupHardResetFragment;
import setupstart.SetupStartFragment;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.ToastUtils;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import app.base.BaseActivity;

import ui.dialog.AlertDialog2;
import ui.dialog.AlertDialog2.ConfirmListener;
import ui.dialog.AlertDialogBuilder;
import ui.dialog.ConfirmDialog;
import ui.dialog.ProgressDialog2;
import app.devices.DeviceSettings;
import org.greenrobot.eventbus.EventBus;
import app.location.MapSdkSetup;
import permission.PermissionNames;
import app.events.ScanResultEvent;

public class SetupBaseActivity extends BaseActivity {
    /**
     * Request code for the system location settings screen; onActivityResult reacts to it whatever
     * the result code is.
     */
    protected static final int REQUEST_LOCATION_SETTINGS = 1;
    /**
     * Request code for the QR scan; onActivityResult turns its result into a ScanResultEvent.
     */
    private static final int REQUEST_QRSCAN = 3;

    /**
     * Runtime permissions requested only on API S and later, before the Bluetooth adapter is
     * checked.
     */
    public static final String[] BLUETOOTH_PERMISSIONS = {
            android.Manifest.permission.BLUETOOTH_SCAN,
            android.Manifest.permission.BLUETOOTH_ADVERTISE,
            android.Manifest.permission.BLUETOOTH_CONNECT
    };

    /**
     * Dialog texts; they are never assigned in this class, so a subclass fills them before any
     * dialog is shown.
     */
    String locationTitle, locationMessage, bleTitle, bleMessage, wifiTitle, wifiMessage, enableText, cancelText,
            noLocationProviderText, okText, bleDisconnectText;
    String exitTitle, exitMessage, yesText, noText;
    /**
     * Created on the first showProgress call and reused by later calls.
     */
    ProgressDialog2 progressDialog;
    /**
     * deviceConnector and bluetoothHelper are consulted only by exitSetup; device drives init and
     * is reset on exit and on destroy.
     */
    SetupPresenter deviceConnector;
    DeviceSettings device;
    WifiSetupBase bleManager;
    BleWifiSetup bluetoothHelper;
    WifiManager wifiManager;
    /**
     * Shown while the QR scanner starts; dismissed when the scan returns or when resetFlow runs.
     */
    Dialog scanProgressDialog;

    /**
     * Chooses the first fragment. Hard-reset mode is tested first, so it wins over scope search;
     * in that mode a current device that isBox gets ScopeHardResetFragment, and every other case,
     * including no current device, gets DeviceSetupHardResetFragment.
     */
    public void init() {
        if (device.isHardResetMode()) {
            if (device.getCurrentDevice() != null && device.getCurrentDevice().isBox()) {
                showFragment(new ScopeHardResetFragment());
            } else {
                showFragment(new DeviceSetupHardResetFragment());
            }
        } else if (device.isScopeSearch()) {
            showFragment(new ScopeSearchFragment());
        } else {
            showFragment(new SetupStartFragment());
        }
    }

    /**
     * If the map SDK is not ready, the no-provider dialog is shown, and its OK button finishes the
     * activity.
     */
    public void startSetupFlow() {
        resetFlow();
        if (MapSdkSetup.isSdkReady()) {
            // The Wi‑Fi check and the Bluetooth request run one after the other without waiting
            // for each other, so both dialogs can be open at once.
            ensureLocationServices();
            requestBluetoothPermissions();
        } else {
            showNoLocationProvider();
        }
    }

    /**
     * Below API S no runtime permission is needed and the adapter is checked at once. A denial
     * shows only a toast, and the flow stops there.
     */
    private void requestBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestPermissionsWithCallback(
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            ensureBluetoothEnabled();
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.showToast(R.string.device_setup_enable_bluetooth);
                        }
                    },
                    BLUETOOTH_PERMISSIONS);
        } else {
            ensureBluetoothEnabled();
        }
    }

    /**
     * An adapter that is already enabled leads to nothing further here.
     */
    private void ensureBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            showBluetoothDisabledDialog();
        }
    }

    /**
     * Entered after location permission is granted and on return from the location settings
     * screen. On M and later, with no provider enabled, it shows the location dialog again, so the
     * loop repeats until the user enables one or cancels. If initSdk still leaves the SDK unready,
     * startSetupFlow tests readiness again and shows the no-provider dialog.
     */
    private void continueSetup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isLocationEnabled()) {
            showLocationDisabledDialog();
        } else {
            MapSdkSetup.initSdk();
            if (MapSdkSetup.isSdkReady()) {
                ensureLocationServices();
                requestBluetoothPermissions();
            } else {
                startSetupFlow();
            }
        }
    }

    /**
     * Entry point of the checks. A denial shows a toast only, leaving the activity on screen with
     * none of the checks run.
     */
    private void requestLocationPermission() {
        requestPermission(
                new BaseActivity.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        continueSetup();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showToast(R.string.device_setup_enable_location);
                    }
                },
                PermissionNames.Group.LOCATION);
    }

    /**
     * Wi‑Fi must be both enabled and connected. Either one missing shows the Wi‑Fi dialog.
     */
    private void ensureLocationServices() {
        if (!NetworkUtils.isWifiEnabled(this) || !NetworkUtils.isWifiConnected(this)) {
            showWifiDisabledDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored because continueSetup re-reads the actual provider state,
        // whether the user enabled location or just pressed back.
        if (requestCode == SetupBaseActivity.REQUEST_LOCATION_SETTINGS) {
            continueSetup();
        } else if (requestCode == REQUEST_QRSCAN) {
            DialogUtils.dismissSafely(scanProgressDialog);
            String scanResult;
            // A cancelled scan can return no data; it is then posted as an empty string, so
            // subscribers must handle "".
            if (data != null) {
                scanResult = data.getStringExtra("codedContent");
            } else {
                scanResult = "";
            }
            logger.log("scanResult=" + scanResult);
            EventBus.getDefault().post(new ScanResultEvent(scanResult));
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the exit confirmation.
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_main);

        // Created before the permission request, because the Bluetooth dialog later calls
        // enableBluetooth on it.
        bleManager = new WifiSetupBase();
        bleManager.init(getApplication());

        requestLocationPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bleManager != null) {
            bleManager.release();
        }
        // Dereferenced without a check, so device must have been assigned before the activity is
        // destroyed.
        device.reset();
    }

    public void showFragment(Fragment fragment) {
        replaceFragment(R.id.fragment_container, fragment, null, true);
    }

    /**
     * The dialog cannot be cancelled by the user, so the key listener below is the only route out
     * while it is showing.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog2(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A key event with code 4 and action 0 opens the exit confirmation; returning
                // false leaves the event unconsumed.
                if ((keyCode == 4) && (event.getAction() == 0)) {
                    confirmExit();
                }

                return false;
            }
        });
        progressDialog.show();
    }

    public void dismissProgress() {
        // Assumes showProgress has already run, since progressDialog is null until then.
        progressDialog.dismiss();
    }

    /**
     * Cancels any running setup, clears the device state and finishes this activity
     */
    public void exitSetup() {
        // Only one side is told to exit: a connected presenter takes precedence over the Bluetooth
        // helper.
        if (deviceConnector.isConnected()) {
            deviceConnector.exitSetup();
        } else if (bluetoothHelper.isReadyForSetup()) {
            bluetoothHelper.exitSetup();
        }
        device.reset();
        finish();
    }

    /**
     * True when either the GPS or the network provider is enabled; one of them is enough.
     */
    public boolean isLocationEnabled() {
        boolean enabled = false;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gpsEnabled || networkEnabled) {
            enabled = true;
        }
        return enabled;
    }

    /**
     * Shown when the Bluetooth link drops; OK finishes the activity.
     */
    public void showBleDisconnected() {
        AlertDialog2 dialog = new AlertDialogBuilder(this);
        dialog.setMessage(bleDisconnectText);
        dialog.setPositiveButton(okText, new ConfirmListener() {
            @Override
            public void onConfirm(String text) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * The dialog cannot be cancelled, so only its buttons close it. Enable opens the settings with
     * a request code so that onActivityResult resumes the flow.
     */
    public void showLocationDisabledDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(locationTitle);
        dialog.setMessage(locationMessage);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setNegativeButton(cancelText, new ConfirmListener() {
            @Override
            public void onConfirm(String text) {
                finish();
            }
        });
        dialog.setPositiveButton(enableText, new ConfirmListener() {
            @Override
            public void onConfirm(String text) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, SetupBaseActivity.REQUEST_LOCATION_SETTINGS);
            }
        });
        dialog.show();
    }

    public void showWifiDisabledDialog() {
        AlertDialog2 dialog = new ConfirmDialog(this);
        dialog.setTitle(wifiTitle);
        dialog.setMessage(wifiMessage);
        dialog.setNegativeButton(cancelText, new ConfirmListener() {
            @Override
            public void onConfirm(String text) {
                finish();
            }
        });
        dialog.setPositiveButton(enableText, new ConfirmListener() {
            @Override
            public void onConfirm(String text) {
                // From Android Q, apps can no longer switch Wi‑Fi on through WifiManager, so the
                // system Wi‑Fi panel is opened instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startActivity(new Intent(android.provider.Settings.Panel.ACTION_WIFI));
                } else {
                    wifiManager.setWifiEnabled(true);
                }
            }
        });
        dialog.show();
    }

    public void confirmExit() {
        AlertDialog2 dialog = new ConfirmDialog(this);
        dialog.setTitle(exitTitle);
        dialog.setMessage(exitMessage);
        // The empty listener closes nothing else, and setup carries on.
        dialog.setNegativeButton(noText, new ConfirmListener() {
            @Override
            public void onConfirm(String text) {
            }
        });
        dialog.setPositiveButton(yesText, new ConfirmListener() {
            @Override
            public void onConfirm(String text) {
                exitSetup();
            }
        });
        dialog.show();
    }

    public void showBluetoothDisabledDialog() {
        AlertDialog2 dialog = new ConfirmDialog(this);
        dialog.setTitle(bleTitle);
        dialog.setMessage(bleMessage);
        dialog.setNegativeButton(cancelText, new ConfirmListener() {
            @Override
            public void onConfirm(String text) {
                finish();
            }
        });
        dialog.setPositiveButton(enableText, new ConfirmListener() {
            @Override
            public void onConfirm(String text) {
                // Delegates the enabling to bleManager, which onCreate created.
                bleManager.enableBluetooth();
            }
        });
        dialog.show();
    }

    public void startQrScan() {
        requestPermission(
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Kept in a field so that onActivityResult or resetFlow can dismiss it
                        // later.
                        scanProgressDialog = DialogUtils.showProgressDialog(SetupBaseActivity.this,
                                getResources().getString(R.string.device_setup_storm_start_scan));
                        // 跳转到扫码界面扫码
                        Intent intent = new Intent(SetupBaseActivity.this, CaptureActivity.class);
                        /*
                         * ZxingConfig是配置类 可以设置是否显示底部布局，闪光灯，相册，
                         * 是否播放提示音 震动
                         * 设置扫描框颜色等
                         */
                        ZxingConfig config = new ZxingConfig();
                        config.setPlayBeep(true);
                        config.setShake(true);
                        config.setDecodeBarCode(true);
                        config.setReactColor(R.color.colorAccent);
                        config.setFrameLineColor(R.color.colorAccent);
                        config.setScanLineColor(R.color.colorAccent);
                        config.setFullScreenScan(true);
                        config.setShowAlbum(false);

                        // The scanner reads its settings from the "zxingConfig" extra and returns
                        // its text under "codedContent". A denied camera permission does nothing
                        // at all.
                        intent.putExtra("zxingConfig", config);
                        startActivityForResult(intent, REQUEST_QRSCAN);
                    }

                    @Override
                    public void onDenied() {
                    }
                },
                PermissionNames.Group.CAMERA);
    }

    public void showHelpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.ds_helpwindows, null);
        // The dialog cannot be cancelled. Calling or mailing leaves it open; only tapping
        // help_info closes it.
        AlertDialog dialog = builder.setView(view).setCancelable(false).create();

        LinearLayout callus = view.findViewById(R.id.callus_layout);
        callus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialServicePhone();
            }
        });

        LinearLayout mailus = view.findViewById(R.id.mailus_layout);
        mailus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSupportEmail();
            }
        });

        TextView info = view.findViewById(R.id.help_info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Show the dialog
        dialog.show();
    }

    private void dialServicePhone() {
        String url = "tel:" + getResources().getString(R.string.service_tel_number);
        // ACTION_DIAL opens the dialer with the number filled in and places no call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void sendSupportEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL,
                new String[] { getResources().getString(R.string.service_email) });
        // The resolveActivity guard skips the launch when no app handles mailto:, which would
        // otherwise throw ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Shown when the map SDK is unavailable; OK finishes the activity.
     */
    public void showNoLocationProvider() {
        AlertDialog2 dialog = new AlertDialogBuilder(this);
        dialog.setMessage(noLocationProviderText);
        dialog.setPositiveButton(okText, new ConfirmListener() {
            @Override
            public void onConfirm(String text) {
                finish();
            }
        });
        dialog.show();
    }

    /** Closes the dialogs an earlier pass of the checks left open, before they run again. */
    private void resetFlow() {
        DialogUtils.dismissSafely(progressDialog);
        DialogUtils.dismissSafely(scanProgressDialog);
    }
}
