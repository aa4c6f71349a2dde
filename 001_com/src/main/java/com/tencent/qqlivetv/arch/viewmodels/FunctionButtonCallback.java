/*
 * Builds the function button beside the tabs when the adapter calls decorate. It replaces any
 * previous button model, creates one from the item's view type and places it in the container. It
 * then binds the item and routes clicks and focus back to the owning view model.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;
import android.view.ViewGroup;

import app.viewconvert.ViewTypeCodec;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

class FunctionButtonCallback implements AsyncLineMenuAdapter.ViewGroupCallback{
    final AsyncLineMenuViewModel viewModel;
    final ItemInfo functionButton;

    FunctionButtonCallback(AsyncLineMenuViewModel viewModel,final ItemInfo functionButton){
        this.viewModel = viewModel;
        this.functionButton = functionButton;
    }

    /**
     * Handles a click on the function button.
     */
    private void onButtonClick(ItemInfo info, View v) {
        // The click is reported before the item is swapped and the view model handles it.
        EventCollector.getInstance().onViewClicked(v);
        this.viewModel.setCurrentItemInfo(info);
        this.viewModel.onClick(v);
    }

    @Override
    public void decorate(ViewGroup container) {
        viewModel.clearFunctionButton();

        // Combines the item's view type and sub-type into the factory's view type.
        int viewType = ViewTypeCodec.encodeWithParams(0, functionButton.view.viewType, functionButton.view.subViewType);

        viewModel.functionButtonViewModel = TVViewModelFactory.createViewModel(container,viewType);
        viewModel.addChild(viewModel.functionButtonViewModel);

        // Empties the container before adding, so it holds only the new button.
        container.removeAllViews();
        container.addView(viewModel.functionButtonViewModel.getRootView());

        viewModel.functionButtonViewModel.setItemInfo(functionButton);
        viewModel.functionButtonViewModel.onSetupView(viewModel.getDataKey(),viewModel.getUiType(),"","");
        viewModel.functionButtonViewModel.setOnClickListener(e->{
            onButtonClick(functionButton, e);
        });
        viewModel.functionButtonViewModel.setFocusChangeListener(new FunctionButtonFocusListener(this));
    }

}
