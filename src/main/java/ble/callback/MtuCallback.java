/*
 * Reports an MTU change as an int, or a BleException on failure.
 */
package ble.callback;

import com.clj.fastble.exception.BleException;

public abstract class MtuCallback extends BleOperation {
    public abstract void onMtuChanged(int mtu);

    public abstract void onError(BleException exception);
}
