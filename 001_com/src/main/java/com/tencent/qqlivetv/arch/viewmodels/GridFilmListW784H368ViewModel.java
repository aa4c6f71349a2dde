/*
 * Supplies GridFilmListViewModel4 with the views of one layout. inflateBinding inflates the layout
 * returned by getLayoutId into binding6. The getters then hand back its scroll grid, its top and
 * bottom hive views, and its root layout. Every getter reads binding6, so inflateBinding has to
 * run before any of them is called.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.ScrollGridBinding10;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

public class GridFilmListW784H368ViewModel extends GridFilmListViewModel4{

    private ScrollGridBinding10 binding6;


    @Override
    public void onBeforeBind() {
        // onBeforeBind only sets the log tag and does not call the super method.
        TAG = "GridFilmListW784H368ViewModel";
    }

    @Override
    protected void inflateBinding(ViewGroup parent) {
        binding6 = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), getLayoutId(), parent, false);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds2.gridFilmListW784H368Layout;
    }

    @Override
    protected ClippingHorizontalScrollGridView getGridView(){
        return binding6.scrollGrid;
    }

    @Override
    protected HiveView getOptionalHiveView() {
        return binding6.topHive;
    }

    @Override
    protected HiveView getMainHiveView() {
        return binding6.bottomHive;
    }

    @Override
    protected View getEmptyView() {
        // The whole root layout serves as the empty view.
        return binding6.rootLayout;
    }
}
