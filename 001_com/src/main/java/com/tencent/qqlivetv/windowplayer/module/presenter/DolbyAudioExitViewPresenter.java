/*
 * Shows a Dolby audio trial exit view over playback, letting the user either resume the trial or
 * leave it. The view appears on "show_dolby_audio_exit_view" or a Back press, but only while
 * active, while a Dolby trial plays and while the player is playing. Showing it pauses playback,
 * hides the other windows and posts "dolby_audio_exit_view_show". "openPlay", or "play"/"adPlay"
 * outside ads, hide it again and post "dolby_audio_exit_view_hide". showView2 and hideView2 are
 * the single places where visibility, pause/resume and those bus notices change together.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.record.utils.RecordUtils;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.TVPlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.view.DolbyAudioExitView;

import java.util.ArrayList;

/**
 * 杜比试听Presenter
 */
public class DolbyAudioExitViewPresenter extends Presenter {

    public DolbyAudioExitViewPresenter(String name, WindowHost windowHost) {
        super(name, windowHost);
    }

    @Override
    public ModuleView createModule(WindowHost host) {
        return createView(host);
    }

    public DolbyAudioExitView createView(WindowHost windowHost) {
        windowHost.setLayoutResId(2131361978);
        DolbyAudioExitView view = (DolbyAudioExitView)windowHost.getModuleView();
        // Exit resumes playback, the close button leaves the trial, and the view's bus notices go
        // out through this presenter.
        view.setModuleListener(new DolbyAudioExitView.DolbyExitListener() {
            @Override
            public void onExitClicked() {
                hideAndResume();
            }

            @Override
            public void onDolbyCloseClicked() {
                exitDolbyAudioTrial();
            }

            @Override
            public void notifyEventBus(String eventName, Object... args) {
                DolbyAudioExitViewPresenter.this.notifyEventBus(eventName, args);
            }
        });
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void onRelease() {

    }

    @Override
    public void onEnter(MediaPlayerManager mgr, PlayerContext playerContext) {
        super.onEnter(mgr, playerContext);
        ArrayList<String> event = new ArrayList<>();
        event.add("openPlay");
        event.add("adPlay");
        event.add("play");
        event.add("show_dolby_audio_exit_view");
        getEventBus().registerEvents(event, this);
        RecordUtils.onEnterPlayer();
    }


    @Override
    public EventResult onEvent(PlayerEvent event) {
        final String name = event == null ? null : event.getName();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        MediaPlayerManager mgr = mediaPlayerManager;
        // Returns early when there is no player manager, so the branches below may call mgr
        // freely.
        if (!StringUtils.isNotNull(mgr, "DolbyAudioExitViewPresenter", "onEvent", "mgr")) {
            return null;
        }

        if (TextUtils.equals(name, "openPlay")) {
            hideView2(false);
        } else if (StringUtils.equalsAny(name, new String[] {"play", "adPlay"})) {
            // For both "play" and "adPlay", the view is hidden only when no ad is playing; during
            // an ad it stays.
            if (!mgr.isAdPlaying()) {
                hideView2(false);
            }
        } else if (TextUtils.equals(name, "show_dolby_audio_exit_view")) {
            // Shows only once: it needs the presenter active, a Dolby trial playing, the view not
            // yet showing, and the player actually playing.
            if (isActive && TVPlayerUtils.isDolbyTrialPlaying(mgr) && !isViewShowing()) {
                if (mgr.isPlaying()) {
                    showView2();
                }
            }
        }
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    /**
     * Returns true, meaning the press was consumed, whenever a Dolby trial is playing. A first
     * press shows the view; a second press hides it and resumes only if an ad is playing. When
     * inactive or without a manager, it hides the view and returns false.
     */
    public boolean handleBackPressed() {
        if (!isActive) {
            hideView2(false);
            return false;
        }
        MediaPlayerManager mgr = mediaPlayerManager;
        if (!StringUtils.isNotNull(mgr, "DolbyAudioExitViewPresenter", "hideView", "mgr")) {
            hideView2(false);
            return false;
        }
        if (TVPlayerUtils.isDolbyTrialPlaying(mgr)) {
            if (!isViewShowing()) {
                if (mgr.isPlaying()) {
                    showView2();
                }
            } else {
                if (mgr.isAdPlaying()) {
                    hideAndResume();
                } else {
                    hideView2(false);
                }
            }
            return true;
        }
        return false;
    }

    private boolean showView2() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("DolbyAudioExitViewPresenter", "showView() called");
        }
        MediaPlayerManager mgr = mediaPlayerManager;
        if (!StringUtils.isNotNull(mgr, "DolbyAudioExitViewPresenter", "showView", "mgr")) {
            return false;
        }
        // Makes sure the module view exists before it is read below.
        createView();
        View view = (View) moduleView;
        if (!StringUtils.isNotNull(view, "DolbyAudioExitViewPresenter", "showView", "view")) {
            return false;
        }

        // The trial check is repeated here, so a direct call cannot show the view outside a trial.
        if (!TVPlayerUtils.isDolbyTrialPlaying(mgr)) {
            TVCommonLog.w("DolbyAudioExitViewPresenter", "showView: we are not playing dolby audio trial");
            return false;
        }
        // A player that is not playing is only logged; the view is still shown.
        if (!mgr.isPlaying()) {
            TVCommonLog.w("DolbyAudioExitViewPresenter", "showView: player is not playing");
        } else {
            mgr.pause();
        }
        if (view.getVisibility() == View.VISIBLE) {
            TVCommonLog.w("DolbyAudioExitViewPresenter", "showView: view is showing");
        } else {
            view.setVisibility(View.VISIBLE);
            // Other windows are hidden before the show notice is posted on the bus.
            WindowPlayerManager.getInstance().hideAllWindows();
            notifyEventBus("dolby_audio_exit_view_show");
        }
        return true;
    }

    /**
     * With resume true, the player is resumed only if it is not already playing. The hide notice
     * is posted before the view turns GONE, and an already hidden view triggers neither.
     */
    private boolean hideView2(boolean resume) {
        boolean isUserHidden = true;
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("DolbyAudioExitViewPresenter", "hideView() called");
        }
        View view = (View) moduleView;
        if (!StringUtils.isNotNull(view, "DolbyAudioExitViewPresenter", "hideView", "view")) {
            return isUserHidden;
        }
        MediaPlayerManager mgr = mediaPlayerManager;
        if (!StringUtils.isNotNull(mgr, "DolbyAudioExitViewPresenter", "hideView", "mgr")) {
            isUserHidden = false;
            return isUserHidden;
        }
        if (view.getVisibility() != View.VISIBLE) {
            TVCommonLog.w("DolbyAudioExitViewPresenter", "hideView: view is hiding");
        } else {
            notifyEventBus("dolby_audio_exit_view_hide");
            view.setVisibility(View.GONE);

            if (resume) {
                if (mgr.isPlaying()) {
                    TVCommonLog.w("DolbyAudioExitViewPresenter", "showView: player is playing");
                } else {
                    mgr.resume();
                }
            }
        }
        return false;
    }

    @Override
    protected boolean onAssignedFocus() {
        return isViewShowing() && (isActive && moduleView != null
                && (((DolbyAudioExitView) moduleView).hasFocus() || ((DolbyAudioExitView) moduleView).requestFocus()));
    }

    private void hideAndResume() {
        hideView2(true);
    }

    private void exitDolbyAudioTrial() {
        // The view is hidden without resuming first, and then the trial is ended through
        // TVPlayerUtils.
        hideView2(false);
        TVPlayerUtils.exitDolbyAudioTrial(mediaPlayerManager);
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // A switch that leaves this presenter inactive hides the view without resuming playback.
        if (!isActive) {
            hideView2(false);
        }
    }
}
