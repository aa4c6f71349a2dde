/*
 * Supplies the base grid film list model with its views, layout id and log tag, all from one
 * inflated panel binding. inflateBinding must run before any getter, since each getter reads the
 * binding it creates.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

import app.databinding.HorizontalPanelBinding;

public class GridFilmListViewModel3 extends GridFilmListViewModel4 {
    private HorizontalPanelBinding binding7;

    @Override
    protected HiveView getOptionalHiveView() {
        return binding7.titleView;
    }

    @Override
    protected HiveView getMainHiveView() {
        return binding7.tipsView;
    }

    @Override
    protected ClippingHorizontalScrollGridView getGridView() {
        return binding7.gridView;
    }

    @Override
    protected View getEmptyView() {
        return binding7.rootLayout;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds2.gridFilmListW784H628Layout;
    }

    @Override
    protected void inflateBinding(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding7 = DataBindingUtil.inflate(inflater, getLayoutId(), parent, false);
    }

    @Override
    public void onBeforeBind() {
        // TAG is a static field of the base class, so this assignment changes the tag for every
        // instance of it, not just this one.
        GridFilmListViewModel4.TAG = "GridFilmListW784H628ViewModel";
    }
}
