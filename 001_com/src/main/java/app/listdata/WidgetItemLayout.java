/*
 * Item layout that builds one TiledLayout per cache key from values fixed at construction. Per the
 * base class note, the view type passed on acts as the tile count. Every TiledLayout created here
 * receives the same items list reference given to the constructor, so changing that list
 * afterwards affects items built later.
 */
package app.listdata;

import com.lanvenex.video.widget.IntValueList;

import java.util.List;

import ui.style.TiledLayout;

public class WidgetItemLayout extends AbstractItemLayout {
    private final int spanX;
    private final int spanY;
    private final int paddingX;
    private final int paddingY;
    private final List<? extends IntValueList> items;
    private final boolean hasBorder;

    public WidgetItemLayout(boolean hasBorder, int viewType, List<? extends IntValueList> items, int spanX, int spanY, int paddingX, int paddingY) {
        super(viewType);
        this.hasBorder = hasBorder;
        this.items = items;
        this.spanX = spanX;
        this.spanY = spanY;
        this.paddingX = paddingX;
        this.paddingY = paddingY;
    }

    @Override
    protected TiledLayout createItem() {
        return new TiledLayout(hasBorder, getViewType(), items, spanX, spanY, paddingX, paddingY);
    }
}
