/*
 * A lazily made single instance wraps one private preferences file. Writes use apply, which
 * updates memory at once and saves to disk in the background.
 */
package com.welbetec.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;

/** The app's SharedPreferences file, for AppPreferences. */
public class PreferencesHelper {

    private static final String FILE_NAME = "app_preferences";
    private static PreferencesHelper instance;

    private final SharedPreferences preferences;

    private PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first calls cannot create two instances; AppContext.getContext must
     * already return a context on the first call.
     */
    public static synchronized PreferencesHelper getInstance() {
        if (instance == null) {
            instance = new PreferencesHelper(AppContext.getContext());
        }
        return instance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key gives null.
        return preferences.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void clear() {
        // Removes every key in the file.
        preferences.edit().clear().apply();
    }
}
