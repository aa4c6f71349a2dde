/*
 * Decides whether to show a resume-from-history toast when playback starts, and shows it only in
 * full screen, once per opened video. Player events registered in onCreateEventHandler drive the
 * flow: "play" runs the gate checks in onPlayEvent and then calls tryShowToast. That method either
 * records the history position for later, in window mode, or builds the text with buildTipsData
 * and queues an AnimatedToast through ToastActionManager. Switching to full screen posts a 500 ms
 * delayed check that replays a recorded attempt. While the toast shows, its view takes focus: left
 * seeks to the start, right jumps to a specified episode or position when the tip carries one, and
 * any key dismisses it. The fields videoInfo, tipsData and tipsShown are shared by these paths,
 * and "openPlay" and onExit reset the once-only flag.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.toast.state.ToastActionState;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.component.ToastText32NoIconComponent;
import com.tencent.qqlivetv.drama.model.cover.DetailCoverInfoParams;
import com.tencent.qqlivetv.drama.model.cover.CoverPlayDataModel;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.widget.toast.ToastWidthUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.constants.WidgetType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.HiveModuleView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.NewMenuPresenter;

import annotation.EnterTrack;

import app.toast.AnimatedToast;
import app.toast.ToastItem;
import app.toast.ToastActionManager;

import app.detail2.SpecifyVidInfo;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import app.detailcover.DetailCoverData;

import app.player4.PlayerVideoInfo;

import app.util.TimeUtils2;

import playmodel.DetailCoverFullPlayModel;
import playmodel.DetailCoverPlayModel;

import java.util.concurrent.TimeUnit;

@EnterTrack(enterTime = EnterTime.custom, enterEvent = "openPlay")
public class HistoryTipsPresenter extends BasePresenter<HiveModuleView> {

    private static final String TAG = "HistoryTipsPresenter";

    /**
     * Result of buildTipsData. An empty text means no tip should be shown. history is non-null
     * only for the specify-vid tips, and only those let the right key act in jumpToHistoryTips.
     */
    private static final class HistoryTipsData {
        public final String text;
        public final SpecifyVidInfo history;

        private HistoryTipsData(String text, SpecifyVidInfo history) {
            this.text = text;
            this.history = history;
        }
    }

    /**
     * The double multiply 1000 * 0.5 gives 500 ms, which is then cast back to long.
     */
    private static final long SHOW_DELAY_MILLIS = (long) (TimeUnit.SECONDS.toMillis(1) * 0.5);
    // 非全屏时记录的历史播放位置，切到全屏后用于补弹提示
    private long recordedHistoryMillis = 0;
    // 开关：是否已执行过showToast
    private boolean tipsShown = false;

    /**
     * Created lazily by getToastComponent and bound into mView once in onCreateView; showToast
     * only updates its text for each new toast.
     */
    private ToastText32NoIconComponent toastComponent = null;

    /**
     * The most recently queued toast. It is kept after it ends so showToast can compare its text
     * and state, and cancelToast can dismiss it.
     */
    private AnimatedToast toast;

    /**
     * Cached from the player by onPlayEvent or hasHistoryTips. buildTipsData and tryShowToast read
     * this field rather than the player, so one of those must run first.
     */
    private PlayerVideoInfo videoInfo;

    /**
     * Checked by tryShowToast, where any non-zero value blocks the toast.
     */
    private long suppressorId = 0;

    /**
     * Tips built by the latest tryShowToast; read by jumpToHistoryTips when right is pressed.
     */
    private HistoryTipsData tipsData;

    public HistoryTipsPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    /**
     * Kept as one stored instance so onWindowSwitched can remove a pending post before posting
     * again; a fresh lambda each time would not match the pending one.
     */
    private final Runnable delayShowRunnable = this::onDelayedShowCheck;

    /**
     * Does nothing before the first toast exists, and does not clear the reference.
     */
    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Leaving full screen dismisses the toast because it is only meant for full screen; entering
     * full screen is handled by onWindowSwitched.
     */
    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        if (!mIsFull) {
            cancelToast();
        }
    }

    /**
     * Reports, without showing anything, whether a tip would result now. It applies the same
     * history, auto-next and loop gates as onPlayEvent, then requires non-empty text from
     * buildTipsData. It also overwrites the cached videoInfo, which buildTipsData depends on.
     */
    public boolean hasHistoryTips() {
        if (mMediaPlayerMgr == null) {
            return false;
        }
        PlayerVideoInfo videoInfo = mMediaPlayerMgr.getVideoInfo();
        if (videoInfo == null) {
            return false;
        }
        this.videoInfo = videoInfo;
        if (!shouldShowHistory(videoInfo, mMediaPlayerMgr)) {
            return false;
        }
        if (!videoInfo.isAutoNext()) {
            return false;
        }
        if (videoInfo.isLoopEnabled()) {
            return false;
        }
        String tips = buildTipsData().text;
        return !TextUtils.isEmpty(tips);
    }

    /**
     * True when no auto-definition toast is pending and either the saved position is above 10 s or
     * a cached play record exists for the current cid and vid. For example, 8000 ms fails on
     * position alone and 12000 ms passes.
     */
    public boolean shouldShowHistory(PlayerVideoInfo playerVideoInfo, MediaPlayerManager playerMgr) {
        return !AutoDefToastPresenter.Config.hasToast(playerMgr) && (playerVideoInfo.getHistoryPosition() > 10 * 1000 || TVMediaPlayerUtils.hasCachedPlayRecord(getCurrentCid(), getCurrentVid()));
    }

    /**
     * Picks the tip text in priority order. Immersive players get a fixed text, or none in
     * preview, and out-of-range history gives empty text. A cached record gives the recommend
     * text, then the specify-vid rules apply, then the generic resume text with the formatted
     * time.
     */
    private HistoryTipsData buildTipsData() {
        if (isImmersePlayer()) {
            if (isPreviewPlayer()) {
                TVCommonLog.i(TAG, "getToastMsg: preview");
                return new HistoryTipsData("", null);
            }

            return new HistoryTipsData(getPlayerHelper().getStringRes(R.string.history_tips_immerse), null);
        }

        long historyPosition = videoInfo.getHistoryPosition();
        long duration = videoInfo.getPreviousPosition();
        // previousPosition serves as the upper bound here; history 90000 with a bound of 60000
        // yields no tip.
        if (historyPosition < 0 || historyPosition > duration) {
            TVCommonLog.i(TAG, "getToastMsg: history is invalid. historyPosition=" + historyPosition + ", duration = " + duration);
            return new HistoryTipsData("", null);
        }

        if (TVMediaPlayerUtils.hasCachedPlayRecord(getCurrentCid(), getCurrentVid())) {
            TVCommonLog.i(TAG, "getToastMsg: tips from recommend");
            String text = getPlayerHelper().getStringRes(R.string.history_tips_recommend);
            return new HistoryTipsData(text, null);
        }

        TVCommonLog.i(TAG, "getToastMsg: tips from history");
        // 当前播放位置超过历史位置10秒以上时，以当前位置为准
        long curPos = getCurrentPosition();
        // With history 60000 and current position 75000 the gap is 15000 > 10000, so the tip shows
        // 75000. A gap of exactly 10000 keeps the history value.
        if (curPos - historyPosition > 10 * 1000) {
            historyPosition = curPos;
        }
        String historyHms = TVMediaPlayerUtils.formatHms(historyPosition);
        String currentVid = getCurrentVid();
        // Only the two specify-vid branches attach the SpecifyVidInfo and so enable the right-key
        // jump; any other fallthrough ends at the plain resume text.
        SpecifyVidInfo specifyVid = getHistoryRecord();
        if (specifyVid != null) {
            // Type 3 needs the current vid to be the history vid and the specified vid to differ
            // from it.
            if (specifyVid.isSpecifyVideoType3()) {
                if (TextUtils.equals(currentVid, specifyVid.getHistoryVid())
                        && !TextUtils.equals(specifyVid.getSpecifyVid(), specifyVid.getHistoryVid())) {
                    String tipsText = getPlayerHelper().getFormattedString(R.string.history_tips_specify_vid, historyHms);
                    return new HistoryTipsData(tipsText, specifyVid);
                }
            } else if (specifyVid.isSpecifyVideoType2() && specifyVid.isVip()) {
                if (TextUtils.equals(currentVid, specifyVid.getHistoryVid())) { // 命中分集
                    if (!TextUtils.equals(specifyVid.getHistoryVid(), specifyVid.getSpecifyVid())) {
                        String tipsText = getPlayerHelper().getFormattedString(R.string.history_tips_specify_vip, historyHms);
                        return new HistoryTipsData(tipsText, specifyVid);
                    }
                    if (specifyVid.getStartTime() > 0) {
                        String tipsText = getPlayerHelper().getFormattedString(R.string.history_tips_specify_vip, historyHms);
                        return new HistoryTipsData(tipsText, specifyVid);
                    }
                }
            }
        }

        String tipsText = getPlayerHelper().getFormattedString(R.string.history_tips_resume, historyHms);
        return new HistoryTipsData(tipsText, null);
    }

    private boolean isImmersePlayer() {
        PlayerType playerType = getPlayerType();
        return playerType != null && playerType.isImmerse();
    }

    /**
     * Covers both a running ad and the countdown before a mid-roll ad. It filters the ad events
     * and gates onPlayEvent and onWindowSwitched.
     */
    private boolean isPlayingAd() {
        MediaPlayerManager playerMgr = getPlayerMgr();
        return playerMgr != null && (playerMgr.isAdPlaying() || playerMgr.isMidAdCountDown());
    }

    @Override
    public boolean isShowing() {
        return mView != null && mView.getVisibility() == View.VISIBLE;
    }

    /**
     * A toast with the same text that is already prepared or showing is left alone, so repeated
     * triggers do not restart it; any other existing toast is cancelled first. The toast manager
     * decides when the new one actually appears, and onToastStateChanged reacts to its states.
     */
    private void showToast(String toastText) {
        createView();
        if (mView == null) {
            TVCommonLog.i(TAG, "showToast : mView is null");
            return;
        }

        if (toast != null) {
            if (TextUtils.equals(toast.getText(), toastText)) {
                ToastActionState state = toast.getState();
                if (state == ToastActionState.PREPARED || state == ToastActionState.SHOWING) {
                    TVCommonLog.i(TAG, "showToast : already showing");
                    return;
                }
            }
            toast.cancel();
        }
        ViewUtils.setLayoutMarginBottom(mView, ToastWidthUtils.getToastWidth());
        getToastComponent().setText(toastText);
        toast = new AnimatedToast(mView, toastText);
        toast.setDuration2(getToastDuration());
        toast.addStateListener(this::onToastStateChanged);
        notifyEventBus("showHistoryTips");
        ToastActionManager.getInstance().pushToast(toast);
    }

    /**
     * Reads the specify-vid state from whichever of the two cover data types is present. Any other
     * type, or null, returns null, which leads buildTipsData to the generic resume tip.
     */
    private SpecifyVidInfo getHistoryRecord() {
        DetailCoverData<?> dataModel = getPlayerHelper().getCoverData();
        if (dataModel instanceof CoverPlayDataModel) {
            CoverPlayDataModel coverPlayDataModel = (CoverPlayDataModel) dataModel;
            return coverPlayDataModel.getPlayInfo();
        } else if (dataModel instanceof DetailCoverInfoParams) {
            DetailCoverInfoParams detailCoverInfoParams = (DetailCoverInfoParams) dataModel;
            return detailCoverInfoParams.getPlaylistState();
        }
        return null;
    }

    private ToastText32NoIconComponent getToastComponent() {
        if (toastComponent == null) {
            toastComponent = new ToastText32NoIconComponent();
        }
        return toastComponent;
    }

    private int getToastDuration() {
        // Milliseconds from the config key history_tips_duration, or 5000 when unset.
        return ConfigManager.getInstance().getConfigIntValue("history_tips_duration", 5000);
    }

    // for tips jump: start to history
    private boolean jumpToHistoryTips() {
        // Needs a built tip with text and an attached history, otherwise the right key is not
        // consumed. The same vid means a seek within the episode; otherwise the play model is
        // re-pointed at the history arguments.
        if (tipsData == null || TextUtils.isEmpty(tipsData.text) || tipsData.history == null)
            return false;
        if (TextUtils.equals(getCurrentVid(), tipsData.history.getSpecifyVid())) {
            seekToHistory(tipsData.history);
        } else {
            switchToHistoryVid(tipsData.history);
        }
        return true;
    }

    private boolean isPreviewPlayer() {
        return mMediaPlayerMgr != null && mMediaPlayerMgr.isPreview();
    }

    /**
     * Hidden state comes from the suppressor set up in onCreateEventHandler for the pay panel and
     * menu widgets. The toast is cancelled then, and becoming visible again does not reshow it
     * here.
     */
    private void onSuppressorChanged(boolean visible) {
        if (!visible) {
            cancelToast();
        }
    }


    /**
     * Acts only while the view is visible. On key down, left is always consumed and seeks to the
     * start, while right is consumed only when jumpToHistoryTips acted. Key-up events skip both
     * branches but still reach the cancel below.
     */
    private boolean onKeyEvent(View view, int keyCode, KeyEvent event) {
        TVCommonLog.i(TAG, "onKeyEvent: keycode=" + keyCode + ", action=" + event.getAction());
        if (!isShowing()) {
            return false;
        }

        boolean result = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                result = true;
                seekBackToStart();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                result = jumpToHistoryTips();
            }
        }
        // any key event dismisses the toast
        cancelToast();
        return result;
    }

    @Override
    protected void onCreateEventHandler() {
        // The show path starts at "play", while "openPlay" clears per-video state through
        // resetOnOpen.
        listenTo("play").call(this::onPlayEvent);
        listenTo("switchDefinition", "switchDefinitionInnerStar").call(this::onDefinitionSwitched);
        listenTo("showPlayerDialog").call(this::onPlayerDialogShown);
        // Each of these events ends the moment the tip belongs to, so the toast is dismissed.
        listenTo("error", "completion", "stop", "menuViewOpen", "tie_toast_showed").call(this::cancelToast);
        listenTo("interSwitchPlayerWindow").call(this::onWindowSwitched);
        listenTo("openPlay").call(this::resetOnOpen);

        // Ad events cancel the toast only if an ad is actually playing or counting down at that
        // moment.
        listenTo("mid_ad_start", "adPrepared", "adPlay")
                .filter(this::isPlayingAd)
                .call(this::cancelToast);

        // Holds the module back while the pay panel or menu widget is shown.
        suppressor().suspend(WidgetType.widget_pay_panel, WidgetType.widget_menu);
        suppressor().setVisibilityListener(this::onSuppressorChanged);
    }

    @Override
    public void onCreateView() {
        // Builds the toast host at bottom centre and attaches it hidden. The key listener and
        // focusability set here are how the left and right shortcuts reach onKeyEvent.
        mView = new HiveModuleView(getContext());
        mView.bind(getToastComponent(), null);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = ToastWidthUtils.SHORT_WIDTH;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mView.setLayoutParams(params);

        mView.setOnKeyListener(this::onKeyEvent);
        mView.setFocusable(true);

        mModuleStub.attachView(mView);
        mView.setVisibility(View.GONE);
    }

    @Override
    protected boolean onAssignedFocus() {
        if (!isShowing()) {
            return false;
        }
        if (!mIsFull) {
            return false;
        }
        if (toast == null || toast.getState() != ToastActionState.SHOWING) {
            return false;
        }
        return mView.hasFocus() || mView.requestFocus();
    }

    /**
     * Event-driven retry path. It needs videoInfo already cached by an earlier play event or
     * hasHistoryTips.
     */
    private void onPlayerDialogShown() {
        TVCommonLog.i(TAG, "onNotifyShowToast");
        if (!mIsAlive || getContext() == null || mMediaPlayerMgr == null || videoInfo == null) {
            TVCommonLog.i(TAG, "can't showToast");
            return;
        }
        tryShowToast();
    }

    /**
     * Gate sequence for a started video. The order matters because the auto-next and loop checks
     * below change videoInfo and return early.
     */
    private void onPlayEvent() {
        if (mMediaPlayerMgr == null) {
            TVCommonLog.i(TAG, "onOpen: mMediaPlayerManager is null");
            return;
        }

        videoInfo = mMediaPlayerMgr.getVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.i(TAG, "onOpen :mTVMediaPlayerVideoInfo is null");
            return;
        }

        if (isPlayingAd()) {// 播放广告的过程中，无需展示续播
            TVCommonLog.i(TAG, "onOpen: is playing ad");
            return;
        }

        if (isModuleShowing(NewMenuPresenter.class)) {// 当前正在展示菜单浮层，无需展示续播
            TVCommonLog.i(TAG, "onOpen: is showing menu layer return");
            return;
        }

        if (!shouldShowHistory(videoInfo, mMediaPlayerMgr)) {
            TVCommonLog.i(TAG, "onOpen: has no playerHistory");
            return;
        }

        // A false autoNext is a one-shot skip, for example one set by onDefinitionSwitched. It is
        // restored to true so the next play shows tips normally.
        if (!videoInfo.isAutoNext()) {
            TVCommonLog.i(TAG, "onOpen: not need show start dialog");
            videoInfo.setAutoNext(true);
            return;
        }

        // Setting tipsShown also blocks the delayed full-screen replay for this open.
        if (videoInfo.isLoopEnabled()) {
            // 消费一次性的禁止续播提示标记
            tipsShown = true;
            videoInfo.setLoopEnabled(false);
            mMediaPlayerMgr.updateVideoInfo(videoInfo);
            TVCommonLog.i(TAG, "onOpen: consumed forbid history toast");
            return;
        }

        tryShowToast();
    }

    /**
     * Runs on openPlay so each newly opened video can show its tip once.
     */
    private void resetOnOpen() {
        recordedHistoryMillis = 0;
        tipsShown = false;
        cancelToast();
    }

    /**
     * Makes the play event that follows a definition switch skip the tip through the autoNext
     * check in onPlayEvent.
     */
    private void onDefinitionSwitched() {
        if (videoInfo != null) {
            videoInfo.setAutoNext(false);
            videoInfo.setSkipIntro(false);
        }
    }

    /**
     * Acts only when switching into full screen without an ad. Removing before posting keeps at
     * most one pending check, which onDelayedShowCheck runs 500 ms later.
     */
    private void onWindowSwitched() {
        if (mMediaPlayerMgr == null) return;
        long playedTime = mMediaPlayerMgr.getPlayerRemainTime();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "onEvent: playedTime = [" + playedTime + "] mRecordedHistoryMillis = [" + recordedHistoryMillis + "]");
        }
        if (!mIsFull) {
            TVCommonLog.i(TAG, "onSwitchWindow : is not full");
            return;
        }

        if (isPlayingAd()) {
            TVCommonLog.i(TAG, "onSwitchWidow : is showing ad or showing bubble");
            return;
        }

        ThreadPoolUtils.removeRunnableOnMainThread(delayShowRunnable);
        ThreadPoolUtils.postDelayRunnableOnMainThread(delayShowRunnable, SHOW_DELAY_MILLIS);
    }

    /**
     * SHOWING marks the tip as shown for this open and pulls focus to the view; CANCELED and
     * FINISHED both announce the hide.
     */
    private void onToastStateChanged(ToastItem toastItem, ToastActionState state) {
        TVCommonLog.i(TAG, "onToastShow : state=" + state);
        if (state == ToastActionState.SHOWING && mView != null) {
            reassignFocus();
            tipsShown = true;
        } else if (state == ToastActionState.CANCELED || state == ToastActionState.FINISHED) {
            notifyEventBus("hideHistoryTips");
        }
    }

    // for tips jump: end to start
    private void seekBackToStart() {
        // Skipped during ads. Immersive players start at video.cover parsed as seconds, so "30"
        // becomes 30000 ms and an unparsable value gives 0; other players seek to 0.
        // play_from_start is then posted on the event bus.
        if (mMediaPlayerMgr == null) {
            TVCommonLog.i(TAG, "seekBack:MediaPlayerManager is null");
            return;
        }
        if (mMediaPlayerMgr.isMidAdCountDown() || mMediaPlayerMgr.isAdPlaying()) {
            TVCommonLog.i(TAG, "seekBack: is mid countdown or playing video AD");
            return;
        }

        long seekTo = 0L;
        if (isImmersePlayer()) {
            Video video = mMediaPlayerMgr.getVideo();
            if (video != null) {
                long start = TimeUnit.SECONDS.toMillis(TimeUtils2.parseLong(video.cover, 0L));
                if (start >= 0L) {
                    seekTo = start;
                }
            }
        }

        TVCommonLog.i(TAG, "seekBack to:" + seekTo);
        mMediaPlayerMgr.seekTo(seekTo);
        TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "play_from_start");
    }

    // for tips jump: start to history
    private void seekToHistory(SpecifyVidInfo history) {
        // A negative start time means there is nothing to seek to; immersive players and running
        // ads are also excluded below.
        if (history.getStartTime() < 0) {
            return;
        }
        MediaPlayerManager playerMgr = getPlayerHelper().getPlayerMgr2();
        if (playerMgr == null) {
            TVCommonLog.i(TAG, "seekToSpecifyStartMillis: MediaPlayerManager is null");
            return;
        }
        if (playerMgr.isMidAdCountDown() || playerMgr.isAdPlaying()) {
            TVCommonLog.i(TAG, "seekToSpecifyStartMillis: is mid countdown or playing video AD");
            return;
        }
        if (isImmersePlayer()) {
            TVCommonLog.i(TAG, "seekToSpecifyStartMillis: isImmersePlayer is true");
            return;
        }
        playerMgr.seekTo(history.getStartTime());
    }

    private void switchToHistoryVid(SpecifyVidInfo history) {
        // Hands the history arguments, copied with priority one, to whichever detail-cover play
        // model is active. The full and window models take different setArguments calls, and any
        // other model is only logged.
        final BasePlayModel playModel = getPlayerHelper().getPlayModelOrNull();
        if (playModel instanceof DetailCoverFullPlayModel) {
            DetailCoverFullPlayModel fullPlayModel = (DetailCoverFullPlayModel) playModel;
            ActionValueMap arguments = history.copyWithPriorityOne();
            fullPlayModel.setArguments(arguments);
        } else if (playModel instanceof DetailCoverPlayModel) {
            DetailCoverPlayModel windowPlayModel = (DetailCoverPlayModel) playModel;
            ActionValueMap arguments = history.copyWithPriorityOne();
            windowPlayModel.setArguments(arguments, false, false);
        } else {
            TVCommonLog.w(TAG, "switchToSpecifyVid: unknown play model!");
        }
    }

    // 切到全屏后延迟检查，条件满足时补弹之前记录的历史提示
    private void onDelayedShowCheck() {
        // Everything is re-checked because the state may have changed during the delay.
        // recordedHistoryMillis > 0 means tryShowToast saved an attempt while in window mode.
        if (!mIsAlive) return;
        MediaPlayerManager player = mMediaPlayerMgr;
        if (player == null) return;

        long playedTime = player.getPlayerRemainTime();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "mDelayShowHistoryToast.run : playedTime = [" + playedTime + "] mRecordedHistoryMillis = [" + recordedHistoryMillis + "]");
        }
        if (mIsAlive && mIsFull && recordedHistoryMillis > 0
                && player.isStarting() && !player.isAdPlaying()
                && !player.isMidAdCountDown()) {
            tryShowToast();
            // Cleared so the recorded attempt is replayed at most once.
            recordedHistoryMillis = 0;
        }
    }

    private void tryShowToast() {
        // Cleared first so a blocked or empty attempt cannot leave an older tip for the right-key
        // jump.
        tipsData = null; // reset tips data

        if (!mIsFull) {
            TVCommonLog.i(TAG, "showToast: Display it once user switch to full screen");
            // save the history for switching to full screen
            recordedHistoryMillis = videoInfo != null ? videoInfo.getHistoryPosition() : 0L;
            return;
        }

        if (suppressorId != 0) {
            TVCommonLog.i(TAG, "showToast: suppressor is " + suppressorId);
            return;
        }

        if (!mIsAlive || getContext() == null) {
            TVCommonLog.i(TAG, "showToast: is dead or not init");
            return;
        }

        // Set once the toast reaches SHOWING or when onPlayEvent consumes the loop flag; cleared
        // by openPlay and onExit.
        if (tipsShown) {
            TVCommonLog.i(TAG, "showToast: has shown");
            return;
        }

        tipsData = buildTipsData();
        String toastMsg = tipsData.text;
        if (!TextUtils.isEmpty(toastMsg)) {
            showToast(toastMsg);
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        cancelToast();
        tipsShown = false;
    }
}
