/*
 * Adds an ad container view to the player when entered. getAdObject hands the container's ad
 * display view and pause-ad layout to the player. Player events pass through unhandled, and
 * release does nothing here.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.view.View;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.model.AdObject;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.module.ui.view.AdContainerView;

public class AdPlayerPresenter extends Presenter {
    public AdPlayerPresenter(String key, WindowHost host) {
        super(key, host);
    }

    @Override
    public AdContainerView createView(WindowHost host) {
        host.inflateLayout(R.layout.layout_ad_container);
        moduleView = (AdContainerView) host.getInflatedView();
        return (AdContainerView) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager playerManager, PlayerContext context) {
        super.onEnter(playerManager, context);

        // The container is added on each enter, before any ad view is looked up.
        addModuleView();
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {

        // Registers for no events, so nothing is ever consumed here.
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    protected void onRelease() {
    }

    /**
     * Null before createView has set the module view; the same holds for getAdPauseView.
     */
    public View getIvbAdView() {
        return moduleView == null ? null : ((AdContainerView) moduleView).findViewById(R.id.ad_view);
    }

    public View getAdPauseView() {
        return moduleView == null ? null : ((AdContainerView) moduleView).findViewById(R.id.ad_skip_layout);
    }

    /**
     * The player's ad views in AdObject's slots: 0 the ad display view, 1 the pause-ad container.
     * Before createView has run the object stays empty, which TVMediaPlayerMgr reads as no ad
     * views.
     */
    public AdObject getAdObject() {
        AdObject adObject = new AdObject();
        if (moduleView != null) {
            adObject.objects.add(getIvbAdView());
            adObject.objects.add(getAdPauseView());
        }
        return adObject;
    }
}
