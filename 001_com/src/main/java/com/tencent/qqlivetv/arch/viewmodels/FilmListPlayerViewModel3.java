/*
 * Builds a grid with a background panel. The constructor sets the poster design size. createView
 * inflates the layout, tunes the grid, attaches a FilmBgViewModel to the hive view and adds it as
 * a child, then passes the root to onViewCreated.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.LeftFocusGridBinding;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.component.FilmPLayerBgComponent;

public class FilmListPlayerViewModel3 extends FilmGridViewModel<LeftFocusGridBinding, FilmBgViewModel> {

    protected FilmListPlayerViewModel3() {
        super("GridFilmListPlayerViewModel");
        // Poster design size of 852 by 480, handed to the base class.
        setPosterDesignSize(852, 480);
    }

    @Override
    public void createView(ViewGroup parent) {
        LeftFocusGridBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                ResourceIds2.filmListPlayerLayout, parent, false);
        this.binding = binding;
        gridView = binding.gridView;
        // 90 design pixels are converted to screen pixels, so the grid lays out that much beyond
        // its visible area.
        gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0f));
        // With no item animator, item changes are shown at once instead of animated.
        gridView.setItemAnimator(null);
        gridView.setHasFixedSize(true);

        // The background view model is wired to the hive view and registered as a child before
        // onViewCreated runs.
        FilmBgViewModel vm = new FilmBgViewModel();
        viewModel = vm;
        vm.initView(binding.hiveView);
        adapter.addListener(itemEventListener);
        addChild(viewModel);
        onViewCreated(binding.getRoot());
    }
}
