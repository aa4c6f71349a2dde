package com.tencent.qqlivetv.widget.gridview;

/**
 * A view holder that tells the grid where on the item the focus line lies.
 */
public interface GridItemHost {
    /**
     * @param clz the kind of manager asked for; the grid asks for GridFocusManager
     */
    GridFocusManager getFocusManager(Class<?> clz);
}
