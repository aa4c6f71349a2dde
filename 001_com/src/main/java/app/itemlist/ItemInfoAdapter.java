/*
 * Grid adapter for item records whose view type packs the item's view type and sub-type into one
 * code.
 */
package app.itemlist;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;

import java.util.List;

import app.ui.BaseGridAdapter;

import app.viewconvert.ViewTypeCodec;

public class ItemInfoAdapter extends BaseGridAdapter<ItemInfo> {
    @Override
    public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        // The base bind runs first; a null item then leaves the holder without item info.
        super.bindViewHolder(holder, position, payloads);
        ItemInfo itemInfo = this.getItem(position);
        if (itemInfo == null) {
            return;
        }
        holder.getViewModel().setItemInfo(itemInfo);
    }

    @Override
    public int getItemViewType(int position) {
        ItemInfo itemInfo = this.getItem(position);
        if (itemInfo == null) {
            // A missing item encodes view type -1 with sub-type 0.
            return ViewTypeCodec.encodeWithParams(0, -1, 0);
        }
        View view = itemInfo.view;
        return ViewTypeCodec.encodeWithParams(0, view.viewType, view.subViewType);
    }

    @Override
    public long getItemId(int index, ItemInfo data) {
        // The position is the id, so an item's id changes when it moves to another position.
        return index;
    }
}
