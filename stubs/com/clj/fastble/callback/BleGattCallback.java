// Stand-in for fastble's BleGattCallback (com.clj.fastble, not served): outcome of BleManager.connect.
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import app.bluetooth.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /** gatt is null: the simulated station has no system GATT client behind it. */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
