/*
 * Builds a film-list view around a clipping horizontal grid. onCreateView creates the subclass's
 * binding, sets up the grid's spacing and animation, and creates the background view model on the
 * binding's hive view. It then attaches the item listener, adds the model as a child and sets the
 * root view. Subclasses supply the binding, grid, hive view and view model, and may override the
 * spacing values or the onGridReady hook.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.component.FilmPlayerBgBaseComponent;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

public abstract class ClippingGridPresenter<Binding extends ViewDataBinding, ViewModel extends FilmListBackgroundViewModel<? extends FilmPlayerBgBaseComponent>>
        extends FilmListViewModel<Binding, ViewModel> {

    protected ClippingGridPresenter(final String pageType) {
        super(pageType);
    }

    protected abstract Binding createBinding(ViewGroup parent, LayoutInflater inflater);

    protected abstract ClippingHorizontalScrollGridView getGridView(Binding binding);

    protected abstract HiveView getHiveView(Binding binding);

    protected abstract ViewModel createViewModel();

    /**
     * The order of steps matters here. The grid is configured before the view model is created,
     * onGridReady runs once both exist, and the root view is set last, after the view model has
     * been added as a child.
     */
    @Override
    public final void onCreateView(final ViewGroup container) {
        binding = createBinding(container, LayoutInflater.from(container.getContext()));
        gridView = getGridView(binding);
        // Both spacing values are in design pixels and are converted here, so overrides of the
        // getters below should return design-pixel values.
        gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(getExtraLayoutSpace()));
        gridView.setItemSpacing(AutoDesignUtils.designpx2px(getItemSpacing()));
        // A null animator turns off item change animations on the grid.
        gridView.setItemAnimator(null);
        gridView.setHasFixedSize(true);
        viewModel = createViewModel();
        viewModel.onViewCreated(getHiveView(binding));
        onGridReady();
        posterAdapter.addListener(itemEventListener);
        addChild(viewModel);
        setRootView(binding.getRoot());
    }

    protected int getItemSpacing() {
        return 36;
    }

    protected int getExtraLayoutSpace() {
        return 90;
    }

    // Hook for subclasses, called after the grid and background view model are set up.
    protected void onGridReady() {
    }
}
