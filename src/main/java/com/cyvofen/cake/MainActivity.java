/*
 * Hosts the React Native component "cake" and passes app-update messages on to a
 * CakeUpdateManager. It registers with SimpleMsgManager in onCreate and unregisters in onDestroy.
 * An UPDATE_WINDOW message carrying an ApkBean that passes checkData is handed to the manager on
 * the UI thread, and the install page's result comes back through onActivityResult.
 */
package com.cyvofen.cake;

import android.content.Intent;
import android.os.Bundle;

import com.cyvofen.cake.update.CakeUpdateManager;
import com.cyvofen.cake.update.appupdate.bean.ApkBean;
import com.cyvofen.cake.update.appupdate.utils.Constant;
import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity implements SimpleMsgManager.MsgListener {

    private CakeUpdateManager cakeUpdateManager;

    @Override
    protected String getMainComponentName() {
        return "cake";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cakeUpdateManager = new CakeUpdateManager(this);
        // Registered only after the manager exists, so an incoming message never finds
        // cakeUpdateManager unset.
        SimpleMsgManager.getInstance().addListener(this);
    }

    @Override
    public void getMsg(String msg, Object object) {
        if (SimpleMsgManager.UPDATE_WINDOW.equals(msg) && ApkBean.checkData((ApkBean) object)) {
            // Moves the manager's work onto the UI thread, whichever thread sent the message.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cakeUpdateManager.initDownloadManagerData((ApkBean) object);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.INSTALL_REQUEST_CODE) {
            // ApkUtil.installApk starts the install page with this request code when its context
            // is an Activity, so only that case is forwarded here.
            cakeUpdateManager.onInstallResult(resultCode);
        }
    }

    @Override
    protected void onDestroy() {
        SimpleMsgManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
