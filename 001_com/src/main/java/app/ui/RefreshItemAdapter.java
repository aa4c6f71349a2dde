/*
 * Grid adapter over RefreshItem entries that takes view type, stable id and content equality from
 * the RefreshItem itself.
 */
package app.ui;

import app.viewconvert.ViewTypeCodec;

public class RefreshItemAdapter extends BaseGridAdapter<RefreshItem> {
    @Override
    protected long getStableId(RefreshItem refreshItem) {
        // Null entries and item-kind entries both map to id 0.
        return refreshItem == null ? 0 : refreshItem.getViewId();
    }

    @Override
    public int getItemViewType(int position) {
        RefreshItem refreshItem = getItem(position);
        if (refreshItem == null) {
            return ViewTypeCodec.encodeWithParams(0, -1, 0);
        }
        return refreshItem.getViewType();
    }

    @Override
    public boolean areContentsEqual(RefreshItem old, RefreshItem _new) {
        return RefreshItem.isSameVersion(old, _new);
    }
}
