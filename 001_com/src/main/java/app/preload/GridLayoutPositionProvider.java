/*
 * Adapts a GridLayoutManager to DimensionProvider, reporting the first visible position as the
 * width and the last visible position as the height, or -1 for both when no manager was given.
 */
package app.preload;

import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

public class GridLayoutPositionProvider implements DimensionProvider {
    private GridLayoutManager layoutManager;

    public GridLayoutPositionProvider(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public int getWidth() {
        return layoutManager == null ? -1 : layoutManager.getFirstVisiblePosition();
    }

    @Override
    public int getHeight() {
        return layoutManager == null ? -1 : layoutManager.getLastVisiblePosition();
    }
}
