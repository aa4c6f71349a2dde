/*
 * Shows a stored tips text once, and only in full screen. `setTipsText2` stores the text. An
 * `openPlay` event clears `hasShownTips` and shows the text at once if already in full screen.
 * `doSwitchWindows` shows it on entering full screen if it has not been shown yet. Each show
 * clears the text and sets `hasShownTips`, so a stored text appears at most once; `preview_open`
 * and leaving full screen hide the view.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.SvipHighLevelTipsView;

import java.util.ArrayList;

public class SvipHighLevelTipsPresenter extends Presenter {

    /**
     * Set after a show and cleared on `openPlay`; it stops `doSwitchWindows` from showing again.
     */
    private boolean hasShownTips;
    /**
     * Pending text; null or empty means nothing to show, and it is cleared after each show.
     */
    private String tipsText;
    private final String tag = "SvipHighLevelTipsPresenter";

    public SvipHighLevelTipsPresenter(String id, WindowHost windowHost) {
        super(id, windowHost);
    }

    @Override
    public SvipHighLevelTipsView bindView(WindowHost windowHost) {
        windowHost.bindLayout(R.layout.tvkk_player_svip_high_level_tips_view);
        moduleView = (SvipHighLevelTipsView) windowHost.getContentView();
        ((SvipHighLevelTipsView) moduleView).bindPlayer(mediaPlayerManager, playerContext);
        return (SvipHighLevelTipsView) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager playerManager, PlayerContext playerContext) {
        super.onEnter(playerManager, playerContext);
        ArrayList<String> events = new ArrayList<>();
        events.add("openPlay");
        events.add("completion");
        events.add("preview_open");
        getEventRegistry().register(events, this);
        // A view built in an earlier session is rebound to the new manager and context.
        if (moduleView != null) {
            ((SvipHighLevelTipsView) moduleView).bindPlayer(playerManager, playerContext);
        }
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(tag, "onEvent: " + event.getName());
        }
        if (TextUtils.equals(event.getName(), "openPlay")) {
            // A new play resets the once-only guard before the check below.
            hasShownTips = false;
            if (!TextUtils.isEmpty(tipsText) && fullScreen) {
                // The view is built only when there is text to show in full screen.
                if (moduleView == null) {
                    createView();
                }
                if (moduleView != null) {
                    ((SvipHighLevelTipsView) moduleView).setTipsText(tipsText);
                    ((SvipHighLevelTipsView) moduleView).show();
                }
                // Clearing the text stops a later switch back to full screen from showing it
                // again.
                tipsText = null;
                hasShownTips = true;
            }
        } else if (TextUtils.equals(event.getName(), "preview_open")) {
            if (moduleView != null) {
                ((SvipHighLevelTipsView) moduleView).hide();
            }
        }
        return null;
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(tag, "doSwitchWindows windowType:" + windowType + ", mHasShowTips:" + hasShownTips + ", mTips:" + tipsText);
        }
        if (fullScreen) {
            // For example, a text set while in the small window with `hasShownTips` false is shown
            // and cleared on switching to full screen.
            if (!hasShownTips && !TextUtils.isEmpty(tipsText)) {
                if (moduleView == null) {
                    createView();
                }
                if (moduleView != null) {
                    ((SvipHighLevelTipsView) moduleView).setTipsText(tipsText);
                    ((SvipHighLevelTipsView) moduleView).show();
                }
                tipsText = null;
                hasShownTips = true;
            }
        } else {
            // Leaving full screen only hides the view; a text not yet shown stays pending for the
            // next `openPlay` or full-screen switch.
            if (moduleView != null) {
                ((SvipHighLevelTipsView) moduleView).hide();
            }
        }
    }

    /**
     * Stores the tips text; it is shown on the next openPlay or full-screen switch.
     */
    public void setTipsText2(String tips) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(tag, "setTips:" + tips);
        }
        // A text set while `hasShownTips` is true waits for the next `openPlay`, because
        // `doSwitchWindows` skips it.
        tipsText = tips;
        // An existing view receives the text right away but is not shown here.
        if (moduleView != null) {
            ((SvipHighLevelTipsView) moduleView).setTipsText(tipsText);
        }
    }

    @Override
    protected void onReset() {

    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }
}
