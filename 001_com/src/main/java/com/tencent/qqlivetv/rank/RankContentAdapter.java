package com.tencent.qqlivetv.rank;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

import app.adapter.RecyclerItemEventListener;
import app.itemlist.ItemInfoAdapter;

/**
 * The rank page's content row: the list_block items of the shown ranklist's elements, each shown
 * by the view model of its own view type. One item at a time is the selected one (state flag 1).
 */
public class RankContentAdapter extends ItemInfoAdapter {

    public void setItemEventListener(RecyclerItemEventListener listener) {
        addListener(listener);
    }

    public int getSelectedPosition() {
        return getRefreshPosition();
    }

    public void setSelectedPosition(int position) {
        canHandleRefresh(position);
    }

    /**
     * A null item, or one not in the row, clears the selection.
     */
    public void setSelectedItem(ItemInfo item) {
        int position = -1;
        if (item != null) {
            for (int i = 0; i < getItemCount(); i++) {
                if (getItem(i) == item) {
                    position = i;
                    break;
                }
            }
        }
        canHandleRefresh(position);
    }
}
