/*
 * Gates playback of a video on its incentive-ad lock points and drives the unlock flow around
 * them. The media_state_changed, pre_auth_request_finished and interact_info_update events, plus
 * checks posted on the main looper, all run refreshUnlockState. That path either suspends the
 * player and opens a pay action or tips, or resumes the player and posts the next check. Unlock
 * events that arrive while the presenter is below RESUMED are cached in the pending fields, and
 * onRefreshResult consumes them. onRefreshResult repositions playback and starts an
 * IncentiveAdUpdateRequest, whose Response ends in onUpdateSuccess or onUpdateFailed; both finish
 * with endUpdate. While updateRequest is non-null, checkIncentiveAd keeps the player suspended.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.PointItem;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.tencent.qqlive.tvkplayer.tools.auth.TVKAppKeyManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.fragment.ui.DetailPlayerFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.BasePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.view.SimpleLoadingView;

import app.playback.model.PlaybackContext;
import app.playback.model.TvVideoData;

import app.config2.DelayedTaskRunner;

import java.util.concurrent.TimeUnit;

import ad2.TVMediaPlayerUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.home.JceDeepCopy;

import app.util.TimeUtils2;

/**
 * 激励广告模块
 */
public class IncentiveAdPresenter extends BasePresenter<SimpleLoadingView> {
    private static final String TAG = "IncentiveAdPresenter";

    /**
     * Upper bound on every delay passed to postDelayedCheck, so a scheduled check re-evaluates the
     * unlock state at least every 5 seconds even when the next point is minutes away.
     */
    private static final long maxRollDelayMillis = TimeUnit.SECONDS.toMillis(5);
    /**
     * This field, hasPendingUnlock and pendingUnlockTips are filled together by onUnlocked.
     * onRefreshResult reads and clears all three in one go, and onExit also clears them.
     */
    @Nullable
    private String pendingUnlockPointId = null;
    private boolean hasPendingUnlock = false;
    @Nullable
    private String pendingUnlockTips = null;
    /**
     * Holds jumpToPay's result; while it is true, tryJumpToPay does nothing. It is reset only in
     * onActivityResumed and onExit, so at most one pay jump happens per resume.
     */
    private boolean payJumpPending = false;  // 统一标记是否已跳转支付
    @Nullable
    private DelayedTaskRunner uiHandler = null;
    @Nullable
    private IncentiveAdUpdateRequest updateRequest = null;
    /**
     * True once the status bar was pulled up, or deliberately skipped, for the current open
     * position. pullUpStatusRoll clears it again when playback is more than resetThresholdMillis
     * before the pull-up moment.
     */
    private boolean rollPulledUp = false;
    private static final long resetThresholdMillis = TimeUnit.SECONDS.toMillis(1); // 距离超过此值时，重置状态栏拉起标记
    private static final long cancelThresholdMillis = TimeUnit.SECONDS.toMillis(5); // 越过拉起点超过此值时，取消状态栏的拉起
    public IncentiveAdPresenter(PlayerType type, ModuleStub module) {
        super(type, module);
    }

    @Nullable
    private IncentiveAdData getAdData() {
        final PlaybackContext data = getPlayerData();
        if (data == null) {
            return null;
        }
        return data.getIncentiveAdData();
    }

    @Nullable
    private Action getJumpAction() {
        // The locked point's own action is preferred, and adchid is appended directly on that
        // object. Otherwise the video's action goes through JceDeepCopy.copyAction and then gets
        // video_progress, vid (the cover id) and adchid. The result is null when neither action is
        // non-empty.
        PointItem point = getLockedPoint();
        if (point == null) {
            TVCommonLog.w(TAG, "getJumpAction: found no locked point");
        } else {
            Action action = point.action;
            if (!TVMediaPlayerUtils.isEmptyAction(action)) {
                TvVideoUtils.appendParamToAction(action, true, "adchid", TVKAppKeyManager.getAdChid());
                return action;
            }
            TVCommonLog.w(TAG, "getJumpAction: empty action from the locked point");
        }
        PlaybackContext data = getPlayerData();
        if (data == null) {
            TVCommonLog.w(TAG, "getJumpAction: found no player data");
        } else {
            TvVideoData player = data.getPlayer();
            Video video = player.getVideo2();
            if (video == null) {
                TVCommonLog.w(TAG, "getJumpAction: fount no video object");
            } else {
                Action action = video.getAction();
                if (TVMediaPlayerUtils.isEmptyAction(action)) {
                    TVCommonLog.w(TAG, "getJumpAction: empty action from the video");
                } else {
                    action = JceDeepCopy.copyAction(action);
                    TvVideoUtils.appendParamToAction(action, true, "video_progress", getCurrentPosition());
                    TvVideoUtils.appendParamToAction(action, false, "vid", player.getCoverId());
                    TvVideoUtils.appendParamToAction(action, true, "adchid", TVKAppKeyManager.getAdChid());
                    return action;
                }
            }
        }
        return null;
    }

    @Nullable
    private PointItem getLockedPoint() {
        // Every lock decision in this class uses whatever findFirstUnlockedPoint returns from the
        // current ad data; the result is null when there is no player data or ad data.
        IncentiveAdData adData = getAdData();
        if (adData == null) {
            return null;
        }
        return adData.findFirstUnlockedPoint();
    }

    @Nullable
    private PointItem getPointById(String pointId) {
        IncentiveAdData adData = getAdData();
        if (adData == null) {
            return null;
        }
        return adData.getPointItemById(pointId);
    }

    @NonNull
    private DelayedTaskRunner getHandler() {
        // Created on first use and bound to the main looper, so posted checks run on the UI
        // thread; onExit cancels it.
        if (uiHandler == null) {
            uiHandler = new DelayedTaskRunner(Looper.getMainLooper());
        }
        return uiHandler;
    }

    private boolean hasAdPoints() {
        IncentiveAdData data = getAdData();
        return data != null && data.hasPointItems();
    }

    private void removeOwnView() {
        removeView();
    }

    /**
     * 当前位置是否锁定
     */
    private boolean isLockedAtCurrentPosition() {
        PointItem adPoint = getLockedPoint();
        long pos = getCurrentPosition();
        return isPointLockedAt(adPoint, pos);
    }

    /**
     * 一个锁定的广告点在当前位置，是否算作锁定
     */
    private boolean isPointLockedAt(PointItem point, long pos) {
        // Only range_begin is compared. For example, with range_begin 120000, positions 120000 and
        // 900000 both count as locked, while 119999 does not; a null point is never locked.
        if (point == null) {
            return false;
        }
        long start = point.range_begin;
        return start <= pos;
    }

    private boolean isAdUnlocked() {
        // These four helpers each forward a single IncentiveAdData or PlaybackContext flag and
        // report false when there is no player data; checkIncentiveAd and refreshUnlockState
        // branch on them.
        IncentiveAdData adData = getAdData();
        return adData != null && adData.isNonIncentiveAd();
    }

    private boolean isPlayerStateReady() {
        PlaybackContext data = getPlayerData();
        return data != null && data.isPreferHdr();
    }

    private boolean hasPendingUpdate() {
        return updateRequest != null;
    }

    private boolean isUnlockedByAd() {
        PlaybackContext data = getPlayerData();
        return data != null && data.getIncentiveAdData().isSpecialScene();
    }

    private boolean isPlaybackActive() {
        PlaybackContext data = getPlayerData();
        return data != null && data.isDrmProtected();
    }

    /**
     * 跳转到支付
     *
     * @return 是否跳转成功
     */
    private boolean jumpToPay() {
        Action action = getJumpAction();
        if (TVMediaPlayerUtils.isEmptyAction(action)) {
            TVCommonLog.w(TAG, "jumpToPay: empty action!");
            return false;
        }
        // A requestCode of 1235 is set only when the action carries none, so an existing code is
        // left as it is.
        if (!TVMediaPlayerUtils.hasRequestCodeArg(action)) {
            TvVideoUtils.setLongArg(action, "requestCode", 1235L);
        }
        TVCommonLog.i(TAG, "jumpToPay: valid action");
        MediaPlayerLifecycleManager.getInstance().startPayAction(action);
        return true;
    }

    private void showPayFailTips() {
        showTipsBottom(R.string.incentiveUnlockFailed);
    }

    private void showUnlockToast(@Nullable String tips) {
        // Null or empty tips show nothing; otherwise line breaks are flattened to spaces so the
        // text fits a single bottom tip.
        if (!TextUtils.isEmpty(tips)) {
            tips = tips.replace('\n', ' ');
            TVCommonLog.i(TAG, "makeUnlockToast: " + tips);
            showTipsBottom(tips);
        }
    }

    /**
     * 更新状态
     *
     * @see #checkIncentiveAd
     */
    private void refreshUnlockState() {
        // isNeedPay is tested first. Otherwise, a player in one of the isPlayingState states
        // without isPlaybackActive is checked and also drives the status-bar pull-up. Any other
        // state resumes the player and drops the loading view.
        if (this.isNeedPay()) {
            checkIncentiveAd();
        } else if (this.isPlayingState() && !this.isPlaybackActive()) {
            this.checkIncentiveAd();
            this.pullUpStatusRoll();
        } else {
            this.resumePlayer();
            this.removeOwnView();
        }

    }

    private void lockPlayerAndShowTips() {
        suspendPlayer();
        // Only full screen without isH5Forbidden goes to the pay page. The other branches fall
        // back to the small window, when needed, and post showTips with the player suspended.
        if (mIsFull) {
            if (!isH5Forbidden()) {
                tryJumpToPay();
            } else {
                restoreSmallWindow();
                suspendPlayer();
                notifyShowTips();
            }
        } else {
            suspendPlayer();
            notifyShowTips();
        }
    }

    /**
     * 跳转支付，避免重复跳转
     */
    private void tryJumpToPay() {
        // Requires RESUMED, so no pay page is started while the activity is in the background.
        if (!isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        // 保证重复只跳转一次
        if (payJumpPending) {
            return;
        }
        payJumpPending = jumpToPay();
        // After a failed jump the flag stays false, so a later check can retry; meanwhile the user
        // gets the small window, tips and a failure tip.
        if (!payJumpPending) {
            restoreSmallWindow();
            suspendPlayer();
            notifyShowTips();
            showPayFailTips();
        }
    }

    private void resumeAndScheduleCheck() {
        resumePlayer();
        scheduleNextCheck();
    }

    private void seekToUnlockedPoint(@Nullable PointItem point) {
        long pos = getCurrentPosition();
        TVCommonLog.i(TAG, "onUnlockedPoint: current_position = " + pos);
        // The current position is kept if it is before range_end; otherwise playback seeks to
        // range_begin. For example, a point spanning 100000–160000 at position 170000 seeks to
        // 100000. With no point, the seek goes to the current position.
        if (point == null) {
            TVCommonLog.i(TAG, "onUnlockedPoint: no specific point");
        } else if (pos < point.range_end) {
            TVCommonLog.i(TAG, "onUnlockedPoint: can play now");
        } else {
            TVCommonLog.i(TAG, "onUnlockedPoint: need seek");
            pos = point.range_begin;
        }
        seekTo(pos);
    }

    private void pullUpStatusRoll() {
        if (!hasAdPoints()) {
            return;
        }
        PlaybackContext data = getPlayerData();
        if (data == null) {
            return;
        }
        long openPos = computeOpenPosition(data);
        long pos = getCurrentPosition();
        // dt is the time left until two minutes before openPos. With openPos 600000: pos 470000
        // gives dt 10000, which clears the flag and schedules a check. pos 481000 gives dt -1000
        // and pulls the bar up once, in full screen only. pos 490000 gives dt -10000, below -5000,
        // so the flag is set without showing anything.
        long dt = openPos - TimeUnit.MINUTES.toMillis(2) - pos;
        if (resetThresholdMillis < dt) {
            if (rollPulledUp) {
                TVCommonLog.i(TAG, "pullUpStatusRoll: reset");
            }
            rollPulledUp = false;
        }
        if (dt < -cancelThresholdMillis) {
            if (!rollPulledUp) {
                TVCommonLog.i(TAG, "pullUpStatusRoll: cancel");
            }
            rollPulledUp = true;
        }
        if (dt > 0) {
            scheduleNextCheck();
        } else if (!rollPulledUp) {
            TVCommonLog.i(TAG, "pullUpStatusRoll: pull up");
            rollPulledUp = true;
            if (mIsFull) {
                notifyEventBus("SHOW_STATUS_BAR");
            }
        }
    }

    private void requestIncentiveUpdate(PointItem pointItem, String tips) {
        PlaybackContext data = getPlayerData();
        if (data == null) {
            return;
        }
        // Only one update runs at a time: a pending request is cancelled before it is replaced.
        if (updateRequest != null) {
            updateRequest.cancel();
            updateRequest = null;
        }
        String cid = data.getCid();
        String vid = data.getCoverId();
        String adchid = TVKAppKeyManager.getAdChid();
        updateRequest = new IncentiveAdUpdateRequest(cid, vid, adchid, data.getAdTimeline());
        updateRequest.setRequestMode(3);
        // The Response keeps the cid, vid, ad data, point and tips from the moment of the request,
        // so onUpdateSuccess can reject a reply that belongs to other content.
        InterfaceTools.netWorkService().get(updateRequest, new Response(
                cid, vid, data.getIncentiveAdData(), pointItem, tips
        ));
    }

    private void scheduleNextCheck() {
        if (!hasAdPoints()) {
            return;
        }
        PlaybackContext data = getPlayerData();
        if (data == null) {
            return;
        }
        long openPos = computeOpenPosition(data);
        long position = getCurrentPosition();
        // The target is two minutes before openPos while that moment is still ahead, and openPos
        // itself after it. Example: openPos 600000, position 300000 and speed ratio 1.5 give
        // target 480000 and dt 180000. That is 120000 ms of wall time, which postDelayedCheck caps
        // to 5000.
        if (position < openPos - TimeUnit.MINUTES.toMillis(2)) {
            openPos = openPos - TimeUnit.MINUTES.toMillis(2);
        }
        long dt = openPos - position;
        postDelayedCheck((long) (dt / data.getSpeedRatio()));
    }

    private void postDelayedCheck(long dt) {
        getHandler().post(this::refreshUnlockState, Math.min(maxRollDelayMillis, dt));
    }

    /**
     * 设置下一次打开广告的时间
     */
    private void setNextOpenPosition(@Nullable PointItem point) {
        long pos = getCurrentPosition();
        TVCommonLog.i(TAG, "setNextOpenPosition: current_position = " + pos);
        if (point == null) {
            TVCommonLog.i(TAG, "setNextOpenPosition: no specific point");
        } else if (pos < point.range_end) {
            TVCommonLog.i(TAG, "setNextOpenPosition: can play now");
        } else {
            // Same choice as seekToUnlockedPoint, but the result becomes the detail page's
            // first-play position instead of a seek.
            pos = point.range_begin;
        }
        setOpenPosition(pos);
    }

    /**
     * 设置下一次打开广告的时间
     */
    private void setOpenPosition(long pos) {
        PlaybackContext data = getPlayerData();
        if (data == null) {
            TVCommonLog.w(TAG, "setOpenPosition: missing player data");
            return;
        }
        // Only a DetailPlayerFragment takes the position; on any other page nothing is stored.
        DetailPlayerFragment fragment = getPlayerFragment(DetailPlayerFragment.class);
        if (fragment == null) {
            TVCommonLog.w(TAG, "setOpenPosition: not detail page");
            return;
        }
        String cid = data.getCoverId();
        TvVideoData player = data.getPlayer();
        Video video = player.getVideo2();
        // The position is raised to at least 1 second and to the seconds value
        // TimeUtils2.parseLong reads from video.cover. For example, pos 500 with cover "30"
        // becomes 30000.
        pos = Math.max(pos, TimeUnit.SECONDS.toMillis(1));
        if (video != null) {
            pos = Math.max(pos, TimeUnit.SECONDS.toMillis(TimeUtils2.parseLong(video.cover, 0L)));
        }
        TVCommonLog.i(TAG, "setOpenPosition: " + cid + " -> " + pos);
        fragment.setSpecifyFirstPlay(cid, pos, false);
    }

    private void showLoadingView() {
        createView();
        if (mView != null) {
            mView.show();
        }
    }

    private void notifyShowTips() {
        notifyEventBus("showTips", 2, null, false);
    }

    /**
     * 检查广告状态
     */
    private void checkIncentiveAd() {
        // The order matters. A running update blocks play first, and isPlayerStateReady resumes
        // before any point logic. The loading view is removed only after both of those checks.
        if (hasPendingUpdate()) {
            // 更新前，不让播放
            suspendPlayer();
            return;
        }
        if (isPlayerStateReady()) {
            resumePlayer();
            return;
        }
        removeOwnView();
        if (!hasAdPoints()) {
            // With no local points, playback is locked only when isUnlockedByAd reports true;
            // otherwise it plays.
            if (isUnlockedByAd()) {
                TVCommonLog.w(TAG, "checkIncentiveAd: video is unlocked by ad but we have no point info locally");
                lockPlayerAndShowTips();
            } else {
                resumePlayer();
            }
            return;
        }
        if (isAdUnlocked()) {
            // 广告已经被解锁，直接播放
            resumePlayer();
            return;
        }
        handleLockedPosition();
    }

    private void handleLockedPosition() {
        if (isLockedAtCurrentPosition()) {
            // 必须处理锁定的状态
            lockPlayerAndShowTips();
        } else {
            // 未锁定，正常播放
            resumeAndScheduleCheck();
        }
    }

    private long computeOpenPosition(PlaybackContext playerData) {
        // The locked point's range_begin. With no such point, the result is the raw position minus
        // the total duration. pullUpStatusRoll and scheduleNextCheck both measure against this
        // value.
        long openPos;
        PointItem point = getLockedPoint();
        if (point == null) {
            long duration = playerData.getPlayer().getTotalDuration();
            long rawPos = playerData.getRawPosition();
            openPos = rawPos - duration;
        } else {
            openPos = point.range_begin;
        }
        return openPos;
    }

    protected boolean isPlayingState() {
        return isCurrentAt(MediaState.PREPARING, MediaState.PREPARED, MediaState.STARTED, MediaState.STARTING,
                MediaState.USER_PAUSED, MediaState.PAUSED);
    }

    public boolean onRefreshResult(boolean success) {
        // The cached unlock is read and cleared first, so each one is handled at most once.
        // Without one, a success with points stops the player and stores the current position for
        // the next open. A failure rechecks the lock, or simply resumes when there is none. With
        // one, every branch starts an update for the point, and the return value tells whether an
        // unlock was pending.
        TVCommonLog.i(TAG, "onActivityResult: refresh -> " + success);
        boolean hasUnlock = this.hasPendingUnlock;
        String unlockedPointId = this.pendingUnlockPointId;
        String tips = this.pendingUnlockTips;

        this.hasPendingUnlock = false;
        this.pendingUnlockPointId = null;
        this.pendingUnlockTips = null;
        if (!hasUnlock) {
            TVCommonLog.i(TAG, "onActivityResult: unlocked nothing");
            if (success) {
                if (hasAdPoints()) {
                    stopPlayer();
                    setNextOpenPosition(null);
                }
            } else {
                if (isLockedAtCurrentPosition()) {
                    TVCommonLog.i(TAG, "onActivityResult: still lock");
                    restoreSmallWindow();
                    refreshUnlockState();
                } else {
                    TVCommonLog.i(TAG, "onActivityResult: no lock");
                    resumePlayer();
                }
            }
            return false;
        }
        PointItem point = getPointById(unlockedPointId);
        if (success) {
            stopPlayer();
            setNextOpenPosition(point);
            requestIncentiveUpdate(point, tips);
        } else {
            // In IDLE the player is reopened rather than seeked. The start is the point's
            // range_begin, or the current position with no point, converted by
            // getPositionWithoutAd.
            if (getOverallState().isAnyOf(OverallState.IDLE)) {
                requestIncentiveUpdate(point, tips);
                long start = point == null ? getCurrentPositionWithoutAd() : getPositionWithoutAd(point.range_begin);
                reopenMediaPlayer(start, false);
            } else {
                seekToUnlockedPoint(point);
                suspendPlayer();
                showLoadingView();
                requestIncentiveUpdate(point, tips);
            }
        }
        return true;
    }

    public void onUpdateFailed() {
        // The failure tip appears only while this presenter's view is showing, but endUpdate
        // always runs.
        if (isShowing()) {
            TVCommonLog.w(TAG, "onUpdateFailed: fail to unlock");
            showPayFailTips();
        }
        endUpdate();
    }

    /**
     * Clearing the request and then posting interact_info_update re-runs refreshUnlockState,
     * which releases the suspension from checkIncentiveAd; every end of an update does it.
     */
    private void endUpdate() {
        updateRequest = null;
        notifyEventBus("interact_info_update");
    }

    public void onUpdateSuccess(String cid, String vid,
                                IncentiveAdUpdateData updateData,
                                IncentiveAdData adData,
                                PointItem point, String tips) {
        PlaybackContext data = getPlayerData();
        if (data == null) {
            TVCommonLog.w(TAG, "onUpdateSuccess: missing player data");
            endUpdate();
            return;
        }
        String playerCid = data.getCid();
        String playerVid = data.getCoverId();
        if (!TextUtils.equals(playerCid, cid) || !TextUtils.equals(playerVid, vid)) {
            TVCommonLog.w(TAG, "onUpdateSuccess: invalid update! " + playerCid + ", " + playerVid);
            endUpdate();
            return;
        }
        // Both the snapshot taken at request time and the player's current IncentiveAdData receive
        // the new lock status.
        adData.updateLockStatus(updateData);
        IncentiveAdData newAdData = data.getIncentiveAdData();
        newAdData.updateLockStatus(updateData);

        // fail holds what isPointUnlocked reports for the point. It selects between the failure
        // tip and the unlock toast, and only a non-fail result seeks when the current position is
        // still locked.
        boolean fail = IncentiveAdData.isPointUnlocked(point);
        if (fail) {
            TVCommonLog.w(TAG, "onUpdateSuccess: fail to unlock "
                    + (point == null ? null : point.point_id));
            showPayFailTips();
        } else {
            showUnlockToast(tips);
        }
        if (isLockedAtCurrentPosition()) {
            TVCommonLog.w(TAG, "onUpdateSuccess: still can not play");
            if (!fail) {
                seekToUnlockedPoint(point);
            }
        }
        endUpdate();
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
        refreshUnlockState();
    }

    @Override
    protected void onActivityResumed() {
        super.onActivityResumed();
        // Cleared on return from the pay page, so a later lock can jump again.
        this.payJumpPending = false;
    }

    @Override
    protected void onCreateEventHandler() {
        // All three events re-run refreshUnlockState; endUpdate posts interact_info_update itself
        // to trigger the check after an update.
        listenTo("media_state_changed").handle(this::refreshUnlockState);
        listenTo("pre_auth_request_finished").handle(this::refreshUnlockState);
        listenTo("interact_info_update").handle(this::refreshUnlockState);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.simpleLoadingLayout);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        // The loading view starts hidden; only the non-idle failure branch of onRefreshResult
        // shows it.
        if (mView != null) {
            mView.hide();
        }
    }

    @Override
    public void onEnter(PlayerSession sessionInfo) {
        super.onEnter(sessionInfo);
        mMediaPlayerEventBus.addEventListener("media_state_changed", this);
        // Registering on the global bus is what delivers UnlockAdEvent to onUnlocked on the main
        // thread.
        registerGlobalEventBus();
    }

    @Override
    public void onExit() {
        unregisterGlobalEventBus();
        // Posted checks, the in-flight request and any cached unlock are all dropped, so nothing
        // from this session runs after exit.
        if (uiHandler != null) {
            uiHandler.cancel();
        }
        payJumpPending = false;
        if (updateRequest != null) {
            updateRequest.cancel();
            updateRequest = null;
        }
        hasPendingUnlock = false;
        pendingUnlockPointId = null;
        pendingUnlockTips = null;
        super.onExit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnlocked(UnlockAdEvent event) {
        String pointId = event.getUnlockedPointId();
        TVCommonLog.i(TAG, "onUnlocked: " + pointId);
        // The unlock is cached only below RESUMED; while resumed the event is just logged. A
        // second event before onRefreshResult overwrites the first.
        if (!isAtLeast(Lifecycle.State.RESUMED)) {
            // 缓存解锁数据，返回后再触发更新
            pendingUnlockPointId = pointId;
            hasPendingUnlock = true;
            pendingUnlockTips = event.getUnlockTips();
        }
    }

    /**
     * Routes the network reply to onUpdateSuccess or onUpdateFailed, using the values captured
     * when the request was made.
     */
    private class Response extends ITVResponse<IncentiveAdUpdateData> {
        private final String contentId;
        private final String videoId;
        private final IncentiveAdData adData;
        private final PointItem point;
        private final String tips;

        private Response(String contentId, String videoId,
                         IncentiveAdData adData,
                         PointItem point, String tips) {
            this.contentId = contentId;
            this.videoId = videoId;
            this.adData = adData;
            this.point = point;
            this.tips = tips;
        }

        @Override
        public void onSuccess(IncentiveAdUpdateData data, boolean cache) {
            // A null body is handled as a failed update.
            if (data == null) {
                TVCommonLog.w(TAG, "onSuccess: return null");
                onUpdateFailed();
                return;
            }
            onUpdateSuccess(contentId, videoId, data, adData, point, tips);
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            TVCommonLog.i(TAG, "onFailure: " + errData);
            onUpdateFailed();
        }
    }
}
