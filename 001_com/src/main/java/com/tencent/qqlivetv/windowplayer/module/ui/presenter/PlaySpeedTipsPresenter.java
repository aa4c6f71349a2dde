/*
 * Shows an on-screen tip when the playback speed changes, and keeps that tip in step with menus,
 * overlays, ads and window switches. Speed, playback and overlay events arrive through onEvent and
 * go to handlers that update the shared flags menuOpen and tipsShowing. tipsShowing marks a tip as
 * pending, so a tip hidden by an overlay or by leaving fullscreen is shown again when the overlay
 * closes or fullscreen returns. Menu, overlay and key listeners are added in onEnter only when
 * isTipsTimesExhausted holds, and they are removed once the tip ends. A nested helper decides when
 * to warn about a high definition at a raised speed, using thresholds from remote config.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.utils.DefinitionStyleUtils;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.Validator;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PlaySpeedTipsView;

import annotation.EnterTrack;

import app.keys.EventBus2;
import app.keys.MediaEvent;

import java.util.ArrayList;
import java.util.List;

import ad2.TVMediaPlayerUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放速度变更的提示
 */

@EnterTrack(enterEvent = "play_speed_update",
        enterTime = EnterTime.custom,
        validator = PlaySpeedTipsPresenter.PlaySpeedTipsValidator.class
)
public class PlaySpeedTipsPresenter extends BaseModulePresenter<PlaySpeedTipsView> {

    private static final String TAG = "PlaySpeedTipsPresenter";
    /**
     * Storage key for the saved count of shown tips; it is read into tipsTimes when the presenter
     * is built and written back after each increment in onPlaySpeedUpdate.
     */
    private static final String TIPS_TIMES_KEY = "play_speed_tips_times";
    /**
     * Bound used by isTipsTimesExhausted, whose check holds only while tipsTimes is below this
     * value.
     */
    private static final int PLAY_SPEED_TIPS_TIME = 0;

    private boolean menuOpen = false;
    private boolean tipsBlocked = false;
    /**
     * Set when a tip is shown or pending, and cleared by hideTips(true), onDelayedDisappear and
     * resetState. While it is set, close events and a return to fullscreen call showTips again.
     */
    private boolean tipsShowing = false;
    /**
     * Makes unregisterSpeedTipsEvents run its removals at most once per instance.
     */
    private boolean eventsUnregistered = false;
    private int tipsTimes = MmkvUtils.getInt(TIPS_TIMES_KEY, 0);

    /**
     * Remembers the last definition checked, so the high-definition warning is not repeated for
     * the same definition.
     */
    private final HighDefnSpeedTipsControl highDefnControl = new HighDefnSpeedTipsControl();

    /**
     * Referenced by the EnterTrack annotation as the validator; it returns whether the play speed
     * feature is enabled.
     */
    public static class PlaySpeedTipsValidator implements Validator {
        @Override
        public boolean validator() {
            return PlaySpeedConfig.isEnabled();
        }
    }

    public PlaySpeedTipsPresenter(PlayerType playerType, ModuleStub playerHelper) {
        super(playerType, playerHelper);
    }

    /**
     * Only the two menu close events clear menuOpen. Other close events (status bar, mid ad end,
     * seamless view close, loading finished) leave it as it is, so a pending tip stays hidden
     * while a menu is still open.
     */
    private void onMenuCloseEvent(MediaEvent event) {
        if (TextUtils.equals(event.getName(), "menuViewClose")
                || TextUtils.equals(event.getName(), "first_menu_close")) {
            menuOpen = false;
        }
        if (tipsShowing && !menuOpen) {
            TVCommonLog.isDebug();
            // canResume is true here because the tip is coming back after being covered.
            showTips(true);
        }
    }

    /**
     * Every open-type event hides the tip, but only the two menu opens set menuOpen.
     */
    private void onMenuOpenEvent(MediaEvent event) {
        if (TextUtils.equals(event.getName(), "menuViewOpen")
                || TextUtils.equals(event.getName(), "first_menu_open")) {
            menuOpen = true;
        }
        TVCommonLog.isDebug();
        // hide without clearing the pending state
        hideTips(false);
    }

    private void onPlaySpeedUpdate(MediaEvent event) {
        if (mMediaPlayerMgr == null) {
            return;
        }
        PlaySpeed speed = mMediaPlayerMgr.getPlaySpeed();
        // The boolean at argument index 1 chooses between the toast/tip branch and the
        // high-definition check below, with Boolean.FALSE as the fallback.
        boolean canceled = TVMediaPlayerUtils.getArgumentOr(event, Boolean.class, 1, Boolean.FALSE);
        boolean isOriginSpeed = (speed == PlaySpeed.SPEED__ORIGIN);
        // A tip already showing is not replaced. It is only closed, with its pending state
        // cleared, when the speed returns to the original value.
        if (tipsShowing) {
            if (isOriginSpeed) {
                hideTips(true);
            }
            return;
        }
        if (canceled) {
            // When isTipsTimesExhausted holds, a non-original speed in fullscreen shows the tip
            // view and saves the bumped count. Otherwise the change is reported as a toast, using
            // either the original-speed text or the speed text formatted with speed.alias.
            if (isTipsTimesExhausted()) {
                if (mIsFull && !isOriginSpeed) {
                    tipsTimes++;
                    showTips(false);
                    MmkvUtils.setInt(TIPS_TIMES_KEY, tipsTimes);
                }
            } else {
                int resource = isOriginSpeed ? R.string.originSpeedTips : R.string.speedTips;
                Spanned message = Html.fromHtml(String.format(
                        ApplicationConfig.getAppContext().getString(resource), speed.alias));
                TipsToastManager.getInstance().showTextCompat(message, 0);
            }
        } else {
            // Without the index-1 flag, the change goes to the high-definition check instead.
            checkHighDefnTips(event.getName());
        }
    }

    /**
     * reset=false only hides the view and leaves tipsShowing set, so the tip can return.
     * reset=true also ends the pending state and drops the menu listeners. The close event is
     * posted only when a view exists.
     */
    private void hideTips(boolean reset) {
        if (mView != null) {
            mView.hide();
            TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "PLAY_SPEED_TIPS_CLOSE");
        }
        if (reset) {
            tipsShowing = false;
            unregisterSpeedTipsEvents();
        }
    }

    private boolean isTipsTimesExhausted() {
        return tipsTimes < PLAY_SPEED_TIPS_TIME;
    }

    /**
     * Called by the view when it hides itself after its delay. Unlike hideTips, it leaves the view
     * alone and only ends the pending state, posts the close event and removes listeners.
     */
    private void onDelayedDisappear() {
        TVCommonLog.i(TAG, "onPlaySpeedTipsDelayedDisappear");
        tipsShowing = false;
        TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "PLAY_SPEED_TIPS_CLOSE");
        unregisterSpeedTipsEvents();
    }

    /**
     * Clears all flags on openPlay, completion, error, stop and exit, so a pending tip is not
     * resumed for the next video. Registered listeners are left in place.
     */
    private void resetState() {
        tipsShowing = false;
        menuOpen = false;
        tipsBlocked = false;
        if (mView != null) {
            mView.hide();
        }
    }

    private void resetHighDefnControl() {
        highDefnControl.reset();
    }

    /**
     * tipsShowing is set before the guards. A tip blocked by windowed mode, an ad or a player that
     * is not starting therefore stays pending and is retried by doSwitchWindows or a close event.
     * The view is created on first show.
     */
    private void showTips(boolean canResume) {
        tipsShowing = true;
        if (!mIsFull || tipsBlocked) {
            return;
        }
        if (mMediaPlayerMgr.isAdPlaying()) {
            TVCommonLog.i(TAG, "try to resume tips but is playing ad");
            return;
        }
        if (!mMediaPlayerMgr.isStarting()) {
            TVCommonLog.i(TAG, "try to resume tips but is not playing");
            return;
        }
        if (mView == null) {
            createView();
        }
        if (mView != null) {
            mView.show(canResume);
            TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "PLAY_SPEED_TIPS_OPEN");
        }
    }

    /**
     * Runs only in fullscreen and only when definition info exists. When
     * PlaySpeedUtils.canPlayDefinitionAtSpeed returns true, the speed is put back to the original
     * and a toast is shown. Otherwise the helper may ask for a toast that names the definition.
     */
    private void checkHighDefnTips(String eventName) {
        if (mMediaPlayerMgr == null || !isFullScreen()) {
            return;
        }
        Definition.DeformatInfo info = mMediaPlayerMgr.getPlayer().getCurrentDefinitionInfo();
        PlaySpeed speed = mMediaPlayerMgr.getPlaySpeed();
        if (info == null) {
            return;
        }
        String currentDef = info.getDefn();
        float currentSpeed = speed.speed;
        if (PlaySpeedUtils.canPlayDefinitionAtSpeed(mMediaPlayerMgr, currentDef)) {
            mMediaPlayerMgr.setPlaySpeed(PlaySpeed.SPEED__ORIGIN, false);
            TipsToastManager.getInstance().showResourceText(R.string.unsupportedSpeedTips);
        } else if (highDefnControl.shouldShowTips(eventName, currentDef, currentSpeed)) {
            String resolutionText = info.getDefnShowName();
            // For "suhd", the label comes from DefinitionStyleUtils.getMaxName instead of the
            // definition's show name.
            if (TextUtils.equals(currentDef, "suhd")) {
                resolutionText = DefinitionStyleUtils.getMaxName(false);
            }

            Spanned tipsHtml = Html.fromHtml(String.format(ApplicationConfig.getAppContext().getString(
                    R.string.highDefnSpeedTips), resolutionText));
            TipsToastManager.getInstance().showText(tipsHtml);
        }
    }

    /**
     * Listeners are removed only in the case where onEnter added them, and only once.
     */
    private void unregisterSpeedTipsEvents() {
        if (isTipsTimesExhausted()) {
            return;
        }
        if (eventsUnregistered) {
            return;
        }
        eventsUnregistered = true;
        TVCommonLog.w(TAG, "unregister event for speed tips");
        EventBus2 bus = getEventBus();
        if (bus == null) return;
        for (String event : getMenuEvents()) {
            bus.removeEventListener(this, event);
        }
        bus.removeEventListener(this, "keyEvent-singleClick");
    }

    /**
     * Events listened to whenever the feature is enabled at enter.
     */
    private List<String> getPlaySpeedEvents() {
        List<String> events = new ArrayList<>();
        events.add("play_speed_update");
        events.add("openPlay");
        events.add("seamless_switch_success");
        return events;
    }

    /**
     * Menu, overlay and playback-end events, registered only when isTipsTimesExhausted holds. The
     * list is rebuilt on each call, so registration and removal use the same names.
     */
    private List<String> getMenuEvents() {
        List<String> events = new ArrayList<>();
        events.add("menuViewOpen");
        events.add("menuViewClose");
        events.add("first_menu_open");
        events.add("first_menu_close");
        events.add("LOADINGVIEW_STATE");
        events.add("seamless_switch_view_show");
        events.add("semalees_switch_view_close");
        events.add("statusbarOpen");
        events.add("statusbarClose");
        events.add("speedControlStart");
        events.add("show_next_video_info");
        events.add("interSwitchPlayerWindow");
        events.add("completion");
        events.add("error");
        events.add("stop");
        events.add("mid_ad_start");
        events.add("mid_ad_end");
        events.add("recommend_tips_bubble_show");
        return events;
    }

    /**
     * Leaving fullscreen hides the tip but keeps it pending, and calls setKeepAlive(false) on the
     * player. Entering fullscreen shows a pending tip again.
     */
    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType toFull) {
        super.doSwitchWindows(toFull);
        if (!mIsFull) {
            hideTips(false);
            if (mMediaPlayerMgr != null) {
                mMediaPlayerMgr.setKeepAlive(false);
            }
        } else {
            if (tipsShowing) {
                TVCommonLog.isDebug();
                showTips(false);
            }
        }
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.playSpeedTipsLayout);
    }

    @Override
    public void onCreateViewFinish() {
        // The view's own timeout ends the tip through onDelayedDisappear.
        mView.setOnDelayedDisappearListener(this::onDelayedDisappear);
    }

    @Override
    public void onEnter(PlayerSession session) {
        TVCommonLog.i(TAG, "onEnter");
        super.onEnter(session);
        // With the feature off, no listeners are added here and no config is loaded.
        if (!PlaySpeedConfig.isEnabled()) {
            return;
        }
        // Thresholds are reloaded on every enter; an unchanged config string keeps the values
        // parsed before.
        highDefnControl.loadConfig();
        mMediaPlayerEventBus.addEventListeners(getPlaySpeedEvents(), this);
        if (isTipsTimesExhausted()) {
            mMediaPlayerEventBus.addEventListeners(getMenuEvents(), this);
            // Added with EVENT_PRIORITY_HIGH; onEvent may consume the click when it closes a
            // visible tip.
            mMediaPlayerEventBus.addEventListener("keyEvent-singleClick", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this);
        }
    }

    /**
     * The first chain dispatches by event name, and the second block runs afterwards. openPlay
     * therefore both resets the flags and clears the high-definition history.
     */
    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (TextUtils.equals(event.getName(), "play_speed_update")) {
            onPlaySpeedUpdate(event);
        } else if (TextUtils.equals(event.getName(), "menuViewOpen")
                || TextUtils.equals(event.getName(), "first_menu_open")
                || TextUtils.equals(event.getName(), "statusbarOpen")
                || TextUtils.equals(event.getName(), "mid_ad_start")
                || TextUtils.equals(event.getName(), "seamless_switch_view_show")
                || TextUtils.equals(event.getName(), "show_next_video_info")
                || TextUtils.equals(event.getName(), "speedControlStart")
                || TextUtils.equals("recommend_tips_bubble_show", event.getName())
        ) {
            onMenuOpenEvent(event);
        } else if (TextUtils.equals(event.getName(), "menuViewClose")
                || TextUtils.equals(event.getName(), "first_menu_close")
                || TextUtils.equals(event.getName(), "statusbarClose")
                || TextUtils.equals(event.getName(), "mid_ad_end")
                || TextUtils.equals(event.getName(), "semalees_switch_view_close")) {
            onMenuCloseEvent(event);
        } else if (TextUtils.equals(event.getName(), "LOADINGVIEW_STATE")) {
            // The boolean at argument index 0 treats the loading view as an overlay: true hides
            // the tip like an open event, and false may resume it like a close event.
            boolean value = TVMediaPlayerUtils.getArgumentOr(event, Boolean.class, 0, Boolean.FALSE);
            if (value) {
                onMenuOpenEvent(event);
            } else {
                onMenuCloseEvent(event);
            }
        } else if (TextUtils.equals(event.getName(), "openPlay")
                || TextUtils.equals(event.getName(), "completion")
                || TextUtils.equals(event.getName(), "error")
                || TextUtils.equals(event.getName(), "stop")) {
            resetState();
        } else if (TextUtils.equals("keyEvent-singleClick", event.getName())) {
            if (dismissIfVisible()) {
                // Returning a result with true marks the click as handled, but only when it closed
                // a visible tip; every other path returns null.
                return new SyncEventPlayer.SyncEventResult(event, true);
            }
        }

        if (TextUtils.equals("seamless_switch_success", event.getName())) {
            checkHighDefnTips(event.getName());
        } else if (TextUtils.equals("openPlay", event.getName())) {
            resetHighDefnControl();
        }
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        resetState();
    }

    /**
     * Visibility is checked on the view itself, so a pending but hidden tip does not consume the
     * key.
     */
    private boolean dismissIfVisible() {
        if (mView != null && mView.getVisibility() == View.VISIBLE) {
            hideTips(true);
            return true;
        }
        return false;
    }

    /**
     * Holds the thresholds parsed from the "high_defn_speed_tips" config, the last config string
     * and the last definition checked.
     */
    private static class HighDefnSpeedTipsControl {

        private String defnThreshold;
        private float speedThreshold = 0;
        private String config;

        private String lastDefn;

        /**
         * An empty definition threshold or a negative speed threshold turns both shouldShowTips
         * and reset into no-ops.
         */
        private boolean isThresholdUnset() {
            return TextUtils.isEmpty(defnThreshold) || speedThreshold < 0;
        }

        /**
         * 清除上次的清晰度并加载配置
         */
        public void loadConfig() {
            lastDefn = null;
            final String cfg = ConfigManager.getInstance().getConfig("high_defn_speed_tips");
            // For the same string as the last load, the parsed thresholds are kept and only
            // lastDefn is cleared.
            if (TextUtils.equals(this.config, cfg)) {
                TVCommonLog.i(TAG + ".HighDefnControl", "init with same config : " +
                        "defnThreshold = " + defnThreshold
                        + " ; speedThreshold = " + speedThreshold
                        + " ; config = " + cfg);
                return;
            } else {
                // config is stored before parsing, so a string that fails to parse is not parsed
                // again on the next load, and the earlier thresholds stay.
                this.config = cfg;
            }
            // An empty config sets defnThreshold to null, which makes isThresholdUnset true.
            if (TextUtils.isEmpty(cfg)) {
                defnThreshold = null;
                speedThreshold = 0;
            } else {
                try {
                    JSONObject spObj = new JSONObject(cfg);
                    this.defnThreshold = spObj.optString("defn");
                    // optDouble gives NaN for a missing or non-numeric "speed". NaN is not below
                    // 0, so isThresholdUnset stays false, but NaN makes the >= test in
                    // shouldShowTips false.
                    this.speedThreshold = (float) spObj.optDouble("speed");
                } catch (JSONException e) {
                    TVCommonLog.e(TAG + ".HighDefnControl", "parse config error : " + cfg
                            + " ; err = " + e.getMessage());
                }
            }
            TVCommonLog.i(TAG + ".HighDefnControl", "init finish : " +
                    "defnThreshold = " + defnThreshold
                    + " ; speedThreshold = " + speedThreshold
                    + " ; config = " + cfg);
        }

        /**
         * True only for a definition different from the last one seen, at a speed at or above the
         * threshold, where compareDefinition against defnThreshold is not negative. Example: with
         * speedThreshold 1.5, a call at 2.0 can pass and one at 1.25 cannot. A second call with
         * the same definition returns false.
         */
        public boolean shouldShowTips(String event, String targetDef, float targetSp) {
            if (isThresholdUnset()) {
                return false;
            }
            boolean should = !TextUtils.equals(lastDefn, targetDef)
                    && targetSp >= speedThreshold
                    && DefinitionUtils.compareDefinition(targetDef, defnThreshold) >= 0;
            // Recorded whether or not a tip is returned, so a warning can come again only after
            // the definition changes.
            lastDefn = targetDef;
            return should;
        }

        /**
         * Called on openPlay, so the next video can warn again for the same definition.
         */
        public void reset() {
            if (isThresholdUnset()) {
                return;
            }
            TVCommonLog.i(TAG + ".HighDefnControl", "reset : " +
                    " lastDefn " + lastDefn + " -> null");
            lastDefn = null;
        }
    }

}
