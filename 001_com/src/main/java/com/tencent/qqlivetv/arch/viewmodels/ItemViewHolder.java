package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import com.tencent.qqlivetv.widget.ModelRecycledPool;

/**
 * Recycler view holder that forwards selection, focus and the recycle pool to its current item
 * view model.
 */
public class ItemViewHolder extends com.lanvenex.video.widget.ItemViewHolder {
    private ItemViewModel viewModel;
    private ModelRecycledPool  clickListener;
    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setSelectedState(boolean state) {
        super.setSelectedState(state);
        if (viewModel != null) {
            viewModel.setSelectedState(state);
        }
    }

    @Override
    public void setFocusedState(boolean focused) {
        super.setFocusedState(focused);
        if (null != viewModel) {
            viewModel.setFlagT(focused);
        }
    }

    public boolean isViewModelFocused() {
        return null != viewModel ? viewModel.isVisibleFlag() : false;
    }

    public ItemViewModel getViewModel() {
        return viewModel;
    }

    public void setClickListener(ModelRecycledPool clickListener) {
        this.clickListener = clickListener;
        if (viewModel != null) {
            viewModel.setRecycleModel(clickListener);
        }
    }

    public void setViewModel(ItemViewModel viewModel) {
        if (this.viewModel != null) {
            // The old model is unbound before replacement so it stops acting on a view it no
            // longer owns.
            ViewModelUnbinder.unbind(this.viewModel);
        }
        this.viewModel = viewModel;
        if (this.viewModel != null) {
            // The new model takes on the holder's current selected and focused states and recycle
            // pool, so a model swapped in mid-scroll matches the holder.
            this.viewModel.setSelectedState(this.isSelectedState());
            this.viewModel.setFlagT(this.isFocusedState());
            this.viewModel.setRecycleModel(this.clickListener);
            // The view is only initialised when the model has none, which keeps an existing root
            // view from being replaced.
            if (this.viewModel.getRootView() == null) {
                this.viewModel.initView(this.itemView);
            }
        }
    }

    /**
     * Uses the model's existing root view as the item view, so that model must already have
     * created its view.
     */
    public ItemViewHolder(ItemViewModel viewModel) {
        this(viewModel.getRootView());
        this.viewModel = viewModel;
    }
}
