/*
 * Treats two items as having equal contents only when they are the same instance, so any newly
 * created ItemInfo counts as changed.
 */
package app.detail.funcbtn;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

import app.ui.VisibleCountListAdapter;

class ItemInfoComparator extends VisibleCountListAdapter {
    ItemInfoComparator() {
    }

    @Override
    public boolean areContentsEqual(ItemInfo oldItem, ItemInfo newItem) {
        return oldItem == newItem;
    }
}
