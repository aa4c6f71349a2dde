/*
 * Shows a loading animation over the player while it switches to a Dolby video or Dolby audio
 * track, driven by player events from the event bus. A "switchDolbyDefBegin" event carrying a
 * valid type inflates the view and starts the animation, and switchDolbyLoading and dolbyType
 * record that a switch is in progress. When the player reports prepared or a seamless switch
 * result, scheduleAutoHide checks whether the current definition or audio track really is Dolby.
 * If it is, the play animation is posted on the main looper two seconds later; if not, loading
 * stops. An end, error, completion, new open or plain "played" event stops loading and clears the
 * open-Dolby type kept in PlayerUtils.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import com.lanvenex.video.R;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.AudioTrackObject;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.module.view.DolbyLoadingView;

import java.util.ArrayList;

public class DolbyLoadingPresenter extends Presenter {
    /**
     * True from a successful startDolbyLoading until stopDolbyLoading; the auto-hide path and the
     * delayed runnable both act only while it is set.
     */
    private boolean switchDolbyLoading = false;
    /**
     * Holds the type given to startDolbyLoading and is reset to "" on every stop, so
     * scheduleAutoHide sees no type once loading has ended.
     */
    private String dolbyType = "";
    private Handler handler = null;
    /**
     * It checks the flag again because loading may have stopped during the 2 second delay.
     */
    private Runnable playAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            if (moduleView != null && switchDolbyLoading) {
                ((DolbyLoadingView) moduleView).startPlayAnimation();
            }
        }
    };

    @Override
    public ModuleView onCreateView(WindowHost windowHost) {
        return createView(windowHost);
    }

    public DolbyLoadingPresenter(String id, WindowHost host) {
        super(id, host);
    }

    /**
     * Created lazily on the main looper so the runnable touches the view on the UI thread; the
     * same instance must post and remove it, or removeCallbacks would not cancel a pending run.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public DolbyLoadingView createView(WindowHost windowHost) {
        // The layout is set before getView so the host hands back the Dolby loading view.
        windowHost.setLayoutRes(R.id.module_dolby_loading);
        moduleView = (DolbyLoadingView) windowHost.getView();
        ((DolbyLoadingView)moduleView).setModuleListener(this);
        return (DolbyLoadingView) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager tvMediaPlayerMgr, PlayerContext playerContext) {
        super.onEnter(tvMediaPlayerMgr, playerContext);
        ArrayList<String> actions = new ArrayList<>();
        actions.add("completion");
        actions.add("error");
        getEventBus().registerEvents(actions, this);
        // Events from here down are registered at high priority; completion and error go through
        // registerEvents with its default handling.
        getEventBus().registerEvent("openPlay", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getEventBus().registerEvent("played", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getEventBus().registerEvent("switchDolbyDefBegin", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getEventBus().registerEvent("switchDolbyDefEnd", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getEventBus().registerEvent("adPrepared", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getEventBus().registerEvent("prepared", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getEventBus().registerEvent("seamless_switch_success", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        getEventBus().registerEvent("seamless_switch_fail", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
    }

    @Override
    public void onExit() {
        super.onExit();
        // The view is created lazily, so it is removed only if a switch ever inflated it.
        if (isInflated()) {
            removeModuleView();
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        // requestFocus is tried only when the view does not already hold focus, and focus is
        // claimed only while showing full screen.
        if (isShowing() && fullScreen && moduleView != null &&
                (((DolbyLoadingView) moduleView).hasFocus() || ((DolbyLoadingView) moduleView).requestFocus())) {
            return true;
        }
        return false;
    }

    private void startDolbyLoading(String type) {
        // Inflation is deferred to the first Dolby switch rather than done in onEnter.
        if (!isInflated()) {
            createView();
        }
        // A second begin while loading first stops the old run, cancelling any pending play
        // animation and clearing focus, so the new type starts fresh.
        if (switchDolbyLoading) {
            stopDolbyLoading();
        }
        // If the view is still null, nothing changes and the flag stays false, so later prepared
        // events are ignored.
        if (moduleView != null) {
            dolbyType = type;
            ((DolbyLoadingView) moduleView).startLoadingAnimation(dolbyType);
            switchDolbyLoading = true;
            ((DolbyLoadingView) moduleView).requestFocus();
        }
    }

    private void stopDolbyLoading() {
        // Cancelled on every stop, even when not loading, so a queued play animation can never
        // fire after loading has ended.
        getHandler().removeCallbacks(playAnimationRunnable);
        if (switchDolbyLoading) {
            if (moduleView != null) {
                ((DolbyLoadingView) moduleView).stopLoadingAnimation();
                ((DolbyLoadingView) moduleView).clearFocus();
            }
            switchDolbyLoading = false;
        }
        dolbyType = "";
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("DolbyLoadingPresenter", "### event=" + event.getName() + ", mSwitchDolbyLoading:" + switchDolbyLoading +
                ", openDolbyLoadingType:" + PlayerUtils.getOpenDolbyType(mediaPlayerManager) +  ", this:" + this);
        }
        if (TextUtils.equals(event.getName(), "switchDolbyDefBegin")) {
            String type = "";
            try {
                // The type is the second argument; a missing list, short list or non-String value
                // throws, leaves type as "", and falls through to the error log.
                type = (String) event.getArgs().get(1);
            } catch (Exception ignored) {}
            // The check ignores case, so "DolbyAudio" starts loading while "dolby" or "" is only
            // logged.
            if ("dolbyVision".equalsIgnoreCase(type) || "dolbyAudio".equalsIgnoreCase(type)) {
                startDolbyLoading(type);
            } else {
                TVCommonLog.i("DolbyLoadingPresenter", "### switch dolby type err:" + type);
            }
        } else if (TextUtils.equals(event.getName(), "switchDolbyDefEnd")) {
            stopDolbyLoading();
            // Clearing the open type here keeps a later "played" event from being held back by a
            // stale value.
            PlayerUtils.clearOpenDolbyType(mediaPlayerManager);
        } else if (TextUtils.equals(event.getName(), "prepared") || TextUtils.equals(event.getName(), "seamless_switch_success")
            || TextUtils.equals(event.getName(), "seamless_switch_fail") || TextUtils.equals(event.getName(), "adPrepared")) {
            // Ignored unless a switch is loading, so ordinary prepares neither schedule the
            // animation nor clear the open type.
            if (switchDolbyLoading) {
                scheduleAutoHide();
                PlayerUtils.clearOpenDolbyType(mediaPlayerManager);
            }
        } else if (TextUtils.equals(event.getName(), "error") || TextUtils.equals(event.getName(), "completion")
            || TextUtils.equals(event.getName(), "openPlay") ||
            (TextUtils.equals(event.getName(), "played") && TextUtils.isEmpty(PlayerUtils.getOpenDolbyType(mediaPlayerManager)))) {
            // "played" counts only when no open-Dolby type is pending; if getOpenDolbyType still
            // returns a type, that event is skipped.
            if (switchDolbyLoading) {
                // Sent before stopDolbyLoading, because the stop resets the flag this check reads.
                notifyEventBus("switchDolbyDefQuit");
            }
            stopDolbyLoading();
            PlayerUtils.clearOpenDolbyType(mediaPlayerManager);
        }
        return null;
    }

    private void scheduleAutoHide() {
        // Without a controller the switch result cannot be checked, so loading simply stops.
        if (mediaPlayerManager == null || mediaPlayerManager.getPlayerController() == null) {
            stopDolbyLoading();
            return;
        }
        boolean hide = false;
        // Dolby video succeeds only when the current definition's name is "dolby"; for "hd" no
        // animation is posted.
        if ("dolbyVision".equalsIgnoreCase(dolbyType)) {
            com.tencent.qqlivetv.media.base.MediaPlayer player = mediaPlayerManager.getMediaPlayer();
            Definition def = player == null ? null : player.getDefinition();
            if (def != null && def.currentInfo != null &&
                TextUtils.equals(def.currentInfo.getDefn(), "dolby")) {
                // Loading stays visible and the flag stays set; the play animation starts 2000 ms
                // later unless a stop cancels it first.
                getHandler().postDelayed(playAnimationRunnable, 2000);
                hide = true;
            }
        }
        // Dolby audio succeeds only when the current track's audio type is 2 or 3; any other
        // value, or a null track, fails.
        if ("dolbyAudio".equalsIgnoreCase(dolbyType)) {
            AudioTrackObject audioTrackObject = mediaPlayerManager.getPlayerController().getCurrentAudioTrack();
            if (audioTrackObject != null && audioTrackObject.currentAudioTrack != null &&
                (2 == audioTrackObject.currentAudioTrack.getAudioType() || 3 == audioTrackObject.currentAudioTrack.getAudioType())) {
                getHandler().postDelayed(playAnimationRunnable, 2000);
                hide = true;
            }
        }
        // Reached when neither check passed, for example dolbyType "dolbyVision" with definition
        // "hd", and loading ends at once.
        if (!hide) {
            stopDolbyLoading();
        }
    }

    /**
     * Resumes the animation whenever the view exists, whether or not a switch is in progress.
     */
    public void refreshLoading() {
        if (moduleView != null) {
            ((DolbyLoadingView) moduleView).resumeAnimation();
        }
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        // Asynchronous events are not handled.
        return null;
    }
}
