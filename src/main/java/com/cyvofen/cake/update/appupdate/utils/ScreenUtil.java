/*
 * Reads the display's current width and height in pixels from the context's resource display
 * metrics.
 */
package com.cyvofen.cake.update.appupdate.utils;

import android.content.Context;

public final class ScreenUtil {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
