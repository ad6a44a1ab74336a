/*
 * Joins the connection hooks with scan listening. onDeviceReady defaults to doing nothing, while
 * onDeviceFound2 must be implemented.
 */
package ble.callback;

import app.bluetooth.BleDevice;

public abstract class BleConnectCallback extends BaseGattCallback implements ScanListener {

    public void onDeviceReady(BleDevice device) {

    }

    public abstract void onDeviceFound2(BleDevice device);
}
