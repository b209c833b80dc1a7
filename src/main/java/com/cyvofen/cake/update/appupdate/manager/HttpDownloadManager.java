/*
 * Fetches a URL into a file on a new background thread and reports start, progress, the finished
 * file or the exception to one listener on that thread. cancel and release set a volatile flag
 * that the copy loop checks after each read.
 */
package com.cyvofen.cake.update.appupdate.manager;

import com.cyvofen.cake.update.appupdate.base.BaseHttpDownloadManager;
import com.cyvofen.cake.update.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads over HttpURLConnection on a thread of its own; the listener is called on that thread.
 */
public class HttpDownloadManager extends BaseHttpDownloadManager {

    private static final int TIME_OUT = 30 * 1000;

    /**
     * Volatile so the worker thread sees a cancel() made from another thread.
     */
    private volatile boolean shutdown = false;

    @Override
    public void download(final String url, final String apkPath, final OnDownloadListener listener) {
        shutdown = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fullDownload(url, apkPath, listener);
            }
        }, "app-update-download").start();
    }

    private void fullDownload(String url, String apkPath, OnDownloadListener listener) {
        listener.start();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            // Any status other than 200 becomes an IOException and so an error() call.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // -1 when the server sends no length; passed on to downloading as max.
            int length = connection.getContentLength();
            File apk = new File(apkPath);
            try (InputStream is = connection.getInputStream(); OutputStream os = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8 * 1024];
                int len;
                int progress = 0;
                // -2 matches no real percent, so the first chunk is always reported.
                int lastPercent = -2;
                while ((len = is.read(buffer)) != -1) {
                    if (shutdown) {
                        // A cancelled download returns with neither done nor error; the streams
                        // close and the connection disconnects on the way out.
                        return;
                    }
                    os.write(buffer, 0, len);
                    progress += len;
                    // Reported once a percent, or once in all when the size is unknown.
                    int percent = length > 0 ? (int) (100L * progress / length) : -1;
                    // The percent above uses 100L to avoid int overflow, since 30,000,000 bytes
                    // times 100 is beyond the int range. With a length of 100,000, the first
                    // 8192-byte chunk gives 8%.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.downloading(length, progress);
                    }
                }
            } finally {
                connection.disconnect();
            }
            // Reached only after the streams are closed and the connection disconnected, so the
            // file is complete when done receives it.
            listener.done(apk);
        } catch (Exception e) {
            listener.error(e);
        }
    }

    @Override
    public void cancel() {
        shutdown = true;
    }

    @Override
    public void release() {
        cancel();
    }
}
