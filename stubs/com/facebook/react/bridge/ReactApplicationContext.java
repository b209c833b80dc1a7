// Stand-in for React Native, whose runtime (JS engine, bridge, native libraries) can't run here.
// The JS side finds a module here by its getName() and registers what receives the calls made
// through a JS module interface, such as the events of RCTDeviceEventEmitter.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {
    private final Map<String, NativeModule> mNativeModules = new HashMap<>();
    private final Map<Class<?>, JavaScriptModule> mJSModules = new HashMap<>();

    public ReactApplicationContext(Context context) {
        super(context);
    }

    public void addNativeModule(NativeModule module) {
        mNativeModules.put(module.getName(), module);
    }

    public NativeModule getNativeModule(String name) {
        return mNativeModules.get(name);
    }

    public <T extends JavaScriptModule> void registerJSModule(Class<T> type, T module) {
        mJSModules.put(type, module);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        JavaScriptModule module = mJSModules.get(type);
        if (module == null) {
            // Nothing on the JS side listens yet: the calls go nowhere.
            module = (JavaScriptModule) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (proxy, method, args) -> null);
        }
        return type.cast(module);
    }
}
