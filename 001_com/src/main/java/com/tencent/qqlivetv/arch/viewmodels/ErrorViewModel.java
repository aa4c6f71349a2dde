/*
 * Shows an error screen for a TVErrorData in a data-bound CommonErrorView and passes its button
 * presses to an outside ErrorActionListener. updateViewData draws the tip that ErrorTipConfig
 * returns right away, and the lambda it registers redraws with a later result, but only while the
 * model is still bound. The view must come from create, initView or attachView before any method
 * that touches binding. While bound, the model is registered on the event bus, so PositionHolder
 * events can fire a throttled retry. onUnbind unregisters it and clears the error data and the
 * auto-retry flag.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;

import app.databinding.ErrorViewBinding;
import app.feedback.FeedbackExtendUtils;
import app.follow.event.PositionHolder;
import app.util.ErrorTipConfig;
import app.viewstate.PlaceholderModel;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.stat.TVErrorUtil.TVErrorData;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorActionListener;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.error.ErrorInfoProvider;
import com.tencent.qqlivetv.error.ErrorViewConfig;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ErrorViewModel extends TvViewModel<TVErrorData> implements ErrorInfoProvider {
    /**
     * In milliseconds, compared against the RenbeLixManager clock in onEvent.
     */
    private static final long DEFAULT_AUTO_RETRY_INTERVAL = 30000; // 30s
    /**
     * One shared model, handed to the binding by both attachView and initView.
     */
    private final PlaceholderModel uiState = new PlaceholderModel();
    ErrorViewBinding binding;
    TVErrorData errorData = null;
    private ErrorActionListener errorCallback;
    /**
     * Starting at 0 means the first position-1 event retries once the clock is past 30000.
     */
    private long lastAutoRetryTime = 0;
    /**
     * Read only in onBind and reset to false in onUnbind, so it must be set again before each
     * bind.
     */
    private boolean autoRetryEnabled = false;
    /**
     * Sends button presses that the default callback does not handle to errorCallback. The left
     * press goes through onErrorLeftBtnClick, which only logs a warning when no callback is set.
     */
    private ErrorActionListener errorViewCallback = new DefaultErrorViewCallback() {
        @Override
        protected void onLeftButtonUnhandled(CommonErrorView view, ErrorButton button) {
            onErrorLeftBtnClick(view, button);
        }

        @Override
        protected void onRightButtonUnhandled(CommonErrorView view, ErrorButton button) {
            if (getErrorCallback() != null) {
                getErrorCallback().onRightClick(view, button);
            }

        }
    };

    /**
     * Returns null for a null parent. If the parent already holds a view with viewId, that view is
     * reused; otherwise a new one is inflated without being added to the parent, so the caller
     * must attach getRootView itself.
     */
    public static ErrorViewModel create(ViewGroup parent, int viewId) {
        if (parent == null) {
            return null;
        }
        final ErrorViewModel vm = new ErrorViewModel();
        View view = parent.findViewById(viewId);
        if (view == null) {
            vm.initView(parent);
        } else {
            vm.attachView(view);
        }
        return vm;
    }

    public void setAutoRetryEnabled(boolean enable) {
        this.autoRetryEnabled = enable;
    }

    public void setErrorCallback(ErrorActionListener callback) {
        this.errorCallback = callback;
    }

    public void setErrorViewStyle(int style) {
        binding.errorView.setErrorViewInStyle(style);
    }

    @Override
    public void updateViewData(TVErrorData tvErrorData) {
        super.updateViewData(tvErrorData);
        this.errorData = tvErrorData;
        ErrorTipConfig finder = ErrorTipConfig.getInstance();
        // Both the returned tip and the later callback result are drawn, so the view can be drawn
        // twice with different text for one update.
        ErrorTipConfig.ErrorTipData data = finder.getErrorTipWithCallback(tvErrorData.errType, tvErrorData.errCode, 0,
                errorTipData -> showErrorWithResult(tvErrorData, errorTipData));

        showErrorView(data, tvErrorData);
    }

    private void showErrorWithResult(TVErrorData tvErrorData, ErrorTipConfig.ErrorTipData errorTipData) {
        // The tip result can arrive after onUnbind has run; drawing then would go to a view that
        // is no longer in use.
        if (!isBound()) {
            return;
        }

        showErrorView(errorTipData, tvErrorData);
    }

    private void showErrorView(ErrorTipConfig.ErrorTipData data, TVErrorData tvErrorData) {
        Context context = getRootView().getContext();
        String title = null;
        String errMsg = null;

        // With no tip, the title falls back to the generic player error string and the message to
        // the error's own text.
        if (data != null) {
            title = PlayerUtil.getErrorTitle(tvErrorData.isPageError, tvErrorData.errCode, data.title);
            errMsg = data.subTitle;
        } else {
            title = PlayerUtil.getErrorTitle(tvErrorData.isPageError, tvErrorData.errCode, context.getString(R.string.player_error_title));
            errMsg = tvErrorData.errMsg;
        }
        // A tip whose subtitle is empty also falls back to the error's own message.
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = tvErrorData.errMsg;
        }
        // For example, errType 1, errCode 1002 and message "Busy" give "Busy(1,1002)"; with no
        // message at all the tip is just "(1,1002)".
        String showMsg = "(" + tvErrorData.errType + "," + tvErrorData.errCode + ")";
        if (!TextUtils.isEmpty(errMsg)) {
            errMsg += showMsg;
        } else {
            errMsg = showMsg;
        }

        // get error button type
        Pair<ErrorButton, ErrorButton> errorButtonPair = PlayerUtil.getErrorTypePair(tvErrorData);
        // Each button is shown only when its BtnType is valid, so the pair from PlayerUtil decides
        // both the labels and the visibility.
        new ErrorViewConfig().setShowIcon(tvErrorData.inSmallView)
                .setTitle(title)
                .setTip(errMsg)
                .setLeftButtonVisible(BtnType.isValid(BtnType.fromErrorButton(errorButtonPair.first)))
                .setLeftButton(errorButtonPair.first)
                .setRightButtonVisible(BtnType.isValid(BtnType.fromErrorButton(errorButtonPair.second)))
                .setRightButton(errorButtonPair.second)
                .applyTo(binding.errorView);

        FeedbackExtendUtils.recordErrorData(binding.errorView, title, tvErrorData);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // Binds the layout that already exists instead of inflating a new one; the ui state is set
        // again because this is a new binding.
        binding = DataBindingUtil.bind(view);
        binding.setErrorModel(uiState);
        setRootView(binding.getRoot());
    }

    @Override
    public void initView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.errorViewLayout, parent, false);
        binding.setErrorModel(uiState);
        setRootView(binding.getRoot());
    }

    @Override
    public String getActionUrl() {
        if (errorData == null) return null;
        return String.valueOf(errorData.errType);
    }

    @Override
    public String getErrorCode() {
        if (errorData == null) return null;
        return String.valueOf(errorData.errCode);
    }

    @Override
    public String getButtonText() {
        CommonErrorView errorView = binding.errorView;
        if(errorView == null) return null;
        ErrorViewConfig config = errorView.getConfig();
        if(config == null) return null;
        return config.getTitle();
    }

    @Override
    public String getTipText() {
        return null;
    }

    /**
     * The buttons show while there is an error to act on.
     */
    @Override
    public boolean isShowButtons() {
        return errorData != null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PositionHolder positionHolder) {
        // The throttle compares against the last event of any position, not the last retry.
        // Because lastAutoRetryTime is updated on every event, events at 0 and 20000 fire no
        // retry, while a position-1 event at 55000 does, since 20000 + 30000 < 55000.
        long now = getCurrentTimeSync2();
        TVCommonLog.i("ErrorViewModel", "~ onEvent:" + positionHolder.position + " time:" + now +
                " mLastAutoRetrytime:" + lastAutoRetryTime);
        if (1 == positionHolder.position && lastAutoRetryTime + DEFAULT_AUTO_RETRY_INTERVAL < now) {
            // The auto retry follows the same path as pressing the left button with RETRY, so
            // without an errorCallback it only logs.
            onErrorLeftBtnClick(binding.errorView, ErrorButton.RETRY);
        }

        lastAutoRetryTime = now;
    }

    public static long getCurrentTimeSync2() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    protected boolean isStandalone() {
        return true;
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        // The callback gets this model as its info provider before it is attached to the view.
        errorViewCallback.bindInfo(this);
        binding.errorView.setCallback(errorViewCallback);
        getRootView().setVisibility(View.VISIBLE);

        // GreenRobot EventBus throws when an object registers twice, so the check allows repeated
        // binds.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        TVCommonLog.i("ErrorViewModel", "~ onBind");

        // With auto retry on, the button takes focus as soon as the view is bound.
        if (autoRetryEnabled) {
            showLoading();
        }
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        // Detaching the callback first stops clicks on the now hidden view from reaching
        // errorCallback.
        getRootView().setVisibility(View.INVISIBLE);
        binding.errorView.setCallback(null);

        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }

        super.onUnbind(owner);
        // Cleared after super.onUnbind, so refreshError does nothing and isShowButtons returns
        // false until new data arrives.
        errorData = null;
        autoRetryEnabled = false;

        TVCommonLog.i("ErrorViewModel", "~ onUnbind");
    }

    public ErrorActionListener getErrorCallback() {
        return errorCallback;
    }

    public void onErrorLeftBtnClick(CommonErrorView view, ErrorButton button) {
        if (getErrorCallback() == null) {
            TVCommonLog.w("ErrorViewModel", "onErrorLeftBtnClick, can't find callback");
            return;
        }

        getErrorCallback().onLeftClick(view, button);
    }

    /**
     * Draws the kept error data into the view again, e.g. once the view is shown; with no data (none
     * given yet, or cleared by unbind) nothing changes.
     */
    public void refreshError() {
        if (errorData != null) {
            updateViewData(errorData);
        }
    }

    /**
     * Shows the error as the whole page's error (no other tab to fall back to): the full style with
     * its icon, and the button takes the focus.
     */
    public void showGlobalError() {
        setErrorViewStyle(0);
        binding.errorView.requestButtonFocus(true);
    }

    public void showLoading() {
        binding.errorView.requestButtonFocus(true);
    }

}
