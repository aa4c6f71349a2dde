package com.tencent.qqlivetv.utils;

import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;
import com.tencent.qqlivetv.live.data.LiveInfoEvent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MenuLiveItemData;

import java.util.ArrayList;

/**
 * A name under which callers reach TvVideoUtils (and CommonUtils2), plus the conversion of live
 * rooms into player-menu live items.
 */
public class IntentUtils extends TvVideoUtils {

    /**
     * One menu item per live, in list order; null entries (and other types) are skipped. Each item
     * carries its live as payload, which the list manager's click handler switches to: an
     * e-commerce live room (EcommerceLiveListManager) has no picture, live id or second line; a
     * personal live (PersonalLiveListManager) adds its live id. picUrl and subtitle stay null.
     */
    public static ArrayList<MenuLiveItemData> toMenuLiveItems(ArrayList<?> liveItems) {
        ArrayList<MenuLiveItemData> items = new ArrayList<>();
        if (liveItems == null) {
            return items;
        }
        for (Object live : liveItems) {
            MenuLiveItemData item = new MenuLiveItemData();
            if (live instanceof EcommerceItem) {
                EcommerceItem liveItem = (EcommerceItem) live;
                item.anchorName = liveItem.anchorName;
                item.anchorIconUrl = liveItem.anchorIconUrl;
                item.title = liveItem.liveTitle;
                item.streamId = liveItem.streamId;
            } else if (live instanceof LiveInfoEvent) {
                LiveInfoEvent liveInfo = (LiveInfoEvent) live;
                item.anchorName = liveInfo.anchorName;
                item.anchorIconUrl = liveInfo.anchorIconUrl;
                item.title = liveInfo.liveTitle;
                item.liveId = liveInfo.liveId;
                item.streamId = liveInfo.streamId;
            } else {
                continue;
            }
            item.payload = live;
            items.add(item);
        }
        return items;
    }
}
