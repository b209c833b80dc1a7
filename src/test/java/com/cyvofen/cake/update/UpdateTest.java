/*
 * Drives the in-app update flow against a local HTTP server. UpdateModule comes from the main
 * activity's React context, and showUpdateWindow opens an UpdateDialog. Clicking update starts
 * DownloadService, which the test builds and pumps until the service stops itself. Then the
 * install intent, cached file and dialog step are checked. The server serves the fixed bytes only
 * at the path named by their MD5, answers 404 elsewhere and counts every request, so a real
 * download, a reuse of a cached file and a failed download can be told apart.
 */
package com.cyvofen.cake.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cyvofen.cake.MainActivity;
import com.cyvofen.cake.R;
import com.cyvofen.cake.module.UpdateModule;
import com.cyvofen.cake.update.appupdate.bean.ApkBean;
import com.cyvofen.cake.update.appupdate.dialog.UpdateDialog;
import com.cyvofen.cake.update.appupdate.service.DownloadService;
import com.cyvofen.cake.update.appupdate.utils.Constant;
import com.cyvofen.cake.update.appupdate.utils.DialogStep;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaOnlyMap;
import com.galrivan.logger.CyaTool;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Passed as marketUrl, and expected back as the data of the view intent once two downloads
     * have failed.
     */
    private static final String MARKET = "market://details?id=com.cyvofen.cake";
    /**
     * 100,000 zero bytes; their content matters only through the MD5 below.
     */
    private static final byte[] APK = new byte[100_000];
    /**
     * The hash is taken over the bytes turned into a String; it both names the served file and
     * lets the update code recognise a matching cached file.
     */
    private static final String MD5 = CyaTool.md5(new String(APK));

    /**
     * Atomic because the HttpServer handler runs on the server's threads while the test reads the
     * count on its own.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private ActivityController<MainActivity> main;
    private UpdateModule updateModule;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which showUpdateWindow reads back through
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/" + MD5 + ".apk");
            // A length of -1 tells HttpServer no body follows, which fits the 404 case where
            // nothing is written.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? APK.length : -1);
            if (found) {
                exchange.getResponseBody().write(APK);
            }
            exchange.close();
        });
        server.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        app = main.get().getApplication();
        updateModule = (UpdateModule) ((ReactApplication) app).getReactNativeHost().getReactApplicationContext()
                .getNativeModule("UpdateModule");
    }

    @After
    public void tearDown() throws Exception {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
        // Dismisses whatever dialog the test left open before the activity behind it is destroyed.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        main.destroy();
        // FileProvider keeps the paths of the first test's data folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is static, so get(null) reads it without an instance; clearing the map makes
        // FileProvider read the current test's paths again.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private UpdateDialog showUpdateWindow(String version, String file, int updateType) {
        // The description holds a backslash and n as two characters, which the dialog is expected
        // to show as a CRLF line break.
        updateModule.showUpdateWindow(JavaOnlyMap.of("currentVersion", version,
                "apkUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/" + file,
                "description", "faster\\nfixes", "updateType", updateType, "fileSize", APK.length, "marketUrl", MARKET));
        shadowOf(Looper.getMainLooper()).idle();
        // The value is null when no dialog has been shown, as in the "1.0.0" case.
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks the update button, then runs the service it started until the service stops. */
    private void clickUpdate(UpdateDialog dialog) throws InterruptedException {
        dialog.findViewById(R.id.btn_update).performClick();
        // Robolectric records the startService intent but does not run the service, so the test
        // builds and starts it itself.
        Intent started = shadowOf(app).getNextStartedService();
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1).get();
        // Polls at most 1000 times at 10 ms, about 10 seconds, while the download runs off the
        // main thread. Each turn idles the main looper so the service's posts to the dialog run.
        // The loop ends early once the service stops itself.
        for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(UpdateDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionShowsDialogAndForcedOneHidesClose() {
        UpdateDialog dialog = showUpdateWindow("2.0.0", MD5 + ".apk", 1);
        assertTrue(dialog.isShowing());
        // The title puts in the version and the byte size, here "2.0.0" and "100000".
        assertEquals(app.getString(R.string.dialog_new, "2.0.0", String.valueOf(APK.length)), text(dialog, R.id.tv_title));
        assertEquals("faster\r\nfixes", text(dialog, R.id.tv_description));
        // updateType 1 is the forced case, so the dialog offers no way to close it.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_close).getVisibility());
    }

    @Test
    public void versionNotNewerShowsToastOnlyAndNoVersionShowsDialog() {
        // With "1.0.0" no dialog opens and only the latest_version toast appears.
        assertNull(showUpdateWindow("1.0.0", MD5 + ".apk", 0));
        assertEquals(app.getString(R.string.latest_version), ShadowToast.getTextOfLatestToast());

        // An empty version gives the plain new_version title, and with updateType 0 the close
        // button stays visible.
        UpdateDialog dialog = showUpdateWindow("", MD5 + ".apk", 0);
        assertEquals(app.getString(R.string.new_version), text(dialog, R.id.tv_title));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_close).getVisibility());
    }

    @Test
    public void downloadEndsInInstallAndFailedInstallGoesToFailStep() throws Exception {
        UpdateDialog dialog = showUpdateWindow("2.0.0", MD5 + ".apk", 0);
        clickUpdate(dialog);

        assertEquals("100%", text(dialog, R.id.progress_tv));
        // One request only: the file was fetched once, with no retry.
        assertEquals(1, requests.get());
        assertFalse(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
        ShadowActivity.IntentForResult install = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(Constant.INSTALL_REQUEST_CODE, install.requestCode);
        // The installer gets a content URI under the FileProvider authority with a read grant,
        // rather than a file path.
        assertEquals("content", install.intent.getData().getScheme());
        assertEquals(Constant.AUTHORITIES, install.intent.getData().getAuthority());
        assertTrue((install.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(APK, Files.readAllBytes(new File(app.getCacheDir(), "蛋糕英语.apk").toPath()));

        // Returning RESULT_CANCELED for the install request is what moves the dialog to its first
        // failure step.
        shadowOf(main.get()).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        assertEquals(DialogStep.STEP_FAIL_1, dialog.step);
    }

    @Test
    public void managerSetUpWhileDialogShowsReportsFailedInstall() {
        UpdateDialog dialog = showUpdateWindow("2.0.0", MD5 + ".apk", 0);
        // A manager created after the dialog is shown still reaches that dialog: its cancelled
        // install result sets the step.
        CakeUpdateManager manager = new CakeUpdateManager(main.get());
        manager.initDownloadManagerData(new ApkBean());
        manager.onInstallResult(Activity.RESULT_CANCELED);
        assertEquals(DialogStep.STEP_FAIL_1, dialog.step);
    }

    @Test
    public void fileWithSameMd5IsInstalledWithoutDownload() throws Exception {
        // A cached file with the same bytes has the same MD5, so the service installs it and the
        // server sees no request.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "蛋糕英语.apk"))) {
            out.write(APK);
        }
        clickUpdate(showUpdateWindow("2.0.0", MD5 + ".apk", 0));

        assertEquals(0, requests.get());
        assertEquals(Constant.INSTALL_REQUEST_CODE, shadowOf(main.get()).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void failedDownloadsOfferRetryThenMarket() throws Exception {
        // This path is not the MD5 name, so the server answers 404 and the download fails.
        UpdateDialog dialog = showUpdateWindow("2.0.0", "0123abcd.apk", 0);
        clickUpdate(dialog);
        assertEquals(DialogStep.STEP_FAIL_1, dialog.step);
        assertEquals(app.getString(R.string.retry), text(dialog, R.id.btn_update));

        // The retry fails again, which moves the dialog to the second failure step and shows the
        // retry container.
        clickUpdate(dialog);
        assertEquals(DialogStep.STEP_FAIL_2, dialog.step);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.retry_container).getVisibility());

        // At the second failure step the button starts no service; it opens the market URL with
        // ACTION_VIEW.
        dialog.findViewById(R.id.btn_update).performClick();
        Intent market = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(MARKET, market.getDataString());
    }
}
