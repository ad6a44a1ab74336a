// Stand-in for fastble's BleScanCallback (com.clj.fastble, not served): events of BleManager.scan.
package com.clj.fastble.callback;

import app.bluetooth.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /** A device that passed the scan rule. */
    public abstract void onScanning(BleDevice bleDevice);

    /** Every device heard, before the scan rule. */
    public abstract void onLeScan(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
