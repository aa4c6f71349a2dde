/*
 * Recycler adapter for ItemInfo models. It derives each view type from the item's view type and
 * sub-type. It takes stable ids from the menu text for picture menu tabs, or otherwise from the
 * position.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PicMenuViewInfo;

import java.util.Objects;
import app.ui.ModelRecycleAdapter;
import app.viewconvert.ViewTypeCodec;

final class ItemTypeProvider
        extends ModelRecycleAdapter<ItemInfo> {

    public ItemTypeProvider() {
    }

    @Override
    public int getItemViewType2(int position, ItemInfo itemInfo) {
        // A null item or a null view encodes view type -1 with sub-type 0.
        return itemInfo != null && itemInfo.view != null
                ? ViewTypeCodec.encodeWithParams(0, itemInfo.view.viewType, itemInfo.view.subViewType)
                : ViewTypeCodec.encodeWithParams(0, -1, 0);
    }

    @Override
    public long getItemId(int position, ItemInfo itemInfo) {
        // 如果是 PicMenuViewInfo，用其默认菜单文本作为 key，使得同一层级的 tab 的 id 是稳定的
        final var view = itemInfo != null ? itemInfo.view : null;
        final var data = view != null ? view.mData : null;
        if (data instanceof PicMenuViewInfo) {
            return Objects.hash(PicMenuViewInfo.class, ((PicMenuViewInfo) data).defaultMenuText);
        }

        // Other items are keyed by position, so their id follows the slot rather than the content.
        return Objects.hash(Object.class, position);
    }

}
