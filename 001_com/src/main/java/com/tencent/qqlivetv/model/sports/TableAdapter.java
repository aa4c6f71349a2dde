package com.tencent.qqlivetv.model.sports;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the cells of a TableGridLayout, addressed by column and row.
 */
public interface TableAdapter {
    boolean hasData();

    int getColumnCount();

    int getRowCount();

    View getCellView(int column, int row, ViewGroup parent);
}
