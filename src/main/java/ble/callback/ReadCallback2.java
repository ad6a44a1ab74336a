/*
 * Read callback that adds onComplete beside onDataRead and onError, so an implementer learns when
 * reading ends.
 */
package ble.callback;

import com.clj.fastble.exception.BleException;

public abstract class ReadCallback2 extends BleOperation {
    public abstract void onDataRead(byte[] data);

    public abstract void onError(BleException exception);

    public abstract void onComplete();
}
