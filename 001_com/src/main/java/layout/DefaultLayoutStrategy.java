/*
 * Advances the cursor by at most one item. It reports that item's end edge, read through the
 * helper, as the consumed space, and the item's finished flag as reachedEnd.
 */
package layout;

import java.util.List;

/**
 * 默认布局策略
 */

public class DefaultLayoutStrategy implements LayoutStrategy {
    @Override
    public void layout(LayoutCursor cursor, LayoutResult result, HelperProvider helperProvider, List<Integer> mPositions) {
        OrientationHelper helper = helperProvider.onFinished();
        LayoutState state = new LayoutState();
        if (!cursor.isFinished()) {
            cursor.next(state);
        }
        result.consumedSpace = helper.getEndEdge(state);
        result.reachedEnd = state.finished;
    }
}
