/*
 * Adapter for the score table: for each row it creates a new MatchScoreRowViewModel, creates its
 * view in the parent at once and wraps it in a ComponentViewHolder.
 */
package com.tencent.qqlivetv.arch.viewmodels.sportmatch.score;

import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPMatchScoreListRowComponent;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;

import app.feeds.MatchScoreRowViewModel;
import app.ui.BaseListAdapter;
import app.viewmodel2.BaseComponentViewModel;

import java.util.List;

public class MatchScoreListAdapter extends BaseListAdapter<ItemInfo> {
    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row, including the header row, uses the same row model.
        BaseComponentViewModel<MatchScoreRowItemInfo, CPMatchScoreListRowComponent> viewModel =
                new MatchScoreRowViewModel();
        viewModel.onCreateView(parent);
        return new ComponentViewHolder(viewModel);
    }

    @Override
    public void setItems(List<ItemInfo> data) {
        // Passes the list straight to the base adapter.
        super.setItems(data);
    }

}
