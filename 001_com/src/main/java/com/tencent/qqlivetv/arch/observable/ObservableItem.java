package com.tencent.qqlivetv.arch.observable;

import androidx.databinding.BaseObservable;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

/**
 * One entry of an observable item list of a page (the team and player detail lists of
 * SportDetailViewModel): the item it shows, observable by data binding.
 */
public class ObservableItem extends BaseObservable {
    private ItemInfo itemInfo;

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
        notifyChange();
    }
}
