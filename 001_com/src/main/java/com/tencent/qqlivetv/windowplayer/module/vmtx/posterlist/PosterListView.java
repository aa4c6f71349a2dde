/*
 * Shows the poster list as a single-row grid bound to PosterListVM. Binding observes the VM's item
 * list. Each change resizes the grid from the first item's card type and pushes the list into a
 * LegacyItemAdapter that is created the first time items arrive. A view lifecycle owner moves from
 * CREATED at creation to ATTACHED on bind and DESTROYED on unbind, and the adapter is bound to it.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.posterlist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.uikit.lifecycle.IViewLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleViewOwner;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.ObservableHelper;

import app.databinding.ClippingGridBinding2;

import app.detail.funcbtn.FunctionButtonAdapter;

import app.detail2.ListUtils;

import app.ui.LegacyItemAdapter;

import app.viewconvert.ViewTypeConverter;

import java.util.List;

public class PosterListView extends VMTXBaseView<PosterListVM> implements FunctionButtonAdapter.HolderAttachCallback {

    /**
     * The bound VM. It is null between unbind and the next bind, and then bindItems adds no click
     * or focus listener.
     */
    private PosterListVM viewModel6;

    private final static int horizontalPadding = AutoDesignUtils.designpx2px(90.0F);
    private final static int verticalPadding = AutoDesignUtils.designpx2px(36.0F);

    ClippingGridBinding2 binding;
    private LifecycleViewOwner lifecycleRegistry;

    @Override
    protected android.view.View createView(LayoutInflater inflater) {
        binding = ClippingGridBinding2.inflate(inflater);
        ViewUtils.setLayoutWidth(binding.gridView, ViewGroup.LayoutParams.MATCH_PARENT);
        // The starting height is a 230 design-px card plus the bottom padding. bindItems
        // recomputes it from the data.
        ViewUtils.setLayoutHeight(binding.gridView, AutoDesignUtils.designpx2px(230.0F) + verticalPadding);
        binding.gridView.setItemAnimator(null);// 关闭动画
        binding.gridView.setRecycledViewPool(ModelRecycleUtils.getPool());
        binding.gridView.setNumRows(1);
        binding.gridView.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
        binding.gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(36.0F));
        binding.gridView.setExtraLayoutSpace(horizontalPadding);
        binding.gridView.setHasFixedSize(true);

        lifecycleRegistry = LifecycleViewOwner.obtain();
        lifecycleRegistry.setState(IViewLifecycleOwner.State.CREATED);
        return binding.getRoot();
    }

    @Override
    protected void onUnbindViewModel() {
        // Unbinding drops the item-list observer and resets the adapter and the selection to the
        // first position, so the next bound VM starts from the left.
        observableHelper.removeAll();
        if (adapter != null) {
            adapter.unbind(lifecycleRegistry);
            adapter.canHandleRefresh(0);
            binding.gridView.setSelectedPosition(0);
        }
        viewModel6 = null;
        lifecycleRegistry.setState(IViewLifecycleOwner.State.DESTROYED);
    }

    @Override
    protected void onBindViewModel(PosterListVM viewModel) {
        this.viewModel6 = viewModel;
        // On a rebind, the adapter from an earlier bind is reattached to the lifecycle. On the
        // first bind it does not exist yet, and bindItems creates and binds it.
        if (adapter != null) {
            adapter.bind(lifecycleRegistry);
        }
        observableHelper.observeField(viewModel.getItemList(), this::bindItems);
        lifecycleRegistry.setState(IViewLifecycleOwner.State.ATTACHED);
    }

    private LegacyItemAdapter adapter = null;

    private void bindItems(List<ItemInfo> infos) {
        // Height in design px: 230 when the list is empty or the first item has no view. Otherwise
        // it is the second entry of the default size for that item's type, so a default size of
        // {x, 300} gives designpx2px(300) plus verticalPadding. Only the first item decides the
        // row height.
        int cardH = 230;
        if (ListUtils.isEmpty(infos) || infos.get(0) == null || infos.get(0).view == null) {

        } else {
            View view = infos.get(0).view;
            int[] size = ViewTypeConverter.getDefaultSize(view.viewType, view.subViewType);
            cardH = size[1];
        }
        ViewUtils.setLayoutHeight(binding.gridView, AutoDesignUtils.designpx2px(cardH) + verticalPadding);

        if (adapter == null) {
            adapter = new LegacyItemAdapter();
            binding.gridView.setAdapter(adapter);
            adapter.bind(lifecycleRegistry);
        }
        if (viewModel6 != null) {
            adapter.addListener(viewModel6.postListCallback);
        }
        // The whole list is replaced and redrawn each time, since the VM always publishes a
        // complete new list.
        adapter.setItems(infos);
        adapter.notifyDataSetChanged();
    }

    private final ObservableHelper observableHelper = new ObservableHelper();

    @Override
    public void onViewHolderAttached(RecyclerView.ViewHolder holder) {
        //do nothing here
    }
}
