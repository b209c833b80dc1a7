package com.cyvofen.cake.update.appupdate.base;

import com.cyvofen.cake.update.appupdate.listener.OnDownloadListener;

/**
 * 基础下载类，任何下载器实现该基类，完成调用
 */
public abstract class BaseHttpDownloadManager {

    /**
     * 方法描述：下载
     *
     * @param url 下载链接
     * @param apkPath 存放地址
     * @param download 下载接口回调
     */
    public abstract void download(String url, String apkPath, OnDownloadListener download);

    /**
     * 取消下载
     */
    public abstract void cancel();

    /**
     * 下载库接口内存释放
     */
    public abstract void release();
}
