/*
 * Lists the native modules this app exposes to JS, creating a new instance of each for the React
 * context it is given, and registers no view managers.
 */
package com.cyvofen.cake.module;

import com.cyvofen.cake.module.wechat.WeChatModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's own native modules, as MainApplication's ReactNativeHost hands them to JS.
 */
public class CakePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fresh set is built for each React context passed in, and adding a module to this list
        // is what makes it reachable from JS.
        return Arrays.<NativeModule>asList(
                new CyaLoggerModule(reactContext),
                new GDPRModule(reactContext),
                new UpdateModule(reactContext),
                new WeChatModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
