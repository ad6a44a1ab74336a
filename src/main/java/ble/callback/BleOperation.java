/*
 * Both fields start null until their setters are called. This class never posts to the Handler
 * itself and never checks that it was set.
 */
package ble.callback;

import android.os.Handler;

/**
 * 所有BLE操作回调的基类，保存操作的名称和回调所用的Handler
 */
public abstract class BleOperation {

    private String name;

    private Handler handler;

    public Handler getHandler() {
        return handler;
    }

    public String getName() {
        return name;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setName(String name) {
        this.name = name;
    }
}
