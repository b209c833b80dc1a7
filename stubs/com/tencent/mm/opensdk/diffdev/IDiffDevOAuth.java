// Stand-in for WeChat's QR-code sign-in (opensdk diffdev), a sign-in service that can't be had here.
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature, OAuthListener listener);

    boolean stopAuth();

    void removeAllListeners();

    void detach();
}
