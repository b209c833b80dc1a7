/*
 * Keeps one persisted flag in the private "CAKE" preferences file that tells whether the app is
 * being entered for the first time, read and written through a lazily created shared instance.
 */
package com.cyvofen.cake.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyUtil {
    private static final String IS_FIRST_ENTER_APP = "IS_FIRST_ENTER_APP";
    private final SharedPreferences sharedPreferences;
    private static PrivacyUtil INSTANCE;

    public PrivacyUtil(Context context) {
       this.sharedPreferences = context.getSharedPreferences("CAKE", Context.MODE_PRIVATE);
    }

    /**
     * The first context passed builds the instance; contexts given on later calls are ignored.
     */
    public static PrivacyUtil getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new PrivacyUtil(context);
        }
        return INSTANCE;
    }

    public static boolean isFirstEnterApp(Context context) {
        // Defaults to true, so a fresh install reads as a first entry until saveFirstEnterApp has
        // stored false.
        return getInstance(context).sharedPreferences.getBoolean(IS_FIRST_ENTER_APP, true);
    }

    public static void saveFirstEnterApp(Context context) {
        final SharedPreferences.Editor editor = getInstance(context).sharedPreferences.edit();
        editor.putBoolean(IS_FIRST_ENTER_APP, false);
        editor.apply();
    }
}
