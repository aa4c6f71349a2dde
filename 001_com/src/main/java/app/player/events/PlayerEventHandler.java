/*
 * Turns player callbacks into session notifications, statistics reports and toasts for the
 * playback session held in playerBridge. State changes go through onStateChanged, which looks up a
 * per-state handler in stateHandlers. Numeric info events go through the switch in onInfo, and
 * definition data goes through onNetVideoInfo. The two pending flags are armed in onOpening and
 * onSwitchDef and used up by the next onNetVideoInfo. innerSwitchCount is raised by inner
 * definition switches and cleared by a delayed task on mainHandler. onStarting reads the states
 * list that onStateChanged saved just before it dispatched.
 */
package app.player.events;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.media.tvk.MediaCallDispatcher;
import com.tencent.qqlivetv.media.tvk.TvkMediaPlayer;
import com.tencent.qqlivetv.model.videoplayer.datapreload.VODPreloadManager;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.config2.PlayerUtils;
import app.follow.event.PassThroughFour;
import app.player.base.BasePlayerData;
import app.player.base.PlayerApi;
import app.player.options.LoadStrategy;
import app.player2.AdSession;
import app.player2.MediaPlayerSession;
import app.player2.PlayerDebugUtils;
import app.player4.PlayerVideoInfo;
import app.media.player.MediaPlayerController;
import app.playback.model.PlaybackContext;
import app.playback.model.TvVideoData;
import app.compare.CompareState;
import app.compare.LogoInfo2;
import app.dispatch.ValueConsumer;
import app.session.PlayerEventManager;

import ad2.TVMediaPlayerUtils;
import decision.IntelligentDecisionHelper;
import player.params2.HevcParamLogic;
import app.videoreport.VinfoAbTestManager;
import app.util.TimeUtils2;
import collection.ParamMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handlers run on whatever thread the dispatcher calls them from, so any UI work is posted to
 * the main thread through mainHandler or ThreadPoolUtils.
 */
public class PlayerEventHandler extends MediaCallDispatcher<TvkMediaPlayer> {
    private static final String TAG = "CommonLogicExt";
    private final Context context;
    private final MediaPlayerSession playerBridge;
    /**
     * Holds at most one handler per MediaState. A state with no entry is passed only to the
     * superclass, and this class does nothing more with it.
     */
    private final ParamMap<MediaState, ValueConsumer<MediaPlayerController>> stateHandlers;
    /**
     * Bound to the main looper so toasts and window restores run on the UI thread. It also hosts
     * the delayed resetCountTask, which means removeCallbacks on this handler can cancel it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty, so an onStarting that arrives before any onStateChanged checks first-start
     * against an empty list.
     */
    private List<MediaState> states = Collections.emptyList();
    /**
     * Scheduled 10 seconds after the latest counted inner switch. Each new counted switch pushes
     * it back, so it fires only after a quiet period.
     */
    private final Runnable resetCountTask = () -> showSwitchFailToastAndReset();
    /**
     * True means nothing is waiting to be reported. onOpening sets it false when the bitrate text
     * is "auto", and the next onNetVideoInfo reports the auto definition once and sets it back to
     * true.
     */
    private boolean autoSwitchPending = true;
    /**
     * True means nothing is waiting to be reported. onSwitchDef sets it false on a real switch to
     * "uhd", and onNetVideoInfo reports once and sets it back. An "auto" open in onOpening also
     * sets it true, which drops any report still waiting.
     */
    private boolean uhdSwitchPending = true;
    /**
     * Counts inner switches that showed the switch tip since the last reset. Only the main-thread
     * resetCountTask sets it back to 0.
     */
    private int innerSwitchCount = 0;

    public PlayerEventHandler(Context context, MediaPlayerSession playerBridge) {
        this.context = context;
        this.playerBridge = playerBridge;
        // Sized to the number of MediaState values, because each state maps to at most one
        // handler.
        stateHandlers = new ParamMap<>(MediaState.values().length);
        stateHandlers.put(MediaState.OPENING, T -> onOpening(T));
        stateHandlers.put(MediaState.PREPARED, T -> onPrepared(T));
        stateHandlers.put(MediaState.STARTING, T -> onStarting(T));
        stateHandlers.put(MediaState.PAUSED, T -> onPaused(T));
        // Both pause states share the same handler.
        stateHandlers.put(MediaState.USER_PAUSED, T -> onPaused(T));
        stateHandlers.put(MediaState.PRE_AD_PREPARING, T -> onPreAdPreparing(T));
        stateHandlers.put(MediaState.PRE_AD_PREPARED, T -> onPreAdPrepared(T));
        stateHandlers.put(MediaState.PRE_AD_STARTED, T -> onPreAdStarted(T));
        stateHandlers.put(MediaState.MID_AD_COUNT_DOWN, T -> onMidAdCountDown(T));
        stateHandlers.put(MediaState.MID_AD_STARTED, T -> onMidAdStarted(T));
        stateHandlers.put(MediaState.MID_AD_COMPLETED, T -> onMidAdCompleted(T));
        stateHandlers.put(MediaState.POST_AD_PREPARED, T -> onPostAdPrepared(T));
        stateHandlers.put(MediaState.POST_AD_STARTED, T -> onPostAdStarted(T));
        stateHandlers.put(MediaState.COMPLETED, T -> onCompleted(T));
        stateHandlers.put(MediaState.ERROR, T -> onError(T));
        stateHandlers.put(MediaState.IDLE, T -> onIdle(T));
        stateHandlers.put(MediaState.SWITCH_DEF, T -> onSwitchDef(T));
    }

    /**
     * Called only from onStarting, on a first start of non-live content. With no current
     * definition, the name becomes "" and vip becomes 0, so no notice is sent.
     */
    private void noticeDefSwitchOnPrepared(MediaPlayerController mediaPlayerController) {
        final PlayerVideoInfo currentInfo = getCurrentPlayer();
        BasePlayerData basePlayerData = mediaPlayerController.getActivePlayer();
        if (currentInfo == null) {
            return;
        }
        // The player-info fields are reset before the vip check, so they are cleared even when no
        // notice follows.
        resetPlayerState(currentInfo);
        Definition.DeformatInfo currentDef = basePlayerData.getCurrentDefinitionInfo();
        final String currentDefName = currentDef == null ? "" : currentDef.getDefn();
        final int vip = currentDef == null ?  0 : currentDef.getVip();
        TVCommonLog.i(TAG, "checkAndNoticeControlDefSwitchOnVideoPrepared: currentDefName = [" + currentDefName + "]");
        // Only a definition whose vip value is exactly 1 sends the pay notice. Any other value,
        // including the 0 used when there is no definition, returns here.
        if (vip != 1) {
            return;
        }
        playerBridge.notifyStateChange("pay_def_switch_notice", currentDefName);
    }

    /**
     * Expects extra to be a String array holding at least three entries, read in the order vid,
     * model and code. Any other type leaves all three null, and they are logged and reported as
     * null.
     */
    private void reportPrePlayError(Object extra) {
        String vid = null;
        String errorModel = null;
        String errorCode = null;
        if (extra instanceof String[]) {
            String[] error = (String[]) extra;
            vid = error[0];
            errorModel = error[1];
            errorCode = error[2];
        }
        TVCommonLog.i(TAG, "onInfo: ignored previd error found : cid = "
                + vid + " ; model + " + errorModel + "; code = " + errorCode);
        NullableProperties properties = new NullableProperties();
        properties.put("cid", vid);
        properties.put("error_model", errorModel);
        properties.put("error_code", errorCode);
        StatHelper.dtReportTechEvent("ott_play_function_event", "pre_play_error", properties);
    }

    /**
     * Reached from info event 85. If the active instance is not the player's current one, an open
     * is still pending, so the method returns early and nothing is reported.
     */
    private void handleSkipPreAdModeError(TvkMediaPlayer mediaPlayer) {
        PlaybackContext context = mediaPlayer.getActivePlayer();
        if (context != mediaPlayer.getPlayer()) {
            TVCommonLog.i(TAG, "handleSkipPreAdModeError: has pending open");
            return;
        }
        // A visible instance reloads the same stream with ad requests turned off. A hidden one is
        // only stopped. Either way, the report below is sent.
        if (context.isVisible()) {
            TVCommonLog.i(TAG, "handleSkipPreAdModeError: foreground instance");
            TvVideoData videoData = context.getPlayer();
            videoData.disableAdRequestMode();
            mediaPlayer.switchStream(videoData, LoadStrategy.forNone());
        } else {
            TVCommonLog.i(TAG, "handleSkipPreAdModeError: background instance");
            mediaPlayer.stop();
        }
        reportPreAdError(context);
    }

    /**
     * Runs only from resetCountTask. Example: counted switches at 0 s and 6 s cancel and re-post
     * the task, so it fires at 16 s with a count of 2 and shows the repeated-switch tip. A single
     * switch fires with a count of 1, so there is no tip, only the reset.
     */
    private void showSwitchFailToastAndReset() {
        if (innerSwitchCount >= 2) {
            TipsToastManager.getInstance().showResourceText(R.string.inner_switch_repeated_tip);
        }
        innerSwitchCount = 0;
    }

    /**
     * Runs on an IO thread, because onInfo case 81 submits it through ThreadPoolUtils.execIo.
     */
    private void handleM3u8Extra(Object extra) {
        parseM3u8AdTags(extra);
    }

    private static void showToast(String toast) {
        TipsToastManager.getInstance().showText(toast);
    }

    /**
     * isFirst comes from onStarting's first-start check, so a restart after a pause passes false.
     */
    private void setDecisionFeature(boolean isFirst) {
        TVCommonLog.i(TAG, "setDecisionFeature: isFirstStart = " + isFirst);
        IntelligentDecisionHelper.getInstance().setPlaybackActive(isFirst);
    }

    /**
     * With no network, the bridge is told the player is ready rather than sent a retry or switch
     * notification.
     */
    private void notifyNoNetworkError() {
        TVCommonLog.i(TAG, "notifyNoNetworkError");
        playerBridge.reportPlayerReady();
    }

    private void onCompleted(MediaPlayerController mediaPlayerController) {
        final PlayerVideoInfo currentInfo = getCurrentPlayer();
        if (currentInfo != null) {
            currentInfo.setSourceId("");
        }
    }

    /**
     * Does nothing when the render info is null. The three match checks run in order fourth,
     * third, first, and only the first hit runs. In full screen without an active view, the bridge
     * gets a need-pay or need-login notice. Otherwise the small window is restored on the main
     * thread. Errors that match none of the three clear the source id. Every non-null error is
     * then forwarded and reported under category 3.
     */
    private void onError(MediaPlayerController mediaPlayerController) {
        final PlayerVideoInfo currentInfo = getCurrentPlayer();
        BasePlayerData basePlayerData = mediaPlayerController.getActivePlayer();
        CompareState error = basePlayerData.getRenderInfo();
        if (error != null) {
            final boolean isFullScreen = playerBridge.isFullScreen();
            if (error.matchesFourth()) {
                // The first and fourth matches both post the svip definition toast. The third
                // match posts no toast.
                TVMediaPlayerUtils.postSvipDefinitionToast(mainHandler, isFullScreen);
                if (isFullScreen) {
                    if (!playerBridge.hasActiveView()) {
                        playerBridge.notifyStateChange("pay_def_need_pay");
                    } else {
                        mainHandler.post(MediaPlayerLifecycleManager.getInstance()::restoreSmallWindow);
                    }
                }
            } else if (error.matchesThird()) {
                // Like the pay branches, but it notifies the need-login state instead.
                if (isFullScreen) {
                    if (!playerBridge.hasActiveView()) {
                        playerBridge.notifyStateChange("pay_def_need_login");
                    } else {
                        mainHandler.post(MediaPlayerLifecycleManager.getInstance()::restoreSmallWindow);
                    }
                }
            } else if (error.matchesFirst()) {
                TVMediaPlayerUtils.postSvipDefinitionToast(mainHandler, isFullScreen);
                if (isFullScreen) {
                    if (!playerBridge.hasActiveView()) {
                        playerBridge.notifyStateChange("pay_def_need_pay");
                    } else {
                        ThreadPoolUtils.postRunnableOnMainThread(
                                MediaPlayerLifecycleManager.getInstance()::restoreSmallWindow);
                    }
                }
            } else if (currentInfo != null) {
                currentInfo.setSourceId("");
            }
            // Runs after whichever branch above was taken, so every non-null error reaches the
            // bridge.
            playerBridge.notifyStateChange("error", error);
            AdSession.reportPlayerError(3, error.firstValue, error.secondValue);
        }
    }

    /**
     * Reuses the same LogoInfo2 object that onMidAdCountDown hid. It is made visible again once
     * the mid ad completes.
     */
    private void onMidAdCompleted(MediaPlayerController mediaPlayerController) {
        BasePlayerData basePlayerData = mediaPlayerController.getActivePlayer();
        LogoInfo2 info = basePlayerData.getDisplayConfig();
        info.visible = true;
        playerBridge.notifyStateChange("waterMaskUpdate", info);
    }

    /**
     * Hides the watermark while the mid-ad countdown runs. onMidAdCompleted shows it again.
     */
    private void onMidAdCountDown(MediaPlayerController mediaPlayerController) {
        BasePlayerData basePlayerData = mediaPlayerController.getActivePlayer();
        LogoInfo2 info = basePlayerData.getDisplayConfig();
        info.visible = false;
        playerBridge.notifyStateChange("waterMaskUpdate", info);
    }

    private void onMidAdStarted(MediaPlayerController mediaPlayerController) {
        // Empty
    }

    /**
     * An "auto" bitrate sets up a one-time auto-definition report for the next onNetVideoInfo and
     * cancels any pending uhd report. Example: bitrate "auto" gives autoSwitchPending false and
     * uhdSwitchPending true.
     */
    private void onOpening(MediaPlayerController mediaPlayerController) {
        BasePlayerData basePlayerData = mediaPlayerController.getActivePlayer();
        if (TextUtils.equals(basePlayerData.getPlayer().getBitrateText(), "auto")) {
            autoSwitchPending = false;
            uhdSwitchPending = true;
        }
        // Clears the lock that info events 79 and 46 manage, so a new open never starts locked.
        basePlayerData.setLocked(false);
    }

    private void onPaused(MediaPlayerController mediaPlayerController) {
        // Empty
    }

    /**
     * Refreshes the display config once the post-roll ad is prepared.
     */
    private void onPostAdPrepared(MediaPlayerController mediaPlayerController) {
        BasePlayerData basePlayerData = mediaPlayerController.getActivePlayer();
        basePlayerData.getDisplayConfig().refresh();
    }

    private void onPostAdStarted(MediaPlayerController mediaPlayerController) {
        // Empty
    }

    private void onPreAdPrepared(MediaPlayerController mediaPlayerController) {
        final PlayerVideoInfo currentInfo = getCurrentPlayer();
        if (currentInfo != null) {
            currentInfo.setSourceId("");
        }
    }

    /**
     * Unmutes while the pre-roll ad prepares. onPreAdStarted then sets muted to true once the ad
     * starts.
     */
    private void onPreAdPreparing(MediaPlayerController mediaPlayerController) {
        BasePlayerData basePlayerData = mediaPlayerController.getActivePlayer();
        basePlayerData.setMuted(false);
    }

    private void onPreAdStarted(MediaPlayerController mediaPlayerController) {
        BasePlayerData basePlayerData = mediaPlayerController.getActivePlayer();
        basePlayerData.setMuted(true);
    }

    /**
     * Takes the pending task from the active player data and runs its report when the player goes
     * idle.
     */
    private void onIdle(MediaPlayerController mediaPlayerController) {
        BasePlayerData basePlayerData = mediaPlayerController.getActivePlayer();
        basePlayerData.takePendingTask().onReport();
    }

    /**
     * Sets up the uhd report only for a real switch into "uhd". Example: previous "fhd" and new
     * "uhd" sets uhdSwitchPending false. Previous "uhd" and new "uhd", or an empty previous value,
     * leave it unchanged.
     */
    private void onSwitchDef(MediaPlayerController mediaPlayerController) {
        BasePlayerData basePlayerData = mediaPlayerController.getActivePlayer();
        // A definition switch restarts the trial start point before the lock is cleared below.
        basePlayerData.resetTrialStartPosition();
        // SwitchDefinitionHandler keeps the definition played before the switch as the audio track.
        String previousDef = basePlayerData.getAudioTrack();
        String def = basePlayerData.getPlayer().getBitrateText();
        if (!TextUtils.isEmpty(previousDef) && !TextUtils.equals(previousDef, def)) {
            if (TextUtils.equals(def, "uhd")) {
                uhdSwitchPending = false;
            }
        }
        basePlayerData.setLocked(false);
    }

    /**
     * With no current player info, nothing runs: no preload clear and no played flag. For DRM
     * content with a positive total duration, the buffer length and progress are zeroed. A
     * resume-from-last play has its source id cleared.
     */
    private void onPrepared(MediaPlayerController mediaPlayerController) {
        final PlayerVideoInfo currentInfo = getCurrentPlayer();
        if (currentInfo == null) {
            return;
        }
        BasePlayerData basePlayerData = mediaPlayerController.getActivePlayer();
        basePlayerData.updateTrialStartPosition(basePlayerData.getStartPosition());
        PlayerApi playerApi = basePlayerData.getPlayer();
        if (basePlayerData.isDrmProtected() && playerApi.getTotalDuration() > 0) {
            playerApi.setBufferLength(0L);
            mediaPlayerController.updateProgress(0L, 0L);
        }
        VODPreloadManager.getInstance().clearPreloadTask();
        if (currentInfo.isResumeFromLast()) {
            currentInfo.setSourceId("");
        }
        markPlayedFlag();
    }

    /**
     * The trial start position is updated before the null check, so it runs even without player
     * info.
     */
    private void onStarting(MediaPlayerController mediaPlayerController) {
        BasePlayerData basePlayerData = mediaPlayerController.getActivePlayer();
        long startPos = basePlayerData.getStartPosition();
        basePlayerData.updateTrialStartPosition(startPos);
        final PlayerVideoInfo currentInfo = getCurrentPlayer();
        if (currentInfo == null) {
            return;
        }
        // The reset here runs on every start once a first frame was shown. On a first start of
        // non-live content, noticeDefSwitchOnPrepared resets the same fields again.
        if (currentInfo.isFirstFrameShown()) {
            resetPlayerState(currentInfo);
        }
        // states holds the list onStateChanged stored just before dispatching this call, so the
        // check sees the current history.
        boolean isFirstStart = PlayerDebugUtils.notStartingSincePrepared(states);
        if (isFirstStart) {
            String cid = basePlayerData.getCid();
            String vid = basePlayerData.getVid();
            LogoInfo2 config = basePlayerData.getDisplayConfig();
            config.width = basePlayerData.getWidth();
            config.height = basePlayerData.getHeight();
            playerBridge.notifyStateChange("waterMaskUpdate", config);
            if (!basePlayerData.isLive()) {
                noticeDefSwitchOnPrepared(mediaPlayerController);
            }
            long realStart = basePlayerData.getLoadedPosition();
            long userSeek = basePlayerData.getSeekPosition();
            // Reports a start position mismatch only when both positions are positive and differ
            // by at least 5000 ms. Example: a seek of 120000 with a load at 114000 differs by 6000
            // and is reported. A load at 117000 differs by only 3000 and is not.
            if (userSeek > 0 && realStart > 0
                    && Math.abs(userSeek - realStart) >= TimeUnit.SECONDS.toMillis(5)) {
                AdSession.reportDurationException(cid, vid, userSeek, realStart);
            }
        } else {
            // A start that is not the first one leaves full screen.
            playerBridge.setFullScreen(false);
        }
        setDecisionFeature(isFirstStart);
    }

    /**
     * Decodes Base64, then UTF-8, into JSON, and goes on only if eventId equals the expected
     * literal and the showApp array contains the SDK platform string. eventMsg must also parse as
     * JSON. Act 1 with an ext object forwards pid and sid, and act 2 refreshes play info. Any
     * other act still returns true. Each false return lets parseM3u8AdTags try its next candidate.
     */
    private boolean handleBase64Event(String eventBase64) {
        String showApp;
        JSONObject eventJson;
        String seqId;
        try {
            String jsonStr =  new String(Base64.decode(eventBase64, Base64.DEFAULT), "UTF-8");
            eventJson = new JSONObject(jsonStr);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Base64 or JSONException：" + e.getMessage());
            return false;
        }

        showApp = eventJson.optString("eventId");
        if (!TextUtils.equals(showApp, "1008")) {
            TVCommonLog.i(TAG, "not TV EVENT");
            return false;
        }

        seqId = eventJson.optString("seqId");
        String platform = TVKSDKMgr.getPlatform();
        JSONArray showAppArray = eventJson.optJSONArray("showApp");
        if (showAppArray == null) {
            TVCommonLog.i(TAG, "showAppArray is null");
            return false;
        }

        boolean isShowApp = false;

        try {
            for (int i = 0; i < showAppArray.length(); i++) {
                // Each element is cast to String. A non-string element throws ClassCastException,
                // which this catch does not handle, so it reaches parseM3u8AdTags's catch and ends
                // that scan.
                if (TextUtils.equals(platform, (String) showAppArray.get(i))) {
                    isShowApp = true;
                    break;
                }
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "showPlatform JSONException：" + e.getMessage());
            return false;
        }

        if (!isShowApp) {
            TVCommonLog.i(TAG, "!isShowApp");
            return false;
        }

        JSONObject eventMsgJson;
        String eventMsg =  eventJson.optString("eventMsg");
        try {
            eventMsgJson = new JSONObject(eventMsg);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "eventMsg JSONException：" + e.getMessage());
            return false;
        }

        // optInt yields 0 when "act" is missing, so neither branch runs but the event still counts
        // as handled.
        int act = eventMsgJson.optInt("act");
        TVCommonLog.i(TAG, "act: " + act + "; seqId: " + seqId);
        if (act == 1) {
            JSONObject extJson = eventMsgJson.optJSONObject("ext");
            if (extJson != null) {
                String oldPid = extJson.optString("pid");
                String oldSid = extJson.optString("sid");
                TVCommonLog.i(TAG, "pid: " + oldPid + "; sid: " + oldSid);
                playerBridge.notifyStateChange("live_stream_change", oldPid, oldSid);
            }
        } else if (act == 2) {
            playerBridge.notifyPlayInfoRefresh();
        }

        return true;
    }

    /**
     * The start notification goes out before any validation, so it fires even when extra is not a
     * non-empty map. A non-empty map always reports its error code. Toasts and counting happen
     * only while the window player is shown and the player type allows toasts.
     */
    private void handleSwitchDefinitionInner(Object extra, BasePlayerData basePlayerData) {
        playerBridge.notifyStateChange("switchDefinitionInnerStar");

        HashMap<String, String> extraHash = null;
        if (extra instanceof HashMap) {
            try {
                // The unchecked cast does not check the map's key and value types.
                extraHash = (HashMap<String, String>) extra;
            } catch (Exception e) {
                TVCommonLog.e(TAG, "cast extra to HashMap error: " + e.getMessage());
            }
        }

        if (extraHash == null || extraHash.isEmpty()) {
            TVCommonLog.e(TAG, "extraHash is empty");
            return;
        }

        reportErrorCode(extraHash.get("errorModel"), extraHash.get("errorCode"));

        if (!MediaPlayerLifecycleManager.getInstance().isShowWindowPlayer()) {
            return;
        }

        String def = extraHash.get("def");
        String isNetWorkError = extraHash.get("isNetworkError");

        TVCommonLog.i(TAG, "onInfo: inner switch started with def["
                + def + "], isNetworkError: " + isNetWorkError);

        String toast;
        PlayerType playerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        if (playerType == null || !playerType.isNoToast()) {
            String bitstreamPrefix =
                    PlayDefinitionUtils.getDefinitionName(def, PlayerEventManager.getInstance().getDispatcher());
            // An empty def and a def equal to the current definition both get the same-definition
            // tip, and neither is counted.
            if (TextUtils.isEmpty(def)) {
                TVCommonLog.i(TAG, "onInfo: def empty, do nothing");
                toast = context.getResources().getString(R.string.inner_switch_same_def_tip, bitstreamPrefix);
            } else if (TextUtils.equals(def, basePlayerData.getDefinitionName())) {
                TVCommonLog.i(TAG, "onInfo: switch to the same def");
                toast = context.getResources().getString(R.string.inner_switch_same_def_tip, bitstreamPrefix);
            } else {
                // Only the exact string "true" counts as a network error. Any other value,
                // including null, takes the counted switch-tip path.
                if (!TextUtils.equals(isNetWorkError, "true")) {
                    toast = context.getResources().getString(R.string.inner_switch_def_tip,
                            bitstreamPrefix);
                    innerSwitchCount++;
                    // Removing the callback before re-posting keeps only one reset pending, 10000
                    // ms after the latest counted switch.
                    mainHandler.removeCallbacks(resetCountTask);
                    mainHandler.postDelayed(resetCountTask, 10 * 1000);
                } else {
                    toast = context.getResources().getString(R.string.inner_switch_network_error_tip,
                            bitstreamPrefix);
                }
            }
            // toast is assigned on every path above, so the lambda always captures a value.
            mainHandler.post(() -> showToast(toast));
        }
    }

    /**
     * Scans lines from last to first, and within a tagged line scans its comma-separated segments
     * from last to first. So the latest event is tried first, and the first one accepted ends the
     * scan. Example: a line ending in "a@X,b@Y" tries "Y" before "X".
     */
    private void parseM3u8AdTags(Object eventObj) {
        if (!(eventObj instanceof String)) {
            return;
        }
        String event = (String) eventObj;
        String[] lines = event.split("\n");
        try {
            for (int i = lines.length - 1; i >= 0; --i) {
                if (lines[i] == null || !lines[i].contains("#EXT-QQHLS-AD")) {
                    continue;
                }
                TVCommonLog.i(TAG, lines[i]);

                String[] eventArray = {lines[i]};
                if (lines[i].contains(",")) {
                    eventArray = lines[i].split(",");
                }

                for (int j = eventArray.length - 1; j >= 0; --j) {
                    // When a segment has no "@", indexOf returns -1, so substring(0) passes the
                    // whole segment on.
                    int index = eventArray[j].indexOf("@");
                    if (handleBase64Event(eventArray[j].substring(index + 1))) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the scan, and no later candidates are tried.
            TVCommonLog.e(TAG, e.toString());
        }
    }

    /**
     * Uses the same pending-open guard as handleSkipPreAdModeError. A visible instance is reopened
     * through the lifecycle manager, and a hidden one is stopped.
     */
    private void reopenAndUpdateUserInfo(TvkMediaPlayer player, PlaybackContext instance) {
        if (instance != player.getPlayer()) {
            TVCommonLog.i(TAG, "reopenAndUpdateUserInfo: has pending open");
            return;
        }
        if (instance.isVisible()) {
            TVCommonLog.i(TAG, "reopenAndUpdateUserInfo: foreground instance");
            MediaPlayerLifecycleManager.getInstance().reopenMediaPlayer(instance);
        } else {
            TVCommonLog.i(TAG, "reopenAndUpdateUserInfo: background instance");
            player.stop();
        }
    }

    /**
     * Each value falls back to 0 only if its own parse has not run yet. Example: "12" and "x" give
     * model 12 and code 0. A null string also throws NumberFormatException. The report is sent
     * under category 2 in every case.
     */
    private void reportErrorCode(String errorModel, String errorCode) {
        int error_model = 0;
        int error_code = 0;
        try {
            error_model = Integer.valueOf(errorModel);
            error_code = Integer.valueOf(errorCode);
        } catch (NumberFormatException ignore) {
            TVCommonLog.e(TAG, "Error errorModel:" + errorModel + ";errorCode:" + errorCode);
        }
        AdSession.reportPlayerError(2, error_model, error_code);
    }

    private void reportThreadBlockError(String vid) {
        NullableProperties properties = new NullableProperties();
        // A null or empty vid is sent as "", together with fixed model and code values.
        properties.put("vid", TextUtils.isEmpty(vid) ? "" : vid);
        properties.put("error_model", 50200);
        properties.put("error_code", 113018);
        StatHelper.dtReportTechEvent("ott_play_function_event", "play_thread_block_error", properties);
    }

    private void reportPreAdError(PlaybackContext instance) {
        // A null cid or vid is sent as "" so the map never holds null values.
        Map<String,String> params = new HashMap<>();
        params.put("cid", instance.getCid() == null ? "" : instance.getCid());
        params.put("vid", instance.getVid() == null ? "" : instance.getVid());
        params.put("sub_event_type", "vip_has_pre_ad_error");
        StatHelper.dtReportEvent("ott_play_function_event", params);
    }

    /**
     * Clears the first-frame and live flags and blanks the session and album ids. onStarting and
     * noticeDefSwitchOnPrepared call it.
     */
    private void resetPlayerState(PlayerVideoInfo  currentInfo) {
        currentInfo.setFirstFrameShown(false);
        currentInfo.setLiveStream(false);
        currentInfo.setSessionId("");
        currentInfo.setAlbumId("");
    }

    private void markPlayedFlag() {
        // The played flag is set only when the current context is an Activity. Other context types
        // are skipped.
        Context parentContext = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        if (parentContext instanceof Activity) {
            DatongReportHelper.setElementParam(parentContext, "is_played", "1");
        }
    }

    /**
     * Casts the bridge's host to PlayerVideoInfo. A null host yields null, which every caller here
     * checks.
     */
    public PlayerVideoInfo getCurrentPlayer() {
        return (PlayerVideoInfo) playerBridge.getPlayerHost();
    }

    /**
     * Called when definition data arrives. It stores the definition id for subtitles, reports
     * missing uhd, sends the pending auto and uhd reports, and leaves full screen. For DRM content
     * with no pre-play start, it may set a start seek. It then updates the AB test data and ends
     * with the "videoUpdate" notification.
     */
    @Override
    public void onNetVideoInfo(TvkMediaPlayer mediaControl, List<MediaState> states,
            TVKNetVideoInfo videoInfo) {
        final PlayerVideoInfo currentInfo = getCurrentPlayer();
        PlaybackContext instance = mediaControl.getActivePlayer();
        TVKNetVideoInfo.DefnInfo curDef = videoInfo.getCurDefinition();
        if (instance.isSubtitleOn() && curDef != null) {
            String def = String.valueOf(curDef.getDefnId());
            instance.setCurrentDefnId(def);
            InterfaceTools.getEventBus().post(new PassThroughFour());
        }
        TvVideoData playerVideoData = instance.getPlayer();
        // A 4K video whose definition list came back without "uhd" is reported.
        Video currentVideo = playerVideoData.getVideo2();
        if (currentVideo != null && currentVideo.uhdFlag
                && !instance.isPlayable()
                && HevcParamLogic.isHevcCapable()) {
            TVMediaPlayerUtils.reportUhdDefinition(
                    playerVideoData.getCoverId(), playerVideoData.getVideoId());
        }
        String definition = curDef == null ? "" : curDef.getDefn();
        // Sends the auto-definition report once per arming by onOpening, using the definition name
        // or "" when none is current.
        if (!autoSwitchPending) {
            AdSession.reportFhdAutoDefinition(definition,
                    instance.isSubtitleOn(),
                    playerVideoData.getCoverId(),
                    playerVideoData.getVideoId());
            autoSwitchPending = true;
        }
        if (!uhdSwitchPending) {
            AdSession.reportFourKSetFailed(
                    instance.isPlayable(), definition, instance.isSubtitleOn());
            uhdSwitchPending = true;
        }
        playerBridge.setFullScreen(false);
        // A pre-play start of 0 or less counts as no start position.
        boolean noStartPosition = instance.getPrePlayStartMillis() <= 0;
        if (instance.isDrmProtected() && noStartPosition) {
            long startPosition = 0;
            if (currentInfo != null) {
                startPosition = currentInfo.getLastPosition();
                // Negative last positions are clamped to 0.
                if (startPosition <= 0) {
                    startPosition = 0;
                }
            }
            // The seek is skipped when the loaded duration is not positive or the start position
            // is positive. So it runs only with a loaded duration above 0 and a start position of
            // 0. Example: duration 30000 and last position 0 seek to 0, while last position 5000
            // skips the seek.
            boolean noSeekPosition =
                    playerVideoData.getLoadedDuration() <= 0 || startPosition > 0;
            if (!noSeekPosition) {
                TVCommonLog.i(TAG, "setStartPosMillis and setPreparedSeekPos:"
                        + startPosition);
                playerVideoData.seekTo(startPosition);
                playerVideoData.setPendingSeek(startPosition);
            }
        }
        VinfoAbTestManager.updateAbTest(videoInfo.getABTest());
        playerBridge.notifyStateChange("videoUpdate");
    }

    /**
     * Reads the player data from the bridge rather than from mediaControl. It stores the size,
     * copies it into the watermark config, and sends two notifications.
     */
    @Override
    public void onVideoSizeChanged(TvkMediaPlayer mediaControl, int width, int height) {
        BasePlayerData basePlayerData = playerBridge.getPlayerController();
        LogoInfo2 config = basePlayerData.getDisplayConfig();
        basePlayerData.setSize(width, height);
        config.width = width;
        config.height = height;
        playerBridge.notifyStateChange("videoSizeChanged", width, height);
        playerBridge.notifyStateChange("waterMaskUpdate", config);
    }

    /**
     * The superclass handles the state first. The states list is then saved before dispatch so
     * onStarting can read it. tvkMediaPlayer is passed on as the controller to the mapped handler.
     */
    @Override
    public void onStateChanged(TvkMediaPlayer tvkMediaPlayer, List<MediaState> states,
            MediaState mediaState, MediaCall mediaCall, Object... extra) {
        super.onStateChanged(tvkMediaPlayer, states, mediaState, mediaCall, extra);
        this.states = states;
        ValueConsumer<MediaPlayerController> dispatch = stateHandlers.get(mediaState);
        if (dispatch != null) {
            dispatch.accept(tvkMediaPlayer);
        }
    }

    /**
     * Dispatches on numeric info codes. Codes not listed are ignored.
     */
    @Override
    public void onInfo(TvkMediaPlayer mediaControl, List<MediaState> states, int info, Object extra) {
        PlaybackContext instance = mediaControl.getActivePlayer();
        switch (info) {
            case 23:
                instance.setRendering(true);
                break;
            // When connected, a retry notification is sent. If extra is an Integer, it is also
            // reported under category 1 with a fixed model value. Without a network, only the
            // no-network path runs.
            case 29:
                if (PlayerUtils.isNetworkConnected(context)) {
                    TVCommonLog.i(TAG, "onInfo: retry player");
                    playerBridge.notifyStateChange("retryPlayerStart");
                    if (extra instanceof Integer) {
                        final int error = (int) extra;
                        TVCommonLog.i(TAG, "errorCode: " + error);
                        AdSession.reportPlayerError(1, 50200, error);
                    }
                } else {
                    notifyNoNetworkError();
                }
                break;
            case 50:
                instance.setSourceTag(TvVideoUtils.castIfInstance(extra, String.class));
                break;
            case 57:
                playerBridge.notifyStateChange("tie_logo_displayed");
                break;
            case 93:
                playerBridge.notifyStateChange("video_metadata_info", extra);
                break;
            // Without a network, inner-switch handling is skipped entirely, so no toast is shown
            // and nothing is counted.
            case 40:
                if (!PlayerUtils.isNetworkConnected(context)) {
                    notifyNoNetworkError();
                    break;
                }
                handleSwitchDefinitionInner(extra, instance);
                break;
            case 41:
                TVCommonLog.i(TAG, "onInfo: inner switch def done");
                playerBridge.notifyStateChange("switchDefinitionInnerEnd");
                instance.finishInnerSwitch();
                break;
            case 43:
                TVCommonLog.i(TAG, "onInfo: seamless switch done");
                playerBridge.notifyStateChange("seamless_switch_success");
                break;
            case 44:
                TVCommonLog.i(TAG, "onInfo: seamless switch fail");
                playerBridge.notifyStateChange("seamless_switch_fail");
                break;
            // Switch type 0 clears the lock if it is set and announces a reopen. Type 1 announces
            // a seamless switch. Any other value, or extra that is not an Integer, only logs.
            case 46:
                TVCommonLog.i(TAG, "onInfo: switch type " + extra);
                if (extra instanceof Integer) {
                    int switchType = (Integer) extra;
                    if (switchType == 0) {
                        if (instance.isLocked()) {
                            TVCommonLog.i(TAG, "onInfo: setIsInPassThroughMode false");
                            instance.setLocked(false);
                        }
                        playerBridge.notifyStateChange("playerSwitchDefTypeReopen");
                    } else if (switchType == 1) {
                        playerBridge.notifyStateChange("seamless_switch_start");
                    }
                }
                break;
            case 47:
                TVCommonLog.i(TAG, "onInfo: retry player done");
                playerBridge.notifyStateChange("retryPlayerDown");
                break;
            case 78:
                mediaControl.getPlayer().refreshPlayState();
                break;
            // Locks the instance, and if the play speed is not the original speed, resets it and
            // shows a tip. The start notification always follows.
            case 79:
                TVCommonLog.i(TAG, "onInfo: pass through start");
                instance.setLocked(true);
                if (TimeUtils2.compare(instance.getSpeedRatio(), PlaySpeed.SPEED__ORIGIN.speed) != 0) {
                    playerBridge.applyPlaySpeed(PlaySpeed.SPEED__ORIGIN, false);
                    TVMediaPlayerUtils.showToastOnMainThread(context.getString(R.string.pass_through_speed_reset_tip));
                }
                playerBridge.notifyStateChange("pass_through_start");
                break;
            case 80:
                TVCommonLog.i(TAG, "onInfo: pass through stop");
                instance.setLocked(false);
                playerBridge.notifyStateChange("pass_through_end");
                break;
            // Parsing runs off the main thread, so the bridge calls made from handleBase64Event
            // happen on that IO thread.
            case 81:
                ThreadPoolUtils.execIo(() -> handleM3u8Extra(extra));
                break;
            case 84:
                TVCommonLog.i(TAG, "onInfo: inner start from back");
                playerBridge.notifyStateChange("player_inner_start_from_back");
                break;
            case 85:
                TVCommonLog.i(TAG, "onInfo: vip has pre ad");
                handleSkipPreAdModeError(mediaControl);
                break;
            case 86:
                reportPrePlayError(extra);
                break;
            case 87:
                AppEnvironment.killProcessOnExit();
                reportThreadBlockError(instance.getVid());
                break;
            // Reopens or stops the active instance through reopenAndUpdateUserInfo.
            case 88: {
                reopenAndUpdateUserInfo(mediaControl, instance);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The callback gives videoHeight before videoWidth, but applyDisplayConfig takes videoWidth
     * first, so the two are passed in the opposite order.
     */
    @Override
    public void onLogoPosition(TvkMediaPlayer mediaControl, int x, int y, int width, int height,
            int videoHeight, int videoWidth, boolean show) {
        BasePlayerData basePlayerData = mediaControl.getActivePlayer();
        basePlayerData.applyDisplayConfig(x, y, width, height, videoWidth, videoHeight, show);
        LogoInfo2 config = basePlayerData.getDisplayConfig();
        playerBridge.notifyStateChange("waterMaskUpdate", config);
    }
}
