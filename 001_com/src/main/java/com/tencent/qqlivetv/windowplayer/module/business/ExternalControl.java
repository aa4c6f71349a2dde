/*
 * Bridges the player to other apps over broadcasts. While a player session is entered, a receiver
 * takes control requests (play, seek, set time, volume, episode index, definition) and status
 * queries, and the module also pushes state-change, start, error and completion events. Control
 * requests pass checkPlayValid and then a process method, and the outcome goes back as a
 * play_control_rsp broadcast. Queries pass a permission gate and checkQueryValid, then are
 * answered with play_query_rsp carrying the echoed type and seq. Each outgoing message is built
 * inside a handler post, and depending on isProjection or on whether the current media is
 * resumable, identifiers are sent plain with projection markers or encrypted with a key from
 * UrlEncryptHelper.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.JsonParser;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.business.control.ControlCommon;

import annotation.EnterTrack;

import app.data3.HandlerHolder;
import app.player.base.MediaInfo;
import app.player2.MediaPlayerManager;
import app.galdazo.OpenPermissionCheck;
import app.galdazo.UrlEncryptHelper;
import app.player4.PlayerVideoInfo;
import app.thirdpay2.ThirdPayUtils;

import java.util.ArrayList;

/**
 * 播放进度同步模块
 */
@EnterTrack(enterTime = EnterTime.open)
public class ExternalControl extends ControlCommon {

    /**
     * The registered receiver, or null when none is registered; registerReceiver and
     * unregisterReceiver use it to avoid a double registration and to know what to remove.
     */
    private BroadcastReceiver receiver = null;

    /**
     * Takes the application context once. If it is null the module is still built, but each reply,
     * notify and send method below returns early on the null context, so the module then sends
     * nothing.
     */
    public ExternalControl() {
        mContext = ApplicationConfig.getAppContext();
        if (mContext == null) {
            TVCommonLog.e("ExternalControl", "init error ,context is empty");
        }
    }

    /**
     * Events routed here are ignored; the module reacts instead through its broadcast receiver and
     * its notify and send callbacks.
     */
    @Override
    protected void handleEvent(String event) {
        // no-op
    }

    /**
     * Registers at most once per entered session: a non-null receiver means it is already
     * registered, and without a context there is nothing to register on. Exceptions from
     * registration are swallowed without a log, so a failure leaves the module deaf to requests.
     */
    private void registerReceiver() {
        if (receiver != null || mContext == null) {
            return;
        }
        receiver = new OpenReceiver();
        IntentFilter filter = new IntentFilter();
        // Two request actions share one receiver, and onReceive tells them apart by action.
        filter.addAction("com.tencent.qqlivetv.play_control_req");
        filter.addAction("com.tencent.qqlivetv.play_query_req");
        try {
            ContextOptimizer.registerReceiver(mContext, receiver, filter);
        } catch (Exception ex) {
        }
    }

    private void unregisterReceiver() {
        if (receiver == null || mContext == null) {
            return;
        }
        // Clearing the field after unregistering lets a later onEnter register again.
        ContextOptimizer.unregisterReceiver(mContext, receiver);
        receiver = null;
    }

    /**
     * Dispatches incoming requests. A control request that passes checkPlayValid is answered even
     * when its type is unsupported. A query is answered only when the permission gate and
     * checkQueryValid allow it, and a rejected query gets no answer at all.
     */
    class OpenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // from is only passed to checkPlayValid for control requests.
            String from = intent.getStringExtra("from");
            if (TextUtils.equals("com.tencent.qqlivetv.play_control_req", action)) {
                int type = intent.getIntExtra("type", 0);
                int subType = intent.getIntExtra("sub_type", 0);
                boolean isPauseLive = intent.getBooleanExtra("pause_live", false);
                TVCommonLog.i("ExternalControl", "mOpenReceiver type:" + type + " sub_type:" + subType
                        + ", isPauseLive:" + isPauseLive);

                // projection_type and control feed the validity check, which decides whether the
                // request is acted on at all; a failed check returns with no reply.
                int projectType = intent.getIntExtra("projection_type", 0);
                String control = intent.getStringExtra("control");
                boolean checkResult = checkPlayValid(from, type, projectType, control);
                if (!checkResult) {
                    return;
                }
                // Stays false for unsupported or unknown types, so the reply then reports failure
                // as ret 1.
                boolean success = false;
                switch (type) {
                    case 1:
                        success = processPlay(subType, isPauseLive);
                        break;
                    case 2:
                        int delta = intent.getIntExtra("offset", 0);
                        success = processOffset(subType, delta);
                        break;
                    case 3:
                        // The time may have been put as a long or as an int. getLongExtra returns
                        // the default -1 when the extra is absent or is not a long, so an int
                        // extra such as 5000 is picked up by the second call. If neither is
                        // present, -1 reaches processSetTime.
                        long time = intent.getLongExtra("time", -1);
                        if (time == -1) {
                            time = intent.getIntExtra("time", -1);
                        }
                        success = processSetTime(time);
                        break;
                    case 4:
                        success = processVolume(subType);
                        break;
                    case 5:
                        int idx = intent.getIntExtra("index", 0);
                        success = processIndex(subType, idx);
                        break;
                    case 6:
                        // A missing volume_percentage reaches processVolumePercent as -1.
                        success = processVolumePercent(intent.getFloatExtra("volume_percentage", -1));
                        break;
                    case 7:
                        String key = intent.getStringExtra("video_definition");
                        success = processDef(key);
                        break;
                    // Types 10 and 9 are answered with a failure reply rather than ignored.
                    case 10:
                        TVCommonLog.e("ExternalControl", "direct play not support");
                        break;
                    case 9:
                        TVCommonLog.e("ExternalControl", "Barrage not support");
                        break;
                }

                // Posts the result; sendControlResponse maps success to ret 0 and failure to ret
                // 1.
                replyControl(success, type, subType);
            } else if (TextUtils.equals("com.tencent.qqlivetv.play_query_req", action)) {
                // Query gate: outside projection, play-status sync must be enabled; otherwise the
                // query is dropped without a reply.
                if (!isProjection && !OpenPermissionCheck.getInstance().isPlayStatusEnabled()) {
                    TVCommonLog.i("ExternalControl", "don't support sync playstatus");
                    return;
                }
                int type = intent.getIntExtra("type", 0);
                // seq is echoed unchanged in the reply so the requester can pair it with its
                // query.
                int seq = intent.getIntExtra("seq", 0);
                int projectType = intent.getIntExtra("projection_type", 0);
                TVCommonLog.i("ExternalControl", "mOpenReceiver type:" + type + " seq:" + seq + " projection_type:"
                        + projectType);
                String control = intent.getStringExtra("control");
                boolean checkResult = checkQueryValid(projectType, control);
                if (!checkResult) {
                    return;
                }
                // With these defaults an unknown type is answered with value 0 and ret 1.
                int value = 0;
                int ret = 1;
                switch (type) {
                    case 1:
                        // The last state stored by notifyPlayStateChange, which stores it only
                        // when all of its gates pass.
                        value = mPlayerState;
                        ret = 0;
                        break;
                    case 2:
                        if (mMediaPlayerMgr != null) {
                            // The cast applies before the division, and the integer division
                            // truncates to whole seconds: 125400 ms gives 125. With no media
                            // player manager the value stays 0 but ret is still 0.
                            value = (int) mMediaPlayerMgr.getPlayTime() / 1000;
                        }
                        ret = 0;
                        break;
                    case 3:
                        if (mMediaPlayerMgr != null) {
                            value = (int) mMediaPlayerMgr.getDuration() / 1000;
                        }
                        ret = 0;
                        break;
                    case 4:
                        // Types 4 to 6 build their own fuller replies, so they return here instead
                        // of falling through to replyVideoQuery; result and ret are passed as 0.
                        replyVideoIdQuery(0, 0, seq, type);
                        return;
                    case 5:
                        replyVolumeQuery(0, 0, seq, type);
                        return;
                    case 6:
                        replyDefinitionQuery(0, 0, seq, type);
                        return;
                    default:
                        break;
                }

                replyVideoQuery(value, ret, seq, type);
            }
        }
    }

    /**
     * True when play-status sync is disabled. Unlike the query gate this ignores isProjection, so
     * callers that let projection bypass it test isProjection themselves.
     */
    private boolean isSyncUnsupported() {
        return !OpenPermissionCheck.getInstance().isPlayStatusEnabled();
    }

    // 主动回发视频id
    public void replyVideoIdQuery(final int result, final int ret, final int seq, final int type) {

        if (mContext == null) {
            return;
        }

        // Outside projection, play-status sync must be enabled; in projection the reply goes out
        // regardless.
        if (!isProjection && isSyncUnsupported()) return;

        // The reply is built when the post runs, so it reads the video info current at that
        // moment, not at the time the query arrived.
        HandlerHolder.getHandler().post(() -> sendVideoIdQueryResponse(type, ret, result, seq));
    }

    /**
     * Control replies skip the context and permission gates used by the query replies;
     * sendControlResponse checks the context itself.
     */
    public void replyControl(boolean success, final int type, final int subType) {
        final boolean ret = success;
        HandlerHolder.getHandler().post(() -> sendControlResponse(type, subType, ret));
    }

    /**
     * Speed changes and video updates are not forwarded to other apps.
     */
    @Override
    public void notifyPlaySpeed(PlaySpeed mPlaySpeed) {
    }

    @Override
    public void notifyVideoUpdate() {
    }

    /**
     * 处理播放状态变更
     */
    @Override
    public void notifyPlayStateChange(final int state) {
        // Gates in order: a context, an alive module, the third-pay check returning false, and
        // play-status sync enabled. mPlayerState is written only after all of them pass, so a type
        // 1 query can report an older state when a later change was filtered out.
        if (mContext == null) {
            return;
        }
        if (!mIsAlive) {
            return;
        }
        if (ThirdPayUtils.isHuaweiPayEnabled()) {
            return;
        }

        if (isSyncUnsupported()) return;
        // Stored before the post, so a query can already read the new state before the broadcast
        // is built.
        mPlayerState = state;
        HandlerHolder.getHandler().post(() -> sendPlayStateChange(state));
    }

    @Override
    public void onEnter(PlayerSession session) {
        // The receiver's lifetime matches the session: it is registered on enter and removed on
        // exit.
        super.onEnter(session);
        registerReceiver();
    }

    @Override
    public void onExit() {
        super.onExit();
        unregisterReceiver();
    }

    @Override
    public void sendPlayError() {
        if (mContext == null) {
            return;
        }
        // Start, error and stop events need play-status sync even in projection, because
        // isSyncUnsupported does not consider isProjection.
        if (isSyncUnsupported()) return;
        HandlerHolder.getHandler().post(this::sendPlayErrorBroadcast);
    }

    @Override
    public void sendPlayStart() {
        if (mContext == null) {
            return;
        }
        if (isSyncUnsupported()) return;
        HandlerHolder.getHandler().post(this::sendPlayStartBroadcast);
    }

    @Override
    public void sendPlayStop() {
        if (mContext == null) {
            return;
        }
        if (isSyncUnsupported()) return;
        HandlerHolder.getHandler().post(this::sendPlayCompleteBroadcast);
    }

    public void replyVolumeQuery(final int result, final int ret, final int seq, final int type) {
        if (mContext == null) {
            return;
        }
        // Same gating as the other query replies: a context, and either projection or play-status
        // sync enabled.
        if (!isProjection && isSyncUnsupported()) return;
        HandlerHolder.getHandler().post(() -> sendVolumeQueryResponse(type, ret, result, seq));
    }

    public void replyVideoQuery(final int result, final int ret, final int seq, final int type) {
        if (mContext == null) {
            return;
        }
        if (!isProjection && isSyncUnsupported()) return;
        HandlerHolder.getHandler().post(() -> sendVideoQueryResponse(type, ret, result, seq));
    }

    public void replyDefinitionQuery(final int result, final int ret, final int seq, final int type) {
        if (mContext == null) {
            return;
        }
        if (!isProjection && isSyncUnsupported()) return;
        HandlerHolder.getHandler().post(() -> sendDefinitionQueryResponse(type, ret, result, seq));
    }

    /**
     * 发送视频播放状态变更通知
     */
    private void sendPlayStateChange(final int state) {
        // Projection fields are chosen by whether the current media is resumable, not by
        // isProjection: resumable media gets the projection markers, the serialized control and
        // the plain episode title, while other media gets the title encrypted.
        try {
            Intent intent = new Intent("com.tencent.videotv.play_state_change");
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps that are in the stopped
            // state.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra("state", state);
            intent.putExtra("play_scene", getPlayScene());

            // Without a live player the intent still goes out, carrying only state and play_scene.
            if (mMediaPlayerMgr != null && mIsAlive) {
                MediaInfo mediaInfo = mMediaPlayerMgr.getVideoInfo();
                if (mediaInfo != null) {
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.i("ExternalControl", "notifyPlayStateChange :" + state
                                + " isProjection:" + mediaInfo.isResumable());
                    }
                    if (mediaInfo.isResumable()) {
                        intent.putExtra("projection_type", 1);
                        intent.putExtra("PROJECTION_PACKAGE_CHECK_KEY",
                                mContext.getPackageName());
                        intent.putExtra("control", JsonParser.GSON().toJson(getMakeUpPPC()));
                        intent.putExtra("videoId", mediaInfo.getEpisodeTitle());
                    } else {
                        // The same key encrypts the title and, when IV transfer is enabled, is
                        // sent alongside as encryptIv.
                        byte[] tokenEncrypt = UrlEncryptHelper.getEncryptKey();
                        intent.putExtra("videoId", UrlEncryptHelper.encryptUrlWithKey(mediaInfo.getEpisodeTitle(),
                                tokenEncrypt));
                        intent.putExtra("encryptType", OpenPermissionCheck.getInstance().getEncryptType());
                        if (OpenPermissionCheck.getInstance().isIvTransfer()) {
                            intent.putExtra("encryptIv", tokenEncrypt);
                        }
                    }
                }
            }

            // Any exception while building or sending is swallowed, so a failure here only means
            // no broadcast.
            sendBroadcast(intent);
        } catch (Exception ex) {
        }
    }

    private void sendPlayErrorBroadcast() {
        // This intent carries no FLAG_INCLUDE_STOPPED_PACKAGES, unlike the start, complete and
        // state-change intents. Extras beyond play_scene are added only when a PlayerIntent
        // exists.
        try {
            Intent intent = new Intent();
            intent.setAction("com.tencent.videotv.play_error");
            intent.putExtra("play_scene", getPlayScene());
            PlayerIntent pi = getPlayerIntent();
            TVCommonLog.i("ExternalControl", "sendPlayError isProjection:" + isProjection);
            if (pi != null) {
                Gson gson = JsonParser.GSON();
                // The branch here is on isProjection: projection sends the phone info as token and
                // the control as plain JSON, while otherwise the control JSON is encrypted and no
                // token is sent.
                if (isProjection) {
                    intent.putExtra("projection_type", 1);
                    intent.putExtra("PROJECTION_PACKAGE_CHECK_KEY",
                            mContext.getPackageName());
                    intent.putExtra("token", gson.toJson(pi.phoneInfo));
                    intent.putExtra("control", gson.toJson(getMakeUpPPC()));
                } else {
                    byte[] tokenEncrypt = UrlEncryptHelper.getEncryptKey();
                    intent.putExtra("control", UrlEncryptHelper.encryptUrlWithKey(gson.toJson(getMakeUpPPC()),
                            tokenEncrypt));
                    intent.putExtra("encryptType", OpenPermissionCheck.getInstance().getEncryptType());
                    if (OpenPermissionCheck.getInstance().isIvTransfer()) {
                        intent.putExtra("encryptIv", tokenEncrypt);
                    }
                }
            }
            sendBroadcast(intent);
        } catch (Exception ex) {
        }
    }

    private void sendPlayStartBroadcast() {
        // Identifiers come from the control returned by getMakeUpPPC. In projection they are sent
        // plain with the full control JSON; otherwise cid, pid, vid and lid are each encrypted
        // with one shared key. An exception while reading them is swallowed and nothing is sent.
        try {
            Intent intent = new Intent();
            intent.setAction("com.tencent.videotv.play_start");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra("play_scene", getPlayScene());
            ProjectionPlayControl control = getMakeUpPPC();
            TVCommonLog.i("ExternalControl", "sendPlayStart isProjection:" + isProjection);

            if (isProjection) {
                intent.putExtra("projection_type", 1);
                intent.putExtra("PROJECTION_PACKAGE_CHECK_KEY",
                        mContext.getPackageName());
                intent.putExtra("control", JsonParser.GSON().toJson(control));
                intent.putExtra("cid", control.videoinfo.cid);
                intent.putExtra("pid", control.videoinfo.pid);
                intent.putExtra("vid", control.videoinfo.vid);
                intent.putExtra("lid", control.videoinfo.lid);
                intent.putExtra("orderId", control.orderID);
            } else {
                byte[] tokenEncrypt = UrlEncryptHelper.getEncryptKey();
                intent.putExtra("cid", UrlEncryptHelper.encryptUrlWithKey(control.videoinfo.cid,
                        tokenEncrypt));
                intent.putExtra("pid", UrlEncryptHelper.encryptUrlWithKey(control.videoinfo.pid, tokenEncrypt));
                intent.putExtra("vid", UrlEncryptHelper.encryptUrlWithKey(control.videoinfo.vid, tokenEncrypt));
                intent.putExtra("lid", UrlEncryptHelper.encryptUrlWithKey(control.videoinfo.lid, tokenEncrypt));
                // orderId is sent unencrypted in both branches.
                intent.putExtra("orderId", control.orderID);
                intent.putExtra("encryptType", OpenPermissionCheck.getInstance().getEncryptType());
                if (OpenPermissionCheck.getInstance().isIvTransfer()) {
                    intent.putExtra("encryptIv", tokenEncrypt);
                }

            }
            sendBroadcast(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Only projection adds anything beyond play_scene; outside projection the completion broadcast
     * carries no identifiers and no encryption extras.
     */
    private void sendPlayCompleteBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.tencent.videotv.play_complete");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra("play_scene", getPlayScene());
            if (isProjection) {
                intent.putExtra("projection_type", 1);
                if (mContext != null) {
                    intent.putExtra("PROJECTION_PACKAGE_CHECK_KEY",
                            mContext.getPackageName());
                }
                PlayerIntent pi = getPlayerIntent();
                Gson gson = JsonParser.GSON();
                // Without a PlayerIntent both control and token are skipped, but the broadcast is
                // still sent.
                if (pi != null) {
                    intent.putExtra("control", gson.toJson(getMakeUpPPC()));
                    intent.putExtra("token", gson.toJson(pi.phoneInfo));
                } else {
                    TVCommonLog.i("ExternalControl", "sendPlayStop can't get intent");
                }
            }
            sendBroadcast(intent);
        } catch (Exception ex) {
        }
    }

    private void sendVolumeQueryResponse(int type, int ret, int result, int seq) {
        try {
            Intent intent = new Intent("com.tencent.qqlivetv.play_query_rsp");
            // Reports STREAM_MUSIC levels from the system AudioManager, not a player-specific
            // volume, for example volume 7 with max_volume 15. The result argument is echoed but
            // always arrives as 0 from the receiver.
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            intent.putExtra("volume", am.getStreamVolume(AudioManager.STREAM_MUSIC));
            intent.putExtra("max_volume", am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

            if (mMediaPlayerMgr != null) {
                MediaInfo mediaInfo = mMediaPlayerMgr.getVideoInfo();
                // The volume reply never encrypts: videoId is added only for resumable media, and
                // in plain text.
                if (mediaInfo != null && mediaInfo.isResumable()) {
                    intent.putExtra("videoId", mediaInfo.getEpisodeTitle());
                    intent.putExtra("PROJECTION_PACKAGE_CHECK_KEY", mContext.getPackageName());
                    intent.putExtra("projection_type", 1);
                }
            }

            intent.putExtra("type", type);
            intent.putExtra("ret", ret);
            intent.putExtra("result", result);
            intent.putExtra("seq", seq);

            sendBroadcast(intent);
        } catch (Exception ex) {
        }
    }

    private void sendVideoQueryResponse(int type, int ret, int result, int seq) {
        try {
            // Carries the queried value in result, for example 125 seconds for a play-time query,
            // with type and seq echoed for matching.
            Intent intent = new Intent("com.tencent.qqlivetv.play_query_rsp");

            if (mMediaPlayerMgr != null) {
                // Projection extras here depend on resumable media, while the videoId encryption
                // below depends on isProjection; the two tests are independent.
                if (mMediaPlayerMgr.getVideoInfo() != null && mMediaPlayerMgr.getVideoInfo().isResumable()) {
                    intent.putExtra("projection_type", 1);
                    if (mContext != null) {
                        intent.putExtra("PROJECTION_PACKAGE_CHECK_KEY",
                                mContext.getPackageName());
                    }
                    ProjectionPlayControl ppc = getMakeUpPPC();
                    intent.putExtra("control", JsonParser.GSON().toJson(ppc));
                    TVCommonLog.e("ExternalControl", "Projection send state:" + type + " ProjectionPlayControl:"
                            + ppc.toString());
                }
            }

            intent.putExtra("type", type);
            intent.putExtra("ret", ret);
            intent.putExtra("result", result);
            intent.putExtra("seq", seq);
            if (mMediaPlayerMgr != null && (mMediaPlayerMgr.getVideoInfo() != null)
                    && mMediaPlayerMgr.getVideoInfo().getVideo() != null) {
                // The video name is used as videoId here, whereas the state-change and video-id
                // replies use the episode title.
                Video video = mMediaPlayerMgr.getVideoInfo().getVideo();
                if (isProjection) {
                    intent.putExtra("videoId", video.name);
                } else {
                    byte[] tokenEncrypt = UrlEncryptHelper.getEncryptKey();
                    intent.putExtra("videoId", UrlEncryptHelper.encryptUrlWithKey(video.name, tokenEncrypt));
                    intent.putExtra("encryptType", OpenPermissionCheck.getInstance().getEncryptType());
                    if (OpenPermissionCheck.getInstance().isIvTransfer()) {
                        intent.putExtra("encryptIv", tokenEncrypt);
                    }
                }
            }
            sendBroadcast(intent);
        } catch (Exception ex) {
        }
    }

    private void sendDefinitionQueryResponse(int type, int ret, int result, int seq) {
        try {
            // One key is fetched up front so the current name, each listed name and the
            // non-resumable control all share it, and encryptIv, when sent, matches all of them.
            Intent intent = new Intent("com.tencent.qqlivetv.play_query_rsp");
            Gson gson = JsonParser.GSON();
            byte[] tokenEncrypt = UrlEncryptHelper.getEncryptKey();
            if (mMediaPlayerMgr != null && mMediaPlayerMgr.getPlayerData() != null
                    && mMediaPlayerMgr.getPlayerData().getDefinition() != null) {
                String current = mMediaPlayerMgr.getPlayerData().getDefinition().currentName();
                ArrayList<String> definitionList = mMediaPlayerMgr.getPlayerData().getDefinition().getNames();
                // Encryption of definition names follows isProjection; an empty list is passed
                // through unchanged.
                if (!isProjection) {
                    current = UrlEncryptHelper.encryptUrlWithKey(current, tokenEncrypt);
                    if (definitionList.size() > 0) {
                        ArrayList<String> temp = new ArrayList<>();
                        for (String str : definitionList) {
                            temp.add(UrlEncryptHelper.encryptUrlWithKey(str, tokenEncrypt));
                        }
                        definitionList = temp;
                    }
                }
                intent.putExtra("current_definition",
                        current);
                intent.putStringArrayListExtra("definition_list",
                        definitionList);
            }
            // Resumable media gets the plain control and projection markers; anything else gets
            // the encrypted control, even when isProjection has already left the definition names
            // plain.
            if (mMediaPlayerMgr != null && mMediaPlayerMgr.getVideoInfo() != null
                    && mMediaPlayerMgr.getVideoInfo().isResumable()) {
                Video video = mMediaPlayerMgr.getVideoInfo().getVideo();
                if (video != null) {
                    intent.putExtra("videoId", video.name);
                }
                if (mContext != null) {
                    intent.putExtra("PROJECTION_PACKAGE_CHECK_KEY",
                            mContext.getPackageName());
                }
                intent.putExtra("projection_type", 1);
                intent.putExtra("control", gson.toJson(getMakeUpPPC()));
            } else {
                intent.putExtra("control", UrlEncryptHelper.encryptUrlWithKey(gson.toJson(getMakeUpPPC()), tokenEncrypt));
                intent.putExtra("encryptType", OpenPermissionCheck.getInstance().getEncryptType());
                if (OpenPermissionCheck.getInstance().isIvTransfer()) {
                    intent.putExtra("encryptIv", tokenEncrypt);
                }
            }

            intent.putExtra("type", type);
            intent.putExtra("ret", ret);
            intent.putExtra("result", result);
            intent.putExtra("seq", seq);

            sendBroadcast(intent);
        } catch (Exception ex) {
        }
    }

    private void sendVideoIdQueryResponse(int type, int ret, int result, int seq) {
        try {
            // Resumable media reports cid and pid from the projection control and the episode
            // title as both videoId and vid, all plain. Other media encrypts the collection id as
            // cid, pid only when non-empty, and the title twice, each with the same key. With no
            // video info only the echo fields are sent.
            Intent intent = new Intent("com.tencent.qqlivetv.play_query_rsp");

            if (mMediaPlayerMgr != null && mMediaPlayerMgr.getVideoInfo() != null) {
                PlayerVideoInfo info = mMediaPlayerMgr.getVideoInfo();

                if (info.isResumable()) {
                    TVCommonLog.i("ExternalControl", "this is projection mod");
                    intent.putExtra("projection_type", 1);

                    ProjectionPlayControl info0 = getMakeUpPPC();
                    // The null check guards only cid and pid; the control is still serialized
                    // below, and Gson turns a null control into the JSON text null.
                    if (info0 != null) {
                        TVCommonLog.i("ExternalControl", "use Projection value");
                        intent.putExtra("cid", info0.videoinfo.cid);
                        intent.putExtra("pid", info0.videoinfo.pid);

                    }
                    intent.putExtra("control", JsonParser.GSON().toJson(getMakeUpPPC()));

                    if (mContext != null) {
                        intent.putExtra("PROJECTION_PACKAGE_CHECK_KEY",
                                mContext.getPackageName());
                    }
                    intent.putExtra("videoId", info.getEpisodeTitle());
                    intent.putExtra("vid", info.getEpisodeTitle());
                } else {
                    byte[] tokenEncrypt = UrlEncryptHelper.getEncryptKey();
                    VideoCollection collection = info.getCollection();
                    if (collection != null) {
                        TVCommonLog.i("ExternalControl", "this is normal mod");
                        intent.putExtra("cid", UrlEncryptHelper.encryptUrlWithKey(collection.id, tokenEncrypt));
                        if (!TextUtils.isEmpty(collection.pid)) {
                            intent.putExtra("pid", UrlEncryptHelper.encryptUrlWithKey(collection.pid, tokenEncrypt));
                        }
                    }
                    intent.putExtra("videoId", UrlEncryptHelper.encryptUrlWithKey(info.getEpisodeTitle(), tokenEncrypt));
                    intent.putExtra("vid", UrlEncryptHelper.encryptUrlWithKey(info.getEpisodeTitle(), tokenEncrypt));
                    intent.putExtra("encryptType", OpenPermissionCheck.getInstance().getEncryptType());
                    if (OpenPermissionCheck.getInstance().isIvTransfer()) {
                        intent.putExtra("encryptIv", tokenEncrypt);
                    }
                }
            } else {
                TVCommonLog.e("ExternalControl", "获取cid , vid , columnId 出错，pls check is playing >>>>>>");

            }

            intent.putExtra("type", type);
            intent.putExtra("ret", ret);
            intent.putExtra("result", result);
            intent.putExtra("seq", seq);

            sendBroadcast(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Shared send path for the event broadcasts and query replies. Outside projection,
     * OpenPermissionCheck adds its sync extras to the intent first; control replies bypass this
     * method and so never get those extras.
     */
    private void sendBroadcast(Intent intent) {
        if (mContext == null || intent == null) {
            return;
        }
        if (!isProjection) {
            OpenPermissionCheck.getInstance().addSyncExtras(intent);
        }
        ContextOptimizer.sendBroadcast(mContext, intent);
    }

    /**
     * 返回控制结果
     */
    private void sendControlResponse(int type, int subType, boolean ret) {
        // Marks projection only when the current media is resumable; the reply echoes type and
        // sub_type with ret 0 for success and 1 for failure.
        if (mContext == null) {
            return;
        }

        try {
            Intent intent = new Intent("com.tencent.qqlivetv.play_control_rsp");
            if (mMediaPlayerMgr != null) {
                if (mMediaPlayerMgr.getVideoInfo() != null && mMediaPlayerMgr.getVideoInfo().isResumable()) {
                    TVCommonLog.i("ExternalControl", "this  is projection mod");
                    intent.putExtra("projection_type", 1);
                    intent.putExtra("PROJECTION_PACKAGE_CHECK_KEY",
                            mContext.getPackageName());

                }
            }
            intent.putExtra("type", type);
            intent.putExtra("sub_type", subType);
            intent.putExtra("ret", ret ? 0 : 1);

            // Sent directly rather than through sendBroadcast, so no sync extras are added
            // whatever isProjection is.
            ContextOptimizer.sendBroadcast(mContext, intent);
        } catch (Exception ex) {
        }
    }

    /**
     * The four event broadcasts report this fixed scene; query and control replies carry no
     * play_scene.
     */
    private String getPlayScene() {
        return "normal";
    }
}
