/*
 * Shows an error screen built from arguments: newInstance packs the codes, the message and a copy
 * of the extra bundle, and onCreate turns them into error data. Each onResume binds that data to a
 * view model that is created lazily and added to this fragment's view. A pre-draw listener removes
 * itself on its first run with a view, pads the bottom if the view runs past the screen, then asks
 * for focus when visible. Retry unbinds the view and is passed to a RetryListener parent fragment
 * or activity; back calls the activity's back handling.
 */
package com.lanvenex.video.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorActionListener;
import com.tencent.qqlivetv.arch.viewmodels.ErrorViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

/**
 * Fragment 形式的错误界面
 */
public class TvErrorFragment extends TvWidgetFragment {
    /**
     * The parent fragment is checked first; the activity is tried only when the parent does not
     * implement this.
     */
    public interface RetryListener {
        void onRetryButtonClicked(Bundle extraBundle);
    }

    private int submodel;
    /**
     * A copy made in newInstance, or null when none was given. It is passed as is to the retry
     * listener.
     */
    public Bundle extraBundle;
    /**
     * The left button handles retry and back, the right button handles only back, and any other
     * button type is only logged.
     */
    private ErrorActionListener errorViewListener = new DefaultErrorViewCallback() {
        @Override
        protected void onLeftButtonUnhandled(CommonErrorView errorView, ErrorButton btn) {
            BtnType btnType = BtnType.fromErrorButton(btn);
            if (btnType == BtnType.BTN_RETRY) {
                // The view model is unbound before the retry listener runs.
                refreshErrorView();
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof RetryListener) {
                    ((RetryListener) parentFragment).onRetryButtonClicked(extraBundle);
                } else {
                    Activity activity = getActivity();
                    if (activity instanceof RetryListener) {
                        ((RetryListener) activity).onRetryButtonClicked(extraBundle);
                    }
                }
            } else if (btnType == BtnType.BTN_BACK) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            } else {
                TVCommonLog.i("TvErrorFragment", "onRightBtnClickedBackend: unHandle: " + btn);
            }
        }

        @Override
        protected void onRightButtonUnhandled(CommonErrorView errorView, ErrorButton btn) {
            BtnType btnType = BtnType.fromErrorButton(btn);
            if (btnType == BtnType.BTN_BACK) {
                // 退出当前页面
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            } else {
                TVCommonLog.i("TvErrorFragment", "onRightBtnClickedBackend: unHandle: " + btn);
            }
        }
    };
    private ErrorViewModel errorViewModel;
    private TVErrorUtil.TVErrorData errorData;
    /**
     * The method reference is stored once so that the same instance can be both added and removed.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = this::adjustPaddingOnPreDraw;
    /**
     * A buffer reused for the window location, so no array is allocated on each pre-draw.
     */
    private final int[] location = new int[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds2.tv_error_fragment, container, false);
        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the model and drops it, so the next getErrorViewModel creates a new one and
        // attaches it to the new view.
        refreshErrorView();
        errorViewModel = null;
        final View view = getView();
        if (view != null) {
            view.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * Returns true and lets drawing go on when there is no view yet. After adjusting it returns
     * false, which cancels the current draw pass.
     */
    private boolean adjustPaddingOnPreDraw() {
        final View view = getView();
        if (view != null) {
            final ViewTreeObserver observer = view.getViewTreeObserver();
            observer.removeOnPreDrawListener(preDrawListener);
            view.getLocationInWindow(location);
            int y = location[1];
            // Only for a view whose top is below the window top. Example: y 600, height 600 and
            // screen 1080 give overflow 120, so the bottom padding is 120.
            if (y > 0) {
                final int overflow = y + view.getHeight() - view.getResources().getDisplayMetrics().heightPixels;
                if (overflow > 0) {
                    // 错误视图超出了屏幕底部，增加底部内边距
                    view.setPadding(0, 0, 0, overflow);
                }
            }
            // 随后处理焦点问题
            requestFocusIfVisible(TvVideoUtils.castIfInstance(view.getParent(), ViewGroup.class), view);
            return false;
        }
        return true;
    }

    private void requestFocusIfVisible(ViewGroup parentView, View errorView) {
        // Focus is requested only if the parent is shown, this fragment and its TvWidgetFragment
        // ancestors have reached SHOWED, and either there is no player fragment or it is not full
        // window or not initialized.
        AbstractPlayerFragment fragment = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        // 仅在页面可见且播放器未处于全屏时请求焦点
        if (parentView != null && parentView.isShown() && isShowedInHierarchy()
                && (fragment == null || !fragment.isFullWindow() || fragment.isUninitialized())) {
            errorView.requestFocus();
        }
    }

    /**
     * Checks this fragment's own TV lifecycle, then walks up the parents. Ancestors that are not
     * TvWidgetFragment are skipped and do not fail the check.
     */
    private boolean isShowedInHierarchy() {
        if (!getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.SHOWED)) {
            return false;
        }
        for (Fragment fragment = getParentFragment(); fragment != null; fragment = fragment.getParentFragment()) {
            if (fragment instanceof TvWidgetFragment && !((TvWidgetFragment) fragment).getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.SHOWED)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the error data is built from code 0, pid 0, an empty message, false
        // and submodel 0.
        int exceptionCode = 0;
        int pid = 0;
        String msg = "";
        boolean pageError = false;
        Bundle args = getArguments();
        if (args != null) {
            exceptionCode = args.getInt("arg.err_code", 0);
            pid = args.getInt("arg.biz_code", 0);
            msg = args.getString("arg.err_msg", "");
            pageError = args.getBoolean("arg.page_error", false);
            extraBundle = args.getBundle("arg.extra");
            submodel = args.getInt("arg.submodel", 0);
        }
        errorData = TVErrorUtil.getCgiErrorData(submodel, exceptionCode, pid, msg, pageError);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public static TvErrorFragment newInstance(final int exceptionCode, final int pid, String msg, Bundle extraBundle, int submodel, boolean pageError) {
        TvErrorFragment fragment = new TvErrorFragment();
        Bundle args = new Bundle();
        args.putInt("arg.err_code", exceptionCode);
        args.putInt("arg.biz_code", pid);
        args.putString("arg.err_msg", msg);
        args.putInt("arg.submodel", submodel);
        args.putBoolean("arg.page_error", pageError);
        // A null extra leaves the key out, so extraBundle is null after onCreate.
        if (extraBundle != null) {
            // 保存 extraBundle 的副本
            args.putBundle("arg.extra", new Bundle(extraBundle));
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds again on every resume, using the error data made once in onCreate.
        bindError(errorData);
    }

    private void bindError(TVErrorUtil.TVErrorData errorData) {
        getErrorViewModel().updateViewData(errorData);
        getErrorViewModel().bind(this);
        getErrorViewModel().setErrorCallback(TvErrorFragment.this.errorViewListener);
    }

    private ErrorViewModel getErrorViewModel() {
        // Needs a non-null view, which holds from onResume on. The root view is added back only
        // when it has no parent.
        if (errorViewModel == null) {
            errorViewModel = new ErrorViewModel();
            errorViewModel.attachView(((ViewGroup) getView()));
        }

        if (errorViewModel.getRootView() != null && errorViewModel.getRootView().getParent() == null) {
            ((ViewGroup) getView()).addView(errorViewModel.getRootView());
        }
        return errorViewModel;
    }

    public void refreshErrorView() {
        // Only unbinds a model that exists and is attached, so calling this twice, or before any
        // bind, does nothing.
        if (errorViewModel != null && errorViewModel.isAttached()) {
            getErrorViewModel().unbind(this);
        }
    }
}
