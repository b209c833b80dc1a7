/*
 * Exposes a logger singleton to JavaScript under the name CyaLoggerModule. The constructor gives
 * it the application context and a channel read from manifest metadata. JS then sets project,
 * token and UTM values through blocking calls and starts the logger with credentials via start. It
 * sends orders and custom events whose maps are converted by MappingUtil before forwarding. The
 * async calls report the logger's boolean result by resolving the promise with null or rejecting
 * it.
 */
package com.cyvofen.cake.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cyvofen.cake.utils.MappingUtil;
import com.galrivan.logger.CyaLogger;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class CyaLoggerModule extends ReactContextBaseJavaModule {
    private static final String NAME = "CyaLoggerModule";
    private static final String TAG = "CyaLoggerModule";
    private static final String UM_CHANNEL_META_DATA_KEY = "UMENG_CHANNEL";
    /**
     * Set once start has been called, whatever its result; it gates resetAccessKeyID.
     */
    private boolean started = false;

    public CyaLoggerModule(ReactApplicationContext reactContext) {
        super(reactContext);

        Context context = reactContext.getApplicationContext();
        CyaLogger.getInstance().setContext(context);

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. The resulting
            // NullPointerException, like a missing package, lands in the catch below. That leaves
            // the channel unset without failing module creation.
            String channel = applicationInfo.metaData.getString(UM_CHANNEL_META_DATA_KEY);
            CyaLogger.getInstance().setAppChannel(channel);
            Log.d(TAG, "channel = " + channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * For blocking synchronous methods, JS waits for the call and receives any return value
     * directly instead of through a promise or callback.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void setProject(String projectName, String appName) {
        CyaLogger.getInstance().setProject(projectName, appName);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public void setAccessToken(String token) {
        CyaLogger.getInstance().setAccessToken(token);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public void setUtmSource(String source) {
        CyaLogger.getInstance().setUtmSource(source);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean setUtmCampaign(String campaign) {
        return CyaLogger.getInstance().setUtmCampaign(campaign);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean appendUtmCampaign(String campaign) {
        return CyaLogger.getInstance().appendUtmCampaign(campaign);
    }


    @ReactMethod
    public void start(String project, String accessKeyID, String accessKeySecret, String securityToken, Promise promise) {

        CyaLogger.getInstance().setSecurityToken(project, accessKeyID, accessKeySecret, securityToken);

        // Set before the outcome is known, so a failed start still lets resetAccessKeyID update
        // credentials.
        started = true;

        boolean ok = CyaLogger.getInstance().start();
        if (ok) {
            promise.resolve(null);
        } else {
            promise.reject("start", "failed");
        }

    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public void resetAccessKeyID(String accessKeyID, String accessKeySecret, String securityToken){
        // Before start has been called, the new credentials are dropped without any notice to JS.
        if (started) {
            CyaLogger.getInstance().setSecurityToken("", accessKeyID, accessKeySecret, securityToken);
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public int getStatus() {
        return CyaLogger.getInstance().getStatus();
    }

    @ReactMethod
    public void sendOrder(ReadableMap params, Promise promise) {

        boolean ok = CyaLogger.getInstance().sendOrder(MappingUtil.processingMap(params));
        if (ok) {
            promise.resolve(null);
        } else {
            promise.reject("sendOrder", "failed");
        }

    }

    @ReactMethod
    public void sendCustomEvent(String eventName, ReadableMap params, Promise promise) {

        boolean ok = CyaLogger.getInstance().sendCustomEvent(eventName, MappingUtil.processingMap(params));
        if (ok) {
            promise.resolve(null);
        } else {
            // The rejection message carries the event name, so JS can tell which send failed.
            promise.reject("sendCustomEvent", "failed to send event: " + eventName);
        }

    }
}
