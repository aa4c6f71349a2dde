package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.constants.WidgetType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

import annotation.EnterTrack;

import app.config2.PlayNextHelper;
import app.player.presenter.PlaybackStatePresenter;
import app.player.presenter.PresenterGroup;

import dalmetra.RecommendDalmeTra;

import java.util.concurrent.TimeUnit;

/**
 * Bubble near the end of a full-screen video telling what plays next (the recommended content or
 * the next episode) with a countdown. It is asked for by "show_recommend_tips_bubble", posted on
 * every progress tick while the end is close, and announces itself through the
 * widget_recommend_tips_bubble events so other tips give way to it.
 */
@EnterTrack(enterTime = EnterTime.played)
public class RecommendTipsBubblePresenter extends BasePresenter<CommonView<?>> {
    private static final String TAG = "RecommendTipsBubblePresenter";

    private PlaybackStatePresenter subPresenter = null;
    private boolean bubbleShown = false;

    public RecommendTipsBubblePresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.resIdLowerU2);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        getSubPresenterManager().notifyViewCreated();
    }

    @Override
    protected void onCreateSubPresenters(PresenterGroup presenterGroup) {
        super.onCreateSubPresenters(presenterGroup);
        subPresenter = new PlaybackStatePresenter(this);
        presenterGroup.addPresenters(subPresenter);
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("show_recommend_tips_bubble").handle(this::onShowRequested);
        listenTo("openPlay", "stop", "completion", "error").handle(this::hideBubble);
        suppressor().suspend(WidgetType.widget_pay_panel, WidgetType.widget_full_screen_info_layer);
        suppressor().setVisibilityListener(this::onSuppressorChanged);
    }

    @Override
    public void onExit() {
        hideBubble();
        super.onExit();
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // The bubble belongs to full screen only.
        if (!isFullScreen()) {
            hideBubble();
        }
    }

    private void onShowRequested() {
        if (!isFullScreen() || suppressor().isSuspended()) {
            return;
        }
        if (!bubbleShown) {
            RecommendDalmeTra info = PlayNextHelper.getRecommendInfo(getCurrentCid());
            if (info == null) {
                TVCommonLog.i(TAG, "onShowRequested: no recommend info");
                return;
            }
            createView();
            if (subPresenter == null) {
                return;
            }
            subPresenter.bindInfo(info);
            subPresenter.setVisible(true);
            if (mView != null) {
                mView.setVisibility(View.VISIBLE);
            }
            getSubPresenterManager().notifyStart();
            bubbleShown = true;
            notifyEventBus(WidgetType.widget_recommend_tips_bubble.getShowAction());
        }
        // Each request is a progress tick, so the countdown is refreshed every time.
        subPresenter.setPosition(getRemainingSeconds());
    }

    private int getRemainingSeconds() {
        long remainingMs = getDurationMillisWithoutAd() - getCurrentPositionWithoutAd();
        if (remainingMs <= 0) {
            return 0;
        }
        // Rounded up, so the last partial second still counts as one.
        return (int) ((remainingMs + TimeUnit.SECONDS.toMillis(1) - 1) / TimeUnit.SECONDS.toMillis(1));
    }

    private void onSuppressorChanged(boolean suppressed) {
        if (suppressed) {
            hideBubble();
        }
    }

    private void hideBubble() {
        if (!bubbleShown) {
            return;
        }
        bubbleShown = false;
        if (subPresenter != null) {
            subPresenter.setVisible(false);
        }
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
        getSubPresenterManager().notifyStop();
        notifyEventBus(WidgetType.widget_recommend_tips_bubble.getHideAction());
    }
}
