/*
 * Shows an available update and drives its download and install through a four-step view state. At
 * construction it reads its options from the DownloadManager's configuration and registers itself
 * there as a download listener. The callbacks downloading, done and error then change the step and
 * redraw the views through switchStep, and dismiss unregisters the dialog again. The first failure
 * offers a retry with the same button; a second or later failure turns that button into a market
 * link and shows a separate retry button. Once done has run, the update button's tag holds the
 * install marker, so later taps install the downloaded file instead of downloading again.
 */
package com.cyvofen.cake.update.appupdate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyvofen.cake.MainApplication;
import com.cyvofen.cake.R;
import com.cyvofen.cake.update.appupdate.config.UpdateConfiguration;
import com.cyvofen.cake.update.appupdate.listener.OnButtonClickListener;
import com.cyvofen.cake.update.appupdate.listener.OnDownloadListener;
import com.cyvofen.cake.update.appupdate.manager.DownloadManager;
import com.cyvofen.cake.update.appupdate.service.DownloadService;
import com.cyvofen.cake.update.appupdate.utils.ApkUtil;
import com.cyvofen.cake.update.appupdate.utils.Constant;
import com.cyvofen.cake.update.appupdate.utils.DensityUtil;
import com.cyvofen.cake.update.appupdate.utils.DialogStep;
import com.cyvofen.cake.update.appupdate.utils.LogUtil;
import com.cyvofen.cake.update.appupdate.utils.ScreenUtil;

import java.io.File;

public class UpdateDialog extends Dialog implements View.OnClickListener, OnDownloadListener {

    private TextView progressTv;
    private NumberProgressBar progressBar;
    /**
     * 下载按钮
     */
    private Button update;
    private Button retry;
    private View retryView;
    private View downloadFailedIv;
    private View downloadFailedTv;

    private DownloadManager manager;
    private Context context;
    /**
     * 下载完成后的文件，用来安装
     */
    private File apk;

    private View closeView;

    /**
     * Tag value that marks the update button as install-ready. The button starts tagged 0, so
     * onClick downloads until done stores this value.
     */
    private final int install = 0x457;
    private UpdateConfiguration configuration;
    /**
     * 是否强制更新
     */
    private boolean forcedUpgrade;
    private OnButtonClickListener buttonClickListener;
    /**
     * For these three colours, -1 means not configured and leaves the layout's own look in place.
     */
    private int dialogButtonTextColor;
    private int dialogButtonColor;
    private int dialogProgressBarColor;

    public UpdateDialog(Context context) {
        super(context, R.style.UpdateDialog);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        manager = DownloadManager.getInstance();
        configuration = DownloadManager.getInstance().getConfiguration();
        // This registration is what routes progress, completion and failure to this dialog,
        // including install failures reported by CakeUpdateManager.
        configuration.setOnDownloadListener(this);
        forcedUpgrade = configuration.isForcedUpgrade();
        buttonClickListener = configuration.getOnButtonClickListener();
        dialogButtonTextColor = configuration.getDialogButtonTextColor();
        dialogButtonColor = configuration.getDialogButtonColor();
        dialogProgressBarColor = configuration.getDialogProgressBarColor();
        setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        setContentView(view);
        setWindowSize(context);
        initView(view);
    }

    private void initView(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvDescription = view.findViewById(R.id.tv_description);
        retryView = view.findViewById(R.id.retry_container);
        downloadFailedIv = view.findViewById(R.id.download_failed_iv);
        downloadFailedTv = view.findViewById(R.id.download_failed_tv);
        closeView = view.findViewById(R.id.dialog_close);

        progressTv = view.findViewById(R.id.progress_tv);
        progressBar = view.findViewById(R.id.np_bar);
        progressBar.setReachedBarHeight(10);
        progressBar.setUnreachedBarHeight(10);
        progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        update = view.findViewById(R.id.btn_update);
        retry = view.findViewById(R.id.btn_retry);
        // Tag 0 means the button still downloads. onClick casts the tag to int, so it must always
        // hold an Integer.
        update.setTag(0);
        retry.setOnClickListener(this);
        update.setOnClickListener(this);
        closeView.setOnClickListener(this);

        if (dialogButtonTextColor != -1) {
            update.setTextColor(dialogButtonTextColor);
        }

        if (dialogButtonColor != -1) {
            // The same 3dp-rounded drawable is used for the pressed and default states, so the
            // configured colour shows in both.
            StateListDrawable stateListDrawable = new StateListDrawable();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(dialogButtonColor);
            drawable.setCornerRadius(DensityUtil.dip2px(context, 3));
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
            stateListDrawable.addState(new int[]{}, drawable);
            update.setBackgroundDrawable(stateListDrawable);
        }

        if (dialogProgressBarColor != -1) {
            progressBar.setReachedBarColor(dialogProgressBarColor);
            progressBar.setProgressTextColor(dialogProgressBarColor);
        }

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed while a forced upgrade is configured or a download runs;
                // otherwise it returns false and the cancelable flag set by the current step
                // decides.
                if (forcedUpgrade || step == DialogStep.STEP_DOWNLOADING) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The title is only filled in when a version name exists; the format string receives the
        // version name, then the size.
        if (!TextUtils.isEmpty(manager.getApkVersionName())) {
            tvTitle.setText(String.format(context.getResources().getString(R.string.dialog_new),
                    manager.getApkVersionName(), manager.getApkSize()));
        }
        tvDescription.setText(manager.getApkDescription());

        // Field initialisers run before the constructor body, so step is already STEP_INIT and
        // failedCount is 0 when this first redraw happens.
        switchStep();
    }

    private void setWindowSize(Context context) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = calculateDialogWidth(context);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Width is 80% of the smaller of the screen's shorter edge and 480 dp. Example: on a 1080x1920
     * px screen where 480 dp is 1440 px, minEdge is 1080, which gives 864 px.
     */
    private int calculateDialogWidth(Context context) {

        int minEdge = Math.min(ScreenUtil.getWidth(context), ScreenUtil.getHeight(context));

        int maxWidth = DensityUtil.dip2px(context, 480);
        minEdge = Math.min(maxWidth, minEdge);

        return (int) (minEdge * 0.8);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                // In STEP_FAIL_2 the update button opens the market. In every other step it falls
                // through to the retry case, so both buttons share the download and install
                // handling.
                if (step == DialogStep.STEP_FAIL_2) {
                    gotoMarket();
                    break;
                }
            case R.id.btn_retry:
                // The check reads the update button's tag even when the retry button was tapped,
                // so after done, either button installs the file.
                if ((int) update.getTag() == install) {
                    installApk();
                } else {
                    // The view switches to downloading before the service starts. Listener code 0
                    // reports this button tap, and code 1 reports the close button.
                    step = DialogStep.STEP_DOWNLOADING;
                    switchStep();

                    /**
                     * 下载按钮点击
                     */
                    if (buttonClickListener != null)
                        buttonClickListener.onButtonClick(0);
                    //启动 DownloadService
                    Intent intent = new Intent(context, DownloadService.class);
                    // Each tap starts DownloadService again with a plain intent that carries no
                    // extras.
                    context.startService(intent);
                }
                break;
            case R.id.dialog_close:
                // Under a forced upgrade the close view is hidden in every step and tapping it
                // never dismisses, yet the listener is still told code 1.
                if (!forcedUpgrade)
                    dismiss();
                /**
                 * 关闭按钮点击
                 */
                if (buttonClickListener != null)
                    buttonClickListener.onButtonClick(1);
                break;
            default:
                break;

        }
    }

    /**
     * 方法描述：跳转到应用市场
     */
    private void gotoMarket() {
        String market = manager.getMarket();
        // With no market set on the manager, a fixed store page is opened instead.
        if (TextUtils.isEmpty(market)) {
            market = "https://sj.qq.com/myapp/detail.htm?apkName=com.cyvofen.cake";
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(market));
        context.startActivity(intent);
    }

    /**
     * 方法描述：安装新版本应用
     */
    private void installApk() {
        // apk is set only by done, which is also the only place the install tag is set, so this
        // runs after a completed download.
        ApkUtil.installApk(context, Constant.AUTHORITIES, apk);
    }

    @Override
    public void start() {

    }

    @Override
    public void downloading(int max, int progress) {
        // A max of -1 means the total is unknown; such updates are ignored and the bar keeps its
        // last value. Example: progress 2,500,000 of 10,000,000 gives 0.25 × 100 = 25, shown as
        // "25%".
        if (max != -1) {
            int p = (int) ((double) progress / max * 100);
            progressBar.setProgress(p);
            progressTv.setText(p + "%");
            // Setting the step on every progress call also brings the view back to downloading
            // when a retried download reports progress after a failure step.
            step = DialogStep.STEP_DOWNLOADING;
            switchStep();
        }
    }

    @Override
    public void done(File apk) {
        this.apk = apk;
        //安装应用
        update.setTag(install);
        // STEP_INIT re-enables the button with its update label; because the tag now holds the
        // install marker, a tap installs rather than downloads.
        step = DialogStep.STEP_INIT;
        switchStep();
        installApk();
    }

    @Override
    public void error(Exception e) {
        LogUtil.d(MainApplication.CAKE_TAG, e.getMessage());
        // failedCount is only ever incremented, so only the dialog's first error shows
        // STEP_FAIL_1. Every later one, install failures included, leads to STEP_FAIL_2.
        if (failedCount == 0) {
            step = DialogStep.STEP_FAIL_1;
        } else {
            step = DialogStep.STEP_FAIL_2;
        }
        failedCount++;
        switchStep();
    }

    @Override
    public void dismiss() {
        // Removing the listener first keeps a dismissed dialog from receiving further callbacks
        // through the shared configuration.
        configuration.removeDownloadListener(this);
        super.dismiss();
    }

    /**
     * Public, but a new value only appears on screen when switchStep next runs.
     */
    public DialogStep step = DialogStep.STEP_INIT;
    private int failedCount = 0;

    private void switchStep() {
        LogUtil.d("Step", step + "");
        // Every step method sets the same views, so the screen depends only on step and
        // forcedUpgrade, not on the previous step.
        switch (step) {
            case STEP_INIT:
                stepInitView();
                break;
            case STEP_DOWNLOADING:
                stepDownloadingView();
                break;
            case STEP_FAIL_1:
                stepFail1();
                break;
            case STEP_FAIL_2:
                stepFail2();
                break;
        }
    }

    private void stepInitView() {
        retryView.setVisibility(View.GONE);
        update.setText(context.getString(R.string.update));
        update.setEnabled(true);
        closeView.setVisibility(forcedUpgrade ? View.GONE : View.VISIBLE);
        // Back-key cancel is allowed only for optional updates.
        setCancelable(!forcedUpgrade);
        progressBar.setVisibility(View.GONE);
        progressTv.setVisibility(View.GONE);
        downloadFailedIv.setVisibility(View.GONE);
        downloadFailedTv.setVisibility(View.GONE);
    }

    private void stepDownloadingView() {
        retryView.setVisibility(View.GONE);
        update.setText(context.getString(R.string.downloading));
        update.setEnabled(false);
        closeView.setVisibility(View.GONE);
        // While downloading, close and cancel are both off, whatever forcedUpgrade says.
        setCancelable(false);
        progressBar.setVisibility(View.VISIBLE);
        progressTv.setVisibility(View.VISIBLE);
        downloadFailedIv.setVisibility(View.GONE);
        downloadFailedTv.setVisibility(View.GONE);
    }

    private void stepFail1() {
        retryView.setVisibility(View.GONE);
        // The same button, now labelled retry, goes through onClick's fall-through and starts the
        // download again.
        update.setText(context.getString(R.string.retry));
        update.setEnabled(true);
        closeView.setVisibility(forcedUpgrade ? View.GONE : View.VISIBLE);
        setCancelable(!forcedUpgrade);
        progressBar.setVisibility(View.GONE);
        progressTv.setVisibility(View.GONE);
        downloadFailedIv.setVisibility(View.VISIBLE);
        downloadFailedTv.setVisibility(View.VISIBLE);
    }

    private void stepFail2() {
        // The separate retry container appears only here, because the main button now leads to the
        // market.
        retryView.setVisibility(View.VISIBLE);
        update.setText(context.getString(R.string.to_market));
        update.setEnabled(true);
        closeView.setVisibility(forcedUpgrade ? View.GONE : View.VISIBLE);
        setCancelable(!forcedUpgrade);
        progressBar.setVisibility(View.GONE);
        progressTv.setVisibility(View.GONE);
        downloadFailedIv.setVisibility(View.VISIBLE);
        downloadFailedTv.setVisibility(View.VISIBLE);
    }
}
