/*
 * Extends the platform BluetoothGattCallback with four connection-lifecycle hooks that every
 * subclass must supply. They cover the start of a connect attempt, failure with a BleException,
 * success with the open BluetoothGatt and its status, and disconnect with an isActiveDisConnected
 * flag.
 */
package ble.callback;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.os.Build;

import app.bluetooth.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * TargetApi tells lint that the class targets API 18, so it stops flagging the GATT APIs used
 * here.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BaseGattCallback extends BluetoothGattCallback {

    public abstract void onStart();

    public abstract void onConnectFailure(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisconnect(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
