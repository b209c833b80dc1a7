/*
 * Tracks a session identity plus the UTM source and campaign for the logger. A new session starts
 * once the app has stayed in the background longer than SESSION_TIMEOUT seconds. The activity
 * lifecycle callbacks mark the app as leaving when a stop arrives with no resumed activity. On the
 * next resume, if the gap is long enough, they refresh the identity and clear the campaign.
 */
package com.galrivan.logger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class CyaSession {

    /**
     * Only an Application context works here. Any other context fails the cast, which is logged,
     * and isBound stays false so a later call can try again.
     */
    public void bindActivityLifecycle(Context context) {
        if (isBound) {
            return;
        }

        try {
            ((Application)context).registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            isBound = true;
        } catch (Exception exception) {
            Log.d("CyaLogger", exception + "");
        }
    }

    public String getIdentity() {
        // The identity is created on first use and replaced afterwards only by a resume that comes
        // after a timeout.
        if (mIdentity == null) {
            refreshIdentity();
        }
        return mIdentity;
    }

    public String getUtmSource() {
        return mUtmSource;
    }

    public String getUtmCampaign() {
        return mUtmCampaign;
    }

    public void setUtmSource(String utmSource) {
        mUtmSource = utmSource;
    }

    public void setUtmCampaign(String utmCampaign) {
        mUtmCampaign = utmCampaign;
    }

    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {
            // No leaving when the activity that the app went on to has resumed before this stop.
            if (mIsResumed) {
                return;
            }
            mLeavingTime = System.currentTimeMillis()/1000;
            mIsLeaving = true;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mIsResumed = true;
            if (mIsLeaving) {
                mIsLeaving = false;
                // The seconds since leaving must exceed 20: a stop at t=100 followed by a resume
                // at t=121 starts a new session, while a resume at t=120 keeps the old one. The
                // UTM source carries over into the new session.
                if (SESSION_TIMEOUT < (System.currentTimeMillis()/1000 - mLeavingTime)) {
                    mUtmCampaign = null;
                    refreshIdentity();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared on pause, so a stop that arrives before the next activity resumes counts as
            // leaving.
            mIsResumed = false;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    };

    private void refreshIdentity() {
        final String encoding = "123456789abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
        StringBuilder identity = new StringBuilder();

        // The time prefix comes first and random characters follow; cutting the result to 16
        // characters drops whatever goes past that length.
        identity.append(CyaTool.baseEncode(encoding, System.currentTimeMillis()/1000));

        for (int i = 0; i < 16; ++i) {
            // Math.random() * 58 gives 0 to 57, one value for each character of the 58-character
            // alphabet above.
            identity.append(CyaTool.baseEncode(encoding, (int)(Math.random() * 58)));
        }

        mIdentity = identity.toString().substring(0, 16);
    }

    private String mIdentity = null;
    private String mUtmSource = null;
    private String mUtmCampaign = null;
    private boolean isBound = false;

    private long mLeavingTime = 0;
    private boolean mIsLeaving = false;
    private boolean mIsResumed = false;

    /**
     * Measured in seconds, to match the currentTimeMillis()/1000 values it is compared with.
     */
    private static int SESSION_TIMEOUT = 20;
}
