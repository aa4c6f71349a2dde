/*
 * Item layout whose items are MultiGroupLayout grids, built from the column, row, spacing, gutter
 * and auto-scroll values fixed at construction. initialIndex is passed as the grid's extra height.
 * It is read at creation, so setInitialIndex must come before getItem for a key.
 */
package app.listdata;

import app.detail.model.MultiGroupLayout;

public class GridItemLayout extends AbstractItemLayout {
    private final int columns;
    private final int rows;
    private final int spacing;
    private final int gutter;
    private boolean autoScroll = false;
    private int initialIndex;

    public GridItemLayout(int viewType, int cols, int rows, int gap, int gutter, boolean autoScroll) {
        super(viewType);
        this.columns = cols;
        this.rows = rows;
        this.spacing = gap;
        this.gutter = gutter;
        this.autoScroll = autoScroll;
    }

    @Override
    protected MultiGroupLayout createItem() {
        MultiGroupLayout res = new MultiGroupLayout(getViewType(), columns, rows, spacing, gutter, autoScroll);
        res.setExtraHeight(initialIndex);
        return res;
    }

    public void setInitialIndex(int initialIndex) {
        this.initialIndex = initialIndex;
    }
}
