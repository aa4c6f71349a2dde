/*
 * Builds the function button inside the container that the tab list adapter passes to this
 * decorator callback, replacing any button the rank view model held before. The new button is
 * stored in the view model's functionButtonView field and added as its child. Clicks and focus on
 * the button route the bound ItemInfo back through the view model's setItemInfo and onClick.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import viewtype.ViewTypeHelper;

class FunctionButtonBinder implements AsyncLineMenuAdapter.ViewGroupCallback {

    final RankMultiTabViewModel viewModel;
    final ItemInfo info;

    FunctionButtonBinder(RankMultiTabViewModel viewModel, ItemInfo info) {
        this.viewModel = viewModel;
        this.info = info;
    }

    private void onItemClicked(ItemInfo info, View view) {
        EventCollector.getInstance().onViewClicked(view);
        viewModel.setItemInfo(info);
        viewModel.onClick(view);
    }

    @Override
    public void decorate(ViewGroup pController) {
        // Drops the previous button first, so the view model keeps at most one function-button
        // child.
        viewModel.removeFunctionButton();
        final FunctionButtonBinder binder = this;
        final int itemViewType = ViewTypeHelper.encodeWithParams(0, info.view.viewType, info.view.subViewType);
        viewModel.functionButtonView = TVViewModelFactory.createViewModel(pController, itemViewType);
        viewModel.addChild(viewModel.functionButtonView);
        // The container is emptied before the new root view is added, so a repeated decorate call
        // leaves only the newest button in it.
        pController.removeAllViews();
        pController.addView(viewModel.functionButtonView.getRootView());
        viewModel.functionButtonView.updateItemInfo(info);
        viewModel.functionButtonView.onSetupView(viewModel.getDataKey(), viewModel.getUiType(), "", "");
        viewModel.functionButtonView.setOnClickListener(v -> onItemClicked(binder.info, v));
        viewModel.functionButtonView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewModel.setItemInfo(info);
                }
            }
        });
    }
}
