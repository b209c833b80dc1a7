/*
 * Collects analytics events and queues them through the Alibaba Cloud log producer client, adding
 * shared environment and session fields to each one. Setters fill an environment map and the
 * session's UTM values. setContext and setSecurityToken must both run before start can build the
 * client; the first successful start also sends first_visit (once per install) and app_start.
 * Every event goes through sendCustomEvent, which returns false until start has succeeded, and
 * exceptions in start and the send methods are logged under the "CyaLogger" tag rather than
 * thrown.
 */
package com.galrivan.logger;

import android.content.Context;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CyaLogger {

    /**
     * Set on the first successful start, so later restarts do not resend first_visit or app_start.
     */
    private boolean mInitialized = false;
    private Context mContext = null;
    private LogProducerConfig mConfig = null;
    private LogProducerClient mClient = null;
    /**
     * Last status code reported by the producer callback; it stays 0 until the first report, and
     * non-zero codes are the ones the callback logs as errors.
     */
    private int mStatus = 0;
    private String mDeviceId = null;
    /**
     * Shared by all events as the source of session_id and the UTM fields; start binds it to the
     * activity lifecycle.
     */
    private CyaSession mSession = new CyaSession();

    /**
     * Holds platform, project_name, app_name, bcz_id and app_channel; sendCustomEvent and
     * sendAppStart read them back by these keys.
     */
    private Map<String, Object> mEnvironment = new HashMap<String, Object>();

    /**
     * The holder class is loaded, and the single logger created, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static CyaLogger instance = new CyaLogger();
    }

    public static CyaLogger getInstance() {
        return SingletonHolder.instance;
    }

    private CyaLogger() {
        mEnvironment.put("platform", "android");
        // Locale.CHINA fixes how event_time is formatted regardless of the device locale; the
        // pattern gives second precision in the default time zone.
        mDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    /**
     *
     * @param context context
     *
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     *
     * @param projectName app project name
     * @param appName app name
     *
     */
    public void setProject(String projectName, String appName) {
        mEnvironment.put("project_name", projectName);
        mEnvironment.put("app_name", appName);
    }

    /**
     *
     * @param accessToken user access token
     *
     */
    public void setAccessToken(String accessToken) {
        // Stored under bcz_id and sent with every later event; passing null makes later events
        // omit bcz_id.
        mEnvironment.put("bcz_id", accessToken);
    }

    /**
     *
     * @param appChannel app channel
     *
     */
    public void setAppChannel(String appChannel) {
        mEnvironment.put("app_channel", appChannel);
    }

    /**
     *
     * @param utmSource utm source
     *
     */
    public void setUtmSource(String utmSource) {
        mSession.setUtmSource(utmSource);
    }

    /**
     *
     * @param utmCampaign utm campaign
     *
     */
    public boolean setUtmCampaign(String utmCampaign) {
        // Null or empty values are stored without the pattern check, and an empty string is then
        // still sent as utm_campaign. Other values must match checkUtmCampaign: "A_spring" is
        // stored, while "ab_x" is rejected and the old value is kept.
        if (utmCampaign == null || utmCampaign.equals("") || checkUtmCampaign(utmCampaign)) {
            mSession.setUtmCampaign(utmCampaign);
            return true;
        }

        return false;
    }

    /**
     *
     * @param utmCampaign append utm-campaign to its former value
     *
     */
    public boolean appendUtmCampaign(String utmCampaign) {
        // Only the appended piece is checked, not the combined result: with "A_x" stored,
        // appending "B_y" gives "A_xB_y".
        if (checkUtmCampaign(utmCampaign)) {
            String tmp = mSession.getUtmCampaign();
            if (tmp != null) {
                tmp += utmCampaign;
            } else {
                tmp = utmCampaign;
            }
            mSession.setUtmCampaign(tmp);
            return true;
        }

        return false;
    }

    /**
     *
     * @param accessKeyId aliyun sdk access key id
     * @param accessKeySecret aliyun sdk access key secret
     * @param securityToken aliyun sdk security token
     *
     */
    public void setSecurityToken(String project, String accessKeyId, String accessKeySecret, String securityToken) {
        try {
            // Once a config exists, later calls only replace the credentials, and the project
            // argument is then ignored.
            if (mConfig != null) {
                mConfig.resetSecurityToken(accessKeyId, accessKeySecret, securityToken);
            } else {
                // The endpoint and "group-logs" are fixed; the caller's project value fills the
                // third constructor argument.
                mConfig = new LogProducerConfig("https://cn-hangzhou.log.aliyuncs.com",
                        "group-logs",
                        project,
                        accessKeyId,
                        accessKeySecret,
                        securityToken);
            }
        } catch (Exception exception) {
            Log.d("CyaLogger", exception + "");
        }
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Returns false until both setContext and setSecurityToken have been called. Every successful
     * call builds a new client and destroys the one before.
     */
    public boolean start() {
        // Both preconditions are checked before any work, so calling start too early has no side
        // effects.
        if (mContext == null) {
            return false;
        }

        if (mConfig == null) {
            return false;
        }

        try {

            // This can be null if the preferences lookup failed.
            mDeviceId = CyaSharedPreferences.deviceId(mContext);
            mSession.bindActivityLifecycle(mContext);

            // The persistence settings are reapplied to the same config on each start. Logs are
            // buffered on disk in the app's files directory, with limits of 10 files of 1 MiB each
            // and 65536 logs.
            mConfig.setPersistent(1);
            mConfig.setPersistentFilePath(mContext.getFilesDir() + "/cya_logger.dat");
            mConfig.setPersistentForceFlush(1);
            mConfig.setPersistentMaxFileCount(10);
            mConfig.setPersistentMaxFileSize(1024 * 1024);
            mConfig.setPersistentMaxLogCount(65536);

            // The previous client is destroyed before it is replaced, so repeated starts leave one
            // live client.
            if (mClient != null) {
                mClient.destroyLogProducer();
            }
            mClient = new LogProducerClient(mConfig, new LogProducerCallback() {
                @Override
                public void onCall(int statusCode, String requestId, String errorMessage, int rawSize, int compressedSize) {
                    // Runs for each upload result, and mStatus keeps only the latest code.
                    mStatus = statusCode;
                    if (statusCode != 0) {
                        Log.d("CyaLogger", String.format("log error: %s %s", LogProducerResult.fromInt(statusCode), errorMessage));
                    }
                }
            });

            // Only the first successful start in a process sends these events. touchFirstVisit
            // returns true only before its flag has been saved, so first_visit goes out once per
            // install, ahead of app_start.
            if (!mInitialized) {
                mInitialized = true;
                if (CyaSharedPreferences.touchFirstVisit(mContext)) {
                    sendFirstVisit();
                }
                sendAppStart();
            }

            return true;

        } catch (Exception exception) {
            Log.d("CyaLogger", exception + "");
        }

        return false;
    }

    /**
     * The device fields are nested under device_info in the event value, and any exception is
     * logged rather than thrown.
     */
    void sendFirstVisit() {
        try {
            Map<String, Object> devices_info = new HashMap<String, Object>() {
                {
                    put("brand", CyaTool.brand());
                    put("model", CyaTool.model());
                    put("android_id", CyaTool.androidId(mContext));
                    put("device_id", mDeviceId);
                }
            };

            sendCustomEvent("first_visit", new HashMap<String, Object>() {{ put("device_info", devices_info); }});

        } catch (Exception exception) {
            Log.d("CyaLogger", exception + "");
        }
    }

    void sendAppStart() {
        try {
            Map<String, Object> devices_info = new HashMap<String, Object>() {
                {
                    put("sdk_version", CyaTool.sdkVersion());
                    put("system_version", CyaTool.systemVersion());
                    put("app_version", CyaTool.appVersion(mContext));
                }
            };

            // carrier and app_channel are added only when present, so a missing value leaves no
            // key instead of a null.
            String carrier =  CyaTool.carrier(mContext);
            if (carrier != null) {
                devices_info.put("carrier", carrier);
            }

            if (mEnvironment.get("app_channel") != null) {
                devices_info.put("app_channel", mEnvironment.get("app_channel"));
            }

            sendCustomEvent("app_start", devices_info);

        } catch (Exception exception) {
            Log.d("CyaLogger", exception + "");
        }
    }

    public boolean sendClick(Map<String, Object> params) {
        return sendCustomEvent("click", params);
    }

    public boolean sendImp(Map<String, Object> params) {
        return sendCustomEvent("imp", params);
    }

    public boolean sendAddCart(Map<String, Object> params) {
        return sendCustomEvent("add_cart", params);
    }

    public boolean sendOrder(Map<String, Object> params) {
        // The campaign is cleared after the order event whether or not it was queued, so later
        // events carry no utm_campaign until a new one is set.
        boolean is_ok = sendCustomEvent("order", params);
        mSession.setUtmCampaign(null);
        return is_ok;
    }

    public boolean sendCustomEvent(String eventName,  Map<String, Object> params) {
        if (eventName == null) {
            return false;
        }

        try {
            // Before start succeeds there is no client, so the event is dropped and false is
            // returned.
            if (mClient == null) {
                return false;
            }

            com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
            // Common fields go at the log's top level, while the event-specific data is nested in
            // the event_info JSON string built below.
            log.putContent("platform", (String)mEnvironment.get("platform"));
            log.putContent("app_name", (String)mEnvironment.get("app_name"));
            log.putContent("session_id", mSession.getIdentity());
            log.putContent("device_id", mDeviceId);

            if (mEnvironment.get("bcz_id") != null) {
                log.putContent("bcz_id", (String)mEnvironment.get("bcz_id"));
            }

            if (mSession.getUtmSource() != null) {
                log.putContent("utm_source", mSession.getUtmSource());
            }

            if (mSession.getUtmCampaign() != null) {
                log.putContent("utm_campaign", mSession.getUtmCampaign());
            }

            Map<String, Object> event_info = new HashMap<String, Object>();
            event_info.put("project_name", mEnvironment.get("project_name"));
            event_info.put("event_time", mDateFormatter.format(new Date()));
            event_info.put("event_name", eventName);

            // The caller's map becomes nested JSON under event_value; a null params map leaves
            // event_value out.
            if (params != null) {
                event_info.put("event_value", params);
            }

            log.putContent("event_info", new JSONObject(event_info).toString());
            // The returned result tells whether the log was accepted into the producer; the upload
            // outcome arrives later through the callback set in start.
            LogProducerResult retval = mClient.addLog(log, 1);
            if (retval != LogProducerResult.LOG_PRODUCER_OK) {
                Log.d("CyaLogger", "send error: " + retval);
            }

            return retval == LogProducerResult.LOG_PRODUCER_OK;

        } catch (Exception exception) {
            Log.d("CyaLogger", exception + "");
        }

        return false;
    }

    private static boolean checkUtmCampaign(String value) {
        // Requires one uppercase letter, an underscore, and then no A to Z letters: "C_summer_24"
        // matches, while "C_Summer" and "CC_x" do not.
        Pattern pattern = Pattern.compile("^[A-Z]{1}_[^A-Z]*$");
        return pattern.matcher(value).matches();
    }

    /**
     * Created in the constructor and reused for every event_time.
     */
    private SimpleDateFormat mDateFormatter;
}
