/*
 * Holder whose two final fields keep the given RowItem list references, so later changes to those
 * lists show through; either may be null.
 */
package app.search5;

import java.util.List;

import app.rowlist.RowItem;

public class ItemListPair {
    public final List<RowItem> primaryList;
    public final List<RowItem> secondaryList;

    public ItemListPair(List<RowItem> primaryList, List<RowItem> secondaryList) {
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
    }
}
