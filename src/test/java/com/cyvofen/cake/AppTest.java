/*
 * Robolectric tests that drive the app through its activities and React native modules. They cover
 * the privacy screen's links and its one-time agreement, module lookup by JS name, an update
 * message without an apk URL, and the stored GDPR flag. Tests that need React start MainActivity
 * through startMain, and destroyMain tears it down after each test.
 */
package com.cyvofen.cake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.cake.module.GDPRModule;
import com.cyvofen.cake.module.UpdateModule;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private ActivityController<MainActivity> main;

    /** Starts MainActivity, the React activity, and returns the host's context as JS sees it. */
    public ReactApplicationContext startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Reads the context through the application's ReactNativeHost, the same host
        // MainApplication builds with CakePackage.
        return ((ReactApplication) main.get().getApplication()).getReactNativeHost().getReactApplicationContext();
    }

    /** A MainActivity left alive would go on taking SimpleMsgManager's messages. */
    @After
    public void destroyMain() {
        if (main != null) {
            main.destroy();
        }
    }

    private static String nextStarted(Activity activity) {
        // Takes the next intent the activity started and returns its target class name; a
        // NullPointerException follows if none was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void privacyAgreeOpensMainAndLaterLaunchesSkipIt() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView content = privacy.findViewById(R.id.privacy_content);
        assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);
        // The privacy text has two link spans, made clickable by LinkMovementMethod.
        assertEquals(2, ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class).length);

        ((ViewGroup) content.getParent()).getChildAt(1).performClick(); // Agree
        // Agreeing starts MainActivity and finishes the privacy screen.
        assertEquals(MainActivity.class.getName(), nextStarted(privacy));
        assertTrue(privacy.isFinishing());

        PrivacyActivity later = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Launched after the agreement, the screen sets no privacy content and starts MainActivity
        // at once.
        assertNull(later.findViewById(R.id.privacy_content));
        assertEquals(MainActivity.class.getName(), nextStarted(later));
    }

    @Test
    public void jsFindsEachModuleUnderItsName() {
        ReactApplicationContext js = startMain();
        // RCTWeChat comes from WeChatPackage and the others from CakePackage; each name must match
        // getName exactly.
        for (String name : new String[]{"CyaLoggerModule", "GDPRModule", "UpdateModule", "WeChatModule", "RCTWeChat"}) {
            assertEquals(name, js.getNativeModule(name).getName());
        }
    }

    @Test
    public void updateMessageWithoutApkUrlShowsNoDialog() {
        UpdateModule update = (UpdateModule) startMain().getNativeModule("UpdateModule");
        // With apkUrl empty, the test expects no dialog at all.
        update.showUpdateWindow(JavaOnlyMap.of("currentVersion", "9.0.0", "apkUrl", "", "description", "new",
                "updateType", 0, "fileSize", 1, "marketUrl", ""));
        // Runs everything posted to the main looper, such as MainActivity's runOnUiThread work,
        // before looking for a dialog.
        shadowOf(main.get().getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void gdprAgreementIsKept() {
        ((GDPRModule) startMain().getNativeModule("GDPRModule")).onUserAgreeGDPR();
        // Reads the same "CAKE" preferences and key that MainApplication.initGDPR writes.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("CAKE", Context.MODE_PRIVATE)
                .getBoolean(MainApplication.GDPR_AGREED, false));
    }
}
