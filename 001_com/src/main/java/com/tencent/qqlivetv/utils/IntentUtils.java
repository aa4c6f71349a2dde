package com.tencent.qqlivetv.utils;

import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MenuLiveItemData;

import java.util.ArrayList;

/**
 * A name under which callers reach TvVideoUtils (and CommonUtils2), plus the conversion of live
 * rooms into player-menu live items.
 */
public class IntentUtils extends TvVideoUtils {

    /**
     * One menu item per e-commerce live room, in list order; null rooms are skipped. Each item
     * carries its room as payload, which EcommerceLiveListManager's click handler switches to. A
     * room has no picture, live id or second line, so picUrl, liveId and subtitle stay null.
     */
    public static ArrayList<MenuLiveItemData> toMenuLiveItems(ArrayList<EcommerceItem> liveItems) {
        ArrayList<MenuLiveItemData> items = new ArrayList<>();
        if (liveItems == null) {
            return items;
        }
        for (EcommerceItem liveItem : liveItems) {
            if (liveItem == null) {
                continue;
            }
            MenuLiveItemData item = new MenuLiveItemData();
            item.anchorName = liveItem.anchorName;
            item.anchorIconUrl = liveItem.anchorIconUrl;
            item.title = liveItem.liveTitle;
            item.streamId = liveItem.streamId;
            item.payload = liveItem;
            items.add(item);
        }
        return items;
    }
}
