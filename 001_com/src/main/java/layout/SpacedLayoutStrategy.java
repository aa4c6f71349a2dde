/*
 * Fills the available main-axis space from the cursor and reports the tallest cross-axis block
 * plus spacing as the consumed space. Items shorter than the tallest so far stack into one block
 * until the block's height reaches that maximum. Only the item that closes a block has its width
 * and spacing taken from the space. Only spacing persists between calls.
 */
package layout;

import java.util.List;

/**
 * 带间距的布局策略
 */
public class SpacedLayoutStrategy implements LayoutStrategy {
    private int spacing;

    @Override
    public void layout(LayoutCursor cursor, LayoutResult result, HelperProvider helperProvider, List<Integer> suspendPositions) {
        OrientationHelper helper = helperProvider.onFinished();

        LayoutState state = new LayoutState();
        int initialPosition = cursor.getCurrentPosition();
        int availableWidth = helper.getTotalSpace();
        int spaceSize = spacing;
        boolean isSuspend = false;
        int nullViewCount = 0;
        int offsetToAdd = 0;
        int maxHeight = Integer.MIN_VALUE;

        // We don't know how many will lay out, we'll loop until we find a terminal condition.
        while (!cursor.isFinished() && !state.finished && !state.stopped && availableWidth > 0 && !isSuspend) {
            int beforePosition = cursor.getCurrentPosition();
            state.reset();
            cursor.next(state);
            int itemWidth = helper.getStartEdge(state);
            int itemHeight = helper.getEndEdge(state);
            if (availableWidth >= 0) {
                boolean beginAtBlockStart = offsetToAdd == 0;
                // spacing is only added between items of the same block
                int heightOfBlock = offsetToAdd + itemHeight + (beginAtBlockStart ? 0 : spaceSize);
                offsetToAdd = heightOfBlock;
                maxHeight = Math.max(offsetToAdd, maxHeight);
            }
            if (maxHeight <= offsetToAdd) {
                availableWidth -= itemWidth + spaceSize;
                offsetToAdd = 0;
            }

            // The check uses the position from before next, so the suspended item itself is laid
            // out before the loop ends.
            if (suspendPositions != null && suspendPositions.contains(beforePosition)) {
                isSuspend = true;
            }
            if (itemWidth <= 0 && !state.skipped) {
                nullViewCount++;
                if (nullViewCount >= 6) {
                    break;
                }
            }
        }
        // Overshooting by more than one spacing rewinds the cursor, but only when it moved by more
        // than one position.
        if (availableWidth < -spacing) {
            if (Math.abs(cursor.getCurrentPosition() - initialPosition) > 1) {
                cursor.reset();
            }
        }
        result.consumedSpace = (maxHeight != Integer.MIN_VALUE ? maxHeight : 0) + spacing;
        result.reachedEnd = state.finished;
    }

    public SpacedLayoutStrategy setSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }
}
