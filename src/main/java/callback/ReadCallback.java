/*
 * Adapts FastBle's read callback: the library calls onReadSuccess or onReadFailure, and each
 * passes its data or exception straight to the abstract pair a subclass implements.
 */
package callback;

import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.exception.BleException;

/**
 * A read's result under the names the box setup uses.
 */
public abstract class ReadCallback extends BleReadCallback {

    public abstract void onSuccess(byte[] data);

    public abstract void onFailure(BleException exception);

    @Override
    public void onReadSuccess(byte[] data) {
        onSuccess(data);
    }

    @Override
    public void onReadFailure(BleException exception) {
        onFailure(exception);
    }
}
