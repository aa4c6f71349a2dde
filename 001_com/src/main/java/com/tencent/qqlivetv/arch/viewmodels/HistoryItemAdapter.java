/*
 * Grid adapter for the free-movie history list. It merges the owning view model's line-level
 * report data into each item before the base adapter binds it.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

import java.util.List;

class HistoryItemAdapter extends FreeMovieViewModel.HistoryAdapter {
    final FreeMovieViewModel viewModel;

    HistoryItemAdapter(FreeMovieViewModel viewModel) {
        // HistoryAdapter is an inner class, so its constructor needs the enclosing
        // FreeMovieViewModel, supplied through the qualified super call.
        viewModel.super();
        this.viewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder componentViewHolder, int i, List<Object> list) {
        // Holders without a view model item are skipped. Otherwise report data is merged and the
        // item set again before the base bind runs.
        if (!(componentViewHolder == null || componentViewHolder.getViewModel().getItemInfo() == null)) {
            ItemInfo itemInfo = componentViewHolder.getViewModel().getItemInfo();
            this.viewModel.copyReportData(itemInfo);
            componentViewHolder.getViewModel().setItemInfo(itemInfo);
        }
        super.onBindViewHolder(componentViewHolder, i, list);
    }
}
