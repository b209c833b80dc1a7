/*
 * Plain holder for the data of an available apk update. checkData accepts it only when the object
 * is non-null and both apkUrl and MD5 are non-empty.
 */
package com.cyvofen.cake.update.appupdate.bean;

import android.text.TextUtils;

public class ApkBean {

    /**
     * 下载apk的url
     */
    public String apkUrl;

    /**
     * 新版本apk的描述
     */
    public String description = "";

    /**
     * apk的大小
     */
    public long fileSize = 0L;

    /**
     * 更新的类型 1:强制更新 0:正常更新
     */
    public int updateType = 0;

    public String curVersion = "";

    /**
     * Passed to the download manager as the apk's MD5; checkData rejects a bean whose MD5 is
     * empty.
     */
    public String MD5 = "";

    public String market = "";


    public static boolean checkData(ApkBean apkBean) {
        if (apkBean == null) {
            return false;
        }

        // TextUtils.isEmpty treats null and "" alike, so an apkUrl left unset (null by default)
        // fails here; description, size, version and market are never checked.
        if (TextUtils.isEmpty(apkBean.apkUrl)) {
            return false;
        }

        if (TextUtils.isEmpty(apkBean.MD5)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "ApkBean{" +
                "apkUrl='" + apkUrl + '\'' +
                ", description='" + description + '\'' +
                ", fileSize=" + fileSize +
                ", updateType=" + updateType +
                ", curVersion='" + curVersion + '\'' +
                ", MD5='" + MD5 + '\'' +
                ", market='" + market + '\'' +
                '}';
    }
}
