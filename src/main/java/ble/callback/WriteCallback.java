/*
 * Write callback that reports a result code, an id and the received bytes through onIndicate, or a
 * BleException.
 */
package ble.callback;

import com.clj.fastble.exception.BleException;

public abstract class WriteCallback extends BleOperation {
    public abstract void onIndicate(int resultCode, int id, byte[] dataReceived);

    public abstract void onError(BleException exception);
}
