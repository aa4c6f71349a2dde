/*
 * Shows a next-video tip text on request and hides it on "error" or "errorBeforPlay" events and on
 * exit. showNextVideoTips adds the view and then sets the text. hideNextVideoTips sets the view to
 * GONE, removes it and drops the moduleView reference.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.NextVideoTipsView;

import java.util.ArrayList;

/**
 * 下一集提示
 */
public class RotateNextVideoTipsPresenter extends Presenter {

    @Override
    public ModuleView createView(WindowHost windowHost) {
        return initView(windowHost);
    }

    public RotateNextVideoTipsPresenter(String tag, WindowHost playerWindow) {
        super(tag, playerWindow);
    }

    public NextVideoTipsView initView(WindowHost playerWindow) {
        // Inflates through the host, takes its current view, and applies the presenter's current
        // windowType to it.
        playerWindow.inflate(2131361992);
        moduleView = (NextVideoTipsView) playerWindow.getView();
        doSwitchWindows(windowType);
        return (NextVideoTipsView) moduleView;
    }

    @Override
    public void attachPlayer(MediaPlayerManager player, PlayerContext playerContext) {
        super.attachPlayer(player, playerContext);
        ArrayList<String> filter = new ArrayList<>();
        filter.add("error");
        // These two error names are the only events this presenter reacts to.
        filter.add("errorBeforPlay");
        getPlayerEventBus().register(filter, this);
    }

    @Override
    public void onExit() {
        super.onExit();
        hideNextVideoTips();
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        if (TextUtils.equals(event.getName(), "error")
                || TextUtils.equals(event.getName(), "errorBeforPlay")) {
            hideNextVideoTips();
        }
        return null;
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        // Only delegates to the base class; no extra work is done on a window switch.
        super.doSwitchWindows(windowType);
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }


    /**
     * Shows the given text as the next-video tip, adding the view first when it is not there (as
     * NextVideoTipsPresenter does).
     */
    public void showNextVideoTips(String tips) {
        // addModuleView is called on every show, and the text is set only when a view exists
        // afterwards.
        addModuleView();
        if (moduleView != null) {
            ((NextVideoTipsView) moduleView).setTips(tips);
        }
    }

    public void hideNextVideoTips() {
        if (TVCommonLog.isDebug()) {
            // Logs only in debug builds.
            TVCommonLog.d("RotateNextVideoTipsPresenter", "hideNextVideoTips  mView =" + moduleView);
        }
        // With moduleView nulled after removal, another hide does nothing until a view is added
        // again.
        if (moduleView != null) {
            ((NextVideoTipsView) moduleView).setVisibility(View.GONE);
            removeModuleView();
            moduleView = null;
        }
    }

}
