/*
 * Picks and caches the trial handler that fits the current playback. While the manager is alive,
 * getTrialCase returns the cached handler until requestRefresh is called. It then re-checks the
 * definition, video and login-privilege cases in that priority order. setAlive(false) drops both
 * the cached handler and any pending refresh.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.trial;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PreviewView;

import app.playback.model.PlaybackContext;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

public class TrialHandlerManager {
    private TrialHandler trialHandler;

    private boolean alive = false;
    private boolean refreshRequested = false;

    /**
     * Returns null when the manager is not alive or when no case matches.
     */
    public TrialHandler getTrialCase(PreviewView previewView, MediaPlayerManager playerManager, PlayerVideoInfo videoInfo) {
        if (!isAlive()) {
            TVCommonLog.i("TrialHandlerManager", "getTrialCase: is dead");
            return null;
        }

        if (trialHandler != null && !refreshRequested) {
            return trialHandler;
        }

        PlaybackContext playbackContext = playerManager.getPlayerData();
        PreAuthData preAuthData = playbackContext.getPreAuthData();
        if (DefinitionTrialHandler.isPreviewAvailable(playbackContext)) {
            // An existing handler of the same type is kept, so its state (triggered flag,
            // presenters, bound buttons) survives a refresh.
            if (trialHandler == null || !(trialHandler instanceof DefinitionTrialHandler)) {
                trialHandler = new DefinitionTrialHandler(previewView, playerManager);
            }
        } else if (VideoTrialHandler.matches(playbackContext, videoInfo)) {
            if (trialHandler == null || !(trialHandler instanceof VideoTrialHandler)) {
                trialHandler = new VideoTrialHandler(previewView, videoInfo);
            }
        } else if (DefLoginPrivilegeHandler.match(videoInfo, playbackContext, preAuthData)) {
            if (trialHandler == null || !(trialHandler instanceof DefLoginPrivilegeHandler)) {
                trialHandler = new DefLoginPrivilegeHandler(previewView, playerManager);
            }
        } else {
            // No case matches, so the cached handler is dropped and null is returned.
            trialHandler = null;
        }
        // Cleared after the re-check so that later calls go back to the cached handler.
        refreshRequested = false;
        TrialHandler temp = this.trialHandler;
        TVCommonLog.i("TrialHandlerManager", "getTrialCase: case is [" + (temp == null ? null : temp.getClass().getSimpleName()) + "]");
        return trialHandler;
    }

    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        // Going dead forgets the handler and the refresh request; going alive again starts from
        // nothing cached.
        if (!alive) {
            this.refreshRequested = false;
            this.trialHandler = null;
        }
        this.alive = alive;
    }

    /**
     * Only sets a flag; the next getTrialCase call does the re-check.
     */
    public void requestRefresh() {
        this.refreshRequested = true;
    }
}
