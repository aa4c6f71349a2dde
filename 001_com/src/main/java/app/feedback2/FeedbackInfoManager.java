/*
 * A single shared instance collects feedback diagnostics in three reporters: user login state,
 * running state (network and cast agent), and per-playback events. Each on* and update method
 * first checks its input on the calling thread, dropping bad input with a warning. It then builds
 * an event object, timestamped through currentTimeMillis and formatRecordTime, and hands recording
 * to TaskExecutor.execTask, so the reporter call runs through the executor. The get*Id methods
 * return each reporter's current state as a string. clearAll resets the user and running-info
 * reporters.
 */
package app.feedback2;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;

import java.util.ArrayList;

import app.concurrent2.TaskExecutor;
import app.feedback.event.PlayInfoManager;
import app.feedback.event.PlayInfoUtils;
import app.feedback.event.PlayStopInfo;
import app.feedback.event.PlayerAuthEvent;
import app.feedback.event.PlayerErrorEvent;
import app.feedback.event.PlayerInfoEvent;
import app.feedback.event.PlayerOpenEvent;
import app.feedback.event.TadEvent;
import app.feedback.log.FdLog;
import app.feedback.model.UserEvent;
import app.feedback.model.UserIdentity;
import app.feedback.model.UserInfoManager;
import app.network3.NetInfo;
import app.network3.RunningInfoModule;
import app.network3.RunningInfoUtils;
import app.playback.model.PlaybackContext;
import app.playback.model.TvVideoData;

public class FeedbackInfoManager {

    /**
     * 获取记录用的当前时间
     *
     * @return 当前时间
     */
    public static long currentTimeMillis() {
        // Every event timestamp in this class comes from here, through RenbeLixManager's
        // synchronous time rather than System.currentTimeMillis().
        long now = RenbeLixManager.getInstance().getCurrentTimeSync();
        return now;
    }

    /**
     * 用户信息
     */
    public final UserInfoManager loginReporter;
    /**
     * 当前运行中的信息
     */
    public final RunningInfoModule tadReporter;
    /**
     * 正在播放的播放信息
     */
    public final PlayInfoManager playerReporter;

    /**
     * The constructor is private, so the three final reporters are built exactly once, by the
     * holder below.
     */
    private FeedbackInfoManager() {
        loginReporter = new UserInfoManager();
        tadReporter = new RunningInfoModule();
        playerReporter = new PlayInfoManager();
    }

    /**
     * Java runs the class initializer once, on the first getInstance call, so only one instance is
     * ever created, and only when it is first needed.
     */
    private static class SingletonHolder {
        public static final FeedbackInfoManager instance = new FeedbackInfoManager();
    }

    public static FeedbackInfoManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns the play-info dump, not an id, and the same holds for the two getters that follow.
     */
    public String getPlayerId() {
        return playerReporter.dumpPlayInfos();
    }

    public String getTadId() {
        return tadReporter.getRunningInfoString();
    }

    public String getUserId() {
        return loginReporter.getUserInfoString();
    }

    /**
     * playerReporter is not reset here. This runs on the calling thread, so recording tasks
     * already handed to TaskExecutor may still run after it.
     */
    public void clearAll() {
        loginReporter.init();
        tadReporter.init();
    }

    /**
     * A null account or an empty vuserid drops the login event. Otherwise the vuid, kt_login and
     * nick are recorded, together with the caller-supplied source.
     */
    public void onLogin(AccountInfo accountInfo, String from) {
        if (accountInfo == null) {
            FdLog.warn("FeedbackInfoManager", "longin accountInfo null");
            return;
        }
        String vuid = accountInfo.vuserid;
        if (TextUtils.isEmpty(vuid)) {
            FdLog.warn("FeedbackInfoManager", "longin vuid empty");
            return;
        }

        if (FdLog.isDebugEnabled()) {
            FdLog.debug("FeedbackInfoManager", "longin vuid:" + vuid + ", from:" + from);
        }

        //event
        final UserEvent userEvent = new UserEvent();
        // The time is taken now, on the caller's thread, so the record shows when the login
        // happened, even if the executor runs the task later.
        userEvent.setTime(FeedbackInfoUtils.formatRecordTime(currentTimeMillis()));
        userEvent.setEvent("login");
        userEvent.setFrom(from);
        //user
        final UserIdentity userIdentity = new UserIdentity();
        userIdentity.setVuid(vuid);
        userIdentity.setKtLogin(accountInfo.kt_login);
        userIdentity.setNick(accountInfo.nick);

        // The event and the identity are final locals captured by the Runnable. They are not
        // touched again after this point, so the task alone reads them.
        TaskExecutor.execTask(new Runnable() {
            @Override
            public void run() {
                loginReporter.recordUserInfoEvent(userIdentity, userEvent);
            }
        });
    }

    /**
     * A logout carries only the vuid, so the identity has no kt_login or nick and the event has no
     * source.
     */
    public void onLogout(String vuid) {
        if (TextUtils.isEmpty(vuid)) {
            FdLog.warn("FeedbackInfoManager", "logout vuid empty");
            return;
        }

        if (FdLog.isDebugEnabled()) {
            FdLog.debug("FeedbackInfoManager", "logout vuid:" + vuid);
        }

        //event
        final UserEvent userEvent = new UserEvent();
        userEvent.setTime(FeedbackInfoUtils.formatRecordTime(currentTimeMillis()));
        userEvent.setEvent("logout");
        //user
        final UserIdentity userIdentity = new UserIdentity();
        userIdentity.setVuid(vuid);

        TaskExecutor.execTask(new Runnable() {
            @Override
            public void run() {
                loginReporter.recordUserInfoEvent(userIdentity, userEvent);
            }
        });
    }

    /**
     * The result code is not checked. Any int value is passed straight to the running-info
     * reporter.
     */
    public void onCastAgentStart(final int resultCode) {
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("FeedbackInfoManager", "onCastAgentStartResult, resultCode:" + resultCode);
        }
        TaskExecutor.execTask(new Runnable() {
            @Override
            public void run() {
                tadReporter.updateCastAgentStartResult(resultCode);
            }
        });
    }

    public void onNetworkChange() {
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("FeedbackInfoManager", "onNetworkChange");
        }

        // The network state is read here, at callback time, not inside the task. An empty state
        // drops the event.
        String state = RunningInfoUtils.getNetworkState();
        if (TextUtils.isEmpty(state)) {
            FdLog.warn("FeedbackInfoManager", "onNetworkChange state empty");
            return;
        }

        final NetInfo.NetEvent netEvent = new NetInfo.NetEvent();
        netEvent.setTime(FeedbackInfoUtils.formatRecordTime(currentTimeMillis()));
        netEvent.setState(state);

        TaskExecutor.execTask(new Runnable() {
            @Override
            public void run() {
                tadReporter.updateNetworkInfo(netEvent);
            }
        });
    }

    // 播放器鉴权
    public void onPlayerAuth(PlaybackContext playerData, TVKNetVideoInfo videoInfo) {
        // All three inputs must be present. The video data itself supplies only the buffering flag
        // used for the two status values below.
        if (playerData == null) {
            FdLog.warn("FeedbackInfoManager", "onPlayerAuth playerData null");
            return;
        }
        TvVideoData data = playerData.getPlayer();
        if (data == null) {
            FdLog.warn("FeedbackInfoManager", "onPlayerAuth videoData null");
            return;
        }
        if (videoInfo == null) {
            FdLog.warn("FeedbackInfoManager", "onPlayerAuth videoInfo null");
            return;
        }

        final PlayerAuthEvent event = new PlayerAuthEvent();
        event.setPlayId(playerData.getInstanceId());
        //===tvkVideoInfo
        TVKNetVideoInfo.DefnInfo defnInfo = videoInfo.getCurDefinition();
        // Without a current definition, the definition, codec and DRM fields stay unset, while the
        // preview time and the status values are still filled in.
        if (defnInfo != null) {
            event.setAuthDef(defnInfo.getDefn()); //实际鉴权清晰度
            event.setDefId(String.valueOf(defnInfo.getDefnId()));
            event.setVCode(String.valueOf(defnInfo.getVideoCodec()));
            event.setACode(String.valueOf(defnInfo.getAudioCodec()));
            event.setDrm(String.valueOf(defnInfo.getDrm()));
        }
        event.setPreviewTime(videoInfo.getPrePlayTime());
        boolean isBuffering = data.isBuffering();
        int ch = videoInfo.getPayCh();
        int st = videoInfo.getSt();
        int isPay = videoInfo.getIsPay();
        int needPay = videoInfo.getNeedPay();
        // Both status values depend on isBuffering as well as the pay fields from videoInfo.
        // getPlayerFlag uses the pay channel, and getAuthFlag uses st and needPay.
        event.setPaySt(PlayInfoUtils.getPlayerFlag(isBuffering, ch, isPay));
        event.setVideoSt(PlayInfoUtils.getAuthFlag(isBuffering, st, needPay, isPay));

        if (FdLog.isDebugEnabled()) {
            FdLog.debug("FeedbackInfoManager", "onPlayerAuth:" + event);
        }

        TaskExecutor.execTask(new Runnable() {
            @Override
            public void run() {
                playerReporter.recordPlayerAuthEvent(event);
            }
        });
    }

    //播放器关闭
    public void onPlayerClose(PlaybackContext playerData) {
        // Closing is recorded exactly like stopping, and onPlayerExit does the same, so all three
        // give an identical stop record.
        onPlayerStop(playerData);
    }

    /**
     * 播放器错误
     *
     * @param what   错误what
     * @param model  错误model
     * @param detail 错误详情
     */
    public void onPlayerError(PlaybackContext playerData, int what, int model, String detail) {
        if (playerData == null) {
            FdLog.warn("FeedbackInfoManager", "onPlayerError playerData null");
            return;
        }

        final PlayerErrorEvent errorEvent = new PlayerErrorEvent();
        errorEvent.setPlayId(playerData.getInstanceId());
        errorEvent.setErrModel(what);
        errorEvent.setErrWhat(model);
        // The detail text goes through truncateString before it is stored, so long error messages
        // are cut before they reach the reporter.
        errorEvent.setErrDetail(PlayInfoUtils.truncateString(detail));

        if (FdLog.isDebugEnabled()) {
            FdLog.debug("FeedbackInfoManager", "onPlayerError:" + errorEvent);
        }
        TaskExecutor.execTask(new Runnable() {
            @Override
            public void run() {
                playerReporter.recordPlayerErrorEvent(errorEvent);
            }
        });
    }

    //播放器信息回调
    public void onPlayerInfo(PlaybackContext playerData, int what, Object extra) {
        if (playerData == null) {
            FdLog.warn("FeedbackInfoManager", "onPlayerInfo playerData null");
            return;
        }
        // Info codes that isRelatedInfoType rejects are dropped without a log. The extra object is
        // stored as given, without copying or conversion.
        if (!PlayInfoUtils.isRelatedInfoType(what)) {
            return;
        }

        final PlayerInfoEvent event = new PlayerInfoEvent();
        event.setPlayId(playerData.getInstanceId());
        event.setWhat(what);
        event.setExtra(extra);

        if (FdLog.isDebugEnabled()) {
            FdLog.debug("FeedbackInfoManager", "onPlayerInfo:" + event);
        }
        TaskExecutor.execTask(new Runnable() {
            @Override
            public void run() {
                playerReporter.recordPlayerInfoEvent(event);
            }
        });
    }

    //准备播放视频
    public void onPlayerOpen(PlaybackContext playerData) {
        if (playerData == null) {
            FdLog.warn("FeedbackInfoManager", "onPlayerOpen playerData null");
            return;
        }

        TvVideoData data = playerData.getPlayer();
        if (data == null) {
            FdLog.warn("FeedbackInfoManager", "onPlayerOpen videoData null");
            return;
        }
        //open
        final PlayerOpenEvent event = new PlayerOpenEvent();
        event.setPlayId(playerData.getInstanceId());
        event.setTime(FeedbackInfoUtils.formatRecordTime(currentTimeMillis()));
        event.setType(PlayInfoUtils.getPlayTypeName(data.getPlayType()));
        // For play type 1, the cid comes from video.posterUrl when that is non-empty, and from
        // data.getCid() otherwise. For every other type it always comes from data.getCid().
        if (data.getPlayType() == 1) {
            //类型为1时优先取Video中的值，为空则取播放数据的cid
            Video video = data.getVideo();
            if (video != null && !TextUtils.isEmpty(video.posterUrl)) {
                event.setCid(video.posterUrl);
            } else {
                event.setCid(data.getCid());
            }
        } else {
            event.setCid(data.getCid());
        }
        event.setVid(data.getCoverId());
        event.setDef(data.getCoverUrl());
        // start is the loaded duration and end is the total duration, both read from the video
        // data when the open event is built.
        event.setStart(data.getLoadedDuration());
        event.setEnd(data.getTotalDuration());
        TVKUserInfo info = data.getUserInfo();
        // The vuid is taken from the player's login cookie. It is an empty string when the player
        // has no user info.
        event.setVuid(info == null ? "" : PlayInfoUtils.getVuidFromCookie(info.getLoginCookie()));

        if (FdLog.isDebugEnabled()) {
            FdLog.debug("FeedbackInfoManager", "onPlayerOpen:" + event);
        }
        TaskExecutor.execTask(new Runnable() {
            @Override
            public void run() {
                playerReporter.recordPlayerOpenEvent(event);
            }
        });
    }

    //停止播放视频
    public void onPlayerExit(PlaybackContext playerData) {
        onPlayerStop(playerData);
    }

    public void onPlayerStop(PlaybackContext playerData) {
        if (playerData == null) {
            FdLog.warn("FeedbackInfoManager", "onPlayerStop playerData null");
            return;
        }
        TvVideoData data = playerData.getPlayer();
        if (data == null) {
            FdLog.warn("FeedbackInfoManager", "onPlayerStop videoData null");
            return;
        }

        final PlayStopInfo stopInfo = new PlayStopInfo();
        stopInfo.setPlayId(playerData.getInstanceId());
        // The play time is the context's raw position at the moment of the stop call.
        stopInfo.setPlayTime(playerData.getRawPosition());
        stopInfo.setVid(data.getCoverId());
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("FeedbackInfoManager", "onPlayerStop:" + stopInfo);
        }

        TaskExecutor.execTask(new Runnable() {
            @Override
            public void run() {
                playerReporter.recordPlayerStopEvent(stopInfo);
            }
        });
    }

    //Tad信息，广告状态更新
    public void onTadStatusUpdate(PlaybackContext playerData, String tadInfo) {
        if (playerData == null) {
            FdLog.warn("FeedbackInfoManager", "onTadStatusUpdate playerData null");
            return;
        }

        // The TAD string is parsed together with the player instance id. Only events that
        // isStartTadEvent accepts are recorded; all other TAD updates are dropped with a debug
        // log.
        final TadEvent tadEvent = PlayInfoUtils.parseTadInfo(playerData.getInstanceId(), tadInfo);
        if (!PlayInfoUtils.isStartTadEvent(tadEvent)) {
            FdLog.debug("FeedbackInfoManager", "onTadStatusUpdate not related tadInfo:" + tadInfo);
            return;
        }

        if (FdLog.isDebugEnabled()) {
            FdLog.debug("FeedbackInfoManager", "onTadStatusUpdate:" + tadEvent);
        }

        TaskExecutor.execTask(new Runnable() {
            @Override
            public void run() {
                playerReporter.recordTadEvent(tadEvent);
            }
        });
    }

    /**
     * Records an "expire" user event that carries only the vuid, in the same form as a logout.
     */
    public void setExpired(String vuid) {
        if (TextUtils.isEmpty(vuid)) {
            FdLog.warn("FeedbackInfoManager", "setExpired vuid empty");
            return;
        }

        if (FdLog.isDebugEnabled()) {
            FdLog.debug("FeedbackInfoManager", "setExpired vuid:" + vuid);
        }

        //event
        final UserEvent userEvent = new UserEvent();
        userEvent.setTime(FeedbackInfoUtils.formatRecordTime(currentTimeMillis()));
        userEvent.setEvent("expire");
        //user
        final UserIdentity userIdentity = new UserIdentity();
        userIdentity.setVuid(vuid);

        TaskExecutor.execTask(new Runnable() {
            @Override
            public void run() {
                loginReporter.recordUserInfoEvent(userIdentity, userEvent);
            }
        });
    }

    public void updateVipInfo(String vuid, final ArrayList<VipInfo> vipInfoList) {
        if (TextUtils.isEmpty(vuid)) {
            FdLog.warn("FeedbackInfoManager", "updateVipInfo vuid empty");
            return;
        }
        // A null or empty VIP list drops the update, so the two FeedbackInfoUtils lookups below
        // always get at least one entry.
        if (vipInfoList == null || vipInfoList.size() <= 0) {
            FdLog.warn("FeedbackInfoManager", "updateVipInfo vipInfoList empty");
            return;
        }

        if (FdLog.isDebugEnabled()) {
            FdLog.debug("FeedbackInfoManager", "updateVipInfo vuid:" + vuid);
        }

        // event
        final UserEvent userEvent = new UserEvent();
        userEvent.setTime(FeedbackInfoUtils.formatRecordTime(currentTimeMillis()));
        userEvent.setEvent("vip_update");
        // isVip is "1" only if the first basic SVIP entry reports isVip. vipEnd is that entry's
        // end_s, or an empty string when no entry matches.
        userEvent.setIsVip(FeedbackInfoUtils.isSvipActive(vipInfoList) ? "1" : "0");
        userEvent.setVipEnd(FeedbackInfoUtils.getSvipEndTime(vipInfoList));
        //user
        final UserIdentity userIdentity = new UserIdentity();
        userIdentity.setVuid(vuid);

        TaskExecutor.execTask(new Runnable() {
            @Override
            public void run() {
                loginReporter.recordUserInfoEvent(userIdentity, userEvent);
            }
        });
    }
}
