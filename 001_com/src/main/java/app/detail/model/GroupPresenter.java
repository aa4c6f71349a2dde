/*
 * Shows a group as one FrameRow. With only the title item, a single card sits at the start. With
 * an ad item as well, the ad card comes first and the title card is framed after it, anchored to
 * the first frame. The row is cached, and a change to the title or the ad drops it so that
 * getDataSource rebuilds it. Data events request a sponsor ad, and dispatched events notify
 * listeners.
 */
package app.detail.model;

import app.batch.LineUtils;
import app.data.DataNode;
import app.detail.StarPageModel;
import app.refresh.Unit2;
import app.rowlist.FrameRow;
import app.rowlist.ItemCard;
import app.rowlist.Row;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.widget.TvRecyclerFrameLayout;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class GroupPresenter extends GroupDataModel {
    private FrameRow layout = null;
    private ItemInfo primaryItem = null;
    private ItemInfo secondaryItem = null;
    private GroupInfo groupInfo = null;

    public GroupPresenter(String name) {
        super(name);
    }

    /**
     * No row exists until a title item is set, so getDataSource returns null until then.
     */
    private void createLayoutIfNeeded() {
        if (layout != null) {
            return;
        }
        if (primaryItem == null) {
            return;
        }
        layout = new FrameRow(this);
        layout.lineId = name;
        layout.enabled = true;
        LineUtils.setDefaultMargins(layout);

        if (secondaryItem != null) {
            // The ad card comes first in the array. The second frame, which holds the title card,
            // is anchored to frame 0 and not limited horizontally.
            layout.setRowArray(ItemCard.ofItem(secondaryItem), ItemCard.ofItem(primaryItem));
            layout.setFrames(Arrays.asList(
                    TvRecyclerFrameLayout.LayoutInfo.endOf(0),
                    TvRecyclerFrameLayout.LayoutInfo.endOf(48).withAnchor(0).withoutHorizontalLimit()
            ));
        } else {
            layout.setSingleRow(ItemCard.ofItem(primaryItem));
            layout.setFrames(
                    Collections.singletonList(TvRecyclerFrameLayout.LayoutInfo.startOf(0))
            );
        }

        if (groupInfo != null) {
            // Uses the GroupInfo from the latest setData. setData does not drop a built row, so
            // new extras appear only after a rebuild.
            layout.setExtras(groupInfo.groupExtraData);
        }
    }

    private void clearLayout() {
        layout = null;
    }

    @Override
    public void onDataEvent(int event) {
        super.onDataEvent(event);
        requestSponsorAd();
    }

    @Override
    public void dispatchEvent(DataNode source, int index, int offset, int count, Unit2 sender) {
        super.dispatchEvent(source, index, offset, count, sender);
        notifyDataChanged();
    }

    @Override
    protected void updateSponsorAd(ItemInfo value) {
        clearLayout();
        secondaryItem = value;
        notifyDataChanged();
    }

    @Override
    public void setData(GroupInfo groupInfo, boolean showTitle, boolean showAd) {
        super.setData(groupInfo, showTitle, showAd);
        this.groupInfo = groupInfo;
    }

    @Override
    public <T> void collectDataNodes(Collection<T> sink, Class<T> type) {
        // Under a star page root, collection is plain and no focus offsets are touched.
        if (getRoot() instanceof StarPageModel) {
            super.collectDataNodes(sink, type);
            return;
        }

        int originalSize = sink.size();
        // The size is taken before super appends, so it counts only the entries that came before
        // this group.
        super.collectDataNodes(sink, type);

        if (!Row.class.isAssignableFrom(type)) {
            return;
        }

        Row row = getDataSource();
        if (row != null) {
            // Gets 4 when exactly one entry preceded this group, otherwise 2.
            row.focusOffsetType = (originalSize == 1 ? 4 : 2);
        } else {
            return;
        }

        boolean found = false;
        // Only the entry right after this group's row is changed, to 3 or 2 by the same rule.
        for (T t : sink) {
            if (found) {
                Row item = (Row) t;
                if (originalSize == 1) {
                    item.focusOffsetType = 3;
                } else {
                    item.focusOffsetType = 2;
                }
                break;
            }
            if (t == row) {
                found = true;
            }
        }
    }

    @Override
    protected void updateTitle(ItemInfo value) {
        clearLayout();
        primaryItem = value;
        notifyDataChanged();
    }

    @Override
    public FrameRow getDataSource() {
        createLayoutIfNeeded();
        return layout;
    }
}
