/*
 * Supplies FilmListViewModel5 with its views from a data-bound horizontal panel layout.
 * inflateBinding builds the binding from getLayoutId, and each getter returns one view of it: the
 * title view as button, the tips view as background, the grid, and the root layout as header. The
 * getters read binding2, so inflateBinding must run before any of them.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

import app.databinding.HorizontalPanelBinding;

public class BindingHiveViewModel extends FilmListViewModel5{
    private HorizontalPanelBinding binding2;

    @Override
    protected HiveView getButtonView() {
        return binding2.titleView;
    }

    @Override
    protected HiveView getBackgroundView() {
        return binding2.tipsView;
    }

    @Override
    protected ClippingHorizontalScrollGridView getGridView() {
        return binding2.gridView;
    }

    @Override
    protected View getHeaderView() {
        return binding2.rootLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ktcp_horizontal_panel;
    }

    @Override
    protected void inflateBinding(ViewGroup parent) {
        binding2 = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayoutId(), parent, false);
    }
}
