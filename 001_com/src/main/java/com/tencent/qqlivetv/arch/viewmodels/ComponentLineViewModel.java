/*
 * Shows a line's components as one row of items in a scrolling grid, taking the first item of each
 * component's first grid. canHandleLineInfo does the binding work: it rebuilds the item list,
 * reuses or creates the grid adapter, and styles the grid. It uses the binding, so onCreateView
 * must have run first. The grid is bound and unbound with the lifecycle, and a nested listener
 * turns item clicks into this line's click and shows or hides a cover image as focus moves.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.RecyclerItemEventListener;
import app.databinding.ScrollGridBinding9;
import app.ui.GridListAdapter;

import java.util.ArrayList;

public class ComponentLineViewModel extends LineDataViewModel<LineInfo> {
    public ScrollGridBinding9 binding = null;
    private ArrayList<ItemInfo> items = null;
    private final ComponentLineViewModel.ItemEventListener itemListener = new ComponentLineViewModel.ItemEventListener();

    /**
     * Returns null when the grid's item list is null or empty, so callers must accept a null item.
     */
    private ItemInfo firstItemOf(GridInfo grid) {
        ArrayList<ItemInfo> items = grid.items;
        return items != null && items.size() > 0 ? grid.items.get(0) : null;
    }

    /**
     * Reuses one list across calls and clears it first, so each call replaces the previous items.
     * A component with no grids adds nothing. One whose first grid has no items adds a null entry,
     * keeping one slot for each component that has grids.
     */
    private void collectItems(ArrayList<ComponentInfo> componentInfos) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        this.items.clear();
        for (ComponentInfo line : componentInfos) {
            if (line.grids != null && line.grids.size() > 0) {
                ItemInfo item = this.firstItemOf(line.grids.get(0));
                this.items.add(item);
            }
        }

    }

    private GridListAdapter createAdapter() {
        GridListAdapter adapter = new GridListAdapter();
        this.addEventListener(adapter);
        return adapter;
    }

    @Override
    public Boolean isReportEnabled() {
        return Boolean.FALSE;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        this.binding = (ScrollGridBinding9) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.layoutComponentLine, parent, false);
        this.setRootView(this.binding.getRoot());
    }

    @Override
    public boolean canHandleLineInfo(LineInfo data) {
        // When components is null, the list from the previous call is bound again; it stays null
        // if no call has filled it.
        if (data.components != null) {
            this.collectItems(data.components);
        }

        this.binding.gridView.setNumRows(1);
        this.binding.gridView.setRecycledViewPool(this.getRecycleModel());
        this.binding.gridView.setItemAnimator(null);
        GridListAdapter adapter;
        // An adapter already on the grid is reused, so repeated binds keep it; only the first bind
        // creates one and registers it for events.
        if (this.binding.gridView.getAdapter() != null) {
            adapter = (GridListAdapter) this.binding.gridView.getAdapter();
        } else {
            adapter = this.createAdapter();
            this.binding.gridView.setAdapter(adapter);
        }

        adapter.setItems(this.items);
        adapter.addListener(this.itemListener);
        DatongReportHelper.attachReport(this.binding.gridView);
        this.binding.gridView.enableEdgeEffect();
        // Offsets and padding are given in design pixels and converted; the right padding of 90 is
        // twice the left padding of 45.
        this.binding.gridView.setEdgeOffsets(AutoDesignUtils.designpx2px(20.0F), AutoDesignUtils.designpx2px(-90.0F));
        this.binding.gridView.setPadding(AutoDesignUtils.designpx2px(45.0F), 0, AutoDesignUtils.designpx2px(90.0F), 0);
        return true;
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        this.binding.gridView.bind();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        this.binding.gridView.unbind();
    }

    /**
     * Forwards item events from the grid to the enclosing line.
     */
    final class ItemEventListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder != null) {
                // The holder is cast to ItemViewHolder, so the adapter must create that holder
                // type; its item info becomes this line's item info before the click is
                // dispatched.
                ItemViewModel example = ((ItemViewHolder) holder).getViewModel();
                ComponentLineViewModel.this.setItemInfo(example.getItemInfo());
                ComponentLineViewModel.this.onClick(holder.itemView);
            }

        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean focused) {
            super.onItemFocusChange(holder, focused);
            // The cover image shows once focus reaches adapter position 2 or later and hides on
            // positions 0 and 1; for example, focusing the third item shows it.
            if (holder.getAdapterPosition() >= 2) {
                ComponentLineViewModel.this.binding.coverImage.setVisibility(View.VISIBLE);
            } else {
                ComponentLineViewModel.this.binding.coverImage.setVisibility(View.GONE);
            }

        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent ev) {
            return super.onItemHover(holder, ev);
        }
    }
}
