// Stand-in for Aliyun's log producer SDK, native code for Android whose log server can't be had here.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
