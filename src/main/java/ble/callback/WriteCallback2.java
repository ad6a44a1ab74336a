/*
 * Write callback that reports each written byte array, any error, and a final onComplete.
 */
package ble.callback;

import com.clj.fastble.exception.BleException;

public abstract class WriteCallback2 extends BleOperation {
    public abstract void onDataWritten(byte[] data);

    public abstract void onError(BleException exception);

    public abstract void onComplete();
}
