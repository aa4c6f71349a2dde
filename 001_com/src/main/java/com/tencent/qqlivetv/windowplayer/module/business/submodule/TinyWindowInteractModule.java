/*
 * Switches the current player fragment between windowed and full screen in response to
 * TinyWindowClickEvent, which the two static helpers post on InterfaceTools' event bus. The module
 * registers through the helper on activation and unregisters on deactivation. Its handler runs on
 * the main thread and passes the event's fullScreen flag to the fragment, doing nothing when no
 * BasePlayerFragment is current.
 */
package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;

import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 切换小窗和全屏
 */
public class TinyWindowInteractModule extends SubModule {
    public TinyWindowInteractModule(PresenterHost holder) {
        super(holder);
    }

    @Override
    protected void deactivate() {
        super.deactivate();
        getHelper().unregisterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTinyWindowClick(TinyWindowClickEvent event) {
        BasePlayerFragment playerFragment = getHelper().getCurrentPlayerFragmentOf(BasePlayerFragment.class);
        if (playerFragment == null) {
            return;
        }
        playerFragment.onFullScreenRequested(event.fullScreen);
    }

    @Override
    protected void activate() {
        super.activate();
        getHelper().registerEventBus(this);
    }

    public static class TinyWindowClickEvent {
        public final boolean fullScreen;

        public TinyWindowClickEvent(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }

        public static void postClickWindowed() {
            InterfaceTools.getEventBus().post(new TinyWindowClickEvent(false));
        }

        public static void postClickFullscreen() {
            InterfaceTools.getEventBus().post(new TinyWindowClickEvent(true));
        }
    }
}
