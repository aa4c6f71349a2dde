/*
 * Sends a playback authorization request to a remote endpoint when the player opens or updates a
 * video, and reports each result code to statistics. onEnter subscribes to four event names, but
 * only when isAuthEnabled holds. onEvent then resets state on "openPlay", fills account, device
 * and video fields through setAuthInfo, and posts a JSON body through doSendAuthRequest. Replies
 * arrive in static listener classes that hold weak references. A "998" return code is re-posted on
 * the event bus, and onEvent stops playback only if the carried id matches the current vid or pid.
 * All instances share a static in-flight request counter, capped at mMaxAuthRequests, and the
 * static videoId, contentId and deviceGuid.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.PrePlayVideo;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;
import com.tencent.qqlivetv.modules.ott.network.TVJsonObjectRequest;
import com.tencent.qqlivetv.modules.ott.network.TVNetError;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.PlayerModule;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.base.Validator;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import annotation.EnterTrack;

import app.keys.MediaEvent;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放鉴权请求及鉴权结果上报
 */
@EnterTrack(enterTime = EnterTime.open, quickResponse = true, validator = PlayAuth.PlayAuthValidate.class)
public class PlayAuth extends BaseDataPlayerPresenter {
    /**
     * Also used as the network request tag. doSendAuthRequest cancels by the same literal string,
     * so renaming one without the other would make the cancel stop matching.
     */
    private static final String MODULE_TAG = "TVMediaPlayerPlayAuth";
    /**
     * The open and auth_* keys are all read from the "play_auth_cfg" group with a default of 1.
     * Each feature is therefore on unless the config supplies a different value.
     */
    private static final String PLAY_AUTH_OPEN_KEY = "open";
    private static final String PLAY_AUTH_RETURN_VID_KEY = "auth_rst_flg";
    private static final String PLAY_AUTH_DISCHARGE_VOD_FEES_KEY = "auth_vod_fee";
    private static final String PLAY_AUTH_DISCHARGE_VOD_FREE_KEY = "auth_vod_free";
    /**
     * Passed to reportError as the first code when a "998" reply is accepted in onEvent.
     */
    private static final int PLAY_AUTH_LICENSE_ERROR_998 = 2001;
    /**
     * Event name that the response listener posts and that onEnter subscribes to, so one string
     * links the network callback back to onEvent.
     */
    private static final String PLAY_AUTH_LICENSE_ERROR_998_STRING = "licencePlayAuthRsp";
    private static final String SOURCE_XW = "snm_ystjg";
    private static final String CP_DEFAULT = "tx";
    private static final String URL_PRODUCED_DOMAIN = "https://playauth.example/boss/jgauth";
    private String userVuid;
    private String loginName;
    private String loginType;
    private String snmAccount;
    private String videoType;
    private String feeType;
    private String authResult;
    private String playType;

    private String qua;
    /**
     * Static and public, so every instance and the listeners read the same value. onEvent compares
     * incoming ids against it.
     */
    public static String videoId;
    private static String contentId;
    public String programId;
    private static String deviceGuid;
    /**
     * When the in-flight count reaches this value, doSendAuthRequest cancels all queued requests
     * with this tag and starts counting again from zero.
     */
    private static int mMaxAuthRequests = 10;
    /**
     * Set by sendPlayAuthRequest and cleared on "openPlay". This keeps "videosUpdate" from sending
     * a second request for the same open.
     */
    private boolean requestSent = false;

    /**
     * Read and written only through the synchronized static methods below, so updates from network
     * callbacks and the player thread do not interleave.
     */
    private static int authRequestNum;

    /**
     * Used as result_time in reportAuthStatus.
     */
    public static long getAlignedTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Clamps a negative value to zero before incrementing. For example, after
     * setAuthRequestNum(-5), one call yields 1.
     */
    public static synchronized void incrementAuthRequestNum() {

        if (authRequestNum < 0) {
            authRequestNum = 0;
        }
        authRequestNum++;
    }

    public static synchronized int getAuthRequestNum() {
        return authRequestNum;
    }

    public static synchronized void setAuthRequestNum(int authRequestNum) {
        PlayAuth.authRequestNum = authRequestNum;
    }

    /**
     * Never goes below zero. A decrement at 0 stays at 0, so replies to requests cancelled by a
     * queue reset cannot drive it negative.
     */
    public static synchronized void decrementAuthRequestNum() {

        if (authRequestNum <= 0) {
            authRequestNum = 0;
        } else {
            authRequestNum--;
        }
    }

    public static boolean isAuthResultEnabled() {
        return (1 == ConfigManager.getInstance().getConfigWithFlag("play_auth_cfg", PLAY_AUTH_RETURN_VID_KEY, 1));
    }

    public static boolean isVodFeeAuthEnabled() {
        return (1 == ConfigManager.getInstance().getConfigWithFlag("play_auth_cfg", PLAY_AUTH_DISCHARGE_VOD_FEES_KEY, 1));
    }

    public static boolean isVodFreeAuthEnabled() {
        return (1 == ConfigManager.getInstance().getConfigWithFlag("play_auth_cfg", PLAY_AUTH_DISCHARGE_VOD_FREE_KEY, 1));
    }

    /**
     * Requires the license tag to equal "snm", ignoring case, before the config flag is consulted.
     * Both the validator and onEnter depend on this check.
     */
    public static boolean isAuthEnabled() {
        if (!"snm".equalsIgnoreCase(DeviceHelper.getLicenseTag())) {
            return false;
        }

        return (1 == ConfigManager.getInstance().getConfigWithFlag("play_auth_cfg", PLAY_AUTH_OPEN_KEY, 1));
    }

    /**
     * Reads the static guid, cid and vid when it runs, so the report carries the most recently
     * prepared request's ids.
     */
    public static void reportAuthStatus(String NotifyCode) {
        Properties authProps = new NullableProperties();
        authProps.put("guid", deviceGuid);
        authProps.put("cid", contentId);
        authProps.put("vid", videoId);
        // A null code is reported as an empty string.
        authProps.put("result_code", NotifyCode == null ? "" : NotifyCode);
        authProps.put("result_time", getAlignedTime());

        // The same property set goes to three reporting channels: a custom event, the uniform UA
        // stream and a tech event.
        StatUtil.reportCustomEvent("video_play_auth_status", authProps);
        UniformStatData stat = StatHelper.getInitedStatData();

        stat.setElementData(null, null, null, "event_video_play_auth_status", null, null);
        StatUtil.setUniformStatData(stat, authProps, null, null, null);
        StatUtil.reportUAStream(stat);
        StatHelper.dtReportTechEvent("ott_tech_app_lifecycle", "video_play_auth_status", authProps);
    }

    /**
     * Clears every field to an empty string. This includes the static ones, so other instances
     * also see the cleared values.
     */
    private void resetAuthInfo() {
        userVuid = "";
        loginName = "";
        loginType = "";
        deviceGuid = "";
        snmAccount = "";
        contentId = "";
        videoId = "";
        programId = "";
        videoType = "";
        feeType = "";
        authResult = "";
        playType = "";
        qua = "";
    }

    /**
     * Does nothing without current video info. Otherwise it rebuilds all fields, then decides from
     * the type and config whether to send.
     */
    private void sendPlayAuthRequest() {
        PlayerVideoInfo curVideo = mMediaPlayerMgr.getVideoInfo();
        if (curVideo == null) {
            return;
        }

        // Set before the config filter runs. If config suppresses an on-demand request, a later
        // "videosUpdate" still will not retry.
        requestSent = true;
        resetAuthInfo();
        setAuthInfo(curVideo);

        boolean isSendFree = isVodFreeAuthEnabled();
        boolean isSendFee = isVodFeeAuthEnabled();
        TVCommonLog.i(MODULE_TAG, "### sendPlayAuthRequest cfg isSendFree:" + isSendFree + ", isSendFee:" + isSendFee);
        // videoType "1" is on-demand (set by setAuthInfo). It sends only when the flag for its fee
        // type is on. Live types "2" and "3" always send. Example: videoType "1", feeType "0" and
        // auth_vod_free set to 0 means nothing is sent.
        if ("1".equalsIgnoreCase(videoType)) {
            if ("0".equalsIgnoreCase(feeType)) {
                if (isSendFree) {
                    doSendAuthRequest();
                }
            }

            if ("1".equalsIgnoreCase(feeType)) {
                if (isSendFee) {
                    doSendAuthRequest();
                }
            }
        } else {
            doSendAuthRequest();
        }
    }

    private void doSendAuthRequest() {
        int authReqNum = getAuthRequestNum();
        TVCommonLog.i(MODULE_TAG, "### sentPlayAuthRequest authReqNum:" + authReqNum);
        // Example: the count is 10, so all tagged requests are cancelled, the counter goes to 0,
        // and after this send it is 1.
        if (authReqNum >= mMaxAuthRequests) {
            TVCommonLog.i(MODULE_TAG, "### sentPlayAuthRequest clear queue msg.");
            InterfaceTools.netWorkService().cancelAll("TVMediaPlayerPlayAuth");
            setAuthRequestNum(0);
        }

        TVCommonLog.i(MODULE_TAG, "### sentPlayAuthRequest loginname:" + loginName + ", logintype:" + loginType + ", guid:" + deviceGuid);
        TVCommonLog.i(MODULE_TAG, "### sentPlayAuthRequest snmaccount:" + snmAccount + ", cid:" + contentId + ", vid:" + videoId);
        TVCommonLog.i(MODULE_TAG, "### sentPlayAuthRequest pid:" + programId + ", videotype:" + videoType + ", feetype:" + feeType);
        TVCommonLog.i(MODULE_TAG, "### sentPlayAuthRequest authresult:" + authResult + ", playtype:" + playType);
        TVCommonLog.i(MODULE_TAG, "### sentPlayAuthRequest qua:" + qua + ", vuid:" + userVuid);

        try {
            JSONObject body = new JSONObject();
            // If building the body fails, the error is only logged and the partially filled body
            // is still sent.
            try {
                body.put("vuid", userVuid);
                body.put("loginname", loginName);
                body.put("logintype", loginType);
                body.put("guid", deviceGuid);
                body.put("snmaccount", snmAccount);
                body.put("cid", contentId);
                body.put("vid", videoId);
                body.put("pid", programId);
                body.put("videotype", videoType);
                body.put("feetype", feeType);
                body.put("authresult", authResult);
                body.put("playtype", playType);
                body.put("qua", qua);
                body.put("source", SOURCE_XW);
                body.put("cp", CP_DEFAULT);
            } catch (JSONException e) {
                e.printStackTrace();
                TVCommonLog.i(MODULE_TAG, "JSONException:" + e.toString());
            }

            // Picks the id the response listener will carry back: videoId for on-demand, programId
            // otherwise. It stays "" when the chosen field is empty. Example: videoType "2" with
            // programId "p1" gives "p1".
            String vid = "";
            if ("1".equalsIgnoreCase(videoType) && !TextUtils.isEmpty(videoId)) {
                vid = videoId;
            } else if (!"1".equalsIgnoreCase(videoType) && !TextUtils.isEmpty(programId)) {
                vid = programId;
            }

            PlayAuthRequestListener listener = new PlayAuthRequestListener(this, vid);
            PlayAuthRequestErrListener errorListener = new PlayAuthRequestErrListener(this);
            ITVRequestBase<JSONObject> req = new PlayAuthRequest(this, 1, URL_PRODUCED_DOMAIN, body, listener, errorListener);
            req.setRequestMode(3);
            req.setTag(MODULE_TAG);
            InterfaceTools.netWorkService().get(req);
            // Counted only after the request is handed to the network service. If that call
            // throws, the outer catch skips the increment.
            incrementAuthRequestNum();
        } catch (Exception e) {
            TVCommonLog.e(MODULE_TAG, "### sentPlayAuthRequest exception:" + e.toString());
        }
    }

    /**
     * Named by the EnterTrack annotation on the class, so the module's entry is gated on
     * isAuthEnabled.
     */
    public static class PlayAuthValidate implements Validator {

        @Override
        public boolean validator() {
            return isAuthEnabled();
        }
    }

    private static class PlayAuthRequestErrListener implements TVResponse.ErrorListener {
        private WeakReference<PlayAuth> authRef;

        PlayAuthRequestErrListener(PlayAuth playAuth) {
            if (playAuth != null) {
                authRef = new WeakReference<>(playAuth);
            }
        }

        @Override
        public void onErrorResponse(TVNetError error) {
            // A null error returns before reporting or decrementing, so that case leaves the
            // counter unchanged.
            if (error == null) {
                TVCommonLog.e(MODULE_TAG, "### onErrorResponse null.");
                return;
            }

            // Failures are reported with the result code "-100" before the counter is released.
            reportAuthStatus("-100");
            decrementAuthRequestNum();
            TVCommonLog.i(MODULE_TAG, "### mAuthRequestNum:" + getAuthRequestNum() + ", sendPlayAuthRequest VolleyError:" + error.getMessage());

            // The weak reference keeps a pending request from holding the presenter in memory.
            // Here it serves only the final log line.
            PlayAuth playAuth = null;
            if (authRef != null) {
                playAuth = authRef.get();
            }

            if (playAuth == null) {
                TVCommonLog.i(MODULE_TAG, "### onErrorResponse mPlayAuthRef null return.");
                return;
            }

            TVCommonLog.i(MODULE_TAG, "### sendPlayAuthRequest VolleyError vid:" + videoId + ", pid:" + playAuth.programId);
        }
    }

    private static class PlayAuthRequestListener implements TVResponse.Listener<JSONObject> {
        private WeakReference<PlayAuth> authRef;
        private String requestId;

        /**
         * requestId is the vid or pid chosen at send time. onEvent later compares it against the
         * current ids to decide whether to stop playback.
         */
        PlayAuthRequestListener(PlayAuth playAuth, String reqId) {
            if (playAuth != null) {
                authRef = new WeakReference<>(playAuth);
            }
            requestId = reqId;
        }

        @Override
        public void onResponse(JSONObject response, boolean fromCache) {
            if (response == null) {
                TVCommonLog.e(MODULE_TAG, "### response null.");
                return;
            }

            // The counter is released before the weak reference is checked. The count therefore
            // drops even if the presenter has already been collected.
            decrementAuthRequestNum();
            TVCommonLog.i(MODULE_TAG, "### mAuthRequestNum:" + getAuthRequestNum() + ", response :" + response.toString());

            PlayerModule playAuth = null;
            if (authRef != null) {
                playAuth = authRef.get();
            }

            if (playAuth == null) {
                TVCommonLog.i(MODULE_TAG, "### response mPlayAuthRef null return.");
                return;
            }

            // optString yields "" for a missing key, so a reply without returncode is reported as
            // an empty code and never matches "998".
            String returnCode = response.optString("returncode");
            String notifyString = response.optString("returnmsg");

            reportAuthStatus(returnCode);
            // 由于鉴权未通过, 停止播放
            if ("998".equalsIgnoreCase(returnCode) && playAuth.mMediaPlayerEventBus != null && isAuthResultEnabled()) {
                TVCommonLog.i(MODULE_TAG, "### send msg to stop play.");
                playAuth.mMediaPlayerEventBus.postEventWithArgs(PLAY_AUTH_LICENSE_ERROR_998_STRING, notifyString, requestId);
            }
        }
    }

    private static class PlayAuthRequest extends TVJsonObjectRequest {

        private WeakReference<PlayAuth> authRef;

        PlayAuthRequest(PlayAuth playAuth, int method, String url, JSONObject body, TVResponse.Listener<JSONObject> listener, TVResponse.ErrorListener errorListener) {
            super(method, url, body, listener, errorListener);
            if (playAuth != null) {
                authRef = new WeakReference<>(playAuth);
            }
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> httpHeaders = new HashMap<>();
            httpHeaders.put("Accept", "application/json");
            httpHeaders.put("Content-Type", "application/json; charset=UTF-8");
            TVCommonLog.i(MODULE_TAG, "getHeaders");
            return httpHeaders;
        }

        @Override
        public Map<String, String> getParams() throws TVAuthFailureError {
            TVCommonLog.i(MODULE_TAG, "getParams");
            return super.getParams();
        }
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        if (isAuthEnabled()) {
            ArrayList<String> events = new ArrayList<>();
            events.add("openPlay");
            events.add("videoUpdate");
            events.add("videosUpdate");
            events.add(PLAY_AUTH_LICENSE_ERROR_998_STRING);
            mMediaPlayerEventBus.addEventListeners(events, this);
        }
    }

    @Override
    public void onPlayStateUpdate(int state) {

    }


    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // Events with null args are ignored entirely, including "openPlay". Every path returns
        // null.
        if (event != null && event.getArgs() != null) {
            if (TextUtils.equals(event.getName(), "openPlay")) {
                requestSent = false;
                resetAuthInfo();
            } else if (TextUtils.equals(event.getName(), "videoUpdate")) {
                // Unlike "videosUpdate", this branch ignores requestSent, so every qualifying
                // "videoUpdate" sends again. PrePlayVideo entries are skipped.
                if (mMediaPlayerMgr == null) {
                    return null;
                }

                Video video = getCurrentVideo();
                if (video == null || video instanceof PrePlayVideo) {
                    return null;
                }

                sendPlayAuthRequest();
            } else if (TextUtils.equals(event.getName(), "videosUpdate")) {
                if (!requestSent) {
                    sendPlayAuthRequest();
                }
            } else if (TextUtils.equals(event.getName(), PLAY_AUTH_LICENSE_ERROR_998_STRING)) {
                try {
                    // The argument order (message, id) matches the order used by postEventWithArgs
                    // in the response listener.
                    String notifyString = (String) event.getArgs().get(0);
                    String sendId = (String) event.getArgs().get(1);
                    TVCommonLog.i(MODULE_TAG, "### stop play, sendId:" + sendId + ", current vid:" + videoId + ", pid:" + programId);
                    // Stops only when the reply belongs to the current video. Example: a request
                    // sent for vid "a" returns after the user switched to "b"; videoId is now "b",
                    // so playback continues.
                    if (mMediaPlayerMgr != null && !TextUtils.isEmpty(sendId) && (sendId.equalsIgnoreCase(videoId) || sendId.equalsIgnoreCase(programId))) {
                        TVCommonLog.i(MODULE_TAG, "### stop play, notify:" + notifyString);
                        mMediaPlayerMgr.reportError(PLAY_AUTH_LICENSE_ERROR_998, 998, notifyString);
                        getPlayModel();
                    }
                } catch (Exception e) {
                    TVCommonLog.e(MODULE_TAG, "### stop play, Exception:" + e.toString());
                }

            }
        }
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        TVCommonLog.i(MODULE_TAG, "### onExit " + this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent event) {
        return null;
    }

    /**
     * Login types other than "qq", "wx" and "ph" leave loginName and loginType at the empty values
     * that resetAuthInfo set.
     */
    private void setAuthInfo(PlayerVideoInfo player) {
        if (player == null) {
            TVCommonLog.e(MODULE_TAG, "### setAuthInfo videoInfo null");
            return;
        }

        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            userVuid = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();

            if (TextUtils.equals("qq", UserAccountInfoServer.getInstance().getUserInfo().getKtLogin())) {
                loginName = UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId();
                loginType = "2"; // qq
            } else if (TextUtils.equals("wx", UserAccountInfoServer.getInstance().getUserInfo().getKtLogin())) {
                loginName = UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId();
                loginType = "1"; // 微信
            } else if (TextUtils.equals("ph", UserAccountInfoServer.getInstance().getUserInfo().getKtLogin())) {
                loginName = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();
                loginType = "3"; // 手机号码登录
            }
        }

        deviceGuid = DeviceHelper.getGUID();
        snmAccount = DeviceHelper.getStringForKey("license_account", "");

        Video video = player.getCurrentVideo();

        // For live video, programId comes from the video's cid and falls back to the collection
        // id. contentId and videoId stay empty. A live_type of "2" gives videoType "2", and
        // anything else gives "3".
        if (player.isLive()) {
            if (video != null) {
                programId = video.cid;
            }

            if (TextUtils.isEmpty(programId) && player.getVideoCollection() != null) {
                VideoCollection cover = (VideoCollection) player.getVideoCollection();
                programId = cover.id;
            }

            if (player.getVideoCollection() != null && "2".equalsIgnoreCase(((VideoCollection) player.getVideoCollection()).live_type)) {
                videoType = "2"; // 直播回看
            } else {
                videoType = "3"; // 直播非回看
            }
        } else {
            // For on-demand video, feeType is "0" only when a video exists and its payStatus is 0.
            // A null video counts as paid ("1").
            if (video != null) {
                contentId = video.cid;
                videoId = video.vid;
            }

            if (TextUtils.isEmpty(contentId) && player.getVideoCollection() != null) {
                VideoCollection cover = (VideoCollection) player.getVideoCollection();
                contentId = cover.id;
            }

            videoType = "1"; // 点播

            if (video != null && video.payStatus == 0) {
                feeType = "0"; // 免费
            } else {
                feeType = "1"; // 付费
            }
        }

        // With no player manager, this returns before authResult, playType and qua are set, so
        // those values are sent empty.
        if (mMediaPlayerMgr == null) {
            return;
        }

        if (((MediaPlayerManager) mMediaPlayerMgr).isPreview()) {
            authResult = "0"; // 鉴权失败
            playType = "2"; // 预览播放
        } else {
            authResult = "1"; // 鉴权成功
            playType = "0"; // 正片播放
        }

        qua = DeviceHelper.getTvAppQua(true);
    }

    /**
     * Fills fixed values: paid, failed and preview. It calls doSendAuthRequest directly, so
     * neither the per-fee config flags nor requestSent apply. Because videoId stays empty, a type
     * of "1" yields an empty request id.
     */
    public void sendLivePlayAuthFailRequest(String pid, String type) {
        TVCommonLog.e(MODULE_TAG, "### sendLivePlayAuthFailRequest pid:" + pid + ", videoType:" + type);
        resetAuthInfo();
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            userVuid = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();

            if (TextUtils.equals("qq", UserAccountInfoServer.getInstance().getUserInfo().getKtLogin())) {
                loginName = UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId();
                loginType = "2"; // qq
            } else if (TextUtils.equals("wx", UserAccountInfoServer.getInstance().getUserInfo().getKtLogin())) {
                loginName = UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId();
                loginType = "1"; //微信登录
            } else if (TextUtils.equals("ph", UserAccountInfoServer.getInstance().getUserInfo().getKtLogin())) {
                loginName = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();
                loginType = "3"; // 手机号码登录
            }
        }

        deviceGuid = DeviceHelper.getGUID();
        snmAccount = DeviceHelper.getStringForKey("license_account", "");
        programId = pid;
        videoType = type;
        feeType = "1"; // 付费
        authResult = "0"; // 鉴权失败
        playType = "2"; // 预览播放
        qua = DeviceHelper.getTvAppQua(true);
        doSendAuthRequest();
    }
}
