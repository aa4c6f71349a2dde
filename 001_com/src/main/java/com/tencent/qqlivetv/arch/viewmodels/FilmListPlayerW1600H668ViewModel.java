/*
 * Supplies the concrete parts of a film-list row to FilmListBaseViewModel. These are the
 * grid_layout binding, FilmBackgroundViewModel3 items, a 1056×594 poster design size, 32 item
 * spacing and 64 extra layout space. Both view getters read the binding field rather than their
 * argument, so they depend on the field being set first.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

import app.databinding.GridLayoutBinding;

public class FilmListPlayerW1600H668ViewModel extends FilmListBaseViewModel<GridLayoutBinding, FilmBackgroundViewModel3> {
    protected FilmListPlayerW1600H668ViewModel() {
        super("FilmListPlayerW1600H668ViewModel");
        setPosterDesignSize(1056, 594);
    }

    @Override
    protected HiveView getHiveView(GridLayoutBinding binding) {
        // The argument is ignored and the binding field is returned, so it must already be set
        // when this is called.
        return this.binding.hiveView;
    }

    @Override
    protected ClippingHorizontalScrollGridView getGridView(GridLayoutBinding binding) {
        // Like getHiveView, this ignores its argument and reads this.binding.
        return this.binding.gridView;
    }

    @Override
    protected GridLayoutBinding createBinding(ViewGroup parent, LayoutInflater inflater) {
        // attachToParent is false, so the caller is responsible for adding the inflated root.
        return DataBindingUtil.inflate(inflater, R.layout.grid_layout, parent, false);
    }

    @Override
    protected FilmBackgroundViewModel3 createViewModel() {
        return new FilmBackgroundViewModel3();
    }

    @Override
    protected int getItemSpacing() {
        return 32;
    }

    @Override
    protected int getExtraLayoutSpace() {
        return 64;
    }
}
