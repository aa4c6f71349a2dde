/*
 * Ends playback and sends the viewer to a payment or play-action page when a timed period for
 * non-VIP users runs out, and shows a full-screen countdown toast while the period is active.
 * onEnter subscribes to the player's "openPlay" and "play" events, to the app EventBus and to
 * AlriTroManager callbacks; onExit drops the EventBus and manager registrations after asking the
 * manager to refresh its strategy. The manager drives onPeriodActive and onTimeCountDown. Every
 * action first passes shouldHandleEvent, which requires a live module, a resumed player page and a
 * user who is neither VIP nor FVIP.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.widget.toast.ToastWidthUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.base.Validator;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import app.account2.VipInfoUtils;

import annotation.EnterTrack;

import app.brarotra.AlriTroUtils;
import app.brarotra.PeriodListener;
import cardhelper.HourCardReceivedEvent;

import app.alritro.AlriTroManager;

import app.keys.MediaEvent;

import alritro.AlriTroVipTicker;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.player4.PlayerVideoInfo;

@EnterTrack(enterTime = EnterTime.open, validator = AlriTroModule.AlriTroValidator.class)
public class AlriTroModule extends BaseDataPlayerPresenter implements PeriodListener {
    /**
     * The hashCode suffix lets log lines from separate instances be told apart.
     */
    private final String logTag = "AlriTroModule_" + hashCode();

    /**
     * Follows player context to player page to lifecycle owner; a null at any step gives false
     * instead of throwing, so callers can treat "unknown" as "not resumed".
     */
    private boolean isResumed() {
        if (mPlayerContext == null) {
            return false;
        }
        MediaPlayerLifecycleManager playerLifecycleManager = MediaPlayerLifecycleManager.getInstance();
        if (playerLifecycleManager == null) {
            TVCommonLog.w(logTag, "isResumed: MediaPlayerLifecycleManager.getInstance() returned null!");
            return false;
        }
        PlayerWindowOwner mediaPlayerPriority = playerLifecycleManager.getPlayerPage(mPlayerContext.getPlayerContext());
        if (mediaPlayerPriority == null) {
            return false;
        }
        return mediaPlayerPriority.getPlayerLifecycleOwner().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    public static class AlriTroValidator implements Validator {
        @Override
        public boolean validator() {
            // Entry is gated on this: the module is tracked only while AlriTroUtils does not
            // report the feature disabled.
            return !AlriTroUtils.isAlriTroDisabled();
        }
    }

    @Override
    public void onPeriodActive(long l, AlriTroVipTicker alriTroVipTicker) {
        // Toasts appear only in full screen and only when needHandleEvent passes, which also asks
        // for the player-state check.
        if (!mMediaPlayerMgr.isFullScreen()) {
            return;
        }
        if (!needHandleEvent()) {
            return;
        }
        // fillLeftMinutes builds the text from the ticker's toastTips; an empty result shows
        // nothing.
        final CharSequence toastText = AlriTroUtils.fillLeftMinutes(alriTroVipTicker.toastTips);
        if (TextUtils.isEmpty(toastText)) {
            return;
        }
        TipsToastManager.getInstance().showTextWithWidth(toastText, ToastWidthUtils.getToastWidth());
    }

    /**
     * Passes false so needShowAlriTroPush is asked without the player-state check that
     * needHandleEvent requests. The player is stopped and "showTips" with 6 is posted before the
     * resumed check, so a page that is not resumed still ends playback but opens nothing.
     */
    public void onAlriTroTimeUp() {
        TVCommonLog.i(logTag, "onAlriTroTimeUpEvent! ");
        if (!shouldHandleEvent(false)) {
            TVCommonLog.i(logTag, "onAlriTroTimeUpEvent no need to handle ");
            return;
        }
        mMediaPlayerMgr.stopPlayer(false, false);
        notifyEventBus("showTips", Integer.valueOf(6));
        if (!isResumed()) {
            TVCommonLog.i(logTag, "onAlriTroTimeUpEvent not resumed， not start payPage!");
            return;
        }
        String url = AlriTroManager.getInstance().getStrategyVid();
        // Full screen uses 431 and the first ptag, windowed uses 432 and the second; both are
        // stored on their managers before any jump is tried.
        int fvipToVipSource = mIsFull ? 431 : 432;
        VipSourceManager.getInstance().setFirstSource(fvipToVipSource);
        String ptagStr = mIsFull ? "tv.xsk.bfqqydq" : "tv.xsk.xqyqydq";
        PTagManager.setPTag(ptagStr);
        // Three exits in order: jumpToUri2 with the strategy vid, then the player's play action,
        // then the built-in pay page.
        if (AlriTroUtils.jumpToUri2(url, fvipToVipSource, ptagStr)) {
            TVCommonLog.i(logTag, "onAlriTroTimeUpEvent:  jumpToUrl: " + url);
            return;
        }
        Action playAction = mMediaPlayerMgr.getPlayerData().getPlayAction();
        if (playAction == null) {
            PlayerVideoInfo playerVideoInfo = getVideoInfo();
            String title = "";
            Video video = playerVideoInfo.getCurrentVideo();
            if (video != null) {
                title = video.title;
            }
            boolean isVip = playerVideoInfo.isVipContent();
            // No play action: the title falls back to "" when there is no current video, and the
            // from code is 206 for VIP content, 201 otherwise.
            int fromCode = isVip ? 206 : 201;
            startPayPage(isVip, (VideoCollection) getCurrentVideoCollection(), title, fromCode, playerVideoInfo);
            return;
        }
        // Runs the play action on the top activity with its args turned into an action value map.
        FrameManager.getInstance().startAction(FrameManager.getInstance().getTopActivity(),
                playAction.actionId,
                CommonUtils2.convertToActionValueMap(playAction.actionArgs, false));
    }

    private boolean needHandleEvent() {
        return shouldHandleEvent(true);
    }

    /**
     * Checks run cheapest first and each false path logs why; the final answer comes from
     * AlriTroUtils.needShowAlriTroPush with the flag passed through.
     */
    private boolean shouldHandleEvent(boolean checkPlayerState) {
        if (!mIsAlive) {
            TVCommonLog.i(logTag, "needHandleEvent: false not alive");
            return false;
        }
        if (!isResumed()) {
            TVCommonLog.i(logTag, "needHandleEvent: false: not resume");
            return false;
        }
        boolean isVip = UserAccountInfoServer.getInstance().getVipProvider().isVip();
        boolean isFVip = VipInfoUtils.isFvipFromUserCache();
        if (isVip || isFVip) {
            TVCommonLog.i(logTag, "needHandleEvent: false: isSVip:" + isVip + ", fvip: " + isFVip);
            return false;
        }
        return AlriTroUtils.needShowAlriTroPush(mMediaPlayerMgr, checkPlayerState);
    }

    /**
     * The collection id goes in the fourth argument for VIP content and the third otherwise, the
     * other one empty: id "c1" with isVip true gives ("", "c1"). videoCollection must be non-null,
     * since its id is read in both branches.
     */
    private void startPayPage(boolean isVip, VideoCollection videoCollection, String title, int fromCode, PlayerVideoInfo playerVideoInfo) {
        MediaPlayerLifecycleManager.getInstance().startPay(-1,
                1,
                isVip ? "" : videoCollection.id,
                isVip ? videoCollection.id : "",
                title,
                fromCode,
                "",
                playerVideoInfo.getExtras());
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);

        ArrayList<String> eventNames = new ArrayList<>();
        eventNames.add("openPlay");
        eventNames.add("play");
        mMediaPlayerEventBus.addEventListeners(eventNames, this);

        // The isRegistered guard matters because EventBus throws when the same subscriber
        // registers twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        AlriTroManager.getInstance().addListener(this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        // "openPlay" reports the new cid and vid to the manager; "play" only logs whether events
        // would be handled. Returning null gives no synchronous result.
        if (TextUtils.equals(mediaEvent.getName(), "openPlay")) {
            String currentCid = getCurrentCid();
            String currentVid = getCurrentVid();
            TVCommonLog.i(logTag, "onEvent onOpenPlay: cid: " + currentCid + ", vid: " + currentVid);
            AlriTroManager.getInstance().onPlayingCidAndVidChanged(currentCid, currentVid);
        } else if (TextUtils.equals(mediaEvent.getName(), "play")) {
            TVCommonLog.i(logTag, "onEvent: play:needHandle: " + needHandleEvent());
        }
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }

        // Strategy is refreshed before the listener is removed.
        AlriTroManager.getInstance().refreshStrategy();
        AlriTroManager.getInstance().removeListener(this);
    }

    /**
     * Delivered on the main thread; when handling is allowed, the media player is reopened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlriTroReceivedEvent(HourCardReceivedEvent alriTroReceivedEvent) {
        TVCommonLog.i(logTag, "onAlriTroReceivedEvent! " + alriTroReceivedEvent);
        if (!needHandleEvent()) {
            TVCommonLog.i(logTag, "onAlriTroReceivedEvent no need to handle " + alriTroReceivedEvent);
            return;
        }
        mMediaPlayerMgr.reopenMediaPlayer();
    }

    @Override
    public void onTimeCountDown(long timeLeftSeconds) {
        // Only zero or less triggers time-up, and every such tick calls it again, each call
        // re-gated by shouldHandleEvent.
        if (timeLeftSeconds <= 0) {
            onAlriTroTimeUp();
        }
    }

}
