/*
 * Mirrors the window type of the current BasePlayerFragment and publishes it to SimpleListener
 * models through notifyModelChanged whenever it changes. activate reads the type from the
 * fragment, onWindowTypeChanged follows later changes, and deactivate clears it, so listeners
 * receive null while the module is inactive.
 */
package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants.WindowType;

import app.config2.AbstractPlayPresenter;

import player.callback.SimpleListener;

import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;

public class WindowTypeMgr extends SubModule {

    /**
     * Null before activation, after deactivation, or when no current fragment exists.
     */
    private WindowType windowType = null;

    public WindowTypeMgr(PresenterHost presenterHost) {
        super(presenterHost);
    }

    private WindowType findWindowType() {
        AbstractPlayPresenter presenter = getHelper();

        AbstractPlayerFragment lastPlayer = presenter.getCurrentPlayerFragmentOf(BasePlayerFragment.class);
        return lastPlayer == null ? null : lastPlayer.getWindowType();
    }

    private void notifyWindowTypeChanged() {
        AbstractPlayPresenter presenter = getHelper();

        presenter.notifyModelChanged(SimpleListener.class, windowType);
    }

    @Override
    protected void deactivate() {
        super.deactivate();

        setWindowType(null);
    }

    @Override
    public void onWindowTypeChanged(WindowType type) {
        super.onWindowTypeChanged(type);

        setWindowType(type);
    }

    public void setWindowType(WindowType type) {
        // Compares by reference, so repeating the same type sends no notification.
        if (windowType != type) {
            windowType = type;
            notifyWindowTypeChanged();
        }
    }

    @Override
    protected void activate() {
        super.activate();

        WindowType type = findWindowType();
        setWindowType(type);
    }
}
