/*
 * Shows a film list in a grid view over a FilmBgViewModel background, with the poster design size
 * set to 852 by 480. initView inflates the binding and configures the grid with extra layout
 * space, no item animator and a fixed size. It then creates the background child on the binding's
 * hive view, hooks the adapter listener and attaches the root view.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.kit.AutoDesignUtils;

import app.databinding.LeftFocusGridBinding;

//适用于player视频布局的背景展示效果
public class FilmListPlayerViewModel extends FilmListViewModel<LeftFocusGridBinding, FilmBgViewModel> {
    public FilmListPlayerViewModel() {
        super("FilmListPlayerViewModel");
        setPosterDesignSize(852, 480);
    }

    @Override
    public void initView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), ResourceIds2.resIdLowerU4, parent, false);
        gridView = binding.gridView;
        gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.f));
        gridView.setItemAnimator(null);
        gridView.setHasFixedSize(true);

        viewModel = new FilmBgViewModel();
        viewModel.initView(binding.hiveView);
        posterAdapter.addListener(itemEventListener);
        addChild(viewModel);

        attachView(binding.getRoot());
    }
}
