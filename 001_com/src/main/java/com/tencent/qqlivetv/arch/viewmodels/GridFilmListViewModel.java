/*
 * Grid film list view model that inflates its own data-bound layout and hands the inherited logic
 * the main hive view, the grid and the root view. It supplies no optional hive view.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

import app.databinding.HiveGridBinding3;

public class GridFilmListViewModel extends GridFilmListViewModel4 {
    private HiveGridBinding3 binding4;

    @Override
    public void onBeforeBind() {
        // Replaces the inherited log tag before binding starts.
        TAG = "GridFilmListViewModel";
    }

    @Override
    protected HiveView getMainHiveView() {
        return binding4.mHive;
    }

    @Override
    protected HiveView getOptionalHiveView() {
        // Returning null means this layout has no second hive view for the base class to use.
        return null;
    }

    @Override
    protected ClippingHorizontalScrollGridView getGridView() {
        return binding4.mGrid;
    }

    @Override
    protected View getEmptyView() {
        // The layout root serves as the empty view.
        return binding4.mRoot;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gridFilmListView;
    }

    @Override
    protected void inflateBinding(ViewGroup parent) {
        // Inflates with attachToParent false, so the caller decides where the root is added; the
        // getters above return null fields until this has run.
        binding4 = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayoutId(), parent, false);
    }
}
