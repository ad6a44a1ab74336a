/*
 * Delivers a read RSSI signal-strength value as an int, or a BleException on failure.
 */
package ble.callback;

import com.clj.fastble.exception.BleException;

public abstract class RssiCallback extends BleOperation {
    public abstract void onRssiRead(int rssi);

    public abstract void onError(BleException exception);
}
