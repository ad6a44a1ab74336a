/*
 * Makes a new Handler bound to the main looper on every call, so posted work runs on the UI
 * thread.
 */
package app.font;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main looper, where font replies are delivered.
 */
class MainThreadHandler {

    static Handler get() {
        return new Handler(Looper.getMainLooper());
    }
}
