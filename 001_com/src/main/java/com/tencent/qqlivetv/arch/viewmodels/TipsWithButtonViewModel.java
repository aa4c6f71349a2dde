/*
 * Hosts a tips line that has two child view models. canHandleLineInfo creates or reuses one for
 * component position 0 in rightHive (primaryVm) and one for position 1 in leftHive (secondaryVm).
 * A child built from one-refresh view info is reused when its viewid matches the last one seen.
 * Otherwise a new child comes from TVViewModelFactory using the encoded view type. onShow hides
 * the root and, if animation is allowed and lineInfo.animType is 2, posts a bubble animation 300
 * ms later that shows the root and then adds a gradient to the primary tips text. onHide restores
 * visibility, resets the tips and cancels any pending shine.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.animation.Animator;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.detail.solrania.HalfScreenUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;

import app.databinding.HiveLayoutBinding2;
import app.detail2.ListUtils;
import viewtype.ViewTypeHelper;
import app.ui.VipPanelUtils;

import java.util.Set;

public class TipsWithButtonViewModel extends LineDataViewModel<LineInfo> {

    private static final String TAG = "TipsWithButtonViewModel";
    public TvViewModel<?> primaryVm;
    private TvViewModel<?> secondaryVm;

    private OneRefreshViewInfo firstViewInfo;
    private OneRefreshViewInfo secondViewInfo;

    private HiveLayoutBinding2 binding;
    private LineInfo lineInfo;

    @Override
    protected boolean isAutoTracked() {
        return true;
    }

    @Override
    public Boolean isReportEnabled() {
        return Boolean.FALSE;
    }

    /**
     * 上次数据和本次数据相同时，不新建vm，仅在原有vm上更新数据
     */
    @Nullable
    private TvViewModel<?> createChildViewModel(int position, @NonNull LineInfo lineInfo, View root) {
        // Both lookups use component position with zero indices, and the one-refresh item takes
        // precedence over the plain ItemInfo.
        OneRefreshItemInfo oneRefreshItemInfo = HomeDataUtils.getOneRefreshItem(lineInfo, position, 0, 0);
        ItemInfo itemInfo = HalfScreenUtils.getItemFromLine(lineInfo, position, 0, 0);
        TvViewModel<?> vm = null;

        if (oneRefreshItemInfo != null && oneRefreshItemInfo.viewInfo != null && oneRefreshItemInfo.viewInfo.view != null) {
            com.lanvenex.video.data.jce.tvVideoComm.View view = oneRefreshItemInfo.viewInfo.view;
            int viewModelType = ViewTypeHelper.encodeWithParams(0, view.viewType, view.subViewType);
            if (position == 0) {
                // Only positions 0 and 1 are cached. Any other position always gets a new view
                // model.
                if (primaryVm != null && firstViewInfo != null && TextUtils.equals(firstViewInfo.viewid, oneRefreshItemInfo.viewInfo.viewid)) {
                    primaryVm.updateViewInfo(oneRefreshItemInfo.viewInfo);
                    return primaryVm;
                }
                // The view info is stored before creation. If creation fails, primaryVm stays
                // null, so the next call tries again even with the same viewid.
                firstViewInfo = oneRefreshItemInfo.viewInfo;
            } else if (position == 1) {
                if (secondaryVm != null && secondViewInfo != null && TextUtils.equals(secondViewInfo.viewid, oneRefreshItemInfo.viewInfo.viewid)) {
                    secondaryVm.updateViewInfo(oneRefreshItemInfo.viewInfo);
                    return secondaryVm;
                }
                secondViewInfo = oneRefreshItemInfo.viewInfo;
            }
            try {
                // Factory exceptions are logged and leave vm null, so the caller receives null.
                vm = TVViewModelFactory.createViewModel(viewModelType, root);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "create vm exception: ", e);
            }
            if (vm != null) {
                addChild(vm);
                vm.updateViewInfo(oneRefreshItemInfo.viewInfo);
            }
            return vm;
        }

        // The ItemInfo path never reuses: each call through it creates a new child and adds it.
        if (itemInfo != null && itemInfo.view != null) {
            com.lanvenex.video.data.jce.tvVideoComm.View view = itemInfo.view;
            int viewModelType = ViewTypeHelper.encodeWithParams(0, view.viewType, view.subViewType);
            try {
                vm = TVViewModelFactory.createViewModel(viewModelType, root);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "create vm exception: ", e);
            }
            if (vm != null) {
                addChild(vm);
                vm.updateItemInfo(itemInfo);
            }
        }

        return vm;
    }

    @Override
    public void onCreateView(ViewGroup vg) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(vg.getContext()), R.layout.hive_layout, vg, false);
        attachView(binding.getRoot());

    }

    private void endAnimation() {
        getRootView().setVisibility(View.VISIBLE);
        // The cast only runs when DevAssertion.must returns true for the instanceof check.
        // Otherwise the invalid view model is logged.
        if (DevAssertion.must(primaryVm instanceof TipsViewModel3)) {
            ((TipsViewModel3) primaryVm).resetTips();
            return;
        }
        TVCommonLog.w(TAG, "endAnim invalid vm: " + primaryVm);
    }

    @Override
    public boolean canHandleLineInfo(LineInfo lineInfo) {
        // An empty component list rejects the line and leaves lineInfo and both children
        // unchanged.
        if (ListUtils.isEmpty(lineInfo.components)) {
            TVCommonLog.e(TAG, "lineInfo.components is null");
            return false;
        }
        // lineInfo is stored so canShowAnim can read animType later.
        this.lineInfo = lineInfo;
        primaryVm = createChildViewModel(0, lineInfo, binding.rightHive);
        secondaryVm = createChildViewModel(1, lineInfo, binding.leftHive);
        return true;
    }

    /**
     * This is one instance, so onHide can remove a shine that is still pending.
     */
    private final Runnable shineTask = new Runnable() {
        @Override
        public void run() {
            TipsWithButtonViewModel.this.startShine();
        }
    };

    private boolean canShowAnim() {
        // The checks run in order: device or channel permission, then the remote switch (which
        // defaults to true), then lineInfo present. Only after all of them pass does animType have
        // to equal 2.
        if (!VipPanelUtils.isAnimationAllowed()) {
            TVCommonLog.w(TAG, "not support, channel not change");
            return false;
        }
        if (!VipPanelUtils.isAnimConfigEnabled("svip_tips_with_button_anim_switch", true)) {
            TVCommonLog.w(TAG, "not support, anim global config is off!, animConfigKey=svip_tips_with_button_anim_switch");
            return false;
        }
        if (lineInfo == null) {
            TVCommonLog.w(TAG, "not support, lineInfo is null");
            return false;
        }
        return lineInfo.animType == 2;
    }

    public void startShine() {
        VipPanelUtils.showBubbleStatic(getRootView(), 0f, 0f, new float[]{1f, 1f}, new float[]{0f, 0.25f, 1.1f, 1f}, new float[]{0f, 0.5f, 0.75f, 1f}, 1500, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The root, hidden in onShow, becomes visible when the animation starts.
                getRootView().setVisibility(View.VISIBLE);
                VipPanelUtils.setStrictDeviceMode(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The gradient runs horizontally from 0 to the tips height and is applied only to
                // a TipsViewModel3.
                if (DevAssertion.must(primaryVm instanceof TipsViewModel3)) {
                    ((TipsViewModel3) primaryVm).setTipsGradient(2, 50, new LinearGradient(0, 0, ((TipsViewModel3) primaryVm).getTipsHeight(), 0, new int[]{0x99FFFFFF, 0xFFFFFFFF, 0x99FFFFFF}, null, Shader.TileMode.CLAMP));
                } else {
                    TVCommonLog.w(TAG, "not show text shine, because of err viewmodel");
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public void onHide() {
        super.onHide();
        // endAnimation makes the root visible again, so a hide that comes before the shine doesn't
        // leave it GONE.
        endAnimation();
        // Cancelling here keeps a shine posted from an earlier onShow from running after the view
        // is hidden.
        MainThreadUtils.removeCallbacks(shineTask);
    }

    @Override
    public void onShow() {
        super.onShow();
        boolean can = canShowAnim();
        if (!can) {
            TVCommonLog.w(TAG, "not support show anim");
            return;
        }
        // The root stays GONE until the animation start callback makes it visible.
        getRootView().setVisibility(View.GONE);
        MainThreadUtils.postDelayed(shineTask, 300);
    }

    @Override
    public Action resolveAction() {
        // The secondary child is checked before the primary one. If neither is focused, the
        // parent's action is used.
        if (secondaryVm != null && secondaryVm.isFocusedState()) {
            return secondaryVm.resolveAction();
        } else if (primaryVm != null && primaryVm.isFocusedState()) {
            return primaryVm.resolveAction();
        } else return super.resolveAction();

    }

    @Override
    public void addLifecycleEvents(Set<TVLifecycle.EventType> events) {
        super.addLifecycleEvents(events);
        // ON_SHOW and ON_HIDE are added to the parent's events, and onShow and onHide above rely
        // on these two.
        events.add(TVLifecycle.EventType.ON_SHOW);
        events.add(TVLifecycle.EventType.ON_HIDE);
    }
}
