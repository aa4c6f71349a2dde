/*
 * Drives a preview tips view with a left and a right button from server-sent PreAuthData, leaving
 * the click handling to subclasses. setPreAuthData stores new data, derives the fade flag and
 * countdown, clears the triggered flag and redraws through applyData and updateData. With data
 * present, updateData fills in the tips, sets the default focus and binds the first two server
 * buttons. With no data, it applies a default style. Subclasses change what is shown by overriding
 * the updateTips, setDefaultFocus, bindLeftButton, bindRightButton and applyDefaultStyle hooks.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.trial;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreviewViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PreviewView;

import app.keys.EventBus2;

import app.player2.MediaPlayerManager;

import app.viewmodel2.PreViewButtonPresenter;

import java.util.concurrent.TimeUnit;

/**
 * 视频试看、规格试看等预览功能基类
 */
public abstract class TrialHandler {
    /**
     * Built on first use by getLeftPresenter and getRightPresenter and reused afterwards, so every
     * caller shares the same two presenters.
     */
    private PreViewButtonPresenter leftPresenter;
    private PreViewButtonPresenter rightPresenter;
    // 服务端下发的预览信息数据
    protected PreAuthData preAuthData = null;
    // 标记是否已经触发过，避免重复执行
    private boolean triggered = false;

    // 是否是淡入激活播放类型
    protected boolean fadeOnActive = false;
    // 淡入倒计时时长（毫秒）
    protected long fadeCountdownMillis = Long.MIN_VALUE;

    protected final PreviewView previewView;

    protected TrialHandler(PreviewView previewView) {
        this.previewView = previewView;
    }

    public abstract boolean onLeftButtonClick(EventBus2 bus, MediaPlayerManager playerManager);

    public abstract boolean onRightButtonClick(EventBus2 bus, MediaPlayerManager playerManager);

    /**
     * Copies the left button's focus into the tips' selected state; only the left presenter
     * registers this listener, so focus on the right button leaves the tips alone.
     */
    private void onFocusChanged(View view, boolean hasFocus) {
        previewView.setTipsSelected(hasFocus);
    }

    /**
     * Slot 0 takes the left presenter and slot 1 the right; the getters create the presenters if
     * this is their first use.
     */
    public void bindButtons(PreviewViewPresenter presenter) {
        PreViewButtonPresenter leftPresenter = getLeftPresenter();
        PreViewButtonPresenter rightPresenter = getRightPresenter();
        presenter.bindButton(leftPresenter, 0);
        presenter.bindButton(rightPresenter, 1);
    }

    /**
     * Returns true at most once per data set, and only while fade-on-active is on; resetTriggered
     * or a new data object makes it fire again.
     */
    public boolean tryTrigger() {
        if (isFadeOnActive() && !triggered) {
            triggered = true;
            return true;
        }
        return false;
    }

    protected Context getContext() {
        return previewView.getContext();
    }

    /**
     * Set up once: view, bind, then the focus listener. The right presenter is neither bound nor
     * given a listener.
     */
    protected PreViewButtonPresenter getLeftPresenter() {
        if (leftPresenter == null) {
            leftPresenter = new PreViewButtonPresenter();
            leftPresenter.initView(previewView.getLeftButton());
            leftPresenter.bind();
            leftPresenter.setOnFocusChangeListener(this::onFocusChanged);
        }
        return leftPresenter;
    }

    public long getCountdownMillis() {
        return fadeCountdownMillis;
    }

    protected PreViewButtonPresenter getRightPresenter() {
        if (rightPresenter == null) {
            rightPresenter = new PreViewButtonPresenter();
            rightPresenter.initView(previewView.getRightButton());
        }
        return rightPresenter;
    }

    /**
     * Returns null when there is no data at all and an empty string when fold_tips is empty, so
     * callers can tell the two cases apart.
     */
    public String getFoldTips() {
        if (preAuthData == null) {
            return null;
        }
        if (!TextUtils.isEmpty(preAuthData.fold_tips)) {
            return preAuthData.fold_tips;
        }
        return "";
    }

    public boolean isFadeOnActive() {
        return fadeOnActive;
    }

    /**
     * Called once the tips are on screen; subclasses report their exposure here.
     */
    public void onShow() {
    }

    /**
     * Whether the tips hide by themselves; by default only when the pre-auth data gave a positive
     * fade countdown.
     */
    public boolean needAutoHide() {
        // Without data the countdown is Long.MIN_VALUE, so this is false; fade_countdown_seconds
        // of 0 gives 0 ms, also false.
        return fadeCountdownMillis > 0;
    }

    /**
     * How long the tips stay before hiding by themselves; 0 means they stay until dismissed.
     */
    public long getMaxDisplayTime() {
        // For example, fade_countdown_seconds 3 becomes 3000 ms here, while a countdown of 0 or
        // less gives 0.
        return needAutoHide() ? getCountdownMillis() : 0;
    }

    public boolean isTriggered() {
        return triggered;
    }

    public boolean isViewEmpty() {
        return previewView.isEmpty();
    }

    /**
     * Hook between setPreAuthData and updateData; the base only forwards.
     */
    protected void applyData(PreAuthData preAuthData) {
        updateData(preAuthData);
    }

    /**
     * Clears the report params on both button roots, creating the presenters first if they do not
     * exist yet.
     */
    public void clearReports() {
        DatongReportHelper.setReportParams(getLeftPresenter().getRootView(), null);
        DatongReportHelper.setReportParams(getRightPresenter().getRootView(), null);
    }

    /**
     * 重置为未触发试看状态。
     */
    public void resetTriggered() {
        triggered = false;
    }

    /**
     * The base ignores the data and always puts focus on the left button.
     */
    protected void setDefaultFocus(PreAuthData preAuthData, PreviewView previewView) {
        previewView.setDefaultButtonIndex(0);
    }

    /**
     * Null inputs clear the tips and empty both buttons.
     */
    protected void applyDefaultStyle(PreviewView previewView, PreViewButtonPresenter leftPresenter,
            PreViewButtonPresenter rightPresenter) {
        updateTips(null, previewView);
        bindLeftButton(null, leftPresenter);
        bindRightButton(null, rightPresenter);
    }

    protected void bindLeftButton(PreViewButton button, PreViewButtonPresenter presenter) {
        presenter.updateViewData(button);
    }

    public void setPreAuthData(PreAuthData preAuthData) {
        // This compares references: passing the same object again does nothing, while a new
        // object, even one with equal content, resets the state and redraws. For example,
        // fade_countdown_seconds 5 gives 5000 ms; null data turns fade off and sets the countdown
        // to Long.MIN_VALUE.
        if (this.preAuthData != preAuthData) {
            this.preAuthData = preAuthData;
            if (preAuthData != null) {
                fadeOnActive = preAuthData.is_fade_on_active;
                fadeCountdownMillis = TimeUnit.SECONDS.toMillis(preAuthData.fade_countdown_seconds);
            } else {
                fadeOnActive = false;
                fadeCountdownMillis = Long.MIN_VALUE;
            }
            // Cleared before applyData so that new data can trigger again.
            triggered = false;
            applyData(preAuthData);
        }
    }

    protected void bindRightButton(PreViewButton button, PreViewButtonPresenter presenter) {
        presenter.updateViewData(button);
    }

    /**
     * top_tips wins; otherwise text is used, which may itself be empty.
     */
    protected void updateTips(PreAuthData preAuthData, PreviewView previewView) {
        if (preAuthData == null) {
            previewView.setTipsText(null);
            return;
        }
        if (!TextUtils.isEmpty(preAuthData.top_tips)) {
            previewView.setTipsText(preAuthData.top_tips);
        } else {
            previewView.setTipsText(preAuthData.text);
        }
    }

    /**
     * Draws the default style only while no data has been set; after that it does nothing.
     */
    public void ensureData() {
        if (preAuthData == null) {
            updateData(null);
        }
    }

    /**
     * Order is tips, focus, buttons, then updateEmptyState last so the empty state sees the final
     * content; the null path returns before that call.
     */
    protected void updateData(PreAuthData preAuthData) {
        if (preAuthData == null) {
            TVCommonLog.i("TrialHandler", "request preAuthData failed，using default style");
            applyDefaultStyle(previewView, getLeftPresenter(), getRightPresenter());
            return;
        }
        updateTips(preAuthData, previewView);
        setDefaultFocus(preAuthData, previewView);
        PreViewButton leftButton = null;
        PreViewButton rightButton = null;
        // The first server button goes left and the second goes right; any further buttons are
        // ignored, and with a single button the right one is bound to null.
        if (preAuthData.buttons != null && !preAuthData.buttons.isEmpty()) {
            leftButton = preAuthData.buttons.get(0);
            if (preAuthData.buttons.size() > 1) {
                rightButton = preAuthData.buttons.get(1);
            }
        }
        bindLeftButton(leftButton, getLeftPresenter());
        bindRightButton(rightButton, getRightPresenter());
        previewView.updateEmptyState();
    }
}
