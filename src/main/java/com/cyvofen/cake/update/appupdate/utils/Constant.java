package com.cyvofen.cake.update.appupdate.utils;

public final class Constant {

    /**
     * The authority of AppUpdateFileProvider in the manifest.
     */
    public static final String AUTHORITIES = "com.cyvofen.cake.fileProvider";

    /**
     * The request code of the install page, whose result comes back to the activity.
     */
    public static final int INSTALL_REQUEST_CODE = 0x459;
}
