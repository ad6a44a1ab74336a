// Stand-in for fastble's BleManager (com.clj.fastble, not served): the Bluetooth LE stack as the
// setup code calls it. Its radio holds one SimulatedStation, a "BSKY" station in setup mode; every
// callback arrives on the main looper, as from the real stack. init makes a fresh station.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import app.bluetooth.BleDevice;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    private Handler handler;
    private SimulatedStation station;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private int splitWriteNum = 20;
    private BleScanCallback scanCallback;
    private List<BleDevice> scanResults;
    private final Runnable scanTimeout = this::cancelScan;
    private BleDevice connected;
    private BleGattCallback gattCallback;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler(Looper.getMainLooper());
        station = new SimulatedStation();
        scanCallback = null;
        connected = null;
    }

    /**
     * Ignored here; fastble's enableLog switches its own logging on or off.
     */
    public BleManager enableLog(boolean enable) {
        return this;
    }

    /**
     * Ignored here; in fastble this sets how many times, and how often, a failed connection is
     * retried.
     */
    public BleManager setReConnectCount(int count, long intervalMillis) {
        return this;
    }

    /** Writes longer than this many bytes go out in packets of this size. */
    public BleManager setSplitWriteNum(int num) {
        // Any value is taken here; fastble keeps its previous value when num is not positive.
        splitWriteNum = num;
        return this;
    }

    /**
     * Ignored here; in fastble this sets how long a connection attempt may run before it fails.
     */
    public BleManager setConnectOverTime(long timeMillis) {
        return this;
    }

    /**
     * Ignored here; in fastble this caps how many devices may be connected at once.
     */
    public BleManager setMaxConnectCount(int count) {
        return this;
    }

    /**
     * Ignored here; in fastble this sets how long a read or write may wait before it fails with a
     * timeout.
     */
    public BleManager setOperateTimeout(int timeMillis) {
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    public void scan(final BleScanCallback callback) {
        scanCallback = callback;
        scanResults = new ArrayList<>();
        // This always reports a started scan; fastble calls onScanStarted(false) and scans nothing
        // when Bluetooth is off.
        handler.post(() -> callback.onScanStarted(true));
        handler.post(() -> {
            if (scanCallback != callback) {
                return;
            }
            BleDevice device = station.advertise();
            callback.onLeScan(device);
            if (scanRule.accepts(device.getName(), device.getAddress(), station.services())) {
                scanResults.add(device);
                callback.onScanning(device);
            }
        });
        handler.postDelayed(scanTimeout, scanRule.getScanTimeOut());
    }

    public void cancelScan() {
        final BleScanCallback callback = scanCallback;
        final List<BleDevice> found = scanResults;
        scanCallback = null;
        if (callback != null) {
            handler.removeCallbacks(scanTimeout);
            handler.post(() -> callback.onScanFinished(found));
        }
    }

    public void connect(final BleDevice device, final BleGattCallback callback) {
        handler.post(() -> {
            callback.onStartConnect();
            if (device == null || !station.address().equalsIgnoreCase(device.getAddress())) {
                callback.onConnectFail(device, new BleException("no device answers at " + (device == null ? null : device.getAddress())));
                return;
            }
            connected = device;
            gattCallback = callback;
            callback.onConnectSuccess(device, null, 0);
        });
    }

    public boolean isConnected(BleDevice device) {
        return connected != null && device != null && connected.getAddress().equalsIgnoreCase(device.getAddress());
    }

    public void read(final BleDevice device, final String serviceUuid, final String readUuid, final BleReadCallback callback) {
        handler.post(() -> {
            byte[] value = isConnected(device) ? station.read(serviceUuid, readUuid) : null;
            if (value != null) {
                callback.onReadSuccess(value);
            } else {
                callback.onReadFailure(new BleException(isConnected(device)
                        ? "characteristic not found: " + serviceUuid + " " + readUuid : "device not connected"));
            }
        });
    }

    public void write(final BleDevice device, final String serviceUuid, final String writeUuid, final byte[] data, final BleWriteCallback callback) {
        handler.post(() -> {
            if (!isConnected(device)) {
                callback.onWriteFailure(new BleException("device not connected"));
                return;
            }
            // A null data array throws here, at data.length; fastble reports it through
            // onWriteFailure instead.
            int total = Math.max(1, (data.length + splitWriteNum - 1) / splitWriteNum);
            for (int i = 0; i < total; i++) {
                byte[] packet = Arrays.copyOfRange(data, i * splitWriteNum, Math.min(data.length, (i + 1) * splitWriteNum));
                if (!station.write(serviceUuid, writeUuid, packet)) {
                    callback.onWriteFailure(new BleException("characteristic not found: " + serviceUuid + " " + writeUuid));
                    return;
                }
                callback.onWriteSuccess(i + 1, total, packet);
            }
        });
    }

    /** Nothing is kept between operations, so there is nothing to remove. */
    public void removeReadCallback(BleDevice device, String uuid) {
    }

    /** Nothing is kept between operations, so there is nothing to remove. */
    public void removeWriteCallback(BleDevice device, String uuid) {
    }

    public void disconnectAllDevice() {
        final BleDevice device = connected;
        final BleGattCallback callback = gattCallback;
        connected = null;
        gattCallback = null;
        if (device != null && callback != null) {
            handler.post(() -> callback.onDisConnected(true, device, null, 0));
        }
    }

    /** Stops the scan and drops every callback still waiting; init must run again before further use. */
    public void destroy() {
        scanCallback = null;
        connected = null;
        gattCallback = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
