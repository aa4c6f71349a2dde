/*
 * Shows a recovery screen that first asks the user to confirm, then walks through clear, config
 * and upgrade-check steps. RecoveryManager callbacks and delayed main-thread runnables drive the
 * steps. Confirming shows CLEAR_RECOVERY and posts mRecoveryRunnable, which calls
 * RecoveryManager.startRecovery. Each onStepComplete shows the next step, and showRecovery reposts
 * the runnable for every step but SUCCESS. At SUCCESS the screen finishes after a second, offers
 * an install button for a ready APK, or waits for download progress from the event bus with a 30
 * second fallback.
 */
package com.tencent.qqlivetv.start.recovery.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import tvpartner.TvPartnerUpgradeUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.start.recovery.model.RecoveryStep;
import com.tencent.qqlivetv.upgrade.UpgradePackageType;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;

import flags.FlagHolder;

import app.follow.event.UpgradePackage;
import app.recovery.RecoveryCallback;
import app.recovery.RecoveryLog;
import app.recovery.RecoveryManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 升级异常
 */
public class RecoveryActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onResume and cleared in onStop and cancelActivity; getInstance returns null once the
     * activity has stopped.
     */
    private static RecoveryActivity instance;

    /**
     * Exactly one of these is visible: the main layout holds the confirm prompt, the status layout
     * the step rows; showInitialLayout and showRecovery swap them.
     */
    private LinearLayout mMainLayout;
    private LinearLayout mStatusLayout;

    //Main layout
    private TextView mOkButton;
    private TextView mCancelButton;

    //Status layout
    private ConstraintLayout mConfigRow;
    private ProgressBar mConfigProgress;
    private ImageView mConfigImg;
    private TextView mConfigText;

    private ConstraintLayout mClearRow;
    private ProgressBar mClearProgress;
    private ImageView mClearImg;
    private TextView mClearText;

    /**
     * These upgrade-check views are public, as are setRecoveryStatus and mFinishActivityRunnable,
     * so any holder of the activity from getInstance can reach them.
     */
    public ImageView mUpgradeCheckImg;
    public ProgressBar mUpgradeCheckLoading;
    public TextView mUpgradeCheckText;
    private ConstraintLayout mUpgradeRow;
    private LinearLayout mUpgradeButtonLayout;
    private ImageView mUpgradeDoneImg;
    private TextView mUpgradeApkButton;
    private TextView mExitButton;


    /**
     * 升级有结果标识
     */
    public final AtomicBoolean mFinishedFlag = new AtomicBoolean(false);

    /**
     * 是否正在等待升级下载进度
     */
    private final AtomicBoolean mProgressEnabled = new AtomicBoolean(false);


    /**
     * Last download progress taken from onUpgradeProgress, -1 until one arrives; updateUpgradeText
     * treats a value above 0 as a started but unfinished download.
     */
    private int mUpgradeProgress = -1;

    /**
     * Progress value for which the 30 second stall timer was last armed, so repeats of that value
     * arm it only once.
     */
    private int mLastReportedProgress = -1;

    /**
     * Taken from UpgradePerformer.isPaused at SUCCESS; when true and no APK is ready, the screen
     * waits for download progress instead of finishing.
     */
    private boolean mHasUpgradeInfo = false;

    /**
     * 修复流程
     */
    private final Runnable mRecoveryRunnable = () -> {
                // Each run calls RecoveryManager.startRecovery; the callback installed in
                // startRecoveryFlow then shows whichever step it reports.
                startRecoveryTask();
            };

    private Runnable mUpgradeCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // The check and set make only the first run per flow act, whether it comes from the 30
            // second timer or from onDownloadResult; onNewIntent clears the flag again.
            if (mFinishedFlag.get()) {
                return;
            }
            TVCommonLog.i("RecoveryActivity", "mUpgradeFinishCheckRunnable run");
            mFinishedFlag.set(true);
            // isSilentAllowed is read again here so a download that finished meanwhile shows the
            // install button; if no APK is ready the screen finishes one second later.
            boolean hasApk = UpgradePerformer.getInstance().isSilentAllowed(false);
            setRecoveryStatus(true, mUpgradeCheckImg, mUpgradeCheckLoading, mUpgradeCheckText, hasApk);
            if (!hasApk) {
                ThreadPoolUtils.postDelayRunnableOnMainThread(mFinishActivityRunnable, 1_000);
            }
        }
    };

    /**
     * Posted with a one second delay so the final status stays on screen briefly before the
     * activity closes.
     */
    public Runnable mFinishActivityRunnable = () -> {
                finishActivity();
            };

    /**
     * The exit button, the cancel path and the automatic finish all return RESULT_OK; an exception
     * from finish is only printed.
     */
    private void finishActivityWithResult() {
        try {
            setResult(RESULT_OK);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from onCreate and onNewIntent: it registers the step callback, resets the screen to
     * the confirm prompt and calls checkUpgradeInfoByDefault.
     */
    private void startRecoveryFlow() {
        RecoveryManager.getInstance().setCallback(new RecoveryCallback() {
            @Override
            public void onComplete() {
                showRecovery(RecoveryStep.SUCCESS);
            }

            @Override
            public void onStepComplete(RecoveryStep completedStep) {
                // A null next step ends the chain with no screen change; the overall end arrives
                // separately through onComplete.
                RecoveryStep nextStep = completedStep.getNextStep();
                if (nextStep != null) {
                    showRecovery(nextStep);
                }
            }
        });

        showInitialLayout();
        UpgradePerformer.getInstance().checkUpgradeInfoByDefault();
    }

    private void initViews() {
        setContentView(R.layout.activity_recovery);

        mMainLayout = (LinearLayout) findViewById(R.id.recovery_main_layout);
        mStatusLayout = (LinearLayout) findViewById(R.id.recovery_status_layout);

        mOkButton = (TextView) findViewById(R.id.recovery_ok_button);
        mCancelButton = (TextView) findViewById(R.id.recovery_cancel_button);
        mOkButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        mConfigRow = (ConstraintLayout) findViewById(R.id.recovery_config_row);
        mConfigImg = (ImageView) findViewById(R.id.recovery_config_img);
        mConfigProgress = (ProgressBar) findViewById(R.id.recovery_config_progress);
        mConfigText = (TextView) findViewById(R.id.recovery_config_text);

        mClearRow = (ConstraintLayout) findViewById(R.id.recovery_clear_row);
        mClearImg = (ImageView) findViewById(R.id.recovery_clear_img);
        mClearProgress = (ProgressBar) findViewById(R.id.recovery_clear_progress);
        mClearText = (TextView) findViewById(R.id.recovery_clear_text);

        mUpgradeRow = (ConstraintLayout) findViewById(R.id.recovery_upgrade_row);
        mUpgradeDoneImg = (ImageView) findViewById(R.id.recovery_upgrade_done_img);
        mUpgradeCheckImg = (ImageView) findViewById(R.id.recovery_upgrade_check_img);
        mUpgradeCheckLoading = (ProgressBar) findViewById(R.id.recovery_upgrade_check_loading);
        mUpgradeCheckText = (TextView) findViewById(R.id.recovery_upgrade_check_text);

        mUpgradeButtonLayout = (LinearLayout) findViewById(R.id.recovery_upgrade_button_layout);
        mUpgradeApkButton = (TextView) findViewById(R.id.recovery_upgrade_apk_button);
        mExitButton = (TextView) findViewById(R.id.recovery_exit_button);
        mUpgradeApkButton.setOnClickListener(this);
        mExitButton.setOnClickListener(this);
    }

    private static void startRecoveryTask() {
        RecoveryManager.getInstance().startRecovery();
    }

    private void finishActivity() {
        finishActivityWithResult();
    }

    public static RecoveryActivity getInstance() {
        return instance;
    }

    /**
     * Clears the static reference before finishing with RESULT_CANCELED, the only exit path here
     * that does not return RESULT_OK.
     */
    public void cancelActivity() {
        try {
            instance = null;
            setResult(RESULT_CANCELED);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Home ends the whole process after finishing every activity FrameManager tracks; all
        // other keys go through normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            TVCommonLog.i("RecoveryActivity", "dispatchKeyEvent KEYCODE_BACK: " + "terminateAppImpl");
            FrameManager.getInstance().finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // Buttons are matched by reference against the four views given this listener in
        // initViews.
        if (v == mOkButton) {
            handleOkClick();
        } else if (v == mCancelButton) {
            handleCancelClick();
        } else if (v == mUpgradeApkButton) {
            // 立即更新
            TvPartnerUpgradeUtils.startUpgrade(UpgradePackageType.APK);
        } else if (v == mExitButton) {
            //退出
            finishActivityWithResult();
        }
    }

    /**
     * Declining stores STANDBY as the last step and zeroes both counters in RecoveryManager's
     * config before leaving.
     */
    private void handleCancelClick() {
        RecoveryLog.logInfo("RecoveryActivity", "onCancelButtonClick");
        RecoveryManager.getInstance().setLastRecoveryStep(RecoveryStep.STANDBY);
        RecoveryManager.getInstance().getConfig().resetCrashCount();
        RecoveryManager.getInstance().getConfig().resetSilentFailCount();
        //整体流程结束，直接退出当前界面
        finishActivityWithResult();
    }

    /**
     * Empty on purpose in effect: Back cannot leave this screen, so only the buttons, Home or the
     * flow's own finish close it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The isRegistered check keeps a second register call away; registration lets both
        // @Subscribe methods receive events on the main thread.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        initViews();
        startRecoveryFlow();
    }

    @Override
    protected void onDestroy() {
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Ignored unless SUCCESS is waiting on a download. The flag value is only logged: either
     * result cancels the pending stall timer and runs the check at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadResult(FlagHolder flagHolder) {
        if (!mProgressEnabled.get()) {
            return;
        }
        boolean flag = flagHolder.flag;
        ThreadPoolUtils.removeRunnableOnMainThread(mUpgradeCheckRunnable);
        mUpgradeCheckRunnable.run();
        RecoveryLog.logInfo("RecoveryActivity", "onDownloadResult " + flag);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clearing mFinishedFlag lets mUpgradeCheckRunnable act again in the restarted flow.
        mFinishedFlag.set(false);
        startRecoveryFlow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        instance = null;
    }

    /**
     * The UpgradePackage parameter shadows the field name, so this.mProgressEnabled below means
     * the waiting flag; the progress value rides in versionCode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeProgress(UpgradePackage mProgressEnabled) {
        if (mProgressEnabled == null) {
            return;
        }
        int progress = mProgressEnabled.versionCode;
        if (progress < 0) {
            return;
        }
        if (RecoveryLog.isDebug()) {
            RecoveryLog.logInfo("RecoveryActivity", "onUpgradeProgress " + progress);
        }
        if (!this.mProgressEnabled.get()) {
            return;
        }
        // Stall detection: a changed value cancels the timer, and the first repeat of a value arms
        // a 30 second timer. Example: 40, 40 arms the timer at the second 40 and sets
        // mLastReportedProgress to 40. A third 40 changes nothing, so the check fires 30 s after
        // the second 40 unless a 41 cancels it first.
        if (progress != mUpgradeProgress) {
            ThreadPoolUtils.removeRunnableOnMainThread(mUpgradeCheckRunnable);
        }
        if (progress == mUpgradeProgress && progress != mLastReportedProgress) {
            ThreadPoolUtils.postDelayRunnableOnMainThread(mUpgradeCheckRunnable, 30_000);
            mLastReportedProgress = progress;
        }
        this.mUpgradeProgress = progress;
        // Updated only while visible, because the text is hidden once an APK is ready.
        if (mUpgradeCheckText.getVisibility() == View.VISIBLE) {
            mUpgradeCheckText.setText(getString(R.string.recovery_upgrade_progress, progress));
        }
    }

    /**
     * Passes false for hasUpdateApk, which matters only for the upgrade row once complete.
     */
    private void setRecoveryStatusIdle(boolean complete, ImageView doneImg, ProgressBar loadingPb,
                                       TextView statusText) {
        setRecoveryStatus(complete, doneImg, loadingPb, statusText, false);
    }

    /**
     * 设置升级状态
     *
     * @param complete  是否完成
     * @param doneImg   完成的图片
     * @param loadingPb 进度条
     * @param statusText 文本信息
     */
    public void setRecoveryStatus(boolean complete, ImageView doneImg, ProgressBar loadingPb, TextView statusText,
                                  boolean hasUpdateApk) {
        // Shows either the done image or the spinner, then picks text and colour by which status
        // TextView was passed, compared by reference.
        doneImg.setVisibility(complete ? View.VISIBLE : View.GONE);
        loadingPb.setVisibility(complete ? View.GONE : View.VISIBLE);
        loadingPb.setIndeterminate(true);
        statusText.setTextColor(complete ? getResources().getColor(ResourceIds.recovery_text_done) :
                getResources().getColor(ResourceIds.recovery_text_loading));

        //设置显示文本
        if (statusText == mConfigText) {
            statusText.setText(complete ? getString(R.string.recovery_config_done) :
                    getString(R.string.recovery_config_loading));
        } else if (statusText == mClearText) {
            statusText.setText(complete ? getString(R.string.recovery_clear_done) :
                    getString(R.string.recovery_clear_loading));
        } else if (statusText == mUpgradeCheckText) {
            if (!complete) {
                statusText.setText(getString(R.string.recovery_upgrade_checking));
                statusText.setVisibility(View.VISIBLE);
            } else {
                updateUpgradeText(statusText, hasUpdateApk);
                // When complete, the check image shows only with neither an APK nor paused upgrade
                // info; the install buttons show only with an APK, and the install button then
                // takes focus.
                doneImg.setVisibility(!hasUpdateApk && !mHasUpgradeInfo ? View.VISIBLE : View.GONE);
                mUpgradeDoneImg.setVisibility(hasUpdateApk ? View.GONE : View.VISIBLE);
                mUpgradeButtonLayout.setVisibility(hasUpdateApk ? View.VISIBLE : View.GONE);
                if (hasUpdateApk) {
                    mUpgradeApkButton.requestFocus();
                }
            }
        }
    }

    /**
     * Picks one of three texts. A ready APK hides the text, since the buttons replace it. Progress
     * above 0 means an unfinished download. Anything else, including 0 or -1, shows the no-upgrade
     * text.
     */
    private void updateUpgradeText(TextView statusText, boolean hasUpdateApk) {
        statusText.setVisibility(hasUpdateApk ? View.GONE : View.VISIBLE);
        if (hasUpdateApk) {
            statusText.setText(getString(R.string.recovery_upgrade_apk_ready));
            statusText.setTextColor(getResources().getColor(ResourceIds.recovery_text_done));
        } else if (mUpgradeProgress > 0) {
            statusText.setText(getString(R.string.recovery_upgrade_incomplete));
            statusText.setTextColor(getResources().getColor(ResourceIds.recovery_text_loading));
        } else {
            statusText.setText(getString(R.string.recovery_upgrade_none));
            statusText.setTextColor(getResources().getColor(ResourceIds.recovery_text_done));
        }
    }

    /**
     * 展示主界面
     */
    private void showInitialLayout() {
        mMainLayout.setVisibility(View.VISIBLE);
        mStatusLayout.setVisibility(View.GONE);
        mUpgradeRow.setVisibility(View.GONE);
        // Focus starts on OK, so a confirm key press accepts recovery by default.
        mOkButton.requestFocus();
    }

    /**
     * 展示升级异常父界面进度
     *
     * @param step 当前步骤
     */
    public void showRecovery(RecoveryStep step) {
        mMainLayout.setVisibility(View.GONE);
        mStatusLayout.setVisibility(View.VISIBLE);
        mUpgradeRow.setVisibility(View.GONE);
        //默认下一步流程延时时间
        long delay = 5_000;
        if (step == RecoveryStep.CLEAR_RECOVERY) {
            //清除缓存中
            mClearRow.setVisibility(View.VISIBLE);
            mConfigRow.setVisibility(View.GONE);
            mUpgradeRow.setVisibility(View.GONE);
            setRecoveryStatusIdle(false, mClearImg, mClearProgress, mClearText);
        } else if (step == RecoveryStep.CONFIG_RECOVERY) {
            //清除缓存已完成，拉取配置中
            delay = 2_000;
            mClearRow.setVisibility(View.VISIBLE);
            mConfigRow.setVisibility(View.VISIBLE);
            mUpgradeRow.setVisibility(View.GONE);
            setRecoveryStatusIdle(true, mClearImg, mClearProgress, mClearText);
            setRecoveryStatusIdle(false, mConfigImg, mConfigProgress, mConfigText);
        } else if (step == RecoveryStep.UPGRADE_CHECK) {
            delay = 3_000;
            mClearRow.setVisibility(View.VISIBLE);
            mConfigRow.setVisibility(View.VISIBLE);
            mUpgradeRow.setVisibility(View.VISIBLE);
            mUpgradeButtonLayout.setVisibility(View.GONE);
            setRecoveryStatusIdle(true, mConfigImg, mConfigProgress, mConfigText);
            setRecoveryStatusIdle(true, mClearImg, mClearProgress, mClearText);
            setRecoveryStatusIdle(false, mUpgradeCheckImg, mUpgradeCheckLoading, mUpgradeCheckText);
        } else if (step == RecoveryStep.SUCCESS) {
            //整体流程完成
            mClearRow.setVisibility(View.VISIBLE);
            mConfigRow.setVisibility(View.VISIBLE);
            mUpgradeRow.setVisibility(View.VISIBLE);
            setRecoveryStatusIdle(true, mConfigImg, mConfigProgress, mConfigText);
            setRecoveryStatusIdle(true, mClearImg, mClearProgress, mClearText);
            // isPaused counts as upgrade info and isSilentAllowed(false) as a ready APK. With
            // neither, the screen finishes in 1 s; with an APK, the install button waits for the
            // user; with info only, a spinner waits for progress with a 30 s fallback.
            mHasUpgradeInfo = UpgradePerformer.getInstance().isPaused();
            boolean hasUpgradeApk = UpgradePerformer.getInstance().isSilentAllowed(false);
            RecoveryLog.logInfo("RecoveryActivity", "hasUpgradeApk = " + hasUpgradeApk
                    + ", hasUpgradeInfo = " + mHasUpgradeInfo);
            if (!hasUpgradeApk && !mHasUpgradeInfo) {
                delay = 1_000;
                setRecoveryStatus(true, mUpgradeCheckImg, mUpgradeCheckLoading, mUpgradeCheckText,
                        false);
                ThreadPoolUtils.postDelayRunnableOnMainThread(mFinishActivityRunnable, 1_000);
            } else {
                if (hasUpgradeApk) {
                    setRecoveryStatus(true, mUpgradeCheckImg, mUpgradeCheckLoading, mUpgradeCheckText,
                            true);
                    delay = 5_000;
                } else if (mHasUpgradeInfo) {
                    //异步
                    setRecoveryStatusIdle(false, mUpgradeCheckImg, mUpgradeCheckLoading, mUpgradeCheckText);
                    // Turns on the progress and download handlers, which return early until this
                    // is set.
                    mProgressEnabled.set(true);
                    delay = 30_000;
                    ThreadPoolUtils.postDelayRunnableOnMainThread(mUpgradeCheckRunnable, delay);
                }
            }
        }
        // Removing before posting leaves at most one pending recovery run, even when steps follow
        // each other quickly.
        if (step != RecoveryStep.SUCCESS) {
            ThreadPoolUtils.removeRunnableOnMainThread(mRecoveryRunnable);
            ThreadPoolUtils.postDelayRunnableOnMainThread(mRecoveryRunnable, delay);
        }
    }

    /**
     * 确认选项卡点击事件
     */
    private void handleOkClick() {
        RecoveryLog.logInfo("RecoveryActivity", "onOkButtonClick");

        //设置修复标识
        RecoveryManager.getInstance().setLastRecoveryStep(RecoveryStep.CONFIRM);
        // CONFIRM is stored before the first step shows; showRecovery then posts
        // mRecoveryRunnable, so recovery itself starts 5 s later.
        showRecovery(RecoveryStep.CLEAR_RECOVERY);
    }
}
