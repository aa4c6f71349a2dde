package com.tencent.qqlivetv.pgc;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.arch.observable.MenuItemData;

import java.util.List;

/**
 * The list a creator's detail page shows as one (module type 4): its tab menu (dataList) and the
 * selected tab's items (items).
 */
public class PgcDetailData {

    public final List<MenuItemData> dataList;

    public final List<ItemInfo> items;

    public PgcDetailData(List<MenuItemData> dataList, List<ItemInfo> items) {
        this.dataList = dataList;
        this.items = items;
    }
}
