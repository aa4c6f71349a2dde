/*
 * Launches a plugin activity through DLApkLauncher from the incoming intent, then shows a loading
 * area or an error panel depending on the launcher's callbacks. onCreate starts the launch and
 * sets a launchTimeout timer; onLoading reveals the content layout, onLaunch cancels the timer and
 * finishes, and onFail or the timer show the error view. The timeout handler and the launcher are
 * shared between these callbacks and onDestroy, and each path nulls a field after cancelling or
 * releasing it, so later callers skip that work. The error panel comes from a ViewStub, which can
 * be inflated only once.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.plugincenter.launcher.PluginLaunchListener;
import com.tencent.qqlivetv.plugincenter.load.DLApkLauncher;

public class DLAPKLaunchActivity extends BaseActivity implements PluginLaunchListener {
    private FrameLayout contentLayout;
    private TextView errorText;
    private ViewStub errorViewStub;
    /**
     * Taken from the intent's "error_msg" extra; when non-empty it replaces the built-in network
     * or service text.
     */
    private String errorMsg;
    public DLApkLauncher mLauncher = null;
    private final String tag = "DLAPKLaunchActivity";
    /**
     * Error type codes compared in showErrorView; only mErrorTypeNetwork selects the network
     * message, and any other value gets the service message.
     */
    public int mErrorTypeNetwork = 100;
    public int mErrorTypeService = 101;
    /**
     * Milliseconds to wait before an unfinished launch is dropped and shown as a network error.
     */
    private int launchTimeout = 60000;
    private Handler timeoutHandler = null;
    private Button retryButton = null;
    private Button exitButton = null;

    private void startTimeout(int delay) {
        // Each call creates a new main-looper handler, and onCreate calls this once.
        this.timeoutHandler = new Handler(Looper.getMainLooper());
        this.timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DLApkLauncher dLApkLauncher = DLAPKLaunchActivity.this.mLauncher;
                // A null launcher means it was already released, so the error view is not shown
                // again.
                if (dLApkLauncher != null) {
                    dLApkLauncher.release();
                    DLAPKLaunchActivity dLAPKLaunchActivity = DLAPKLaunchActivity.this;
                    dLAPKLaunchActivity.mLauncher = null;
                    dLAPKLaunchActivity.showErrorView(dLAPKLaunchActivity.mErrorTypeNetwork);
                }
            }
        }, delay);
    }

    private void initView() {
        setContentView(R.layout.activityDlapkLaunch);
        this.contentLayout = (FrameLayout) findViewById(R.id.launchContent);
        this.errorViewStub = (ViewStub) findViewById(R.id.launchErrorStub);
    }

    @Override
    public int getActionId() {
        return 65;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getPathName() {
        return "DLAPKLaunchActivity";
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initView();
        setProtectFromStrictMemory(true);
        Intent intent = getIntent();
        // With no intent, no launch is tried and no timer is set; the service error shows at once.
        if (intent == null) {
            showErrorView(this.mErrorTypeService);
            return;
        }
        this.errorMsg = intent.getStringExtra("error_msg");
        this.mLauncher = new DLApkLauncher(this);
        // A true return waits on the listener callbacks, bounded by the timer; a false return
        // shows the service error at once and sets no timer.
        if (this.mLauncher.launchPluginActivity(intent, this)) {
            startTimeout(this.launchTimeout);
        } else {
            showErrorView(this.mErrorTypeService);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending timeout is cancelled before the launcher is released, so the runnable cannot
        // release it again after destruction.
        Handler handler = this.timeoutHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.timeoutHandler = null;
        }
        DLApkLauncher dLApkLauncher = this.mLauncher;
        if (dLApkLauncher != null) {
            dLApkLauncher.release();
            this.mLauncher = null;
        }
    }

    @Override
    public void onFail() {
        // Switches to the UI thread before touching the handler field and the views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAPKLaunchActivity dLAPKLaunchActivity = DLAPKLaunchActivity.this;
                Handler handler = dLAPKLaunchActivity.timeoutHandler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    dLAPKLaunchActivity.timeoutHandler = null;
                }
                // Only showErrorView sets errorText, so a non-null value means the stub was
                // already inflated, for example by the timeout, and must not be inflated again.
                if (dLAPKLaunchActivity.errorText == null) {
                    dLAPKLaunchActivity.showErrorView(dLAPKLaunchActivity.mErrorTypeService);
                }
            }
        });
    }

    @Override
    public void onLaunch() {
        // A successful launch cancels the timer so no error view appears, then closes this
        // activity.
        Handler handler = this.timeoutHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.timeoutHandler = null;
        }
        finish();
    }

    @Override
    public void onLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAPKLaunchActivity.this.showContent();
            }
        });
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    private void showContent() {
        this.contentLayout.setVisibility(View.VISIBLE);
    }

    public void showErrorView(int errorType) {
        // INVISIBLE hides the loading content but keeps its layout space.
        this.contentLayout.setVisibility(View.INVISIBLE);
        View inflate = this.errorViewStub.inflate();
        this.errorText = (TextView) inflate.findViewById(R.id.launchErrorText);
        // With error_msg set to "X", both error types show "X". With no message, type 100 shows
        // the network string and 101 the service string, and an empty resource string leaves the
        // text as inflated.
        if (!TextUtils.isEmpty(this.errorMsg)) {
            this.errorText.setText(this.errorMsg);
        } else {
            String string = errorType == this.mErrorTypeNetwork ? getString(R.string.pluginLaunchNetworkError) : getString(R.string.pluginLaunchServiceError);
            if (!TextUtils.isEmpty(string)) {
                this.errorText.setText(string);
            }
        }
        this.retryButton = (Button) inflate.findViewById(R.id.launchErrorRetry);
        this.exitButton = (Button) inflate.findViewById(R.id.launchErrorExit);
        // The launchErrorRetry button only finishes this activity, while launchErrorExit opens
        // feedback first.
        this.retryButton.setOnClickListener(new FinishClickListener());
        this.exitButton.setOnClickListener(new ActionClickListener());
        // Initial focus goes to the launchErrorRetry button.
        this.retryButton.requestFocus();
    }

    /**
     * Opens the feedback screen through FeedBackUtils, then finishes this activity.
     */
    private class ActionClickListener implements View.OnClickListener {
        private ActionClickListener() {
        }

        @Override
        public void onClick(View view) {
            EventCollector.getInstance().onViewClicked(view);
            FeedBackUtils.gotoFeedBack(DLAPKLaunchActivity.this);
            DLAPKLaunchActivity.this.finish();
        }
    }

    /**
     * Finishes without starting the launch again.
     */
    private class FinishClickListener implements View.OnClickListener {
        private FinishClickListener() {
        }

        @Override
        public void onClick(View view) {
            EventCollector.getInstance().onViewClicked(view);
            DLAPKLaunchActivity.this.finish();
        }
    }
}
