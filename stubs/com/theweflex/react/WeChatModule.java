// Stand-in for the npm library react-native-wechat, whose Android part needs the real React Native runtime.
package com.theweflex.react;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class WeChatModule extends ReactContextBaseJavaModule {
    private static final Set<WeChatModule> modules = Collections.newSetFromMap(new WeakHashMap<>());

    public WeChatModule(ReactApplicationContext context) {
        super(context);
        modules.add(this);
    }

    @Override
    public String getName() {
        return "RCTWeChat";
    }

    /** Hands WeChat's response, which the intent's extras carry, to each living module's JS side. */
    public static void handleIntent(Intent intent) {
        // This stub forwards the intent's raw extras as key/value pairs, whereas the library
        // passes the intent to WeChat's API, which decodes it into response fields such as
        // errCode.
        List<Object> keysAndValues = new ArrayList<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                keysAndValues.add(key);
                keysAndValues.add(extras.get(key));
            }
        }
        for (WeChatModule module : new ArrayList<>(modules)) {
            module.getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("WeChat_Resp", JavaOnlyMap.of(keysAndValues.toArray()));
        }
    }
}
