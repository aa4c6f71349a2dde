/*
 * Shows two child item view models side by side from one grid, with the first grid item placed in
 * the cardC container and the second in cardA. onCreateView inflates the layout and records
 * cardA's starting width. onUpdateUI then builds a fresh child for each slot, replacing any
 * previous one, and feeds it either the matching one-refresh view info or the plain item info. The
 * two children live in fields that the report, action and listener methods consult. Queries go to
 * whichever child holds focus and fall back to the grid's own data, while listener setters pass
 * down to both children.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import androidx.databinding.DataBindingUtil;

import app.databinding.ThreeColumnLayoutBinding;

import viewtype.ViewTypeHelper;

import java.util.ArrayList;

/**
 * 通过传入的数据，加载两个TVView，分别放到两个slot中
 */
public class DualItemViewModel extends BaseGridViewModel {
    /**
     * Inflated in onCreateView; onUpdateUI dereferences it, so onCreateView must run first.
     */
    private ThreeColumnLayoutBinding binding;

    /**
     * Width of cardA as inflated, kept so the non-3 branch of onUpdateUI can undo the 260
     * design-px width set when the first item's subViewType is 3.
     */
    private int defaultCardAWidth;

    /**
     * Child shown in cardC, built from the first grid item; null until onUpdateUI has succeeded
     * once.
     */
    private ItemViewModel firstViewModel;
    /**
     * Child shown in cardA, built from the second grid item; null until onUpdateUI has succeeded
     * once.
     */
    private ItemViewModel secondViewModel;

    @Override
    public ReportInfo getReportInfo() {
        // hasFocus is true when the child's root or any view inside it has focus, so focus on a
        // nested view still selects that child; the first child is checked first.
        if (firstViewModel != null && firstViewModel.getRootView().hasFocus()) {
            return firstViewModel.getReportInfo();
        }
        if (secondViewModel != null && secondViewModel.getRootView().hasFocus()) {
            return secondViewModel.getReportInfo();
        }
        return super.getReportInfo();
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        // Collects from both children in order, first then second, skipping a null child or a null
        // report; before any successful update the list is empty, and the grid's own report info
        // is never included.
        ArrayList<ReportInfo> reportInfoList = new ArrayList<>();
        if (firstViewModel != null) {
            if (firstViewModel.getReportInfo() != null) {
                reportInfoList.add(firstViewModel.getReportInfo());
            }
        }
        if (secondViewModel != null) {
            if (secondViewModel.getReportInfo() != null) {
                reportInfoList.add(secondViewModel.getReportInfo());
            }
        }
        return reportInfoList;
    }

    @Override
    public OneRefreshViewInfo getViewInfo() {
        // Unlike getReportInfo, isFocused matches only when the child's root view itself holds
        // focus, not a view nested inside it; otherwise the grid's own view info is returned.
        if (firstViewModel != null && firstViewModel.getRootView().isFocused()) {
            return firstViewModel.getViewInfo();
        } else if (secondViewModel != null && secondViewModel.getRootView().isFocused()) {
            return secondViewModel.getViewInfo();
        } else {
            return super.getViewInfo();
        }
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        // Sets the listener on the grid itself, then on whichever children already exist.
        super.setOnFocusChangeListener(l);
        if (firstViewModel != null) {
            firstViewModel.setOnFocusChangeListener(l);
        }
        if (secondViewModel != null) {
            secondViewModel.setOnFocusChangeListener(l);
        }
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                ResourceIds2.three_column_layout, parent, false);
        // Read before any onUpdateUI changes the params, so it holds the width declared by the
        // layout.
        defaultCardAWidth = binding.cardA.getLayoutParams().width;
        onViewCreated(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(GridInfo gridInfo) {
        // Both lists need at least two entries; otherwise nothing changes, super.onUpdateUI is
        // skipped and the children from the last successful update stay in place.
        if (gridInfo.items.size() < 2 || gridInfo.oneRefreshItems.size() < 2) {
            return false;
        }

        super.onUpdateUI(gridInfo);

        ItemInfo firstItemInfo = gridInfo.items.get(0);
        ItemInfo secondItemInfo = gridInfo.items.get(1);

        // Each slot prefers the one-refresh view info at the same index and falls back to the
        // plain item info only when that entry or its viewInfo is null.
        OneRefreshViewInfo firstOneRefreshViewInfo = null;
        if (gridInfo.oneRefreshItems.size() > 1) {
            OneRefreshItemInfo oneRefreshItemInfo = gridInfo.oneRefreshItems.get(0);
            if (oneRefreshItemInfo != null) {
                firstOneRefreshViewInfo = oneRefreshItemInfo.viewInfo;
            }
        }
        OneRefreshViewInfo secondOneRefreshViewInfo = null;
        if (gridInfo.oneRefreshItems.size() > 1) {
            OneRefreshItemInfo oneRefreshItemInfo = gridInfo.oneRefreshItems.get(1);
            if (oneRefreshItemInfo != null) {
                secondOneRefreshViewInfo = oneRefreshItemInfo.viewInfo;
            }
        }

        // The view type and subtype come from whichever source the slot will be fed, so the
        // created child matches its data; the first argument is always 0.
        int firstItemViewType = ViewTypeHelper.encodeWithParams(
                0,
                (firstOneRefreshViewInfo != null ? firstOneRefreshViewInfo.view.viewType : firstItemInfo.view.viewType),
                (firstOneRefreshViewInfo != null ? firstOneRefreshViewInfo.view.subViewType : firstItemInfo.view.subViewType));

        int secondItemViewType = ViewTypeHelper.encodeWithParams(
                0,
                (secondOneRefreshViewInfo != null ? secondOneRefreshViewInfo.view.viewType : secondItemInfo.view.viewType),
                (secondOneRefreshViewInfo != null ? secondOneRefreshViewInfo.view.subViewType : secondItemInfo.view.subViewType));

        // Off the main thread the update goes on only when ViewTypeHelper reports a view model for
        // both types; on the main thread it always proceeds. Returning false here keeps the old
        // children, although super.onUpdateUI has already run.
        if (!MainThreadChecker.isMainThread() &&
                !(ViewTypeHelper.hasViewModel(firstItemViewType) && ViewTypeHelper.hasViewModel(secondItemViewType))) {
            return false;
        }

        //第1列的数据
        ItemViewModel firstVM = TVViewModelFactory.createViewModel(binding.cardC, firstItemViewType);
        // The replacement is created before the old child is detached; both removeChild and
        // removeView are needed so the old child is neither tracked nor displayed.
        if (firstViewModel != null) {
            removeChild(firstViewModel);
            binding.cardC.removeView(firstViewModel.getRootView());
        }
        firstViewModel = firstVM;
        // Data is given to the new child before it is registered and its view added.
        if (firstOneRefreshViewInfo != null) {
            firstVM.updateViewInfo(firstOneRefreshViewInfo);
        } else {
            firstVM.updateItemInfo(firstItemInfo);
        }
        addChild(firstViewModel);
        binding.cardC.addView(firstViewModel.getRootView());

        //第2列数据
        ItemViewModel secondVM = TVViewModelFactory.createViewModel(binding.cardA, secondItemViewType);
        if (secondViewModel != null) {
            removeChild(secondViewModel);
            binding.cardA.removeView(secondViewModel.getRootView());
        }
        secondViewModel = secondVM;
        if (secondOneRefreshViewInfo != null) {
            secondVM.updateViewInfo(secondOneRefreshViewInfo);
        } else {
            secondVM.updateItemInfo(secondItemInfo);
        }

        addChild(secondViewModel);
        binding.cardA.addView(secondViewModel.getRootView());

        //subViewType为3时，调整第2列的间距和宽度
        if (firstItemInfo.view.subViewType == 3) {
            ViewGroup.LayoutParams layoutParams = binding.cardA.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                params.topMargin = AutoDesignUtils.designpx2px(24);
                layoutParams.width = AutoDesignUtils.designpx2px(260);
            }
        } else {
            //恢复默认间距
            ViewGroup.LayoutParams layoutParams = binding.cardA.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                params.topMargin = AutoDesignUtils.designpx2px(36);
                layoutParams.width = defaultCardAWidth;
            }
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
    }

    @Override
    public Action resolveAction() {
        // Same focus rule as getReportInfo: a focused view anywhere inside a child sends the
        // action lookup to that child.
        if (firstViewModel != null && firstViewModel.getRootView().hasFocus()) {
            return firstViewModel.resolveAction();
        }
        if (secondViewModel != null && secondViewModel.getRootView().hasFocus()) {
            return secondViewModel.resolveAction();
        }
        return super.resolveAction();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        // Uses the stricter isFocused test, matching getViewInfo and getItemInfo.
        if (firstViewModel != null && firstViewModel.getRootView().isFocused()) {
            return firstViewModel.getDtReportInfo();
        } else if (secondViewModel != null && secondViewModel.getRootView().isFocused()) {
            return secondViewModel.getDtReportInfo();
        } else {
            return super.getDtReportInfo();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // The grid and both existing children share the same listener.
        super.setOnClickListener(onClickListener);
        if (firstViewModel != null) {
            firstViewModel.setOnClickListener(onClickListener);
        }
        if (secondViewModel != null) {
            secondViewModel.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        super.setOnLongClickListener(onLongClickListener);
        if (firstViewModel != null) {
            firstViewModel.setOnLongClickListener(onLongClickListener);
        }
        if (secondViewModel != null) {
            secondViewModel.setOnLongClickListener(onLongClickListener);
        }
    }

    @Override
    public ItemInfo getItemInfo() {
        // Focus is tested on each child's root only, as in getViewInfo; when neither root is
        // focused, the grid's own item info is returned.
        if (firstViewModel != null && firstViewModel.getRootView().isFocused()) {
            return firstViewModel.getItemInfo();
        } else if (secondViewModel != null && secondViewModel.getRootView().isFocused()) {
            return secondViewModel.getItemInfo();
        } else {
            return super.getItemInfo();
        }
    }
}
