/*
 * Shows up to three child items on one card. The first goes in the centre and the second and third
 * in the right and left slots. Each comes from oneRefreshItems when that list has an entry at the
 * index, otherwise from items. Children are reused when their class matches the encoded view type
 * and recreated through TVViewModelFactory otherwise. Focus changes on the right and left children
 * post show or hide runnables on the main thread. These scale the root, toggle the poster mask and
 * reveal the buttons. isFocusedState keeps repeated events from replaying the animation, and
 * rebinding or stopping resyncs it.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import app.databinding.TripleHiveBinding;
import app.detail2.ListUtils;
import app.viewconvert.ViewTypeCodec;
import poster3.PosterW260PH364TH72WithMaskModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

public class GridButtonOnPosterViewModel extends BaseListViewModel2 {

    /**
     * The three slots map to centerHive, rightHive and leftHive in that order.
     */
    private TvViewModel<?> firstComponent;
    private TvViewModel<?> secondComponent;
    private TvViewModel<?> thirdComponent;
    private TripleHiveBinding binding;

    /**
     * Whether the focus visuals are currently shown. It is compared before animating so the same
     * state is not animated twice.
     */
    private boolean isFocusedState = false;
    /**
     * The runnables are kept in fields so removeCallbacks can cancel the exact instance that was
     * posted.
     */
    private final Runnable showFocusRunnable = () -> onFocusGained();
    private final Runnable hideFocusRunnable = () -> onFocusLost();
    /**
     * Installed only on the second and third children. The first child is made non-focusable.
     */
    private final View.OnFocusChangeListener focusChangeListener5 = (v, hasFocus) -> onFocusChanged(v, hasFocus);

    /**
     * Gaining focus animates the scale over 550 ms and losing it over 300 ms. The mask is toggled
     * only when the first child is a PosterW260PH364TH72WithMaskModel.
     */
    private void animateFocus(boolean focus) {
        VisibilityAnimator.animateScaleFull(getRootView(), focus, getFocusScale(), focus ? 550 : 300, true);
        if (firstComponent instanceof PosterW260PH364TH72WithMaskModel) {
            ((PosterW260PH364TH72WithMaskModel) firstComponent).setMaskVisible(focus);
        }
        setButtonsVisible(focus);
    }

    /**
     * Opts this card out of caching.
     */
    public Boolean isCacheEnabled() {
        return false;
    }

    //处理oneRefresh的数据点击
    private void onOneRefreshClick(OneRefreshItemInfo oneRefreshItemInfo, View view) {
        EventCollector.getInstance().onViewClicked(view);
        setViewInfo(oneRefreshItemInfo.viewInfo);
        onClick(view);
    }

    private void onItemClick(ItemInfo itemInfo, View view) {
        EventCollector.getInstance().onViewClicked(view);
        setItemInfo(itemInfo);
        onClick(view);
    }

    private void onFocusGained() {
        if (!isFocusedState) {
            animateFocus(true);
        }
        isFocusedState = true;
    }

    private void onFocusLost() {
        if (isFocusedState) {
            animateFocus(false);
        }
        isFocusedState = false;
    }

    /**
     * The opposite runnable is removed before posting. When focus moves from the right button to
     * the left one, hide is posted and then cancelled by the gain. The show that follows finds
     * isFocusedState already true, so nothing flickers.
     */
    private void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            MainThreadUtils.removeCallbacks(hideFocusRunnable);
            MainThreadUtils.post(showFocusRunnable);
        } else {
            MainThreadUtils.removeCallbacks(showFocusRunnable);
            MainThreadUtils.post(hideFocusRunnable);
        }
    }

    /**
     * Only leftHive's focusability is toggled; rightHive keeps whatever focusability it already
     * has.
     */
    private void setButtonsVisible(boolean isVisible) {
        if (isVisible) {
            binding.rightHive.setAlpha(256f);
            binding.leftHive.setAlpha(256f);
            binding.leftHive.setFocusable(true);
            binding.leftHive.setFocusableInTouchMode(true);
        } else {
            binding.rightHive.setAlpha(0f);
            binding.leftHive.setAlpha(0f);
            binding.leftHive.setFocusable(false);
            binding.leftHive.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.layoutGridButtonOnPoster, parent, false);
        attachView(binding.getRoot());
    }


    /**
     * The existing child is reused only when the class registered for viewId equals its runtime
     * class. Otherwise the old child is removed, and a new one is created, given onViewCreated and
     * added.
     */
    public TvViewModel getOrCreateComponent(int viewId, TvViewModel component, ViewGroup parent) {
        Class<?> clazz = ViewTypeCodec.getViewModelClass(viewId);
        if (clazz != null && component != null && clazz == component.getClass()) return component;
        if (component != null) removeChild(component);
        component = TVViewModelFactory.createViewModel(parent, viewId);
        component.onViewCreated(parent);
        addChild(component);
        return component;
    }

    /**
     * Encodes viewType and subViewType with a leading 0 to pick the child class. A null item or
     * view removes the old child and returns null, leaving the parent's visibility to onUpdateUI.
     */
    public TvViewModel bindItem(ItemInfo itemInfo, TvViewModel component, ViewGroup parent) {
        if (itemInfo != null && itemInfo.view != null) {
            int viewTypeFromBus = itemInfo.view.viewType;
            int subViewType = itemInfo.view.subViewType;
            int viewType = ViewTypeCodec.encodeWithParams(
                    0, viewTypeFromBus,
                    subViewType
            );

            component = getOrCreateComponent(viewType, component, parent);
            if (component != null) {
                component.updateItemInfo(itemInfo);
                component.updateData(itemInfo);
                // The listener captures this itemInfo, so a click reports the item bound here even
                // after the card's own item info changes.
                component.setOnClickListener(view -> onItemClick(itemInfo, view));
            }
            parent.setVisibility(component == null ? View.GONE : View.VISIBLE);
            return component;
        }
        if (component != null) removeChild(component);
        return null;
    }

    /**
     * Works like bindItem, but reads the type from viewInfo and binds through updateViewInfo.
     */
    public TvViewModel bindOneRefreshItem(OneRefreshItemInfo oneRefreshItemInfo, TvViewModel component, ViewGroup parent) {
        if (oneRefreshItemInfo != null && oneRefreshItemInfo.viewInfo != null && oneRefreshItemInfo.viewInfo.view != null) {
            int viewTypeFromBus = oneRefreshItemInfo.viewInfo.view.viewType;
            int subViewType = oneRefreshItemInfo.viewInfo.view.subViewType;
            int viewType = ViewTypeCodec.encodeWithParams(
                    0, viewTypeFromBus,
                    subViewType
            );

            component = getOrCreateComponent(viewType, component, parent);
            if (component != null) {
                component.updateViewInfo(oneRefreshItemInfo.viewInfo);
                component.updateData(oneRefreshItemInfo.viewInfo);
                component.setOnClickListener(view -> onOneRefreshClick(oneRefreshItemInfo, view));
            }
            parent.setVisibility(component == null ? View.GONE : View.VISIBLE);
            return component;
        }
        if (component != null) removeChild(component);
        return null;
    }


    @Override
    protected boolean onUpdateUI(GridInfo gridInfo) {
        super.onUpdateUI(gridInfo);
        // Empty items return false before any child is touched, even when oneRefreshItems has
        // data. The previous children stay as they were.
        if (gridInfo == null || ListUtils.isEmpty(gridInfo.items)) {
            TVCommonLog.i("GridButtonOnPosterViewModel", "onUpdateUI data is null,return!");
            return false;
        }

        if (!ListUtils.isEmpty(gridInfo.oneRefreshItems)) {
            // oneRefreshItems takes precedence per slot. Each of the three slots checks it first
            // and falls back to items at the same index.
            firstComponent = bindOneRefreshItem(gridInfo.oneRefreshItems.get(0), firstComponent, binding.centerHive);
        } else {
            firstComponent = bindItem(gridInfo.items.get(0), firstComponent, binding.centerHive);
        }

        //子组件自身不参与焦点传递
        if (firstComponent != null) {
            firstComponent.getRootView().setFocusable(false);
            firstComponent.getRootView().setFocusableInTouchMode(false);
        }
        // Hides the centre slot if binding produced no child.
        binding.centerHive.setVisibility(firstComponent != null ? View.VISIBLE : View.GONE);

        // When neither list has a second entry, the previous secondComponent is removed.
        if (!ListUtils.isEmpty(gridInfo.oneRefreshItems) && gridInfo.oneRefreshItems.size() > 1) {
            // The right slot is filled only when one of the lists has a second entry.
            secondComponent = bindOneRefreshItem(gridInfo.oneRefreshItems.get(1), secondComponent, binding.rightHive);
        } else if (gridInfo.items.size() > 1) {
            secondComponent = bindItem(gridInfo.items.get(1), secondComponent, binding.rightHive);
        } else {
            removeChild(secondComponent);
            secondComponent = null;
        }
        if (secondComponent != null) {
            // Only the side children report focus, and they drive the card's focus visuals.
            secondComponent.setOnFocusChangeListener(focusChangeListener5);
        }
        binding.rightHive.setVisibility(secondComponent != null ? View.VISIBLE : View.GONE);

        if (!ListUtils.isEmpty(gridInfo.oneRefreshItems) && gridInfo.oneRefreshItems.size() > 2) {
            thirdComponent = bindOneRefreshItem(gridInfo.oneRefreshItems.get(2), thirdComponent, binding.leftHive);
        } else if (gridInfo.items.size() > 2) {
            // The left slot is filled only when one of the lists has a third entry.
            thirdComponent = bindItem(gridInfo.items.get(2), thirdComponent, binding.leftHive);
        } else {
            //清除原有第三个按钮
            removeChild(thirdComponent);
            thirdComponent = null;
        }
        if (thirdComponent != null) {
            thirdComponent.setOnFocusChangeListener(focusChangeListener5);
        }
        binding.leftHive.setVisibility(thirdComponent == null ? View.GONE : View.VISIBLE);

        //按是否有第三个按钮调整间距
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.rightHive.getLayoutParams();
        // The right button's top margin is 125 design px when a third button exists and 145
        // without one. The params are written back only when the value changes.
        int goalMargin = AutoDesignUtils.designpx2px(125.0F);
        if (thirdComponent == null) {
            goalMargin = AutoDesignUtils.designpx2px(145.0F);
        }
        if (params != null && params.topMargin != goalMargin) {
            params.topMargin = goalMargin;
            binding.rightHive.setLayoutParams(params);
        }

        // Syncs the focus visuals with real focus after rebinding and keeps isFocusedState in
        // step with what is shown.
        boolean isFocusedParent = binding.getRoot().hasFocus();
        // Applies the visuals for the current real focus even if isFocusedState already matches,
        // since rebinding may have replaced the children.
        animateFocus(isFocusedParent);
        isFocusedState = isFocusedParent;

        return true;
    }


    @Override
    protected void onLifecycleStopped(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStopped(lifecycleOwner);
        // Reverts the focus visuals when stopped and cancels any pending show or hide, so a queued
        // runnable cannot animate after stop.
        if (isFocusedState) {
            animateFocus(false);
            isFocusedState = false;
        }
        MainThreadUtils.removeCallbacks(showFocusRunnable);
        MainThreadUtils.removeCallbacks(hideFocusRunnable);
    }


}
