/*
 * Wraps the private "app_prefs" SharedPreferences file in one lazily created instance.
 * getAdSettings reads the "adSettings" key, with an empty string when it is absent.
 */
package com.telmeLix.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the app stores between launches.
 */
public class PrefsHelper {
    private static PrefsHelper instance;
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        // Holding the application context keeps the static instance from holding on to the first
        // caller's activity.
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        // The first context passed creates the instance, and the contexts of later calls are
        // ignored.
        if (instance == null)
            instance = new PrefsHelper(context);
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public String getAdSettings() {
        return getString("adSettings", "");
    }
}
