// Stand-in for React Native, whose runtime (JS engine, bridge, native libraries) can't run here.
// It does the host's part: one ReactApplicationContext for the application, holding every
// NativeModule of every package that getPackages lists.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactApplicationContext mReactContext;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    public synchronized ReactApplicationContext getReactApplicationContext() {
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
                    mReactContext.addNativeModule(module);
                }
            }
        }
        return mReactContext;
    }
}
