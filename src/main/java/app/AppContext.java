/*
 * Holds the Application in a static field so code without a Context can reach resources. init must
 * run first; until then the getters return null and the resource helpers throw
 * NullPointerException.
 */
package app;

import android.app.Application;
import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * The application context, set once by the Application, for code that has no Context of its own.
 */
public final class AppContext {

    private static Application application;

    private AppContext() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Context get() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static String getString(int resId) {
        return application.getString(resId);
    }

    public static int getColor(int resId) {
        // ContextCompat resolves the colour against the application's theme.
        return ContextCompat.getColor(application, resId);
    }

    public static int getDimen(int resId) {
        // Rounded pixel size: at density 2.625, 10dp is 26.25 here gives 26, while getDimension
        // below gives 26.25.
        return application.getResources().getDimensionPixelSize(resId);
    }

    public static float getDimension(int resId) {
        return application.getResources().getDimension(resId);
    }
}
