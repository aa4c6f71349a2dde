/*
 * Shows a timed tip dialog over the window player, mainly the history tip offered when playback
 * starts from a saved position more than 10 seconds in. onEnter subscribes to player events, and
 * onEvent drives everything: a play event may call showDialog(0) once per openPlay, other events
 * hide or dismiss the dialog, and a window switch schedules delayShowHistoryRunnable. When the
 * player is not full screen, showDialog only stores the saved position in recordedHistoryMillis,
 * and the runnable shows the tip later once the player is full screen. While a dialog is up, toast
 * tips and the kanta pop view are suppressed, and the shared dismissListener restores them and
 * returns focus to the video.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerEventListener;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.widget.toast.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerModule;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerDialog;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.presenter.frequency.OperationBubbleUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PlayerDialog extends BasePlayerModule {
    /**
     * 1000 * 3.5 = 3500 ms, handed to the builder as the dialog's auto-dismiss timeout.
     */
    private static final long dialogTimeoutMillis = ((long) (TimeUnit.SECONDS.toMillis(1) * 3.5d));
    /**
     * 1000 * 0.5 = 500 ms wait between a window switch and the deferred history check.
     */
    private static final long delayShowMillis = ((long) (TimeUnit.SECONDS.toMillis(1) * 0.5d));
    /**
     * 60000 ms; a deferred history tip is shown only if no more than this much has been played
     * since the video started.
     */
    private static final long maxHistoryPlayedMillis = TimeUnit.MINUTES.toMillis(1);
    private Context context;
    private MediaPlayerDialog dialog;
    /**
     * Set when a play event shows the history tip, and cleared on openPlay and in onExit, so one
     * opened video offers the tip at most once from play events.
     */
    private boolean historyShownForPlay;
    private final Handler handler;
    /**
     * Saved position captured when the history tip was requested outside full screen; 0 means
     * nothing is pending. It is cleared by openPlay and after the runnable shows the tip.
     */
    private long recordedHistoryMillis;
    /**
     * Captured from the manager on each play event; showDialog and the report calls read it.
     */
    private TVMediaPlayerVideoInfo videoInfo;

    public PlayerDialog() {
        this.recordedHistoryMillis = 0;
        this.dialog = null;
        this.historyShownForPlay = false;
        // Shared by every dialog this module builds: it sends playerDialogHide, returns focus to
        // the video if the module is still alive and has a video view, re-enables toasts and lifts
        // the kanta pop ban that showDialog sets.
        this.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                TVCommonLog.i("TVMediaPlayerPlayerDialog", "onDismiss");
                PlayerUtils.sendEvent(PlayerDialog.this.mMediaPlayerEventBus, "playerDialogHide");
                if (PlayerDialog.this.mIsAlive && PlayerDialog.this.mMediaPlayerMgr != null && PlayerDialog.this.mMediaPlayerMgr.getVideoView() != null && PlayerDialog.this.context != null) {
                    TVCommonLog.i("TVMediaPlayerPlayerDialog", "TVMediaPlayerVideoView requestFocus");
                    WindowPlayerManager.getInstance().requestVideoFocus();
                }
                ToastTipsNew.obtain().setEnabled(true);
                PlayerUtils.sendEvent(PlayerDialog.this.mMediaPlayerEventBus, "NEED_FORBID_SHOW_KANTA_POP_VIEW", (Object) false);
            }
        };
        this.context = QQLiveApplication.getAppContext();
        // Main-looper handler, so the delayed history check runs on the UI thread, where the
        // dialog lives.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManager, PlayerContext playerContext) {
        super.onEnter(mediaPlayerManager, playerContext);
        // Every event type handled in onEvent must be listed here; a type left out never reaches
        // this module.
        ArrayList arrayList = new ArrayList();
        arrayList.add("play");
        arrayList.add("error");
        arrayList.add("completion");
        arrayList.add("stop");
        arrayList.add("showPlayerDialog");
        arrayList.add("interSwitchPlayerWindow");
        arrayList.add("switchDefinition");
        arrayList.add("switchDefinitionInnerStar");
        arrayList.add("menuViewOpen");
        arrayList.add("openPlay");
        arrayList.add("tie_toast_showed");
        arrayList.add("mid_ad_start");
        arrayList.add("adPrepared");
        arrayList.add("adPlay");
        this.mMediaPlayerEventBus.register(arrayList, this);
    }

    /**
     * Dispatches on the event type to one branch each and returns null in every case.
     */
    @Override
    public EventResult onEvent(PlayerEvent playerEvent) {
        if (TextUtils.equals("play", playerEvent.getType())) {
            MediaPlayerManager mediaPlayerManager = this.mMediaPlayerMgr;
            if (mediaPlayerManager != null) {
                this.videoInfo = mediaPlayerManager.getVideoInfo();
                TVMediaPlayerVideoInfo tVMediaPlayerVideoInfo = this.videoInfo;
                if (tVMediaPlayerVideoInfo != null) {
                    if (!mediaPlayerManager.isAdLoading() && !this.mMediaPlayerMgr.isAdPlaying() && shouldShowForVideo(tVMediaPlayerVideoInfo, this.mMediaPlayerMgr)) {
                        // Only an automatic start, and only the first play since openPlay, shows
                        // the tip; the flag is set even when showDialog(0) just records the
                        // position because the player is not full screen.
                        if (this.videoInfo.isAutoNext() && !this.historyShownForPlay) {
                            if (this.mIsAlive && this.context != null) {
                                showDialog(0);
                                this.historyShownForPlay = true;
                            } else {
                                TVCommonLog.e("TVMediaPlayerPlayerDialog", "EVENT_NAME.PLAY activity is finishing");
                            }
                        }
                        // Reached whether or not the tip was shown, but only when no ad is loading
                        // or playing and the saved position qualifies.
                        this.mMediaPlayerMgr.playVideo(this.videoInfo);
                    }
                    // Runs on every play that has video info, so autoNext stays false only until
                    // the first play after a definition switch.
                    this.videoInfo.setAutoNext(true);
                }
            }
        } else if (TextUtils.equals("switchDefinition", playerEvent.getType()) || TextUtils.equals("switchDefinitionInnerStar", playerEvent.getType())) {
            TVMediaPlayerVideoInfo tVMediaPlayerVideoInfo2 = this.videoInfo;
            if (tVMediaPlayerVideoInfo2 != null) {
                // Clearing autoNext keeps the play event that follows the switch from offering the
                // history tip again; HDR is also turned off for that play.
                tVMediaPlayerVideoInfo2.setAutoNext(false);
                this.videoInfo.setHdr(false);
            }
        } else if (TextUtils.equals("showPlayerDialog", playerEvent.getType())) {
            // The first argument must be an Integer tips type; 0 selects the history tip, and any
            // other value keeps the generic layout_player_dialog view.
            int intValue = ((Integer) playerEvent.getArgs().get(0)).intValue();
            if (!this.mIsAlive || this.context == null || this.mMediaPlayerMgr == null || this.videoInfo == null) {
                TVCommonLog.i("TVMediaPlayerPlayerDialog", "can't showDialog");
            } else {
                showDialog(intValue);
            }
        } else if (StringUtils.equalsAny(playerEvent.getType(), "error", "completion", "stop", "menuViewOpen", "tie_toast_showed")) {
            MediaPlayerDialog popupDialog = this.dialog;
            if (this.mIsAlive && popupDialog != null && popupDialog.isShowing() && this.context != null) {
                this.dialog.hide();
            }
        } else if (TextUtils.equals(playerEvent.getType(), "interSwitchPlayerWindow")) {
            MediaPlayerManager mediaPlayerManager2 = this.mMediaPlayerMgr;
            if (mediaPlayerManager2 != null) {
                long playedTime = mediaPlayerManager2.getPlayedTime();
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("TVMediaPlayerPlayerDialog", "onEvent: playedTime = [" + playedTime + "] mRecordedHistoryMillis = [" + this.recordedHistoryMillis + "]");
                }
                boolean isInPlayState = mediaPlayerManager2.isPlaying();
                MediaPlayerDialog popupDialog2 = this.dialog;
                boolean dialogShowing = popupDialog2 != null && popupDialog2.isShowing();
                // Every condition must hold. For example, with 125000 ms recorded and 30000 ms
                // played, the check passes; with 70000 ms played it exceeds the 60000 ms cap and
                // nothing is scheduled. The bubble check keeps the tip from overlapping an
                // operation bubble.
                if (this.mIsAlive && isInPlayState && !dialogShowing && this.recordedHistoryMillis > 0 && playedTime >= 0 && playedTime <= maxHistoryPlayedMillis && mediaPlayerManager2.getVideoInfo() != null && mediaPlayerManager2.getVideoInfo().isCanSeek() && !mediaPlayerManager2.isAdPlaying() && !mediaPlayerManager2.isAdLoading() && !OperationBubbleUtil.isBubbleShowing()) {
                    // Removing any pending run first means a burst of switches schedules only one
                    // check, 500 ms after the last one.
                    this.handler.removeCallbacks(this.delayShowHistoryRunnable);
                    this.handler.postDelayed(this.delayShowHistoryRunnable, delayShowMillis);
                }
            }
        } else if (TextUtils.equals(playerEvent.getType(), "openPlay")) {
            // A new open starts fresh, with no deferred position and the one-shot history flag
            // re-armed.
            this.recordedHistoryMillis = 0;
            this.historyShownForPlay = false;
        } else if (StringUtils.equalsAny(playerEvent.getType(), new String[]{"mid_ad_start", "adPrepared", "adPlay"})) {
            MediaPlayerDialog popupDialog3 = this.dialog;
            // An ad event closes a visible dialog only if the manager confirms that an ad is
            // loading or playing.
            if (popupDialog3 != null && popupDialog3.isShowing() && this.mMediaPlayerMgr != null && (this.mMediaPlayerMgr.isAdPlaying() || this.mMediaPlayerMgr.isAdLoading())) {
                this.dialog.dismiss();
            }
        }
        return null;
    }

    /**
     * No asynchronous events are handled.
     */
    @Override
    public EventResult onAsyncEvent(PlayerEvent playerEvent) {
        return null;
    }

    /**
     * Example: progress 15000 ms with the current position at 0 gives true; progress 8000 ms gives
     * false however early playback is.
     */
    public boolean shouldShowForVideo(TVMediaPlayerVideoInfo tVMediaPlayerVideoInfo, MediaPlayerManager mediaPlayerManager) {
        // The saved position must be more than 10 s in, and playback must not have passed it yet
        // (so a resumed seek does not offer it again); both must hold.
        return tVMediaPlayerVideoInfo.getProgress() > 10000 && tVMediaPlayerVideoInfo.getProgress() >= mediaPlayerManager.getCurrentPosition();
    }

    /**
     * True while a history position recorded outside full screen is still waiting to be shown.
     */
    public boolean hasHistoryToShow() {
        return this.recordedHistoryMillis > 0;
    }

    /**
     * Re-arms the one-shot flag and drops the dialog reference, closing it first if it is showing;
     * recordedHistoryMillis is left as it is.
     */
    @Override
    public void onExit() {
        super.onExit();
        this.historyShownForPlay = false;
        MediaPlayerDialog popupDialog = this.dialog;
        if (popupDialog != null) {
            if (popupDialog.isShowing()) {
                this.dialog.dismiss();
            }
            this.dialog = null;
        }
    }

    /**
     * Declares no members; tips types are passed as plain ints, where 0 is the history tip.
     */
    public interface TIPS_TYPE {
    }

    // Shows the history toast that was recorded while the player was not full screen.
    private Runnable delayShowHistoryRunnable = new Runnable() {
        @Override
        public void run() {
            if (PlayerDialog.this.mIsAlive) {
                MediaPlayerManager mediaPlayerManager = PlayerDialog.this.mMediaPlayerMgr;
                if (mediaPlayerManager != null) {
                    long playedTime = mediaPlayerManager.getPlayedTime();
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.d("TVMediaPlayerPlayerDialog", "mDelayShowHistoryToast.run : playedTime = [" + playedTime + "] mRecordedHistoryMillis = [" + PlayerDialog.this.recordedHistoryMillis + "]");
                    }
                    boolean dialogShowing = PlayerDialog.this.dialog != null && PlayerDialog.this.dialog.isShowing();
                    // Rechecks the conditions from the interSwitchPlayerWindow branch at run time,
                    // since the state may have changed during the 500 ms wait, and also requires
                    // full screen; the bubble check is not repeated here.
                    if (PlayerDialog.this.mIsAlive && PlayerDialog.this.mIsFull && !dialogShowing && PlayerDialog.this.recordedHistoryMillis > 0 && playedTime >= 0 && playedTime <= PlayerDialog.maxHistoryPlayedMillis && mediaPlayerManager.getVideoInfo() != null && mediaPlayerManager.getVideoInfo().isCanSeek() && !mediaPlayerManager.isAdPlaying() && !mediaPlayerManager.isAdLoading()) {
                        // Full screen now holds, so showDialog(0) builds the tip instead of
                        // recording again; its text reads recordedHistoryMillis, which is cleared
                        // only afterwards.
                        PlayerDialog.this.showDialog(0);
                        PlayerDialog.this.recordedHistoryMillis = 0;
                    }
                }
            }
        }
    };
    DialogInterface.OnDismissListener dismissListener;

    /**
     * Builds and shows a dialog for tipsType through the shared MediaPlayerContextManager builder;
     * if no builder is returned, nothing is shown.
     */
    private void showDialog(final int tipsType) {
        TVCommonLog.i("TVMediaPlayerPlayerDialog", "showDialog,tipsType:" + tipsType);
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        View inflate = layoutInflater.inflate(R.layout.layout_player_dialog, null);
        TextView textView = (TextView) inflate.findViewById(R.id.message);
        if (tipsType == 0) {
            // Outside full screen the tip is deferred: the saved progress is stored, and
            // delayShowHistoryRunnable shows it after a later window switch.
            if (!this.mIsFull) {
                TVCommonLog.i("TVMediaPlayerPlayerDialog", "History Toast Requested! Display it once user switch to full screen");
                TVMediaPlayerVideoInfo tVMediaPlayerVideoInfo = this.videoInfo;
                this.recordedHistoryMillis = tVMediaPlayerVideoInfo != null ? tVMediaPlayerVideoInfo.getProgress() : 0;
                return;
            }
            TVMediaPlayerVideoInfo tVMediaPlayerVideoInfo2 = this.videoInfo;
            // For a muted video, while the child clock flag in MMKV is set, the tip is dropped
            // entirely and nothing is recorded.
            if (tVMediaPlayerVideoInfo2 != null && tVMediaPlayerVideoInfo2.isMuted() && MmkvUtils.getBool("child_clock_is_showing", false)) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("TVMediaPlayerPlayerDialog", "child clock isInLimitCountDown, do not show history dialog");
                    return;
                }
                return;
            }
            // Replaces the generic view with the OK layout, whose text formats the recorded
            // position if one exists and otherwise the video's progress.
            inflate = layoutInflater.inflate(R.layout.layout_player_ok_dialog, null);
            ((TextView) inflate.findViewById(R.id.tvHistory)).setText(this.context.getResources().getString(R.string.player_history_time_tips, PlayerUtils.formatTime(this.recordedHistoryMillis > 0 ? this.recordedHistoryMillis : this.videoInfo.getProgress())));
        }
        MediaPlayerDialog.Builder createPopupBuilder = MediaPlayerContextManager.getInstance().getBuilder();
        if (createPopupBuilder != null) {
            // The dialog dismisses itself after dialogTimeoutMillis (3500 ms).
            createPopupBuilder.setContentView(inflate).setStyle(R.style.WindowPlayerNoBgPopup).setDismissTimeOut((int) dialogTimeoutMillis).setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    int type = tipsType;
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    TVCommonLog.i("TVMediaPlayerPlayerDialog", "OnKey Action:" + keyEvent.getAction() + " keyCode:" + keyCode);
                    // Only key-up is acted on, yet the listener returns true for every key and
                    // action, so the dialog consumes all key input while it is shown.
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        // Left on the history tip means play from the start: the dialog is
                        // dismissed, then playback seeks to 0 unless an ad is loading or playing.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            if (tipsType == 0) {
                                dialogInterface.dismiss();
                                if (PlayerDialog.this.mMediaPlayerMgr != null && !PlayerDialog.this.mMediaPlayerMgr.isAdLoading() && !PlayerDialog.this.mMediaPlayerMgr.isAdPlaying()) {
                                    TVCommonLog.i("TVMediaPlayerPlayerDialog", "jdoelog showDialog HISTORY seekTo(0)");
                                    PlayerDialog.this.mMediaPlayerMgr.seekTo(0);
                                    PlayerUtils.sendEvent(PlayerDialog.this.mMediaPlayerEventBus, "play_from_start");
                                    PlayerReport.playerReport("", "event_player_ok_clicked", null, "click", PlayerDialog.this.videoInfo);
                                }
                            }
                        } else if ((keyCode == 73 || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) && tipsType == 0) {
                            dialogInterface.dismiss();
                        }
                    }
                    return true;
                }
            }).setDismissListener(this.dismissListener);
            try {
                this.dialog = MediaPlayerContextManager.getInstance().createDialog(createPopupBuilder);
            } catch (Exception e) {
                TVCommonLog.i("TVMediaPlayerPlayerDialog", "showDialog failed: " + e.getMessage());
                this.dialog = null;
            }
            if (this.dialog != null) {
                if (tipsType == 0) {
                    int screenWidth = AppUtils.getScreenWidth(this.context);
                    int screenHeight = AppUtils.getScreenHeight(this.context);
                    Window window = this.dialog.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    window.setGravity(Gravity.BOTTOM);
                    // Bottom-anchored, raised 0.148 of the screen height and sized to 0.417 of the
                    // screen width; on a 1920x1080 screen that is about 160 px up and about 800 px
                    // wide.
                    attributes.y = (int) (((float) screenHeight) * 0.14814815f);
                    attributes.width = (int) (((float) screenWidth) * 0.41666666f);
                    window.setAttributes(attributes);
                }
                if (this.mIsAlive) {
                    this.dialog.show();
                }
                PlayerReport.playerReport("", "event_player_ok_loaded", null, "elementShow", this.videoInfo);
                // Toasts and the kanta pop view are suppressed while the dialog is up;
                // dismissListener undoes both.
                ToastTipsNew.obtain().setEnabled(false);
                PlayerUtils.sendEvent(this.mMediaPlayerEventBus, "NEED_FORBID_SHOW_KANTA_POP_VIEW", (Object) true);
                PlayerUtils.sendEvent(this.mMediaPlayerEventBus, "HIDE_KANTA_POP_VIEW");
            }
        }
    }

    /**
     * After a switch to a window that is not full screen, a visible dialog is hidden.
     */
    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        MediaPlayerDialog popupDialog = this.dialog;
        if (this.mIsAlive && !this.mIsFull && popupDialog != null && this.context != null && popupDialog.isShowing()) {
            this.dialog.hide();
        }
    }
}
