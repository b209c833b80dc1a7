// Stand-in for Aliyun's log producer SDK, native code for Android whose log server can't be had here.
// Each log is written to the config's persistent file as one JSON object a line.
package com.aliyun.sls.android.producer;

import org.json.JSONObject;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log, int flush) {
        String line = new JSONObject(log.getContent()).toString();
        LogProducerResult result = LogProducerResult.LOG_PRODUCER_OK;
        String error = null;
        try (Writer writer = new FileWriter(config.getPersistentFilePath(), true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            result = LogProducerResult.LOG_PRODUCER_PERSISTENT_ERROR;
            error = e.getMessage();
        }
        if (callback != null) {
            callback.onCall(result.getCode(), null, error, line.length(), line.length());
        }
        return result;
    }

    /** Each write opens and closes the file: there are no threads or buffers to release. */
    public void destroyLogProducer() {
    }
}
