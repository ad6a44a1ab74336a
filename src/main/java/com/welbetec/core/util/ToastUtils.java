/*
 * All overloads end in show(String), and resource ids are first resolved to text through
 * AppContext, so no activity is needed.
 */
package com.welbetec.core.util;

import android.widget.Toast;

import app.AppContext;

/** Short toasts from anywhere, on the application context. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String message) {
        // Toast.show needs a thread with a Looper, normally the main thread.
        Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(AppContext.getString(resId));
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToastResource(int resId) {
        show(resId);
    }
}
