/*
 * Lays out items taken from a cursor and writes the totals into a LayoutResult.
 */
package layout;

import java.util.List;

/**
 * 布局策略
 */
public interface LayoutStrategy {
    void layout(LayoutCursor cursor, LayoutResult result, HelperProvider helperProvider, List<Integer> mPositions);
}
