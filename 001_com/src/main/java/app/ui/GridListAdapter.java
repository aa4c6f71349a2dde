/*
 * Gives each ItemInfo in the grid a view type by packing its view's viewType and subViewType
 * through ViewTypeCodec with a leading 0. A null item is logged and still gets an encoded type,
 * built from -1 and 0. Stable ids and content comparison return fixed values.
 */
package app.ui;

import app.viewconvert.ViewTypeCodec;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;

public class GridListAdapter extends BaseGridAdapter<ItemInfo> {
    private static final String TAG = "GridListAdapter";

    @Override
    public int getItemViewType(int i) {
        ItemInfo componentInfo = getItem(i);
        if (componentInfo != null) {
            View view = componentInfo.view;
            return ViewTypeCodec.encodeWithParams(0, view.viewType, view.subViewType);
        } else {
            TVCommonLog.e(TAG, "componentInfo is null!");
            // Returning an encoded fallback keeps the result in the same encoded space as real
            // items rather than a bare -1.
            return ViewTypeCodec.encodeWithParams(0, -1, 0);
        }
    }

    @Override
    protected long getStableId(ItemInfo itemInfo) {
        return 0;
    }

    @Override
    public boolean areContentsEqual(ItemInfo oldItem, ItemInfo newItem) {
        return false;
    }
}
