/*
 * Sets up a film-list row for the FilmBackgroundViewModel base class. It inflates the grid layout
 * and gives the base its hive view and horizontal grid. It sets a 1056 by 594 poster design size,
 * 32 of item spacing and 64 of extra layout space, and creates a FilmBackgroundViewModel3 for each
 * item.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

import app.databinding.GridLayoutBinding;

public class GridFilmListPlayerW1600H668ViewModel
        extends FilmBackgroundViewModel<GridLayoutBinding, FilmBackgroundViewModel3> {

    protected GridFilmListPlayerW1600H668ViewModel() {
        super("GridFilmListPlayerW1600H668ViewModel", true);
        setPosterDesignSize(1056, 594);
    }

    @Override
    protected HiveView getHiveView(GridLayoutBinding viewBinding) {
        return binding.hiveView;
    }

    @Override
    protected int getItemSpacing() {
        return 32;
    }

    @Override
    protected ClippingHorizontalScrollGridView getGridView(GridLayoutBinding viewBinding) {
        return binding.gridView;
    }

    @Override
    protected GridLayoutBinding createBinding(ViewGroup viewGroup, LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.gridFilmListPlayer, viewGroup, false);
    }

    @Override
    protected FilmBackgroundViewModel3 createViewModel() {
        return new FilmBackgroundViewModel3();
    }

    @Override
    protected int getExtraLayoutSpace() {
        return 64;
    }
}
