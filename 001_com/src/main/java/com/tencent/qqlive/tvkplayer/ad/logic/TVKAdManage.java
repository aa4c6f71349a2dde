/*
 * Wraps one of two ad managers built by TVKAdFactory and forwards every ITVKAdManager and
 * player-event call to whichever one is current. The constructor builds a manager with the factory
 * flag true and selects it. When onEvent receives event 10005, it reads the "ad_close" entry of
 * the request's video info. It then switches the current delegate either to a lazily built manager
 * made with flag false or back to the flag-true one. Both managers are cached and reused, and
 * calls made before that event go to the flag-true manager.
 */
package com.tencent.qqlive.tvkplayer.ad.logic;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.tvkplayer.ad.api.ITVKAdCommons;
import com.tencent.qqlive.tvkplayer.ad.api.ITVKAdListener;
import com.tencent.qqlive.tvkplayer.ad.api.ITVKAdManager;
import com.tencent.qqlive.tvkplayer.ad.api.TVKAdFactory;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerEventListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext;
import com.tencent.qqlive.tvkplayer.plugin.PluginPlayRequest;

import util.LogUtil;

public class TVKAdManage implements ITVKAdManager, PlayerEventListener {
    private String mTAG = "TVKPlayer-AD[TVKAdManager.java]";
    /**
     * Delegate that every forwarding method uses; onEvent can replace it, so calls before and
     * after event 10005 may reach different managers.
     */
    private ITVKAdManager mAdManager;
    /**
     * Manager built with the factory flag true; created in the constructor and recreated in
     * onEvent only if it is null.
     */
    private ITVKAdManager mRealAdManager;
    /**
     * Construction arguments are kept so onEvent can pass the same ones to the factory later.
     */
    private Context context;
    private ITVKAdListener listener;
    /**
     * Manager built with the factory flag false; null until onEvent first selects it, then reused.
     */
    private ITVKAdManager mNoAdManager;
    private Looper looper;
    private ITVKVideoViewBase view;

    public TVKAdManage(Context context, ITVKVideoViewBase itvkVideoViewBase, ITVKAdListener listener, Looper looper) {
        this.context = context;
        this.view = itvkVideoViewBase;
        this.listener = listener;
        this.looper = looper;
        // The same instance becomes both the cached flag-true manager and the current delegate.
        ITVKAdManager tVKAdManagerCreateAdManager = TVKAdFactory.createAdManager(context, itvkVideoViewBase, listener, looper, true);
        this.mRealAdManager = tVKAdManagerCreateAdManager;
        this.mAdManager = tVKAdManagerCreateAdManager;
    }

    @Override
    public void closeAd(int subType) {
        this.mAdManager.closeAd(subType);
    }

    @Override
    public AdDisplayStatus getAdDisplayStatus(int subType) {
        return this.mAdManager.getAdDisplayStatus(subType);
    }

    @Override
    public int getAdState() {
        return this.mAdManager.getAdState();
    }

    @Override
    public int getAdType() {
        return this.mAdManager.getAdType();
    }

    @Override
    public long getCurrentPosition() {
        return this.mAdManager.getCurrentPosition();
    }

    @Override
    public long getRemainTime(int adType) {
        return this.mAdManager.getRemainTime(adType);
    }

    @Override
    public boolean isContinuePlaying() {
        return this.mAdManager.isContinuePlaying();
    }

    @Override
    public boolean isLandingViewPresent() {
        return this.mAdManager.isLandingViewPresent();
    }

    @Override
    public boolean isPausing() {
        return this.mAdManager.isPausing();
    }

    @Override
    public boolean isPlaying() {
        return this.mAdManager.isPlaying();
    }

    @Override
    public boolean isRunning() {
        return this.mAdManager.isRunning();
    }

    @Override
    public void logContext(LogContext logContext) {
        // Only the tag used by this wrapper's own log lines changes; the log context is not passed
        // to the delegate.
        this.mTAG = LogContext.buildLogTag(logContext);
    }

    @Override
    public boolean onCommandEvent(int command) {
        return this.mAdManager.onCommandEvent(command);
    }

    @Override
    public void onEvent(int event, int param1, int param2, String logInfo, Object synData) {
        // Only event 10005 can switch delegates; every other event goes straight to the current
        // one.
        if (event == 10005) {
            // For this event synData must be a PluginPlayRequest; any other type throws
            // ClassCastException, and null throws NullPointerException on the next line.
            PluginPlayRequest pluginPlayRequest = (PluginPlayRequest) synData;
            TVKPlayerVideoInfo tVKPlayerVideoInfo = pluginPlayRequest.playerVideoInfo;
            // Absent video info, or an ad_close value other than "true" in any letter case,
            // selects the flag-true manager: "TRUE" takes the else branch, while "1" or a missing
            // key (default "false") keeps the flag-true one.
            if (tVKPlayerVideoInfo == null || !"true".equalsIgnoreCase(tVKPlayerVideoInfo.getConfigMapValue("ad_close", "false"))) {
                // The constructor already set this field, so it is null here only if that first
                // factory call returned null.
                if (this.mRealAdManager == null) {
                    LogUtil.e(this.mTAG, "create RealAdManager");
                    this.mRealAdManager = TVKAdFactory.createAdManager(this.context, this.view, this.listener, this.looper, true);
                }
                this.mAdManager = this.mRealAdManager;
            } else {
                // Built on first need and cached, so later switches reuse the same instance and
                // its state.
                if (this.mNoAdManager == null) {
                    LogUtil.e(this.mTAG, "create NoAdManager");
                    this.mNoAdManager = TVKAdFactory.createAdManager(this.context, this.view, this.listener, this.looper, false);
                }
                this.mAdManager = this.mNoAdManager;
            }
        }
        // Forwarding follows the switch, so the newly chosen manager is the one that receives this
        // event.
        this.mAdManager.onEvent(event, param1, param2, logInfo, synData);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return this.mAdManager.onKeyEvent(event);
    }

    @Override
    public void onRealTimeInfoChange(int changeType, Object info) {
        this.mAdManager.onRealTimeInfoChange(changeType, info);
    }

    @Override
    public boolean onTouchEvent(View aLayerView, MotionEvent event) {
        return this.mAdManager.onTouchEvent(aLayerView, event);
    }

    @Override
    public boolean pauseAd() {
        return this.mAdManager.pauseAd();
    }

    @Override
    public void release() {
        // Only the current delegate is released; a manager that is not selected at this point is
        // not called here.
        this.mAdManager.release();
    }

    @Override
    public void removeLandingView() {
        this.mAdManager.removeLandingView();
    }

    @Override
    public void setAudioGainRatio(float gain) {
        this.mAdManager.setAudioGainRatio(gain);
    }

    @Override
    public void setOutputMute(boolean shouldMute) {
        this.mAdManager.setOutputMute(shouldMute);
    }

    @Override
    public boolean skipAd(int adType) {
        return this.mAdManager.skipAd(adType);
    }

    @Override
    public ITVKAdCommons.AdResult startAd() {
        return this.mAdManager.startAd();
    }

    @Override
    public void updateDefinition(String definition) {
        this.mAdManager.updateDefinition(definition);
    }

    @Override
    public void updatePlayerView(ITVKVideoViewBase newPlayerView) {
        // The new view goes to the current delegate only; the view field used for later factory
        // calls stays the one given to the constructor.
        this.mAdManager.updatePlayerView(newPlayerView);
    }

    @Override
    public void updateUserInfo(TVKUserInfo userInfo) {
        this.mAdManager.updateUserInfo(userInfo);
    }

    @Override
    public void updateVideoInfo(TVKPlayerVideoInfo videoInfo) {
        this.mAdManager.updateVideoInfo(videoInfo);
    }
}
