/*
 * Base for the pre-auth trial handlers that fill a PreAuthView from PreAuthData. setData stores
 * new data, derives the fade settings, clears the shown flag and calls onDataChanged. That runs
 * applyData, which sets the tips, the default button index and the first server button and then
 * updates the view's empty state, or applies the default style when data is null. Subclasses
 * override setTips, bindButton and tryPay to change text, buttons and the pay action. tryShowOnce
 * returns true once per data while fade-on-active is set, tracked by the shown flag.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.preauth;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreAuthViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PreAuthView;

import app.player2.MediaPlayerManager;
import app.keys.EventBus2;
import app.viewmodel2.PreAuthButtonViewModel;

import java.util.concurrent.TimeUnit;

public abstract class TrialHandler {
    protected PreAuthData data = null;
    protected final PreAuthView view;

    /**
     * Created lazily on first use and then reused; see getButtonController.
     */
    private PreAuthButtonViewModel buttonController;
    private boolean shown = false;
    protected boolean fadeOnActive = false;
    /**
     * Long.MIN_VALUE marks no countdown and is set whenever data is null.
     */
    protected long fadeCountdownMs = Long.MIN_VALUE;

    private IPlayerType playerType;

    protected TrialHandler(PreAuthView view) {
        this.view = view;
        // The view gets a reference to this handler during construction.
        view.setTrialHandler(this);
    }

    private void onFocusChanged(View lost, boolean gained) {
        PreAuthView preAuthView = view;
        // Keeps the tips text selection in step with the button's focus.
        preAuthView.setTipsTextSelected(gained);
    }

    protected void applyData(PreAuthData preAuthData) {
        view.showTipsContainer();
        if (preAuthData == null) {
            //请求失败，使用默认样式兜底
            TVCommonLog.i("TrialHandler", "request preAuthData failed，using default style");
            showDefaultStyle(view, getButtonController());
            return;
        }
        setTips(preAuthData, view);
        setDefaultButton(preAuthData, view);
        // Only the first button is passed on; a null or empty list binds null.
        PreViewButton button = preAuthData.buttons != null && !preAuthData.buttons.isEmpty() ? preAuthData.buttons.get(0) : null;
        bindButton(button, getButtonController());
        view.updateEmptyState();
    }

    public void bindPresenter(PreAuthViewPresenter presenter) {
        presenter.bindPreviewButton(getButtonController());
    }

    public boolean tryShowOnce() {
        // Returns true once per data while fading on activation is on; later calls return false
        // until resetShown, setShown(false) or new data.
        if (isFadeOnActive() && !shown) {
            shown = true;
            return true;
        }
        return false;
    }

    protected Context getContext() {
        return view.getContext();
    }

    protected PreAuthButtonViewModel getButtonController() {
        // The first call binds the view's left button and attaches the focus listener.
        if (buttonController == null) {
            buttonController = new PreAuthButtonViewModel();
            buttonController.initView(view.getLeftButton());
            buttonController.bind();
            buttonController.setOnFocusChangeListener(this::onFocusChanged);
        }
        return buttonController;
    }

    public long getFadeCountdown() {
        return fadeCountdownMs;
    }

    public String getFoldTips() {
        if (data == null) {
            return null;
        }
        // Null data gives null and data without fold_tips gives an empty string, so the two cases
        // stay distinct.
        if (!TextUtils.isEmpty(data.fold_tips)) {
            return data.fold_tips;
        } else {
            return "";
        }
    }

    public boolean isFadeOnActive() {
        return fadeOnActive;
    }

    public boolean isShownOnce() {
        return shown;
    }

    public boolean isCurrentlyVisible() {
        return view.isEmpty();
    }

    protected void onDataChanged(PreAuthData data) {
        applyData(data);
    }

    public void release() {

    }

    public void reportShow() {
        DatongReportHelper.reportExposure(getButtonController().getRootView(), null);
    }

    public void resetShown() {
        shown = false;
    }

    public abstract boolean tryPay(EventBus2 eventBus, MediaPlayerManager manager);

    public void updateData(PreAuthData preAuthData) {
        // setData ignores the same reference, so the null step forces a full reapply; the default
        // style is applied in between.
        setData(null);
        setData(preAuthData);
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    protected void setDefaultButton(PreAuthData data, PreAuthView view) {
        view.setDefaultButtonIndex(0);
    }

    protected void showDefaultStyle(PreAuthView view, PreAuthButtonViewModel buttonController) {
        setTips(null, view);
        bindButton(null, buttonController);
    }

    protected void bindButton(PreViewButton button, PreAuthButtonViewModel buttonController) {
        buttonController.updateViewData(button);
    }

    public void setPlayerType(IPlayerType playerType) {
        this.playerType = playerType;
    }

    public void setData(PreAuthData preAuthData) {
        if (this.data != preAuthData) {
            this.data = preAuthData;
            // Null data clears the fade settings, resets shown and applies the default style.
            if (preAuthData != null) {
                fadeOnActive = preAuthData.is_fade_on_active;
                // Example: fade_countdown_seconds 5 gives 5000 ms.
                fadeCountdownMs = TimeUnit.SECONDS.toMillis(preAuthData.fade_countdown_seconds);
            } else {
                fadeOnActive = false;
                fadeCountdownMs = Long.MIN_VALUE;
            }
            shown = false;
            onDataChanged(preAuthData);
        }
    }

    public void setShrinkText(PreAuthData preAuthData, PreAuthView view) {
        // Null data sets an empty shrink text; the shrink tips always end up hidden.
        view.setShrinkTips(preAuthData != null ? preAuthData.shrink_button_text : "");
        view.setShrinkTipsVisibility(View.GONE);
    }

    protected void setTips(PreAuthData data, PreAuthView view) {
        if (data == null) {
            view.setTipsText(null);
        } else if (!TextUtils.isEmpty(data.top_tips)) {
            view.setTipsText(data.top_tips);
        } else {
            view.setTipsText(data.text);
        }
    }

    public void loadIfEmpty() {
        // Only the default style is applied; data stays null, so a later setData still runs in
        // full.
        if (data == null) {
            applyData(null);
        }
    }
}
