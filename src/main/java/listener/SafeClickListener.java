/*
 * Debounces clicks for each listener instance using uptime, which never goes backwards, and
 * forwards only accepted clicks to onSafeClick.
 */
package listener;

import android.os.SystemClock;
import android.view.View;

/** A click listener that ignores a second click arriving within half a second of the last one. */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 500;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // A value of 0 means no click yet. Example: clicks at 1000 and 1300 ms drop the second,
        // and a third click at 1600 is accepted, because only accepted clicks update
        // lastClickTime.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    protected abstract void onSafeClick(View v);
}
