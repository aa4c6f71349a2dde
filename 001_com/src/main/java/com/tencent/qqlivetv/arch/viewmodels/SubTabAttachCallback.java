/*
 * Builds the function button inside the container the adapter provides. decorate removes the
 * owner's previous button, creates a view model from the item's view type, makes it the
 * container's only child, and wires click and focus so both set the button item as the owner's
 * item info.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import app.viewconvert.ViewTypeCodec;

class SubTabAttachCallback implements AsyncLineMenuAdapter.ViewGroupCallback {
    final ItemInfo item;
    final DetailMultiTabViewModel owner;

    SubTabAttachCallback(DetailMultiTabViewModel owner, ItemInfo itemInfo) {
        this.owner = owner;
        this.item = itemInfo;
    }

    private void onClicked(ItemInfo itemInfo, View v) {
        EventCollector.getInstance().onViewClicked(v);
        owner.setItemInfo(itemInfo);
        owner.onClick(v);
    }

    @Override
    public void decorate(ViewGroup parent) {
        owner.clearFunctionButton();
        com.lanvenex.video.data.jce.tvVideoComm.View view = item.view;
        // item.view is read without a null check; bindFunctionButton installs this callback only
        // for items whose view is non-null.
        int viewType = ViewTypeCodec.encodeWithParams(0, view.viewType, view.subViewType);
        owner.functionButtonViewModel = TVViewModelFactory.createViewModel(parent, viewType);
        owner.addChild(owner.functionButtonViewModel);
        parent.removeAllViews();
        parent.addView(owner.functionButtonViewModel.getRootView());
        owner.functionButtonViewModel.updateItemInfo(item);
        owner.functionButtonViewModel.onSetupView(owner.getDataKey(), owner.getUiType(), "", "");
        owner.functionButtonViewModel.setOnClickListener(v -> onClicked(item, v));
        owner.functionButtonViewModel.setFocusChangeListener(new SubTabFocusListener(this));
    }
}
