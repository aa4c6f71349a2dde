/*
 * Grid adapter whose items wrap either a GridInfo or a RefreshItem. It supplies the diff check,
 * stable id and view type for each wrapper, working from gridInfo when it is present and otherwise
 * from gridItem.
 */
package app.ui;

import app.batch.LineUtils;
import app.pool.ObjectsCompat;
import app.viewconvert.ViewTypeCodec;

public class GridDiffAdapter extends BaseGridAdapter<GridItemWrapper> {

    @Override
    public boolean areContentsEqual(GridItemWrapper oldItem, GridItemWrapper newItem) {
        if (oldItem == newItem) return true;
        if (oldItem == null || newItem == null) return false;

        // Two wrappers compare equal only when both carry gridInfo or both carry gridItem; any
        // other pairing returns false, so the item counts as changed.
        if (oldItem.gridInfo != null && newItem.gridInfo != null) {
            return oldItem.gridInfo.equals(newItem.gridInfo);
        }

        if (oldItem.gridItem != null && newItem.gridItem != null) {
            return RefreshItem.isSameVersion(oldItem.gridItem, newItem.gridItem);
        }

        return false;
    }

    @Override
    protected long getStableId(GridItemWrapper data) {
        // Null data, or a grid whose view info path has a null link, yields id 0, so all such
        // items share one stable id.
        if (data == null) return 0;
        long id = 0;
        if (data.gridInfo != null) {
            if (data.gridInfo.specOneRefreshGridView != null
                    && data.gridInfo.specOneRefreshGridView.viewInfo != null) {
                id = ObjectsCompat.hashOf(data.gridInfo.specOneRefreshGridView.viewInfo.viewid);
            }
        } else if (data.gridItem != null) {
            id = data.gridItem.getViewId();
        }
        return id;
    }

    //viewType 需要处理 specViewType
    @Override
    public int getItemViewType(int position) {
        final GridItemWrapper data = getItem(position);
        // Null wrappers, and wrappers with neither field set, use kind 0 with sub-type -1.
        if (data == null) return ViewTypeCodec.encodeKindWithSub(0, -1);
        if (data.gridInfo != null) {
            return ViewTypeCodec.encodeKindWithSub(data.gridInfo.gridMode, LineUtils.getSpecViewType(data.gridInfo));
        } else if (data.gridItem != null) {
            return data.gridItem.getViewType();
        }
        return ViewTypeCodec.encodeKindWithSub(0, -1);
    }
}
