/*
 * Renders the popup. It inflates the layout and binds one vertical list whose sections come from
 * SectionListBuilder through HomeLineAdapter, with loading, error and lottie views beside it. The
 * presenter drives it through showLoading, hideLoading, updateData and showError. updateData
 * either plays a lottie intro followed by a scale-in of the list, or reveals the list at once.
 * Clicks and key releases go back to the presenter. The list starts invisible and is shown only by
 * showContent or its animator, after which exposure is traversed.
 */
package com.tencent.qqlivetv.widget.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.comm_page.PopupPageData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.widget.HomeLineAdapter;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ErrorViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.VerticalRowView;

import app.interpolator.CubicBezierInterpolator;
import app.popup.PopupStatistics;
import app.popup.SectionListBuilder;

import java.util.List;

class PopupDialogView implements PopupView {
    private final TVActivity activity;
    private final PopupHost host;
    private final View rootView;

    private final ViewGroup container;
    /**
     * Stays INVISIBLE from construction until showContent or the scale animator reveals it.
     */
    public final VerticalRowView rowView;
    private final TVLoadingView loadingView;
    private final LottieAnimationView animView;
    private ErrorViewModel errorView;

    /**
     * Holds the sections that rowAdapter reads; after setSections the adapter must be notified.
     */
    public final SectionListBuilder adapter;
    private final HomeLineAdapter rowAdapter;
    /**
     * Set from the presenter's constructor through setPresenter; every callback here dereferences
     * it without a check.
     */
    public PopupPresenter presenter;

    /**
     * Applies the window background through the host before any data arrives; pageId sets the
     * adapter's focus state.
     */
    public PopupDialogView(TVActivity activity, PopupHost host, int pageId) {
        this.activity = activity;
        this.host = host;

        rootView = LayoutInflater.from(activity).inflate(ResourceIds2.popupDialogLayout, null);

        adapter = new SectionListBuilder();
        ModelRecycledPool modelPool = ModelRecycleUtils.getPool(activity);
        rowAdapter = new HomeLineAdapter(activity, adapter, null, modelPool);
        rowAdapter.setFocusState(true, pageId);
        rowAdapter.setWrapContent(true);
        rowAdapter.setOnItemClickListener(this::onItemClick);

        rowView = rootView.findViewById(R.id.popupRowView);
        rowView.setVisibility(View.INVISIBLE);
        rowView.setRecycledViewPool(modelPool);
        rowView.setAdapter(rowAdapter);
        rowView.setItemAnimator(null);
        rowView.setBoundaryListener(PopupDialogView::onBoundary);

        container = rootView.findViewById(R.id.errorContainer);
        loadingView = rootView.findViewById(R.id.loadingView);
        animView = rootView.findViewById(R.id.lottieView);

        host.updateBackground(new ColorDrawable(DrawableGetter.getColor(ResourceIds.popupBackgroundColor)));

        rowView.setOnKeyInterceptListener(this::onKeyIntercept);
    }

    @Override
    public void setPresenter(PopupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // Hiding the error container lets a retry replace the error page with the spinner.
        container.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (rowAdapter != null) {
            rowAdapter.setSelectListener(null);
            rowAdapter.setOnItemClickListener(null);
        }
        if (rowView != null) {
            rowView.setBoundaryListener(null);
            rowView.setOnLongScrollingListener(null);
            rowView.setAdapter((RecyclerView.Adapter) null);
        }
    }

    /**
     * A one-shot listener. On a global layout it focuses the section and item from the presenter's
     * selection, falling back to the last section's first item when either index is -1. For
     * example, 3 sections give section 2, item 0, and no sections give 0, 0. It then removes
     * itself, choosing the removal method by SDK level.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            PopupSelection selection = presenter.getSelection();
            int section = selection.getIndex();
            int item = selection.getSubIndex();
            if (section == -1 || item == -1) {
                section = Math.max(adapter.getCount() - 1, 0);
                item = 0;
            }
            rowView.setSelectedPositionWithSub(section, item);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rowView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else {
                rowView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        }
    };

    /**
     * Created on the first error and added to the container once. Its left button retries through
     * the presenter only when it is the retry type.
     */
    private ErrorViewModel getErrorView() {
        if (errorView == null) {
            errorView = ErrorViewModel.create(container, R.id.popupErrorView);
            errorView.initView(container);
            container.addView(errorView.getRootView());
            errorView.setErrorCallback(new DefaultErrorViewCallback() {
                @Override
                public void onLeftClick(CommonErrorView errorView, ErrorButton button) {
                    BtnType type = BtnType.fromErrorButton(button);
                    if (type == BtnType.BTN_RETRY) {
                        presenter.retry();
                    }
                }
            });
        }
        return errorView;
    }

    /**
     * Up and down boundaries play a bounce and report the move as handled; left and right return
     * false.
     */
    private static boolean onBoundary(View view, int direction) {
        if (direction == View.FOCUS_DOWN) {
            BoundItemAnimator.animate(view, BoundItemAnimator.Boundary.DOWN);
            return true;
        }
        if (direction == View.FOCUS_UP) {
            BoundItemAnimator.animate(view, BoundItemAnimator.Boundary.UP);
            return true;
        }
        return false;
    }

    /**
     * Scales the list from 0.9 to 1.0 over 250 ms on an ease-in-out curve. The list is made
     * visible when the animation starts, and exposure is traversed only when it ends.
     */
    private ValueAnimator createScaleAnimator() {
        ValueAnimator anim = ValueAnimator.ofFloat(0.9f, 1.0f);
        anim.setInterpolator(new CubicBezierInterpolator(0.66, 0, 0.34, 1));
        anim.setDuration(250);
        anim.addUpdateListener(this::onAnimUpdate);
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                rowView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                DatongReportHelper.traverseExposure();
            }
        });
        return anim;
    }

    private void onAnimUpdate(ValueAnimator va) {
        // Scale and alpha share one fraction: at fraction 0.5 the scale is 0.95 and the alpha is
        // 0.5.
        float scale = (float) va.getAnimatedValue();
        rowView.setScaleX(scale);
        rowView.setScaleY(scale);
        float alpha = va.getAnimatedFraction();
        rowView.setAlpha(alpha);
    }

    /**
     * Only releases count, so each key press posts one page event. Returning false leaves the key
     * for the list to handle.
     */
    private boolean onKeyIntercept(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        final int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            presenter.postPageEvent(true);
        }
        return false;
    }

    private void onItemClick(RecyclerView.ViewHolder viewHolder, int pos, int subPos) {
        // The action comes from the clicked holder's view model; the item view is passed along for
        // the reserve report.
        Action action = ((ComponentViewHolder) viewHolder).getViewModel().resolveAction();
        TVCommonLog.i("PopupDialogView", "Clicked item at " + pos + "_" + subPos);
        if (action != null) {
            presenter.handleAction(action, viewHolder.itemView);
        } else {
            TVCommonLog.i("PopupDialogView", "Action is null");
        }
    }

    @Override
    public void updateData(PopupPageData pageData, List<SectionInfo> sectionList) {
        // A null list leaves the view as it is.
        if (sectionList == null) {
            TVCommonLog.i("PopupDialogView", "updateData: list is null");
            return;
        }
        PopupStatistics.reportPopup("benefit_request", presenter.getPageId());

        adapter.setSections(sectionList);
        rowAdapter.notifyDataChanged();
        // 弹窗 lottie 动画
        int animType = (pageData == null || !presenter.isAnimEnabled()) ? 0 : pageData.benefitAnimType;
        switch (animType) {
            case 2:
                playLottie("lottieAni/benefit_bag");
                break;
            case 1:
                playLottie("lottieAni/red_packet_rain");
                break;
            default:
                showContent(false);
                break;
        }
    }

    /**
     * Reports a successful load, then stops and hides the lottie view before revealing the list,
     * either scaled in or at once with immediate exposure traversal.
     */
    public void showContent(boolean anim) {
        PopupStatistics.reportPopupWithResult("pop_up_load", presenter.getPageId(), presenter.getShowType(), 1);
        animView.cancelAnimation();
        animView.setVisibility(View.GONE);
        if (anim) {
            ValueAnimator scaleAnimator = createScaleAnimator();
            scaleAnimator.start();
        } else {
            rowView.setVisibility(View.VISIBLE);
            DatongReportHelper.traverseExposure();
        }
    }

    /**
     * Expects data.json and an images folder under the given asset path. Playback start reports
     * benefit_load, and playback end reveals the list with the scale animation.
     */
    private void playLottie(String animName) {
        animView.setImageAssetsFolder(animName + "/images");
        animView.setAnimation(animName + "/data.json");

        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                PopupStatistics.reportPopup("benefit_load", presenter.getPageId());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showContent(true);
            }
        });
        animView.playAnimation();
    }

    @Override
    public void showError(TVRespErrorData errData) {
        rowView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        getErrorView().setData(TVErrorUtil.getCgiErrorData(2000, errData));
        PopupStatistics.reportPopupWithResult("pop_up_load", presenter.getPageId(), presenter.getShowType(), 0);
    }
}
