/*
 * Bridges cast events to the external video app: onPlay launches its activity with the play
 * control serialized to JSON, while play control, seek and query callbacks become broadcasts on
 * the PLAY_CONTROL_REQ and PLAY_QUERY_REQ actions. A play that does not reach a successful launch,
 * including an image cast, stays stored under mPpcLock until a later launch succeeds or
 * doLastCastPlay replays it. Package lookup, data sync, state queries and not-found handling go
 * through KtcpAppControl. The remaining callbacks fall through to the interface defaults.
 */
package com.tencent.qqlive.projection.externalcontrol;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.RPCProjectionQueryModel;
import com.lanvenex.projection.common.entity.RPCProjectionQueryReplyModel;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.projection.lan.model.ProjectionLogUploadMessage;
import com.lanvenex.transmissionsdk.network.NetworkConfig;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.projection.event.IOnEventChangeObserver;
import com.tencent.qqlive.projection.event.IOnProjectionEventObserver;
import com.tencent.qqlive.projection.pass.Strategy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;


/**
 * 投屏事件观察者：打开视频应用播放投屏内容，并通过广播转发播放控制与查询请求
 * */
public class KtcpAppEventObserver implements IOnProjectionEventObserver {

    /**
     * Observer that opens the video app's GaldaZoActivity for a cast and turns control and query
     * requests into broadcasts; the last cast that could not be opened is kept under mPpcLock so
     * doLastCastPlay can send it again.
     */
    private static final String TAG = "KtcpAppEventObserver";
    /**
     * Action set on the launch intent in onPlay; the explicit component set there decides which
     * activity receives it.
     */
    private static final String START_OPEN_JUMP_ACTIVITY = "com.tencent.qqlivetv.projection.open";
    /**
     * Extra key holding the play control JSON; onPlay writes the same "control" key, and
     * KtcpAppReceiver reads it from the app's broadcasts.
     */
    public static final String PROJECTION_CONTROL_ACTION = "control";

    /**
     * One action carries every control request; the int "type" extra picks the kind: 1 play
     * control, 3 seek, 7 definition switch.
     */
    public static final String PLAY_CONTROL_REQ="com.tencent.qqlivetv.play_control_req";
    /**
     * Sent only from playQuery, and only while the activeQuery config switch is on.
     */
    public static final String PLAY_QUERY_REQ="com.tencent.qqlivetv.play_query_req";

    /**
     * Guards both last-cast fields together, so a reader never pairs one cast's control with
     * another cast's phone info.
     */
    private final Object mPpcLock = new Object();
    /**
     * Set at the start of each onPlay and cleared only after startActivity returns or by
     * doLastCastPlay, so non-null means the latest cast has not been launched.
     */
    private ProjectionPlayControl mLastCanNotPlayPPC;
    private PhoneInfo mLastCanNotPlayPhoneInfo;

    /**
     * subType comes from onPlayControl: 1 play, 2 pause, 4 stop or exit; all are sent with type 1.
     */
    private void doControl(int subType){
        Intent intent = new Intent(PLAY_CONTROL_REQ);
        intent.putExtra("type",1);//播放控制
        intent.putExtra("sub_type",subType);
        ICLog.i(TAG, "doControl :" + subType);
        ContextOptimizer.sendBroadcast(ICAppContext.getMainContext(),intent);
    }

    private Map<String, String> getCommonReportMap(ProjectionPlayControl ppc, PhoneInfo phoneInfo) {
        Map<String, String> map = new HashMap<>(8);
        if (phoneInfo != null) {
            String guid = phoneInfo.guid;
            map.put("phone_guid", guid == null ? "" : guid);
        }
        VideoInfo videoInfo = ppc.videoinfo;
        if (videoInfo != null) {
            String cid = videoInfo.cid;
            map.put("cid", cid == null ? "" : cid);
            String vid = ppc.videoinfo.vid;
            map.put("vid", vid == null ? "" : vid);
            String pid = ppc.videoinfo.pid;
            map.put("pid", pid == null ? "" : pid);
            String fromPlatform = ppc.videoinfo.fromPlatform;
            map.put("from", fromPlatform == null ? "" : fromPlatform);
        }
        return map;
    }

    //切换清晰度
    private void switchDefinition(String definition){
        // The definition string is the clarity value taken from the control's videoinfo in
        // onPlayControl.
        Intent intent = new Intent(PLAY_CONTROL_REQ);
        intent.putExtra("type",7);//7-切换清晰度
        intent.putExtra("video_definition",definition);
        ICLog.i(TAG, "switchDefinition " + definition);
        ContextOptimizer.sendBroadcast(ICAppContext.getMainContext(),intent);
    }

    @Override
    public void onEventChangeObserverUpdate(IOnEventChangeObserver observer) {
        // Passes the observer on so KtcpAppControl can report changes back through it.
        KtcpAppControl.onEventChangeObserverUpdate(observer);
    }

    /**
     * 先保存本次的PPC和手机信息，成功打开OpenJumpActivity后清空；
     * 未能打开时保留，之后可通过doLastCastPlay重新投递。
     * */
    @SuppressLint("WrongConstant")
    @Override
    public void onPlay(ProjectionPlayControl ppc,PhoneInfo mobilePhoneInfo) {
        ICLog.i(TAG, "=== onPlay ===");
        // Stored before anything else, so an early return for images, a missing package or a
        // failed launch all leave this cast pending for doLastCastPlay.
        synchronized (this.mPpcLock) {
            this.mLastCanNotPlayPPC = ppc;
            this.mLastCanNotPlayPhoneInfo = mobilePhoneInfo;
        }

        // Runs for image casts too, because the image check comes after it.
        KtcpAppControl.doSyncData(ppc);

        //如果是图片立即返回。
        if ((ppc != null) && TextUtils.equals(ppc.mediaType, "image")) {
            return;
        }

        // An empty package name means there is no target app; onActivityNotFound is notified and
        // the cast stays stored.
        String pkgName = KtcpAppControl.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            KtcpAppControl.onActivityNotFound();
        } else {
            ICLog.i(TAG, "use package:" + pkgName);
            Intent intent = new Intent(START_OPEN_JUMP_ACTIVITY);
            intent.putExtra("action", "49");
            // The whole control goes over as JSON from the shared JSON.GSON() instance; the phone
            // info is added as "token" only when present, using a new Gson.
            intent.putExtra("control", JSON.GSON().toJson(ppc));
            if (mobilePhoneInfo != null) {
                Gson gson = new Gson();
                intent.putExtra("token", gson.toJson(mobilePhoneInfo));
            }
            //添加打点来源
            ICLog.d(TAG, "PullFrom:" + Strategy.getPullFrom(ppc));
            // Strategy derives the pull source from the control, so the same value is logged and
            // sent.
            intent.putExtra("pull_from", Strategy.getPullFrom(ppc));
            // An explicit component is used, so only that package's GaldaZoActivity can receive
            // the cast.
            intent.setComponent(new ComponentName(pkgName, "com.lanvenex.video.activity.GaldaZoActivity"));
            // The flag is passed as a raw int, which is what the WrongConstant suppression on this
            // method covers.
            intent.setFlags(268435456);
            try {
                ContextOptimizer.startActivity(ICAppContext.getMainContext(), intent);
                // Cleared only when startActivity returns normally; on either catch the cast stays
                // stored, and only the not-found case also notifies KtcpAppControl.
                synchronized (this.mPpcLock) {
                    this.mLastCanNotPlayPPC = null;
                    this.mLastCanNotPlayPhoneInfo = null;
                }
            } catch (ActivityNotFoundException exception) {
                ICLog.e(TAG, "ActivityNotFoundException");
                KtcpAppControl.onActivityNotFound();
            } catch (Exception t) {
                ICLog.e(TAG, "Exception:" + t.toString());
            }
        }
    }

    /**
     * Replays the stored cast at most once per call and does nothing when none is stored. The
     * fields are cleared first and onPlay then stores them again, so a failing replay leaves the
     * cast pending once more. onPlay re-enters mPpcLock on the same thread, which Java monitors
     * allow; the launch therefore runs while the lock is held, and other onPlay calls wait.
     */
    public void doLastCastPlay() {
        ProjectionPlayControl ppc;
        PhoneInfo info;
        synchronized (this.mPpcLock) {
            ppc = this.mLastCanNotPlayPPC;
            if (ppc != null) {
                info = this.mLastCanNotPlayPhoneInfo;
                this.mLastCanNotPlayPPC = null;
                this.mLastCanNotPlayPhoneInfo = null;
                this.onPlay(ppc, info);
            }
        }
    }

    @Override
    public void onPlayControl(ProjectionPlayControl control) {
        // A null control or empty playAction is ignored, and unknown actions hit the empty default
        // branch.
        if (control!=null&&!TextUtils.isEmpty(control.playAction)) {
            ICLog.i(TAG, "onPlayControl:" + control.playAction);
            switch (control.playAction) {
                case "pause" -> doControl(2);
                case "play" -> doControl(1);
                // Reads videoinfo.getClarityInfo().value directly, so a switch_def control is
                // expected to carry both objects.
                case "switch_def" -> switchDefinition(control.videoinfo.getClarityInfo().value);
                // stop and exit send the same control type, 4.
                case "stop", "exit" -> doControl(4);
                default -> {
                }
            }
        }
    }

    @Override
    public void onSeek(long progress) {
        // From here to the end, every override that calls IOnProjectionEventObserver.super keeps
        // the interface default; seekTo and playQuery are the ones that act.
        IOnProjectionEventObserver.super.onSeek(progress);
    }

    @Override
    public void onRewind(long keyDownCount) {
        IOnProjectionEventObserver.super.onRewind(keyDownCount);
    }

    @Override
    public boolean onMessage(String ext) {
        return IOnProjectionEventObserver.super.onMessage(ext);
    }

    @Override
    public void seekTo(long progress) {
        ICLog.i(TAG, "seekTo:" + progress);
        Intent intent = new Intent(PLAY_CONTROL_REQ);
        intent.putExtra("type",3);//快进到指定位置
        // progress is narrowed to int, so values above Integer.MAX_VALUE wrap.
        intent.putExtra("time",(int)progress);
        ContextOptimizer.sendBroadcast(ICAppContext.getMainContext(),intent);
    }

    @Override
    public RPCProjectionQueryReplyModel playQuery(RPCProjectionQueryModel queryModel) {
        //主动查询开关
        boolean activeQuery=ExternalControlImpl.getConfig().activeQuery;
        // The broadcast only asks the app to report its state; the reply below is built at once
        // from KtcpAppControl.playQuery, so it holds the state already known, not the answer to
        // this broadcast.
        if(activeQuery) {
            ICLog.i(TAG, "activeQuery open,send Broadcast");
            Intent intent = new Intent(PLAY_QUERY_REQ);
            intent.putExtra("type", queryModel.queryType);
            ICLog.d(TAG, "playQuery：" + queryModel.queryType);
            ContextOptimizer.sendBroadcast(ICAppContext.getMainContext(), intent);
        }else{
            ICLog.i(TAG, "activeQuery closed");
        }

        RPCProjectionQueryReplyModel replyModel = new RPCProjectionQueryReplyModel();
        replyModel.ppc = KtcpAppControl.playQuery();
        // result echoes the query type that was asked.
        replyModel.result = queryModel.queryType;

        return replyModel;
    }

    @Override
    public void onSync(String data) {
        IOnProjectionEventObserver.super.onSync(data);
    }

    @Override
    public void onKeyEvent(int keyCode) {
        IOnProjectionEventObserver.super.onKeyEvent(keyCode);
    }

    @Override
    public boolean onSetting(String key, JSONObject data) {
        return IOnProjectionEventObserver.super.onSetting(key, data);
    }

    @Override
    public NetworkConfig onConfigNet() {
        return IOnProjectionEventObserver.super.onConfigNet();
    }

    @Override
    public void onLogUpload(ProjectionLogUploadMessage logUploadMessage) {
        IOnProjectionEventObserver.super.onLogUpload(logUploadMessage);
    }

    @Override
    public boolean isRemote() {
        return IOnProjectionEventObserver.super.isRemote();
    }
}
