/*
 * Base for presenters whose view visibility follows the player state. On each media_state_changed
 * event, the session is matched against the subclass's visible-state list. The view is shown, and
 * created if needed, when any state matches, and hidden otherwise.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.view.View;

import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;

import app.keys.MediaEvent;

import java.util.List;

import app.dispatch.Matcher2;
import app.player2.MediaPlayerManager;

/**
 * 用于跟随播放器状态显示/隐藏的控制器
 */
public abstract class MediaStatePresenter<V extends WindowModule> extends BasePresenter<V> {
    /**
     * Filled from getVisibleStates on first use and never refreshed, so later changes to a
     * subclass's list are not seen.
     */
    private List<MediaState> stateList = null;

    protected MediaStatePresenter(PlayerType playerType, ModuleStub parentContext) {
        this(playerType, parentContext, false);
    }

    protected MediaStatePresenter(PlayerType playerType, ModuleStub parentContext, boolean setupDataObservers) {
        super(playerType, parentContext, setupDataObservers);
    }

    protected abstract List<MediaState> getVisibleStates();

    private List<MediaState> getCachedStates() {
        if (stateList == null) {
            stateList = getVisibleStates();
        }
        return stateList;
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("media_state_changed").handleEventWithPlayer((e, mng) -> onStateChanged(e, mng));
    }

    private void onStateChanged(MediaEvent event, MediaPlayerManager mng) {
        applyStateVisibility(mng);
    }

    /**
     * 仅控制视图，并不改变view状态↔presenter状态
     */
    protected void applyStateVisibility(MediaPlayerManager mgr) {
        // The loop stops at the first matching state; an empty list always hides the view.
        List<MediaState> states = getCachedStates();
        Matcher2 matcher = mgr.getSession();
        boolean hit = false;
        for (MediaState state : states) {
            if (matcher.matches(state)) {
                hit = true;
                break;
            }
        }
        if (hit) {
            showView();
        } else {
            hideView2();
        }
    }

    protected boolean hideView2() {
        // Hides with INVISIBLE, so the view keeps its layout space. It returns true only when a
        // visible view actually changed.
        View castView = TvVideoUtils.castIfInstance(mView, View.class);
        if (castView != null && castView.getVisibility() == View.VISIBLE) {
            castView.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    protected boolean showView() {
        // Records whether the view was missing, so that a newly created view that is already
        // visible still counts as a change.
        boolean newCreate = mView == null;
        createView();
        View castView = TvVideoUtils.castIfInstance(mView, View.class);
        if (castView != null && castView.getVisibility() != View.VISIBLE) {
            castView.setVisibility(View.VISIBLE);
            return true;
        }
        // Example: with mView null, creating an already-visible view returns true; an existing
        // visible view returns false.
        return newCreate && castView != null && castView.getVisibility() == View.VISIBLE;
    }
}
