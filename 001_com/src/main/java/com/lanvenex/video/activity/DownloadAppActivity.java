/*
 * Runs a full-screen flow that downloads an app package, installs it and then launches it, using
 * the arguments carried by the starting intent. onCreate reads those arguments and checks that
 * free storage is at least twice the package size. It then picks the install, upgrade-download or
 * download flow from the "app_status" extra. A plain download of a package the service does not
 * track yet first shows a short countdown, run by mTimerRunnable on mHandler, before it starts.
 * Progress and state arrive as broadcasts to DownloadStatusReceiver, which writes mAppStatus, and
 * mAppStatus then drives both the next step and the back key.
 */
package com.lanvenex.video.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.lanvenex.video.shell.Manifest;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.activity.TvBaseActivity;
import com.tencent.qqlivetv.externalapk.DownloadApkService;
import com.tencent.qqlivetv.externalapk.ExternalAppStats;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;

import focus.DefaultFocusAnimation;

public class DownloadAppActivity extends TvBaseActivity implements View.OnFocusChangeListener
{
    /**
     * Static, so every instance shares it; initView replaces it each time a screen is created, and
     * onFocusChange uses it for both buttons.
     */
    public static DefaultFocusAnimation mFocusHighlight = null;

    private DownloadStatusReceiver mStatusReceiver;
    public String mFromScene;
    /**
     * Defaults to 10 MiB and is replaced by "app_size" when that is positive; storage checks ask
     * for twice this, e.g. 20 MiB by default.
     */
    private long mRequiredStorage = 10 * 1024 * 1024; // 10M

    /**
     * Holds an ordinal of DownloadApkService.AppStatus; the start flows set it, and each status
     * broadcast overwrites it with its "state" extra.
     */
    public int mAppStatus;
    public TextView mMainTitleView;
    private NetworkImageView mIconView;
    private TextView mAppNameView;
    public ProgressBar mProgressBar;
    public TextView mTipsView;
    private TextView mFailTextView;
    private Button mPrimaryButton;
    private Button mSecondaryButton;
    private ViewGroup mRootView;
    private ImageView mBackgroundImageView;

    public String mAppName = "";
    public String mPackageName = "";
    public String mFileMd5 = "";
    private String mLogoUrl = "";
    public String mDownloadLink = "";
    public String mActionUrl = "";
    private String mSlogan = "";
    private String mUnusedText = "";
    private long mVersionCode = -1;
    public boolean mIsAppUpgrade = false;

    private ActionValueMap mReportInfo;
    /**
     * Seconds left on the countdown; startDownloadFlow resets it to 3 before each countdown.
     */
    public int mDuration = 3;
    /**
     * Static and reset in onCreate; true only while the countdown page is showing, so
     * onBackPressed reports a dialog close only in that case.
     */
    public static boolean mIsShowPrePage = false;

    /**
     * Runs on the main looper so the views can be touched; message 1 comes from the countdown
     * reaching zero and starts the real download.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what)
            {
            case 1:
                mMainTitleView.setVisibility(View.GONE);
                DownloadApkService.startDownload(DownloadAppActivity.this, mAppName, mPackageName, mActionUrl, mDownloadLink,
                        mFileMd5, mFromScene);
                mAppStatus = DownloadApkService.AppStatus.downloading.ordinal();
                break;
            default:
                break;
            }
        }
    };

    /**
     * One tick per second; from 3 the tips show 2, 1, 0 at one-second steps, and the fourth tick
     * (four seconds after start) finds 0 and sends message 1.
     */
    public Runnable mTimerRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (mDuration == 0)
            {
                // Cleared before the download starts so a later back press no longer counts as
                // closing the countdown page.
                mIsShowPrePage = false;
                mHandler.sendEmptyMessage(1);
            }
            else
            {
                updateTimer(mDuration - 1);
                mHandler.postDelayed(mTimerRunnable, 1000);
            }
        }
    };

    /**
     * Registers at most once, so the start flows and retries can call it again without stacking
     * receivers. From Android 13 on, the receiver is marked not exported; before, it asks the
     * app's signature permission. Either way only this app's broadcasts reach it.
     */
    private void registerStatusReceiver()
    {
        if (mStatusReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.lanvenex.video.APP_DOWNLOAD_STATUS");
            mStatusReceiver = new DownloadStatusReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mStatusReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mStatusReceiver, intentFilter, Manifest.permission.REMOTE_SHARED_PREFERENCE_PROVIDER, null);
            }
        }
    }

    /**
     * Both buttons send focus changes to onFocusChange, which drives the shared focus animation.
     */
    private void bindFocusListeners() {
        mPrimaryButton.setOnFocusChangeListener(this);
        mSecondaryButton.setOnFocusChangeListener(this);
    }

    /**
     * With a delay, shows the slogan title and the countdown tip; without one, hides the title and
     * shows 0% progress; both paths then show the progress layout and hide the buttons. The report
     * passes "1" when a slogan exists, else "0".
     */
    private void showPrepareView(boolean hasDelay) 
    {
        if (hasDelay) {
            mMainTitleView.setText(mSlogan);
            mMainTitleView.setVisibility(View.VISIBLE);
            String tipsStr = ApplicationConfig.getAppContext() .getString(R.string.downloadCountdownTips, "" + mDuration);
            mTipsView.setText(Html.fromHtml(tipsStr));
        } else {
            mMainTitleView.setVisibility(View.GONE);
            mTipsView.setText(getString(R.string.downloadProgressTips, "0%"));
        }

        mProgressBar.setProgress(0);
        mBackgroundImageView.setVisibility(View.VISIBLE);
        mIconView.setVisibility(View.VISIBLE);
        mAppNameView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTipsView.setVisibility(View.VISIBLE);
        mFailTextView.setVisibility(View.GONE);
        mBackgroundImageView.setVisibility(View.VISIBLE);
        mPrimaryButton.setVisibility(View.GONE);
        mSecondaryButton.setVisibility(View.GONE);

        ExternalAppStats.reportQuitDialogShown(mAppName, mFromScene, TextUtils.isEmpty(mSlogan) ? "0" : "1");
    }

    /**
     * Swaps the progress layout for a message with two buttons; callers must attach their own
     * click listeners after this call.
     */
    private void showActionButtons(int tipTextId, int primaryTextId, int secondaryTextId) {
        mIconView.setVisibility(View.GONE);
        mAppNameView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mTipsView.setVisibility(View.GONE);
        mFailTextView.setVisibility(View.VISIBLE);
        mPrimaryButton.setVisibility(View.VISIBLE);
        mSecondaryButton.setVisibility(View.VISIBLE);
        mBackgroundImageView.setVisibility(View.GONE);
        mFailTextView.setText(getString(tipTextId));
        mPrimaryButton.setText(getString(primaryTextId));
        mSecondaryButton.setText(getString(secondaryTextId));
    }

    /**
     * Storage-shortage prompt where either button only closes the screen; focus starts on the
     * secondary button.
     */
    private void showRetryPrompt(boolean hasDelay) 
    {
        showActionButtons(R.string.storageLackTips, R.string.storageLackConfirm, R.string.storageLackCancel);
        mPrimaryButton.setOnClickListener(v -> onCloseClick(v));
        mSecondaryButton.setOnClickListener(v -> onCancelClick(v));
        mSecondaryButton.requestFocus();
    }

    /**
     * Shows the progress layout with the given message and progress reset to 0, with the title and
     * buttons hidden.
     */
    private void showStatusText(String message) {
        mMainTitleView.setVisibility(View.GONE);
        mTipsView.setText(message);
        mProgressBar.setProgress(0);
        mBackgroundImageView.setVisibility(View.VISIBLE);
        mIconView.setVisibility(View.VISIBLE);
        mAppNameView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTipsView.setVisibility(View.VISIBLE);
        mFailTextView.setVisibility(View.GONE);
        mBackgroundImageView.setVisibility(View.VISIBLE);
        mPrimaryButton.setVisibility(View.GONE);
        mSecondaryButton.setVisibility(View.GONE);
    }

    /**
     * A package already in the service's status map skips the countdown and downloads at once; any
     * other package gets the countdown first.
     */
    private void startDownloadFlow() 
    {
        if (DownloadApkService.APP_STATUS_MAP.containsKey(mPackageName)) {
            showPrepareView(false);
            DownloadApkService.startDownload(this, mAppName, mPackageName, mActionUrl, mDownloadLink, mFileMd5, mFromScene);
            mAppStatus = DownloadApkService.AppStatus.downloading.ordinal();
        } else {
            mIsShowPrePage = true;
            showPrepareView(true);
            mDuration = 3;
            // Drops any pending tick before posting a new one, so a retry from the failure view
            // cannot run two timer chains at once.
            mHandler.removeCallbacks(mTimerRunnable);
            startCountdown(mDuration);
            mHandler.postDelayed(mTimerRunnable, 1000);
        }
        registerStatusReceiver();
    }

    /**
     * The installing text appears only when the service installs in the background; the bar is set
     * to full either way.
     */
    private void startInstallFlow() {
        mIsShowPrePage = false;
        if (DownloadApkService.isNeedInstallBackground()) {
            showStatusText(getString(R.string.installingTips));
        }
        mProgressBar.setProgress(100);
        DownloadApkService.installApp(this, mAppName, mPackageName, mActionUrl, mFromScene);
        // Marks the screen as installing, so the back key closes it instead of being ignored.
        mAppStatus = DownloadApkService.AppStatus.startInstall.ordinal();
        registerStatusReceiver();
    }

    /**
     * An upgrade starts at once, with no countdown and no slogan, so the report always passes "0".
     */
    private void startUpgradeDownload() {
        mIsShowPrePage = false;
        showStatusText(getString(R.string.upgradeProgressTips, "0%"));
        ExternalAppStats.reportQuitDialogShown(mAppName, mFromScene, "0");
        DownloadApkService.startDownload(this, mAppName, mPackageName, mActionUrl, mDownloadLink, mFileMd5, mFromScene);
        mAppStatus = DownloadApkService.AppStatus.downloading.ordinal();
        registerStatusReceiver();
    }

    private void unregisterStatusReceiver() {
        if (mStatusReceiver != null) {
            unregisterReceiver(mStatusReceiver);
            // Clearing the field lets registerStatusReceiver register again later and keeps a
            // second call from unregistering twice.
            mStatusReceiver = null;
        }
    }

    private void initData()
    {
        // An empty name leaves the view INVISIBLE rather than GONE, so the layout keeps its place.
        if (mAppName != null && !TextUtils.isEmpty(mAppName))
        {
            mAppNameView.setText(mAppName);
        }
        else
        {
            mAppNameView.setVisibility(View.INVISIBLE);
        }
        mIconView.setImageUrl(mLogoUrl);
        mIconView.setErrorImageResId(R.drawable.defaultAppIcon);
        mIconView.setDefaultImageResId(R.drawable.defaultAppIcon);

        // The 0 to 100 range matches the whole percent the receiver computes from the broadcast
        // fraction.
        mProgressBar.setMax(100);
        mProgressBar.setIndeterminate(false);
    }

    /**
     * Needs setContentView to have run first; every other view method in the class relies on these
     * fields.
     */
    private void initView()
    {
        mRootView = findViewById(R.id.rootLayout);
        mMainTitleView = findViewById(R.id.mainTitle);
        mIconView = findViewById(R.id.appIcon);
        mAppNameView = findViewById(R.id.appName);
        mProgressBar = findViewById(R.id.progressBar);
        mTipsView = findViewById(R.id.tipsText);
        mFailTextView = findViewById(R.id.failText);
        mPrimaryButton = findViewById(R.id.primaryButton);
        mSecondaryButton = findViewById(R.id.secondaryButton);
        mBackgroundImageView = findViewById(R.id.backgroundImage);
        mFailTextView.setVisibility(View.GONE);
        mPrimaryButton.setVisibility(View.GONE);
        mSecondaryButton.setVisibility(View.GONE);
        mFocusHighlight = new DefaultFocusAnimation();
    }

    /**
     * Runs the whole download flow again, including the countdown when the service does not track
     * the package.
     */
    private void onDownloadRetryClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        startDownloadFlow();
    }

    /**
     * Tells the service to cancel this package before closing, so the download stops and does not
     * carry on behind.
     */
    private void onDownloadCancelClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        DownloadApkService.cancelDownload(mPackageName);
        finish();
    }

    private void onInstallRetryClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // Shows the installing text before the install restarts; startInstallFlow shows it again
        // only for background installs.
        showStatusText(getString(R.string.installingTips));
        startInstallFlow();
    }

    private void onInstallCancelClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        DownloadApkService.cancelDownload(mPackageName);
        finish();
    }

    /**
     * The storage prompt's two buttons differ only in the view passed for click reporting; both
     * just close the screen.
     */
    private void onCloseClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        finish();
    }

    private void onCancelClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        finish();
    }

    /**
     * Needs the "actionArgs" extra; without it args is null and the first getString call throws.
     */
    private void readIntentArgs() {
        Intent intent = getIntent();
        mFromScene = intent.getStringExtra("from_scene");
        ActionValueMap args = (ActionValueMap) intent.getSerializableExtra("actionArgs");
        mAppName = args.getString("app_name");
        mPackageName = args.getString("package_name");
        mDownloadLink = args.getString("download_link");
        mFileMd5 = args.getString("md5");
        mLogoUrl = args.getString("logo_url");
        mActionUrl = args.getString("actionurl");
        // The size comes as an int and widens to long; e.g. 52428800 makes the required size 50
        // MiB and the storage check 100 MiB, while 0 or less keeps the default.
        long appSize = args.getInt("app_size");
        if (appSize > 0) {
            mRequiredStorage = appSize;
        }
        mSlogan = args.getString("app_slogan");
        mVersionCode = args.getInt("version_code");
        mReportInfo = args.getMap("reportInfo");
    }

    @Override
    public void finish()
    {
        // Removes the content views before finishing; the null check covers a finish that happens
        // before initView has run.
        if (mRootView != null) {
            mRootView.removeAllViews();
        }
        super.finish();
    }

    /**
     * Shows the first countdown value; the guard skips this when the views are not bound yet.
     */
    protected void startCountdown(final int second)
    {
        if (mTipsView == null) {
            return;
        }
        updateTimer(second);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10092 goes straight to the service. Request 1 checks storage again and either
        // restarts the download flow or shows the shortage prompt again.
        if (requestCode == 10092)
        {
            DownloadApkService.onActivityForResult(this, requestCode, resultCode, data);
        }
        else if (requestCode == 1)
        {
            boolean enoughStorage = DownloadApkService.checkAvailableStorage(mRequiredStorage * 2);
            if (enoughStorage) {
                startDownloadFlow();
            } else {
                // 空间不足提示
                showRetryPrompt(false);
            }
        }
    }

    /**
     * While downloading, back closes the screen only for the "operation_pos" scene and is ignored
     * otherwise. While installing, it always closes. After a cancelled install it cancels the
     * download first, and any other state falls through to the report and finish.
     */
    @Override
    public void onBackPressed()
    {
        if (mAppStatus == DownloadApkService.AppStatus.downloading.ordinal())
        {
            if (TextUtils.equals(mFromScene, "operation_pos")) {
                DownloadApkService.showToastTipsBottom(getString(R.string.downloadBackgroundToast), 0);
                finish();
            }
            return;
        }
        else if (mAppStatus == DownloadApkService.AppStatus.startInstall.ordinal())
        {
            if (TextUtils.equals(mFromScene, "operation_pos") && DownloadApkService.isInstallingBackground()) {
                DownloadApkService.showToastTipsBottom(getString(R.string.installBackgroundToast), 0);
            }
            finish();
            return;
        }
        else if (mAppStatus == DownloadApkService.AppStatus.cancelInstall.ordinal())
        {
            // Falls through to the shared close path below after cancelling.
            DownloadApkService.cancelDownload(mPackageName);
        }
        if (mIsShowPrePage) {
            ExternalAppStats.reportQuitDialogClosed(mAppName, mFromScene, TextUtils.isEmpty(mSlogan) ? "0" : "1");
        }
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The flag is static and can survive a previous instance, so it is cleared before any flow
        // sets it.
        mIsShowPrePage = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        readIntentArgs();

        // A missing extra defaults to 1; 2 means install, 3 means upgrade, and any other value
        // means a plain download.
        int appStatus = getIntent().getIntExtra("app_status", 1);
        mIsAppUpgrade = appStatus == 3;

        setContentView(R.layout.activityDownloadApp);

        initView();
        initData();
        bindFocusListeners();

        // Returns before any flow starts, so no status receiver is registered while the shortage
        // prompt shows.
        boolean enoughStorage = DownloadApkService.checkAvailableStorage(mRequiredStorage * 2);
        if (!enoughStorage) {
            showRetryPrompt(true);
            return;
        }

        if (appStatus == 2) {
            startInstallFlow();
        } else if (mIsAppUpgrade) {
            startUpgradeDownload();
        } else {
            startDownloadFlow();
        }
    }

    /**
     * Unregisters and removes the pending tick so neither the receiver nor the countdown outlives
     * the screen.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterStatusReceiver();

        mHandler.removeCallbacks(mTimerRunnable);
    }

    /**
     * Ignores broadcasts for other packages. It maps each known state to a view change or a
     * service call, and any other state only updates mAppStatus.
     */
    class DownloadStatusReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null)
            {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.lanvenex.video.APP_DOWNLOAD_STATUS"))
            {
                String packageName = intent.getStringExtra("package_name");
                if (!TextUtils.equals(mPackageName, packageName)) {
                    return;
                }
                // A missing "state" reads as 0, and the value read also changes how the back key
                // behaves.
                mAppStatus = intent.getIntExtra("state", 0);
                TVCommonLog.i("HomePageDownloadAppActivity_", "onDownloadApk Receive  packageName = " + packageName + "status = " + mAppStatus);

                float progress = intent.getFloatExtra("progress", 0);
                // The fraction is cut off, not rounded: 0.457 shows 45%, and 100% appears only at
                // exactly 1.0.
                int p = (int) (progress * 100);
                if (mTipsView != null)
                {
                    if (mAppStatus == DownloadApkService.AppStatus.downloading.ordinal())
                    {
                        mProgressBar.setProgress(p);
                        if (mIsAppUpgrade) {
                            mTipsView.setText(getString(R.string.upgradeProgressTips, p + "%"));
                        } else {
                            mTipsView.setText(getString(R.string.downloadProgressTips, p + "%"));
                        }
                    }
                    else if (mAppStatus == DownloadApkService.AppStatus.downloaded.ordinal())
                    {
                        mTipsView.setText(R.string.installingTips);
                        // The install starts here, after the download ends, and nothing else in
                        // the class starts one for a download done in the same session.
                        DownloadApkService.installApp(DownloadAppActivity.this, mAppName, mPackageName, mActionUrl, mFromScene);
                    }
                    else if (mAppStatus == DownloadApkService.AppStatus.startInstall.ordinal())
                    {
                        mTipsView.setText(R.string.installingTips);
                    }
                    else if (mAppStatus == DownloadApkService.AppStatus.installed.ordinal())
                    {
                        // The launch is left to the service; the screen closes only when a later
                        // startApp state arrives.
                        DownloadApkService.startActivity(DownloadAppActivity.this, mAppName, mPackageName, mActionUrl, false);
                    }
                    else if (mAppStatus == DownloadApkService.AppStatus.startApp.ordinal())
                    {
                        finish();
                    }
                    else if (mAppStatus == DownloadApkService.AppStatus.cancelInstall.ordinal())
                    {
                        finish();
                    } else if (mAppStatus == DownloadApkService.AppStatus.downloadfail.ordinal()) {
                        showDownloadFailView();
                    } else if (mAppStatus == DownloadApkService.AppStatus.delete.ordinal()) {
                        showDownloadFailView();
                    } else if (mAppStatus == DownloadApkService.AppStatus.installFaile.ordinal()) {
                        showInstallFailView();
                    }
                }
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        mFocusHighlight.onItemFocused(view, hasFocus);
    }

    /**
     * Hides the content while paused; onResume shows it again.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (mRootView != null)
        {
            mRootView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mRootView != null)
        {
            mRootView.setVisibility(View.VISIBLE);
        }
    }
    
    public void showDownloadFailView() 
    {
        showActionButtons(R.string.downloadFailTips, R.string.downloadFailRetry, R.string.downloadFailCancel);
        mPrimaryButton.setOnClickListener(v -> onDownloadRetryClick(v));
        mSecondaryButton.setOnClickListener(v -> onDownloadCancelClick(v));
        mPrimaryButton.requestFocus();
    }

    public void showInstallFailView() 
    {
        showActionButtons(R.string.installFailTips, R.string.installFailRetry, R.string.installFailCancel);
        mPrimaryButton.setOnClickListener(v -> onInstallRetryClick(v));
        mSecondaryButton.setOnClickListener(v -> onInstallCancelClick(v));
        mPrimaryButton.requestFocus();
    }

    /**
     * Also advances the countdown for mTimerRunnable; mTipsView must be bound, and the tip string
     * is parsed as HTML.
     */
    public void updateTimer(int duration)
    {
        mDuration = duration;
        String tips = ApplicationConfig.getAppContext().getString(R.string.downloadCountdownTips, "" + mDuration);
        mTipsView.setText(Html.fromHtml(tips));
    }

    @Override
    public void onUserInteraction()
    {
        // Tells the monitor about the interaction before the default handling runs.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
