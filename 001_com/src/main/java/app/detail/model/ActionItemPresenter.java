/*
 * Builds one scrolling row from title entries, placing an empty tab-style spacer between cards so
 * each card sits at an even row position. The row is built lazily and cached. A change to the
 * chosen button item, the sponsor key text or the titles drops the cached row and notifies
 * listeners, so the next getDataSource builds a new one. The ad item and the selected position are
 * posted straight into a live row, and they are also kept so that a rebuilt row receives them.
 * Child indices and row positions convert by shifting one bit, because of the spacers.
 */
package app.detail.model;

import android.text.TextUtils;

import app.data.DataNode;
import app.item.EmptyListItem;
import app.rowlist.ItemCard;
import app.rowlist.LiveListRow;
import app.rowlist.Row;
import app.rowlist.RowItem;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ActionItemPresenter extends MultiGroupDataModel {
    /**
     * Action ids that make an item ineligible in isValidItem.
     */
    private static final List<Integer> excludedActionIds = Collections.singletonList(
            246
    );

    /**
     * Cached row. Null means ensurePresenter builds a new one on the next getDataSource.
     */
    private LiveListRow presenter = null;

    public ActionItemPresenter(String title) {
        super(title);
    }

    /**
     * Returns the first item in list order that passes isValidItem. Returns null for a null or
     * empty list, or when no item passes.
     */
    private ItemInfo findFirstValidItem(List<ItemInfo> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }

        for (ItemInfo item : items) {
            if (isValidItem(item)) {
                return item;
            }
        }

        return null;
    }

    /**
     * A null item is rejected. An item with no action is accepted. Otherwise the item is accepted
     * when its action id is 0 or is not in excludedActionIds, so an action id of 246 rejects the
     * item.
     */
    private boolean isValidItem(ItemInfo info) {
        if (info == null) {
            return false;
        }

        Action action = info.action;

        if (action == null) {
            return true;
        }

        return action.actionId == 0 || !ActionItemPresenter.excludedActionIds.contains(action.actionId);
    }

    /**
     * Spacers fill the odd row positions between cards.
     */
    private RowItem createSeparator() {
        return new EmptyListItem(createTabStyle());
    }

    /**
     * Cards and spacers from the last showTitles call. Null until that call happens.
     */
    private List<RowItem> items = null;
    /**
     * All cached state is copied in only when the row is created. A later change must either be
     * posted to the live row or clear presenter before notifying.
     */
    private void ensurePresenter() {
        if (presenter == null) {
            presenter = new LiveListRow(this);
            presenter.enabled = true;
            presenter.focusOffsetType = 4;
            presenter.paddingTop = 24;
            presenter.paddingBottom = 0;
            presenter.itemWidth = 90;
            presenter.itemHeight = 90;
            presenter.scrollEnabled = true;
            presenter.keepFocus = true;
            presenter.loopFocus = true;

            presenter.setRows(items);
            presenter.setItem(selectedItem);
            presenter.setLabel(title);
            presenter.postItem(extraItem);
            presenter.selectedPositionData.postValue(selectedIndex);
        }
    }

    @Override
    public final Row getDataSource() {
        // With no children, no row is created and null is returned.
        if (isEmptyChildren()) {
            return null;
        }
        ensurePresenter();

        return presenter;
    }

    @Override
    public final void onEvent(int index) {
        super.onEvent(index);
        // Converts a row position to a child index: positions 0, 2 and 4 map to children 0, 1 and
        // 2, and spacer position 3 maps to child 1.
        focusChild(index >> 1);
    }

    @Override
    public final void onChildEvent(DataNode source, int index) {
        super.onChildEvent(source, index);
        // Every child event requests a sponsor ad, and the result arrives in onAdItemReady.
        super.requestSponsorAd();
    }

    /**
     * Kept so that ensurePresenter posts the ad again into a rebuilt row.
     */
    private ItemInfo extraItem = null;

    @Override
    protected void onAdItemReady(ItemInfo item) {
        extraItem = item;
        // A live row takes the ad directly. Without one, notifying lets the next build include it.
        if (presenter != null) {
            presenter.postItem(item);
        } else {
            notifyDataChanged();
        }
    }

    private ItemInfo selectedItem = null;
    private String title = null;
    /**
     * Stored already doubled as a row position. Stays -1 until setFocusedChild is first called.
     */
    private int selectedIndex = -1;

    @Override
    protected void showButtons(List<ItemInfo> items, int unused) {
        if (items == null || items.isEmpty()) {
            return;
        }

        ItemInfo info = findFirstValidItem(items);
        // Compared by identity, so the same object, or null both times, causes no rebuild.
        if (selectedItem == info) {
            return;
        }

        presenter = null;
        selectedItem = info;
        notifyDataChanged();
    }

    @Override
    protected void onSponsorKey(String value) {
        // TextUtils.equals treats two nulls as equal, so a null key repeated after a null key is
        // ignored.
        if (TextUtils.equals(value, title)) {
            return;
        }

        presenter = null;
        title = value;
        notifyDataChanged();
    }


    @Override
    public final <T> void collectDataNodes(Collection<T> sink, Class<T> type) {
        // Non-Row types go to super unchanged. For Row types this row is added first, then the
        // focused child's nodes, and then focus offsets are adjusted on this row and the entry
        // right after it.
        Row row;
        if (!Row.class.isAssignableFrom(type)) {
            super.collectDataNodes(sink, type);
            return;
        }

        int originalSize = sink.size();
        row = getDataSource();
        if (type.isInstance(row)) {
            sink.add((T) row);
        }

        if (row != null) {
            // Gets 4 when the sink held exactly one entry before this call, otherwise 2.
            row.focusOffsetType = (originalSize == 1 ? 4 : 2);
        }

        DataNode node = getFocusedChild();
        if (node != null) {
            node.collectDataNodes(sink, type);
        } else {
            // Without a focused child nothing follows this row, so no neighbour needs adjusting.
            return;
        }

        if (row == null) {
            return;
        }

        // Only the first entry after this row is changed, and the loop stops there.
        boolean found = false;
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
    protected void showTitles(List<ItemInfo> titles, boolean hasSelection) {
        presenter = null;
        // Twice the title count holds all cards and spacers. For example, 3 titles with a
        // selection give card, spacer, card, spacer, card, spacer, which is 6 entries.
        List<RowItem> items = new ArrayList<>(titles.size() << 1);

        for (int i = 0; i < titles.size(); i++) {
            ItemInfo info = titles.get(i);
            if (i != 0) {
                items.add(createSeparator());
            }
            items.add(ItemCard.ofItem(info));
        }
        // A trailing spacer follows the last card only when hasSelection is true.
        if (hasSelection) {
            items.add(createSeparator());
        }
        this.items = items;
        notifyDataChanged();
    }


    @Override
    protected void setFocusedChild(int position, DataNode familiar) {
        super.setFocusedChild(position, familiar);
        // Child position 2 becomes row position 4, for example.
        selectedIndex = position << 1;
        if (presenter != null) {
            presenter.selectedPositionData.postValue(selectedIndex);
        }
    }
}
