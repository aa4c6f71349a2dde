package com.tencent.qqlivetv.arch.viewmodels;

import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.ModelRecycledPool;

/**
 * Row adapter whose item holders are created from, and re-linked to, one shared ModelRecycledPool.
 */
public abstract class PosterPresenterAdapter extends BaseGridRowViewModel<ComponentViewHolder> {
    private ModelRecycledPool presenter;

    public PosterPresenterAdapter(ModelRecycledPool recycledPool) {
        presenter = recycledPool;
    }

    @Override
    public boolean hasStableItemIds() {
        return true;
    }

    @Override
    public void onItemBound(ComponentViewHolder holder, int position, int sectionIndex) {
        // Every bind re-attaches the holder to this pool, because a recycled holder may come from
        // another adapter.
        TVViewModelFactory.bindRecycledPool(holder, presenter);
    }

    @Override
    public final ComponentViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return TVViewModelFactory.createViewHolderDefault(parent, viewType, presenter);
    }

    /**
     * The row's bind hook: by default it only re-attaches the holder to the shared pool, as
     * onItemBound does; subclasses that bind data override it.
     */
    @Override
    public void bindItemHolder(ComponentViewHolder holder, int position, int sectionIndex) {
        onItemBound(holder, position, sectionIndex);
    }

    /**
     * The row's update hook, run when a child position of a bound row is rebound: subclasses that
     * put data on the holder override it (and may call it last). Nothing to do in the base.
     */
    @Override
    public void updateItemHolder(ComponentViewHolder holder, int position, int sectionIndex) {
    }
}
