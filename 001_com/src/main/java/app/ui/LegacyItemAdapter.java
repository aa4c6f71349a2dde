/*
 * Grid adapter over raw ItemInfo entries, whose view type is encoded from each item's view type
 * and subtype.
 */
package app.ui;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

import app.viewconvert.ViewTypeCodec;

@Deprecated
public class LegacyItemAdapter extends BaseGridAdapter<ItemInfo> {
    @Override
    public int getItemViewType(int position) {
        ItemInfo info = getItem(position);
        if (info == null || info.view == null) {
            return ViewTypeCodec.encodeWithParams(0, -1, 0);
        }
        return ViewTypeCodec.encodeWithParams(0, info.view.viewType, info.view.subViewType);
    }

    @Override
    protected long getStableId(ItemInfo data) {
        return 0L;
    }

    @Override
    public boolean areContentsEqual(ItemInfo old, ItemInfo _new) {
        return false;
    }
}
