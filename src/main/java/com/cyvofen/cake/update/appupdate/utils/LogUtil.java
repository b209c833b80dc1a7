/*
 * Passes debug messages straight to android.util.Log.d with the given tag.
 */
package com.cyvofen.cake.update.appupdate.utils;

import android.util.Log;

public final class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
