/*
 * Enables an incentive-ad flow for the current playback and, when an incentive ad ends with a pay
 * event, stops playback and opens either a server-supplied action or a pay page. onEnter
 * subscribes to two media events, and onEvent sends each to its handler. The pre-auth handler
 * registers this object on the global EventBus only when the pre-auth data grants the ad right,
 * and that registration is what lets onIncentiveAdEndPayEvent receive IncentiveAdEndPayEvent on
 * the main thread. onExit removes the registration. Pre-auth data is not cached; each handler
 * reads it again from the dispatcher's current PlaybackContext.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.IncentiveAdInfo;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.IncentiveAdEndPayEvent;

import annotation.EnterTrack;

import app.session.PlayerEventManager;

import java.util.ArrayList;

import app.player2.MediaPlayerManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.keys.MediaEvent;

import app.playback.model.PlaybackContext;

import app.player4.PlayerVideoInfo;

import ad.incentive.IncentiveAdManager;

@EnterTrack(enterEvent = "pre_auth_request_finished", enterTime = EnterTime.custom)
public class IncentiveAdModule extends BaseDataPlayerPresenter {

    /**
     * The instance hash code is part of the tag so log lines from separate module instances can be
     * told apart.
     */
    private final String logTag = "IncentiveAdModule_" + hashCode();

    private void subscribeEvents() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("pre_auth_request_finished");
        arrayList.add("played");
        // These two names are the only ones onEvent acts on; any other event falls through and
        // gets a null result.
        mMediaPlayerEventBus.addEventListeners(arrayList, this);
    }

    /**
     * Returns false when there is no player context or no page owns it, so a missing page counts
     * as not resumed.
     */
    private boolean isPlayerResumed() {
        if (mPlayerContext == null) {
            return false;
        }
        PlayerWindowOwner playerWindowOwner = MediaPlayerLifecycleManager.getInstance().getPlayerPage(
                mPlayerContext.getPlayerContext());
        if (playerWindowOwner == null) {
            return false;
        }
        Lifecycle lifecycle = playerWindowOwner.getPlayerLifecycleOwner().getLifecycle();
        // onIncentiveAdEndPayEvent uses this check so that no pay page is started while the player
        // page is below RESUMED, for example while it is in the background.
        return lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    private void startPay2(boolean isVip, VideoCollection videoCollection, String cid,
            int requestCode, PlayerVideoInfo videoInfo) {
        MediaPlayerLifecycleManager lifecycleManager = MediaPlayerLifecycleManager.getInstance();
        // The collection id fills exactly one of two slots, chosen by isVip, and the other slot
        // gets "". For example, id 123 with isVip true passes "" then "123", and with isVip false
        // it passes "123" then "". videoCollection and videoInfo must be non-null.
        String collectionId = String.valueOf(videoCollection.collectionId);
        lifecycleManager.startPay(-1, 1, isVip ? "" : collectionId,
                isVip ? collectionId : "",
                cid, requestCode, "", videoInfo.getExtras());
    }

    /**
     * 预鉴权完成后，若 PreAuthData.incentive_ad.is_use_ad_right 则注册事件监听
     */
    private void onPreAuthRequestFinished() {
        // Each missing link in the chain from dispatcher to playback context to pre-auth data ends
        // the method with only a log line, so no registration happens.
        MediaPlayerManager mediaPlayerManager = PlayerEventManager.getInstance().getDispatcher();
        if (mediaPlayerManager == null) {
            TVCommonLog.i(logTag, "onPreAuthRequestFinished mediaManager is null");
            return;
        }
        PlaybackContext playbackContext = mediaPlayerManager.getPlayerData();
        if (playbackContext == null) {
            TVCommonLog.i(logTag, "onPreAuthRequestFinished videoInfo is null");
            return;
        }
        PreAuthData preAuthData = playbackContext.getPreAuthData();
        if (preAuthData == null) {
            TVCommonLog.i(logTag, "onPreAuthRequestFinished preAuthData is null");
            return;
        }
        IncentiveAdInfo incentiveAd = preAuthData.incentive_ad;
        if (incentiveAd != null && incentiveAd.is_use_ad_right) {
            // The JSON dump is built only inside the debug check, so the serialization cost is
            // paid only in debug builds.
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(logTag, "use_ad_right, incentive_ad=" + JsonParser.GSON().toJson(preAuthData.incentive_ad));
            }
            // The isRegistered guard lets a repeated pre-auth event pass harmlessly, because
            // greenrobot EventBus throws when the same subscriber is registered twice.
            if (!InterfaceTools.getEventBus().isRegistered(this)) {
                InterfaceTools.getEventBus().register(this);
            }
        } else {
            // This branch leaves any earlier registration in place; only onExit removes it.
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(logTag, "not use_ad_right");
            }
        }

    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        subscribeEvents();
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        if (TextUtils.equals(mediaEvent.getName(), "pre_auth_request_finished")) {
            onPreAuthRequestFinished();
        } else if (TextUtils.equals(mediaEvent.getName(), "played")) {
            // The finished flag is cleared before the reopen, so later "played" events do nothing
            // until the manager marks an ad finished again. Both conditions must hold.
            if (IncentiveAdManager.getInstance().isFinished() && IncentiveAdManager.getInstance().hasRewardPrivilege()) {
                IncentiveAdManager.getInstance().setFinished(false);
                if (mMediaPlayerMgr != null) {
                    mMediaPlayerMgr.incentiveAdReopen();
                } else {
                    TVCommonLog.i(logTag, "PLAYED playerManager is null!");
                }
            }
        }
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        // Guarded like the register call, so exiting without ever having registered is harmless.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIncentiveAdEndPayEvent(IncentiveAdEndPayEvent incentiveAdEndPayEvent) {
        TVCommonLog.i(logTag, "onIncentiveAdEndPayEvent! " + incentiveAdEndPayEvent);
        MediaPlayerManager playerManager = PlayerEventManager.getInstance().getDispatcher();
        if (playerManager == null) {
            TVCommonLog.i(logTag, "onIncentiveAdEndPayEvent playerManager is null!");
            return;
        }
        PlaybackContext playerData = playerManager.getPlayerData();
        if (playerData == null) {
            TVCommonLog.i(logTag, "onIncentiveAdEndPayEvent playerData is null!");
            return;
        }
        PreAuthData preAuthData = playerData.getPreAuthData();
        // Either flag is enough here. That is broader than the registration condition, which
        // checks only is_use_ad_right.
        if (preAuthData != null && preAuthData.incentive_ad != null &&
                (preAuthData.incentive_ad.is_incentive_ad_vid
                        || preAuthData.incentive_ad.is_use_ad_right)) { // 后台字段，表明是激励广告视频
            // Stopping and the tips event come before the resume and fullscreen checks, so
            // playback stops even when no pay page follows.
            playerManager.stopPlayer(false, false);
            notifyEventBus("showTips", 6);
            if (!isPlayerResumed()) {
                TVCommonLog.i(logTag, "onIncentiveAdEndPayEvent not resumed， not start payPage!");
                return;
            }
            if (!playerManager.isFull()) {
                TVCommonLog.i(logTag, "onIncentiveAdEndPayEvent not full， not start payPage!");
                return;
            }
            // A server-supplied play action takes priority. Only when it is absent is a pay
            // request built from the current video info.
            Action playAction = playerData.getPlayAction();
            if (playAction == null) {
                PlayerVideoInfo playerVideoInfo = getVideoInfo();
                Video video = playerVideoInfo.getVideo();
                // A missing Video gives an empty sid instead of failing. The request code is 206
                // for VIP content and 201 otherwise.
                String sid = video == null ? "" : video.sid;
                boolean isVipContent = playerVideoInfo.isVipContent();
                int actCode = isVipContent ? 206 : 201;
                startPay2(isVipContent, (VideoCollection) getCurrentVideoCollection(), sid, actCode, playerVideoInfo);
                return;
            }
            // The action is launched from the top activity, with its argument list converted into
            // a value map.
            FrameManager.getInstance().startAction(FrameManager.getInstance().getTopActivity(),
                    playAction.actionId, TvVideoUtils.convertToActionValueMap(playAction.actionArgs, false));

        } else {
            // Non-incentive playback only logs the raw incentive_ad JSON, or "" when there is
            // none, and leaves the player running.
            String incentiveAd = "";
            if (preAuthData != null && preAuthData.incentive_ad != null) {
                incentiveAd = JsonParser.GSON().toJson(preAuthData.incentive_ad);
            }
            TVCommonLog.i(logTag, "onIncentiveAdEndPayEvent incentiveAd = " + incentiveAd);
        }
    }

}
