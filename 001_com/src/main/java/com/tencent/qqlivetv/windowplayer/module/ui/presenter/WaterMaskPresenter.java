/*
 * Shows or hides a watermark logo on the player in response to event-bus events. waterMaskUpdate
 * stores the latest LogoInfo2 and creates the view when needed. Window switches redraw that stored
 * logo, live updates refresh it, and ad play and openPlay hide it. The view is created lazily, so
 * each event checks isInflatedView before touching it, and exit drops the stored logo and removes
 * the view.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.WaterMaskView;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import java.util.ArrayList;

import app.compare.LogoInfo2;

@EnterTrack(enterTime = EnterTime.open)
public class WaterMaskPresenter extends BaseModulePresenter<WaterMaskView> {

    public WaterMaskPresenter(final PlayerType playerType, final ModuleStub playerStub) {
        super(playerType, playerStub);
    }

    /**
     * Latest logo from waterMaskUpdate; null before the first update and after exit, and every
     * show or refresh below needs it.
     */
    private LogoInfo2 waterMask;


    @Override
    protected boolean onClearMemory() {
        return false;
    }


    @Override
    public void onCreateViewFinish() {

    }

    /**
     * Leaving the small window hides the logo; this method never shows it again, which is left to
     * later window-switch or update events.
     */
    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        if (isInflatedView() && !mIsSmall) {
            mView.setVisible(false);
        }
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds.layoutWaterMask);
    }

    @Override
    public void onEnter(final PlayerSession playerData) {
        super.onEnter(playerData);

        final ArrayList<String> mEvents = new ArrayList<>();
        mEvents.add("waterMaskUpdate");
        mEvents.add("liveWaterMaskUpdate");
        mEvents.add("interSwitchPlayerWindow");
        mEvents.add("adPlay");
        mEvents.add("openPlay");
        mEvents.add("completion");

        getEventBus().addEventListeners(mEvents, this);
    }

    /**
     * The manager is detached from the view before removal, so the removed view no longer holds
     * it.
     */
    @Override
    public void onExit() {
        super.onExit();

        waterMask = null;
        if (isInflatedView()) {
            mView.setMediaPlayerManager(null);
            removeView();
        }
    }


    @Override
    public SyncEventPlayer.SyncEventResult onEvent(final MediaEvent event) {
        // Events arriving after the presenter stops being alive are ignored.
        if (!mIsAlive) {
            return null;
        }
        if (TextUtils.equals(event.getName(), "waterMaskUpdate")) {
            // Projection video skips the whole update, leaving the stored logo and any view
            // unchanged.
            if (mMediaPlayerMgr != null && mMediaPlayerMgr.getVideoInfo() != null && mMediaPlayerMgr.getVideoInfo().isProjection()) {
                TVCommonLog.i("WaterMaskPresenter", "this projection hide watermask");
                return null;
            }
            waterMask = (LogoInfo2) event.getArgs().get(1);
            // The view is created for a visible logo, or for live video even when the logo is
            // hidden. An invisible logo on non-live video, or a null logo, creates nothing, though
            // an existing view still gets the manager and any non-null logo.
            if (waterMask != null && waterMask.visible) {
                createView();
            } else {
                if (waterMask != null && mMediaPlayerMgr != null && mMediaPlayerMgr.getVideoInfo() != null && mMediaPlayerMgr.getVideoInfo().isLive()) {
                    createView();
                }
            }
            if (isInflatedView()) {
                mView.setMediaPlayerManager(mMediaPlayerMgr);
                if (waterMask != null) {
                    mView.showLogo(waterMask);
                }
            }
        } else if (TextUtils.equals(event.getName(), "liveWaterMaskUpdate")) {
            // Live updates always create the view but refresh it only when a logo has already been
            // stored.
            createView();
            if (isInflatedView()) {
                mView.setMediaPlayerManager(mMediaPlayerMgr);
                if (waterMask != null) {
                    mView.refreshLiveLogo();
                }
            }
        } else if (TextUtils.equals(event.getName(), "interSwitchPlayerWindow") || TextUtils.equals(event.getName(), "adPlay") || TextUtils.equals(event.getName(), "openPlay")) {
            // A window switch redraws the stored logo on an existing view; adPlay and openPlay
            // hide the view until the next update.
            if (TextUtils.equals(event.getName(), "interSwitchPlayerWindow")) {
                TVCommonLog.i("WaterMaskPresenter", "INTER_SWITCH_PLAYER_WINDOW " + event.getArgs().get(1));
                if (waterMask != null && isInflatedView()) {
                    mView.setMediaPlayerManager(mMediaPlayerMgr);
                    mView.showLogo(waterMask);
                }
            } else {
                if (isInflatedView()) {
                    mView.setMediaPlayerManager(mMediaPlayerMgr);
                    mView.setVisible(false);
                }
            }
        } else if (TextUtils.equals(event.getName(), "completion")) {
            isInflatedView();
        }

        return null;
    }
}
