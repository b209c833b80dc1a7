/*
 * JS bridge module registered as GDPRModule. Its single method forwards the user's consent to the
 * application singleton's initGDPR.
 */
package com.cyvofen.cake.module;

import android.util.Log;

import com.cyvofen.cake.MainApplication;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/*
 * 用户同意 GDPR 之后，回调给 MainApplication 确认用户的选择
 * 反馈流程是，JavaScript 把用户选择传递给 Java 侧
 */
public class GDPRModule extends ReactContextBaseJavaModule {

    private static final String NAME = "GDPRModule";

    public GDPRModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Plain async bridge method: JS gets no result, and nothing reports whether initGDPR
     * succeeded.
     */
    @ReactMethod
    public void onUserAgreeGDPR() {
        Log.d(NAME, "onUserAgreeGDPR");
        MainApplication.getInstance().initGDPR();
    }

    @Override
    public String getName() {
        return NAME;
    }
}
