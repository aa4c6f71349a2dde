/*
 * Renders a section line made of a compact title child and a horizontal row of function-button
 * tabs taken from the section. createView builds the title child and configures the grid.
 * onBindData updates the title, copies the section's buttons and, whenever the grid has no
 * adapter, attaches the tab adapter with a click and focus listener; the grid is shown only when
 * there is at least one button. Tab clicks set this model's item info to the tab's and call
 * onClick. onStop2 removes the adapter and clears the bound data, so the next bind attaches it
 * again.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.carousel.CarouselTabAdapter;

import androidx.databinding.DataBindingUtil;

import home.channel.LineItemContext;
import app.databinding.GridLinearHiveBinding;
import app.adapter.RecyclerItemEventListener;
import app.ui.LegacyItemAdapter;
import app.ui.SectionTitleUtils;
import app.viewmodel2.TitleViewModel;

import java.util.ArrayList;
import java.util.List;

public class LineTitleButtonsViewModel extends LineDataViewModel<LineItemContext> {
    private TitleViewModel titleViewModel;

    private LineItemContext lineContext;
    /**
     * 通用的标签绑定的数据
     */
    private final List<ItemInfo> functionButtons = new ArrayList<>();

    private GridLinearHiveBinding binding;

    /**
     * 通用的标签绑定adapter
     */
    public final LegacyItemAdapter tabAdapter = new CarouselTabAdapter();

    /**
     * Defaults to 50 design px, and the section layout value is used only when positive: a gap of
     * 0 gives 50, a gap of 80 gives 80. The result is converted to pixels where the spacing is
     * set.
     */
    private int getSubSectionTitleGap() {
        int subSectionTitleGap = 50;
        if (lineContext != null && lineContext.section != null
            && lineContext.section.layout != null && lineContext.section.layout.sub_section_title_gap > 0) {
            subSectionTitleGap = lineContext.section.layout.sub_section_title_gap;
        }
        return subSectionTitleGap;
    }

    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.grid_linear_hive, parent, false);
        onViewCreated(binding.getRoot());

        // Focus scaling is turned off on the title, which is bound to hiveView and added as a
        // child model.
        titleViewModel = new TitleViewModel();
        titleViewModel.setFocusScaleEnabled(false);
        titleViewModel.initView(binding.hiveView);
        addChild(titleViewModel);

        binding.gridView.setItemAnimator(null);
        // FOCUS_AFTER_DESCENDANTS lets the tabs take focus before the grid view itself.
        binding.gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        binding.gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(270.0f));
        binding.gridView.setAdvancedClip(true);

        addEventListener(tabAdapter);
    }

    /**
     * 响应点击事件
     *
     * @param holder 被点击的标签
     */
    public void handleItemClick(RecyclerView.ViewHolder holder) {
        ComponentViewHolder holder_ = TvVideoUtils.castIfInstance(holder, ComponentViewHolder.class);
        // If the cast yields null, the click is logged and dropped without dispatching.
        if (holder_ == null) {
            TVCommonLog.i("LineTitleButtonsViewModel", "handleItemClick: missing holder");
            return;
        }
        // This model's item info becomes the tab's before onClick, so the click is dispatched with
        // the tab's data; it is not reset afterwards.
        setItemInfo(holder_.getViewModel().getItemInfo());
        onClick(holder.itemView);
    }

    @Override
    public void onBindData(LineItemContext lineItemContext) {
        // The context is stored even when null, so getSubSectionTitleGap falls back to 50 until
        // the next valid bind.
        lineContext = lineItemContext;
        if (lineContext == null) {
            return;
        }

        titleViewModel.updateItemInfo(lineContext.itemInfo);
        titleViewModel.setCompactMode(true);

        // The list is cleared before refilling so buttons from an earlier bind do not remain.
        functionButtons.clear();
        boolean showButtons = false;

        // 增加通用tab标签
        if (lineContext.section != null && lineContext.section.functionButtons != null) {
            functionButtons.addAll(lineContext.section.functionButtons);
        }

        showButtons = (functionButtons.size() >= 1); // 至少1个标签才显示tab栏

        // 首次绑定时设置adapter和回调
        if (binding.gridView.getAdapter() == null) {
            binding.gridView.setRecycledViewPool(getRecycleModel());
            tabAdapter.setConfig(getRecycleModel());
            binding.gridView.setAdapter(tabAdapter);
            tabAdapter.addListener(new RecyclerItemEventListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                    super.onItemClick(viewHolder);
                    handleItemClick(viewHolder);
                }

                @Override
                public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, boolean hasFocus) {
                    super.onItemFocusChange(viewHolder, hasFocus);
                    if (hasFocus && viewHolder != null) {
                        // The root view's tags follow tab focus: they are applied on focus gain
                        // and cleared on focus loss, and grid mode follows hasFocus.
                        SectionTitleUtils.applyViewTags(getRootView());
                    } else if (!hasFocus && viewHolder != null) {
                        SectionTitleUtils.clearViewTags(getRootView());
                    }
                    tabAdapter.setGridEnabled(hasFocus);
                }
            });
        }

        if (showButtons) {
            binding.gridView.setVisibility(View.VISIBLE);
            tabAdapter.updateItems(functionButtons);
            binding.gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(getSubSectionTitleGap()));
        } else { // 没有任何标签才隐藏
            // When hidden, the adapter keeps the items from the last bind that had buttons.
            binding.gridView.setVisibility(View.GONE);
        }
    }

    protected boolean supportsLifecycle() {
        return true;
    }

    /**
     * 处理生命周期更新绑定
     */
    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
    }

    @Override
    @SuppressLint({"ViewModelSetCallbackLack", "NetworkClearLack"})
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
    }


    @Override
    protected void onStop2() {
        super.onStop2();
        // The adapter is detached here; the data is cleared so the next onBindData reattaches it
        // and rebuilds the list.
        binding.gridView.setAdapter(null);

        // 清除绑定数据
        lineContext = null;
        functionButtons.clear();
    }
}
