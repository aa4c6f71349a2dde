/*
 * Chooses which trial handler, if any, the pre-auth view should show, and caches it between calls
 * while the manager is alive. selectTrialHandler returns null until setAlive(true) has been
 * called, and it reuses the cached handler until invalidateCase asks for a new choice. When it
 * does choose again, the checks run in a fixed priority order: definition pay option, Dolby audio,
 * video trial, then login privilege. setAlive(false) drops the cached handler and any pending
 * re-evaluation.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.preauth;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PreAuthView;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

public class TrialHandlerManager {
    /**
     * Cached choice; it is replaced only when a different handler type wins, so a handler of the
     * same type keeps its state.
     */
    private TrialHandler trialHandler;

    private boolean alive = false;
    /**
     * Set by invalidateCase and cleared after each full selection or on setAlive(false).
     */
    private boolean needsReevaluate = false;

    /**
     * 根据数据选择试播类型。
     * 第一次后的调用会检验是否需要重新评估Case。
     *
     * @return 本次提供可展示的Case
     */
    public TrialHandler selectTrialHandler(PreAuthView view, MediaPlayerManager playState, PlayerVideoInfo pageContext) {
        if (!isAlive()) {
            TVCommonLog.i("TrialHandlerManager", "getTrialCase: is dead");
            return null;
        }

        // Fast path: a cached handler is returned as-is unless it was invalidated, so none of the
        // checks below run again.
        if (trialHandler != null && !needsReevaluate) {
            return trialHandler;
        }

        // The first matching check wins, so a content item that has a definition pay option never
        // reaches the Dolby or video checks.
        if (DefinitionTrialHandler.hasPayOption(playState.getPlayerData())) {
            if (trialHandler == null || !(trialHandler instanceof DefinitionTrialHandler)) {
                trialHandler = new DefinitionTrialHandler(view, playState);
            }
        } else if (DolbyAudioTrialHandler.isDolbyAvailable(playState)) {
            if (trialHandler == null || !(trialHandler instanceof DolbyAudioTrialHandler)) {
                trialHandler = new DolbyAudioTrialHandler(view, playState);
            }
        } else if (VideoTrialHandler.match(playState.getPlayerData(), pageContext)) {
            if (trialHandler == null || !(trialHandler instanceof VideoTrialHandler)) {
                trialHandler = new VideoTrialHandler(view, playState);
            }
        } else if (DefLoginPrivilegeHandler.matches(pageContext, playState.getPlayerData(), playState.getPlayerData().getPreAuthData())) {
            if (trialHandler == null || !(trialHandler instanceof DefLoginPrivilegeHandler)) {
                trialHandler = new DefLoginPrivilegeHandler(view, playState);
            }
        } else {
            // When no check matches, the cache is cleared and null is returned.
            trialHandler = null;
        }
        needsReevaluate = false;
        TVCommonLog.i("TrialHandlerManager", "getTrialCase: case is [" + (trialHandler != null ? trialHandler.getClass().getSimpleName() : null) + "]");
        return trialHandler;
    }

    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        // Going dead discards the handler before the flag flips, so a later revival always selects
        // from scratch.
        if (!alive) {
            needsReevaluate = false;
            trialHandler = null;
        }
        this.alive = alive;
    }

    /**
     * 标记当前的试播Case不可显示，需要重新评估
     */
    public void invalidateCase() {
        needsReevaluate = true;
    }
}
