package com.tencent.qqlivetv.windowplayer.module.ui.presenter.carousel;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

import app.ui.LegacyItemAdapter;

/**
 * 轮播tab的ItemAdapter
 */
public class CarouselTabAdapter extends LegacyItemAdapter {
    /**
     * Contents count as the same only when they are the same object reference, so an equal but
     * newly built ItemInfo is bound again.
     */
    @Override
    public boolean areContentsEqual(ItemInfo oldItem, ItemInfo newItem) {
        return oldItem == newItem;
    }
}
