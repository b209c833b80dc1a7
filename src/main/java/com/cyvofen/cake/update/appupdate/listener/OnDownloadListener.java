package com.cyvofen.cake.update.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {

    void start();

    /**
     * @param max      the size in bytes, -1 when unknown
     * @param progress the bytes downloaded so far
     */
    void downloading(int max, int progress);

    void done(File apk);

    void error(Exception e);
}
