/*
 * Reacts to property changes on the free-movie info by id. It re-parses the current poster,
 * refreshes the history grid, rebuilds the buttons, rebuilds the tips text or binds the next
 * movie; other ids are ignored.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import androidx.databinding.Observable;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;

class PropertyChangedCallback extends Observable.OnPropertyChangedCallback {
    final FreeMovieViewModel viewModel;

    PropertyChangedCallback(FreeMovieViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onPropertyChanged(Observable k, int i) {
        if (i == 19) {
            viewModel.parseViewData(viewModel.viewModelData.getMovieInfo().currentFreeMovie, PosterViewInfo.class, "", new PosterCallback(this));
        } else if (i == 44) {
            viewModel.historyAdapter.notifyDataSetChanged();
        } else if (i == 8) {
            viewModel.bindButtons();
        } else if (i == 39) {
            viewModel.viewModelData.setTitleText(viewModel.buildTipsText(viewModel.viewModelData.getMovieInfo().freeTipsInfo));
            // The countdown restarts only while shown. Stopping first resets the time anchor, so
            // ticks count from the new value.
            if (viewModel.isShown()) { // 重启倒计时
                viewModel.stopCountDown();
                viewModel.scheduleCountDown();
            }
        } else if (i == 73) {
            viewModel.bindNextFreeMovie();
        }
    }
}
