/*
 * Clears the need-show-bubble flag on competing function-list items so only the highest-priority
 * one holding a bubble tip keeps it. Three items are looked up: the first of its type, the first
 * with the other extra, and the first with the extra. Priority goes second, then first, then
 * third. If none of them has a bubble tip, no flag is changed.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.functionlist.node;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.functionlist.ItemInfoFinder;

import java.util.List;

public final class NodeBubbleHelper {

public static final void keepOnlyOneBubble(List<ItemInfo> data) {
    // A null or empty list is left untouched.
    if (data != null && !data.isEmpty()) {
        // only one of the three items may keep its bubble
        ItemInfo firstItem = ItemInfoFinder.findFirstOfType(data);
        ItemInfo secondItem = ItemInfoFinder.findFirstWithOtherExtra(data);
        ItemInfo thirdItem = ItemInfoFinder.findFirstWithExtra(data);
        if (secondItem != null && ItemInfoFinder.hasBubbleTip(secondItem)) {
            TvVideoUtils.setBoolExtra(firstItem, "key.need_show_bubble", false);
            TvVideoUtils.setBoolExtra(thirdItem, "key.need_show_bubble", false);
        } else if (firstItem != null && ItemInfoFinder.hasBubbleTip(firstItem)) {
            TvVideoUtils.setBoolExtra(secondItem, "key.need_show_bubble", false);
            TvVideoUtils.setBoolExtra(thirdItem, "key.need_show_bubble", false);
        } else if (thirdItem != null && ItemInfoFinder.hasBubbleTip(thirdItem)) {
            TvVideoUtils.setBoolExtra(secondItem, "key.need_show_bubble", false);
            TvVideoUtils.setBoolExtra(firstItem, "key.need_show_bubble", false);
        }
    }
}
}
