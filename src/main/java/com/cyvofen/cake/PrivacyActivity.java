/*
 * Gates entry to the React Native app behind a one-time privacy screen. On create, a stored
 * first-entry flag decides whether to show the consent layout or forward straight to MainActivity.
 * Agreeing saves the flag and forwards; disagreeing ends the process.
 */
package com.cyvofen.cake;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvofen.cake.utils.PrivacyUtil;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class PrivacyActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {

    /**
     * React Native calls this when JavaScript does not handle back, so it falls through to the
     * normal activity back behavior.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleFirstEnterApp();
    }

    public void onAgreeClick(View view) {
        PrivacyUtil.saveFirstEnterApp(getApplicationContext());
        enterReactNativeApp();
    }

    public void onDisagreeClick(View view) {
        finish();
        // Exits the whole process after finishing, so no other activity of the app stays alive.
        System.exit(0);
    }

    public void setupHyperlink() {
        TextView content = findViewById(R.id.privacy_content);
        // Without a movement method, links in the text are drawn but do not respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void handleFirstEnterApp() {

        if (PrivacyUtil.isFirstEnterApp(getApplicationContext())) {
            setContentView(R.layout.activity_privacy);
            setupHyperlink();
        } else {
            enterReactNativeApp();
        }
    }

    private void enterReactNativeApp() {
        Intent intent = new Intent(PrivacyActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }

}
