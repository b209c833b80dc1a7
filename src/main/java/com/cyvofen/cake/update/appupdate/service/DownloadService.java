/*
 * Gets an apk for the shared DownloadManager: a cached file whose MD5 matches is reused, otherwise
 * an HttpDownloadManager starts with this service as its listener. Each callback, from whichever
 * thread, is posted to the main looper in order, where it updates one notification and is
 * forwarded to every listener in the configuration. done installs the apk when so configured and
 * stops the service, and error stops it too. onDestroy cancels a download still running.
 */
package com.cyvofen.cake.update.appupdate.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cyvofen.cake.R;
import com.cyvofen.cake.update.appupdate.config.UpdateConfiguration;
import com.cyvofen.cake.update.appupdate.listener.OnDownloadListener;
import com.cyvofen.cake.update.appupdate.manager.DownloadManager;
import com.cyvofen.cake.update.appupdate.manager.HttpDownloadManager;
import com.cyvofen.cake.update.appupdate.utils.ApkUtil;
import com.cyvofen.cake.update.appupdate.utils.Constant;
import com.cyvofen.cake.update.appupdate.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Downloads the DownloadManager's apk and reports it to every listener of its configuration on
 * the main thread. A file already there with the expected MD5 is taken as done.
 */
public class DownloadService extends Service implements OnDownloadListener {

    private static final String TAG = "DownloadService";
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFY_ID = 1011;

    /**
     * Main-thread handler; download callbacks arrive on the download thread and are posted here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadManager downloadManager;
    private UpdateConfiguration configuration;
    private HttpDownloadManager httpManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reads the shared manager and its configuration, so both must be set before the service
        // starts.
        downloadManager = DownloadManager.getInstance();
        configuration = downloadManager.getConfiguration();
        if (configuration.isShowNotification()) {
            // Created only when notifications are on, matching notifyProgress, which posts nothing
            // otherwise.
            NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(
                    CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(R.string.app_name)).build());
        }
        // Kept in the app's cache directory under the apk name, so the same name is checked again
        // on a later start.
        File apk = new File(getCacheDir(), downloadManager.getApkName());
        // An empty expected MD5, or a failed hash, never matches a 32-digit digest, so the file is
        // downloaded again.
        if (apk.exists() && downloadManager.getApkMD5().equalsIgnoreCase(fileMd5(apk))) {
            LogUtil.d(TAG, "apk already downloaded: " + apk);
            done(apk);
        } else {
            httpManager = new HttpDownloadManager();
            httpManager.download(downloadManager.getApkUrl(), apk.getPath(), this);
        }
        // Not restarted if the system kills the service.
        return START_NOT_STICKY;
    }

    @Override
    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (configuration.isShowBgdToast()) {
                    Toast.makeText(DownloadService.this, R.string.background_downloading, Toast.LENGTH_SHORT).show();
                }
                // max -1 shows an indeterminate bar until the first progress arrives.
                notifyProgress(getString(R.string.downloading), -1, 0);
                for (OnDownloadListener listener : configuration.getOnDownloadListener()) {
                    listener.start();
                }
            }
        });
    }

    @Override
    public void downloading(final int max, final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // max is -1 when the length is unknown, which keeps the bar indeterminate.
                notifyProgress(getString(R.string.downloading), max, progress);
                for (OnDownloadListener listener : configuration.getOnDownloadListener()) {
                    listener.downloading(max, progress);
                }
            }
        });
    }

    @Override
    public void done(final File apk) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyProgress(getString(R.string.download_done), 0, 0);
                for (OnDownloadListener listener : configuration.getOnDownloadListener()) {
                    listener.done(apk);
                }
                if (configuration.isJumpInstallPage()) {
                    // Started from this Service, not an Activity, so installApk adds
                    // FLAG_ACTIVITY_NEW_TASK and no result returns to an activity.
                    ApkUtil.installApk(DownloadService.this, Constant.AUTHORITIES, apk);
                }
                // Stopping destroys the service, whose onDestroy then calls release on the
                // finished download.
                stopSelf();
            }
        });
    }

    @Override
    public void error(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "download failed: " + e);
                notifyProgress(getString(R.string.download_failed), 0, 0);
                for (OnDownloadListener listener : configuration.getOnDownloadListener()) {
                    listener.error(e);
                }
                stopSelf();
            }
        });
    }

    /**
     * @param max -1 while the size is unknown, 0 for no progress bar
     */
    private void notifyProgress(String text, int max, int progress) {
        if (!configuration.isShowNotification()) {
            return;
        }
        // For max 0, setProgress(0, 0, false) removes the bar; max -1 becomes 0 with indeterminate
        // set to true; any other max shows progress out of max.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(downloadManager.getSmallIcon())
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setProgress(Math.max(max, 0), progress, max == -1);
        // The fixed NOTIFY_ID makes each call replace the one notification.
        NotificationManagerCompat.from(this).notify(NOTIFY_ID, builder.build());
    }

    private static String fileMd5(File file) {
        try (InputStream is = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // BigInteger(1, ...) reads the digest as positive and %032x keeps leading zeros, so a
            // digest starting with byte 0x0f gives "0f..." and the result is always 32 lowercase
            // digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            LogUtil.d(TAG, "md5 failed: " + e);
            // null makes the caller's equalsIgnoreCase false, so the file is fetched again.
            return null;
        }
    }

    @Override
    public void onDestroy() {
        if (httpManager != null) {
            // Cancels a download still running when the service is destroyed.
            httpManager.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
