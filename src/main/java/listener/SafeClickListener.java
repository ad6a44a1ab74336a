package listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a click coming within MIN_INTERVAL ms of the one it last passed on,
 * so a double tap opens a screen or sends a request only once.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 600;

    private long lastClickTime = -MIN_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    protected abstract void onSafeClick(View v);
}
