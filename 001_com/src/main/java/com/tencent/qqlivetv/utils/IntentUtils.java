package com.tencent.qqlivetv.utils;

import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.live.data.LiveInfoEvent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MenuLiveItemData;

import java.util.ArrayList;

/**
 * A name under which callers reach TvVideoUtils (and CommonUtils2), plus the conversion of live
 * rooms into player-menu live items.
 */
public class IntentUtils extends TvVideoUtils {

    /**
     * Clears the start position of a play info, so that opening it again starts from the beginning
     * rather than from a position taken earlier (SportMatchActivity, after a login change).
     */
    public static void resetStartPosition(app.player4.PlayerVideoInfo videoInfo) {
        if (videoInfo != null) {
            videoInfo.setStartPosition(0);
        }
    }

    /**
     * The request url of a page: url with the page's action values as query parameters; no values
     * leave url as it is (with its query separator).
     */
    public static String buildRequestUrl(String url, ActionValueMap values) {
        return makeRequestUrl(url, values == null ? new ActionValueMap() : values);
    }

    /**
     * The string value of key in the action values, "" when there is none.
     */
    public static String getValue(String key, ActionValueMap values) {
        return values == null ? "" : values.getString(key, "");
    }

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
