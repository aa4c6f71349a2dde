/*
 * Shows two child view models, left and right, inside one grid cell and makes the pair act as one
 * focusable item. applyDataInternal builds them from the first two entries of the grid data,
 * taking each slot from oneRefreshItems when that list has enough entries and from items
 * otherwise. Focus changes from either child are posted to the main thread as a gained or lost
 * runnable, and each post first cancels the opposite one. When focus moves from one child to the
 * other, the loss is cancelled by the gain that follows, and the focused flag keeps the cell from
 * reporting focus again. Queries for view info, item info and action go to whichever child is
 * focused and fall back to the cell's own data; children are removed and cleared in unbindInternal
 * so the next bind creates them again.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.HiveTwoViewBinding;
import app.detail2.ListUtils;
import app.viewconvert.ViewTypeCodec;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

public class GridFilmPosterWithRightButtonViewModel extends BaseGridViewModel {
    private HiveTwoViewBinding binding;
    /**
     * Whole-cell focus state as last reported through handleFocusChange; the runnables compare
     * against it so only real transitions are reported.
     */
    public boolean focused = false;
    /**
     * Runs on the main thread after a child gains focus and reports gained focus only if the cell
     * was not already focused.
     */
    public final Runnable focusGainedRunnable = new Runnable() {
        @Override
        public void run() {
            final GridFilmPosterWithRightButtonViewModel m = GridFilmPosterWithRightButtonViewModel.this;
            if (!m.focused) {
                m.handleFocusChange(true);
            }
            m.focused = true;
        }
    };
    /**
     * Mirror of the gain runnable: reports lost focus only if the cell was focused, then clears
     * the flag.
     */
    public final Runnable focusLostRunnable = new Runnable() {
        @Override
        public void run() {
            final GridFilmPosterWithRightButtonViewModel m = GridFilmPosterWithRightButtonViewModel.this;
            if (m.focused) {
                m.handleFocusChange(false);
            }
            m.focused = false;
        }
    };
    // 子项焦点变化时，在主线程上统一更新整体焦点状态
    private final View.OnFocusChangeListener focusChangeListener2 = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Cancelling the pending loss first means a lost-then-gained pair, as when focus
                // moves between the two children, ends as a gain that changes nothing while the
                // cell is focused.
                MainThreadUtils.removeCallbacks(focusLostRunnable);
                MainThreadUtils.post(focusGainedRunnable);
            } else {
                MainThreadUtils.removeCallbacks(focusGainedRunnable);
                MainThreadUtils.post(focusLostRunnable);
            }
        }
    };
    /**
     * Both children stay null until a bind supplies an entry with a view, and become null again in
     * unbindInternal.
     */
    private TvViewModel<?> leftItemViewModel;
    private TvViewModel<?> rightItemViewModel;

    /**
     * Clicks on a child first go to the report collector, then replace this cell's own view info
     * with the clicked entry's, so the base onClick works with that entry rather than the cell's.
     */
    private void onOneRefreshLeftClick(OneRefreshItemInfo itemInfo, View view) {
        EventCollector.getInstance().onViewClicked(view);
        setViewInfo(itemInfo.viewInfo);
        onClick(view);
    }

    /**
     * Same flow as the one-refresh click, but replaces the cell's item info instead of its view
     * info.
     */
    private void onItemLeftClick(ItemInfo info, View view) {
        EventCollector.getInstance().onViewClicked(view);
        setItemInfo(info);
        onClick(view);
    }

    private void onOneRefreshRightClick(OneRefreshItemInfo itemInfo, View view) {
        EventCollector.getInstance().onViewClicked(view);
        setViewInfo(itemInfo.viewInfo);
        onClick(view);
    }

    private void onItemRightClick(ItemInfo info, View view) {
        EventCollector.getInstance().onViewClicked(view);
        setItemInfo(info);
        onClick(view);
    }

    /**
     * The child is created only once per bind, using a view type encoded from 0, the entry's
     * viewType and subViewType, on hiveViewFirst; a later bind reuses it whatever its view type.
     * Data and listeners are set again on every call, and the click lambda captures this call's
     * item. A null item or a null view leaves the child unchanged.
     */
    private void bindLeftItem(ItemInfo itemInfo) {
        ItemInfo itemInfo0 = itemInfo;
        if (itemInfo0 != null && itemInfo0.view != null && leftItemViewModel == null) {
            int viewType0 = ViewTypeCodec.encodeWithParams(0, itemInfo0.view.viewType, itemInfo0.view.subViewType);
            leftItemViewModel = TVViewModelFactory.createViewModel(binding.hiveViewFirst, viewType0);
            leftItemViewModel.onViewCreated(binding.hiveViewFirst);
            addChild(leftItemViewModel);
        }
        if (itemInfo0 != null && itemInfo0.view != null && leftItemViewModel != null) {
            leftItemViewModel.updateItemInfo(itemInfo);
            leftItemViewModel.setOnClickListener((view) -> onItemLeftClick(itemInfo, view));
            leftItemViewModel.setFocusChangeListener(focusChangeListener2);
        }
    }

    /**
     * Same as bindLeftItem, but reads the view from viewInfo.view and pushes the whole viewInfo
     * with updateViewInfo.
     */
    private void bindLeftOneRefreshItem(OneRefreshItemInfo itemInfo) {
        OneRefreshItemInfo itemInfo0 = itemInfo;
        if (itemInfo0 != null && itemInfo0.viewInfo != null && itemInfo0.viewInfo.view != null && leftItemViewModel == null) {
            int viewType0 = ViewTypeCodec.encodeWithParams(0, itemInfo0.viewInfo.view.viewType, itemInfo0.viewInfo.view.subViewType);
            leftItemViewModel = TVViewModelFactory.createViewModel(binding.hiveViewFirst, viewType0);
            leftItemViewModel.onViewCreated(binding.hiveViewFirst);
            addChild(leftItemViewModel);
        }
        if (itemInfo0 != null && itemInfo0.viewInfo != null && itemInfo0.viewInfo.view != null && leftItemViewModel != null) {
            leftItemViewModel.updateViewInfo(itemInfo0.viewInfo);
            leftItemViewModel.setOnClickListener((view) -> onOneRefreshLeftClick(itemInfo, view));
            leftItemViewModel.setFocusChangeListener(focusChangeListener2);
        }
    }

    /**
     * Creates the right child on hiveViewSecond under the same rules as the left one; the update
     * step runs whenever the child exists.
     */
    private void bindRightItem(ItemInfo itemInfo) {
        ItemInfo itemInfo0 = itemInfo;
        if (itemInfo0 != null && itemInfo0.view != null && rightItemViewModel == null) {
            int viewType0 = ViewTypeCodec.encodeWithParams(0, itemInfo0.view.viewType, itemInfo0.view.subViewType);
            rightItemViewModel = TVViewModelFactory.createViewModel(binding.hiveViewSecond, viewType0);
            rightItemViewModel.onViewCreated(binding.hiveViewSecond);
            addChild(rightItemViewModel);
        }
        if (rightItemViewModel != null) {
            rightItemViewModel.updateItemInfo(itemInfo0);
            rightItemViewModel.setOnClickListener((view) -> onItemRightClick(itemInfo, view));
            rightItemViewModel.setOnFocusChangeListener(focusChangeListener2);
        }
    }

    private void bindRightOneRefreshItem(OneRefreshItemInfo itemInfo) {
        OneRefreshItemInfo itemInfo0 = itemInfo;
        if (itemInfo0 != null && itemInfo0.viewInfo != null && itemInfo0.viewInfo.view != null &&
              rightItemViewModel == null) {
            int viewType0 = ViewTypeCodec.encodeWithParams(0, itemInfo0.viewInfo.view.viewType, itemInfo0.viewInfo.view.subViewType);
            rightItemViewModel = TVViewModelFactory.createViewModel(binding.hiveViewSecond, viewType0);
            rightItemViewModel.onViewCreated(binding.hiveViewSecond);
            addChild(rightItemViewModel);
        }
        if (rightItemViewModel != null) {
            rightItemViewModel.updateViewInfo(itemInfo0.viewInfo);
            rightItemViewModel.setOnClickListener((view) -> onOneRefreshRightClick(itemInfo, view));
            rightItemViewModel.setOnFocusChangeListener(focusChangeListener2);
        }
    }

    /**
     * The left child is checked before the right; if neither reports a focused state, the cell's
     * own view info is returned.
     */
    @Override
    public OneRefreshViewInfo getViewInfo() {
        if (leftItemViewModel != null && leftItemViewModel.isFocusedState()) {
            return leftItemViewModel.getViewInfo();
        } else if (rightItemViewModel != null && rightItemViewModel.isFocusedState()) {
            return rightItemViewModel.getViewInfo();
        }
        return super.getViewInfo();
    }

    /**
     * The state flag is applied to this cell and forwarded to the left child; the right child does
     * not receive it here.
     */
    @Override
    public void setStateFlag(int state, boolean flag) {
        super.setStateFlag(state, flag);
        if (leftItemViewModel != null) {
            leftItemViewModel.setStateFlag(state, flag);
        }
    }

    @Override
    public Boolean isReportEnabled() {
        return Boolean.FALSE;
    }

    /**
     * Must run before any bind, because the bind methods create the children on
     * binding.hiveViewFirst and binding.hiveViewSecond from this layout.
     */
    @Override
    public void onCreateView(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.layoutGridFilmPosterWithRightButton, parent, false);
        attachView(binding.getRoot());
        setEnabled(false);
    }

    /**
     * Reports the combined focus of both children as a focus change of the root view, through this
     * class's own onFocusChange.
     */
    public void handleFocusChange(boolean hasFocus) {
        TVCommonLog.i("GridFilmPosterWithRightButtonViewModel", "handleFocusChange: " + hasFocus);
        onFocusChange(binding.getRoot(), hasFocus);
    }

    /**
     * Returns false when data is null or items is empty, even if oneRefreshItems has entries. Each
     * slot is chosen on its own: with one oneRefreshItem and two items, the left child binds
     * oneRefreshItems[0] and the right child binds items[1]. An item list of one leaves the right
     * slot unbound.
     */
    @Override
    protected boolean applyDataInternal(GridInfo data) {
        super.applyDataInternal(data);
        if (data == null || ListUtils.isEmpty(data.items)) {
            return false;
        }
        if (data.oneRefreshItems != null && !data.oneRefreshItems.isEmpty()) {
            bindLeftOneRefreshItem(data.oneRefreshItems.get(0));
        } else if (!data.items.isEmpty()) {
            bindLeftItem(data.items.get(0));
        }
        if (data.oneRefreshItems != null && data.oneRefreshItems.size() > 1) {
            bindRightOneRefreshItem(data.oneRefreshItems.get(1));
        } else if (data.items.size() > 1) {
            bindRightItem(data.items.get(1));
        }
        return true;
    }

    /**
     * Scale 1.0, so the cell itself does not grow on focus.
     */
    @Override
    public float getFocusScale() {
        return 1.0f;
    }

    /**
     * Same routing as getViewInfo: the focused child's action first, left before right, then the
     * cell's own.
     */
    @Override
    public Action resolveAction() {
        if (leftItemViewModel != null && leftItemViewModel.isFocusedState()) {
            return leftItemViewModel.resolveAction();
        } else if (rightItemViewModel != null && rightItemViewModel.isFocusedState()) {
            return rightItemViewModel.resolveAction();
        }
        return super.resolveAction();
    }

    /**
     * A stop while focused reports the loss right away and clears the flag, so the next gain is
     * reported again. Removing both runnables keeps a post queued before the stop from running
     * afterwards.
     */
    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
        if (focused) {
            handleFocusChange(false);
            focused = false;
        }
        MainThreadUtils.removeCallbacks(focusGainedRunnable);
        MainThreadUtils.removeCallbacks(focusLostRunnable);
    }

    /**
     * Listeners are detached before each child is removed so a removed child cannot call back into
     * this cell; nulling the fields makes the next bind create children for the new view types.
     */
    @Override
    protected void unbindInternal() {
        super.unbindInternal();
        if (null != leftItemViewModel) {
            leftItemViewModel.setOnFocusChangeListener(null);
            leftItemViewModel.setOnClickListener(null);
            removeChild(leftItemViewModel);
            leftItemViewModel = null;
        }
        if (null != rightItemViewModel) {
            rightItemViewModel.setOnFocusChangeListener(null);
            rightItemViewModel.setOnClickListener(null);
            removeChild(rightItemViewModel);
            rightItemViewModel = null;
        }
    }

    /**
     * Same order as getViewInfo: focused left child, focused right child, then the cell's own item
     * info.
     */
    @Override
    public ItemInfo getItemInfo() {
        if (leftItemViewModel != null && leftItemViewModel.isFocusedState()) {
            return leftItemViewModel.getItemInfo();
        } else if (rightItemViewModel != null && rightItemViewModel.isFocusedState()) {
            return rightItemViewModel.getItemInfo();
        }
        return super.getItemInfo();
    }
}
