/*
 * Base for small-window player fragments: once the base view exists it lets the subclass set its
 * window state, switches the loading view to the small window, builds the status roll view and
 * registers itself as the player fragment of the current BaseActivity. enterPlayer adds hover
 * binding after the base entry.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.BaseActivity;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

public abstract class SmallPlayerFragment<P extends BasePlayerPresenter> extends BasePlayerFragment<P> {
    public SmallPlayerFragment(PlayerType playerType) {
        super(playerType);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        updateWindowState();
        if (loadingView != null) {
            loadingView.doSwitchWindows(MediaPlayerConstants.WindowType.SMALL);
        }
        if (statusRollView != null) {
            statusRollView.createView();
        }

        boolean bCustomHandled = isCustomHandled();
        Context lifecycleContext = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        // Registration is skipped and logged as an error when the subclass handles it itself, or
        // the lifecycle context is null or no BaseActivity.
        if (bCustomHandled || lifecycleContext == null || !(lifecycleContext instanceof BaseActivity)) {
            TVCommonLog.e("SmallPlayerFragment", "Invalid Context!!! [" + lifecycleContext + "], custom handle: "
                    + bCustomHandled);
        } else {
            ((BaseActivity) lifecycleContext).setBasePlayerFragment(this);
        }
    }

    /**
     * By default only SportPlayerFragment handles this itself; subclasses may override.
     */
    protected boolean isCustomHandled() {
        return this instanceof SportPlayerFragment;
    }

    @Override
    public void enterPlayer() {
        super.enterPlayer();
        bindHoverListener();
    }

    @Override
    public void exitPlayer() {
        super.exitPlayer();
    }

    public abstract void updateWindowState();
}
