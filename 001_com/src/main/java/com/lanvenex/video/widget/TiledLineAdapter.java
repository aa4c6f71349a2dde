/*
 * An adapter for card rows in which each row placeholder is a one-row horizontal grid that hosts
 * its own wrapped adapter. createPlaceholderHolder builds and configures the grid. bindPlaceholder
 * and bindPlaceholderData bind it, give it the shared view pool and the wrapper adapter, and store
 * a default selection taken from the span size. The attach, detach, failed-recycle and recycle
 * hooks unbind the grid, clear its references or reset its selection. Subclasses can supply
 * another grid view, and a margin type can be set that is read when holders are created.
 */
package com.lanvenex.video.widget;

import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.home.layouthelper.LineDataHelper;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.widget.DelegateAdapter;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.widget.PlaceHolderManager;

import app.viewconvert.ViewTypeCodec;

/**
 * 每行为一个横向 HorizontalGridView 的平铺行适配器
 */
public abstract class TiledLineAdapter<T extends ComponentViewHolder> extends BaseCardAdapter<T> {

    /**
     * Null until setSpecialMarginType is called. It is read only in createPlaceholderHolder, so a
     * change affects only grids created after it.
     */
    private LineDataHelper.SpecialMarginType specialMarginType = null;

    @Override
    public void onPlaceholderRecycled(RecyclerView.ViewHolder holder) {
        super.onPlaceholderRecycled(holder);
        // On recycle the grid goes back to the selection stored at bind time; it stays -1 if the
        // holder was never bound.
        if (holder instanceof TiledLineViewHolder) {
            ((TiledLineViewHolder) holder).applySelection();
        }
    }

    @Override
    public void bindPlaceholder(RecyclerView.ViewHolder holder, int position) {
        ViewTypeCodec.decodeOffset1000(holder.getItemViewType());
        // Assumes the item view is the grid made in createPlaceholderHolder, which is both a
        // RecyclerView and a HorizontalGridView.
        RecyclerView rv = (RecyclerView) (holder.itemView);
        rv.bind();
        HorizontalGridView hlv = (HorizontalGridView) holder.itemView;
        hlv.setFocusScrollStrategy(0);
    }

    @Override
    public void bindPlaceholderData(RecyclerView.ViewHolder holder, int position) {
        ViewTypeCodec.decodeOffset1000(holder.getItemViewType());
        DelegateAdapter.ViewHolderAdapter wrapper = wrapHolder(holder);
        ((RecyclerView) holder.itemView).setRecycledViewPool(getCallback());
        ((RecyclerView) holder.itemView).setAdapter(wrapper);
        // The span size that the wrapper reports for this position is stored as the selection
        // applied on recycle.
        if (holder instanceof TiledLineViewHolder) {
            int span = wrapper.spanSizeOf(position);
            ((TiledLineViewHolder) holder).setDefaultSelection(span);
        }
    }

    @Override
    public RecyclerView.ViewHolder createPlaceholderHolder(ViewGroup parent, int viewType) {
        HorizontalGridView view = createGridView(parent);
        view.setClickable(false);
        view.setClipChildren(false);
        view.setClipToPadding(false);
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);
        view.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setNumRows(1);
        view.setHasFixedSize(false);
        view.setItemAnimator(null);
        view.setFocusable(false);
        // Gives extra layout space of 90 design pixels, converted to screen pixels for this
        // device.
        view.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0F));
        PlaceHolderManager placeHolderManager = new PlaceHolderManager();
        placeHolderManager.attach(view);
        view.setFocusableInTouchMode(false);
        // The focus-out rules and the item margin are set only when the layout manager is the grid
        // type; otherwise the defaults stay.
        if (view.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) view.getLayoutManager();
            glm.setFocusOutAllowed(true, true);
            glm.setFocusOutSideAllowed(false);
            glm.setItemMargin(HomeDataUtils.getMarginPx(specialMarginType));
        }
        return new TiledLineViewHolder(view);
    }

    @Override
    public void onPlaceholderFailedToRecycle(RecyclerView.ViewHolder holder) {
        super.onPlaceholderFailedToRecycle(holder);
        ViewTypeCodec.decodeOffset1000(holder.getItemViewType());
        int p = ((BaseGridView) holder.itemView).getSelectedPosition();
        // A grid that could not be recycled is reset to its first item if its selection had moved
        // past it.
        if (p > 0) {
            ((BaseGridView) holder.itemView).setSelectedPosition(0);
        }
    }

    @Override
    public void onPlaceholderAttached(RecyclerView.ViewHolder holder) {
        ViewTypeCodec.decodeOffset1000(holder.getItemViewType());
        ((RecyclerView) holder.itemView).unbind();
        ((BaseGridView) holder.itemView).setWindowAlignment(3);
        ((BaseGridView) holder.itemView).setOnChildViewHolderSelectedListener(null);
    }

    @Override
    public void onPlaceholderDetached(RecyclerView.ViewHolder holder) {
        // On detach the adapter, cache extension and shared pool are cleared, so the grid holds
        // none of them until it is bound again.
        ViewTypeCodec.decodeOffset1000(holder.getItemViewType());
        ((RecyclerView) holder.itemView).setAdapter(null);
        ((RecyclerView) holder.itemView).setViewCacheExtension(null);
        ((RecyclerView) holder.itemView).setRecycledViewPool(null);
    }

    private static class TiledLineViewHolder extends RecyclerView.ViewHolder {
        private HorizontalGridView gridView;
        /**
         * Stays -1 until setDefaultSelection is called from bindPlaceholderData.
         */
        private int defaultSelection = -1;

        public TiledLineViewHolder(HorizontalGridView itemView) {
            super(itemView);
            gridView = itemView;
        }

        public void applySelection() {
            gridView.setSelectedPosition(defaultSelection);
        }

        public void setDefaultSelection(int defaultSelection) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("TiledLineRowAdapter", "setDefaultSelection: " + defaultSelection);
            }
            this.defaultSelection = defaultSelection;
        }
    }

    protected HorizontalGridView createGridView(ViewGroup parent) {
        // Built with the application context instead of the parent's context.
        return new HorizontalScrollGridView(parent.getContext().getApplicationContext());
    }

    public void setSpecialMarginType(LineDataHelper.SpecialMarginType type) {
        this.specialMarginType = type;
    }
}
