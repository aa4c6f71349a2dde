/*
 * Gates an external launch before handing it on. onCreate starts the launch timers, then resolves
 * recovery mode, which may run a silent recovery or open a recovery page first. checkAndJump walks
 * checkStep from the privacy agreement step to the permission step, and onActivityResult advances
 * checkStep from each page's result and calls back into it. When no step stops the flow,
 * startTargetActivity forwards the intent, either as a projection intent or as a copy aimed at
 * GaldaZoProxyActivity, from the current top activity and finishes this one. onNewIntent swaps in
 * the new intent and reruns the recovery check.
 */
package com.lanvenex.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.onepage.HomeExclusiveTaskActivity;
import com.lanvenex.video.helper.pmonitor.PMonitorHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.projection.ProjectionUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.projection.diversion.DlnaMetaDataExtra;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.start.recovery.logic.RecoveryActivity;
import com.tencent.qqlivetv.start.recovery.model.RecoveryStep;

import app.util.AppStartTimer;

import app.thirdpay2.ThirdPayProxy;

import app.player2.DetailPageEvents;

import app.recovery.RecoveryCallback;
import app.recovery.RecoveryManager;

import page.render.PageRenderReport;

import app.config5.CommonCfgUtils;

import app.permission.PermissionManager;

import app.bootstrap.AppLifecycleObserver;

import receiver.ReceiverManager;

public class GaldaZoActivity extends Activity {
    private static final String TAG = "GaldaZoActivity";

    /**
     * The request codes are 3001, 3002 and 3003, and onActivityResult uses them to tell the
     * permission, privacy page and recovery page results apart.
     */
    private static final int REQ_PERMISSION = 3001;
    private static final int REQ_PRIVACY_DIALOG = REQ_PERMISSION + 1;
    private static final int REQ_RECOVERY_PAGE = REQ_PERMISSION + 2;
    //当前检查步骤：2-检查隐私协议，1-检查权限，其他-直接跳转
    private int checkStep = 2;

    /**
     * Runs first in onCreate, so the start timer and page-render report begin before any recovery
     * or jump step can run.
     */
    private void initStartupFlags() {
        PageRenderReport.onActionStart(true);
        PageRenderReport.setOutPull(true);
        AppStartTimer.getInstance().onAppStart();
        //直接拉起不展示启动页广告
        AppStartTimer.getInstance().setHasAd(false);
    }

    /**
     * Picks the next step from the recovery mode. 0 and -1 go straight to checkAndJump. 1 runs a
     * silent recovery and continues from its onComplete callback. 2 opens the recovery page and
     * waits for REQ_RECOVERY_PAGE in onActivityResult. Any other value does nothing, which leaves
     * this activity open.
     */
    private void checkRecovery() {
        //检查恢复模式，如果不是从恢复页点击确定打开的，需要取消恢复页
        RecoveryActivity activity = RecoveryActivity.getInstance();
        if (activity != null) {
            activity.cancelActivity();
        }

        int modeType = RecoveryManager.getInstance().getModeType();
        switch (modeType) {
            case 0:
            case -1:
                checkAndJump();
                break;
            case 1:
                // 静默恢复
                TVCommonLog.i(TAG, "checkIfNeedRecovery on ModeType.SILENT");
                RecoveryManager.getInstance().handleRecoverySilent(new RecoveryCallback() {
                    @Override
                    public void onStepComplete(final RecoveryStep step) {
                    }

                    @Override
                    public void onComplete() {
                        TVCommonLog.i(TAG, "onRecoveryComplete");
                        checkAndJump();
                    }
                });
                break;
            case 2:
                // 拉起恢复页
                TVCommonLog.i(TAG, "checkIfNeedRecovery on ModeType.VISIBLE");
                RecoveryManager.getInstance().pullUpRecoveryPage(this, REQ_RECOVERY_PAGE, true);
                break;
            default:
                break;
        }
    }

    /**
     * 如果不在前台，则重置埋点页面统计
     */
    private void resetPageStatsIfBackground() {
        if (!AppLifecycleObserver.isForeground()) {
            TVCommonLog.i(TAG, "background resetPageStats");
            DatongReportHelper.resetPageStats();
        }
    }

    /**
     * 复制intent的action、参数和数据
     */
    private void copyIntentData(final Intent fromIntent, final Intent toIntent) {
        // If either intent is null, nothing is copied, and the target then starts with no action,
        // extras or data from the source.
        if (fromIntent == null || toIntent == null) {
            return;
        }

        //设置action
        if (!TextUtils.isEmpty(fromIntent.getAction())) {
            toIntent.setAction(fromIntent.getAction());
        }
        //设置内容参数
        if (fromIntent.getExtras() != null) {
            // putExtras(Intent) copies every extra of the source intent into the target and merges
            // them with any extras already there.
            toIntent.putExtras(fromIntent);
        }
        //设置url
        Uri uri = fromIntent.getData();
        // Parses the data string only when getData() gave nothing.
        if ((uri == null) && !TextUtils.isEmpty(fromIntent.getDataString())) {
            uri = Uri.parse(fromIntent.getDataString());
        }
        if (uri != null) {
            toIntent.setData(uri);
        }
    }

    /**
     * Returns null for a null intent or an empty data string, and startTargetActivity passes the
     * result straight to the projection check.
     */
    private Uri parseDataUri(final Intent intent) {
        if (intent == null) {
            return null;
        }

        final String dataString = intent.getDataString();
        if (TextUtils.isEmpty(dataString)) {
            return null;
        }
        return Uri.parse(dataString);
    }

    /**
     * Dlna projection URIs get their own intent; everything else goes to GaldaZoProxyActivity
     * with the original action, extras and data copied over. This activity finishes only when the
     * start succeeds; on an exception it stays open.
     */
    private void startTargetActivity() {
        // Stays null when the URI is not a projection one or when the projection branch built no
        // intent, and in either case the launch is sent to GaldaZoProxyActivity instead.
        Intent intent = null;
        try {
            AppInitHelper.getInstance().notifyAppBegin();
            final Intent galdaZoIntent = getIntent();
            final Uri dataUri = parseDataUri(galdaZoIntent);

            //解析Uri设置启动的intent
            if (ProjectionUtils.isProjectionUri(dataUri)) {
                final DlnaMetaDataExtra metaData = ProjectionUtils.parseDlnaMetaData(dataUri, galdaZoIntent);
                intent = ProjectionUtils.createGaldaZoIntent(metaData);
                ProjectionHelper.cacheDlnaMetaData(metaData);
            }

            // 优先使用投屏解析出的intent，否则跳转OpenJumpProxyActivity
            if (intent == null) {
                intent = new Intent(ApplicationConfig.getAppContext(), GaldaZoProxyActivity.class);
                // 复制目标意图中的各种信息
                copyIntentData(galdaZoIntent, intent);
            }

            // Launches from the current top activity when there is one, and falls back to this
            // activity when there is none or when the top is a HomeExclusiveTaskActivity.
            Activity activity = FrameManager.getInstance().getTopActivity();
            if (activity == null || activity instanceof HomeExclusiveTaskActivity) {
                activity = GaldaZoActivity.this;
            }
            ContextOptimizer.startActivity(activity, intent);
            TVCommonLog.i(TAG, "oncreate");
            // Finishing right after the start keeps this pass-through activity out of the back
            // stack.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void registerOpenReceiver() {
        // 注册外部拉起的广播接收器
        ReceiverManager.getInstance().initForProcess(ApplicationConfig.getApplication(),
                "com.tencent.qqlivetv.model.open.OpenBroadcastReceiver");
    }

    private void notifyAppBeginAndCheck() {
        AppInitHelper.getInstance().notifyAppBegin();
        checkAndJump();
    }

    /**
     * Runs the step chosen by checkStep and, unless a step stops the flow, starts the target. With
     * checkStep 2 and a privacy page needed, it opens that page for REQ_PRIVACY_DIALOG and
     * returns, and onActivityResult later sets checkStep to 1 and calls back here after 500 ms.
     * With checkStep 1, a true shouldSkipCheck stops without starting or finishing. Any other
     * value goes straight to startTargetActivity.
     */
    public void checkAndJump() {
        //如果这个时候隐私协议Activity已经拉起，则不需要进行任何处理
        if (FrameManager.getInstance().getTopActivity() instanceof PrivacyAgreementActivity) {
            TVCommonLog.i(TAG, "return, PrivacyAgreementActivity isShowing...");
            finish();
            return;
        }

        switch (checkStep) {
            case 1:
                if (PermissionManager.shouldSkipCheck(this)) {
                    TVCommonLog.i(TAG, "checkPermissions lackPermissions");
                    return;
                }
                break;
            case 2:
                if (CommonCfgUtils.isNeedShowPrivacy(this)) {
                    // execIo runs the receiver registration off the main thread, so the privacy
                    // page is opened without waiting for it.
                    ThreadPoolUtils.execIo(GaldaZoActivity::registerOpenReceiver);
                    TVCommonLog.i(TAG, "onResume ShowPrivacyAgreement");
                    Intent intent = new Intent(this, PrivacyAgreementActivity.getActivityClass());
                    FrameManager.getInstance().startTvActivityForResult(this, intent, REQ_PRIVACY_DIALOG);
                    return;
                } else {
                    // When no privacy page is needed, the policy is marked as allowed before the
                    // target starts.
                    PMonitorHelper.setAllowPolicy(true);
                }
                break;
            default:
                break;
        }

        TVCommonLog.i(TAG, "checkPermissions all permission is OK");
        startTargetActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TVCommonLog.i(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);

        switch (requestCode) {
            case REQ_PERMISSION:
            case REQ_PRIVACY_DIALOG:
                // A cancelled privacy or permission result resets the runtime flag and the start
                // timer, then only moves the task to the back; the activity is not finished.
                if (resultCode == Activity.RESULT_CANCELED) {
                    //隐私协议，或者系统权限被拒，移到后台
                    TVCommonLog.i(TAG, "eula or permission denied by user");
                    AppRuntimeEnv.get().setIsPrivacyActivityShowed(false);
                    AppStartTimer.getInstance().reset();
                    moveTaskToBack(true);
                    break;
                }
                if (resultCode == Activity.RESULT_OK) {
                    // For the privacy result, an updated agreement stops here with nothing
                    // scheduled. Otherwise checkStep moves to 1 and the next check runs 500 ms
                    // later on the main thread through notifyAppBeginAndCheck.
                    if (requestCode == REQ_PRIVACY_DIALOG) {
                        if (CommonCfgUtils.isPrivacyAgreementUpdated(this)) {
                            return;
                        }

                        checkStep = 1;
                        ThreadPoolUtils.postDelayRunnableOnMainThread(this::notifyAppBeginAndCheck, 500);
                        break;
                    }
                    // A granted permission result sets checkStep to -1, so checkAndJump skips both
                    // checks and starts the target.
                    checkStep = -1;
                    checkAndJump();
                }
                break;
            case REQ_RECOVERY_PAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // Confirming the recovery page restarts the checks from the privacy step, and
                    // any other result from that page does nothing.
                    checkStep = 2;
                    checkAndJump();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DetailPageEvents.reportJumpActivityCreate();
        super.onCreate(savedInstanceState);
        // Startup flags are set before checkRecovery because that call can reach
        // startTargetActivity and call finish() synchronously. finish() does not stop onCreate, so
        // the pay init and page-stat reset below still run.
        initStartupFlags();
        //检查恢复模式
        checkRecovery();
        ThirdPayProxy.initIfEnabled(ApplicationConfig.getAppContext());
        resetPageStatsIfBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TVCommonLog.i(TAG, "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one so that startTargetActivity, which reads
        // getIntent(), forwards the latest launch; checkStep keeps its current value.
        setIntent(intent);
        checkRecovery();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TVCommonLog.i(TAG, "onResume");
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
