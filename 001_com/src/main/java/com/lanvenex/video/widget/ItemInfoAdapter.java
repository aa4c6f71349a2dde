/*
 * Adapter for ItemInfo lists in which each item's View description picks the holder type.
 * getItemViewType packs the view type and sub-type through ViewTypeCodec. onCreateViewHolder
 * builds the matching TvViewModel through the cached factory, and binding hands each ItemInfo to
 * that model.
 */
package com.lanvenex.video.widget;

import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.adapter.ViewListener;
import app.ui.BaseListAdapter;
import app.viewconvert.ViewTypeCodec;

import java.util.List;

public class ItemInfoAdapter extends BaseListAdapter<ItemInfo> {

    public ItemInfoAdapter(TVLifecycleOwner tvLifecycleOwner, ViewListener viewListener) {
        setLifecycleOwner(tvLifecycleOwner);
        addListener(viewListener);
    }

    /**
     * Two nulls compare equal and a single null compares unequal. Otherwise the result depends on
     * ItemInfo.equals.
     */
    @Override
    public boolean areContentsEqual(ItemInfo oldItem, ItemInfo newItem) {
        if (oldItem == null && newItem == null) {
            return true;
        }

        if (oldItem == null || newItem == null) {
            return false;
        }

        return oldItem.equals(newItem);
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null argument is passed to the factory as shown. The factory's createView has made
        // the model's view for the parent already (initView(parent) would take the list itself as
        // the item's root view).
        TvViewModel viewModel = TVViewModelFactory.createViewModelWithCache(parent, viewType, null);
        return new ComponentViewHolder(viewModel);
    }

    @Override
    public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        super.bindViewHolder(holder, position, payloads);

        ItemInfo itemInfo = this.getItem(position);
        // A null item still binds, with null, so a reused holder does not keep the previous item's
        // data.
        if (itemInfo != null) {
            holder.getViewModel().setItemInfo(itemInfo);
        } else {
            holder.getViewModel().setItemInfo(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Items with a view encode (0, viewType, subViewType). Items without an item or view all
        // share the type encoded from (0, -1, 0), so they reuse holders of that one type.
        ItemInfo itemInfo = this.getItem(position);
        if (itemInfo != null && itemInfo.view != null) {
            View view = itemInfo.view;
            return ViewTypeCodec.encodeWithParams(0, view.viewType, view.subViewType);
        }
        return ViewTypeCodec.encodeWithParams(0, -1, 0);
    }
}
