/*
 * Scan listener with an optional per-device hook and a required completion hook that gets the
 * whole result list.
 */
package ble.callback;

import app.bluetooth.BleDevice;

import java.util.List;

public abstract class ScanCallback implements ScanListener {

    public void onScanDevice(BleDevice device) {

    }

    public abstract void onScanComplete(List<BleDevice> scanResultList);

}
