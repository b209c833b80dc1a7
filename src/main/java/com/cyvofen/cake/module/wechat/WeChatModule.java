/*
 * Exposes a React Native method that runs a WeChat QR-code login through the OpenSDK diff-device
 * OAuth object and reports each stage to JavaScript as device events. The constructor stores the
 * context in a static field, which the listener callbacks use to reach the event emitter. Each
 * call to wxQRCodeLogin tears down the previous session before starting a new one.
 */
package com.cyvofen.cake.module.wechat;

import android.util.Base64;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatModule extends ReactContextBaseJavaModule {

  public static String CAKE_TAG = "cakeEnglish_android_wechat_module";

  /**
   * Static, so every instance shares it and each new module instance overwrites it with its own
   * context.
   */
  private static ReactApplicationContext reactContext;

  private IDiffDevOAuth oauth;



  public WeChatModule(ReactApplicationContext reactContext) {
    super(reactContext);
    WeChatModule.reactContext = reactContext;
    oauth = DiffDevOAuthFactory.getDiffDevOAuth();
  }

  @ReactMethod
  public void wxQRCodeLogin(ReadableMap params) {
    String appId = params.getString("appId");
    String scope = params.getString("scope");
    String nonceStr = params.getString("nonceStr");
    String timeStamp = params.getString("timeStamp");
    String signature = params.getString("signature");

    // Reset any previous authorization session before starting a new one
    oauth.removeAllListeners();
    oauth.stopAuth();

    oauth.detach();

    oauth.auth(appId, scope, nonceStr, timeStamp, signature,
      new OAuthListener() {
        // 二维码已扫描
        @Override
        public void onQrcodeScanned() {
          reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("onQrcodeScanned", null);
        }

        // 已获取二维码图片
        @Override
        public void onAuthGotQrcode(String imagePath,
          byte[] imageData) {

          // The QR image bytes are sent as a Base64 string because the event bridge cannot carry
          // raw byte arrays; the DEFAULT flag inserts line breaks.
          String base64 = Base64.encodeToString(imageData, Base64.DEFAULT);
          reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("onAuthGotQrcode", base64);
        }

        // 授权完成
        @Override
        public void onAuthFinish(OAuthErrCode errCode,
          String authCode) {
          JSONObject result = new JSONObject();
          try {
            // The payload is sent as a JSON string rather than a map, so JavaScript must parse it
            // before reading errorCode and authCode.
            result.put("errorCode", errCode.getCode());
            result.put("authCode", authCode);
          } catch (JSONException e) {
            e.printStackTrace();
          }

          reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("onAuthFinish", result.toString());
        }
      });

  }

  @Override
  public String getName() {
    // JavaScript looks the module up under this name.
    return "WeChatModule";
  }
}
