/*
 * Fetches PreAuth data for the current playback and re-fetches it when an incentive-ad event
 * arrives on the event bus. Player callbacks drive it. OPENING either issues a request (mode 1) or
 * notes that data already exists (mode 4). Preparing states and net video info request again, and
 * net info recomputes the mode from the ad timeline and cancels the held request when the mode
 * changes. requestPreAuth builds the request from the PlaybackContext and sends it on the main
 * thread. AuthResponseCallback stores the result back in that context, caches skip-ad texts and
 * notifies the session. currentRequest is the single held request, and cancelPreAuth is what
 * clears it and unregisters from the bus.
 */
package app.player.events;

import android.text.TextUtils;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.UserDetailInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.IncentiveAdInfo;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.projection.ProjectionUtils;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.auth.TVKAppKeyManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.tvk.MediaCallDispatcher;
import com.tencent.qqlivetv.media.tvk.TvkMediaPlayer;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.IncentiveAdPreAuthEvent;

import java.util.List;
import java.util.Map;

import app.player2.MediaPlayerManager;
import app.player2.MediaPlayerSession;

import app.playback.model.PlaybackContext;
import app.trialact.PreAuthRequest;
import app.session.PlayerEventManager;
import app.player4.PlayerVideoInfo;

import ad2.TVMediaPlayerUtils;

import app.json2.AccountInfoJson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预验证：
 * 播放开始的时候请求鉴权数据（Preauth），包括激励广告数据
 * 监听 IncentiveAdPreAuthEvent 以便重新请求一次鉴权数据
 */
public class PreAuthController extends MediaCallDispatcher<TvkMediaPlayer> {
    /**
     * hashCode keeps the logs of separate instances apart.
     */
    public final String logTag = "PreAuthExt_" + hashCode();
    public final MediaPlayerSession playerManager;
    /**
     * At most one request is held. It stays set after its response arrives, so further
     * requestPreAuth calls do nothing until cancelPreAuth clears it.
     */
    private PreAuthRequest currentRequest = null;
    /**
     * 0 initially; OPENING sets 1 after issuing a request or 4 when data already exists; net video
     * info sets 1 (no ad segments) or 3 (ad segments). The value 4 makes the preparing states skip
     * requesting.
     */
    private int preAuthMode = 0;

    public PreAuthController(MediaPlayerSession mgr) {
        this.playerManager = mgr;
    }
    
    /**
     * 取消预验证请求
     */
    private void cancelPreAuth(PlaybackContext playData) {
        // Unregistering first stops incentive events from triggering re-requests until listening
        // is started again.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        // Nulling the field before cancelling makes a doRequest already posted to the main thread
        // see a mismatch and drop its request.
        ITVRequestBase request = currentRequest;
        currentRequest = null;
        if (request != null) {
            request.cancel();
            // The requesting flag is cleared only when a request was actually held.
            playData.setRequestingPreAuth(false);
        }
    }

    private PlayerVideoInfo getCurrentPlayerInfo() {
        return (PlayerVideoInfo) playerManager.getPlayerHost();
    }
    
    /**
     * 发起预验证请求
     */
    private void requestPreAuth(PlaybackContext playData) {
        if (currentRequest != null) return;
        PlayerVideoInfo playerInfo = getCurrentPlayerInfo();
        Video video = playData.getPlayer().getVideo();
        String vid, cid, pid;
        // When the host's showName equals "9" and a video exists, the video's playlist field is
        // sent as vid with an empty cid.
        if (playerInfo != null && video != null && TextUtils.equals(playerInfo.showName, String.valueOf(9))) {
            vid = video.playlist;
            cid = "";
            pid = playData.getPid();
        } else if (playData.getPlayer().isAdRequestMode()) {
            // 广告请求 vid 传空，cid 传真实值
            cid = playData.getCid();
            vid = "";
            pid = playData.getPid();
        } else {
            vid = playData.getVid();
            cid = "";
            pid = playData.getPid();
        }
        String trailerVid = TVMediaPlayerUtils.hasTrailerUrl(video) ? video.trailerVid : "";
        PlayerType playerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        String playerScene;
        // A casting player gets a request only when config pre_auth_cast is 1. Otherwise this
        // returns before the existing data is cleared or the requesting flag is set.
        if (ProjectionUtils.isPlayerCasting(getCurrentPlayerInfo())) {
            boolean injection_playerscene_enable = ConfigManager.getInstance().getConfigIntValue("pre_auth_cast") == 1;
            if (injection_playerscene_enable) {
                playerScene = "cast";
            } else {
                TVCommonLog.i(logTag, "cast playerScene,Not Support");
                return;
            }
        } else {
            // Both full-detail player types map to detail_full, immersive types to immerse, and
            // everything else, including a null type, to detail.
            if (playerType == PlayerType.detail_full || playerType == PlayerType.common_detail_full) {
                playerScene = "detail_full";
            } else if (playerType != null && playerType.isImmerse()) {
                playerScene = "immerse";
            } else {
                playerScene = "detail";
            }
        }
        String scene = "";
        TVCommonLog.i(logTag, "playerScene=" + playerScene);
        TVCommonLog.i(logTag, "scene=" + scene);
        // Clearing the data before sending makes canRequestPreAuth return true while the request
        // is in flight and after a failure.
        playData.setPreAuthData(null);

        String imedia_id = TVKAppKeyManager.getAdChid();
        PreAuthRequest request = new PreAuthRequest(cid, vid, pid, trailerVid, scene, imedia_id, playerScene, playData.getSourceTag());

        PlayerVideoInfo currentInfo = getCurrentPlayerInfo();
        if (currentInfo != null) {
            // Host extra params are added first, and for casting the projection report params are
            // added after them.
            for (java.util.Map.Entry<String, String> entry : currentInfo.getExtraParams().entrySet()) {
                request.addExtraParam(entry.getKey(), entry.getValue());
            }
        }

        if (ProjectionUtils.isPlayerCasting(getCurrentPlayerInfo())) {
            // The cast cookie is the common cookie followed by ph_ pairs from the phone user in
            // the player intent. With no user, every value is empty. ph_main_login and ph_kt_login
            // both receive the user type.
            StringBuilder sb = new StringBuilder(UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie());
            PhoneInfo phoneInfo;
            UserDetailInfo userInfo = null;
            String platform = "";
            if (currentInfo != null) {
                PlayerIntent playerIntent;
                playerIntent = currentInfo.getPlayerIntent();
                java.util.Map<String, String> reportParams = ProjectionUtils.getReportParams(playerIntent);
                for (java.util.Map.Entry<String, String> entry : reportParams.entrySet()) {
                    request.addExtraParam(entry.getKey(), entry.getValue());
                }
                if (playerIntent != null) {
                    if ((phoneInfo = playerIntent.phoneInfo) != null) {
                        userInfo = phoneInfo.user;
                    }
                    ProjectionPlayControl projectionPlayControl = playerIntent.projectionPlayControl;
                    if (projectionPlayControl != null) {
                        VideoInfo videoInfo = projectionPlayControl.videoinfo;
                        if (videoInfo != null) {
                            platform = videoInfo.fromPlatform;
                        }
                    }
                }
            }
            sb.append(";ph_vuserid=");
            sb.append(userInfo == null ? "" : userInfo.vuserid);
            sb.append(";ph_vusession=");
            sb.append(userInfo == null ? "" : userInfo.vusession);
            sb.append(";ph_openid=");
            sb.append(userInfo == null ? "" : userInfo.openid);
            sb.append(";ph_access_token=");
            sb.append(userInfo == null ? "" : userInfo.accessToken);
            String type = (userInfo == null ? "" : userInfo.type);
            sb.append(";ph_main_login=");
            sb.append(type);
            sb.append(";ph_kt_login=");
            sb.append(type);
            sb.append(";ph_appid=");
            sb.append(userInfo == null ? "" : userInfo.appid);
            sb.append(";ph_platform=");
            sb.append(platform);
            // the cookie carries session tokens, so only the platform is logged
            TVCommonLog.i(logTag, "cast playerScene,ph_platform=" + platform);

            request.setCookie(sb.toString());
        }
        // Storing the request before dispatch lets cancelPreAuth stop it even during the hop to
        // the main thread.
        currentRequest = request;
        request.setRequestMode(3);
        playData.setRequestingPreAuth(true);
        // The network call is always issued from the main thread; off it, doRequest is posted and
        // rechecks that the request is still current.
        if (MainThreadChecker.isMainThread()) {
            ITVResponse<PreAuthData> responseCallback = new AuthResponseCallback(playData);
            InterfaceTools.netWorkService().get(request, responseCallback);
        } else {
            ThreadPoolUtils.postRunnableOnMainThread(() -> {
                doRequest(request, playData);
            });
        }
        
    }

    /**
     * 是否可以请求鉴权数据，如果已经有鉴权数据，则不需要从服务端请求
     * @return true - can, false - can not
     */
    private boolean canRequestPreAuth(PlaybackContext playData) {
        // True only when no data is stored, which also holds while a request is pending, because
        // requestPreAuth clears the data.
        return playData.getPreAuthData() == null;
    }

    /**
     * Holds the PlaybackContext captured at request time, so results land in that context even if
     * the global player has moved on.
     */
    private class AuthResponseCallback extends ITVResponse<PreAuthData> {
        private final PlaybackContext playData;
        private AuthResponseCallback(PlaybackContext playData) {
            this.playData = playData;
        }

        @Override
        public void onSuccess(PreAuthData response, boolean isCache) {
            TVCommonLog.i(logTag, "PreAuthResponse: onSuccess");
            // Skip-ad texts are stored as JSON; a null response, an empty map or a serialization
            // failure stores "".
            String skipputtexts = "";
            if (response != null) {
                Map<String, String> skipAdText = response.skip_ad_texts;
                if (skipAdText != null && skipAdText.size() > 0) {
                    try {
                        skipputtexts = AccountInfoJson.toJsonString(skipAdText);
                    } catch (Throwable ignored) {
                        skipputtexts = "";
                    }
                    for (Map.Entry<String, String> entry : skipAdText.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        TVCommonLog.i(logTag, "scene: " + key + ", json: " + value);
                    }
                }
            }
            MmkvUtils.setString("key_pre_Auth_skip_ad_texts", !TextUtils.isEmpty(skipputtexts) ? skipputtexts : "");

            // The response, possibly null, is stored before handleAuthData (which ignores null)
            // and before the notification, so listeners see the new data.
            playData.setPreAuthData(response);
            playData.setRequestingPreAuth(false);
            handleAuthData(response);
            playerManager.notifyStateChange("pre_auth_request_finished");
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            TVCommonLog.e(logTag, "PreAuthResponse: onFailure, msg = [" + errData.errMsg + "]");
            playData.setPreAuthData(null);
            playData.setRequestingPreAuth(false);
            playerManager.notifyStateChange("pre_auth_request_finished");
            // After a failure the controller still listens for incentive events, and the cached
            // skip texts are cleared; currentRequest remains held.
            startPreAuthListening();
        }
    }

    /**
     * Runs on the main thread after a post and sends only if the request was neither cancelled nor
     * replaced in the meantime.
     */
    private void doRequest(PreAuthRequest request, PlaybackContext playData) {
        // maybe has been canceled
        if (currentRequest == request) {
            ITVResponse<PreAuthData> responseCallback = new AuthResponseCallback(playData);
            InterfaceTools.netWorkService().get(request, responseCallback);
        }
    }

    /**
     * 注册激励广告预鉴权事件监听，并清空缓存的跳过广告文案
     */
    public void startPreAuthListening() {
        // Registering is guarded so repeated calls are harmless, and each call clears the cached
        // skip texts.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        MmkvUtils.setString("key_pre_Auth_skip_ad_texts", "");
    }

    /**
     * 收到激励广告预鉴权事件时，重新请求鉴权信息。
     *
     * @param incentiveAdPreAuthEvent 激励广告预鉴权事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIncentiveAdPreAuthEvent(IncentiveAdPreAuthEvent incentiveAdPreAuthEvent) {
        TVCommonLog.i(logTag, "IncentiveAdPreAuthEvent! " + incentiveAdPreAuthEvent);
        // Player data comes from the global dispatcher, not from the session passed to the
        // constructor.
        MediaPlayerManager playerSession = PlayerEventManager.getInstance().getDispatcher();
        if (playerSession == null || !playerSession.isStarting()) { //只有在播放中才处理
            TVCommonLog.i(logTag, "onIncentiveAdPreAuthEvent playerManager is null or not playing");
            return;
        }
        PlaybackContext playData = playerSession.getPlayerData();
        if (playData == null) {
            TVCommonLog.i(logTag, "onIncentiveAdPreAuthEvent playerData is null!");
            return;
        }
        PreAuthData authData = playData.getPreAuthData();
        // Re-requests only when the stored data marks an incentive-ad vid or use of ad right.
        // cancelPreAuth must come first, or requestPreAuth would return early on the held request.
        final boolean needRequest = authData != null && authData.incentive_ad != null && (authData.incentive_ad.is_incentive_ad_vid || authData.incentive_ad.is_use_ad_right);
        if (needRequest) {
            cancelPreAuth(playData);
            requestPreAuth(playData);
            return;
        }
        // Otherwise the event only logs the incentive_ad JSON, or "" when there is none.
        String jsonString = "";
        if (authData != null && authData.incentive_ad != null) {
            jsonString = JsonParser.GSON().toJson(authData.incentive_ad);
        }
        TVCommonLog.i(logTag, "onIncentiveAdPreAuthEvent incentiveAd = " + jsonString);
    }

    @Override
    public void onStateChanged(TvkMediaPlayer player, List<MediaState> stateHistory, MediaState state, MediaCall lastCall, Object... args) {
        super.onStateChanged(player, stateHistory, state, lastCall, args);

        if (state.isState(MediaState.OPENING)) {
            // 不需要请求 auth 数据
            if (!MediaPlayerLifecycleManager.getInstance().needPreAuthData(player.getPlayer())) {
                startPreAuthListening();
                return;
            }
            // 还没有鉴权数据时才请求
            if (canRequestPreAuth(player.getPlayer())) {
                // Cancelling first drops any held request so the new one is not skipped.
                cancelPreAuth(player.getPlayer());
                requestPreAuth(player.getPlayer());
                preAuthMode = 1;
            } else {
                // Data already exists, so the preparing states will not request; net video info
                // still replaces 4 with 1 or 3 and may request then.
                preAuthMode = 4;
            }
        } else if (state.isAnyOf(MediaState.PRE_AD_PREPARING, MediaState.PREPARING)) {
            if (preAuthMode == 4) return;
            if (!MediaPlayerLifecycleManager.getInstance().needPreAuthData(player.getPlayer())) {
                startPreAuthListening();
                return;
            }
            // No cancel here, so this is a no-op while an earlier request is still held.
            requestPreAuth(player.getPlayer());
        }
    }

    @Override
    protected void onNetVideoInfo(TvkMediaPlayer player, List<MediaState> stateHistory, TVKNetVideoInfo netVideoInfo) {
        super.onNetVideoInfo(player, stateHistory, netVideoInfo);
        // Example: OPENING set 1 and the timeline has segments, so the mode becomes 3, which
        // differs from 1; the held request is cancelled and a new one is sent.
        int adMode = player.getPlayer().getAdTimeline().segments.isEmpty() ? 1 : 3;
        // 切换模式，取消之前发起的预鉴权请求
        if (preAuthMode != adMode) {
            cancelPreAuth(player.getPlayer());
            preAuthMode = adMode;
        }
        // 不需要请求 auth 数据
        if (!MediaPlayerLifecycleManager.getInstance().needPreAuthData(player.getPlayer())) {
            startPreAuthListening();
            return;
        }
        // 请求预鉴权
        requestPreAuth(player.getPlayer());
    }

    /**
     * Registers for incentive events only when the data marks an incentive-ad vid or ad right;
     * other data leaves any existing registration in place.
     */
    public void handleAuthData(PreAuthData authData) {
        if (authData == null) {
            return;
        }
        if (authData.incentive_ad != null &&
                (authData.incentive_ad.is_incentive_ad_vid ||
                        authData.incentive_ad.is_use_ad_right)) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(logTag, "incentive_ad_vid or use_ad_right, incentive_ad=" + JsonParser.GSON().toJson(authData.incentive_ad));
            }
            //监听激励广告预鉴权事件
            if (!InterfaceTools.getEventBus().isRegistered(this)) {
                InterfaceTools.getEventBus().register(this);
            }
        } else {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(logTag, "not incentive_ad_vid");
            }
        }

        // The full data is dumped only with debug logging, and serialization errors are caught so
        // logging cannot interrupt the callback.
        if (TVCommonLog.isDebug()) {
            try {
                TVCommonLog.i(logTag, JsonParser.GSON().toJson(authData));
            } catch (Throwable e) {
                TVCommonLog.e(logTag, "printAuthData: " + e.getMessage(), e);
            }
        }
    }
}
