/*
 * Checks the WeChat module and entry activity by what reaches the JS side. Before each test the
 * main activity is set up, and an emitter registered on the app's React context records each event
 * name and payload, in order. One test calls QR-code login twice and expects one run of events,
 * carrying the later call's nonce. The other starts the entry activity with a response intent and
 * expects that response handed to JS as one event and the activity finishing.
 */
package com.cyvofen.cake.module.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.cyvofen.cake.MainActivity;
import com.cyvofen.cake.wxapi.WXEntryActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    /**
     * names and data grow in step: data.get(i) is the payload sent with names.get(i).
     */
    private final List<String> names = new ArrayList<>();
    private final List<Object> data = new ArrayList<>();
    private ActivityController<MainActivity> main;
    private ReactApplicationContext js;

    @Before
    public void startMainAndListen() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        js = ((ReactApplication) main.get().getApplication()).getReactNativeHost().getReactApplicationContext();
        // Every event emitted through this context's RCTDeviceEventEmitter lands in this lambda,
        // so the lists hold all of them.
        js.registerJSModule(RCTDeviceEventEmitter.class, (eventName, eventData) -> {
            names.add(eventName);
            data.add(eventData);
        });
    }

    @After
    public void destroyMain() {
        main.destroy();
    }

    /**
     * Only nonceStr differs between calls, so the QR payload shows which call produced it.
     */
    private static ReadableMap params(String nonceStr) {
        return JavaOnlyMap.of("appId", "wx1", "scope", "snsapi_login", "nonceStr", nonceStr,
                "timeStamp", "1700000000", "signature", "sig");
    }

    @Test
    public void qrCodeLoginEmitsQrcodeScannedAndFinishOfTheLatestCall() throws Exception {
        WeChatModule weChat = (WeChatModule) js.getNativeModule("WeChatModule");
        weChat.wxQRCodeLogin(params("first"));
        weChat.wxQRCodeLogin(params("second"));
        // Runs the work queued on the main looper, so events posted there have been emitted before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Three events, not six: the first call yields none, although two calls were made.
        assertEquals(List.of("onAuthGotQrcode", "onQrcodeScanned", "onAuthFinish"), names);
        // The first payload is Base64 text; once decoded, it must contain the second call's nonce.
        String qrcode = new String(Base64.decode((String) data.get(0), Base64.DEFAULT));
        assertTrue(qrcode, qrcode.contains("second"));
        JSONObject finish = new JSONObject((String) data.get(2));
        assertEquals(0, finish.getInt("errorCode"));
        assertTrue(finish.getString("authCode").length() > 0);
    }

    @Test
    public void entryActivityHandsTheResponseToJsAndFinishes() {
        Intent response = new Intent().putExtra("_wxapi_baseresp_errcode", 0).putExtra("_wxapi_sendauth_resp_token", "code1");
        // Only create() is run: the activity is expected to emit and finish within onCreate.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, response).create().get();

        assertTrue(entry.isFinishing());
        assertEquals(List.of("WeChat_Resp"), names);
        ReadableMap resp = (ReadableMap) data.get(0);
        assertEquals("code1", resp.getString("_wxapi_sendauth_resp_token"));
        assertEquals(0, resp.getInt("_wxapi_baseresp_errcode"));
    }
}
