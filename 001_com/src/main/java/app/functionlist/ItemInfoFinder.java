/*
 * Static linear scans over button items that return the first match or null, plus a check for
 * whether an item carries a bubble tip. The list and its items must be non-null, since each item's
 * fields are read without checks.
 */
package app.functionlist;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BubbleInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.DetailPageUtils;

import java.util.List;

public class ItemInfoFinder {
    public static ItemInfo findFirstWithExtra(List<ItemInfo> itemInfos) {
        for (ItemInfo itemInfo : itemInfos) {
            if (DetailPageUtils.isAddChaseButton(itemInfo.extraData)) {
                return itemInfo;
            }
        }
        return null;
    }

    /**
     * Matches by isBuyButton on the whole item, unlike the two scans that test only extraData.
     */
    public static ItemInfo findFirstOfType(List<ItemInfo> itemInfos) {
        for (ItemInfo itemInfo : itemInfos) {
            if(DetailPageUtils.isBuyButton(itemInfo)) {
                return itemInfo;
            }
        }
        return null;
    }

    public static ItemInfo findFirstWithOtherExtra(List<ItemInfo> itemInfos) {
        for (ItemInfo itemInfo : itemInfos) {
            if (DetailPageUtils.isAppointmentButton(itemInfo.extraData)) {
                return itemInfo;
            }
        }
        return null;
    }

    /**
     * Returns true when the bubble_tip extra is non-empty. Otherwise the logo text view data must
     * hold a bubble with non-empty mainText and a non-zero bubbleType.
     */
    public static boolean hasBubbleTip(ItemInfo itemInfo) {
        String bubbleTip = TvVideoUtils.getStringExtra(itemInfo, "bubble_tip", "");
        if (!TextUtils.isEmpty(bubbleTip)) {
            return true;
        }

        // Fall back to the bubble info carried by the logo text view data
        LogoTextViewInfo textViewInfo = TvVideoUtils.parseViewData(LogoTextViewInfo.class, itemInfo);
        if (textViewInfo == null) {
            return false;
        }

        BubbleInfo bubbleInfo = textViewInfo.bubbleInfo;
        if (bubbleInfo == null || TextUtils.isEmpty(bubbleInfo.mainText) || bubbleInfo.bubbleType == 0) {
            return false;
        }

        return true;
    }

}
