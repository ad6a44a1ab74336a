/*
 * Operation callback that gets notified data as bytes, or a BleException on error.
 */
package ble.callback;

import com.clj.fastble.exception.BleException;

public abstract class ReadCallback extends BleOperation {
    public abstract void onNotify(byte[] data);

    public abstract void onError(BleException exception);
}
