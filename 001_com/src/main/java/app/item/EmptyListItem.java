/*
 * A row-list item that wraps one CardLayout. It binds that node into a view model, exposes the
 * node's report info, and uses the node's baseId as its item id. Two items are equal when they
 * wrap the same node, or when this node's baseId and uniqueId are both not -1 and both match the
 * other node's.
 */
package app.item;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.rowlist.RowItem;

public class EmptyListItem extends RowItem {
    private final CardLayout node;

    public EmptyListItem(CardLayout node) {
        super(2);
        this.node = node;
    }

    @Override
    public DTReportInfo getReportInfo() {
        CardLayout node = this.node;
        // Gives null for a null node instead of throwing.
        return node == null ? null : node.getDtReportInfo();
    }

    @Override
    public void bind(TvViewModel vh) {
        vh.updateViewData(node);
    }

    public long getItemId() {
        // Uses only baseId, so items whose nodes share baseId 5 but have uniqueIds 7 and 8 get the
        // same id, yet compare unequal.
        return node.getBaseId();
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that instanceof EmptyListItem) {
            EmptyListItem other = (EmptyListItem) that;

            // try reference comparison
            if (this.node == other.node) {
                return true;
            }

            // try comparing baseId and uniqueId
            return node.getBaseId() != -1L
                    && node.getUniqueId() != -1L
                    && node.getBaseId() == ((EmptyListItem) that).node.getBaseId()
                    && node.getUniqueId() == ((EmptyListItem) that).node.getUniqueId();
        }
        return false;
    }
}
