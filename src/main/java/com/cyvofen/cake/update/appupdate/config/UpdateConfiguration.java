/*
 * Holds the options of one app update as a fluent builder: each setter returns this, so calls
 * chain, and DownloadService reads the values back through the getters. Download listeners pile up
 * in a list rather than replacing one another.
 */
package com.cyvofen.cake.update.appupdate.config;

import com.cyvofen.cake.update.appupdate.listener.OnButtonClickListener;
import com.cyvofen.cake.update.appupdate.listener.OnDownloadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * How an update downloads and what it shows. The dialog colours are -1 while unset.
 */
public class UpdateConfiguration {

    /**
     * 下载完成后是否自动打开安装页面
     */
    private boolean jumpInstallPage = true;
    private boolean forcedUpgrade = false;
    /**
     * When false, DownloadService creates no notification channel and posts no progress
     * notifications.
     */
    private boolean showNotification = true;
    /**
     * 后台下载时是否提示 toast
     */
    private boolean showBgdToast = true;
    /**
     * Final and shared: DownloadService walks this same list on the main thread for every download
     * callback.
     */
    private final List<OnDownloadListener> onDownloadListeners = new ArrayList<>();
    private OnButtonClickListener onButtonClickListener;
    private int dialogButtonTextColor = -1;
    private int dialogButtonColor = -1;
    private int dialogProgressBarColor = -1;

    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
        return this;
    }

    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        this.showBgdToast = showBgdToast;
        return this;
    }

    public UpdateConfiguration setOnDownloadListener(OnDownloadListener onDownloadListener) {
        // Adds rather than replaces, so adding the same listener twice makes it run twice per
        // event.
        onDownloadListeners.add(onDownloadListener);
        return this;
    }

    public void removeDownloadListener(OnDownloadListener onDownloadListener) {
        // Removes one occurrence only, matched by equals; a listener that is not in the list is
        // ignored.
        onDownloadListeners.remove(onDownloadListener);
    }

    public List<OnDownloadListener> getOnDownloadListener() {
        // Returns the live list, not a copy, so changes made through it reach every later
        // callback.
        return onDownloadListeners;
    }

    public OnButtonClickListener getOnButtonClickListener() {
        return onButtonClickListener;
    }

    public boolean isJumpInstallPage() {
        return jumpInstallPage;
    }

    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public boolean isShowBgdToast() {
        return showBgdToast;
    }

    public int getDialogButtonTextColor() {
        return dialogButtonTextColor;
    }

    public int getDialogButtonColor() {
        return dialogButtonColor;
    }

    public int getDialogProgressBarColor() {
        return dialogProgressBarColor;
    }
}
