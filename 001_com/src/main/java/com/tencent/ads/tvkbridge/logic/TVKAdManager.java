/*
 * Connects the player's ad plugin interface to an inner QAdManager. Player events arrive through
 * onEvent and may be queued while delayed ad loading is active. Otherwise they update a local
 * player-state record and the cached ad params, then are translated and forwarded to the ad
 * manager. QAdListener packs the ad manager's callbacks into Messages on a Handler bound to the
 * constructor's Looper, and handleMessage dispatches them to doOn* methods. Those methods keep a
 * per-type ad state in mAdStates, drop stale pre-ad callbacks and notify the ITVKAdListener. A new
 * ad manager is created on every open event and released on stop, on error and after some
 * completions, so most public calls fall back to a default value when it is null.
 */
package com.tencent.ads.tvkbridge.logic;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdPlayController;
import com.tencent.ads.tvkbridge.IQAdMgrListener;
import com.tencent.ads.tvkbridge.QAdManager;
import com.tencent.ads.tvkbridge.data.QAdCommonInfo;
import com.tencent.ads.tvkbridge.data.QAdErrorInfo;
import com.tencent.ads.tvkbridge.data.QAdEventParams;
import com.tencent.ads.tvkbridge.data.QAdStatus;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.tvkbridge.videoad.impl.QAdBaseVideoImpl;
import com.tencent.qqlive.tvkplayer.ad.api.ITVKAdCommons;
import com.tencent.qqlive.tvkplayer.ad.api.ITVKAdListener;
import com.tencent.qqlive.tvkplayer.ad.api.ITVKAdManager;
import com.tencent.qqlive.tvkplayer.ad.logic.AdDisplayStatus;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerEventListener;
import com.tencent.qqlive.tvkplayer.plugin.PluginFlag;
import com.tencent.qqlive.tvkplayer.plugin.PluginPlayInfo;
import com.tencent.qqlive.tvkplayer.plugin.PluginPlayRequest;
import com.tencent.qqlive.tvkplayer.plugin.PluginTimeRange;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.tads.report.AdEventReporter;
import com.tencent.tads.report.interfaces.IVideoAdReporterCallback;
import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import threadpool.ThreadManager2;

/**
 * Implements two roles: the player-facing ad API (query and command methods that read the current
 * QAdManager) and a PlayerEventListener whose onEvent feeds the event pipeline. Ad-side callbacks
 * come back through the private QAdListener and the EventHandler. Both paths share mAdParams,
 * mPlayerState and mAdStates.
 */
public class TVKAdManager implements ITVKAdManager, PlayerEventListener {
    /**
     * Static, so logContext replaces the log tag for every instance at once, not just this one.
     */
    public static String mTAG = "TVKPlayer-AD[TVKAdManager.java]";
    /**
     * Maps a converted ad type to the sub-type value recorded when that ad attached, and loses the
     * entry on detach; getAdDisplayStatus reads it. It is created lazily on the first attach, so
     * it stays null until some ad has attached.
     */
    private Map<Integer, Integer> mActivatedFrameAds;
    /**
     * Holds the video info, user info, definition, duration, skip-end, flow id, scale mode and
     * session id collected from player events. updateVideoInfoForQAdManager merges them into each
     * QAdVideoInfo it sends. Cleared on every open and on release.
     */
    private TVKQAdCommons.AdParams mAdParams;
    /**
     * Exactly three holders, for ad types 1, 2 and 3, each starting in state 1. recordAdStatus and
     * getAdStateWithType find a holder by a linear scan on its type.
     */
    private TVKQAdCommons.AdStateHolder[] mAdStates;
    private Context mContext;
    /**
     * True while player events are queued instead of handled. It is set on the open event when the
     * video's ad params map has PLAY_STRATEGY equal to "DISABLED", and cleared when the playing
     * event replays the queue. Guarded by mEventParamsLock.
     */
    private boolean mDelayLoadAd;
    /**
     * Set on open for a VIP user whose ad request map has adRequestMode "1". It is pushed to the
     * ad manager together with mDelayLoadAd, and isDelayLoadPreVideoAd later reads the manager's
     * copies to hold back type-1 callbacks.
     */
    private boolean mDelayLoadPreVideoAd;
    /**
     * Config switch re-read on every open event. While it is false, delayLoadAdIfCan never queues
     * anything and both delay flags keep their last values.
     */
    private boolean mEnableDelayLoadAd;
    /**
     * FIFO of held-back player events. It is only created once delayed loading first turns on and
     * is drained in arrival order when playback starts.
     */
    private LinkedList<QAdEventParams> mEventParamsQueue;
    /**
     * Serializes every queued ad-manager callback onto the constructor's Looper. It is null after
     * release, and internalMessage then drops new messages.
     */
    private EventHandler mHandler;
    public ITVKAdListener mListener;
    /**
     * Latest player state code plus the last reported position. State 7, which the logs call
     * complete, makes most player and ad handlers ignore late events.
     */
    public TVKQAdCommons.PlayerStates mPlayerState;
    private QAdListener mQADListener;
    /**
     * Replaced on every open event and set to null on stop, error, release and type-3 completion
     * after the player completes. Callers therefore copy it to a local before using it, so one
     * check and the calls that follow see the same instance.
     */
    public QAdManager mQADManager;
    private ITVKVideoViewBase mView;
    private boolean needUpdateVideoInfoSessionId = false;
    /**
     * Used by the sync barrier. The ad side holds the lock, posts message 4223 and waits;
     * handleMessage signals once the looper reaches that message, which means everything posted
     * before it has been handled.
     */
    public final TVKReadWriteLock mLock = new TVKReadWriteLock();
    /**
     * Zero-length array used only as a monitor for the delay flags and the event queue.
     */
    private final byte[] mEventParamsLock = new byte[0];
    /**
     * Read once in the constructor from AdConfig. When false, doOnPlayerEvent ignores the
     * scale-mode event 13001 entirely.
     */
    private boolean needUpdateWhenStretch = false;
    /**
     * Optional worker thread that runs the AdPlayController notifications for open, stop and
     * complete off the calling thread. Both fields stay null when the async config is off or the
     * thread fails to start, and those notifications then run inline.
     */
    private HandlerThread mAdEventHandlerThread = null;
    private Handler mAdEventHandler = null;

    /**
     * initParams runs first because it builds the handler, the param and state holders and the ad
     * listener that every later call needs. The two AdConfig switches are then cached for the
     * lifetime of this instance.
     */
    public TVKAdManager(Context context, ITVKVideoViewBase iTVKVideoViewBase, ITVKAdListener iTVKAdListener, Looper looper) {
        AdLogger.i(mTAG, "construction");
        initParams(context, iTVKVideoViewBase, iTVKAdListener, looper);
        this.needUpdateWhenStretch = AdConfig.getInstance().needUpdateSuperIvbWhenStretch();
        this.needUpdateVideoInfoSessionId = AdConfig.getInstance().needUpdateVideoInfoSessionId();
        boolean zBooleanValue = TVKMediaPlayerConfig.PlayerConfig.ad_logic_async_enable.getValue().booleanValue();
        String tag = mTAG;
        StringBuilder sb = new StringBuilder();
        sb.append("enableADEventAsync:");
        sb.append(zBooleanValue);
        AdLogger.i(tag, sb.toString());
        // The background handler is created only when ad_logic_async_enable is on and startThread
        // returns a thread; a null thread leaves both fields null.
        if (zBooleanValue) {
            this.mAdEventHandlerThread = ThreadManager2.getInstance().startThread("", -4);
            if (this.mAdEventHandlerThread != null) {
                this.mAdEventHandler = new Handler(this.mAdEventHandlerThread.getLooper());
            }
        }
    }

    /**
     * Position of the currently playing ad as reported by the ad manager, or 0 when no manager
     * exists.
     */
    @Override
    public long getCurrentPosition() {
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null) {
            return 0L;
        }
        return qAdManager.getAdCurrentPosition();
    }

    /**
     * Answers from the locally recorded state for the given type rather than the manager's live
     * status. Example: state 1 or 8 gives -1000, states 2 to 5 give 0, and only 6 or 7 ask the
     * manager for the real remaining time. Any other value also gives 0, and a missing manager
     * gives -1000.
     */
    @Override
    public long getRemainTime(int i) {
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null) {
            return -1000L;
        }
        int adStateWithType = getAdStateWithType(i);
        if (adStateWithType == 1 || adStateWithType == 8) {
            return -1000L;
        }
        if (adStateWithType == 2 || adStateWithType == 3 || adStateWithType == 4 || adStateWithType == 5) {
            AdLogger.i(mTAG, "api action : p2p get ad remain time , not running , return 0 ");
            return 0L;
        }
        if (adStateWithType != 6 && adStateWithType != 7) {
            return 0L;
        }
        return qAdManager.getRemainTime();
    }

    /**
     * Returns the manager's current ad type converted to the player's numbering, or -1 when there
     * is no manager or no status.
     */
    @Override
    public int getAdType() {
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null) {
            return -1;
        }
        QAdStatus adStatus = qAdManager.getAdStatus();
        if (adStatus == null) {
            return -1;
        }
        return TVKQAdCommons.convertAdType(adStatus.getAdType());
    }

    /**
     * With no manager, it also resets all three recorded ad states to 1 as a side effect before
     * reporting 1. A null status reports 1 without touching the records.
     */
    @Override
    public int getAdState() {
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null) {
            recordAdStatus(1, 1);
            recordAdStatus(2, 1);
            recordAdStatus(3, 1);
            return 1;
        }
        QAdStatus adStatus = qAdManager.getAdStatus();
        if (adStatus == null) {
            AdLogger.i(mTAG, "api action : get ad state , qad state return : null");
            return 1;
        }
        int iConvertAdState = TVKQAdCommons.convertAdState(adStatus.getQAdPlayerStatus());
        AdLogger.i(mTAG, "api action : get ad state , qad state return : " + TVKQAdCommons.AdStateHolder.stateString(iConvertAdState));
        return iConvertAdState;
    }

    @Override
    public boolean pauseAd() {
        AdLogger.i(mTAG, "api call : pause ad");
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager != null) {
            AdLogger.i(mTAG, "api action : pause ad");
            return qAdManager.pauseAd();
        }
        return false;
    }

    /**
     * Combines converted type and state from the live status. States 6 and 7 count as running for
     * any type, and a type-1 ad in state 4 also counts, with a warning. Example: type 1 in state 4
     * gives true; type 2 in state 4 gives false.
     */
    @Override
    public boolean isRunning() {
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null) {
            return false;
        }
        QAdStatus adStatus = qAdManager.getAdStatus();
        if (adStatus == null) {
            return false;
        }
        int iConvertAdType = TVKQAdCommons.convertAdType(adStatus.getAdType());
        int iConvertAdState = TVKQAdCommons.convertAdState(adStatus.getQAdPlayerStatus());
        boolean z = iConvertAdState == 4 && iConvertAdType == 1;
        boolean z2 = iConvertAdState == 6 || iConvertAdState == 7 || z;
        if (z) {
            AdLogger.w(mTAG, "api action : is running , pre ad is preparing , mark running");
        }
        return z2;
    }

    /**
     * Live check against the manager: true only for converted state 6.
     */
    @Override
    public boolean isPlaying() {
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null) {
            return false;
        }
        QAdStatus adStatus = qAdManager.getAdStatus();
        if (adStatus == null) {
            return false;
        }
        return TVKQAdCommons.convertAdState(adStatus.getQAdPlayerStatus()) == 6;
    }

    /**
     * Live check against the manager: true only for converted state 7.
     */
    @Override
    public boolean isPausing() {
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null) {
            return false;
        }
        QAdStatus adStatus = qAdManager.getAdStatus();
        if (adStatus == null) {
            return false;
        }
        return TVKQAdCommons.convertAdState(adStatus.getQAdPlayerStatus()) == 7;
    }

    /**
     * The handler goes first so no further queued callbacks are dispatched. The ad manager is then
     * closed and detached, the cached params and player state are cleared, and the background
     * thread is recycled last.
     */
    @Override
    public void release() {
        AdLogger.i(mTAG, "api action : release");
        releaseHandler();
        releaseQADManager();
        this.mAdParams.clean();
        this.mPlayerState.clean();
        this.mView = null;
        releaseAdEventHandler();
    }

    /**
     * Touch events are consumed only when a manager exists and reports that it handled the event.
     */
    @Override
    public boolean onTouchEvent(View view, MotionEvent motionEvent) {
        AdLogger.i(mTAG, "api call : touch event:" + motionEvent + ", view:" + view);
        QAdManager qAdManager = this.mQADManager;
        return qAdManager != null && qAdManager.onTouchEvent(view, motionEvent);
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        AdLogger.i(mTAG, "api call : key event :" + keyEvent);
        QAdManager qAdManager = this.mQADManager;
        return qAdManager != null && qAdManager.onKeyEvent(keyEvent);
    }

    /**
     * Ignored while no manager exists. The value is not stored, so a manager created on the next
     * open does not inherit it.
     */
    @Override
    public void setOutputMute(boolean outputMute) {
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager != null) {
            qAdManager.setOutputMute(outputMute);
        }
    }

    @Override
    public void setAudioGainRatio(float f) {
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager != null) {
            qAdManager.setAudioGainRatio(f);
        }
    }

    @Override
    public boolean isContinuePlaying() {
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null) {
            return false;
        }
        return qAdManager.isContinuePlaying();
    }

    @Override
    public void updateVideoInfo(TVKPlayerVideoInfo tVKPlayerVideoInfo) {
        doUpdateVideoInfo(tVKPlayerVideoInfo);
    }

    /**
     * The view is stored even without a manager, so createQADManager uses it on the next open. A
     * non-null view is cast to ViewGroup, so the view implementation must extend ViewGroup. A null
     * view is forwarded as null, which the log labels audio-only mode.
     */
    @Override
    public void updatePlayerView(ITVKVideoViewBase iTVKVideoViewBase) {
        this.mView = iTVKVideoViewBase;
        QAdManager qAdManager = this.mQADManager;
        if (this.mView == null && qAdManager != null) {
            AdLogger.i(mTAG, "inner event : update view , 纯音频模式");
            qAdManager.updatePlayerView(null);
        } else if (qAdManager != null) {
            AdLogger.i(mTAG, "inner event : update view");
            qAdManager.updatePlayerView((ViewGroup) this.mView);
        }
    }

    @Override
    public void updateDefinition(String definition) {
        doUpdateDefinition(definition);
    }

    /**
     * A null user info leaves both the stored value and the manager untouched. A non-null value is
     * stored even without a manager and is then pushed by doUpdateVideoParams on the next open.
     */
    @Override
    public void updateUserInfo(TVKUserInfo tVKUserInfo) {
        if (tVKUserInfo != null && this.mAdParams != null) {
            this.mAdParams.userInfo = tVKUserInfo;
        }
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager != null && this.mAdParams != null && tVKUserInfo != null) {
            AdLogger.i(mTAG, "inner event : update userInfo");
            qAdManager.updateUserInfo(TVKQAdCommons.convertUserInfo(this.mAdParams.userInfo));
        }
    }

    /**
     * Returns true only when a manager exists and it accepts the command.
     */
    @Override
    public boolean onCommandEvent(int i) {
        boolean z;
        AdLogger.i(mTAG, "api call : command event :" + i);
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null || !qAdManager.onCommandEvent(i)) {
            z = false;
        } else {
            z = true;
        }
        AdLogger.i(mTAG, "command event, result:" + z);
        return z;
    }

    /**
     * Entry point for player events. The false flag marks the event as live rather than replayed,
     * so delayLoadAdIfCan may queue it.
     */
    @Override
    public void onEvent(int i, int i2, int i3, String str, Object obj) {
        doOnPlayerEvent(i, i2, i3, str, obj, false);
    }

    /**
     * Each early exit reports its own code to the reporter callback: 6 no manager, 7 no status, 8
     * no ad type, 9 already running, 10 not ready. A call that gets to startAd and fails is not
     * reported.
     */
    @Override
    public ITVKAdCommons.AdResult startAd() {
        ITVKAdCommons.AdResult adResult = new ITVKAdCommons.AdResult();
        IVideoAdReporterCallback videoAdReporterCallback = getVideoAdReporterCallback();
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null) {
            AdLogger.i(mTAG, "api action : start ad , manager null");
            adResult.adType = -1;
            adResult.success = false;
            if (videoAdReporterCallback != null) {
                videoAdReporterCallback.onVideoAdErrorBeforeStart(6);
            }
            return adResult;
        }
        QAdStatus adStatus = qAdManager.getAdStatus();
        if (adStatus == null) {
            AdLogger.w(mTAG, "api action : start ad , ad status null");
            adResult.adType = -1;
            adResult.success = false;
            if (videoAdReporterCallback != null) {
                videoAdReporterCallback.onVideoAdErrorBeforeStart(7);
            }
            return adResult;
        }
        if (TVKQAdCommons.convertAdType(adStatus.getAdType()) == -1) {
            AdLogger.w(mTAG, "api action : start ad , ad type none");
            adResult.adType = -1;
            adResult.success = false;
            if (videoAdReporterCallback != null) {
                videoAdReporterCallback.onVideoAdErrorBeforeStart(8);
            }
            return adResult;
        }
        // Syncs the local record with the live status before reading it back. recordAdStatus can
        // refuse a backward move, so the state read afterwards may differ from the live one.
        recordAdStatus(TVKQAdCommons.convertAdType(adStatus.getAdType()), TVKQAdCommons.convertAdState(adStatus.getQAdPlayerStatus()));
        int iConvertAdType = TVKQAdCommons.convertAdType(adStatus.getAdType());
        int adStateWithType = getAdStateWithType(TVKQAdCommons.convertAdType(adStatus.getAdType()));
        // A state-6 ad counts as started successfully, but the reporter still gets code 9.
        if (adStateWithType == 6) {
            AdLogger.w(mTAG, "api action : start ad , return coz ad is running , state : " + TVKQAdCommons.AdStateHolder.stateString(adStateWithType));
            adResult.adType = iConvertAdType;
            adResult.success = true;
            if (videoAdReporterCallback != null) {
                videoAdReporterCallback.onVideoAdErrorBeforeStart(9);
            }
            return adResult;
        }
        // Only recorded states 5 and 7 reach startAd, because 6 returned above. Example: a type-1
        // ad recorded at 3 returns failure with its type and reports code 10.
        if (!(adStateWithType == 5 || adStateWithType == 6) && adStateWithType != 7) {
            AdLogger.w(mTAG, "api action : start ad , ad status not ready , state : " + TVKQAdCommons.AdStateHolder.stateString(adStateWithType));
            adResult.adType = iConvertAdType;
            adResult.success = false;
            if (videoAdReporterCallback != null) {
                videoAdReporterCallback.onVideoAdErrorBeforeStart(10);
            }
            return adResult;
        }
        if (qAdManager.startAd()) {
            AdLogger.i(mTAG, "api called : start ad , " + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType) + " - " + TVKQAdCommons.AdStateHolder.stateString(adStateWithType) + " start");
            adResult.adType = iConvertAdType;
            adResult.success = true;
            return adResult;
        }
        AdLogger.w(mTAG, "api action : start ad , ad status is ready , but start failed.");
        adResult.adType = iConvertAdType;
        adResult.success = false;
        return adResult;
    }

    /**
     * Rebuilds the shared static log tag from the player's log context.
     */
    @Override
    public void logContext(LogContext logContext) {
        mTAG = LogContext.buildLogTag(logContext);
    }

    /**
     * Always reports that no landing view is shown; removeLandingView below only logs.
     */
    @Override
    public boolean isLandingViewPresent() {
        AdLogger.i(mTAG, "api call : isLandingViewPresent : false");
        return false;
    }

    /**
     * With no manager there is nothing to skip, and the call reports success.
     */
    @Override
    public boolean skipAd(int i) {
        AdLogger.i(mTAG, "api call : skip ad");
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null) {
            return true;
        }
        return qAdManager.skipAd(TVKQAdCommons.convertSkipReason(i));
    }

    /**
     * The player's close reason is converted to the manager's numbering first.
     */
    @Override
    public void closeAd(int i) {
        AdLogger.i(mTAG, "api call : close ad");
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager != null) {
            AdLogger.i(mTAG, "api action : close ad");
            qAdManager.closeAd(TVKQAdCommons.convertCloseReason(i));
        }
    }

    @Override
    public void removeLandingView() {
        AdLogger.i(mTAG, "api call : removeLandingView");
    }

    /**
     * Reads the sub-type recorded at attach time. Example: a type-6 ad attached with pause_ad_type
     * 2 yields AdDisplayStatus(true, 2). A type-9 ad without a location yields (true, 1). An ad
     * never attached, or already detached, yields NOT_DISPLAYED.
     */
    @Override
    public AdDisplayStatus getAdDisplayStatus(int i) {
        Map<Integer, Integer> activatedFrameAds = this.mActivatedFrameAds;
        if (activatedFrameAds == null) {
            AdLogger.w(mTAG, "api call : get ad display status , activated frame ads is null");
            return AdDisplayStatus.NOT_DISPLAYED;
        }
        Integer num = activatedFrameAds.get(i);
        if (num == null) {
            AdLogger.w(mTAG, "api call : get ad display status , sub type is null");
            return AdDisplayStatus.NOT_DISPLAYED;
        }
        AdLogger.i(mTAG, "api call : get ad display status , sub type : " + num);
        return new AdDisplayStatus(true, num.intValue());
    }

    /**
     * Key 3 merges a non-empty map into the stored video info's ad request params and resends the
     * whole video info. Key 4 toggles ad clicks and key 5 passes a real-time strategy map. Other
     * keys are ignored, as are values of the wrong type.
     */
    @Override
    public void onRealTimeInfoChange(int i, Object obj) {
        AdLogger.i(mTAG, "api call : onRealTimeInfoChange : " + i);
        if (i != 3) {
            if (i != 4) {
                if (i == 5) {
                    if (obj instanceof Map) {
                        doSetRealTimeStrategy((Map) obj);
                    } else {
                        AdLogger.w(mTAG, "value is null or not Map");
                    }
                }
                return;
            }
            if (obj instanceof Boolean) {
                doSetEnableClick(((Boolean) obj).booleanValue());
                return;
            }
            AdLogger.w(mTAG, "value is null or not Boolean");
            return;
        }
        if (obj instanceof Map) {
            Map map = (Map) obj;
            if (map.size() > 0 && this.mAdParams.videoInfo != null) {
                this.mAdParams.videoInfo.addAdRequestParamMap(map);
                doUpdateVideoInfo(this.mAdParams.videoInfo);
                return;
            }
            return;
        }
        AdLogger.w(mTAG, "value is null or not Map<String, String>");
    }

    /**
     * VIP status comes from the shared CommonAdServiceHandler, not from the stored user info.
     */
    private boolean isVip() {
        return CommonAdServiceHandler.getInstance().isVip();
    }

    /**
     * Hands the thread and its handler back to ThreadManager2, then drops both references so the
     * AdPlayController notifications run inline afterwards.
     */
    private void releaseAdEventHandler() {
        AdLogger.i(mTAG, "inner event : releaseAdEventHandler");
        ThreadManager2.getInstance().recycle(this.mAdEventHandlerThread, this.mAdEventHandler);
        this.mAdEventHandlerThread = null;
        this.mAdEventHandler = null;
    }

    // While delayed loading is active, player events are queued and replayed once playback starts.
    private boolean delayLoadAdIfCan(int i, int i2, int i3, String str, Object obj, boolean z) {
        // The config is re-read only on the open event, so a change takes effect at the next open.
        if (i == 10005) {
            this.mEnableDelayLoadAd = TVKMediaPlayerConfig.PlayerConfig.ad_delay_load_enable.getValue().booleanValue();
        }
        // Replayed events (z true) skip the block entirely, so draining the queue never requeues
        // them.
        if (this.mEnableDelayLoadAd && !z) {
            synchronized (this.mEventParamsLock) {
                // An open event resets both flags and empties any leftover queue, so events from a
                // previous video are never replayed.
                if (i == 10005) {
                    this.mDelayLoadAd = false;
                    this.mDelayLoadPreVideoAd = false;
                    if (obj instanceof PluginPlayRequest) {
                        TVKPlayerVideoInfo tVKPlayerVideoInfo = ((PluginPlayRequest) obj).playerVideoInfo;
                        Map<String, Object> adParamsMap = tVKPlayerVideoInfo.getAdParamsMap();
                        Object playStrategy = null;
                        if (adParamsMap != null) {
                            playStrategy = adParamsMap.get("PLAY_STRATEGY");
                        }
                        if (this.mEventParamsQueue != null) {
                            this.mEventParamsQueue.clear();
                        }
                        // Because mDelayLoadAd is now true, the open event itself falls through to
                        // the offer below and is queued first.
                        if ("DISABLED".equals(playStrategy)) {
                            if (this.mEventParamsQueue == null) {
                                this.mEventParamsQueue = new LinkedList<>();
                            }
                            this.mDelayLoadAd = true;
                        }
                        // The pre-ad flag is independent of queuing: it can be set while events
                        // are processed normally.
                        Map<String, String> adRequestParamMap = tVKPlayerVideoInfo.getAdRequestParamMap();
                        if (isVip() && adRequestParamMap != null && "1".equals(adRequestParamMap.get("adRequestMode"))) {
                            this.mDelayLoadPreVideoAd = true;
                        }
                    }
                } else if (i == 10103 && this.mDelayLoadAd) {
                    // Replays every queued event in arrival order through doOnPlayerEvent with z
                    // true, while this monitor is held. Clearing the flag afterwards lets the
                    // playing event return false and be handled normally after them. Example:
                    // open, cgi start and prepared are queued; playing then replays those three
                    // and handles itself.
                    while (this.mEventParamsQueue != null && !this.mEventParamsQueue.isEmpty()) {
                        QAdEventParams qAdEventParams = this.mEventParamsQueue.poll();
                        if (qAdEventParams != null) {
                            AdLogger.i(mTAG, "delayLoadAdIfCan doOnPlayerEvent, msg:" + i);
                            doOnPlayerEvent(qAdEventParams.msg, qAdEventParams.arg1, qAdEventParams.arg2, qAdEventParams.arg3, qAdEventParams.obj, true);
                        }
                    }
                    this.mDelayLoadAd = false;
                    AdLogger.i(mTAG, "delayLoadAdIfCan handle event normal");
                }
                // Any event seen while the flag is set is stored with all five arguments, and
                // returning true stops doOnPlayerEvent from handling it now.
                if (this.mDelayLoadAd && this.mEventParamsQueue != null) {
                    QAdEventParams qAdEventParams2 = new QAdEventParams(i, i2, i3, str, obj);
                    this.mEventParamsQueue.offer(qAdEventParams2);
                    AdLogger.i(mTAG, "delayLoadAdIfCan offer event, msg:" + i);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Local bookkeeping for the event runs in the switch. sendPlayerEvent then forwards it to the
     * manager, so a handler that releases the manager also stops its own event from being
     * forwarded.
     */
    private void doOnPlayerEvent(int i, int i2, int i3, String str, Object obj, boolean z) {
        if (delayLoadAdIfCan(i, i2, i3, str, obj, z)) {
            return;
        }
        switch (i) {
            case 10005:
                handlePlayerOpen(obj);
                break;
            case 10006:
                handlePlayerCGIStart();
                break;
            case 10007:
                handlePlayerCGIED();
                break;
            case 10100:
                handlePlayerPrepareStart();
                break;
            case 10102:
                handlePlayerPrepared(obj);
                break;
            case 10103:
                handlePlayerPlaying();
                break;
            case 10107:
                handlePlayerStop();
                break;
            case 10108:
                handlePlayerError();
                break;
            case 10113:
                handlePlayerComplete();
                break;
            case 10201:
                // The ad session id comes from the net video info only when the config switch is
                // on and the id is non-empty; doUpdateVideoSessionId resends it only if it
                // changed.
                if (this.needUpdateVideoInfoSessionId && obj instanceof PluginPlayInfo) {
                    TVKNetVideoInfo tVKNetVideoInfo = ((PluginPlayInfo) obj).netVideoInfo;
                    if (tVKNetVideoInfo instanceof TVKVideoInfo) {
                        TVKVideoInfo tVKVideoInfo = (TVKVideoInfo) tVKNetVideoInfo;
                        if (!TextUtils.isEmpty(tVKVideoInfo.getAdsid())) {
                            doUpdateVideoSessionId(tVKVideoInfo.getAdsid());
                        }
                    }
                }
                break;
            case 10800:
                handlePlayerDefinitionStart();
                break;
            case 10802:
                handlePlayerDefinitionDone();
                break;
            case 13001:
                // The scale-mode event carries the mode in arg1.
                if (this.needUpdateWhenStretch) {
                    doUpdateVideoScaleMode(i2);
                }
                break;
            case 16000:
                // The timing event carries the position as a Long in obj.
                handlePlayerTiming((Long) obj);
                break;
            default:
                break;
        }
        sendPlayerEvent(i, i2, i3, str, obj);
    }

    /**
     * convertEvent maps the player code to the manager's code, and 0 means the event is not
     * forwarded. Code 1 with a disabled PluginFlag is sent as 3 instead.
     */
    private void sendPlayerEvent(int i, int i2, int i3, String str, Object obj) {
        int iConvertEvent = TVKQAdCommons.convertEvent(i);
        if (iConvertEvent == 1 && obj instanceof PluginFlag && !((PluginFlag) obj).enabled) {
            iConvertEvent = 3;
        }
        // Event 10104 is dropped before reaching the manager when the stored video info has the
        // playmode value checked here.
        if (i == 10104) {
            TVKPlayerVideoInfo videoInfo = this.mAdParams.videoInfo;
            if (videoInfo != null && "gaotie_LAN".equals(videoInfo.getConfigMapValue("playmode", ""))) {
                AdLogger.e(mTAG, "gaotie LAN, not show pause ad, return");
                return;
            }
        }
        // Runs after handlePlayerOpen has created the fresh manager, so the delay flags decided
        // for this open land on that manager.
        if (i == 10005) {
            QAdManager qAdManager = this.mQADManager;
            if (qAdManager != null) {
                qAdManager.setDelayLoadPreVideoAd(this.mDelayLoadPreVideoAd);
                qAdManager.setDelayLoadAd(this.mDelayLoadAd);
            }
        }
        // events that belong to a definition switch are not forwarded
        boolean skipForDefinitionSwitch = (i == 10200 || i == 10201 || i == 10107) && this.mPlayerState.isSwitchDefinition();
        QAdManager qAdManager = this.mQADManager;
        if (iConvertEvent != 0 && !skipForDefinitionSwitch && qAdManager != null) {
            qAdManager.onPlayerEvent(iConvertEvent, i2, i3, str, obj);
            // A 10104 event with a positive arg1 also sends event 9 with the same arguments right
            // after the converted one.
            if (i == 10104 && i2 > 0) {
                qAdManager.onPlayerEvent(9, i2, i3, str, obj);
            }
        }
    }

    private void handlePlayerOpen(Object obj) {
        handlePlayerOpenNormal(obj);
    }

    /**
     * Order matters here. Params are cleared and a new manager is created before any info is
     * pushed; all three ad states are reset to 1; the request fields are copied; and
     * doUpdateVideoParams pushes everything to the new manager. The player state is reset to 1
     * last.
     */
    private void handlePlayerOpenNormal(Object obj) {
        AdLogger.i(mTAG, "player event : Open Media");
        this.mAdParams.clean();
        createQADManager();
        if (this.mAdEventHandler != null) {
            this.mAdEventHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdPlayController.getInstance().onPlayerOpenNormal();
                }
            });
        } else {
            AdPlayController.getInstance().onPlayerOpenNormal();
        }
        // State 1 is one of the values recordAdStatus always accepts, so these resets succeed
        // whatever the previous state was.
        recordAdStatus(1, 1);
        recordAdStatus(2, 1);
        recordAdStatus(3, 1);
        if (obj != null) {
            // The open event's obj is the PluginPlayRequest that carries the video, user,
            // definition, skip-end and flow id for this playback.
            this.mAdParams.videoInfo = ((PluginPlayRequest) obj).playerVideoInfo;
            this.mAdParams.userInfo = ((PluginPlayRequest) obj).userInfo;
            this.mAdParams.definition = ((PluginPlayRequest) obj).definition;
            this.mAdParams.skipEndMilsec = ((PluginPlayRequest) obj).skipEndMilsec;
            handlePlayerFlowId(((PluginPlayRequest) obj).flowId);
        }
        if (this.mAdParams.videoInfo.getPlayType() == 2) {
            AdLogger.i(mTAG, "player event : open media | vod | vid : " + this.mAdParams.videoInfo.getVid() + " | vip : " + this.mAdParams.userInfo.isVip());
        } else if (this.mAdParams.videoInfo.getPlayType() == 1) {
            AdLogger.i(mTAG, "player event : open media | live | vid : " + this.mAdParams.videoInfo.getVid() + " | vip : " + this.mAdParams.userInfo.isVip());
        } else if (this.mAdParams.videoInfo.getPlayType() == 5) {
            AdLogger.i(mTAG, "player event : open media | ex url  | vip : " + this.mAdParams.userInfo.isVip());
        } else if (this.mAdParams.videoInfo.getPlayType() == 4) {
            AdLogger.i(mTAG, "player event : open media | local  | vip : " + this.mAdParams.userInfo.isVip());
        } else if (this.mAdParams.videoInfo.getPlayType() == 3) {
            AdLogger.i(mTAG, "player event : open media | offline | vid : " + this.mAdParams.videoInfo.getVid() + " | vip : " + this.mAdParams.userInfo.isVip());
        }
        // Play type 3 takes its duration from the data transport's recorded duration for the vid
        // and definition. It stays 0 when the proxy config is off.
        if (this.mAdParams.videoInfo.getPlayType() == 3) {
            this.mAdParams.duration = getVideoDurationForOfflinePlay(this.mAdParams.videoInfo, this.mAdParams.definition);
            AdLogger.i(mTAG, "player event : : open media | offline , duration from p2p is : " + this.mAdParams.duration);
        }
        doUpdateVideoParams();
        recordPlayerStatus(1, 0L, true);
    }

    /**
     * Records state 4 unless the player already reached 7, so a late prepare cannot move a
     * completed player back.
     */
    private void handlePlayerPrepareStart() {
        if (this.mPlayerState.currentState() == 7) {
            AdLogger.i(mTAG, "player event : preparing , but player is complete. ignore");
        } else {
            AdLogger.i(mTAG, "player event : preparing");
            recordPlayerStatus(4, 0L, false);
        }
    }

    private void handlePlayerPrepared(Object obj) {
        if (this.mPlayerState.currentState() == 7) {
            AdLogger.i(mTAG, "player event : prepared , but player is complete. ignore");
            return;
        }
        AdLogger.i(mTAG, "player event : prepared");
        recordPlayerStatus(5, 0L, false);
        // The duration is end minus start of the time range. Example: start 0, end 120000 gives
        // 120000. A missing range keeps the previous duration, and doUpdateVideoInfoDuration
        // resends it only if it is positive.
        if (obj instanceof PluginTimeRange) {
            this.mAdParams.duration = ((PluginTimeRange) obj).endTime - ((PluginTimeRange) obj).startTime;
        }
        doUpdateVideoInfoDuration(this.mAdParams.duration);
    }

    private void handlePlayerCGIStart() {
        if (this.mPlayerState.currentState() == 7) {
            AdLogger.i(mTAG, "player event : cgi start , but player is complete. ignore");
            return;
        }
        AdLogger.i(mTAG, "player event : cgi start");
        recordPlayerStatus(2, 0L, false);
        // The pre-ad timeout is armed only outside a definition switch. getAdRequestTimeout
        // returns seconds, converted here to milliseconds. Example: ad_request_timeout 5 gives 7
        // s, which posts 4296 after 7000 ms. z2 true replaces any pending timeout, so a second CGI
        // start restarts the clock.
        if (!this.mPlayerState.isSwitchDefinition()) {
            long adRequestTimeout = getAdRequestTimeout(this.mAdParams.videoInfo.getPlayType());
            AdLogger.i(mTAG, "player event : cig start , wait ad time out , time :" + (adRequestTimeout * 1000));
            internalMessage(4296, 0, 0, null, false, true, adRequestTimeout * 1000);
        }
    }

    /**
     * Records state 3 unless the player already completed.
     */
    private void handlePlayerCGIED() {
        if (this.mPlayerState.currentState() == 7) {
            AdLogger.i(mTAG, "player event : cig end , but player is complete. ignore");
            return;
        }
        AdLogger.i(mTAG, "player event : cig end");
        recordPlayerStatus(3, 0L, false);
    }

    private void handlePlayerPlaying() {
        if (this.mPlayerState.currentState() == 7) {
            AdLogger.i(mTAG, "player event : playing , but player is complete. ignore");
            return;
        }
        AdLogger.i(mTAG, "player event : playing");
        recordPlayerStatus(6, 0L, false);
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null) {
            AdLogger.i(mTAG, "player event : playing , ad manager null , do nothing here");
            return;
        }
        QAdStatus adStatus = qAdManager.getAdStatus();
        int iConvertAdType = TVKQAdCommons.convertAdType(adStatus.getAdType());
        int iConvertAdState = TVKQAdCommons.convertAdState(adStatus.getQAdPlayerStatus());
        // For a non-type-1 ad, only a running one (state 6) is closed when main playback starts. A
        // type-1 ad is closed unless the request map asks for parallel requests, in which case it
        // is left alone.
        if (iConvertAdType != 1) {
            if (iConvertAdState == 6) {
                AdLogger.i(mTAG, "player event : playing , try close ad with state is running");
                qAdManager.closeAd(1);
                return;
            } else {
                AdLogger.i(mTAG, "player event : playing , no ad need to close");
                return;
            }
        }
        if (isAdParallelRequest()) {
            AdLogger.i(mTAG, "player event : playing , parallelRequest");
        } else {
            AdLogger.i(mTAG, "player event : playing , try close pre ad if ad running");
            qAdManager.closeAd(1);
        }
    }

    /**
     * Sets the definition-switch flag that stop, CGI start and sendPlayerEvent consult.
     */
    private void handlePlayerDefinitionStart() {
        AdLogger.i(mTAG, "player event : definition switch start");
        this.mPlayerState.record(true);
    }

    /**
     * Clears the definition-switch flag, so later stop events take the normal path again.
     */
    private void handlePlayerDefinitionDone() {
        AdLogger.i(mTAG, "player event : definition switch done");
        this.mPlayerState.record(false);
    }

    private void handlePlayerStop() {
        if (this.mAdEventHandler != null) {
            this.mAdEventHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdPlayController.getInstance().onPlayerStop();
                }
            });
        } else {
            AdPlayController.getInstance().onPlayerStop();
        }
        // During a definition switch a stop only logs; the manager and all states survive the
        // switch.
        if (this.mPlayerState.isSwitchDefinition()) {
            handlePlayerStopWithDefinitionSwitch();
        } else {
            handlePlayerStopNormal();
        }
    }

    private void handlePlayerStopWithDefinitionSwitch() {
        AdLogger.i(mTAG, "player event : stop , switch definition");
    }

    /**
     * State 7 is recorded before closing, so later pre-ad callbacks are treated as dirty. The stop
     * is sent to the manager here because, once releaseQADManager runs, the forward in
     * doOnPlayerEvent finds no manager.
     */
    private void handlePlayerStopNormal() {
        if (this.mPlayerState.currentState() == 7) {
            AdLogger.i(mTAG, "player event : stop , but player is complete");
            return;
        }
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null) {
            AdLogger.i(mTAG, "player event : stop , but adManager is released");
            return;
        }
        AdLogger.i(mTAG, "player event : stop");
        recordPlayerStatus(7, 0L, false);
        AdLogger.i(mTAG, "player event : stop , close ad");
        qAdManager.closeAd(2);
        sendPlayerEvent(10107, 0, 0, null, null);
        releaseQADManager();
    }

    /**
     * Unlike stop, completion keeps the manager. doOnAdComplete and doOnAdError release it when a
     * type-3 ad ends after the player reaches state 7.
     */
    private void handlePlayerComplete() {
        if (this.mAdEventHandler != null) {
            this.mAdEventHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdPlayController.getInstance().onPlayerComplete();
                }
            });
        } else {
            AdPlayController.getInstance().onPlayerComplete();
        }
        AdLogger.i(mTAG, "player event : completion");
        recordPlayerStatus(7, 0L, false);
    }

    /**
     * Keeps the current state and updates only the position, which onGetPlayerPosition reports
     * back to the ad manager.
     */
    private void handlePlayerTiming(long j) {
        recordPlayerStatus(this.mPlayerState.currentState(), j, false);
    }

    /**
     * Same sequence as a normal stop: record 7, close the ad, send the error to the manager
     * directly, then release it. The forward from doOnPlayerEvent finds no manager afterwards.
     */
    private void handlePlayerError() {
        AdLogger.w(mTAG, "player event : error");
        if (this.mPlayerState.currentState() == 7) {
            AdLogger.i(mTAG, "player event : error , but player is complete");
            return;
        }
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null) {
            AdLogger.i(mTAG, "player event : error , but adManager is released");
            return;
        }
        recordPlayerStatus(7, 0L, false);
        qAdManager.closeAd(1);
        sendPlayerEvent(10108, 0, 0, null, null);
        releaseQADManager();
    }

    /**
     * A null or empty flow id is stored as an empty string, so the merged video info never carries
     * null here.
     */
    private void handlePlayerFlowId(String flowId) {
        if (TextUtils.isEmpty(flowId)) {
            flowId = "";
        }
        if (this.mAdParams != null) {
            AdLogger.i(mTAG, "player event : update flowId " + flowId);
            this.mAdParams.flowId = flowId;
        }
    }

    /**
     * Only type-1 callbacks can be dirty, and never while the manager's video info asks for
     * parallel requests. The second argument is the caller's callback tag: 1 request, 2 received,
     * 3 prepared, 4 playing, 5 paused, 6 complete, 8 downloaded, 9 error or finish.
     */
    private boolean isDirtyAdCallback(int i, int i2) {
        if (i == 1) {
            if (isAdParallelRequest()) {
                return false;
            }
            return isDirtyPreAdCallback(i2);
        }
        return false;
    }

    /**
     * Once the player is in state 6, any pre-ad callback is stale. Once it is in 7, only tags 6, 7
     * and 9 still pass. Example: a pre-ad completion after player completion is accepted, while a
     * pre-ad prepared in that state is dirty.
     */
    private boolean isDirtyPreAdCallback(int i) {
        if (this.mPlayerState.currentState() == 6) {
            return true;
        }
        if (this.mPlayerState.currentState() == 7) {
            return !(i == 6 || i == 9 || i == 7);
        }
        return false;
    }

    /**
     * Parallel mode is read from the manager's current video info, adRequestMode "1"; with no
     * manager or map it is false.
     */
    private boolean isAdParallelRequest() {
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null) {
            return false;
        }
        QAdVideoInfo qAdVideoInfo = qAdManager.getQAdVideoInfo();
        return qAdVideoInfo != null && qAdVideoInfo.getAdRequestParamMap() != null
                && "1".equals(qAdVideoInfo.getAdRequestParamMap().get("adRequestMode"));
    }

    /**
     * Type-1 callbacks are held back from the listener while the manager has either delay flag
     * set. Most callers run this after recordAdStatus, so the local state still advances even when
     * the listener hears nothing.
     */
    private static boolean isDelayLoadPreVideoAd(QAdManager qAdManager, int i, String scene) {
        if (i == 1 && qAdManager != null && (qAdManager.isDelayLoadPreVideoAd() || qAdManager.isDelayLoadAd())) {
            AdLogger.w(mTAG, "delayLoadPreVideoAd, abandon ad callback, scene:" + scene);
            return true;
        }
        return false;
    }

    /**
     * Returns whether the record changed, and callers use that to notify the listener only once.
     * States 1, 8 and 7, and any move out of 7, are always written, and type 2 accepts any move.
     * Otherwise only forward moves pass: lower is rejected with a warning, equal returns false.
     * Example: type 1 at 5 then playing (6) is written; a later prepared (5) is refused.
     */
    private boolean recordAdStatus(int i, int adState) {
        TVKQAdCommons.AdStateHolder adStateHolder = null;
        // No break, so with duplicate types the last matching holder wins; an unknown type returns
        // false.
        for (TVKQAdCommons.AdStateHolder adStateHolder2 : this.mAdStates) {
            if (adStateHolder2.mAdType == i) {
                adStateHolder = adStateHolder2;
            }
        }
        if (adStateHolder == null) {
            return false;
        }
        boolean z = adState == 8 || adState == 1;
        boolean z2 = adState == 7;
        if (z || z2 || adStateHolder.mAdState == 7) {
            AdLogger.i(mTAG, "ad state update : " + TVKQAdCommons.AdStateHolder.typeString(adStateHolder.mAdType) + " [ " + TVKQAdCommons.AdStateHolder.stateString(adStateHolder.mAdState) + " -> " + TVKQAdCommons.AdStateHolder.stateString(adState) + " ]");
            adStateHolder.mAdState = adState;
            return true;
        }
        if (i == 2) {
            AdLogger.i(mTAG, "ad state update : " + TVKQAdCommons.AdStateHolder.typeString(adStateHolder.mAdType) + " [ " + TVKQAdCommons.AdStateHolder.stateString(adStateHolder.mAdState) + " -> " + TVKQAdCommons.AdStateHolder.stateString(adState) + " ]");
            adStateHolder.mAdState = adState;
            return true;
        }
        int recordedState = adStateHolder.mAdState;
        if (recordedState > adState) {
            AdLogger.w(mTAG, "ad state update : " + TVKQAdCommons.AdStateHolder.typeString(adStateHolder.mAdType) + " [ " + TVKQAdCommons.AdStateHolder.stateString(adStateHolder.mAdState) + " -> " + TVKQAdCommons.AdStateHolder.stateString(adState) + " ] , failed , cause state less");
            return false;
        }
        if (recordedState == adState) {
            return false;
        }
        AdLogger.i(mTAG, "ad state update : " + TVKQAdCommons.AdStateHolder.typeString(adStateHolder.mAdType) + " [ " + TVKQAdCommons.AdStateHolder.stateString(adStateHolder.mAdState) + " -> " + TVKQAdCommons.AdStateHolder.stateString(adState) + " ]");
        adStateHolder.mAdState = adState;
        printAdStates();
        return true;
    }

    /**
     * z clears the record before writing. The int and long overloads of record set the state and
     * the position.
     */
    private void recordPlayerStatus(int i, long j, boolean z) {
        if (z) {
            this.mPlayerState.clean();
        }
        this.mPlayerState.record(i);
        this.mPlayerState.record(j);
    }

    /**
     * An unknown type reads as state 1, the initial state.
     */
    private int getAdStateWithType(int i) {
        for (TVKQAdCommons.AdStateHolder adStateHolder : this.mAdStates) {
            if (adStateHolder.mAdType == i) {
                return adStateHolder.mAdState;
            }
        }
        return 1;
    }

    /**
     * Produces a line such as "ad states [ a | b | c ]", using each holder's toString.
     */
    private void printAdStates() {
        StringBuilder sb = new StringBuilder();
        sb.append("ad states ");
        sb.append("[ ");
        if (this.mAdStates != null) {
            int i = 0;
            while (true) {
                TVKQAdCommons.AdStateHolder[] adStateHolderArr = this.mAdStates;
                if (i >= adStateHolderArr.length) {
                    break;
                }
                sb.append(adStateHolderArr[i].toString());
                sb.append(i < this.mAdStates.length - 1 ? " | " : "");
                i++;
            }
            sb.append(" ]");
        } else {
            sb.append("]");
        }
        AdLogger.i(mTAG, sb.toString());
    }

    /**
     * Runs every message on the constructor's Looper by delegating to the outer handleMessage.
     */
    private final class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            TVKAdManager.this.handleMessage(message);
        }
    }

    /**
     * z rejects a message whose obj is null. z2 removes pending messages with the same what first,
     * so only the newest is delivered. Example: two fast full-screen clicks with the first still
     * queued deliver only the second. Only the pre-ad timeout uses a non-zero delay.
     */
    public void internalMessage(int what, int arg1, int arg2, Object obj, boolean z, boolean z2, long delayMillis) {
        if (this.mHandler == null) {
            AdLogger.i(mTAG, messageToCommand(what) + " , send failed , handler null");
            return;
        }
        if (z && obj == null) {
            AdLogger.i(mTAG, messageToCommand(what) + ", send failed , params null");
            return;
        }
        if (z2) {
            this.mHandler.removeMessages(what);
        }
        Message messageObtainMessage = this.mHandler.obtainMessage();
        messageObtainMessage.what = what;
        messageObtainMessage.arg1 = arg1;
        messageObtainMessage.arg2 = arg2;
        messageObtainMessage.obj = obj;
        this.mHandler.sendMessageDelayed(messageObtainMessage, delayMillis);
    }

    /**
     * Gives labels for log lines only; the codes without a label here fall to the unknown case.
     */
    private String messageToCommand(int i) {
        if (i != 4222) {
            if (i != 4223) {
                if (i == 4296) {
                    return "[inner] -> wait pre timeout";
                }
                switch (i) {
                    case 4196:
                        return "";
                    case 4197:
                        return "";
                    case 4198:
                        return "[ad] -> prepared";
                    case 4201:
                        return "[ad] -> complete";
                    case 4202:
                        return "[ad] -> downloaded";
                    case 4203:
                        return "[ad] -> error";
                    case 4204:
                        return "[ad] -> click skip";
                    case 4205:
                        return "[ad] -> return click";
                    case 4206:
                        return "[ad] -> full screen";
                    case 4207:
                        return "[ad] -> exit full screen";
                    case 4208:
                        return "[ad] -> warner tip click";
                    case 4209:
                        return "[ad] -> landing view show";
                    case 4210:
                        return "[ad] -> landing close";
                    case 4211:
                        return "[ad] -> pause applied";
                    case 4212:
                        return "[ad] -> resume applied";
                    case 4213:
                        return "[ad] -> mid count start";
                    case 4214:
                        return "[ad] -> mid counting";
                    case 4215:
                        return "[ad] -> mid count done";
                    case 4216:
                        return "[ad] -> finish scroll";
                    case 4217:
                        return "[ad] -> switch scroll";
                    case 4218:
                        return "[ad] -> event";
                    default:
                        return "command unknown, id:" + i;
                }
            }
            return "[common] -> syn barrier";
        }
        return "[common] -> post run";
    }

    /**
     * Runs on the handler's Looper, so all doOn* methods dispatched here run one at a time in
     * posting order. Message 4296 is the delayed pre-ad timeout; every other code goes through the
     * switch.
     */
    public void handleMessage(Message message) {
        int i = message.what;
        if (i != 4296) {
            switch (i) {
                case 4196:
                    TVKQAdCommons.AdRequestParam adRequestParam = (TVKQAdCommons.AdRequestParam) message.obj;
                    doOnAdRequestBegin(adRequestParam.qAdType, adRequestParam.requestId);
                    break;
                case 4197:
                    doOnAdReceived(message.arg1, message.arg2, (List) message.obj);
                    break;
                case 4198:
                    doOnAdPrepared(message.arg1, message.arg2);
                    break;
                case 4199:
                    doOnAdPlaying(message.arg1, message.arg2);
                    break;
                case 4200:
                    doOnAdPause(message.arg1, message.arg2);
                    break;
                case 4201:
                    doOnAdComplete(message.arg1, message.arg2);
                    break;
                case 4202:
                    doOnAdDownloaded(message.arg1);
                    break;
                case 4203:
                    TVKQAdCommons.AdErrorParams adErrorParams = (TVKQAdCommons.AdErrorParams) message.obj;
                    doOnAdError(adErrorParams.qAdType, adErrorParams.errType, adErrorParams.errCode, adErrorParams.errInfo);
                    break;
                case 4204:
                    TVKQAdCommons.AdClickSkipParams adClickSkipParams = (TVKQAdCommons.AdClickSkipParams) message.obj;
                    doOnClickSkip(adClickSkipParams.qAdType, adClickSkipParams.playTime, adClickSkipParams.skipDirect, adClickSkipParams.isCopyRightForWarner);
                    break;
                case 4205:
                    doOnReturnClick(message.arg1, message.arg2);
                    break;
                case 4206:
                    doOnFullScreenClick(message.arg1);
                    break;
                case 4207:
                    doOnExitFullScreenClick(message.arg1);
                    break;
                case 4208:
                    doOnWarnerTipClick(message.arg1);
                    break;
                case 4209:
                    doOnLandingViewWillPresent(message.arg1);
                    break;
                case 4210:
                    doOnLandingViewClosed(message.arg1);
                    break;
                case 4211:
                    doOnPauseAdApplied(message.arg1);
                    break;
                case 4212:
                    doOnResumeAdApplied(message.arg1);
                    break;
                case 4213:
                    TVKQAdCommons.MidAdCountParams midAdCountParams = (TVKQAdCommons.MidAdCountParams) message.obj;
                    doOnMidAdCountDownStart(midAdCountParams.qAdType, midAdCountParams.countDown, midAdCountParams.duration);
                    break;
                case 4214:
                    TVKQAdCommons.MidAdCountParams midAdCountParams2 = (TVKQAdCommons.MidAdCountParams) message.obj;
                    doOnMidAdCountDown(midAdCountParams2.qAdType, midAdCountParams2.countDown, midAdCountParams2.duration);
                    break;
                case 4215:
                    TVKQAdCommons.MidAdCountParams midAdCountParams3 = (TVKQAdCommons.MidAdCountParams) message.obj;
                    doOnMidAdCountDownCompletion(midAdCountParams3.qAdType, midAdCountParams3.duration);
                    break;
                case 4216:
                    doOnFinishAd(message.arg1);
                    break;
                case 4217:
                    TVKQAdCommons.AdSwitchScrollAdParams adSwitchScrollAdParams = (TVKQAdCommons.AdSwitchScrollAdParams) message.obj;
                    doOnSwitchScrollAd(adSwitchScrollAdParams.qAdType, adSwitchScrollAdParams.index, adSwitchScrollAdParams.item, adSwitchScrollAdParams.linkageView);
                    break;
                case 4218:
                    TVKQAdCommons.AdEventParams adEventParams = (TVKQAdCommons.AdEventParams) message.obj;
                    doOnAdEvent(adEventParams.msg, adEventParams.arg1, adEventParams.arg2, adEventParams.arg3, adEventParams.obj);
                    break;
                case 4219:
                    doOnVolumeChange(((Float) message.obj).floatValue());
                    break;
                case 4220:
                    doOnAdAttached(message.arg1, (Map) message.obj);
                    break;
                case 4221:
                    doOnAdDetached(message.arg1, (Map) message.obj);
                    break;
                case 4222:
                    doOnPostRun((Runnable) message.obj);
                    break;
                case 4223:
                    // Taking the lock lets the signal reach the waiter in onCommonSyncBarrier.
                    // Reaching this message means every message posted before the barrier has
                    // already been handled.
                    this.mLock.lock();
                    this.mLock.signal();
                    this.mLock.unlock();
                    break;
                default:
                    break;
            }
            return;
        }
        doOnAdTimeOut();
    }

    /**
     * Runs a callback from the ad manager on the handler's Looper; a null runnable is skipped.
     */
    private void doOnPostRun(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * The type used for the delay check is the manager's current ad type, because the volume
     * callback carries no type.
     */
    private void doOnVolumeChange(float f) {
        AdLogger.i(mTAG, "qad event : volume change value :" + f);
        if (isDelayLoadPreVideoAd(this.mQADManager, getAdType(), "doOnVolumeChange")) {
            return;
        }
        if (this.mListener != null) {
            this.mListener.onVolumeChange(f);
        }
    }

    private void doOnAdEvent(int i, int i2, int i3, String str, Object obj) {
    }

    /**
     * The count arrives as arg2, so the long from the ad manager was narrowed to int when posted.
     */
    private void doOnAdReceived(int i, long j, List<QAdVideoItem> list) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : ad received , invalid type");
            return;
        }
        // A stale pre-ad receive closes the manager's ad instead of recording or notifying.
        if (isDirtyAdCallback(iConvertAdType, 2)) {
            AdLogger.w(mTAG, "qad event : ad received , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType) + ", dirty call back");
            printAdStates();
            this.mPlayerState.print();
            if (this.mQADManager != null) {
                this.mQADManager.closeAd(1);
                return;
            }
            return;
        }
        // Builds one string map per non-null item, keyed by its list index, so null items leave
        // gaps. Example: [a, null, b] gives keys 0 and 2.
        HashMap map = new HashMap();
        if (list != null) {
            for (int i2 = 0; i2 < list.size(); i2++) {
                QAdVideoItem qAdVideoItem = list.get(i2);
                if (qAdVideoItem != null) {
                    HashMap map2 = new HashMap();
                    map2.put("format", String.valueOf(qAdVideoItem.getEncodeFormat()));
                    map2.put("", String.valueOf(qAdVideoItem.getVid()));
                    map2.put("duration", String.valueOf(qAdVideoItem.getDuration()));
                    map.put(Integer.valueOf(i2), map2);
                }
            }
        }
        AdLogger.i(mTAG, "qad event : ad received , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType));
        // The listener hears about it only when the state moves to 3, so a repeated receive is
        // silent.
        if (recordAdStatus(iConvertAdType, 3) && this.mListener != null) {
            if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "")) {
                return;
            }
            this.mListener.onAdReceived(iConvertAdType, j, map);
        }
    }

    /**
     * A stale pre-ad request closes the ad. Otherwise the state is recorded as 2 before the delay
     * check, so a held-back request still advances the record.
     */
    private void doOnAdRequestBegin(int i, String str) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : ad start request , invalid type");
            return;
        }
        if (isDirtyAdCallback(iConvertAdType, 1)) {
            AdLogger.w(mTAG, "qad event : ad start request , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType) + ", dirty call back");
            printAdStates();
            this.mPlayerState.print();
            if (this.mQADManager != null) {
                this.mQADManager.closeAd(1);
                return;
            }
            return;
        }
        AdLogger.i(mTAG, "qad event : ad start request , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType));
        recordAdStatus(TVKQAdCommons.convertAdType(i), 2);
        if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "doOnAdRequestBegin")) {
            return;
        }
        if (this.mListener != null) {
            this.mListener.onAdRequest(iConvertAdType, str);
        }
    }

    /**
     * Downloads change no recorded state, and a stale one is only logged, not closed.
     */
    private void doOnAdDownloaded(int i) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : ad downloaded , invalid type");
            return;
        }
        if (isDirtyAdCallback(iConvertAdType, 8)) {
            AdLogger.w(mTAG, "qad event : ad downloaded , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType) + ", dirty call back");
            printAdStates();
            this.mPlayerState.print();
            return;
        }
        AdLogger.i(mTAG, "qad event : ad downloaded , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType));
        if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "doOnAdDownloaded")) {
            return;
        }
        if (this.mListener != null) {
            this.mListener.onAdDownloaded(iConvertAdType);
        }
    }

    /**
     * For type 1 the pending timeout is cancelled before anything else. An error type other than 0
     * or 1 closes the ad even when the callback later proves stale.
     */
    private void doOnAdError(int i, int i2, int i3, QAdErrorInfo qAdErrorInfo) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : ad error , invalid type");
            return;
        }
        if (iConvertAdType == 1) {
            this.mHandler.removeMessages(4296);
        }
        if (i2 != 0 && 1 != i2 && this.mQADManager != null) {
            this.mQADManager.closeAd(1);
        }
        if (isDirtyAdCallback(iConvertAdType, 9)) {
            AdLogger.w(mTAG, "qad event : ad error , " + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType) + " | " + TVKQAdCommons.adErrString(TVKQAdCommons.convertAdErrType(i2), i3, qAdErrorInfo.getErrorMsg()) + ", dirty call back");
            printAdStates();
            this.mPlayerState.print();
            return;
        }
        AdLogger.w(mTAG, "qad event : ad error , " + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType) + " | " + TVKQAdCommons.adErrString(TVKQAdCommons.convertAdErrType(i2), i3, qAdErrorInfo.getErrorMsg()));
        // The manager is captured before a possible release so the delay check below still reads
        // its flags.
        QAdManager qAdManager = this.mQADManager;
        // A type-3 error after the player completed releases the manager.
        if (iConvertAdType == 3 && this.mPlayerState.currentState() == 7) {
            releaseQADManager();
        }
        // State 8 is always accepted, so this notifies on every non-stale error unless the delay
        // check holds it back. Error code 200 marks vipNoAd.
        if (recordAdStatus(iConvertAdType, 8) && this.mListener != null) {
            if (isDelayLoadPreVideoAd(qAdManager, iConvertAdType, "")) {
                return;
            }
            ITVKAdCommons.AdErrorInfo adErrorInfo = new ITVKAdCommons.AdErrorInfo();
            adErrorInfo.adType = iConvertAdType;
            adErrorInfo.errorType = i2;
            adErrorInfo.errorCode = i3;
            adErrorInfo.errorMsg = qAdErrorInfo.getErrorMsg();
            adErrorInfo.playTime = qAdErrorInfo.getPlayTime();
            adErrorInfo.vipNoAd = i3 == 200;
            adErrorInfo.strategyNoAd = qAdErrorInfo.isIsNoAdForStrategy();
            this.mListener.onAdError(iConvertAdType, TVKQAdCommons.convertAdErrType(i2), i3, adErrorInfo);
        }
    }

    /**
     * Every attach records a sub-type for getAdDisplayStatus, whatever happens to the listener
     * call afterwards.
     */
    private void doOnAdAttached(int i, Map<String, ?> map) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        AdLogger.i(mTAG, "ad event : ad attached, tvkAdType:" + iConvertAdType + "" + i);
        if (this.mActivatedFrameAds == null) {
            this.mActivatedFrameAds = new HashMap(1);
        }
        // Type 6 takes its sub-type from pause_ad_type, default -1. It goes to onPauseAdAttached
        // instead of onAdAttached and skips the delay check.
        if (iConvertAdType == 6) {
            int iIntValue = -1;
            if (map != null) {
                Object pauseAdType = map.get("pause_ad_type");
                if (pauseAdType instanceof Integer) {
                    iIntValue = ((Integer) pauseAdType).intValue();
                }
            }
            this.mActivatedFrameAds.put(iConvertAdType, Integer.valueOf(iIntValue));
            doOnPauseAdAttached(map);
            return;
        }
        // Type 9 takes its sub-type from qr_code_view_location, default 1.
        if (iConvertAdType == 9) {
            int iIntValue2 = 1;
            if (map != null) {
                Object qrCodeLocation = map.get("qr_code_view_location");
                if (qrCodeLocation instanceof Integer) {
                    iIntValue2 = ((Integer) qrCodeLocation).intValue();
                }
            }
            this.mActivatedFrameAds.put(iConvertAdType, Integer.valueOf(iIntValue2));
            if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "")) {
                return;
            }
            if (this.mListener != null) {
                this.mListener.onAdAttached(iConvertAdType, map);
                return;
            }
            return;
        }
        // Any other type records sub-type 1.
        this.mActivatedFrameAds.put(iConvertAdType, 1);
        if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "")) {
            return;
        }
        if (this.mListener != null) {
            this.mListener.onAdAttached(iConvertAdType, map);
        }
    }

    /**
     * The entry is removed before notifying, so getAdDisplayStatus already reports not displayed
     * during the callback. Type 6 is routed to onPauseAdDetached.
     */
    private void doOnAdDetached(int i, Map<String, ?> map) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        AdLogger.i(mTAG, "ad event : ad detached, tvkAdType:" + iConvertAdType + "" + i);
        if (this.mActivatedFrameAds != null) {
            this.mActivatedFrameAds.remove(Integer.valueOf(iConvertAdType));
        }
        if (iConvertAdType == 6) {
            doOnPauseAdDetached(map);
            return;
        }
        if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "")) {
            return;
        }
        if (this.mListener != null) {
            this.mListener.onAdDetached(iConvertAdType, map);
        }
    }

    /**
     * A null map sends no callback at all. A missing or mistyped location gives a null Rect, and a
     * missing type gives -1.
     */
    private void doOnPauseAdAttached(Map<String, ?> map) {
        if (map == null) {
            return;
        }
        Object pauseAdType = map.get("pause_ad_type");
        int iIntValue = -1;
        if (pauseAdType instanceof Integer) {
            iIntValue = ((Integer) pauseAdType).intValue();
        }
        Object attachLocation = map.get("full_pause_ad_attach_video_location");
        Rect rect = null;
        if (attachLocation instanceof Rect) {
            rect = (Rect) attachLocation;
        }
        if (this.mListener != null) {
            this.mListener.onPauseAdAttached(iIntValue, rect);
        }
    }

    /**
     * Resume defaults to false unless full_pause_ad_detach_resume_video holds a Boolean.
     */
    private void doOnPauseAdDetached(Map<String, ?> map) {
        if (map == null) {
            return;
        }
        Object pauseAdType = map.get("pause_ad_type");
        int iIntValue = -1;
        if (pauseAdType instanceof Integer) {
            iIntValue = ((Integer) pauseAdType).intValue();
        }
        Object resumeVideo = map.get("full_pause_ad_detach_resume_video");
        boolean zBooleanValue = false;
        if (resumeVideo instanceof Boolean) {
            zBooleanValue = ((Boolean) resumeVideo).booleanValue();
        }
        if (this.mListener != null) {
            this.mListener.onPauseAdDetached(iIntValue, zBooleanValue);
        }
    }

    /**
     * The manager is captured first because a type-3 completion after player completion releases
     * it before the delay check runs.
     */
    private void doOnAdComplete(int i, int i2) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : ad completion , invalid type");
            return;
        }
        QAdManager qAdManager = this.mQADManager;
        if (isDirtyAdCallback(iConvertAdType, 6)) {
            AdLogger.w(mTAG, "qad event : ad completion , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType) + ", dirty call back");
            printAdStates();
            this.mPlayerState.print();
            return;
        }
        if (iConvertAdType == 3 && this.mPlayerState.currentState() == 7) {
            AdLogger.i(mTAG, "qad event : ad completion , posAd");
            releaseQADManager();
        }
        AdLogger.i(mTAG, "qad event : ad completion , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType));
        // recordAdStatus accepts 8 every time, so this explicit check is what stops a second
        // completion from notifying the listener twice.
        if (!(getAdStateWithType(iConvertAdType) == 8)) {
            if (recordAdStatus(iConvertAdType, 8) && this.mListener != null) {
                if (isDelayLoadPreVideoAd(qAdManager, iConvertAdType, "")) {
                    return;
                }
                this.mListener.onAdComplete(iConvertAdType, i2);
                return;
            }
            return;
        }
        AdLogger.i(mTAG, "qad event : ad completion , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType) + " , but done");
    }

    /**
     * A stale pre-ad playing callback closes the ad. A valid type-1 one cancels the pending
     * timeout before the state is recorded as 6.
     */
    private void doOnAdPlaying(int i, int played) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event :  ad playing , invalid type");
            return;
        }
        if (isDirtyAdCallback(iConvertAdType, 4)) {
            AdLogger.w(mTAG, "qad event : ad playing , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType) + ", dirty call back");
            printAdStates();
            this.mPlayerState.print();
            if (this.mQADManager != null) {
                this.mQADManager.closeAd(1);
                return;
            }
            return;
        }
        AdLogger.i(mTAG, "qad event : ad playing , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType) + ", played : " + played);
        if (iConvertAdType == 1) {
            this.mHandler.removeMessages(4296);
        }
        if (recordAdStatus(iConvertAdType, 6) && this.mListener != null) {
            if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "")) {
                return;
            }
            this.mListener.onAdPlaying(iConvertAdType, played);
        }
    }

    /**
     * A pause only records state 7, and no listener callback is made for it.
     */
    private void doOnAdPause(int i, int played) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event :  ad paused , invalid type");
            return;
        }
        if (isDirtyAdCallback(iConvertAdType, 5)) {
            AdLogger.w(mTAG, "qad event : ad paused , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType) + ", dirty call back");
            printAdStates();
            this.mPlayerState.print();
            return;
        }
        AdLogger.i(mTAG, "qad event : ad paused , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType) + ", played : " + played);
        recordAdStatus(iConvertAdType, 7);
    }

    /**
     * Reporter codes mark the failure point: 3 invalid type, 4 stale pre-ad, 5 state did not
     * advance to 5 or no listener. A delay-held notification is not reported.
     */
    private void doOnAdPrepared(int i, long j) {
        AdLogger.w(mTAG, "qad event : ad prepared , qad type : " + i + ", allDuration : " + j);
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        IVideoAdReporterCallback videoAdReporterCallback = getVideoAdReporterCallback();
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : ad prepared , invalid type");
            if (videoAdReporterCallback != null) {
                videoAdReporterCallback.onVideoAdErrorBeforeStart(3);
                return;
            }
            return;
        }
        if (isDirtyAdCallback(iConvertAdType, 3)) {
            AdLogger.w(mTAG, "qad event : ad prepared , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType) + ", dirty call back");
            printAdStates();
            this.mPlayerState.print();
            if (this.mQADManager != null) {
                this.mQADManager.closeAd(1);
            }
            if (videoAdReporterCallback != null) {
                videoAdReporterCallback.onVideoAdErrorBeforeStart(4);
                return;
            }
            return;
        }
        AdLogger.i(mTAG, "qad event : ad prepared , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType));
        // A prepared pre ad cancels the pending timeout.
        if (iConvertAdType == 1) {
            this.mHandler.removeMessages(4296);
        }
        if (recordAdStatus(iConvertAdType, 5) && this.mListener != null) {
            if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "")) {
                return;
            }
            this.mListener.onAdPrepared(iConvertAdType, j);
            return;
        }
        if (videoAdReporterCallback != null) {
            videoAdReporterCallback.onVideoAdErrorBeforeStart(5);
        }
    }

    /**
     * Null when there is no manager or it has no base video implementation.
     */
    private IVideoAdReporterCallback getVideoAdReporterCallback() {
        QAdBaseVideoImpl qAdBaseVideoImpl;
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null || (qAdBaseVideoImpl = qAdManager.getQAdBaseVideoImpl()) == null) {
            return null;
        }
        return qAdBaseVideoImpl.getVideoAdReporterCallback();
    }

    /**
     * Order: report the timeout, close with reason -1, and wait up to 3 s for the manager's async
     * stop. The type-1 record is then set to 8 and the listener gets a synthetic error of type 1,
     * error type 1, code 10000.
     */
    private void doOnAdTimeOut() {
        AdLogger.w(mTAG, "ad event : pre ad internal timeout");
        IVideoAdReporterCallback videoAdReporterCallback = getVideoAdReporterCallback();
        if (videoAdReporterCallback != null) {
            videoAdReporterCallback.onVideoAdTimeOut(2);
        }
        if (this.mQADManager != null) {
            this.mQADManager.closeAd(-1);
        }
        // The wait runs on the handler's Looper, so other ad callbacks queue behind it for up to 3
        // s.
        waitAsyncStopCountdown(getAdType());
        recordAdStatus(1, 8);
        if (this.mListener != null) {
            if (isDelayLoadPreVideoAd(this.mQADManager, getAdType(), "")) {
                return;
            }
            ITVKAdCommons.AdErrorInfo adErrorInfo = new ITVKAdCommons.AdErrorInfo();
            adErrorInfo.adType = 1;
            adErrorInfo.errorType = 1;
            adErrorInfo.errorCode = 10000;
            adErrorInfo.errorMsg = "time out";
            adErrorInfo.vipNoAd = false;
            adErrorInfo.strategyNoAd = false;
            adErrorInfo.playTime = 0L;
            this.mListener.onAdError(1, 1, 10000, adErrorInfo);
        }
    }

    /**
     * Pattern shared by the UI callbacks below: convert the type, drop -1, hold back type 1 while
     * delayed loading is active, then forward to the listener unchanged.
     */
    private void doOnClickSkip(int i, int i2, boolean z, boolean z2) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : click ad skip , invalid type");
            return;
        }
        AdLogger.w(mTAG, "qad event : click ad skip , notify app");
        if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "doOnClickSkip")) {
            return;
        }
        if (this.mListener != null) {
            this.mListener.onClickSkip(iConvertAdType, i2, z, z2);
        }
    }

    /**
     * The second argument is passed through to the listener unchanged.
     */
    private void doOnReturnClick(int i, int i2) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : ad return , invalid type");
            return;
        }
        if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "doOnReturnClick")) {
            return;
        }
        AdLogger.i(mTAG, "qad event : ad return , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType));
        if (this.mListener != null) {
            this.mListener.onReturnClick(iConvertAdType, i2);
        }
    }

    private void doOnWarnerTipClick(int i) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : ad warnerTip , invalid type");
            return;
        }
        AdLogger.i(mTAG, "qad event : ad warnerTip , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType));
        if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "doOnWarnerTipClick")) {
            return;
        }
        if (this.mListener != null) {
            this.mListener.onWarnerTipClick(iConvertAdType);
        }
    }

    /**
     * Full-screen and exit-full-screen differ only in the listener method they call.
     */
    private void doOnFullScreenClick(int i) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : ad full screen , invalid type");
            return;
        }
        if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "doOnFullScreenClick")) {
            return;
        }
        AdLogger.i(mTAG, "qad event : ad full screen , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType));
        if (this.mListener != null) {
            this.mListener.onFullScreenClick(iConvertAdType);
        }
    }

    private void doOnExitFullScreenClick(int i) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : ad small screen , invalid type");
            return;
        }
        AdLogger.i(mTAG, "qad event : ad small screen , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType));
        if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "doOnExitFullScreenClick")) {
            return;
        }
        if (this.mListener != null) {
            this.mListener.onExitFullScreenClick(iConvertAdType);
        }
    }

    /**
     * Landing-view callbacks are forwarded but change no recorded state; isLandingViewPresent does
     * not read them.
     */
    private void doOnLandingViewWillPresent(int i) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : landing view present , invalid type");
            return;
        }
        AdLogger.i(mTAG, "qad event : landing view present , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType));
        if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "doOnLandingViewWillPresent")) {
            return;
        }
        if (this.mListener != null) {
            this.mListener.onLandingViewWillPresent(iConvertAdType);
        }
    }

    private void doOnLandingViewClosed(int i) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : landing view close , invalid type");
            return;
        }
        if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "doOnLandingViewClosed")) {
            return;
        }
        AdLogger.i(mTAG, "qad event : landing view close , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType));
        if (this.mListener != null) {
            this.mListener.onLandingViewClosed(iConvertAdType);
        }
    }

    /**
     * Pause-applied and resume-applied are forwarded without touching the recorded ad states.
     */
    private void doOnPauseAdApplied(int i) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : pause applied , invalid type");
            return;
        }
        if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "doOnPauseAdApplied")) {
            return;
        }
        AdLogger.i(mTAG, "qad event : pause applied , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType));
        if (this.mListener != null) {
            this.mListener.onPauseAdApplied(iConvertAdType);
        }
    }

    private void doOnResumeAdApplied(int i) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : resume applied, invalid type");
            return;
        }
        AdLogger.i(mTAG, "qad event : resume applied , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType));
        if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "doOnResumeAdApplied")) {
            return;
        }
        if (this.mListener != null) {
            this.mListener.onResumeAdApplied(iConvertAdType);
        }
    }

    /**
     * Public because QAdListener calls it directly on the callback's own thread instead of posting
     * a message. The mid-ad countdown callbacks also skip the delay check.
     */
    public void doOnMidAdCountDownCompletion(int i, long j) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : mid ad count completion , invalid type");
            return;
        }
        AdLogger.i(mTAG, "qad event : mid count complete");
        if (this.mListener != null) {
            this.mListener.onAdCountDownComplete(iConvertAdType, j);
        }
    }

    /**
     * Countdown start and tick carry both the remaining count and the total duration to the
     * listener.
     */
    private void doOnMidAdCountDownStart(int i, long countDown, long duration) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : mid ad start count , invalid type");
            return;
        }
        AdLogger.i(mTAG, "qad event : mid ad start count , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType));
        if (this.mListener != null) {
            this.mListener.onAdCountDownStart(iConvertAdType, countDown, duration);
        }
    }

    private void doOnMidAdCountDown(int i, long countDown, long duration) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, "qad event : mid ad count , invalid type");
            return;
        }
        AdLogger.i(mTAG, "qad event : mid ad count " + countDown + " - " + duration);
        if (this.mListener != null) {
            this.mListener.onAdCountDown(iConvertAdType, countDown, duration);
        }
    }

    /**
     * Closes the ad with reason 14 before the stale check, so even a stale finish closes it; the
     * listener gets onFinishScrollAd.
     */
    private void doOnFinishAd(int i) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            AdLogger.w(mTAG, " ad finish , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType) + ", dirty call back");
            return;
        }
        if (iConvertAdType == 1) {
            this.mHandler.removeMessages(4296);
        }
        if (this.mQADManager != null) {
            this.mQADManager.closeAd(14);
        }
        if (isDirtyAdCallback(iConvertAdType, 9)) {
            AdLogger.w(mTAG, "qad event : ad finish , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType) + ", dirty call back");
            printAdStates();
            this.mPlayerState.print();
            return;
        }
        AdLogger.i(mTAG, "qad event : ad finish , type :" + TVKQAdCommons.AdStateHolder.typeString(iConvertAdType));
        if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "")) {
            return;
        }
        if (this.mListener != null) {
            this.mListener.onFinishScrollAd(iConvertAdType);
        }
    }

    /**
     * The index comes from the posted params; the listener receives the item and linkage view as
     * given.
     */
    private void doOnSwitchScrollAd(int i, int i2, Object obj, Object obj2) {
        int iConvertAdType = TVKQAdCommons.convertAdType(i);
        if (iConvertAdType == -1) {
            return;
        }
        AdLogger.i(mTAG, "qad event : ad switch");
        if (isDelayLoadPreVideoAd(this.mQADManager, iConvertAdType, "doOnSwitchScrollAd")) {
            return;
        }
        if (this.mListener != null) {
            this.mListener.onSwitchScrollAd(iConvertAdType, i2, obj, obj2);
        }
    }

    /**
     * Only reaches an existing manager; the flag is not remembered for a later one.
     */
    private void doSetEnableClick(boolean enableClick) {
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager != null) {
            qAdManager.setEnableClick(enableClick);
        }
    }

    private void doSetRealTimeStrategy(Map<String, Object> map) {
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager != null && map != null) {
            qAdManager.setRealTimeStrategy(map);
        }
    }

    /**
     * Skipped when either the info or the manager is missing.
     */
    private void doUpdateAdCommonInfo(QAdCommonInfo qAdCommonInfo) {
        QAdManager qAdManager = this.mQADManager;
        if (qAdCommonInfo != null && qAdManager != null) {
            qAdManager.setConfigInfo(qAdCommonInfo);
        }
    }

    /**
     * A null definition is ignored. Otherwise it is stored first and pushed when a manager exists.
     */
    private void doUpdateDefinition(String definition) {
        if (definition != null && this.mAdParams != null) {
            this.mAdParams.definition = definition;
        }
        QAdManager qAdManager = this.mQADManager;
        if (definition != null && qAdManager != null && this.mAdParams != null) {
            AdLogger.i(mTAG, "inner event : update definition");
            qAdManager.updateDefinition(this.mAdParams.definition);
        }
    }

    /**
     * The video info's extra object becomes the frame-ad container only when it is a ViewGroup.
     */
    private void doUpdateFrameView(TVKPlayerVideoInfo tVKPlayerVideoInfo) {
        ViewGroup viewGroup;
        if (tVKPlayerVideoInfo != null && tVKPlayerVideoInfo.getExtraObject() != null && tVKPlayerVideoInfo.getExtraObject() instanceof ViewGroup) {
            viewGroup = (ViewGroup) tVKPlayerVideoInfo.getExtraObject();
        } else {
            viewGroup = null;
        }
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager != null && this.mAdParams != null && viewGroup != null) {
            AdLogger.i(mTAG, "inner event : update frame ad view");
            qAdManager.updateFrameAdViewGroup(viewGroup);
        }
    }

    private void doUpdateUserInfo(TVKUserInfo tVKUserInfo) {
        if (tVKUserInfo != null && this.mAdParams != null) {
            this.mAdParams.userInfo = tVKUserInfo;
        }
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager != null && this.mAdParams != null && tVKUserInfo != null) {
            AdLogger.i(mTAG, "inner event : update userInfo");
            qAdManager.updateUserInfo(TVKQAdCommons.convertUserInfo(this.mAdParams.userInfo));
        }
    }

    /**
     * Replaces the stored info and resends the whole merged video info, not just the changed part.
     */
    private void doUpdateVideoInfo(TVKPlayerVideoInfo tVKPlayerVideoInfo) {
        if (tVKPlayerVideoInfo != null && this.mAdParams != null) {
            this.mAdParams.videoInfo = tVKPlayerVideoInfo;
            AdLogger.i(mTAG, "inner event : update video info");
            updateVideoInfoForQAdManager();
        }
    }

    /**
     * Only positive durations are stored and pushed, so 0 from a missing time range leaves the
     * previous value.
     */
    private void doUpdateVideoInfoDuration(long j) {
        if (j > 0 && this.mAdParams != null) {
            this.mAdParams.duration = j;
            AdLogger.i(mTAG, "inner event : update video info duration : " + j);
            updateVideoInfoForQAdManager();
        }
    }

    /**
     * Called right after createQADManager on open, so every push lands on the new manager. Common
     * info is rebuilt from the context each time.
     */
    private void doUpdateVideoParams() {
        doUpdateVideoInfo(this.mAdParams.videoInfo);
        doUpdateUserInfo(this.mAdParams.userInfo);
        doUpdateDefinition(this.mAdParams.definition);
        doUpdateFrameView(this.mAdParams.videoInfo);
        doUpdateAdCommonInfo(TVKQAdCommons.makeQAdCommonInfo(this.mContext));
    }

    /**
     * Pushes only when the mode actually changes, so repeated stretch events with the same mode
     * send nothing.
     */
    private void doUpdateVideoScaleMode(int i) {
        TVKQAdCommons.AdParams adParams = this.mAdParams;
        if (adParams != null && adParams.scaleMode != i) {
            adParams.scaleMode = i;
            AdLogger.i(mTAG, "inner event : update video info scaleMode : " + i + ", state \uff1a" + this.mPlayerState.currentState());
            updateVideoInfoForQAdManager();
        }
    }

    /**
     * A null id or an unchanged id sends nothing.
     */
    private void doUpdateVideoSessionId(String sessionId) {
        TVKQAdCommons.AdParams adParams = this.mAdParams;
        if (adParams != null && sessionId != null && !sessionId.equals(adParams.sessionId)) {
            this.mAdParams.sessionId = sessionId;
            AdLogger.i(mTAG, "inner event : update video info sessionId : " + sessionId + ", state \uff1a" + this.mPlayerState.currentState());
            updateVideoInfoForQAdManager();
        }
    }

    /**
     * Builds a new QAdVideoInfo from the stored player info and overlays skip-end, duration, flow
     * id and scale mode. The session id is added only when its config switch is on.
     */
    private void updateVideoInfoForQAdManager() {
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager == null || this.mAdParams == null) {
            return;
        }
        TVKPlayerVideoInfo videoInfo = this.mAdParams.videoInfo;
        if (videoInfo == null) {
            return;
        }
        QAdVideoInfo qAdVideoInfo = TVKQAdCommons.convertVideoInfo(videoInfo);
        if (qAdVideoInfo != null) {
            qAdVideoInfo.setSkipEndMilsec(this.mAdParams.skipEndMilsec);
            qAdVideoInfo.setVideoDuration(this.mAdParams.duration);
            qAdVideoInfo.setFlowId(this.mAdParams.flowId);
            qAdVideoInfo.setScaleMode(this.mAdParams.scaleMode);
            if (this.needUpdateVideoInfoSessionId) {
                qAdVideoInfo.setSessionId(this.mAdParams.sessionId);
            }
            qAdManager.updateVideoInfo(qAdVideoInfo);
        }
    }

    /**
     * Zero for anything but play type 3, or when the proxy config is off.
     */
    private long getVideoDurationForOfflinePlay(TVKPlayerVideoInfo tVKPlayerVideoInfo, String str) {
        if (3 != tVKPlayerVideoInfo.getPlayType()) {
            return 0L;
        }
        if (!TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue()) {
            return 0L;
        }
        return TPDataTransportMgr.getRecordDuration(tVKPlayerVideoInfo.getVid(), str);
    }

    /**
     * Blocks the calling thread up to 3000 ms on the manager's stop latch and reports only
     * positive wait times. The finally block counts the latch down to zero, so later waiters on
     * the same latch return at once even after a timeout or interrupt.
     */
    private void waitAsyncStopCountdown(int i) {
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager != null) {
            CountDownLatch asyncStopCountDown = qAdManager.getAsyncStopCountDown();
            if (asyncStopCountDown != null) {
                try {
                    AdLogger.i(mTAG, "async stop countdown, start");
                    long jCurrentTimeMillis = currentTimeMillis();
                    asyncStopCountDown.await(3000L, TimeUnit.MILLISECONDS);
                    long jCurrentTimeMillis2 = currentTimeMillis() - jCurrentTimeMillis;
                    AdLogger.i(mTAG, "async stop countdown, end, interval:" + jCurrentTimeMillis2);
                    if (jCurrentTimeMillis2 > 0) {
                        AdEventReporter.getInstance().reportAsyncStopCountDownWaitTime(i, jCurrentTimeMillis2);
                    }
                    return;
                } catch (InterruptedException e) {
                    AdLogger.e(mTAG, "async stop countdown", e);
                    return;
                } finally {
                    while (asyncStopCountDown.getCount() > 0) {
                        asyncStopCountDown.countDown();
                    }
                }
            }
            AdLogger.i(mTAG, "async stop countdown, latch is null");
            return;
        }
        AdLogger.i(mTAG, "async stop countdown, mQADManager is null");
    }

    /**
     * Clock used to time the stop-latch wait, read from RenbeLixManager instead of
     * System.currentTimeMillis.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private void createHandler(Looper looper) {
        AdLogger.i(mTAG, "inner event : create handler");
        this.mHandler = new EventHandler(looper);
    }

    /**
     * Removing all callbacks also cancels a pending pre-ad timeout and any queued ad callbacks.
     */
    private void releaseHandler() {
        AdLogger.i(mTAG, "inner event : release handler");
        this.mHandler.removeCallbacksAndMessages(null);
        this.mHandler = null;
    }

    /**
     * Any previous manager is closed and detached first, so its late callbacks no longer reach
     * this class. Messages it already posted still run against the new one.
     */
    private void createQADManager() {
        if (this.mQADManager != null) {
            releaseQADManager();
        }
        AdLogger.i(mTAG, "inner event : create QAdManager");
        this.mQADManager = new QAdManager(this.mContext, this.mView == null ? null : (ViewGroup) this.mView);
        this.mQADManager.setQAdMgrListener(this.mQADListener);
        this.mQADManager.updateQAdCommonInfo(TVKQAdCommons.makeQAdCommonInfo(this.mContext));
    }

    /**
     * Closing before removing the listener lets callbacks fired during the close still arrive. The
     * field is nulled even when it was already null.
     */
    private void releaseQADManager() {
        QAdManager qAdManager = this.mQADManager;
        if (qAdManager != null) {
            AdLogger.i(mTAG, "inner event : release QADManager");
            qAdManager.closeAd(1);
            qAdManager.setQAdMgrListener(null);
        }
        this.mQADManager = null;
    }

    /**
     * Builds everything later calls rely on: the three ad-state holders start at state 1 and the
     * player state at 0 with position 0. The handler is created last on the given Looper.
     */
    private void initParams(Context context, ITVKVideoViewBase iTVKVideoViewBase, ITVKAdListener iTVKAdListener, Looper looper) {
        this.mView = iTVKVideoViewBase;
        this.mContext = context;
        this.mListener = iTVKAdListener;
        this.mAdParams = new TVKQAdCommons.AdParams();
        this.mQADListener = new QAdListener();
        this.mPlayerState = new TVKQAdCommons.PlayerStates();
        this.mPlayerState.record(0);
        this.mPlayerState.record(0L);
        this.mAdStates = new TVKQAdCommons.AdStateHolder[3];
        this.mAdStates[0] = new TVKQAdCommons.AdStateHolder(1, 1);
        this.mAdStates[1] = new TVKQAdCommons.AdStateHolder(2, 1);
        this.mAdStates[2] = new TVKQAdCommons.AdStateHolder(3, 1);
        createHandler(looper);
    }

    /**
     * Returns seconds. Play types 3, 4 and 5 use the offline timeout plus 1 and the rest use the
     * request timeout plus 2. Example: offline_get_ad_timeout 3 gives 4 s.
     */
    private long getAdRequestTimeout(int i) {
        if (i == 3 || i == 4) {
            return TVKMediaPlayerConfig.PlayerConfig.offline_get_ad_timeout.getValue().intValue() + 1;
        }
        if (i == 5) {
            return TVKMediaPlayerConfig.PlayerConfig.offline_get_ad_timeout.getValue().intValue() + 1;
        }
        return TVKMediaPlayerConfig.PlayerConfig.ad_request_timeout.getValue().intValue() + 2;
    }

    /**
     * Called on the ad manager's threads. Most callbacks post a message so that handling happens
     * on the Looper in order. onCustomCommand, onPlayerEvent, onGetNextRequestInterval,
     * onMidAdCountDownCompletion, onGetPlayerPosition and onCommonSyncBarrier run directly on the
     * caller's thread.
     */
    private class QAdListener implements IQAdMgrListener {
        private QAdListener() {
        }

        @Override
        public void onAdRequestBegin(int qAdType, String requestId) {
            AdLogger.i(TVKAdManager.mTAG, "onAdRequestBegin, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(qAdType));
            TVKQAdCommons.AdRequestParam adRequestParam = new TVKQAdCommons.AdRequestParam();
            adRequestParam.qAdType = qAdType;
            adRequestParam.requestId = requestId;
            // z true drops the request if the params object were null; z2 false keeps every
            // request message.
            TVKAdManager.this.internalMessage(4196, 0, 0, adRequestParam, true, false, 0L);
        }

        @Override
        public void onAdReceived(int i, long j, List<QAdVideoItem> list) {
            AdLogger.i(TVKAdManager.mTAG, "onAdReceived, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            // The long count travels as int arg2 of the message.
            TVKAdManager.this.internalMessage(4197, i, (int) j, list, true, false, 0L);
        }

        @Override
        public void onMidAdCountDownStart(int qAdType, long countDown, long duration) {
            TVKQAdCommons.MidAdCountParams midAdCountParams = new TVKQAdCommons.MidAdCountParams();
            midAdCountParams.qAdType = qAdType;
            midAdCountParams.countDown = countDown;
            midAdCountParams.duration = duration;
            TVKAdManager.this.internalMessage(4213, qAdType, 0, midAdCountParams, true, false, 0L);
        }

        /**
         * Answered synchronously because the caller needs the listener's return value; an invalid
         * type or no listener gives null.
         */
        @Override
        public Object onCustomCommand(int i, String str, Object obj) {
            AdLogger.i(TVKAdManager.mTAG, "onCustomCommand, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            int iConvertAdType = TVKQAdCommons.convertAdType(i);
            if (iConvertAdType == -1) {
                return null;
            }
            ITVKAdListener listener = TVKAdManager.this.mListener;
            if (listener != null) {
                return listener.onCustomCommand(iConvertAdType, str, obj);
            }
            return null;
        }

        /**
         * Passes an event straight back into the current manager, without translation or queuing.
         */
        @Override
        public void onPlayerEvent(int i, int i2, int i3, String str, Object obj) {
            QAdManager qAdManager = TVKAdManager.this.mQADManager;
            if (qAdManager != null) {
                qAdManager.onPlayerEvent(i, i2, i3, str, obj);
            }
        }

        @Override
        public void onAdError(int qAdType, int errType, int errCode, QAdErrorInfo qAdErrorInfo) {
            AdLogger.i(TVKAdManager.mTAG, "" + TVKQAdCommons.QAdStrUtils.qAdTypeString(qAdType));
            TVKQAdCommons.AdErrorParams adErrorParams = new TVKQAdCommons.AdErrorParams();
            adErrorParams.qAdType = qAdType;
            adErrorParams.errType = errType;
            adErrorParams.errCode = errCode;
            adErrorParams.errInfo = qAdErrorInfo;
            TVKAdManager.this.internalMessage(4203, 0, 0, adErrorParams, true, false, 0L);
        }

        @Override
        public void onAdCompletion(int i, long j) {
            AdLogger.i(TVKAdManager.mTAG, "onAdCompletion, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            TVKAdManager.this.internalMessage(4201, i, (int) j, null, false, false, 0L);
        }

        @Override
        public void onMidAdCountDown(int qAdType, long countDown, long duration) {
            TVKQAdCommons.MidAdCountParams midAdCountParams = new TVKQAdCommons.MidAdCountParams();
            midAdCountParams.qAdType = qAdType;
            midAdCountParams.countDown = countDown;
            midAdCountParams.duration = duration;
            TVKAdManager.this.internalMessage(4214, qAdType, 0, midAdCountParams, true, false, 0L);
        }

        @Override
        public void onFinishAd(int i) {
            AdLogger.i(TVKAdManager.mTAG, "onFinishAd, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            TVKAdManager.this.internalMessage(4216, i, 0, null, false, false, 0L);
        }

        @Override
        public void onAdAttached(int i, Map<String, ?> map) {
            AdLogger.i(TVKAdManager.mTAG, "onAdAttached, adType:" + i);
            TVKAdManager.this.internalMessage(4220, i, 0, map, false, false, 0L);
        }

        @Override
        public void onSwitchScrollAd(int qAdType, Object item, Object linkageView) {
            AdLogger.i(TVKAdManager.mTAG, "onSwitchScrollAd, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(qAdType));
            TVKQAdCommons.AdSwitchScrollAdParams adSwitchScrollAdParams = new TVKQAdCommons.AdSwitchScrollAdParams();
            adSwitchScrollAdParams.qAdType = qAdType;
            adSwitchScrollAdParams.item = item;
            adSwitchScrollAdParams.linkageView = linkageView;
            // z2 true keeps only the newest pending scroll switch.
            TVKAdManager.this.internalMessage(4217, 0, 0, adSwitchScrollAdParams, true, true, 0L);
        }

        @Override
        public void onAdDownloaded(int i) {
            AdLogger.i(TVKAdManager.mTAG, "onAdDownloaded, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            TVKAdManager.this.internalMessage(4202, i, 0, null, false, false, 0L);
        }

        @Override
        public void onClickSkip(int qAdType, long playTime, boolean skipDirect, boolean isCopyRightForWarner) {
            AdLogger.i(TVKAdManager.mTAG, "onClickSkip, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(qAdType));
            TVKQAdCommons.AdClickSkipParams adClickSkipParams = new TVKQAdCommons.AdClickSkipParams();
            adClickSkipParams.qAdType = qAdType;
            adClickSkipParams.playTime = (int) playTime;
            adClickSkipParams.skipDirect = skipDirect;
            adClickSkipParams.isCopyRightForWarner = isCopyRightForWarner;
            // Click-skip messages are coalesced, and the long play time is narrowed to int.
            TVKAdManager.this.internalMessage(4204, 0, 0, adClickSkipParams, true, true, 0L);
        }

        @Override
        public void onReturnClick(int i, long j) {
            AdLogger.i(TVKAdManager.mTAG, "onReturnClick, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            TVKAdManager.this.internalMessage(4205, i, (int) j, null, false, true, 0L);
        }

        @Override
        public void onCommonPostRun(Runnable runnable) {
            TVKAdManager.this.internalMessage(4222, 0, 0, runnable, true, false, 0L);
        }

        @Override
        public void onGetNextRequestInterval(int i) {
            QAdManager qAdManager = TVKAdManager.this.mQADManager;
            if (qAdManager != null) {
                qAdManager.updateNextRequestInterval(i);
            }
        }

        @Override
        public void onLandingViewWillPresent(int i) {
            AdLogger.i(TVKAdManager.mTAG, "onLandingViewWillPresent, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            TVKAdManager.this.internalMessage(4209, i, 0, null, false, true, 0L);
        }

        @Override
        public void onMidAdCountDownCompletion(int i, long j) {
            AdLogger.i(TVKAdManager.mTAG, "onMidAdCountDownCompletion, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            TVKAdManager.this.doOnMidAdCountDownCompletion(i, j);
        }

        @Override
        public void onLandingViewClosed(int i) {
            AdLogger.i(TVKAdManager.mTAG, "onLandingViewClosed, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            TVKAdManager.this.internalMessage(4210, i, 0, null, false, true, 0L);
        }

        @Override
        public void onFullScreenClick(int i) {
            AdLogger.i(TVKAdManager.mTAG, "onFullScreenClick, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            TVKAdManager.this.internalMessage(4206, i, 0, null, false, true, 0L);
        }

        /**
         * The lock is taken before posting, so the handler cannot signal before this thread waits.
         * await releases it until the signal arrives or j elapses.
         */
        @Override
        public void onCommonSyncBarrier(long j) {
            TVKAdManager.this.mLock.lock();
            TVKAdManager.this.internalMessage(4223, 0, 0, null, false, false, 0L);
            TVKAdManager.this.mLock.await(j);
            TVKAdManager.this.mLock.unlock();
        }

        @Override
        public void onAdPause(int i, long j) {
            AdLogger.i(TVKAdManager.mTAG, "" + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            TVKAdManager.this.internalMessage(4200, i, (int) j, null, false, false, 0L);
        }

        @Override
        public void onPauseAdApplied(int i) {
            AdLogger.i(TVKAdManager.mTAG, "onPauseAdApplied, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            TVKAdManager.this.internalMessage(4211, i, 0, null, false, true, 0L);
        }

        @Override
        public void onVolumeChange(float f) {
            AdLogger.i(TVKAdManager.mTAG, "onVolumeChange, value : " + f);
            TVKAdManager.this.internalMessage(4219, 0, 0, Float.valueOf(f), false, true, 0L);
        }

        @Override
        public void onExitFullScreenClick(int i) {
            AdLogger.i(TVKAdManager.mTAG, "onExitFullScreenClick, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            TVKAdManager.this.internalMessage(4207, i, 0, null, false, true, 0L);
        }

        @Override
        public void onAdPlaying(int i, long j) {
            AdLogger.i(TVKAdManager.mTAG, "onAdPlaying, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            TVKAdManager.this.internalMessage(4199, i, (int) j, null, false, false, 0L);
        }

        /**
         * Reports the position recorded by the latest timing event, or 0 with no state holder.
         */
        @Override
        public long onGetPlayerPosition() {
            TVKQAdCommons.PlayerStates playerState = TVKAdManager.this.mPlayerState;
            if (playerState == null) {
                return 0L;
            }
            return playerState.currentPosition();
        }

        @Override
        public void onResumeAdApplied(int i) {
            AdLogger.i(TVKAdManager.mTAG, "onResumeAdApplied, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            TVKAdManager.this.internalMessage(4212, i, 0, null, false, true, 0L);
        }

        @Override
        public void onWarnerTipClick(int i) {
            AdLogger.i(TVKAdManager.mTAG, "onWarnerTipClick, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            TVKAdManager.this.internalMessage(4208, i, 0, null, false, true, 0L);
        }

        @Override
        public void onAdDetached(int i, Map<String, ?> map) {
            AdLogger.i(TVKAdManager.mTAG, "onAdDetached, adType:" + i);
            TVKAdManager.this.internalMessage(4221, i, 0, map, false, false, 0L);
        }

        /**
         * The long total duration is narrowed to int arg2; doOnAdPrepared widens it back to long.
         */
        @Override
        public void onAdPrepared(int i, long j) {
            AdLogger.i(TVKAdManager.mTAG, "onAdPrepared, " + TVKQAdCommons.QAdStrUtils.qAdTypeString(i));
            TVKAdManager.this.internalMessage(4198, i, (int) j, null, false, false, 0L);
        }
    }
}
