/*
 * Turns an ApkBean describing an available update into a running download. initDownloadManagerData
 * builds an UpdateConfiguration, gives the download manager the apk's URL, version, size, market,
 * description and MD5 along with that configuration, and then starts the download. onInstallResult
 * reports how installation ended. On any code other than 1, it passes an install failure to every
 * download listener registered on the stored configuration. The configuration field is only set by
 * initDownloadManagerData, so that method must run before onInstallResult, or the loop there
 * throws NullPointerException.
 */
package com.cyvofen.cake.update;

import android.app.Activity;

import com.cyvofen.cake.MainApplication;
import com.cyvofen.cake.R;
import com.cyvofen.cake.update.appupdate.bean.ApkBean;
import com.cyvofen.cake.update.appupdate.config.UpdateConfiguration;
import com.cyvofen.cake.update.appupdate.manager.DownloadManager;
import com.cyvofen.cake.update.appupdate.utils.LogUtil;

public class CakeUpdateManager {
    DownloadManager downloadManager;
    Activity activity;

    UpdateConfiguration configuration;

    public CakeUpdateManager(Activity activity) {
        this.activity = activity;
        downloadManager = DownloadManager.getInstance(activity);
    }

    public void initDownloadManagerData(ApkBean apkBean) {
        LogUtil.d(MainApplication.CAKE_TAG, "initDownloadManagerData");
        // If the update dialog is already on screen, nothing is rebuilt, so a repeated call cannot
        // restart the setup or the download; the configuration in use is kept for onInstallResult.
        if (downloadManager.isDialogShow()) {
            configuration = downloadManager.getConfiguration();
            return;
        }
        configuration = new UpdateConfiguration()
                .setJumpInstallPage(true)
                .setForcedUpgrade(true)
                .setJumpInstallPage(false)
                .setShowNotification(true)//显示通知栏
                .setShowBgdToast(false)//后台更新时，是否提示toast
                .setForcedUpgrade(apkBean.updateType == 1);//updateType 为 1 时强制更新
        // The apk size is passed as a string. download() comes last in the chain, after the
        // configuration and every apk field have been set on the manager.
        downloadManager.setApkName("蛋糕英语.apk")
                .setApkUrl(apkBean.apkUrl)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setShowNewerToast(true)
                .setConfiguration(configuration)
                .setApkVersionName(apkBean.curVersion)
                .setApkSize(apkBean.fileSize + "")
                .setMarket(apkBean.market)//市场
                .setApkDescription(apkBean.description)
                .setApkMD5(apkBean.MD5)
                .download();
    }

    public void onInstallResult(int resultCode) {
        LogUtil.d(MainApplication.CAKE_TAG, "onInstallResult:" + resultCode);
        if (resultCode == 1) {
            LogUtil.d(MainApplication.CAKE_TAG, "安装成功");
        } else {
            // Each listener registered on the configuration receives the failure, for example an
            // open UpdateDialog, which then moves to one of its failure steps.
            // getOnDownloadListener() is called again on every pass of the loop.
            for (int index = 0; index < configuration.getOnDownloadListener().size(); index ++) {
                configuration.getOnDownloadListener().get(index).error(new Exception("安装失败"));
            }

            LogUtil.d(MainApplication.CAKE_TAG, "安装失败");
        }
    }
}
