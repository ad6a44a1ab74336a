/*
 * A clickable text span that, when tapped, asks a stored accessibility node to perform a stored
 * action and passes this span's id along in a Bundle, so the receiver can tell which span fired.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilitySpan extends ClickableSpan {
    private final int action;
    private final AccessibilityNodeInfoCompat host;
    private final int spanId;

    public AccessibilitySpan(int id, AccessibilityNodeInfoCompat spanEventHost, int callbackAction) {
        this.spanId = id;
        this.host = spanEventHost;
        this.action = callbackAction;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View widget) {
        // A new Bundle is built on each click, and the receiver reads the id from the key
        // ACCESSIBILITY_CLICKABLE_SPAN_ID.
        Bundle bundle = new Bundle();
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        host.performAction(this.action, bundle);
    }
}
