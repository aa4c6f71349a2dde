package com.tencent.qqlivetv.arch.datasource.converter;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

/**
 * Turns an item of a list into the ItemInfo the list's page works with: an ItemInfo is kept as
 * it is; anything else has none (null).
 */
public class ItemInfoConverter {

    public ItemInfo convert(Object item) {
        return item instanceof ItemInfo ? (ItemInfo) item : null;
    }
}
