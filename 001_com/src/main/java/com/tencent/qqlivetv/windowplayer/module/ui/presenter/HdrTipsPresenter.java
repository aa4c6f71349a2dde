/*
 * Shows a tip in the full-screen player that invites eligible users to switch playback to the
 * hdr10 definition. The tip appears only when the status bar closes and canShowTips passes. A
 * BaseCounterTask then refreshes the count on the view once a second and hides the tip when it
 * runs out. Competing overlays, openPlay, stop, error, completion, leaving full screen and exit
 * all hide the tip, and a hide that finds a created view raises a persisted count that blocks
 * later shows. Accepting through the view's enable listener switches the definition and hides the
 * tip, while dispatchKeyEvent moves focus inside the tip and forwards other keys to the player's
 * event bus.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import app.keys.EventBus2;
import app.keys.KeyEventUtils2;
import app.session.EventProductFactory;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import app.keys.MediaEvent;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import app.playback.model.PlaybackContext;
import com.tencent.qqlivetv.windowplayer.module.ui.view.HdrTipsView;

import java.util.ArrayList;
import java.util.List;

public class HdrTipsPresenter extends BaseModulePresenter<HdrTipsView> implements ModuleEventListener {
    private final static String TAG = "HdrTipsPresenter";
    /**
     * The running countdown, kept so that a new show or a hide can remove its pending post from
     * the main thread.
     */
    private BaseCounterTask counterTask;

    public HdrTipsPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_hdr_tips_view);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        mView.setFocusable(false);
        mView.setFocusableInTouchMode(false);
        mView.setVisibility(View.INVISIBLE);
        mView.setOnEnableListener(this::onEnableRequested);
    }

    /**
     * Switches only when hdr10 is not already the current definition, then hides the tip either
     * way.
     */
    private void onEnableRequested() {
        if (!isHdr10Playing()) {
            if (mMediaPlayerMgr != null) {
                mMediaPlayerMgr.switchDefinition("hdr10");
            }
        }
        hideTips();
    }

    @Override
    public void onEnter(PlayerSession params) {
        super.onEnter(params);
        getEventBus().addEventListeners(getEventNames(), this);
    }

    private List<String> getEventNames() {
        List<String> eventNames = new ArrayList<>();
        eventNames.add("menuViewOpen");
        eventNames.add("first_menu_open");
        eventNames.add("seamless_switch_view_show");
        eventNames.add("statusbarOpen");
        eventNames.add("statusbarClose");
        eventNames.add("speedControlStart");
        eventNames.add("showRemmen");
        eventNames.add("show_next_video_info");
        eventNames.add("interSwitchPlayerWindow");
        eventNames.add("dolby_audio_exit_view_show");
        eventNames.add("mid_ad_start");
        eventNames.add("FIRST_USAGE_PROMPT_TIPS_OPEN");
        eventNames.add("preview_open");
        eventNames.add("SHORT_VIDEO_GUID_OPEN");
        eventNames.add("pauseViewOpen");
        eventNames.add("LAB_RISK_TIPS_OPEN");
        eventNames.add("SHOW_AI_MAGIC_RECOGNIZE");
        eventNames.add("openPlay");
        eventNames.add("completion");
        eventNames.add("error");
        eventNames.add("stop");
        return eventNames;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        TVCommonLog.i(TAG, "event: " + event.getName());
        // statusbarClose is the only event that shows the tip; every other registered event hides
        // it.
        switch (event.getName()) {
            case "statusbarClose":
                showTips();
                break;
            case "menuViewOpen":
            case "first_menu_open":
            case "showRemmen":
            case "statusbarOpen":
            case "mid_ad_start":
            case "seamless_switch_view_show":
            case "dolby_audio_exit_view_show":
            case "FIRST_USAGE_PROMPT_TIPS_OPEN":
            case "show_next_video_info":
            case "speedControlStart":
            case "preview_open":
            case "SHORT_VIDEO_GUID_OPEN":
            case "pauseViewOpen":
            case "LAB_RISK_TIPS_OPEN":
            case "SHOW_AI_MAGIC_RECOGNIZE":
            case "openPlay":
            case "completion":
            case "error":
            case "stop":
                hideTips();
                break;
        }
        return null;
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Leaving full screen hides the tip and tells the player manager it is no longer full.
        if (!mIsFull) {
            hideTips();
            if (mMediaPlayerMgr != null) {
                mMediaPlayerMgr.setFull(false);
            }
        }
    }

    private void showTips() {
        if (!canShowTips()) {
            return;
        }
        if (mView == null) {
            createView();
        }
        if (mView != null) {
            mView.showTips();
            // Removes any earlier countdown so that two tasks never tick the same view.
            if (counterTask != null) {
                ThreadPoolUtils.removeRunnableOnMainThread(counterTask);
            }
            // With 15 the view shows 15 at once and 0 about 15 seconds later, and then the tip is
            // hidden.
            counterTask = new BaseCounterTask(15) {
                @Override
                void onTick() {
                    if (mView != null && mView.getVisibility() == View.VISIBLE) {
                        mView.updateCount(remainingCount());
                    }
                }

                @Override
                void onFinish() {
                    hideTips();
                }
            };
            // The first run is posted with no delay, so the first tick happens at once.
            ThreadPoolUtils.postRunnableOnMainThread(counterTask);
        }
    }

    /**
     * Checks run in order and the first failure returns false: full screen, no ad, playing, not a
     * preview, none of the listed presenters showing, VIP type 1, hdr10 offered but not current,
     * and a stored hdr_tips_count below 1.
     */
    private boolean canShowTips() {
        if (!mIsFull) {
            return false;
        } else if (mMediaPlayerMgr.isAdPlaying()) {
            TVCommonLog.i(TAG, "try to resume tips but is playing ad");
            return false;
        } else if (!mMediaPlayerMgr.isPlayerPlaying()) {
            TVCommonLog.i(TAG, "try to resume tips but is not playing");
            return false;
        } else if (mMediaPlayerMgr.isPreview()) {
            TVCommonLog.i(TAG, "try to resume tips but is preview movie");
            return false;
        } else if (isModuleShowing(MenuViewPresenter.class) ||
                isModuleShowing(SeamlessSwitchPresenter.class) ||
                isModuleShowing(PreviewViewPresenter.class) ||
                isModuleShowing(PauseViewPresenter.class) ||
                isModuleShowing(StatusRollPresenter.class) ||
                isModuleShowing(ShortVideoGuideViewPresenter.class) ||
                isModuleShowing(LabRiskTipsPresenter.class)) {
            TVCommonLog.i(TAG, "try to resume tips but other view is showing");
            return false;
        } else if (!UserAccountInfoServer.getInstance().getVipProvider().isVipType(1)) {
            return false;
        } else if (!hasHdr10Type()) {
            return false;
        } else if (isHdr10Playing()) {
            return false;
        } else if (MmkvUtils.getInt("hdr_tips_count", 0) >= 1) {
            return false;
        }
        return true;
    }

    private boolean hasHdr10Type() {
        PlaybackContext playerData = getPlayerData();
        if (playerData == null || playerData.getDefinition() == null || playerData.getDefinition().getNames() == null) {
            TVCommonLog.i(TAG, "try to resume tips but playerData == null");
            return false;
        }
        // Looks for hdr10 among the offered definition names.
        for (String type : playerData.getDefinition().getNames()) {
            if (TextUtils.equals(type, "hdr10")) {
                return true;
            }
        }
        return false;
    }

    private boolean isHdr10Playing() {
        PlaybackContext playerData = getPlayerData();
        return playerData != null && playerData.getCurrentDefinitionInfo() != null && TextUtils.equals(playerData.getCurrentDefinitionInfo().getDefn(), "hdr10");
    }

    /**
     * The count rises only when a view exists. Clearing mView afterwards makes later hides skip
     * the count until showTips creates the view again, so each created view adds one. Since
     * canShowTips needs a count below 1, the first counted hide stops all later shows.
     */
    private void hideTips() {
        if (mView != null) {
            mView.hideTips();
            mView = null;
            MmkvUtils.setInt("hdr_tips_count", MmkvUtils.getInt("hdr_tips_count", 0) + 1);
        }
        if (counterTask != null) {
            ThreadPoolUtils.removeRunnableOnMainThread(counterTask);
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        hideTips();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        EventBus2 eventBus = getEventBus();
        MediaPlayerManager mediaPlayerMgr = mMediaPlayerMgr;
        HdrTipsView view = mView;
        // Nothing is consumed unless the presenter is alive and has a bus, a player manager and a
        // view.
        if (!mIsAlive || eventBus == null || mediaPlayerMgr == null || view == null) {
            return false;
        }
        if (TvBaseHelper.isAsRule(event)) {
            TVCommonLog.i(TAG, "dispatchKeyEvent: showVideoPlayerInfoView");
            notifyEventBus("open_egg_view", mediaPlayerMgr);
            return true;
        }
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Left and right presses move focus between the tip's own views. At the edge, where there
        // is no next view or it is the same one, the key goes to the player instead.
        if (action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
            View view2 = view.findFocus();
            if (view2 == null) {
                // 没有焦点, 那么需要重新分配一下焦点
                MediaPlayerLifecycleManager.getInstance().reassignFocus();
                return true;
            }
            int direction = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : View.FOCUS_LEFT;
            View nextFocusView = FocusFinder.getInstance().findNextFocus(view, view.findFocus(), direction);
            if (nextFocusView == null || nextFocusView == view2) {
                sendKeyEvent(event, eventBus, mediaPlayerMgr);
                return true;
            }
            nextFocusView.requestFocus();
            return true;
        } else if (TvBaseHelper.isNoShieldKey(keyCode)) {
            return false;
        } else if (action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
            sendKeyEvent(event, eventBus, mediaPlayerMgr);
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE) {
            sendKeyEvent(event, eventBus, mediaPlayerMgr);
            return true;
        } else {
            return false;
        }
    }

    private void sendKeyEvent(KeyEvent event, EventBus2 eventBus, MediaPlayerManager mediaPlayerMgr) {
        // The event carries two arguments, the player manager first and then the KeyEvent.
        MediaEvent playerEvent = EventProductFactory.createEvent("keyEvent");
        playerEvent.addArg(mediaPlayerMgr);
        playerEvent.addArg(event);
        KeyEventUtils2.postKeyEvent(eventBus.getEventBus(), playerEvent, event);
    }

    @Override
    protected boolean onAssignedFocus() {
        // Takes focus only while the tip is shown in full screen, keeping focus it already has or
        // requesting it.
        return isShowing() && mIsFull && mView != null &&
                (mView.hasFocus() || mView.requestFocus());
    }

    @Override
    public void notifyKeyEvent(KeyEvent event) {

    }

    /**
     * 模拟个计时器，
     */
    private static abstract class BaseCounterTask implements Runnable {
        private int totalCount;
        private int elapsedCount;

        BaseCounterTask(int count) {
            this.totalCount = count;
            this.elapsedCount = 0;
        }

        /**
         * Each run ticks first, then reposts itself after one second while elapsedCount is below
         * totalCount before the increment. With a count of 15 there are 16 ticks showing remaining
         * values 15 down to 0, and the 16th run calls onFinish.
         */
        @Override
        public void run() {
            onTick();
            if (elapsedCount++ < totalCount) {
                ThreadPoolUtils.postDelayRunnableOnMainThread(this, 1_000L);
            } else {
                TVCommonLog.i(TAG, "count finished, hide prompt tips");
                onFinish();
            }
        }

        /**
         * Read inside onTick, before run increments elapsedCount.
         */
        int remainingCount() {
            return totalCount - elapsedCount;
        }

        abstract void onTick();

        abstract void onFinish();
    }
}
