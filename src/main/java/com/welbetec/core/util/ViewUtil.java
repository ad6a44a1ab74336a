/*
 * Checks with isInstance before casting, so a null view, no tag or a tag of another type gives
 * null, never ClassCastException.
 */
package com.welbetec.core.util;

import android.view.View;

/** Typed access to a view's tag. */
public final class ViewUtil {

    private ViewUtil() {
    }

    /** The view's tag if it is of that type, else null. */
    public static <T> T getTag(View view, Class<T> type) {
        Object tag = view == null ? null : view.getTag();
        return type.isInstance(tag) ? type.cast(tag) : null;
    }
}
