/*
 * Starts a plugin activity for the caller and stays on screen only while the launch is pending or
 * has failed. onCreate reads the plugin and activity names from the incoming intent, builds the
 * plugin intent, records the start time and install state, and hands itself to PluginLauncher as
 * the listener. The onLoading, onLaunch and onFail callbacks then show the loading container,
 * report success and finish, or report failure. The launchFinished flag lets only one success,
 * failure or cancel outcome be reported per launch. On failure, a callback registered for the
 * plugin in PluginCallbackRegistry is run and the screen closes; without one, the error panel is
 * shown.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.plugin.PluginCallbackRegistry;
import app.plugin.PluginLogUploadHelper;
import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.activity.TvBaseActivity;
import com.tencent.qqlivetv.plugincenter.launcher.PluginLaunchListener;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncher;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncherManager;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;
import com.tencent.qqlivetv.plugincenter.utils.PluginReporter;

/**
 * 用于加载插件的activity.
 * 插件启动失败的时候显示错误提示
 * 插件启动完成后会finish
 */
public class PluginLaunchActivity extends TvBaseActivity implements PluginLaunchListener {
    private static final String TAG = "PluginLaunchActivity";
    private FrameLayout contentContainer;
    private ViewStub errorViewStub;
    private View errorView;
    private Handler handler;

    /**
     * Comes from the "error_msg" extra and, when non-empty, replaces the built-in failure text in
     * showErrorView.
     */
    private String errorMessage;
    private String pluginName;
    /**
     * Uptime at launch start, reset on each listener callback so a later callback measures from
     * the previous one.
     */
    private long launchStartTime;
    /**
     * Stays empty if the intent was null; otherwise tells the reports whether the plugin was
     * installed before this launch began.
     */
    private String installState = "";

    private TextView errorText;
    /**
     * Set once an outcome has been reported, so back presses or late callbacks do not report a
     * second time.
     */
    private boolean launchFinished = false;


    private void initView() {
        setContentView(ResourceIds2.LAYOUT_PLUGIN_ACTIVITY);
        contentContainer = (FrameLayout) findViewById(R.id.IMMERSIVE_CONTAINER);

        errorViewStub = (ViewStub) findViewById(R.id.ERROR_INFO_VIEW_STUB);
    }

    private void handleLaunchFailure(long elapsedTime) {
        PluginLogUploadHelper.uploadLog(ApplicationConfig.getAppContext());
        // A registered callback means the caller handles the failure itself, so the code reports
        // with 22 and closes; otherwise it reports 21 and keeps the error panel open.
        PluginCallbackRegistry.Callback2 callback = PluginCallbackRegistry.getInstance().getCallback(pluginName);
        if (callback != null) {
            callback.call();
            PluginCallbackRegistry.getInstance().removeCallback(pluginName);
            PluginReporter.reportPluginLauncherFail(pluginName, PluginUpgradeManager.getInstance().getPluginItem(pluginName),
                    22, elapsedTime,
                    installState);
            finish();
        } else {
            PluginReporter.reportPluginLauncherFail(pluginName, PluginUpgradeManager.getInstance().getPluginItem(pluginName),
                    21, elapsedTime,
                    installState);
            showErrorView(101);
        }
        PluginCallbackRegistry.getInstance().removeCallback(pluginName);
    }

    private void showLoadingView() {
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The error panel is inflated from the stub only on the first call, and its buttons are wired
     * then. Later calls just update the message.
     */
    private void showErrorView(int code) {
        contentContainer.setVisibility(View.INVISIBLE);
        if (errorView == null) {
            errorView = errorViewStub.inflate();

            Button finishBut = (Button) errorView.findViewById(R.id.PLUGIN_BUTTON_ID);
            Button feedbackBut = (Button) errorView.findViewById(R.id.PLUGIN_FEEDBACK_BUTTON_ID);

            finishBut.setOnClickListener(new FinishClickListener());
            feedbackBut.setOnClickListener(new ErrorActionClickListener());
            finishBut.requestFocus(); // 默认焦点
            errorText = (TextView) errorView.findViewById(R.id.ERROR_MESSAGE_TEXT_ID);
        }
        // An explicit message from the intent takes precedence over the code. For example, with no
        // message and code 101, the else branch falls through to the generic launch-failure
        // string.
        if(!TextUtils.isEmpty(errorMessage)) {
            errorText.setText(errorMessage);
        } else {
            String error = "";
            if (code == 100) {
                error = getString(R.string.STR_PLUGIN_LAUNCH_NET_FAIL);
            } else if (code == 102) {
                error = getString(R.string.STR_PLUGIN_LAUNCH_LOST_FAIL);
            } else {
                error = getString(R.string.STR_PLUGIN_LAUNCH_FAIL);
            }
            if (!TextUtils.isEmpty(error)) {
                errorText.setText(error);
            }

        }

    }
    @Override
    public void finish() {
        // Removes the load callback after finishing, so PluginLauncherManager stops holding this
        // activity as the listener for pluginName.
        super.finish();
        PluginLauncherManager.getInstance().removeLoadCallback(pluginName);
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed(), because the default back handling
        // finishes the activity.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        // Back pressed before any outcome counts as a cancel, and the elapsed time runs from
        // launch start.
        if(!launchFinished) {
            launchFinished = true;
            PluginReporter.reportPluginLauncherCancel(pluginName, PluginUpgradeManager.getInstance().getPluginItem(pluginName),
                    SystemClock.uptimeMillis() - launchStartTime, installState);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // 初始化视图
        initView();

        if (intent == null) {
            TVCommonLog.i(TAG, "onCreate: intent is null");
            showErrorView(101);
        } else {
            errorMessage = intent.getStringExtra("error_msg");
            pluginName = intent.getStringExtra("plugin_name");
            String activityName = intent.getStringExtra("activity_name");
            // The plugin intent gets all of the caller's extras, including plugin_name and
            // error_msg, so the plugin activity sees what the caller sent.
            Intent in = AveLoader.createIntent(pluginName, activityName);

            in.putExtras(intent);
            // 启动插件Activity
            TVCommonLog.i(TAG, "onCreate,plugin=" + pluginName);
            launchStartTime = SystemClock.uptimeMillis();
            PluginReporter.reportPluginLauncherStart(pluginName);
            // Checked before launching, because the launch itself may install the plugin.
            installState = AveLoader.isPluginInstalled(pluginName) ? "before_installed" : "after_installed";
            boolean isLaunch = PluginLauncher.launchPluginActivity(this, in, this);
            // A synchronous refusal has no measured duration, so the failure is reported with 0 ms
            // on the same callback-or-error-panel split as handleLaunchFailure.
            if (!isLaunch) {
                launchFinished = true;
                PluginLogUploadHelper.uploadLog(ApplicationConfig.getAppContext());
                PluginCallbackRegistry.Callback2 callback = PluginCallbackRegistry.getInstance().getCallback(pluginName);
                if (callback != null) {
                    PluginReporter.reportPluginLauncherFail(pluginName, PluginUpgradeManager.getInstance().getPluginItem(pluginName),
                            22, 0L,
                            installState);
                    callback.call();
                    PluginCallbackRegistry.getInstance().removeCallback(pluginName);
                    finish();
                } else {
                    PluginReporter.reportPluginLauncherFail(pluginName, PluginUpgradeManager.getInstance().getPluginItem(pluginName),
                            21, 0L,
                            installState);
                    TVCommonLog.i(TAG, "onCreate: isLaunch = false");
                    showErrorView(101);
                }

            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any callback still registered for this plugin so the registry does not keep it
        // after the screen is gone.
        PluginCallbackRegistry.getInstance().removeCallback(pluginName);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onFail() {
        // For example, with a start at uptime 5000 and onFail at 5750, the failure is reported
        // with 750 ms.
        long current = SystemClock.uptimeMillis();
        long time = current - launchStartTime;
        launchStartTime = current;
        TVCommonLog.i(TAG, "onFail time=" + time);
        // Skipped when the activity is already closing or an outcome was already reported. The
        // failure handling touches views, so it is posted to the UI thread.
        if(!isFinishing() && !launchFinished) {
            launchFinished = true;
            runOnUiThread(() -> handleLaunchFailure(time));
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
    }

    @Override
    public void onLaunch() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        long current = SystemClock.uptimeMillis();
        long time = current - launchStartTime;
        launchStartTime = current;
        TvLog.i(TAG, "onLaunch time=" + time);
        // Success is reported only if nothing was reported before, but the activity finishes in
        // either case.
        if (!launchFinished) {
            launchFinished = true;
            PluginReporter.reportPluginLauncherSuccess(pluginName, PluginUpgradeManager.getInstance().getPluginItem(pluginName),
                    time, installState);
        }
        PluginCallbackRegistry.getInstance().removeCallback(pluginName);
        finish();
    }

    @Override
    public void onLoading() {
        // Posted to the UI thread because it changes view visibility.
        runOnUiThread(() -> showLoadingView());
    }

    @Override
    public void onUserInteraction() {
        // Tells the monitor about the interaction before the default handling runs.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    private class ErrorActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClicked(v);
            // Opens the feedback screen and then closes this one, so returning from feedback does
            // not land back on the error panel.
            FeedBackUtils.gotoFeedBack(PluginLaunchActivity.this);
            finish();
        }
    }

    private class FinishClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClicked(v);
            // Closing here also clears the launcher's load callback through the finish override.
            finish();
        }
    }
}
