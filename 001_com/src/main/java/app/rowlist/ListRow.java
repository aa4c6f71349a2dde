/*
 * Row type that HorizontalRowHolder displays; toString prints its info text and rows.
 */
package app.rowlist;

import app.data.DataNode;

public class ListRow extends Row {
    public ListRow(DataNode node) {
        super(node);
    }

    @Override
    public String toString() {
        return "ListRow{" +
                getInfoText() + ", " +
                getRows() +
                '}';
    }
}
