/*
 * Startup entry screen that leads to the home page after optional recovery and privacy consent.
 * onCreate triggers an update check and records start timing. checkRecovery then picks a path:
 * silent recovery, a visible recovery page that returns under request 3003, or straight to the
 * privacy check. showPrivacyIfNeeded either opens the privacy page under request 3000 or lets the
 * caller run startHome, and onActivityResult sends both request codes back into that same flow.
 * Once startHome runs, it finishes this activity.
 */
package com.lanvenex.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.recovery.RecoveryCallback;
import app.recovery.RecoveryManager;
import app.config5.CommonCfgUtils;
import app.util.AppStartTimer;
import page.render.PageRenderReport;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.onepage.base.HomeOnePageBaseActivity;
import com.lanvenex.video.helper.pmonitor.PMonitorHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.datong.AppEnvironment2;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.start.recovery.model.RecoveryStep;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;

/**
 * 启动入口页面
 * 主要作用: 检查恢复状态、展示和处理隐私协议，之后进入首页
 */
public class MainActivity extends Activity {

    /**
     * Start timing is recorded before checkRecovery because that call may already start home or
     * open other pages.
     */
    private void initStartup() {
        initSdkState();
        checkRecovery();
        checkDebugLog();
    }

    /**
     * Plain forwarder so startHome can be posted as a delayed method reference.
     */
    private void startHomeDelayed() {
        startHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpgradePerformer.getInstance().checkUpdate();
        initStartup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3000 is the privacy page request and 3003 the visible recovery page request, both issued
        // by this class.
        switch (requestCode) {
            case 3000:
                handleShowPrivacyResult(resultCode, data);
                break;
            case 3003:
                TVCommonLog.i("MainActivity", "onActivityResult resultCode = " + resultCode);
                // After a successful recovery the privacy check still runs before home; any other
                // result closes the entry page without starting home.
                if (resultCode == RESULT_OK) {
                    if (!showPrivacyIfNeeded()) {
                        startHome();
                    }
                } else {
                    finishSafely();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    private void initSdkState() {
        PageRenderReport.onActionStart(true);
        PageRenderReport.setOutPull(false);
        AppStartTimer.getInstance().onAppStart();
    }

    private static void checkDebugLog() {
        TVCommonLog.isDebug();
    }

    /**
     * 拉起隐私协议页前的回调，子类可覆写
     */
    protected void onPrivacyAgreementShown() {
    }

    /**
     * @return true 表示已拉起隐私协议页
     */
    protected boolean showPrivacyIfNeeded() {
        // When consent is needed, home is not started here; it follows from
        // handleShowPrivacyResult once the privacy page returns RESULT_OK.
        boolean isNeedShowPrivacy = CommonCfgUtils.isNeedShowPrivacy(getApplicationContext());
        if (isNeedShowPrivacy) {
            onPrivacyAgreementShown();
            TVCommonLog.i("MainActivity", "onCreate ShowPrivacyAgreement");
            AppStartTimer.getInstance().setHasPrivacyAgreement(true);
            Intent intent = new Intent(this, PrivacyAgreementActivity.getActivityClass());
            FrameManager.getInstance().startTvActivityForResult(
                    this, intent, 3000);
            return true;
        }

        // 没有隐私协议，直接打开PMonitor
        PMonitorHelper.setAllowPolicy(true);
        return false;
    }

    private void handleShowPrivacyResult(int resultCode, Intent data) {
        TVCommonLog.i("MainActivity", "onActivityResult resultCode = " + resultCode);

        // Declining privacy closes every activity known to FrameManager and resets the
        // privacy-shown flag and the start timer, so a later launch begins fresh. Result codes
        // other than CANCELED and OK leave this activity as is.
        if (resultCode == Activity.RESULT_CANCELED) {
            finish();
            FrameManager.getInstance().finishAllActivity();
            AppRuntimeEnv.get().setIsPrivacyActivityShowed(false);
            AppStartTimer.getInstance().reset();
        } else if (resultCode == Activity.RESULT_OK) {
            PageRenderReport.onActionStart(false);
            PageRenderReport.setOutPull(false);

            // Home opens 500 ms after consent rather than immediately.
            ThreadPoolUtils.postDelayRunnableOnMainThread(this::startHomeDelayed, 500L);
        }
    }

    /**
     * Any exception thrown by finish is only logged, so callers can finish without guarding.
     */
    protected void finishSafely() {
        try {
            finish();
        } catch (Exception e) {
            TVCommonLog.i("MainActivity", "finishActivity error:" + e.getMessage());
        }
    }

    protected void startHome() {
        AppInitHelper.getInstance().notifyAppBegin();

        Class activityClass = HomeOnePageBaseActivity.getActivityClass();
        Activity topHome = FrameManager.getInstance().getActivityByClass(activityClass);
        // A home instance that is finishing counts as absent, so a new one is launched in a new
        // task with action_id 4 and no transition animation.
        if (topHome == null || topHome.isFinishing()) {
            AppEnvironment2.markStartType();
            launchActivity(activityClass);

            TVCommonLog.i("MainActivity", "onCreate start home");
        } else {
            Activity topActivity = FrameManager.getInstance().getTopActivity();
            if (topActivity != null) {
                int topTaskId = topActivity.getTaskId();
                int taskId = getTaskId();
                //检查栈顶Activity所在任务栈
                if (topTaskId != taskId) {
                    FrameManager.getInstance().moveToFront(topTaskId, taskId, topActivity, this);
                }
            }
            TVCommonLog.i("MainActivity", "onCreate not start home");
        }

        // Runs in both branches, so the entry page closes whether home was launched or reused.
        finishSafely();
    }

    private void launchActivity(Class<?> home) {
        Intent intent = new Intent(this, home);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action_id", 4);
        ContextOptimizer.startActivity(this, intent);
        overridePendingTransition(0, 0);
    }

    /**
     * 恢复模式选择
     */
    protected void checkRecovery() {
        int type = RecoveryManager.getInstance().getModeType();
        // 1 runs silent recovery, 2 shows the recovery page, and 0 and -1 go straight to the
        // privacy check; any other value starts nothing here.
        switch (type) {
            case 1:
                //静默修复，无前台UI
                TVCommonLog.i("MainActivity", "checkRecovery on ModeType.SILENT");
                RecoveryManager.getInstance().handleRecoverySilent(new RecoveryCallback() {
                    @Override
                    public void onComplete() {
                        TVCommonLog.i("MainActivity", "onRecoveryComplete");
                        if (!showPrivacyIfNeeded()) {
                            startHome();
                        }
                    }

                    @Override
                    public void onStepComplete(RecoveryStep step) {
                        //当前步骤完成，开启下一步
                        RecoveryManager.getInstance().startRecovery();
                    }
                });
                break;
            case 2:
                //展示修复界面
                TVCommonLog.i("MainActivity", "checkRecovery on ModeType.VISIBLE");
                RecoveryManager.getInstance()
                        .pullUpRecoveryPage(this, 3003, false);
                break;
            case 0:
            case -1:
                if (!showPrivacyIfNeeded()) {
                    startHome();
                }
                break;
            default:
                break;
        }
    }
}
