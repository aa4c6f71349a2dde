/*
 * Shows a short Dolby prompt the first time playback is prepared after a switch to the "dolby"
 * definition. A "switchDefinition" event to "dolby" arms promptPending; a switch to any other
 * definition disarms it. On "prepared", the view is created and shown (fading after the 1000 and
 * 2000 ms arguments), but only if the flag is armed and the current definition is "dolby"; the
 * flag is then cleared. The preparing, adPreparing, openPlay and error events hide the view, and
 * openPlay and error also disarm the flag. Every branch returns null.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import app.keys.MediaEvent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.DolbyPromptView;

/**
 * 杜比清晰度提示
 */
public class DolbyPromptPresenter extends BaseModulePresenter<DolbyPromptView> {

    private boolean promptPending = false;

    public DolbyPromptPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
    }

    @Override
    public void onEnter(PlayerSession enterParams) {
        super.onEnter(enterParams);
        // A new session starts with no prompt pending.
        resetPending();
    }

    private void resetPending() {
        promptPending = false;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (TextUtils.equals(event.getEventName(), "prepared")) {

            if (mMediaPlayerMgr == null) {
                TVCommonLog.e("DolbyPromptPresenter", "error mTVMediaPlayerMgr == null");
                return null;
            }

            boolean isDolbyDef = TextUtils.equals("dolby", mMediaPlayerMgr.getDefinitionName());
            TVCommonLog.i("DolbyPromptPresenter", "isDolbyDef: " + isDolbyDef);

            // Pending is cleared only when the prompt is shown; a prepared event on a non-dolby
            // definition leaves it armed.
            if (isDolbyDef && promptPending) {
                promptPending = false;
                createView();
                mView.show(isFullScreen());
                mView.showThenFade(1000L, 2000L);
            }

        } else if (TextUtils.equals(event.getEventName(), "adPreparing")
                || TextUtils.equals(event.getEventName(), "preparing")
                || TextUtils.equals(event.getEventName(), "openPlay")
                || TextUtils.equals(event.getEventName(), "error")) {

            // Preparing events hide the view but keep the flag, so the prompt can still appear at
            // the following prepared event.
            if (promptPending && (TextUtils.equals(event.getEventName(), "openPlay")
                    || TextUtils.equals(event.getEventName(), "error"))) {
                promptPending = false;
            }
            if (mView != null) {
                mView.hide();
            }

        } else if (TextUtils.equals(event.getEventName(), "switchDefinition")) {
            // The target definition is argument 1; the prompt is armed only when a manager is
            // present.
            String nextDef = (String) event.getArgs().get(1);
            if (mMediaPlayerMgr != null && TextUtils.equals(nextDef, "dolby")) {
                promptPending = true;
            } else {
                promptPending = false;
            }
        } else if (TextUtils.equals(event.getEventName(), "interSwitchPlayerWindow")) {
            if (mView != null) {
                // Argument 1 gives the new full-screen state, which selects the larger text.
                Boolean isFullScreen = (Boolean) event.getArgs().get(1);
                mView.setLargeText(isFullScreen);
            }
        }
        return null;
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_dolby_prompt_view);
    }

    @Override
    public void onExit() {
        super.onExit();
        removeView();
    }
}
