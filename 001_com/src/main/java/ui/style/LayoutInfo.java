/*
 * Holds the shared state of one block of adapter positions: start position, index, direction flag,
 * main-axis size, background drawable, enabled flag and bounds listener. The end position is
 * derived from the start and getItemCount, so subclasses supply only the count. Layout, recycling,
 * alignment and anchor filling are left abstract. The other hooks do nothing by default, and
 * accepts takes any range.
 */
package ui.style;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.LayoutController;
import com.lanvenex.video.widget.component.LinearLayoutManagerEx;
import com.tencent.qqlivetv.widget.RecyclerView;

public abstract class LayoutInfo {
    private int startPosition;
    private int index;
    private boolean reversed;

    int anchorOffset = 0;

    /**
     * 负责绘制背景等
     */
    private Drawable drawable;
    /**
     * Main-axis extent, written by the layout pass through setSize; 0 until then.
     */
    private int size;
    /**
     * Starts true; subclasses may clear it, as when no placed child can take focus.
     */
    private boolean enabled = true;
    /**
     * 图片边界监听
     */
    protected BoundsListener boundsListener = null;


    public void setIndex(int index) {
        this.index = index;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getSize() {
        return size;
    }

    public abstract int getItemCount();

    public int getEndPosition() {
        // Inclusive last position: start 10 with 5 items gives 14, and with 0 items it is 9, an
        // empty range.
        return startPosition + getItemCount() -1;
    }

    public int getAnchorPosition() {
        return getStartPosition();
    }

    public abstract void recycleRange(RecyclerView.Recycler recycler, RecyclerView.State state, int from, int to, int extraSpace, LayoutController layoutController);

    public abstract void recycleAll(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutController layoutController);

    public int getIndex() {
        return index;
    }

    /**
     * Delegates to getEndPosition, so an override of that changes this too.
     */
    public int getLastPosition() {
        return getEndPosition();
    }

    public int getStartPosition() {
        return startPosition;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Hook for adjusting the anchor before layout; empty by default.
     */
    public void checkAnchorInfo(RecyclerView.State state, ComponentLayoutManager.PresenterState anchorInfo, LayoutController layoutController) {
    }

    public abstract void onPreLayout(LayoutController layoutController);

    public abstract int computeAlignOffset(int position, boolean isLayoutEnd, boolean fromMax, LayoutController layoutController);

    public abstract void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state, ComponentLayoutManager.FocusInfo focusInfo, LinearLayoutManagerEx.LayoutChunkResult layoutState, LayoutController layoutController);

    public abstract boolean fillAnchor(LayoutController layoutController);

    public boolean accepts(int dir, int fromPos, int toPos, LayoutController controller, boolean checkOnly) {
        return true;
    }

    public void onLayoutChanged(LayoutController layoutController) {}

    @Override
    public String toString() {
        // The item count comes from the subclass's getItemCount.
        return "Layout{" +
                "mIndex=" + index +
                ", mStartPosition=" + startPosition +
                ", mItemCount=" + getItemCount() +
                '}';
    }

    /**
     * No-op here; subclasses that keep a drawable move it along with the block.
     */
    public void offsetX(int deltaX, LayoutController layoutController) {

    }

    public void offsetY(int deltaY, LayoutController layoutController) {

    }

    public void onLayoutCompleted(RecyclerView.State state, ComponentLayoutManager.PresenterState anchorInfo, LayoutController layoutController) {}

    /**
     * Subclasses read the field directly and skip the callback while it is null.
     */
    public void setBoundsListener(BoundsListener boundsListener) {
        this.boundsListener = boundsListener;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onItemsChanged(int positionStart, int itemCountChange, int type, LayoutController layoutController) {	}
}
