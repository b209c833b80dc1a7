// Stand-in for WeChat's QR-code sign-in (opensdk diffdev), a sign-in service that can't be had here.
package com.tencent.mm.opensdk.diffdev;

public interface OAuthListener {
    void onAuthGotQrcode(String imagePath, byte[] imageData);

    void onQrcodeScanned();

    void onAuthFinish(OAuthErrCode errCode, String authCode);
}
