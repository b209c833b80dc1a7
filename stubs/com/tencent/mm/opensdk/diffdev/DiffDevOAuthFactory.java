// Stand-in for WeChat's QR-code sign-in (opensdk diffdev), a sign-in service that can't be had here.
// It hands the request's data as the QR image, then "scanned", then a finish with an auth code
// made from the request, on the main thread; stopAuth, removeAllListeners and detach end it.
package com.tencent.mm.opensdk.diffdev;

import android.os.Handler;
import android.os.Looper;

public class DiffDevOAuthFactory {

    public static IDiffDevOAuth getDiffDevOAuth() {
        return new IDiffDevOAuth() {
            private OAuthListener current;

            @Override
            public boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature,
                                OAuthListener listener) {
                current = listener;
                String request = appId + "&" + scope + "&" + nonceStr + "&" + timeStamp + "&" + signature;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    if (current == listener) listener.onAuthGotQrcode(null, request.getBytes());
                });
                handler.post(() -> {
                    if (current == listener) listener.onQrcodeScanned();
                });
                handler.post(() -> {
                    if (current == listener) {
                        listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, Integer.toHexString(request.hashCode()));
                    }
                });
                return true;
            }

            @Override
            public boolean stopAuth() {
                current = null;
                return true;
            }

            @Override
            public void removeAllListeners() {
                current = null;
            }

            @Override
            public void detach() {
                current = null;
            }
        };
    }
}
