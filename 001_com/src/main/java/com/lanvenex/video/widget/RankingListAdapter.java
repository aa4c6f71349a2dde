/*
 * Adapter for compact rank rows. Every position uses view type 0, and each holder wraps a new
 * MovieRankMainPlayerViewModel whose player callback is the shared RankingListData.
 * MovieRankAdapter feeds it a single RankingList per row.
 */
package com.lanvenex.video.widget;

import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvRankingList.RankingList;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;

import app.ui.BaseListAdapter;

import app.ranking.RankingListData;

import app.rank.player.MovieRankMainPlayerViewModel;

public class RankingListAdapter extends BaseListAdapter<RankingList> {
    private RankingListData dataProvider;

    public RankingListAdapter(RankingListData dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MovieRankMainPlayerViewModel viewModel = new MovieRankMainPlayerViewModel();
        viewModel.createView(parent);
        // Every player view model shares the same data provider as its callback.
        viewModel.setPlayerCallback(dataProvider);
        return new ComponentViewHolder(viewModel);
    }
}
