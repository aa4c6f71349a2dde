/*
 * Base for player overlay widgets that share one show and hide protocol. showWidget creates the
 * view, makes it visible, starts sub-presenters, moves focus, calls the onWidgetShown hook and
 * posts the widget type's show action. hideWidget reverses this and also calls onWidgetHidden and
 * posts the hide action. Both end by refreshing the LifecycleStateDispatcher built in
 * onCreatePlayerHelper, which reads isResumed, so the widget counts as resumed only while its view
 * is visible. Keys arrive through KeyEventHelper, and onExit also hides the widget.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.constants.WidgetType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

import app.keys.KeyEventUtils2;

import app.config2.KeyEventHelper;
import app.config2.KeyEventListener;
import app.config2.LifecycleStateDispatcher;

/**
 * 统一浮层
 */
public abstract class UnifiedWidgetPresenter extends BasePresenter<CommonView<?>> implements KeyEventListener, LifecycleStateDispatcher.ResumeAwareHost {
    /**
     * BUILDER配置
     */
    public static class Config {
        /**
         * widgetType is required. contentDescription becomes the log tag and the view's content
         * description, and autoHide is passed to the base presenter.
         */
        public final WidgetType widgetType;
        public String contentDescription = null;
        public boolean autoHide = false;

        public Config(WidgetType widgetType) {
            this.widgetType = widgetType;
        }

        /**
         * Returns this so calls can be chained while building a Config.
         */
        public Config setContentDescription2(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }
    }

    protected final WidgetType widgetType;
    /**
     * Serves both as the log tag and as the view's content description, and is null unless the
     * Config set one.
     */
    private final String widgetTag;

    protected UnifiedWidgetPresenter(PlayerType playerType, ModuleStub moduleStub, Config config) {
        super(playerType, moduleStub, config.autoHide);
        this.widgetType = config.widgetType;
        this.widgetTag = config.contentDescription;
    }

    public boolean showWidget() {
        // isSuspended() answers true while no other widget suppresses this one (as
        // PreviewViewPresenter reads it).
        if (!suppressor().isSuspended()) {
            TVCommonLog.e(widgetTag, "showWidget: being suppressed by other widget");
            return false;
        }
        // Captured before createView so the check below can tell an existing view from a newly
        // created one.
        CommonView<?> previousView = mView;
        createView();
        if (mView == null) {
            TVCommonLog.e(widgetTag, "showWidget: fail to create view");
            return false;
        }
        // A pre-existing visible view means the widget is already shown, so no show events repeat.
        // A freshly created view always goes on to be shown.
        if (!(previousView == null) && mView.getVisibility() == View.VISIBLE) {
            TVCommonLog.w(widgetTag, "showWidget: showing");
            return false;
        }
        TVCommonLog.i(widgetTag, "showWidget: show now!");
        mView.setVisibility(View.VISIBLE);
        getSubPresenterManager().notifyStart();
        reassignFocus();
        onWidgetShown();
        notifyEventBus(widgetType.getShowAction());
        getPlayerHelper().refreshLifecycleState();
        return true;
    }

    protected void onWidgetShown() {
        // empty
    }

    @Override
    public boolean isResumed() {
        // Visibility alone decides the resumed state reported to LifecycleStateDispatcher.
        return mView != null && mView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onKeyWithFlag(KeyEvent event, boolean longPress) {
        // Long presses and key-down events are never consumed. Only the release of a back key is
        // consumed, and it reports handled even when the widget was already hidden.
        if (longPress) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (KeyEventUtils2.isBackKey(event.getKeyCode())) {
                hideOnBackKey();
                return true;
            }
        }
        return false;
    }

    /**
     * Final so subclasses cannot skip notifying sub-presenters or tagging the view with widgetTag.
     */
    @Override
    public final void onCreateViewFinish() {
        super.onCreateViewFinish();
        getSubPresenterManager().notifyViewCreated();
        if (mView != null) {
            mView.setContentDescription(widgetTag);
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        hideWidget();
    }

    public boolean hideWidget() {
        // Returns false with no side effects when the view was never created or is not visible, so
        // repeated calls from onExit or the back key post no duplicate hide action.
        if (mView == null) {
            TVCommonLog.w(widgetTag, "hideWidget: never show");
            return false;
        } else if (!(mView.getVisibility() == View.VISIBLE)) { // 未显示
            TVCommonLog.w(widgetTag, "hideWidget: hidden");
            return false;
        }
        TVCommonLog.i(widgetTag, "hideWidget: hide now!");
        mView.setVisibility(View.GONE);
        getSubPresenterManager().notifyStop();
        onWidgetHidden();
        notifyEventBus(widgetType.getHideAction());
        DatongReportHelper.onViewHidden(mView); // datong
        getPlayerHelper().refreshLifecycleState();
        return true;
    }

    /**
     * Subclasses can override this to change what back does, and onKeyWithFlag still reports the
     * key as handled.
     */
    protected void hideOnBackKey() {
        hideWidget();
    }

    protected void onWidgetHidden() {
        // empty
    }

    @Override
    public LifecycleStateDispatcher onCreatePlayerHelper() {
        return new LifecycleStateDispatcher(this);
    }

    @Override
    public boolean onKey(KeyEvent event) {
        return KeyEventHelper.dispatchKey(this, event);
    }
}
