/*
 * Sets up a full-width film-list row with a background player view model and a poster grid taken
 * from the hive_grid_4 layout. The constructor fixes the name passed to the parent and a 1120x630
 * poster design size. onCreateView pulls the row 90 design pixels to the left and gives the grid
 * the same 90 pixels of extra layout space. It then creates the background view model on the
 * layout's hive view, hooks the item listener to the poster adapter, and attaches the root last.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;

import app.databinding.HiveGridBinding4;

public class FilmPlayerFullWidthViewModel
        extends FilmListViewModel<HiveGridBinding4, FilmPlayerBgFullWidthViewModel> {
    protected FilmPlayerFullWidthViewModel() {
        super("GridFilmListPlayerFullWidthViewModel");
        setPosterDesignSize(1120, 630);
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.hive_grid_4, parent, false);

        // 向左偏移
        ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
        // The shift is applied only when the root's layout params support margins. Otherwise the
        // row keeps its default position.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // Design pixels are converted to device pixels, and the result is negated so the row
            // extends past its parent's left edge.
            marginParams.leftMargin = -AutoDesignUtils.designpx2px(90.0F);
            binding.getRoot().setLayoutParams(layoutParams);
        }

        gridView = binding.gridView;
        gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0F));
        gridView.setItemSpacing(AutoDesignUtils.designpx2px(36.0F));
        // Item change animations are turned off on the poster grid.
        gridView.setItemAnimator(null);
        gridView.setHasFixedSize(true);

        viewModel = new FilmPlayerBgFullWidthViewModel();
        // The background view model is bound to the layout's hive view before it is registered as
        // a child.
        viewModel.initView(binding.hiveView);

        posterAdapter.addListener(itemEventListener);

        addChild(viewModel);
        attachView(binding.getRoot());
    }
}
