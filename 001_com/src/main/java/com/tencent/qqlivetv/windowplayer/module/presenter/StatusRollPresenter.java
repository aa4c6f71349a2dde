/*
 * Keeps one `RollModule` matched to the kind of video playing and passes the roll view's key
 * events to the player. Each registered event and each window switch runs `prepareRollModule`.
 * That method destroys the module when its class no longer fits the video (multi-angle, VIP or
 * default), makes sure the view is inflated, and asks `RollModuleFactory` for a new module.
 * `onEnter` rebinds a module kept from an earlier session, and `onExit` stops and releases it but
 * keeps the reference. The view gets this presenter as its module listener.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventDispatcher;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.roll.RollModuleFactory;
import com.tencent.qqlivetv.windowplayer.module.roll.modules.DefaultRollModule;
import com.tencent.qqlivetv.windowplayer.module.roll.modules.MultiAngleRollModule;
import com.tencent.qqlivetv.windowplayer.module.roll.modules.RollModule;
import com.tencent.qqlivetv.windowplayer.module.roll.modules.VipRollModule;
import com.tencent.qqlivetv.windowplayer.module.view.StatusRollView;

import java.util.ArrayList;

public class StatusRollPresenter extends Presenter implements PlayerModuleListener {

    private final String tag;
    /**
     * Null until the factory creates one; replaced whenever `isModuleMatching` fails.
     */
    private RollModule rollModule;

    public StatusRollPresenter(String id, WindowHost windowHost) {
        super(id, windowHost);
        tag = "StatusRollPresenter";
    }

    @Override
    public void onEnter(MediaPlayerManager playerManager, PlayerContext playerContext) {
        super.onEnter(playerManager, playerContext);
        if (rollModule != null) {
            // A module kept across `onExit` is bound to the new context and host here.
            rollModule.bindPlayer(playerContext, getWindowHost());
        }
        ArrayList<String> events = new ArrayList<>();
        events.add("interSwitchPlayerWindow");
        events.add("openPlay");
        events.add("play");
        // `onEvent` does not look at the event name, so each of these three only triggers
        // `prepareRollModule`.
        getEventRegistry().register(events, this);
    }

    @Override
    public void onExit() {
        super.onExit();
        if (rollModule != null) {
            // Stop, then release; the field is not cleared, so the next `onEnter` rebinds the same
            // module.
            rollModule.stop();
            rollModule.release();
        }
    }

    @Override
    public void notifyEventBus(String eventName, Object... args) {
        // These two names are dispatched with only their own args; every other name gets the media
        // player manager placed before the args.
        if (TextUtils.equals(eventName, "position_runnable_switch")
                || TextUtils.equals(eventName, "speedCControlComplete")) {
            PlayerUtils.dispatchEvent(playerContext, eventName, args);
        } else {
            PlayerUtils.dispatchEvent(playerContext, eventName, mediaPlayerManager, args);
        }
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        // Every event re-checks the module; the current `fullScreen` value is applied only when a
        // new module is created.
        prepareRollModule(fullScreen);
        return null;
    }

    @Override
    public StatusRollView bindView(WindowHost windowHost) {
        windowHost.bindLayout(R.layout.tvkk_player_roll_view);
        moduleView = (StatusRollView) windowHost.getContentView();
        ((StatusRollView) moduleView).setModuleListener(this);
        return (StatusRollView) moduleView;
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // `prepareRollModule` sets full screen only on a new module, so the module is updated
        // again below along with the window type.
        prepareRollModule(fullScreen);
        if (rollModule != null) {
            rollModule.setFullScreen(fullScreen);
            rollModule.onWindowTypeChanged(windowType);
        }
        if (!fullScreen && moduleView != null) {
            ((StatusRollView) moduleView).disappear4(false, true);
        }
    }

    private void prepareRollModule(boolean fullScreen) {
        if (mediaPlayerManager != null && rollModule != null) {
            // A module built for another kind of video is destroyed and nulled so a fitting one is
            // created next.
            if (!isModuleMatching(mediaPlayerManager)) {
                rollModule.destroy();
                rollModule = null;
            }
        }
        // The view must exist first, because the factory takes both its context and the view
        // itself.
        if (!isInflated()) {
            createView();
        }
        if (rollModule == null && mediaPlayerManager != null && getEventRegistry() != null) {
            rollModule = RollModuleFactory.create(((StatusRollView) moduleView).getContext(), (StatusRollView) moduleView, mediaPlayerManager, getEventRegistry(), getWindowHost());
            // If the factory returns null, the field stays null and the next event tries again.
            if (rollModule != null) {
                rollModule.setFullScreen(fullScreen);
            }
        }
    }

    private boolean isModuleMatching(MediaPlayerManager mediaPlayerManager) {
        // With nothing to compare, a match is reported so nothing is destroyed.
        if (mediaPlayerManager == null || rollModule == null) {
            return true;
        }
        // Multi-angle is checked before VIP, so a multi-angle VIP video needs a
        // `MultiAngleRollModule`.
        if (MultiAngleHelper.getMultiAngleFlag(mediaPlayerManager.getVideoInfo())) {
            return rollModule instanceof MultiAngleRollModule;
        }
        if (mediaPlayerManager.getVideoInfo() != null && mediaPlayerManager.getVideoInfo().isVipVideo()) {
            return rollModule instanceof VipRollModule;
        }
        return rollModule instanceof DefaultRollModule;
    }

    @Override
    public void notifyKeyEvent(KeyEvent keyEvent) {
        TVCommonLog.i(tag,
                "notifKeyEvent action:" + keyEvent.getAction() + " keycode:" + keyEvent.getKeyCode());
        // Without a manager, the key is logged and dropped instead of being dispatched.
        if (mediaPlayerManager == null) {
            TVCommonLog.e(tag, "notifKeyEvent fail,can;t get mMediaPlayerMgr");
            return;
        }
        // Wraps the key in a `keyEvent` player event that carries the manager, then dispatches it
        // to the player context.
        PlayerEvent event = PlayerEventFactory.create("keyEvent");
        event.setPlayerManager(mediaPlayerManager);
        event.setKeyEvent(keyEvent);
        PlayerEventDispatcher.dispatch(playerContext, event, keyEvent);
    }

    @Override
    public boolean isShowing() {
        // Base visibility is not enough: at least one direct child of the roll view must be
        // VISIBLE.
        if (!super.isShowing()) {
            return false;
        }
        int childCount = ((StatusRollView) moduleView).getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (((StatusRollView) moduleView).getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onAssignedFocus() {
        // Takes focus only when showing in full screen; a view that already has focus returns true
        // without a new request.
        if (isShowing() && fullScreen && moduleView != null) {
            return ((StatusRollView) moduleView).hasFocus() || ((StatusRollView) moduleView).requestFocus();
        } else {
            return false;
        }
    }

    /**
     * Always reports the key as not consumed.
     */
    public boolean forwardKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    @Override
    protected void onReset() {

    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }
}
