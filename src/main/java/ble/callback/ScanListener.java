/*
 * Scan events: each found device, and scanning starting (true) or stopping (false).
 */
package ble.callback;

import app.bluetooth.BleDevice;

public interface ScanListener {
    void onDeviceFound(BleDevice device);

    void onScanStateChanged(boolean isStart);
}
