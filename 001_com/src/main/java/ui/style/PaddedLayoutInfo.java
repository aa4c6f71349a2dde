/*
 * Adds four margins and four paddings to a layout block, with sums per axis. Horizontal paddings
 * are kept as start and end, and vertical ones as top and bottom. Alignment offsets are 0 unless a
 * subclass overrides computeAlignOffset.
 */
package ui.style;

import com.lanvenex.video.widget.component.LayoutController;

public abstract class PaddedLayoutInfo extends LayoutInfo {
    protected int endPadding;
    protected int bottomMargin;
    protected int leftMargin;
    protected int rightMargin;
    protected int topMargin;
    protected int startPadding;
    protected int bottomPadding;
    protected int topPadding;

    /**
     * Goes through the getters, so overriding getLeftMargin or getRightMargin changes this sum,
     * unlike getVerticalMargin, which reads the fields.
     */
    public int getHorizontalMargin() {
        return getLeftMargin() + getRightMargin();
    }

    /**
     * setPaddings stores left as start and right as end, so left 8 and right 12 give 20.
     */
    public int getHorizontalPadding() {
        return startPadding + endPadding;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public int getStartPadding() {
        return startPadding;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public int getVerticalMargin() {
        return topMargin + bottomMargin;
    }

    public int getVerticalPadding() {
        return bottomPadding + topPadding;
    }

    @Override
    public int computeAlignOffset(int index, boolean layoutEnd, boolean fromMax, LayoutController layoutController) {
        return 0;
    }

    /**
     * @param left left margins
     * @param top top margin
     * @param right right margin
     * @param bottom bottom margin
     */
    public void setMargins(int left, int top, int right, int bottom) {
        // Margins go straight to the fields without checks, so values are used as given, negatives
        // included.
        this.leftMargin = left;
        this.topMargin = top;
        this.rightMargin = right;
        this.bottomMargin = bottom;
    }

    /**
     * @param left left padding
     * @param top top padding
     * @param right right padding
     * @param bottom bottom padding
     */
    public void setPaddings(int left, int top, int right, int bottom) {
        // The left and right arguments land in startPadding and endPadding.
        this.startPadding = left;
        this.endPadding = right;
        this.topPadding = top;
        this.bottomPadding = bottom;
    }
}
