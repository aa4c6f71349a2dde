/*
 * Shows up to two hot-search entries as a status-bar rich item, read from
 * currentItem.mRichInfo.mHotSearchItems. getLayoutType picks the layout from how many entries
 * exist, capped at two, and stores that count in hotCount. The create methods then build a title
 * and poster info for entry 0 and, in the two-entry layout, entry 1, passing the stored count
 * along.
 */
package app.viewmodel;

import app.statusbar.StatusBarItemUtils;

import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.statusbar.data.SearchItem;
import com.tencent.qqlivetv.statusbar.data.StatusBarItem;

import java.util.List;

/**
 * @des 热搜词RichItem
 *
 * 支持1~2个热搜
 */
public class RichSearchItemViewModel extends SlotLayoutViewModel {
    private final String logTag = "RichSearchItemViewModel_" + hashCode();
    /**
     * Only getLayoutType updates this, so the create methods use the count from its most recent
     * call.
     */
    private int hotCount = 0;

    @Override
    protected StatusBarItem createMainInfo() {
        // For a null rich info, a missing or empty list, or a null first entry, the slot is left
        // empty.
        if (currentItem != null && currentItem.mRichInfo != null) {
            List<SearchItem> searchItems = currentItem.mRichInfo.mHotSearchItems;
            if (searchItems != null && !searchItems.isEmpty()){
                SearchItem searchItem = searchItems.get(0);
                if (searchItem == null) return StatusBarItem.EMPTY;
                return StatusBarItem.create(
                        StatusBarItemUtils.buildTitleTextInfo(searchItem),
                        StatusBarItemUtils.buildSearchPosterInfo(searchItem, currentItem, 0, hotCount));
            }
        }
        return StatusBarItem.EMPTY;
    }

    @Override
    protected StatusBarItem createSubInfo() {
        return createDefaultInfo();
    }

    @Override
    protected int getLayoutType(Item item) {
        if (item != null && item.mRichInfo != null) {
            List<SearchItem> searchItems = item.mRichInfo.mHotSearchItems;
            if (searchItems != null && !searchItems.isEmpty()) {
                // Five entries give 2 and one entry gives 1. An empty or missing list returns 0
                // and leaves hotCount at its previous value.
                hotCount = Math.min(searchItems.size(), 2);
                return hotCount;
            }
        }
        return 0;
    }

    @Override
    protected StatusBarItem createType2Info() {
        if (currentItem != null && currentItem.mRichInfo != null) {
            List<SearchItem> searchItems = currentItem.mRichInfo.mHotSearchItems;
            if (searchItems != null && !searchItems.isEmpty()){
                SearchItem searchItem = searchItems.get(0);
                if (searchItem == null) return StatusBarItem.EMPTY;
                return StatusBarItem.create(
                        StatusBarItemUtils.buildTitleTextInfo(searchItem),
                        StatusBarItemUtils.buildSearchPosterInfo(searchItem, currentItem, 0, hotCount));
            }
        }
        return StatusBarItem.EMPTY;
    }

    @Override
    protected StatusBarItem createType2SubInfo() {
        if (currentItem != null && currentItem.mRichInfo != null) {
            List<SearchItem> searchItems = currentItem.mRichInfo.mHotSearchItems;
            // The second slot is filled only when the list has at least two entries; the entry's
            // index 1 is passed as its position.
            if (searchItems != null && searchItems.size() > 1) {
                SearchItem searchItem = searchItems.get(1);
                if (searchItem == null) return StatusBarItem.EMPTY;
                return StatusBarItem.create(
                        StatusBarItemUtils.buildTitleTextInfo(searchItem),
                        StatusBarItemUtils.buildSearchPosterInfo(searchItem, currentItem, 1, hotCount));
            }
        }
        return StatusBarItem.EMPTY;
    }

    @Override
    protected StatusBarItem createType2TertiaryInfo() {
        return createDefaultInfo();
    }

    @Override
    protected String getLogTag() {
        return logTag;
    }
}
