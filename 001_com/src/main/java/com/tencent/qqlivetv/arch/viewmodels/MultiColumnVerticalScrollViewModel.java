/*
 * Lays out a row of vertically scrolling columns, one per sub-section of the bound SectionInfo,
 * and can show a flash over the row when a guide allows it. onBindData reads sizes and paddings
 * from the section layout. bindColumns then reuses or creates one SectionColumn per sub-section
 * and spreads the leftover width as gaps between them, and columns left over afterwards are
 * dropped. Each SectionColumn owns its own recycler view, adapter and data holder, which are fed a
 * one-section list. The lifecycle hooks bind and unbind the column views and register a global
 * focus listener that turns the flash on or off whenever focus moves.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoGuide.AnimationDisplay;
import com.lanvenex.video.data.jce.tvVideoGuide.Guide;
import com.lanvenex.video.data.jce.tvVideoGuide.StepInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionLayout;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.BaseCardAdapter;
import com.lanvenex.video.widget.LocalHomeLineDataAdapter;
import com.lanvenex.video.widget.ItemLineAdapter;
import com.lanvenex.video.widget.AsyncLineUpdateIndexInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.FlashOnViewComponent;
import com.tencent.qqlivetv.detail.view.DetailRecyclerView;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.guide.GuideManager;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.DelegateAdapter;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.databinding.TabBinding;
import app.detail2.ListUtils;
import app.frequency.FrequencyController;
import app.home.HomeGuideHelper;
import app.home.data.DataInfoCallback;
import app.home.layout2.LayoutHelperFinder;
import app.ui.VipPanelUtils;
import home.channel.LineItemContext;
import homeline.LineMargin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiColumnVerticalScrollViewModel extends LineDataViewModel<LineItemContext> {

    private static final String TAG = "MultiColumnVerticalScrollViewModel";

    /**
     * Set in onCreateView; the focus listener, bindColumns and onBindData all dereference it, so
     * they rely on the view having been created first.
     */
    private TabBinding binding = null;

    /**
     * Observable values read by the inflated layout through binding.setModel(this); width and
     * height stay in design pixels, while the paddings are converted to pixels in onBindData.
     */
    public final ObservableInt sectionWidth = new ObservableInt();
    public final ObservableInt sectionHeight = new ObservableInt();
    public final ObservableInt leftPadding = new ObservableInt();
    public final ObservableInt rightPadding = new ObservableInt();

    /**
     * Reusable columns, grown in bindColumns and trimmed from the end in onBindData, so after
     * onBindData index i holds the column for the i-th sub-section.
     */
    private final List<SectionColumn> columns = new ArrayList<>(2);
    /**
     * Drawn through binding.hiveView once onCreateView binds it; flashing is switched only from
     * onGlobalFocusChanged.
     */
    private final FlashOnViewComponent flashComponent = new FlashOnViewComponent(
            1600, 610
    );


    public boolean isFocusable() {
        return true;
    }

    /**
     * The listener is built once here so that the same instance can be added in onAttachLifecycle
     * and removed in onDetachLifecycle.
     */
    public MultiColumnVerticalScrollViewModel() {
        focusChangeListener9 = (oldFocus, newFocus) -> onGlobalFocusChanged(oldFocus, newFocus);
    }

    /**
     * Last non-null section from onBindData; shouldShowFlash compares its sectionId with the
     * guide's.
     */
    private SectionInfo sectionInfo;

    /**
     * Returns true only when the global anim switch is on, the guide's first step has display type
     * 4 and an AnimationDisplay payload whose sectionId equals the bound section's and whose
     * animType is 1, and the guide's frequency limiters are not exceeded. Each failed check logs a
     * warning and returns false, and only steps.get(0) is examined.
     */
    private boolean shouldShowFlash(Guide guide) {
        if (!VipPanelUtils.isAnimConfigEnabled("svip_level_model_flash_switch", true)) {
            TVCommonLog.w(TAG, "not show flash, anim global config is off!, animConfigKey=svip_level_model_flash_switch");
            return false;
        }
        if (sectionInfo == null) {
            TVCommonLog.w(TAG, "not show flash, sectionInfo is null!");
            return false;
        }
        if (guide == null) {
            TVCommonLog.w(TAG, "not show flash, guide is null!");
            return false;
        }
        if (ListUtils.isEmpty(guide.steps)) {
            TVCommonLog.w(TAG, "not show flash, guide.steps is null!");
            return false;
        }
        StepInfo step = guide.steps.get(0);
        if (step == null) {
            TVCommonLog.w(TAG, "not show flash, guide.step is null!");
            return false;
        }
        if (step.step_display_type != 4) {
            TVCommonLog.w(TAG, "not show flash, err StepDisplayType!");
            return false;
        }
        AnimationDisplay stepDisplay = step.getData(AnimationDisplay.class);
        if (stepDisplay == null) {
            TVCommonLog.w(TAG, "not show flash, StepDisplayType is null!");
            return false;
        }
        if (!TextUtils.equals(stepDisplay.sectionId, sectionInfo.sectionId)) {
            TVCommonLog.w(TAG, "not show flash, err sectionId!");
            return false;
        }
        if (stepDisplay.animType != 1) {
            TVCommonLog.w(TAG, "not show flash, err animType!");
            return false;
        }
        return !FrequencyController.isLimitExceeded(guide.frequency_limiters);
    }

    /**
     * Runs on every global focus change in the window, not only this row's. If any descendant of
     * binding.layout holds focus and the guide qualifies, the limiters are handed to the component
     * before flashing starts; otherwise flashing is switched off.
     */
    private void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // layout的任意子节点获得焦点时尝试闪光
        if (binding.layout.hasFocus()) {
            Guide guide = GuideManager.getInstance().findGuide(HomeGuideHelper.getGuidePlaceId(), 2);
            if (shouldShowFlash(guide)) {
                TVCommonLog.i(TAG, "try show flash");
                flashComponent.setLimiters(guide.frequency_limiters);
                flashComponent.setFlashing(true);
                return;
            }
        }
        flashComponent.setFlashing(false);
    }

    private final ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener9;

    /**
     * Builds each column's layout manager from the root view's context, so it needs attachView to
     * have run first; nested scrolling is enabled on it.
     */
    static ComponentLayoutManager createLayoutManager(BaseViewModel<?> baseViewModel, RecyclerView recyclerView,
                                                      LayoutHelperFinder helperFinder) {
        ComponentLayoutManager buffer = new ComponentLayoutManager(baseViewModel.getRootView().getContext(),
                recyclerView);
        buffer.setContainer(helperFinder);
        buffer.setNestedScrollEnabled(true);
        return buffer;
    }

    /**
     * Binds sub-section i to column i, creating a column and adding its view to binding.layout
     * only when the list is too short, and returns how many sub-sections were walked. Widths are
     * summed in design pixels, and the gap between columns is (parentWidth - total) / (count - 1),
     * floored at 0 and then converted to pixels. For example, parentWidth 1512 with two default
     * 740-wide columns gives (1512 - 1480) / 1 = 32 design px as the second column's left margin,
     * while the first column always gets 0.
     */
    private int bindColumns(List<SectionInfo> sections, int parentWidth) {
        if (sections == null || sections.isEmpty()) {
            return 0;
        }
        int width = 0;
        int idx = 0;
        for (SectionInfo section : sections) {
            final SectionColumn col;
            if (idx >= columns.size()) {
                col = new SectionColumn(this, binding.layout.getContext());
                columns.add(col);
                binding.layout.addView(col.recyclerView);
            } else {
                col = columns.get(idx);
            }
            col.bind(this, section);
            // A null sub-section resets its column to width 0 but still counts toward idx, so it
            // still takes a gap slot.
            width += col.sectionWidthPx;

            idx++;
        }
        int padding = 0;
        int itemCount = idx;
        // With one column there is no gap to share, so padding stays 0 and the division by count -
        // 1 is never reached.
        if (itemCount > 1) {
            padding = Math.max(0, (parentWidth - width) / (itemCount - 1));
            padding = AutoDesignUtils.designpx2px(padding);
        }
        for (int i = 0; i < itemCount; i++) {
            SectionColumn column = columns.get(i);
            column.layoutParams.leftMargin = (i == 0) ? 0 : padding;
            // Reapplies the params so that the new margin, and the width set in bind, take effect.
            column.recyclerView.setLayoutParams(column.layoutParams);
        }
        return idx;
    }

    /**
     * Pushes each column's stored section again so its adapter picks up the current position and
     * ui type key.
     */
    @Override
    public void onDataChanged(String key, UiType uiType, String cmd, String version) {
        super.onDataChanged(key, uiType, cmd, version);
        for (SectionColumn col : columns) {
            col.updateSection(this, col.sectionInfo);
        }
    }

    /**
     * Inflates the layout, exposes this model to it and attaches the flash component to hiveView;
     * it must run before onBindData, which uses binding.
     */
    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.layout_multi_column_vertical_scroll, parent,
                false);
        binding.setModel(this);
        attachView(binding.getRoot());
        binding.hiveView.bind(flashComponent, null);
    }

    @Override
    public void onBindData(LineItemContext itemInfo) {
        super.onBindData(itemInfo);
        // A null context or a null section leaves the previous state untouched.
        if (itemInfo == null) return;
        SectionInfo newInfo = itemInfo.section;
        if (newInfo == null) return;

        sectionInfo = newInfo;
        SectionLayout layout = newInfo.layout;

        // A missing or non-positive size falls back to 1600 by 610. A missing layout gives 44
        // padding on each side, while a present layout's paddings are used as they are, even when
        // 0.
        int width = (layout == null || layout.width <= 0) ? 1600 : layout.width;
        sectionWidth.set(width);
        int height = (layout == null || layout.height <= 0) ? 610 : layout.height;
        sectionHeight.set(height);
        int leftPad = (layout == null) ? 44 : layout.sub_section_left_padding;
        leftPadding.set(AutoDesignUtils.designpx2px(leftPad));
        int rightPad = (layout == null) ? 44 : layout.sub_section_right_padding;
        rightPadding.set(AutoDesignUtils.designpx2px(rightPad));

        // Paddings are subtracted in design pixels, before conversion, so parentWidth is in the
        // same unit as the column widths summed in bindColumns; for example, 1600 - 44 - 44 =
        // 1512.
        int parentWidth = width - leftPad - rightPad;
        int effectiveColumn = bindColumns(sectionInfo.sections, parentWidth);

        // Walks from the end so that removing index i does not shift the indices still to visit;
        // each dropped column is reset, and the root view's child at the same index is removed.
        for (int i = columns.size() - 1; i >= effectiveColumn; i--) {
            SectionColumn col = columns.remove(i);
            col.reset();
            ((ViewGroup) getRootView()).removeViewAt(i);
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner tvLifecycleOwner) {
        super.onAttachLifecycle(tvLifecycleOwner);
        for (SectionColumn col : columns) col.bindView();
        getRootView().getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener9);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner tvLifecycleOwner) {
        super.onDetachLifecycle(tvLifecycleOwner);
        getRootView().getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener9);
        for (SectionColumn col : columns) col.unbindView();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        for (SectionColumn col : columns) col.reset();
    }

    /**
     * One column: a LocalHomeLineDataAdapter holds the section data, an ItemLineAdapter turns it
     * into rows and a DetailRecyclerView shows them. The column handles item clicks and data
     * callbacks for its own adapter.
     */
    private static class SectionColumn implements BaseCardAdapter.ClickCallback<ComponentViewHolder>, DataInfoCallback {
        private final LocalHomeLineDataAdapter itemHolder;
        private final ItemLineAdapter adapter;

        public final DetailRecyclerView recyclerView;
        /**
         * Shared with bindColumns, which sets leftMargin, while bind sets width and height.
         */
        public final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );

        /**
         * Design-pixel width of the bound sub-section, 0 after reset; bindColumns sums these
         * widths.
         */
        public int sectionWidthPx;
        public SectionInfo sectionInfo;

        /**
         * The same LayoutHelperFinder goes to the data holder, the adapter and the layout manager,
         * tying the three together. The recycler view is not focusable itself and shares the view
         * model's recycled view pool.
         */
        private SectionColumn(MultiColumnVerticalScrollViewModel baseViewModel, Context context) {
            LayoutHelperFinder helperFinder = new LayoutHelperFinder();
            itemHolder = new LocalHomeLineDataAdapter(null, "", helperFinder, "");
            itemHolder.setDataCallback(this);
            adapter = new ItemLineAdapter(baseViewModel.getLifecycleOwner(), helperFinder,
                    itemHolder, baseViewModel.getUiType().key, baseViewModel.getRecycleModel(),
                    baseViewModel.getPosition()
            );
            adapter.setClickCallback(this);

            recyclerView = new DetailRecyclerView(context);
            recyclerView.setFocusable(false);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setRecycledViewPool(baseViewModel.getRecycleModel());
            recyclerView.setItemAnimator(null);
            recyclerView.setScrollBoundaryState(true, -1);
            recyclerView.setLayoutParams(layoutParams);
            recyclerView.setClipToPadding(false);
            recyclerView.setClipChildren(false);
            recyclerView.setAdvancedClip(3);
            recyclerView.setLayoutManager(createLayoutManager(baseViewModel, recyclerView, helperFinder));
            recyclerView.setAdapter(new DelegateAdapter.AdapterWrapper(adapter));
        }

        public void bindView() {
            recyclerView.bind();
        }

        /**
         * Clears the data and hides the view without unbinding or removing it.
         */
        public void reset() {
            sectionInfo = null;
            itemHolder.setSectionInfos(null);
            sectionWidthPx = 0;
            recyclerView.setVisibility(View.GONE);
        }

        /**
         * Sizes fall back to 740 by 610 design px when missing or non-positive. Only top and
         * bottom padding come from the layout, so left and right padding stay 0, and the row and
         * column gaps default to 16 when there is no layout.
         */
        public void bind(MultiColumnVerticalScrollViewModel baseViewModel, SectionInfo info) {
            if (info == null) {
                reset();
                return;
            }
            recyclerView.setVisibility(View.VISIBLE);
            SectionLayout layout = info.layout;
            sectionWidthPx = (layout == null || layout.width <= 0) ? 740 : layout.width;
            layoutParams.width = AutoDesignUtils.designpx2px(sectionWidthPx);
            layoutParams.height = AutoDesignUtils.designpx2px((layout == null || layout.height <= 0) ? 610 : layout.height);
            int l = 0, t = 0, r = 0, b = 0;
            if (layout != null) {
                t = AutoDesignUtils.designpx2px(layout.section_top_padding);
                b = AutoDesignUtils.designpx2px(layout.section_bottom_padding);
            }
            recyclerView.setPadding(l, t, r, b);

            int row = layout == null ? 16 : layout.section_line_gap;
            int col = layout == null ? 16 : layout.section_component_gap;

            // The local adapter's default layout is this gap info: HomeDataUtils lays each line out
            // with its gap between items and its paddings (bottom: the gap to the next line).
            itemHolder.setDataProvider(new LineMargin(0, 0, 0, row, col));
            updateSection(baseViewModel, info);
            bindView();
        }

        public void unbindView() {
            recyclerView.unbind();
        }

        /**
         * Wraps the section in a one-element list because the holder takes a list of sections; a
         * null info is wrapped as it is.
         */
        public void updateSection(MultiColumnVerticalScrollViewModel viewModel, SectionInfo info) {
            sectionInfo = info;
            adapter.setFocusPosition(viewModel.getPosition());
            adapter.setUiTypeKey(viewModel.getUiType().key);
            itemHolder.setSectionInfos(Collections.singletonList(info));
        }

        @Override
        public void onItemClick(ComponentViewHolder holder, int adapterPosition, int childViewPosition) {
            ComponentViewHolder componentViewHolder = TvVideoUtils.castIfInstance(holder, ComponentViewHolder.class);
            if (componentViewHolder == null) return;
            Action action = componentViewHolder.getViewModel().getAction();
            if (action == null) return;
            ActionValueMap actionValueMap = TvVideoUtils.toActionValueMap(action);
            FrameManager.getInstance()
                    .startAction(FrameManager.getInstance().getTopActivity(), action.getActionId(), actionValueMap);
        }

        @Override
        public void onDataInfoGet(boolean b, int i, AsyncLineUpdateIndexInfo asyncLineUpdateIndexInfo, boolean b1) {
            if (MainThreadChecker.isMainThread()) {
                adapter.refresh();
            } else {
                ThreadPoolUtils.postRunnableOnMainThread(adapter::refresh);
            }
        }

        @Override
        public void onDataInfoError(String s, TVErrorUtil.TVErrorData tvErrorData, boolean b) {

        }
    }

}
