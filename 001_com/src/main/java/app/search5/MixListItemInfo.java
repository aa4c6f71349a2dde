/*
 * Carries a RowItem list plus a one-shot flag telling the consumer whether to reset its list.
 */
package app.search5;

import java.util.Collections;
import java.util.List;

import app.rowlist.RowItem;

public class MixListItemInfo {

    private final List<RowItem> itemList;
    private boolean needResetList;

    public MixListItemInfo(List<RowItem> items, boolean needResetList) {
        itemList = items;
        this.needResetList = needResetList;
    }

    /**
     * Returns the flag and clears it, so only the first call after construction can see true.
     */
    public boolean consumeNeedReset() {
        boolean lastValue = needResetList;
        needResetList = false;
        return lastValue;
    }

    public List<RowItem> getItemList() {
        // A null list reads as empty here; isItemListNull tells the two cases apart.
        return (itemList == null) ? Collections.emptyList() : itemList;
    }

    public boolean isItemListNull() {
        return itemList == null;
    }

    @Override
    public String toString() {
        return "MixListItemInfo{" +
                "mItemList= " + (itemList == null ? "null" : itemList.size()) +
                ", mNeedResetList=" + needResetList +
                '}';
    }
}
