/*
 * Places a block of items in lines, adding items to a line until its tile entry is full and then
 * starting the next line further across. layoutChildren gathers children through fillViews and
 * restores position order. layoutTiles then places each one, records its offset and size, and
 * works out the consumed extent from a fixed spec or the furthest item edge. After a backward pass
 * offsetViews shifts the views back, unless checkAnchorInfo marked the pass as starting from the
 * block's start. The recorded offsets, or measurements of attached children when there are none,
 * feed computeAlignOffset, and fillAnchor sizes the block from specs or from attached children.
 */
package ui.style;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.widget.IntValueList;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.LayoutController;
import com.lanvenex.video.widget.component.LinearLayoutManagerEx;
import com.tencent.qqlivetv.widget.FocusableView;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

public class TiledLayout extends DecoratedLayout {
    private static final boolean DEBUG = TVCommonLog.isDebug();

    /**
     * -1 means no fixed width; any other value replaces the controller's extent, and a value of 0
     * or more can fix the consumed size.
     */
    private int widthSpec;
    private int heightSpec;
    /**
     * Per-line configuration: weight caps how many items a line takes and valueAt gives the gap
     * after each item.
     */
    private List<? extends IntValueList> tiles;
    private int tileWidth;
    private int tileHeight;

    /**
     * Per-item extent and offset along the main axis, relative to the block's start offset and
     * indexed by position within the block.
     */
    private int[] itemSizes;
    private int[] itemOffsets;
    private View[] itemViews;

    private int orientation;
    /**
     * Set by checkAnchorInfo and cleared at the end of the next layoutChildren, so it only affects
     * that pass.
     */
    private boolean fillFromStart;
    /**
     * Recomputed each pass; when set, lines whose span is negative keep taking items until limit
     * is reached.
     */
    private boolean wrapContent = false;

    public TiledLayout(boolean reverse, int itemCount, List<? extends IntValueList> tiles, int tileWidth, int tileHeight, int widthSpec, int heightSpec) {
        this.tiles = tiles;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.widthSpec = widthSpec;
        this.heightSpec = heightSpec;
        setItemCount(itemCount);
        setReversed(reverse);
    }

    /**
     * Reallocates only when the item count changed, so the same arrays are reused between passes
     * while the count is unchanged.
     */
    private void ensureArrays() {
        if (itemViews == null || itemViews.length != getItemCount()) {
            itemViews = new View[getItemCount()];
        }
        if (itemOffsets == null || itemOffsets.length != getItemCount()) {
            itemOffsets = new int[getItemCount()];
        }
        if (itemSizes == null || itemSizes.length != getItemCount()) {
            itemSizes = new int[getItemCount()];
        }
    }

    /**
     * A fixed size wins. With no item placed, only the padding and margin sum remains. Otherwise
     * the result is the furthest item edge minus the start offset plus the trailing padding and
     * margin, e.g. edge 420, start 100 and trailing 10 give 330.
     */
    private int resolveMainSize(boolean vertical, int mainMargin, int wSpace, int hSpace, int size, int maxSecondaryOffset) {
        if (size >= 0) return size;
        if (maxSecondaryOffset == Integer.MIN_VALUE) {
            return vertical ? hSpace : wSpace;
        }
        return maxSecondaryOffset - mainMargin + (vertical ? bottomPadding + bottomMargin : endPadding + rightMargin);
    }

    private int getItemSpan(int index) {
        IntValueList tile = null;
        if (index >= 0 && index < tiles.size()) {
            tile = tiles.get(index);
        }
        return tile == null ? -1 : tile.weight;
    }

    private int fillViews(RecyclerView.Recycler recycler, ComponentLayoutManager.FocusInfo focusInfo, LayoutController layoutController, int dir, int paddedWidth, int paddedHeight, boolean reverse, int hSpace, int vSpace, int idx, int last) {
        int index = 0;
        // Steps by dir from idx to last inclusive, reusing attached children and pulling new ones
        // from focusInfo, and stops early when neither yields a view.
        for (; idx != last + dir; idx += dir) {
            View child = layoutController.getChildAtIndex(idx);
            if (child == null) {
                child = focusInfo.next(recycler);
            }
            if (child == null) break;
            itemViews[index++] = child;
            // Only views not yet attached go through onItemFocused before being measured.
            if (child.getParent() == null)
                layoutController.onItemFocused(focusInfo, child, reverse ? -1 : 0);
            layoutController.layoutChildInternal(child, paddedWidth, hSpace, paddedHeight, vSpace);
        }
        return index;
    }

    /**
     * 每行/列横向/纵向的间隔值
     *
     * @return 间隔高/宽
     */
    private int getSpacing() {
        return orientation == 0 ? tileHeight : tileWidth;
    }

    private int getTileSize(int row, int index) {
        IntValueList tile = null;
        if (row >= 0 && row < tiles.size()) {
            tile = tiles.get(row);
        }
        if (tile != null) return tile.valueAt(index);
        return orientation == 0 ? tileWidth : tileHeight;
    }

    private boolean layoutTiles(LinearLayoutManagerEx.LayoutChunkResult layoutState, LayoutController layoutController,
                                int vCount, int dir, boolean vertical, FocusableView focusHelper, int layoutOffset,
                                int width, int height, int wSpace, int hSpace, int limit) {
        boolean result = false;

        // offsetStart runs across lines and rowOffset along a line; both start after the leading
        // padding and margin, and rowOffset also after layoutOffset.
        int offsetStart = (orientation == 1 ? topPadding + topMargin : startPadding + leftMargin),
                offsetEnd = (orientation == 1 ? startPadding + leftMargin : topPadding + topMargin) + layoutOffset,
                rowOffset = offsetEnd,
                offsetLeft, offsetRight, offsetTop, offsetBottom;

        int lineIndex = 0, rowIndex = 0, tileIndex = 0, lastCrossSize = 0;
        int maxSecondaryOffset = Integer.MIN_VALUE;
        for (; lineIndex < vCount; lineIndex++) {
            View view = itemViews[lineIndex];
            // GONE views are skipped entirely and keep no offset; a null slot is still placed as a
            // zero-size item.
            if (view == null || view.getVisibility() != View.GONE)
            {
                int childHSpace = view == null ? 0 : focusHelper.getDecoratedMeasurement(view);
                int childVSpace = view == null ? 0 : focusHelper.getDecoratedMeasurementInOther(view);
                int size = getItemSpan(rowIndex);
                // The first item always fits; later ones fit while the tile's weight is above
                // their index. Weight 3 puts items 0 to 2 on a line and starts a new line at item
                // 3, and a weight of 0 or less allows one item.
                boolean fitsCurrentRow = !(tileIndex != 0 && (size <= 0 || tileIndex >= size));
                // With a negative span and wrapContent set, an item still joins the line if it
                // ends within limit.
                if (!fitsCurrentRow && wrapContent && size < 0) {
                    fitsCurrentRow = (rowOffset + childVSpace <= limit);
                }
                if (fitsCurrentRow) {
                    //在当前行继续添加View
                    if (orientation == 0) {
                        offsetRight = offsetStart + childHSpace;
                        offsetBottom = rowOffset + childVSpace;
                        offsetLeft = offsetStart;
                        offsetTop = rowOffset;
                    } else {
                        offsetBottom = offsetStart + childHSpace;
                        offsetRight = rowOffset + childVSpace;
                        offsetTop = offsetStart;
                        offsetLeft = rowOffset;
                    }
                    itemSizes[lineIndex] = childVSpace;
                    // Offsets are stored relative to layoutOffset so computeAlignOffset can use
                    // them wherever the block sits.
                    itemOffsets[lineIndex] = rowOffset - layoutOffset;
                    maxSecondaryOffset = Math.max(maxSecondaryOffset, rowOffset + childVSpace);
                    rowOffset += childVSpace + getTileSize(rowIndex, tileIndex);
                    // The line's cross extent grows to its widest item, so the next line clears
                    // all of them.
                    childHSpace = Math.max(childHSpace, lastCrossSize);
                    tileIndex++;
                } else {
                    //新开一行
                    rowIndex++;
                    // E.g. offsetStart 20, widest previous item 200 and spacing 16 start the new
                    // line at 236.
                    offsetStart = offsetStart + lastCrossSize + getSpacing();
                    if (orientation == 0) {
                        offsetLeft = offsetStart;
                        offsetTop = offsetEnd;
                        offsetRight = offsetStart + childHSpace;
                        offsetBottom = offsetEnd + childVSpace;
                    } else {
                        offsetLeft = offsetEnd;
                        offsetTop = offsetStart;
                        offsetRight = offsetEnd + childVSpace;
                        offsetBottom = offsetStart + childHSpace;
                    }
                    itemSizes[lineIndex] = childVSpace;
                    itemOffsets[lineIndex] = offsetEnd - layoutOffset;
                    maxSecondaryOffset = Math.max(maxSecondaryOffset, offsetEnd + childVSpace);
                    // The new row already holds one item, so the gap after it is taken at tile
                    // index 0.
                    rowOffset = childVSpace + getTileSize(rowIndex, 0) + offsetEnd;
                    tileIndex = 1;
                }


                if (view != null) {
                    updateFlags(layoutState, view);
                    layoutView(view, offsetLeft, offsetTop, offsetRight, offsetBottom, layoutController);
                    result |= view.hasFocusable();
                }
                lastCrossSize = childHSpace;
            }
        }

        int mainSize;
        // A fixed spec of 0 or more gives that spec plus the padding and margin sum, e.g. 300 + 40
        // = 340; otherwise the furthest item edge decides.
        if (vertical) {
            mainSize = heightSpec;
            if (mainSize >= 0) {
                mainSize = height + hSpace;
            }
        } else {
            mainSize = widthSpec;
            if (mainSize >= 0) {
                mainSize = width + wSpace;
            }
        }
        layoutState.consumed = resolveMainSize(vertical, layoutOffset, wSpace, hSpace, mainSize, maxSecondaryOffset);
        offsetViews(layoutState, dir, vertical);
        return result;
    }

    private void offsetViews(LinearLayoutManagerEx.LayoutChunkResult newState, int dir, boolean vertical) {
        // Views were placed forward from the offset, but a backward pass ends there, so they move
        // back by the consumed amount; a pass right after a from-start anchor keeps them.
        if (dir < 0 && !fillFromStart) {
            for (View view: itemViews) {
                if (view == null) continue;
                if (vertical) {
                    view.offsetTopAndBottom(-newState.consumed);
                } else {
                    view.offsetLeftAndRight(-newState.consumed);
                }
            }
        }
    }

    private void reverseViews(int dir, int total) {
        // Backward passes collect views from the end position down, so this puts them back in
        // position order.
        if (dir < 0) {
            for (int i = 0, lastIdx = total-1; i< lastIdx; i++, lastIdx--) {
                View view = itemViews[i];
                itemViews[i] = itemViews[lastIdx];
                itemViews[lastIdx] = view;
            }
        }
    }

    @Override
    public void layoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state, ComponentLayoutManager.FocusInfo focusInfo, LinearLayoutManagerEx.LayoutChunkResult newState, LayoutController layoutController) {
        int itemCount = getItemCount();
        int direction = focusInfo.getLayoutDirection();
        int visibleCount = layoutController.getVisibleCount();
        int scrollOffset = layoutController.getScrollOffset();
        int mainOffset, secondaryOffset, anchorItemIndex;
        boolean vertical = layoutController.getCurrentIndex() == 1;
        // Computed before widthSpec and heightSpec replace the controller values: children get an
        // exact cross size and an unspecified one along the main axis.
        int paddedWidth = View.MeasureSpec.makeMeasureSpec(scrollOffset, vertical ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        int paddedHeight = View.MeasureSpec.makeMeasureSpec(visibleCount, vertical ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY);

        // Direction 1 walks from the start position up; -1 walks from the end position down.
        boolean reverse = direction == 1;
        orientation = vertical ? 0 : 1;
        anchorItemIndex = focusInfo.getOffset();
        mainOffset = vertical ? 0 : anchorItemIndex;
        secondaryOffset = vertical ? anchorItemIndex : 0;
        if (widthSpec != -1)
            scrollOffset = widthSpec;
        if (heightSpec != -1)
            visibleCount = heightSpec;
        int wSpace = endPadding + startPadding + rightMargin + leftMargin;
        int hSpace = bottomPadding + topPadding + bottomMargin + topMargin;
        // Set when the extent feeding limit is a concrete size rather than WRAP_CONTENT, so limit
        // can bound a line.
        wrapContent = (orientation == 0 && visibleCount != ViewGroup.LayoutParams.WRAP_CONTENT)
                || (orientation == 1 && scrollOffset != ViewGroup.LayoutParams.WRAP_CONTENT);

        int limit = orientation == 0 ? secondaryOffset + visibleCount : mainOffset + scrollOffset;

        ensureArrays();
        int vCount = fillViews(recycler, focusInfo, layoutController, direction, paddedWidth, paddedHeight, reverse, wSpace, hSpace, (reverse ? getStartPosition() : getEndPosition()), (reverse ? getEndPosition() : getStartPosition()));
        reverseViews(direction, vCount);
        // All itemCount slots are walked; slots fillViews did not reach stay null.
        boolean hasFocus = layoutTiles(newState, layoutController, itemCount, direction, vertical, layoutController.getFocusHelper(), anchorItemIndex, scrollOffset, visibleCount, wSpace, hSpace, limit);


        fillFromStart = false;
        // Clearing drops the view references so leftover slots are null on the next pass.
        Arrays.fill(itemViews, null);
        //记录是否存在可获取焦点的子View
        setEnabled(hasFocus);
    }

    @Override
    protected void onBeginLayout(LayoutController layoutController) {
        super.onBeginLayout(layoutController);
        // Offsets are zeroed, not dropped, so fillAnchor still treats them as known.
        if (itemOffsets != null) {
            Arrays.fill(itemOffsets, 0);
        }
    }

    @Override
    public void checkAnchorInfo(RecyclerView.State state, ComponentLayoutManager.PresenterState anchor, LayoutController layoutController) {
        super.checkAnchorInfo(state, anchor, layoutController);
        if (DEBUG) {
            TVCommonLog.d("TiledLayout", "checkAnchorInfo line: " + getIndex() + " startPosition: " + getStartPosition() + " endPosition: " + getEndPosition() + " offset: "+anchor.coordinate + " position: " + anchor.position
                    + " itemCount: " + getItemCount()+ " innerOffset: " + (itemOffsets == null ? -1 : itemOffsets[anchor.position - getStartPosition()])
                    + " padding: " + (topPadding + topMargin) + "," + (bottomPadding + bottomMargin));
        }
        // Outside pre-layout, the anchor moves to whichever end of the block layout starts from,
        // and a from-start layout marks the next pass to keep views unshifted.
        if (state.getItemCount() > 0 && !state.isPreLayout()) {
            anchor.position = anchor.layoutFromEnd ? getEndPosition() : getStartPosition();
            fillFromStart = !anchor.layoutFromEnd;
        }
    }

    @Override
    public int computeAlignOffset(int position, boolean layoutEnd, boolean fromMax, LayoutController layoutController) {
        boolean vertical = layoutController.getCurrentIndex() == 1;
        if (DEBUG)
            TVCommonLog.d("TiledLayout", "computeAlignOffset line: " + getIndex() + " startPosition: " + getStartPosition() + " endPosition: " + getEndPosition() + " offset: "+position + " isLayoutEnd: " + layoutEnd + " innerOffset: " + (itemOffsets == null ? -1 : itemOffsets[position])
                    + " padding: " + (topPadding + topMargin) + "," + (bottomPadding + bottomMargin));
        // position is used here as an index within the block. End alignment is the space after the
        // item and start alignment the item's negated offset, so block size 330, item offset 120
        // and item size 100 give 110 or -120.
        if (itemOffsets != null) {
            return layoutEnd ? getSize() - itemOffsets[position] - itemSizes[position] : -itemOffsets[position];
        }
        // Without recorded offsets, the attached views are measured instead, falling back to the
        // padding and margin sums when either view is missing.
        if (layoutEnd) {
            int offset = (vertical ? -topMargin - topPadding : -leftMargin - startPadding);
            View anchor = layoutController.getChildAtIndex(getStartPosition());
            View target = layoutController.getChildAtIndex(getStartPosition() + position);
            if (anchor != null && target != null) {
                FocusableView focusHelper = layoutController.getScrollHelper();
                return getSize() - focusHelper.getDecoratedMeasurement(target) + (offset - (focusHelper.getDecoratedStart(target) - focusHelper.getDecoratedStart(anchor)));
            } else {
                return vertical ? bottomMargin + bottomPadding : rightMargin + endPadding;
            }
        }
        if (position == 0) {
            return (vertical ? -topMargin - topPadding : -leftMargin - startPadding);
        }
        int offset = (vertical ? -topMargin - topPadding : -leftMargin - startPadding);
        View anchor = layoutController.getChildAtIndex(getStartPosition());
        View target = layoutController.getChildAtIndex(getStartPosition() + position);
        if (anchor != null && target != null) {
            FocusableView focusHelper = layoutController.getScrollHelper();
            // Negates the leading padding and margin plus the distance from the first child's
            // start, e.g. 20 and 150 give -170.
            return (offset - (focusHelper.getDecoratedStart(target) - focusHelper.getDecoratedStart(anchor)));
        }
        return offset;
    }


    @Override
    public boolean fillAnchor(LayoutController layoutController) {
        if (itemOffsets != null) return true;
        int orientation = layoutController.getCurrentIndex();
        int visibleCount = layoutController.getVisibleCount();
        int scrollOffset = layoutController.getScrollOffset();
        int wSpace = endPadding + startPadding + rightMargin + leftMargin;
        int hSpace = bottomPadding + topPadding + topMargin + bottomMargin;
        // Fixed specs include padding and margin, e.g. heightSpec 200 with 30 of spacing gives
        // 230; any result other than WRAP_CONTENT is taken as the size.
        if (widthSpec != -1) scrollOffset = wSpace + widthSpec;
        if (heightSpec != -1) visibleCount = hSpace + heightSpec;
        int size;
        if (orientation == 1) {
            size = heightSpec >= 0 ? visibleCount : heightSpec;
        } else {
            size = widthSpec >= 0 ? scrollOffset : widthSpec;
        }

        if (size != ViewGroup.LayoutParams.WRAP_CONTENT) {
            setSize(size);
            return true;
        }
        View anchor = layoutController.getChildAtIndex(getStartPosition());
        if (anchor == null) {
            return false;
        }
        FocusableView focusHelper = layoutController.getScrollHelper();
        int mainOffsetMargin = orientation == 1 ? topMargin + topPadding : leftMargin + startPadding;
        int maxSecondaryOffset = Integer.MIN_VALUE;
        // The block's start is the first child's start minus its leading padding and margin; every
        // offset is measured from there.
        int offset = focusHelper.getDecoratedStart(anchor) - mainOffsetMargin;
        ensureArrays();
        //计算每个item的宽度、高度
        for (int index = 0; index < getItemCount(); index++) {
            View target = layoutController.getChildAtIndex(getStartPosition() + index);
            if (target == null) continue;
            itemViews[index] = target;
            itemSizes[index] = focusHelper.getDecoratedMeasurement(target);
            itemOffsets[index] = focusHelper.getDecoratedStart(target) - offset;

            int secondaryOffset = focusHelper.getDecoratedEnd(target);
            if (secondaryOffset > maxSecondaryOffset) {
                maxSecondaryOffset = secondaryOffset;
            }
        }

        // No attached child was found, so the arrays are dropped and later alignment falls back to
        // measuring views.
        if (maxSecondaryOffset == Integer.MIN_VALUE) {
            itemOffsets = null;
            itemSizes = null;
            itemViews = null;
            return false;
        }
        setSize((orientation == 1 ? bottomMargin + bottomPadding : rightMargin + endPadding) + maxSecondaryOffset - offset);
        return true;
    }

    @Override
    public boolean accepts(int dir, int fromPos, int toPos, LayoutController controller, boolean checkOnly) {
        // Only a range covering the whole block is accepted: block 10 to 14 accepts 8 to 20 but
        // not 12 to 20.
        return fromPos <= getStartPosition() && toPos >= getEndPosition();
    }
}
