/*
 * Builds the view of a row that holds a horizontally scrolling clipping grid and a background view
 * model. onCreateView is final and fixes the setup order. Subclasses supply the binding, the grid
 * and hive view taken from it, and the background view model. They may also change the spacing, or
 * add grid setup and listeners, through the hooks.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.component.FilmPlayerBgBaseComponent;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

public abstract class ClippingGridLineViewModel<Binding extends ViewDataBinding, ViewModel extends FilmListBackgroundViewModel<? extends FilmPlayerBgBaseComponent>> extends FilmGridViewModel<Binding, ViewModel> {
    protected ClippingGridLineViewModel(String koolDataType, boolean enableSmallWindow) {
        super(koolDataType, enableSmallWindow);
    }

    @Override
    public final void onCreateView(ViewGroup parent) {
        this.binding = this.createBinding(parent, LayoutInflater.from(parent.getContext()));
        this.gridView = this.getGridView(this.binding);
        // Extra layout space and item spacing are in design pixels and go through designpx2px
        // before the grid uses them.
        this.gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(this.getExtraLayoutSpace()));
        this.gridView.setItemSpacing(AutoDesignUtils.designpx2px(this.getItemSpacing()));
        this.gridView.setItemAnimator(null);
        this.gridView.setHasFixedSize(true);
        this.viewModel = this.createViewModel();
        // The background view model is bound to the hive view before onSetupGrid, and the item
        // listener is added only after onSetupGrid, so a subclass hook runs before any item event
        // is wired.
        this.viewModel.initView(this.getHiveView(this.binding));
        this.onSetupGrid();
        this.adapter.addListener(this.itemEventListener);
        this.addChild(this.viewModel);
        this.setRootView(this.binding.getRoot());
        this.initListeners();
    }

    protected abstract Binding createBinding(ViewGroup parent, LayoutInflater inflater);

    protected abstract ClippingHorizontalScrollGridView getGridView(Binding binding);

    protected abstract HiveView getHiveView(Binding binding);

    /**
     * Gap between grid items in design pixels; overrides must return design units too, since
     * onCreateView converts them.
     */
    protected int getItemSpacing() {
        return 36;
    }

    protected int getExtraLayoutSpace() {
        return 90;
    }

    protected abstract ViewModel createViewModel();

    protected void onSetupGrid() {
    }

    /**
     * Last step of onCreateView, after the root view is set: subclasses attach their listeners
     * here. Nothing to do in the base.
     */
    protected void initListeners() {
    }
}
