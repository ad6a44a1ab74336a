/*
 * Adapts FastBle's write callback: onWriteSuccess and onWriteFailure forward their arguments
 * unchanged to the abstract onSuccess and onFailure a subclass implements.
 */
package callback;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

/**
 * A write's result under the names the box setup uses; onSuccess comes once per packet.
 */
public abstract class WriteCallback extends BleWriteCallback {

    /**
     * Receives current, total and justWrite exactly as the library passed them to onWriteSuccess.
     */
    public abstract void onSuccess(int current, int total, byte[] justWrite);

    public abstract void onFailure(BleException exception);

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
        onSuccess(current, total, justWrite);
    }

    @Override
    public void onWriteFailure(BleException exception) {
        onFailure(exception);
    }
}
