package layout;

/**
 * Edges and flags of one item, filled by a {@link LayoutCursor}.
 */
public class LayoutState {
    /**
     * Raw edges of one item; which is width or height depends on the OrientationHelper.
     */
    public int start;
    public int end;
    public boolean stopped;
    public boolean finished; // 是否到底了
    public boolean skipped;

    public void reset() {
        start = 0;
        end = 0;
        stopped = false;
        finished = false;
        skipped = false;
    }
}
