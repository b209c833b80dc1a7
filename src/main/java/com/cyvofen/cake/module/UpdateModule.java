/*
 * Turns an update description from JS into an ApkBean and broadcasts it through SimpleMsgManager
 * as UPDATE_WINDOW. Any registered listener decides what to show. The bean's MD5 is taken from the
 * APK file name.
 */
package com.cyvofen.cake.module;

import android.text.TextUtils;

import com.cyvofen.cake.MainApplication;
import com.cyvofen.cake.SimpleMsgManager;
import com.cyvofen.cake.update.appupdate.bean.ApkBean;
import com.cyvofen.cake.update.appupdate.utils.LogUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class UpdateModule extends ReactContextBaseJavaModule {

    public UpdateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UpdateModule";
    }

    @ReactMethod
    public void showUpdateWindow(ReadableMap readableMap) {
        ApkBean apkBean = new ApkBean();
        apkBean.curVersion = readableMap.getString("currentVersion");
        apkBean.apkUrl = readableMap.getString("apkUrl");
        apkBean.description = readableMap.getString("description");
        if (!TextUtils.isEmpty(apkBean.description)) {
            // The regex matches a literal backslash followed by n. Text holding those two
            // characters therefore gets a real CRLF line break in their place.
            apkBean.description = apkBean.description.replaceAll("\\\\n", "\r\n");
        }
        apkBean.updateType = readableMap.getInt("updateType");
        apkBean.fileSize = readableMap.getInt("fileSize");
        apkBean.market = readableMap.getString("marketUrl");
        apkBean.MD5 = getMd5(apkBean.apkUrl);

        LogUtil.d(MainApplication.CAKE_TAG, "showUpdateWindow:" + readableMap.toString());
        SimpleMsgManager.getInstance().sendMsg(SimpleMsgManager.UPDATE_WINDOW, apkBean);
    }

    /**
     * Takes the last path segment of the URL and keeps the part before its first dot, so
     * ".../abc123.apk" gives "abc123". A null or empty URL yields an empty string.
     */
    private String getMd5(String apkUrl) {
        String md5 = "";
        if (TextUtils.isEmpty(apkUrl))
            return md5;

        String substrings[] = apkUrl.split("/");
        // A URL made only of slashes splits to an empty array, hence the length check before
        // indexing.
        if (substrings.length > 0) {
            String filename[] = substrings[substrings.length - 1].split("\\.");
            if (filename.length > 0) {
                md5 = filename[0];
                LogUtil.d(MainApplication.CAKE_TAG, "MD5:" + md5);
            }
        }

        return md5;
    }
}
