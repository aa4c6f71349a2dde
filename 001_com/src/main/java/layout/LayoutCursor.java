/*
 * Steps through items and fills a LayoutState with each item's edges.
 */
package layout;

/**
 * 布局游标，用来获取Item的宽高
 *
 */
public interface LayoutCursor {
    void reset();

    boolean isFinished();

    void next(LayoutState result);

    int getCurrentPosition();
}
