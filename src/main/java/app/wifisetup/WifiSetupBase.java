/*
 * Wraps the shared FastBle BleManager for scanning, connecting, reading and writing, and turns the
 * connection lifecycle into EventBus ActionEvent states. init configures the manager, and
 * scanAndConnect connects to the first device the name filter reports, handing it to the caller's
 * ConnectCallback before state 6 is posted. readCharacteristic and writeCharacteristic log each
 * result and forward it to the caller's callback; on failure they also drop the library's callback
 * for that characteristic. States posted: 1 scan started, 2 device found, 3 scan finished, 4
 * nothing found, 5 connecting, 6 connected, 7 connect failed, 8 a disconnect the app did not
 * request.
 */
package app.wifisetup;

import android.app.Application;
import android.bluetooth.BluetoothGatt;

import com.welbetec.core.util.EmptyUtils;
import com.welbetec.core.util.LogHelper;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import app.bluetooth.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;

import app.events.ActionEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class WifiSetupBase {

    // 扫描时间
    private final int scanTimeoutMs = 30 * 1000;

    // 连接超时
    private final int connectTimeoutMs = 5 * 1000;

    // 最大重连次数
    private final int maxRetries = 1;

    // 最大的MTU
    private final int mtu = 20;
    // 最大重试次数
    private final int writeAttempts = 1;

    // 最大操作超时
    private final int operateTimeoutMs = 5000;

    // 重新连接间隔
    private final int reconnectIntervalMs = 30* 1000;

    /**
     * The log tag is the simple class name; SetupPresenter keeps its own separate logger.
     */
    LogHelper log = new LogHelper(0, WifiSetupBase.class.getSimpleName());

    public WifiSetupBase() {

    }

    /**
     * Connection results are reported only as events, except success, which also calls back to the
     * caller.
     */
    private void connectDevice(final BleDevice bleDevice, final ConnectCallback callback) {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                log.logDebugFromCaller("exception:" + exception.toString());
                postState(7);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {

                if (bleDevice != null) {
                    log.logDebugFromCaller("bleDeviceName:" + bleDevice.getName() + " status:" + status);
                }
                // Runs before state 6 is posted, so a listener reacting to 6 already finds the
                // device bound when the callback is SetupPresenter's.
                callback.onConnected(bleDevice);
                postState(6);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {

                if (bleDevice != null) {
                    log.logDebugFromCaller("isActiveDisConnected:" + isActiveDisConnected + " bleDeviceName:" + bleDevice.getName() + " status:" + status);
                }
                // A disconnect the app requested itself is only logged; only the other kind posts
                // state 8.
                if (!isActiveDisConnected) {
                    postState(8);
                }

            }

            @Override
            public void onStartConnect() {
                log.logDebugFromCaller("onStartConnect");
                postState(5);
            }
        });
    }

    public void release() {
        // Acts on the process-wide singleton, so every connection made through it is dropped, not
        // just the setup device.
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    public void enableBluetooth() {
        BleManager.getInstance().enableBluetooth();
    }

    // 初始化
    public void init(Application context) {
        BleManager.getInstance().init(context);
        // Applies these values: 1 reconnect with a 5000 ms interval, writes split into 20-byte
        // packets, a 30000 ms connect timeout taken from the scan-timeout constant, at most 1
        // connected device, and 5000 ms per operation.
        BleManager.getInstance().enableLog(false)
                .setReConnectCount(maxRetries, connectTimeoutMs)
                .setSplitWriteNum(mtu)
                .setConnectOverTime(scanTimeoutMs)
                .setMaxConnectCount(writeAttempts)
                .setOperateTimeout(operateTimeoutMs);
    }

    public void postState(int state) {
        // Posts a plain state with an empty message. Only scan-finished calls postEvent directly,
        // to carry the device count.
        postEvent(state, "");
    }

    public void postEvent(int state, String msg) {
        EventBus.getDefault().post(new ActionEvent(state, msg));
    }
    // 读取指定蓝牙设备
    public void readCharacteristic(final BleDevice device, String serviceUuid, String readUuid, final BleReadCallback callback) {
        BleManager.getInstance().read(device, serviceUuid, readUuid, new BleReadCallback() {
            @Override
            public void onReadFailure(BleException exception) {

                log.logDebugFromCaller(" exception:" + exception.toString());
                callback.onReadFailure(exception);
                onException(exception);
                // Runs last, after the caller's failure callback, and drops the library's stored
                // read callback for this characteristic.
                BleManager.getInstance().removeReadCallback(device, readUuid);
            }

            @Override
            public void onReadSuccess(byte[] data) {

                log.logDebugFromCaller(" result:" + HexUtil.formatHexString(data, true));
                // Success leaves the library callback registered; only the failure path removes
                // it.
                callback.onReadSuccess(data);
            }
        });
    }

    // 扫描设备
    public void scanAndConnect(final String deviceName, final ConnectCallback callback) {
        // Filters only by device name, with no service or MAC filter, no auto-connect and a 30000
        // ms scan timeout.
        BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder()
                .setServiceUuids(null)
                .setDeviceName(true, deviceName)
                .setDeviceMac(null)
                .setAutoConnect(false)
                .setScanTimeOut(scanTimeoutMs)
                .build();
        BleManager.getInstance().initScanRule(scanRule);

        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanning(BleDevice bleDevice) {

                if (bleDevice != null) {
                    log.logDebugFromCaller("onScanning BleDevice:" + bleDevice.getName());
                }
                // The first matching device reported stops the scan, so only that one is connected
                // even if several share the name.
                BleManager.getInstance().cancelScan();
                postState(2);
                connectDevice(bleDevice, callback);
            }

            @Override
            public void onScanStarted(boolean scanStarted) {

                log.logDebugFromCaller("onScanStarted:" + scanStarted);
                postState(1);
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {

                if (bleDevice != null) {
                    log.logDebugFromCaller("onLeScan BleDevice:" + bleDevice.getName());
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {

                // State 3 carries the number of devices found as its message; a result with no
                // entries posts 4 instead.
                if (EmptyUtils.isListNotEmpty(scanResultList)) {
                    log.logDebugFromCaller("onScanFinished");
                    postEvent(3, String.valueOf(scanResultList.size()));
                } else {
                    log.logDebugFromCaller("onScanNotFound");
                    postState(4);
                }
            }
        });
    }

    public void writeCharacteristic(final BleDevice device, String serviceUuid, String writeUuid, final byte[] data, final BleWriteCallback callback) {
        BleManager.getInstance().write(device, serviceUuid, writeUuid, data, new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                callback.onWriteFailure(exception);
                log.logDebugFromCaller(" exception:" + exception.toString());
                onException(exception);
                // Same cleanup as the read path, here for the write callback of this
                // characteristic.
                BleManager.getInstance().removeWriteCallback(device, writeUuid);
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {

                // Called once per split packet, so callers must compare current with total to know
                // the whole value went out.
                callback.onWriteSuccess(current, total, justWrite);
                log.logDebugFromCaller("write success, current:" + current + " total:" + total);
            }
        });
    }

    private void onException(BleException exception) {
    }

    /**
     * Supplied to scanAndConnect and called only after a successful connection, never on scan or
     * connect failure.
     */
    public interface ConnectCallback {
        public void onConnected(BleDevice bleDevice);
    }

}
