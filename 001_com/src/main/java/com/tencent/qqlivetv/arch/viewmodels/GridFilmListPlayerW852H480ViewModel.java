/*
 * Builds a grid panel for a playable film list in which each poster is sized 852 by 480.
 * onCreateView inflates the panel and configures the inherited grid view. It then creates a
 * background player view model on the panel's hive view, registers the inherited item listener,
 * and adds that model as a child before attaching the root view.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.kit.AutoDesignUtils;

import app.databinding.HiveGridPanelBinding;

/**
 * 影片列表播放的网格组件模版
 * Item固定852:480
 */

public class GridFilmListPlayerW852H480ViewModel extends FilmGridViewModel<HiveGridPanelBinding, FilmPlayerBgViewModel> {

    protected GridFilmListPlayerW852H480ViewModel() {
        super("GridFilmListPlayerW852H480ViewModel");
        setPosterDesignSize(852, 480);
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(layoutInflater, com.lanvenex.video.ResourceIds2.hiveGridPanel, parent, false);
        gridView = binding.gridView;
        // Ninety design units are converted to device pixels for the extra layout space.
        gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0F));
        gridView.setItemAnimator(null);//禁用动画
        gridView.setHasFixedSize(true);

        //创建背景view && viewModel
        viewModel = new FilmPlayerBgViewModel();
        // The background model is built on a view that already exists in the inflated panel, so it
        // must be created after inflation.
        viewModel.onViewCreated(binding.hiveView);

        adapter.addListener(itemEventListener);

        addChild(viewModel);

        attachView(binding.getRoot());
    }
}
