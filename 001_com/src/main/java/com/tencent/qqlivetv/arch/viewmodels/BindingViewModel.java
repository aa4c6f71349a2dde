/*
 * Builds a grid of two poster items and a player card from a data-bound layout. The layout is
 * inflated once in inflateLayout, and every view getter reads its fields, so the base class must
 * call inflateLayout before any getter. The left view becomes the first item, the center view the
 * second, and the right view the player.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import androidx.databinding.DataBindingUtil;
import app.databinding.HiveViewsBinding;

public class BindingViewModel extends BasePayPosterPlayerGridViewModel {

    private HiveViewsBinding binding;

    @Override
    protected BasePayPlayerCardViewModel createPlayerGridView() {
        return new PayPlayerCardViewModel();
    }

    @Override
    protected void inflateLayout(ViewGroup parent) {
        // The view is not attached to the parent here, so the base class controls when it is
        // added.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayoutId(), parent, false);
    }

    @Override
    protected HiveView getFirstItemHiveView() {
        return binding.leftView;
    }

    @Override
    protected HiveView getSecondItemHiveView() {
        return binding.centerView;
    }

    /**
     * Subclasses may supply another layout, but it must still generate a HiveViewsBinding with
     * leftView, centerView, rightView and layoutContainer.
     */
    protected int getLayoutId() {
        return ResourceIds2.layoutPayPosterPlayerGrid;
    }

    @Override
    protected AutoConstraintLayout getGridView() {
        return binding.layoutContainer;
    }

    @Override
    protected HiveView getPlayerHiveView() {
        return binding.rightView;
    }

    @Override
    protected View getPlayerView() {
        return binding.getRoot();
    }

}
