/*
 * Persists two logger values in a private preferences file: a one-time first-visit flag, and a
 * device id that is computed once and then reused. Both methods log exceptions and return false or
 * null instead of throwing.
 */
package com.galrivan.logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class CyaSharedPreferences {
    public static boolean touchFirstVisit(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            // Returns true only on the call that first writes the flag; every later call, and any
            // failure, returns false.
            if (sharedPreferences.getBoolean(FIRST_VISIT_KEY, false)) {
                return false;
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(FIRST_VISIT_KEY, true);
            editor.apply();

            return true;

        } catch (Exception exception) {
            Log.d("CyaLogger", exception + "");
        }

        return false;
    }

    public static String deviceId(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            String deviceId = sharedPreferences.getString(DEVICE_ID_KEY, null);
            if (deviceId != null) {
                return deviceId;
            }

            // The id is built from the MAC and the IMEI, with the Android ID standing in for a
            // missing IMEI. If either value is still null a pseudo id is used; otherwise the id is
            // the MD5 of the two joined together.
            String mac = CyaTool.mac(context);
            String imei = CyaTool.imei(context);

            if (imei == null) {
                imei = CyaTool.androidId(context);
            }

            if (mac == null || imei == null) {
                deviceId = CyaTool.pseudoId();
            } else {
                deviceId = CyaTool.md5(mac + imei);
            }

            // apply writes in the background; the id is returned at once and read back from
            // preferences on later calls.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(DEVICE_ID_KEY, deviceId);
            editor.apply();

            return deviceId;

        } catch (Exception exception) {
            Log.d("CyaLogger", exception + "");
        }

        return null;
    }

    public static final String SHARED_PREFERENCES_NAME = "com.galrivan.logger.shared_preferences";
    public static final String FIRST_VISIT_KEY = "_cya_logger_first_visit_";
    public static final String DEVICE_ID_KEY = "_cya_logger_device_id_";
}
