/*
 * Gives React Native its host, built with this app's CakePackage and the WeChat package, and keeps
 * a static reference to itself from onCreate on. initGDPR records the user's GDPR consent in the
 * private "CAKE" preferences.
 */
package com.cyvofen.cake;

import android.app.Application;

import com.cyvofen.cake.module.CakePackage;
import com.cyvofen.cake.update.appupdate.utils.LogUtil;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.theweflex.react.WeChatPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    public static final String CAKE_TAG = "cakeEnglish_android";

    /**
     * Kept in the "CAKE" preferences, beside PrivacyUtil's flag.
     */
    public static final String GDPR_AGREED = "GDPR_AGREED";

    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    private static MainApplication instance;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new CakePackage(), new WeChatPackage());
        }
    };

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The user agreed to GDPR on the JS side: keep it across restarts.
     */
    public void initGDPR() {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read made right after this already sees true.
        getSharedPreferences("CAKE", MODE_PRIVATE).edit().putBoolean(GDPR_AGREED, true).apply();
        LogUtil.d(CAKE_TAG, "initGDPR: agreed");
    }
}
