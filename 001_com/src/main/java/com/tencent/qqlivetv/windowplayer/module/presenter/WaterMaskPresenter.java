/*
 * Shows a logo watermark over the player from LogoInfo carried by player events, and ignores all
 * events while inactive. waterMaskUpdate stores the logo in maskData and creates the view when the
 * logo should show or the video is live, but skips projected videos. liveWaterMaskUpdate and
 * interSwitchPlayerWindow reuse the stored logo. adPlay, openPlay and any switch to a window other
 * than SMALL hide the view. onExit drops the logo and removes the view.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.LogoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.WaterMaskView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要用于水印相关的Module
 * 水印的展示和隐藏在这里处理
 */
public class WaterMaskPresenter extends Presenter {


    /**
     * Last LogoInfo taken from waterMaskUpdate; null before the first update and after onExit.
     */
    private LogoInfo maskData;

    public WaterMaskPresenter(String parentModule, WindowHost windowHost) {
        super(parentModule, windowHost);
    }

    @Override
    public ModuleView createView(WindowHost windowHost) {
        return createWaterMaskView(windowHost);
    }


    /**
     * Inflates the watermark layout and keeps the view as moduleView for the event handlers.
     */
    public WaterMaskView createWaterMaskView(WindowHost viewHost) {
        viewHost.loadLayout(R.layout.layout_water_mark);
        moduleView = (WaterMaskView) viewHost.getView();
        return (WaterMaskView) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManager, PlayerContext playerContext) {
        super.onEnter(mediaPlayerManager, playerContext);

        List<String> subscribe = new ArrayList<>();
        subscribe.add("waterMaskUpdate");
        subscribe.add("liveWaterMaskUpdate");
        subscribe.add("interSwitchPlayerWindow");
        subscribe.add("adPlay");
        subscribe.add("openPlay");
        subscribe.add("completion");
        getPlayerContext().registerEvents(subscribe, this);


    }

    @Override
    public void onExit() {
        super.onExit();
        maskData = null;
        // The player is detached from the view before it is removed, so the view holds no manager
        // after exit.
        if (isInflated()) {
            ((WaterMaskView) moduleView).setMediaPlayer((MediaPlayerManager) null);
            removeModuleView();
        }
    }

    @Override
    public EventResult handleEvent(PlayerEvent playerEvent) {
        // Events that arrive while the module is inactive are dropped, so maskData is not changed
        // then.
        if (!isActive) {
            return null;
        }
        if (TextUtils.equals(playerEvent.getName(), "waterMaskUpdate")) {
            // A projected video returns before maskData is replaced, so the previous logo data is
            // kept.
            if (mediaPlayerManager != null && mediaPlayerManager.getVideoInfo() != null && mediaPlayerManager.getVideoInfo().isProjection()) {
                TVCommonLog.i("WaterMaskPresenter", "this projection hide watermask");

                return null;
            }


            // The LogoInfo is read from args index 1; index 0 is not used here.
            maskData = (LogoInfo) playerEvent.getArgs().get(1);

            // Example: isShow false on a live video still creates the view; isShow false on a
            // non-live video creates nothing, but an existing view still gets showLogo.
            if (maskData != null && maskData.isShow) {
                createView();
            } else if (maskData != null && mediaPlayerManager != null
                    && mediaPlayerManager.getVideoInfo() != null && mediaPlayerManager
                    .getVideoInfo().isLive()) {
                createView();
            }
            if (isInflated()) {
                ((WaterMaskView) moduleView).setMediaPlayer(mediaPlayerManager);
                if (maskData != null) {
                    ((WaterMaskView) moduleView).showLogo(maskData);
                }
            }
        } else if (TextUtils.equals(playerEvent.getName(), "liveWaterMaskUpdate")) {
            // The view is created even when no logo data has arrived yet; refreshLogo runs only
            // once maskData exists.
            createView();
            if (isInflated()) {
                ((WaterMaskView) moduleView).setMediaPlayer(mediaPlayerManager);
                if (maskData != null) {
                    ((WaterMaskView) moduleView).refreshLogo();
                }
            }
        } else if (TextUtils.equals(playerEvent.getName(), "interSwitchPlayerWindow")) {
            TVCommonLog.i("WaterMaskPresenter", "INTER_SWITCH_PLAYER_WINDOW " + playerEvent.getArgs().get(1));
            // Shows the stored logo again after doSwitchWindows hid it; VideoViewPresenter posts
            // this event on init.
            if (maskData != null && isInflated()) {
                ((WaterMaskView) moduleView).setMediaPlayer(mediaPlayerManager);
                ((WaterMaskView) moduleView).showLogo(maskData);
            }
        } else if (TextUtils.equals(playerEvent.getName(), "adPlay")
                || TextUtils.equals(playerEvent.getName(), "openPlay")) {
            // Hides the logo when an ad or a new video starts, until the next update shows it
            // again.
            if (isInflated()) {
                ((WaterMaskView) moduleView).setMediaPlayer(mediaPlayerManager);
                ((WaterMaskView) moduleView).setVisible(false);
            }
        } else if (TextUtils.equals(playerEvent.getName(), "completion")) {
            isInflated();
        }
        return null;
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Hidden whenever the window becomes anything but small; interSwitchPlayerWindow shows it
        // again.
        if (isInflated() && windowType != WindowPlayerConstants.WindowType.SMALL) {
            ((WaterMaskView) moduleView).setVisible(false);
        }
    }


    @Override
    public EventResult onAsyncEvent(PlayerEvent playerEvent) {
        return null;
    }
}
