/*
 * Shows a short prompt once playback is ready after the user has chosen the Dolby definition. A
 * "switchDefinition" event naming "dolby" sets isDolbyDefinition. The next "prepared" event for
 * Dolby video uses up that flag, creates the view, shows the prompt and schedules its fade-out.
 * Preparing, openPlay and error events hide any visible prompt, and a window-switch event updates
 * its text style.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import com.lanvenex.video.R;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.module.view.DolbyPromptView;

public class DolbyPromptPresenter extends Presenter {
    // 是否切换到杜比清晰度
    private boolean isDolbyDefinition = false;

    @Override
    public ModuleView onCreateView(WindowHost windowHost) {
        return createView(windowHost);
    }

    public DolbyPromptPresenter(String id, WindowHost host) {
        super(id, host);
    }

    @Override
    public void onEnter(MediaPlayerManager tvMediaPlayerMgr, PlayerContext playerContext) {
        super.onEnter(tvMediaPlayerMgr, playerContext);
        // Each entry starts with the flag cleared, so a switch made before a re-entry never shows
        // a prompt.
        resetDolbyFlag();
    }

    private void resetDolbyFlag() {
        isDolbyDefinition = false;
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        if (TextUtils.equals(event.getName(), "prepared")) {
            if (mediaPlayerManager == null) {
                TVCommonLog.e("DolbyPromptPresenter", "error mTVMediaPlayerMgr == null");
                return null;
            }
            boolean isDolbyDef = mediaPlayerManager.isDolbyVideo();
            TVCommonLog.i("DolbyPromptPresenter", "isDolbyDef: " + isDolbyDef);
            // Both are needed; if the prepared video is not Dolby, the flag stays set and a later
            // prepare can still show the prompt.
            if (isDolbyDef && isDolbyDefinition) {
                // Cleared before showing, so one definition switch gives at most one prompt.
                isDolbyDefinition = false;
                // The view is created each time the prompt shows, not in onEnter.
                createView();
                ((DolbyPromptView) moduleView).showPrompt(mediaPlayerManager.isFullScreen());
                ((DolbyPromptView) moduleView).fadeOutAfterDelay(1000, 2000);
            }
        } else if (TextUtils.equals(event.getName(), "adPreparing") || TextUtils.equals(event.getName(), "preparing")
                || TextUtils.equals(event.getName(), "openPlay") || TextUtils.equals(event.getName(), "error")) {
            // Preparing events only hide the prompt and keep the flag, so the following "prepared"
            // can still show it; openPlay and error also cancel the pending prompt.
            if (isDolbyDefinition && (TextUtils.equals(event.getName(), "openPlay") || TextUtils.equals(event.getName(), "error"))) {
                isDolbyDefinition = false;
            }
            if (moduleView != null) {
                ((DolbyPromptView) moduleView).hidePrompt();
            }
        } else if (TextUtils.equals(event.getName(), "switchDefinition")) {
            // The second argument is the chosen definition name.
            String defName = (String) event.getArgs().get(1);
            // Choosing any other definition, or having no player manager, clears the flag, so
            // switching away from Dolby cancels a pending prompt.
            if (mediaPlayerManager != null && TextUtils.equals(defName, "dolby")) {
                isDolbyDefinition = true;
            } else {
                isDolbyDefinition = false;
            }
        } else if (TextUtils.equals(event.getName(), "interSwitchPlayerWindow")) {
            // The style is changed only on an existing view, using the Boolean second argument.
            if (moduleView != null) {
                ((DolbyPromptView)moduleView).setTextStyle((Boolean)event.getArgs().get(1));
            }
        }
        return null;
    }

    public DolbyPromptView createView(WindowHost windowHost) {
        windowHost.setLayoutRes(R.id.module_dolby_prompt);
        moduleView = (DolbyPromptView) windowHost.getView();
        return (DolbyPromptView) moduleView;
    }

    @Override
    public void onExit() {
        super.onExit();
        // The view is removed on every exit, whether or not a prompt was ever created.
        removeModuleView();
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        // Asynchronous events are not handled.
        return null;
    }
}
