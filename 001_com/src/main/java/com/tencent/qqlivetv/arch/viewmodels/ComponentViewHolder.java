package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

/**
 * The item view holder of a component list; it is an {@link ItemViewHolder} under the name the
 * component adapters use.
 */
public class ComponentViewHolder extends ItemViewHolder {
    /**
     * What the last early (preload) bind returned from the model's updateData: 1 when the data was
     * applied then, so the normal bind does not push it again.
     */
    private int bindResult;
    private int bindCount;

    public ComponentViewHolder(View itemView) {
        super(itemView);
    }

    public ComponentViewHolder(ItemViewModel viewModel) {
        super(viewModel);
    }

    /**
     * The models of component lists are TvViewModels.
     */
    @Override
    public TvViewModel getViewModel() {
        return (TvViewModel) super.getViewModel();
    }

    /**
     * How many times a list has bound this holder; 1 on its first bind.
     */
    public int getBindCount() {
        return bindCount;
    }

    public void increaseBindCount() {
        bindCount++;
    }

    public int getBindResult() {
        return bindResult;
    }

    public void setBindResult(int bindResult) {
        this.bindResult = bindResult;
    }
}
