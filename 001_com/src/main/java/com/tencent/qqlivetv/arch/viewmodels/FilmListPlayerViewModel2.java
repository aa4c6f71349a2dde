/*
 * A film list variant with an 852 by 480 poster design size. Its onCreateView inflates a grid
 * panel layout, tunes the grid, and places a FilmPlayerBgViewModel in the binding's hive view as a
 * child. The binding, gridView, viewModel, posterAdapter and itemEventListener fields come from
 * FilmListViewModel.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.kit.AutoDesignUtils;

import app.databinding.HiveGridPanelBinding;

public class FilmListPlayerViewModel2 extends FilmListViewModel<HiveGridPanelBinding, FilmPlayerBgViewModel> {

    protected FilmListPlayerViewModel2() {
        super("FilmListPlayerW852H480ViewModel");
        setPosterDesignSize(852, 480);
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.resIdLowerY4, parent, false);
        gridView = binding.gridView;
        // 90 design px, converted to pixels, of extra layout space lets items just off screen lay
        // out ahead of time.
        gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.f));
        gridView.setItemAnimator(null); // 禁用ItemAnimator
        gridView.setHasFixedSize(true);

        viewModel = new FilmPlayerBgViewModel();
        viewModel.initView(binding.hiveView);
        posterAdapter.addListener(itemEventListener);
        addChild(viewModel);
        // onViewCreated runs last, after the grid and the child model are set up.
        onViewCreated(binding.getRoot());
    }
}
