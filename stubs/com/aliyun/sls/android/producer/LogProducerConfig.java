// Stand-in for Aliyun's log producer SDK, native code for Android whose log server can't be had here.
// Nothing is sent: the stand-in only keeps the persistent file that the logs go to. It never
// rotates that file, so the persistent caps have nothing to bound.
package com.aliyun.sls.android.producer;

public class LogProducerConfig {
    private String persistentFilePath;

    public LogProducerConfig(String endpoint, String logstore, String project, String accessKeyId,
                             String accessKeySecret, String securityToken) {
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
    }

    public void setPersistent(int persistent) {
    }

    public void setPersistentFilePath(String path) {
        persistentFilePath = path;
    }

    public void setPersistentForceFlush(int forceFlush) {
    }

    public void setPersistentMaxFileCount(int count) {
    }

    public void setPersistentMaxFileSize(int size) {
    }

    public void setPersistentMaxLogCount(int count) {
    }

    String getPersistentFilePath() {
        return persistentFilePath;
    }
}
