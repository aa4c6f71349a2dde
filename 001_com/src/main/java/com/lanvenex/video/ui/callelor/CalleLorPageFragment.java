/*
 * Half-screen page that shows the data of a live cover play model, which is looked up from the
 * hosting activity, in a presenter placed in the footer layout. An error view sits in the title
 * bar. onCreateView inflates the binding and subscribes to the model's loading state and error
 * data for the lifetime of the view. onViewCreated then reads the launch arguments and binds the
 * presenter. Each loading-state emission pushes the model data into the presenter and replays a
 * slide-and-fade-in animation. Errors show the error view only while there is no data on screen.
 * onDestroyView releases the error model and unbinds the presenter.
 */
package com.lanvenex.video.ui.callelor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.viewmodels.ErrorViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.solrania.DialogFragmentManager;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.playhelper.CalleLorPlayHelper;

import app.databinding.HalfScreenBinding;

import app.config2.PlayerUtils;

import app.interpolator.CubicBezierInterpolator;

import app.callelor.CalleLorItem;

import app.thirdpay2.ThirdPayProxy;

import callelor.CalleLorPresenter;

import playback.PlayModelStorage;

import playmodel.LiveCoverModel;

public final class CalleLorPageFragment extends BaseOnePageFragment {
    /**
     * Shared by every instance and used as the easing curve of the fade-in animation.
     */
    private static final CubicBezierInterpolator easeInterpolator = new CubicBezierInterpolator(0.41999998688697815, 0.0, 0.5799999833106995, 1.0);
    /**
     * Slide distance in pixels. The presenter's top margin starts at this value and eases down to
     * 0.
     */
    public static final int widthPx = AutoDesignUtils.designpx2px(128.0f);
    /**
     * Kept so that a new fade-in can cancel one that is still running before it starts.
     */
    private ValueAnimator progressAnimator;
    /**
     * Null until onCreateView runs. Any method that touches it, such as setErrorVisible or
     * getErrorViewModel, needs a created view.
     */
    private HalfScreenBinding binding = null;
    /**
     * Created lazily on the first error and cleared in onDestroyView, so each new view gets a
     * model attached to its own title bar.
     */
    private ErrorViewModel errorViewModel = null;

    private final String logTag = PlayerUtils.describeWithName("CalleLorPageFragment", this);
    public final CalleLorPresenter detailView = new CalleLorPresenter();
    private boolean needsReload = false;
    private long startTimeMs = 0L;
    private boolean animationStarted = false;

    public String getDescription() {
        return "";
    }

    @Override
    public String getPageType() {
        return "DETAILPAGE";
    }

    @Override
    public String getReportName() {
        return "everyday_film_home";
    }

    /**
     * Stores args as the fragment arguments. loadArguments later reads the "extra_data" entry from
     * them.
     */
    public static CalleLorPageFragment newInstance(Bundle args) {
        CalleLorPageFragment fragment = new CalleLorPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The model is created and bound to errorView once per view, but a new callback replaces the
     * old one on every call. Needs binding, so it must run after onCreateView.
     */
    private ErrorViewModel getErrorViewModel() {
        if (this.errorViewModel == null) {
            ErrorViewModel errorViewModel = new ErrorViewModel();
            this.errorViewModel = errorViewModel;
            errorViewModel.attachView(this.binding.titleBar.getRoot());
            this.errorViewModel.bind(this);
        }
        // On Retry, hides the error view and resets the play model, or only logs if there is no
        // model. Back on either button forwards to the activity's back handling when the fragment
        // is still attached.
        this.errorViewModel.setErrorCallback(new DefaultErrorViewCallback() {
            @Override // com.tencent.qqlivetv.error.DefaultErrorViewCallback
            protected void onLeftButtonUnhandled(CommonErrorView view, ErrorButton button) {
                super.onLeftButtonUnhandled(view, button);
                BtnType type = BtnType.fromErrorButton(button);
                if (type == BtnType.BTN_RETRY) {
                    CalleLorPageFragment.this.setErrorVisible(false);
                    LiveCoverModel playModel = CalleLorPageFragment.this.getPlayModel();
                    if (playModel != null) {
                        playModel.reset();
                        return;
                    } else {
                        TVCommonLog.w("CalleLorPageFragment", "onLeftBtnClickedBackend: retry: missing playmodel");
                        return;
                    }
                }
                if (type == BtnType.BTN_BACK) {
                    Activity activity = CalleLorPageFragment.this.getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }

            @Override // com.tencent.qqlivetv.error.DefaultErrorViewCallback
            protected void onRightButtonUnhandled(CommonErrorView view, ErrorButton button) {
                super.onRightButtonUnhandled(view, button);
                if (BtnType.fromErrorButton(button) == BtnType.BTN_BACK) {
                    Activity activity = CalleLorPageFragment.this.getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }
        });
        return this.errorViewModel;
    }

    /**
     * If the "extra_data" action values are missing, this logs and returns without setting the
     * ptag or any report page parameters. Otherwise the same parameter map is applied to both the
     * page view and the player layer.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        ActionValueMap actionValues = TvVideoUtils.getActionValueMapFromBundle(args, "extra_data");
        if (actionValues == null) {
            TVCommonLog.e(this.logTag, "loadArguments: we need action values!");
            return;
        }
        String path = actionValues.getString("ptag");
        setPTag(path);
        androidx.collection.ArrayMap params = new androidx.collection.ArrayMap<>();
        View view = getView();
        DatongReportHelper.setPageParams(view, params);
        DatongReportHelper.setPageParams(getPlayerLayer(), params);
    }

    /**
     * Runs on every loading-state emission. It does nothing while there is no play model or no
     * data. The bottom cover focus state follows playModel.isReady(). Each call hides the error
     * view and restarts the fade animation from its start values.
     */
    private void applyPlayData(boolean isReady) {
        LiveCoverModel playModel = getPlayModel();
        if (playModel == null) {
            return;
        }
        CalleLorItem model = playModel.getDataModel();
        if (model == null) {
            return;
        }
        this.detailView.setData(model);
        this.detailView.requestFocusDeferred();
        this.detailView.setCoverTopFocusState(true);
        this.detailView.setCoverBottomFocusState(playModel.isReady());
        setErrorVisible(false);
        startFadeAnimation();
    }

    /**
     * A null error is ignored. When the model already holds data, the error is only logged, so
     * content that is already on screen is never replaced by the error view.
     */
    private void onPageError(TVErrorUtil.TVErrorData error) {
        if (error == null) {
            return;
        }
        TVCommonLog.i("CalleLorPageFragment", "onPageError: error: " + error);
        LiveCoverModel playModel = getPlayModel();
        if (playModel != null && playModel.getDataModel() != null) {
            TVCommonLog.i("CalleLorPageFragment", "onPageError: has data, not show error ui");
            return;
        }
        setErrorVisible(true);
        ErrorViewModel errorViewModel = getErrorViewModel();
        errorViewModel.updateViewData(error);
        // Moves focus onto the error view so its buttons can be reached with the remote.
        this.binding.titleBar.errorView.requestFocus();
    }

    private void setPTag(String ptag) {
        PTagManager.setIntervenePTag(this, ptag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The play helper is installed only on a fresh creation and is skipped when the fragment
        // is restored from saved state.
        if (savedInstanceState == null) {
            CalleLorPlayHelper.install(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TVCommonLog.i(this.logTag, "onCreateView: savedInstanceState = [" + savedInstanceState + "]");
        HalfScreenBinding inflate = HalfScreenBinding.inflate(inflater, container, false);
        this.binding = inflate;
        View root = inflate.getRoot();
        this.binding.halfScreenLayout.setLogicRootView(root);
        EmptyAccessibilityDelegate.apply(root);
        // Runs only when the view is recreated from saved state.
        if (savedInstanceState != null) {
            ThirdPayProxy.initIfEnabled(ApplicationConfig.getAppContext());
        }
        LiveCoverModel playModel = getPlayModel();
        if (playModel != null) {
            // The observers are bound to the view lifecycle, so they stop at onDestroyView and are
            // registered again for each new view. If no play model is found at this point, no
            // observer is added, and neither data nor errors reach this page.
            playModel.getLoadingState().observe(getViewLifecycleOwner(), isLoading -> applyPlayData(isLoading));
            playModel.getErrorData().observe(getViewLifecycleOwner(), error -> onPageError(error));
        }
        DatongReportHelper.setPageIdOnMain(root, getReportName());
        DatongReportHelper.putReportParam(root, "in_fullscreen", "0");
        DatongReportHelper.putReportParam(getPlayerLayer(), "in_fullscreen", "0");
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    /**
     * Always returns false, leaving back handling to the caller.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The callback is cleared before unbinding so that error buttons cannot reach this fragment
     * once its view is gone. Setting the field to null makes the next view build a new model.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ErrorViewModel errorViewModel = this.errorViewModel;
        if (errorViewModel != null) {
            errorViewModel.setErrorCallback(null);
            this.errorViewModel.unbind(this);
            this.errorViewModel = null;
        }
        if (this.detailView != null) {
            this.detailView.unbind(this);
        }
    }

    public void onLoadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        this.detailView.setCoverTopFocusState(true);
    }

    /**
     * Order matters. loadArguments needs getView, and the presenter is bound to the footer and its
     * view added before it is bound to this page.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onLoadData();
        loadArguments();
        DialogFragmentManager.injectIntoChildFragment(this);
        this.detailView.onCreateView(this.binding.footerLayout);
        this.binding.footerLayout.addView(this.detailView.getRootView());
        this.detailView.bind(this);
        this.needsReload = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Only ACTION_DOWN is handled here. D-pad down and up are always consumed, even with no play
     * model, and their key-up events fall through to super. On down, a tip is shown when the model
     * reports no previous item.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            LiveCoverModel model = getPlayModel();
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (model != null && !model.hasPrevious()) {
                    TipsToastManager.getInstance().showResourceText(R.string.no_previous_tip);
                }
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (model != null) {
                    model.hasNext();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public String onQuery() {
        return "";
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onExecute(Intent intent) {
    }

    /**
     * Looks the model up in the hosting activity on every call. Callers here check the result for
     * null.
     */
    public LiveCoverModel getPlayModel() {
        return PlayModelStorage.findModelInActivity(LiveCoverModel.class, getActivity());
    }

    @Override
    public boolean isFocusBlocked() {
        return false;
    }

    public boolean isSpecialPage() {
        return false;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden error view takes no layout space.
     */
    public void setErrorVisible(boolean visible) {
        this.binding.titleBar.errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public String getPageSubtitle() {
        return "";
    }

    public int getPageId3() {
        return 293;
    }

    @Override
    public Action getChildAction() {
        return null;
    }

    @Override
    public String getExtras() {
        return "";
    }

    /**
     * Each frame maps the eased value v to alpha 0.6 + 0.4v and top margin widthPx * (1 - v). At v
     * = 0 that is alpha 0.6 and a margin of widthPx. At v = 0.5 it is alpha 0.8 and half of
     * widthPx. At v = 1 it is alpha 1.0 and margin 0. The run lasts 500 ms.
     */
    private void startFadeAnimation() {
        if (this.progressAnimator != null) {
            this.progressAnimator.cancel();
        }
        this.progressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.progressAnimator.setDuration(500L);
        this.progressAnimator.setInterpolator(easeInterpolator);
        this.progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float) animation.getAnimatedValue()).floatValue();
                float alpha = 0.6f + (0.39999998f * value);
                CalleLorPageFragment.this.detailView.setContentAlpha(alpha);
                int dX = CalleLorPageFragment.widthPx;
                CalleLorPageFragment.this.detailView.setTopMargin((int) (dX + ((0 - dX) * value)));
            }
        });
        this.progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The presenter content is made visible only when the animation starts, so it
                // first appears at the starting alpha and offset.
                CalleLorPageFragment.this.detailView.setContentVisibility(View.VISIBLE);
            }
        });
        this.progressAnimator.start();
    }
}
