/*
 * Positions each adapter child using the LayoutInfo at the same index. Horizontally, a child is
 * pinned at an offset from the start or end edge (of the parent, or of an earlier anchor child),
 * centered, or stretched across; the vertical axis works the same way. Children with no matching
 * entry, or all children when the list is null or empty, are placed at the top-left at their
 * measured size. When the computed box differs from the measured size, the child is measured again
 * exactly before layout. onMeasure takes the width from the spec and the height from the tallest
 * child.
 */
package com.lanvenex.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.widget.SpecifySizeView;

import java.util.List;

public class TvRecyclerFrameLayout extends TvRecyclerViewGroup {

    /**
     * Integer.MIN_VALUE marks an unset offset, anchor or limit. Each factory sets exactly one
     * offset and leaves the others unset.
     */
    public static class LayoutInfo {

        public final int startOffset;
        public final int endOffset;

        public final int topOffset;
        public final int bottomOffset;

        /**
         * -1 stretches a start- or end-pinned child to the far parent edge, or fills the width
         * when no horizontal offset is set. Any other value sizes by the measured width or centers
         * the child.
         */
        public int horizontalLimit;

        /**
         * -1 has the same stretching meaning on the vertical axis, with topOffset and
         * bottomOffset.
         */
        public int verticalLimit;

        public int anchorIndex;

        private LayoutInfo(int start, int top, int end, int bottom) {
            anchorIndex = Integer.MIN_VALUE;
            horizontalLimit = Integer.MIN_VALUE;
            verticalLimit = Integer.MIN_VALUE;

            startOffset = start;
            topOffset = top;
            endOffset = end;
            bottomOffset = bottom;
        }

        public static LayoutInfo startOf(int startOffset) {
            return new LayoutInfo(startOffset, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        }

        public static LayoutInfo endOf(int endOffset) {
            return new LayoutInfo(Integer.MIN_VALUE, Integer.MIN_VALUE, endOffset, Integer.MIN_VALUE);
        }

        public static LayoutInfo topOf(int topOffset) {
            return new LayoutInfo(Integer.MIN_VALUE, topOffset, Integer.MIN_VALUE, Integer.MIN_VALUE);
        }

        public LayoutInfo withoutHorizontalLimit() {
            this.horizontalLimit = -1;
            return this;
        }

        /**
         * A negative index is stored as unset. An anchor is only used when its index is below the
         * child's own index, so it has already been laid out and its edges are final.
         */
        public LayoutInfo withAnchor(int anchorIndex) {
            this.anchorIndex = anchorIndex >= 0 ? anchorIndex : Integer.MIN_VALUE;
            return this;
        }
    }

    public TvRecyclerFrameLayout(Context context) {
        super(context);
    }

    public TvRecyclerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRecyclerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void layoutItems(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        List<LayoutInfo> layoutInfos = this.layoutInfos;
        // Without layout info, every child is placed at the origin at its measured size.
        if (layoutInfos == null || layoutInfos.isEmpty()) { // 没有布局信息

            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
        } else {
            for (int i = 0, n = layoutInfos.size(); i < childCount; i++) {
                View view = getChildAt(i);

                if (i >= n) {
                    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    continue;
                }

                LayoutInfo layoutInfo = layoutInfos.get(i);

                int startPos;
                int topPos;
                int endPos;
                int bottomPos;

                int anchorIndex = layoutInfo.anchorIndex;
                View anchor = anchorIndex >= 0 && anchorIndex < i ? getChildAt(anchorIndex) : null;
                // The width and height come from the layout bounds, so padding is not applied to
                // any position.
                int w = r - l; // 当前Group的宽度
                int h = b - t; // 当前Group的高度

                if (layoutInfo.startOffset >= 0) {
                    startPos = (anchor == null ? 0 : anchor.getRight()) + layoutInfo.startOffset;
                    // For example, an anchor right edge of 300 and an offset of 20 give a start of
                    // 320. With no limit and a start inside w = 1000 the end becomes 1000;
                    // otherwise it is 320 plus the measured width.
                    endPos = layoutInfo.horizontalLimit == -1 && startPos < w ? w : startPos + view.getMeasuredWidth();
                } else if (layoutInfo.endOffset >= 0) {
                    endPos = (anchor == null ? w : anchor.getLeft()) - layoutInfo.endOffset;
                    startPos = layoutInfo.horizontalLimit == -1 && endPos > 0 ? 0 : endPos - view.getMeasuredWidth();
                } else if (layoutInfo.horizontalLimit != -1) {
                    // Centering: with w = 1000 and a measured width of 400, the start is 600 >> 1
                    // = 300 and the end is 1400 >> 1 = 700. Subtraction binds tighter than the
                    // shift.
                    startPos = w - view.getMeasuredWidth() >> 1;
                    endPos = (w + view.getMeasuredWidth()) >> 1;
                } else {
                    // No offset and a horizontal limit of -1 makes the child fill the full width.
                    startPos = 0;
                    endPos = w;
                }

                if (layoutInfo.topOffset >= 0) {
                    topPos = (anchor == null ? 0 : anchor.getBottom()) + layoutInfo.topOffset;
                    bottomPos = layoutInfo.verticalLimit == -1 && topPos < h ? h : view.getMeasuredHeight() + topPos;
                } else if (layoutInfo.bottomOffset >= 0) {
                    bottomPos = (anchor == null ? h : anchor.getTop()) - layoutInfo.bottomOffset;
                    topPos = layoutInfo.verticalLimit == -1 && bottomPos > 0 ? 0 : bottomPos - view.getMeasuredHeight();
                } else if (layoutInfo.verticalLimit != -1) {
                    topPos = h - view.getMeasuredHeight() >> 1;
                    bottomPos = (h + view.getMeasuredHeight()) >> 1;
                } else {
                    topPos = 0;
                    bottomPos = h;
                }

                int cWidth = endPos - startPos;
                int cHeight = bottomPos - topPos;
                // A pinned, stretched or fill box can differ from the measured size. The child is
                // then measured with exact specs so its content matches the box it is given, and a
                // SpecifySizeView also gets the size converted to design pixels.
                if (cWidth != view.getMeasuredWidth() || cHeight != view.getMeasuredHeight()) {
                    if (view instanceof SpecifySizeView) {
                        ((SpecifySizeView) view).setDesignSize(AutoDesignUtils.px2designpx(cWidth), AutoDesignUtils.px2designpx(cHeight));
                    }
                    int widthMeasureSpec = MeasureSpec.makeMeasureSpec(cWidth, MeasureSpec.EXACTLY);
                    int heightMeasureSpec = MeasureSpec.makeMeasureSpec(cHeight, MeasureSpec.EXACTLY);
                    view.measure(widthMeasureSpec, heightMeasureSpec);
                }
                view.layout(startPos, topPos, endPos, bottomPos);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isLayoutDirty()) {
            repopulate();
        }
        // The width is the spec size whatever the mode.
        int width = Math.max(MeasureSpec.getSize(widthMeasureSpec), 0);
        int height = getPaddingTop() + getPaddingBottom();
        if (getAdapter() != null) {
            if (getViewCount() != getAdapterCount()) {
                // Measuring requires the view count to equal the adapter count after any
                // repopulate, otherwise it throws.
                throw new RuntimeException("mAdapter can not be null || count notifyDataSetChanged");
            }
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i ++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                int w = lp == null ? 0 : lp.width;
                int h = lp == null ? 0 : lp.height;
                // A positive params width is used exactly, otherwise the child gets AT_MOST the
                // view width. A positive height is exact, otherwise the child gets mode 0,
                // UNSPECIFIED.
                int spec1 = w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                int spec2 = h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, 0);
                child.measure(spec1, spec2);
                // The height is the larger of the padding sum and the tallest child; padding is
                // not added to the child height. Without an adapter only the padding remains.
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Entry i applies to child i. A null or empty list places every child at the origin.
     */
    private List<LayoutInfo> layoutInfos = null;

    public void setLayoutInfo(List<LayoutInfo> info) {
        this.layoutInfos = info;
        // Skips requestLayout when a layout is already pending.
        if (!isLayoutRequested()) {
            requestLayout();
        }
    }
}
