/*
 * Holds one shared update description, made of the apk's URL, name, version, size, MD5 and market
 * plus an UpdateConfiguration, filled through chained setters. download() compares the version
 * with the installed app's and either shows an UpdateDialog or stops, optionally with a toast.
 * getInstance(Context) must run first: the no-argument getInstance, which DownloadService uses,
 * returns null until then. The fields keep whatever the last setters left in them from one update
 * to the next.
 */
package com.cyvofen.cake.update.appupdate.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvofen.cake.R;
import com.cyvofen.cake.update.appupdate.config.UpdateConfiguration;
import com.cyvofen.cake.update.appupdate.dialog.UpdateDialog;
import com.cyvofen.cake.wxapi.StrFormatter;
import com.galrivan.logger.CyaTool;

/**
 * The one update in hand: what to download, and the dialog that offers it.
 */
public class DownloadManager {

    /**
     * Created lazily under the class lock and never reset, so values from one update remain until
     * they are overwritten.
     */
    private static DownloadManager manager;

    /**
     * Replaced on every getInstance(Context) call; download() shows its toast and dialog with it.
     */
    private Context context;
    /**
     * Empty until set; DownloadService uses the name, URL and MD5 to place and check the file.
     */
    private String apkUrl = "";
    private String apkName = "";
    private String apkVersionName = "";
    private String apkSize = "";
    private String apkDescription = "";
    private String apkMD5 = "";
    private String market = "";
    /**
     * -1 until set; DownloadService passes it as the notification's small icon.
     */
    private int smallIcon = -1;
    private boolean showNewerToast = false;
    private UpdateConfiguration configuration;
    /**
     * The last dialog shown by download(), replaced each time a new one is created.
     */
    private UpdateDialog dialog;

    /**
     * Keeps context, the latest one given, to show the dialog over.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (manager == null) {
            manager = new DownloadManager();
        }
        manager.context = context;
        return manager;
    }

    public static DownloadManager getInstance() {
        return manager;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkSize(String apkSize) {
        this.apkSize = apkSize;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    public DownloadManager setApkMD5(String apkMD5) {
        this.apkMD5 = apkMD5;
        return this;
    }

    public DownloadManager setMarket(String market) {
        this.market = market;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /**
     * @param showNewerToast whether download() says so when the app is already the newest
     */
    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getApkName() {
        return apkName;
    }

    public String getApkVersionName() {
        return apkVersionName;
    }

    public String getApkSize() {
        return apkSize;
    }

    public String getApkDescription() {
        return apkDescription;
    }

    public String getApkMD5() {
        return apkMD5;
    }

    public String getMarket() {
        return market;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public UpdateConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isDialogShow() {
        // False before any dialog has been created.
        return dialog != null && dialog.isShowing();
    }

    /**
     * Shows the update dialog, unless the apk's version name is given and is not newer than the
     * app's own.
     */
    public void download() {
        // An empty version name skips the comparison, so the dialog always shows; otherwise any
        // result from versionCodeIsValid other than -1 stops here.
        if (!TextUtils.isEmpty(apkVersionName)
                && StrFormatter.versionCodeIsValid(CyaTool.appVersion(context), apkVersionName) != -1) {
            if (showNewerToast) {
                Toast.makeText(context, R.string.latest_version, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // A new dialog is created on each call; an earlier one that is still showing is not
        // dismissed here.
        dialog = new UpdateDialog(context);
        dialog.show();
    }
}
