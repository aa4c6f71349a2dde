/*
 * Runs the TV side of starting a cast play and reports how opening the player turns out.
 * startNewPlay stores the play, phone and manager in static fields and sends an exit for the
 * previous play when a different phone takes over. It then fills in missing play rights. Next it
 * either resyncs status for a repeated diversion play, or passes a trust check to open the player
 * and queues a permission check one second later. onOpenPlayer, onPlay and a 60-second timeout
 * share one flag under a lock, so each opened player gets a single result report. galdaZo builds
 * and starts the intent for the player activity.
 */
package com.tencent.qqlive.projection.control.processor;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.lanvenex.aiagent.base.utils.Caller;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.UserDetailInfo;
import com.lanvenex.icbase.http.IResponseCallback;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.stat.ReportConst;
import com.lanvenex.projection.common.data.ProjectionDataManager;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.statistic.ProjectionStatistics;
import com.lanvenex.projection.wan.https.body.response.PermissionRes;
import com.lanvenex.transmissionsdk.utils.NetConstant;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlive.projection.authorize.AuthorizeTrust;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.ProjectionDispatcher;
import com.tencent.qqlive.projection.diversion.TriggerPhoneDiversion;
import com.tencent.qqlive.projection.pass.Strategy;
import com.tencent.qqlive.projection.phone.ProjectionPhoneList;

import projection.api.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

import jq.ColorParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CastPlayProcessor {
    private static final String TAG = "CastPlayProcessor";

    /**
     * 开始播放后多久超时,超时后则开始超时上报
     */
    private static final Long WAITING_PLAY_TIME = 60000L;
    /**
     * These hold the last play, phone and manager given to startNewPlay. Result reports read the
     * first two. The next startNewPlay uses all three to send an exit when the phone changes.
     */
    private static ProjectionPlayControl mLastProjectionPlayControl;
    private static PhoneInfo mLastPhoneInfo;
    private static IProjectionManager mLastProjectionManager;

    /**
     * True when no open-player result is pending. onOpenPlayer clears it, and each of the success,
     * timeout and repeat-cast paths sets it back, so only the first of them is reported.
     */
    private static boolean sIsReportOpenPlayerResult = true;
    private static final Object sIsReportOpenPlayerResultLock = new Object();
    /**
     * Posted 60000 ms after the player opens. If onPlay has not reported by then, this reports
     * TIME_OUT.
     */
    private static final Runnable sStartPlayMonitorRunnable = () -> {
        synchronized (sIsReportOpenPlayerResultLock) {
            if (sIsReportOpenPlayerResult) {
                return;
            }
            reportTvCastOpenPlayerResult(ReportConst.OpenPlayerResult.TIME_OUT.ordinal());
            sIsReportOpenPlayerResult = true;
        }
    };

    /**
     * Acts only when videoinfo exists and has no clarity list. fromPlatform "10303" takes
     * APHONE_PLAYRIGHT and "10403" takes IPHONE_PLAYRIGHT. Any other value, null included, takes
     * PHONE_AND_TV_PLAYRIGHT.
     */
    private static void fixPlayRight(ProjectionPlayControl ppc) {
        if (ppc.videoinfo != null && (ppc.videoinfo.getClarityList() == null || ppc.videoinfo.getClarityList().size() == 0)) {
            ArrayList<Integer> p = new ArrayList<>();
            if (TextUtils.equals(ppc.videoinfo.fromPlatform, "10303")) {
                for (int i : NetConstant.APHONE_PLAYRIGHT) {
                    p.add(i);
                }
            } else if (TextUtils.equals(ppc.videoinfo.fromPlatform, "10403")) {
                for (int i : NetConstant.IPHONE_PLAYRIGHT) {
                    p.add(i);
                }
            } else {
                for (int i : NetConstant.PHONE_AND_TV_PLAYRIGHT) {
                    p.add(i);
                }
            }
            ppc.videoinfo.setPlayright(p);
        }
    }

    /**
     * optString gives "" for a missing key, and bad JSON is caught, so both fall back to the
     * default. For example, "{}" yields com.lanvenex.video.activity.GaldaZoActivity.
     */
    private static String getGaldaZoClass() {
        String galdaZoClass = null;
        String extraInfo = ProjectionDataManager.getExtraInfo();
        if (!TextUtils.isEmpty(extraInfo)) {
            try {
                galdaZoClass = new JSONObject(extraInfo).optString("galdaZoClass");
                ICLog.i(TAG, "galdaZoClass : " + galdaZoClass);
            } catch (JSONException e) {
                galdaZoClass = "";
                ICLog.e(TAG, "parse extrainfo json wrong : " + e.getMessage());
            }
        }
        if (TextUtils.isEmpty(galdaZoClass)) {
            galdaZoClass = "com.lanvenex.video.activity.GaldaZoActivity";
        }
        return galdaZoClass;
    }

    private static Long getReceiveCastElapsedTime() {
        return ProjectionMessageProcessor.getInstance().getReceiveCastElapsedTime();
    }

    /**
     * Compares phones by guid. Guids "a" and "b" give true, and equal guids give false. A null on
     * either side, as on the first play, gives false, so no exit is sent.
     */
    static boolean isNewPlayByOtherPhone(PhoneInfo oldPhoneInfo, PhoneInfo newPhoneInfo) {
        ICLog.i(TAG, "isNewPlayByOtherPhone oldPhoneInfo:" + oldPhoneInfo + " newPhoneInfo:" + newPhoneInfo);
        if (oldPhoneInfo == null || newPhoneInfo == null) {
            return false;
        }
        return !TextUtils.equals(oldPhoneInfo.guid, newPhoneInfo.guid);
    }

    private static void logPpc(ProjectionPlayControl ppc) {
        ICLog.i(TAG, "controlPlay this is new playing action:" + ppc.playAction);
        if (!TextUtils.isEmpty(ppc.playUrl)) {
            ICLog.i(TAG, "controlPlay playUrl:" + ppc.playUrl);
        }
        if (ppc.videoinfo != null && !TextUtils.isEmpty(ppc.videoinfo.vidTitle)) {
            ICLog.i(TAG, "controlPlay vidTitle:" + ppc.videoinfo.vidTitle);
        }
    }

    /**
     * The timer is removed before it is posted again, so only one timeout stays queued. A result
     * still pending from an earlier open is reported as REPEAT_CAST before the flag is cleared for
     * this one.
     */
    private static void onOpenPlayer(ProjectionPlayControl ppc, PhoneInfo requestInfo, int result) {
        ProjectionStatistics.reportTvCastOpenPlayer(ppc, requestInfo, String.valueOf(result), getReceiveCastElapsedTime());
        ppc.playAction = "open_player";
        ProjectionMessageProcessor.getInstance().onPlayChange(ppc);
        ThreadPoolUtils.getAsyncWorkThreadPublicHandler().removeCallbacks(sStartPlayMonitorRunnable);
        ThreadPoolUtils.getAsyncWorkThreadPublicHandler().postDelayed(sStartPlayMonitorRunnable, WAITING_PLAY_TIME);
        synchronized (sIsReportOpenPlayerResultLock) {
            if (!sIsReportOpenPlayerResult) {
                reportTvCastOpenPlayerResult(ReportConst.OpenPlayerResult.REPEAT_CAST.ordinal());
            }
            sIsReportOpenPlayerResult = false;
        }
    }

    /**
     * With a result pending, this cancels the timeout and reports SUCCESS. Otherwise it returns,
     * so repeated calls report only once.
     */
    public static void onPlay() {
        synchronized (sIsReportOpenPlayerResultLock) {
            if (sIsReportOpenPlayerResult) {
                return;
            }
            ThreadPoolUtils.getAsyncWorkThreadPublicHandler().removeCallbacks(sStartPlayMonitorRunnable);
            reportTvCastOpenPlayerResult(ReportConst.OpenPlayerResult.SUCCESS.ordinal());
            sIsReportOpenPlayerResult = true;
        }
    }

    /**
     * Replaces the stored play control that later result reports and a phone-change exit use.
     */
    public static void onPlayChange(ProjectionPlayControl ppc) {
        mLastProjectionPlayControl = ppc;
    }

    /**
     * A null ppc is only logged. Otherwise the dispatcher gets the play first, and then
     * onOpenPlayer reports result 0 and starts the result monitoring.
     */
    public static void openDirect(ProjectionPlayControl ppc, PhoneInfo requestInfo, IProjectionManager projectionManager,
                                  JsonObject headers) {
        if (ppc != null) {
            ProjectionDispatcher.onPlay(ppc, requestInfo);
            onOpenPlayer(ppc, requestInfo, 0);
        } else {
            ICLog.e(TAG, "openDirect fail,can't find ppc");
        }
    }

    /**
     * requestInfo must be non-null because its user is read. A user with isTrust 0 goes to
     * AuthorizeTrust.needTrust. A null user or any other isTrust value opens the player directly.
     */
    private static void openDirectNeedTrust(ProjectionPlayControl ppc, PhoneInfo requestInfo, IProjectionManager projectionManager,
                                            JsonObject headers) {
        final long receiveCastElapsedTime = ProjectionMessageProcessor.getInstance().getReceiveCastElapsedTime();
        UserDetailInfo user = requestInfo.user;
        if (user != null && user.isTrust == 0) {
            ProjectionStatistics.reportTvCastReceiveAction(ppc, requestInfo, "need_true", receiveCastElapsedTime);
            AuthorizeTrust.getInstance().needTrust(ppc, requestInfo, projectionManager, headers);
        } else {
            ProjectionStatistics.reportTvCastReceiveAction(ppc, requestInfo, "open_player", receiveCastElapsedTime);
            openDirect(ppc, requestInfo, projectionManager, headers);
        }
    }

    /**
     * The play control and the phone are serialized with Gson into the "control" and "token"
     * extras. The intent names the configured class explicitly only when that class loads in this
     * process; otherwise it relies on the action string.
     */
    public static void galdaZo(ProjectionPlayControl ppc, PhoneInfo requestInfo) {
        logPpc(ppc);

        String galdaZoClass = getGaldaZoClass();
        ICLog.i(TAG, "galdaZoClass : " + galdaZoClass);
        boolean hasGaldaZoActivity = false;
        boolean isTopRunning = false;
        Intent intent = new Intent("com.tencent.qqlivetv.projection.open");
        intent.putExtra("is_qqlivetv_current", isTopRunning);
        // Asks for one running task and reads the first entry's top activity. That shows whether
        // the player activity is already in front and which package is running.
        List<ActivityManager.RunningTaskInfo> taskInfo = ColorParser.getRunningTasks((ActivityManager) ICAppContext.getMainContext().getSystemService(Context
                .ACTIVITY_SERVICE), 1);
        ComponentName componentName;
        if (taskInfo != null && taskInfo.size() > 0) {
            componentName = taskInfo.get(0).topActivity;
            if (galdaZoClass.equals(componentName.getClassName())) {
                isTopRunning = true;
            }
            intent.putExtra("is_qqlivetv_current", isTopRunning);

            intent.putExtra("running_package_name", componentName.getPackageName());
        }

        // A ClassNotFoundException leaves the intent without a component.
        try {
            Class.forName(galdaZoClass);
            hasGaldaZoActivity = true;
        } catch (ClassNotFoundException ignored) {
        }

        if (hasGaldaZoActivity) {
            ICLog.i(TAG, "this is ktcp video app");
            intent.setClassName(ICAppContext.getMainContext(), galdaZoClass);
        } else {
            ICLog.i(TAG, "this is no ktcp video app");
        }

        intent.putExtra("action", "49");
        intent.putExtra("from_package_name", ICAppContext.getMainContext().getPackageName());
        intent.putExtra("control", JSON.GSON().toJson(ppc));
        if (requestInfo != null) {
            intent.putExtra("token", JSON.GSON().toJson(requestInfo));
        }
        intent.putExtra("pull_from", Strategy.getPullFrom(ppc));
        // FLAG_ACTIVITY_NEW_TASK is required because the start uses the application context, not
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            ContextOptimizer.startActivity(ICAppContext.getMainContext(), intent);
        } catch (Exception e) {
            ICLog.e(TAG, "startNewActivity fail:" + e.getMessage());
        }
    }

    /**
     * Runs the "play_video" permission check after the player has opened. A failure response is
     * only logged, and playback continues. Only a response with allow false stops the play.
     */
    public static void permissionRequest(ProjectionPlayControl ppc, PhoneInfo requestInfo,
                                         IProjectionManager projectionManager, JsonObject headers) {
        PermissionRequester.requestPermission("play_video", ppc.videoinfo, requestInfo, headers, new IResponseCallback<PermissionRes>() {
            @Override
            public void onFailure(RespErrorData respErrorData) {
                ICLog.i(TAG, "permissionRequest onFailure:" + respErrorData);
            }

            @Override
            public void onSuccess(PermissionRes resp, boolean fromCache) {
                ICLog.i(TAG, "permissionRequest onSuccess " + resp);
                if (resp != null) {
                    boolean allow = resp.allow;
                    if (!allow) {
                        ICLog.e(TAG, "permission reject: " + (resp.rejectReason == null ? "" : resp.rejectReason));
                        // The dispatcher must see "stop" before playAction becomes "no_auth",
                        // which is the value onPlayChange listeners then receive.
                        ppc.playAction = "stop";
                        ProjectionDispatcher.onPlayControl(ppc);
                        ppc.playAction = "no_auth";
                        ProjectionMessageProcessor.getInstance().onPlayChange(ppc);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Uses the stored last play and phone as they are at report time.
     */
    private static void reportTvCastOpenPlayerResult(int result) {
        ProjectionStatistics.reportTvCastOpenPlayerResult(mLastProjectionPlayControl, mLastPhoneInfo, result, getReceiveCastElapsedTime());
    }

    /**
     * Reports the given play as "exit" through its own manager on a background thread, and changes
     * playAction on that object. Any null argument makes the task log and return without
     * reporting.
     */
    static void sendExitPlayChange(ProjectionPlayControl ppc, PhoneInfo phoneInfo, IProjectionManager
            projectionManager) {
        ICLog.i(TAG, "sendExitByLastProjectionPlayControl:" + phoneInfo + " ppc:" + ppc +
                " IProjectionManager:" + projectionManager);
        Caller.async(() -> {
            if (phoneInfo == null || projectionManager == null || ppc == null) {
                ICLog.e(TAG, "sendExitByLastProjectionPlayControl async fail");
                return;
            }
            ICLog.i(TAG, "sendExitByLastProjectionPlayControl async");
            ppc.playAction = "exit";
            projectionManager.reportRequest(phoneInfo, ppc, "video", false, 0L);
        });
    }

    public static void startNewPlay(ProjectionPlayControl ppc, PhoneInfo requestInfo, IProjectionManager
            projectionManager, JsonObject httpHeaders) {
        // This must run before the fields below are overwritten, because it compares against and
        // reuses the previous phone, play and manager.
        if (isNewPlayByOtherPhone(mLastPhoneInfo, requestInfo)) {
            sendExitPlayChange(mLastProjectionPlayControl, mLastPhoneInfo, mLastProjectionManager);
        }
        mLastProjectionPlayControl = ppc;
        mLastPhoneInfo = requestInfo;
        mLastProjectionManager = projectionManager;

        //fix 播放缺少清晰度
        fixPlayRight(ppc);

        EpisodeProcessor.onStartNewPlay(ppc);

        // A repeated diversion play clears the stored DLNA extra and resyncs status. It skips
        // opening, the trust check, binding and the permission check.
        if (TriggerPhoneDiversion.isDiversionRepeatSamePlay(ppc)) {
            ICLog.i(TAG, "diversion repeat play");
            TriggerPhoneDiversion.clearLastDlnaMetaDataExtra();
            ProjectionMessageProcessor.getInstance().doSyncPlayStatus();
        } else {
            openDirectNeedTrust(ppc, requestInfo, projectionManager, httpHeaders);
            // Only play type 0 binds the requesting phone.
            if (ppc.playType == 0) {
                ProjectionPhoneList.doBind(requestInfo, null);
            }
            //延时进行权限校验
            Caller.delay(() -> permissionRequest(ppc, requestInfo, projectionManager, httpHeaders), 1000);
        }
    }
}
