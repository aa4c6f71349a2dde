/*
 * Shows a title bar at the start of each play and hides it again after five seconds, passing the
 * bar's contents to a TitleBarPresenter sub-presenter. A main-thread handler holds the single
 * pending hide. A menu-open event from CommonShortVideoMenuPresenter cancels that hide, while stop
 * and immersive seek-bar events cancel it and hide at once. Showing and hiding tell the
 * sub-presenters to start or stop and post single_title_open or single_title_close with this
 * class's simple name.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import app.player.presenter.PresenterGroup;
import app.player.presenter.TitleBarPresenter;

@EnterTrack(enterTime = EnterTime.open, quickResponse = true)
public class SingleTitlePresenter extends BasePresenter<CommonView<?>> {

    protected TitleBarPresenter subPresenter = null;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so removeCallbacks can find and cancel the pending hide.
     */
    private final Runnable hideRunnable = this::hideTitle;

    /**
     * 构造方法
     *
     * @param moduleStub module的容器
     */
    public SingleTitlePresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("openPlay").handle(this::showTitle);
        listenTo("stop").handle(this::cancelAndHideTitle);
        // Only events whose first argument is the simple name of CommonShortVideoMenuPresenter
        // count. Its open keeps the title up, and its close hides the title at once.
        listenTo("menuViewOpen").filter(this::isMenuPresenterEvent).handle(this::cancelHide);
        listenTo("menuViewClose").filter(this::isMenuPresenterEvent).handle(this::hideTitle);
        listenTo("IMMERSE_SEEKBAR_SHOW").handle(this::cancelAndHideTitle);
    }

    protected boolean isMenuPresenterEvent(MediaEvent event) {
        if (event == null) {
            return false;
        } else {
            String className = event.getArg(String.class, 0);
            return CommonShortVideoMenuPresenter.class.getSimpleName().equals(className);
        }
    }

    @Override
    protected void onCreateSubPresenters(PresenterGroup presenterGroup) {
        super.onCreateSubPresenters(presenterGroup);
        subPresenter = new TitleBarPresenter(this);
        subPresenter.setTitleSelected(true);
        presenterGroup.addPresenters(subPresenter);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.resIdUpperQ1);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        // Content is inflated into mView before the sub-presenters are told that the view exists.
        inflateTitleContent();
        getSubPresenterManager().notifyViewCreated();
    }

    @Override
    public void onExit() {
        // Cancels the pending hide so it can't run after exit, and resets the sub-presenter's
        // shown flag.
        cancelHide();
        if (subPresenter != null) {
            subPresenter.resetTitleShown();
        }
        super.onExit();
    }

    public void inflateTitleContent() {
        if (mView != null) {
            View.inflate(getContext(), ResourceIds2.resIdLowerB2, mView);
        }
    }

    private void cancelAndHideTitle() {
        cancelHide();
        hideTitle();
    }

    private void cancelHide() {
        handler.removeCallbacks(hideRunnable);
    }

    private void hideTitle() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
        getSubPresenterManager().notifyStop();
        notifyEventBus("single_title_close", getClass().getSimpleName());
    }

    /**
     * Skips when there is no sub-presenter or consumeFirstShow() returns true. Any earlier pending
     * hide is removed before a new one is posted, so each play gets a full 5000 ms.
     */
    private void showTitle() {
        if (subPresenter == null || subPresenter.consumeFirstShow()) {
            return;
        }
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
        createView();
        getSubPresenterManager().notifyStart();
        notifyEventBus("single_title_open", getClass().getSimpleName());
        cancelHide();
        handler.postDelayed(hideRunnable, 5000);
    }
}
