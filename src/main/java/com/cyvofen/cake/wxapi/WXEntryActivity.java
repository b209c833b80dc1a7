/*
 * Receives the WeChat callback intent, hands it to WeChatModule.handleIntent, and closes at once
 * without showing any UI.
 */
package com.cyvofen.cake.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatModule.handleIntent(getIntent());
        finish();
    }
}
