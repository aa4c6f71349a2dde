/*
 * Works out, from the children laid out by the list's ComponentLayoutManager, which group header
 * should stick at the stickyOffset line and which header comes next. It also passes header
 * creation, binding and bound updates through to the StickyHeaderHost. Throughout, the result of
 * adapter.getStickyOffset for an item is treated as the position of that item's group header.
 * findStickyPosition first uses the child whose top is nearest at or above the line. It then falls
 * back to the group of the child whose bottom is nearest at or below it. Without a
 * ComponentLayoutManager every lookup gives -1 or null.
 */
package com.tencent.qqlivetv.detail.view.sticky;

import android.view.View;

import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import tv.detail.sticky.StickyHeaderHost;
import ui.style.LayoutInfo;

/**
 * 获取标题位置
 */
class HeaderLocator {
    private final StickyHeaderHost adapter;
    /**
     * The line headers stick to, in the children's coordinates. Every distance below is measured
     * from it, with each child's translationY added to its edges.
     */
    private final int stickyOffset;

    private ComponentLayoutManager layoutManager = null;

    /**
     * MIN_VALUE markers force the first updateBounds call through to the host, unless all four
     * paddings equal Integer.MIN_VALUE.
     */
    private int lastLeft = Integer.MIN_VALUE;
    private int lastTop = Integer.MIN_VALUE;
    private int lastRight = Integer.MIN_VALUE;
    private int lastBottom = Integer.MIN_VALUE;

    /**
     * 位置匹配
     *
     * @param adapter   适配器
     * @param topOffset 距离top的距离
     */
    public HeaderLocator(StickyHeaderHost adapter, int topOffset) {
        this.adapter = adapter;
        stickyOffset = topOffset;
    }

    /**
     * @return 查找顶部的分组，无果返回-1
     */
    private int findTopHeaderPosition() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager2();
        if (layoutManager == null) {
            return -1;
        }
        View startView = findTopItemView();
        if (startView == null) {
            return -1;
        }
        int startPos = layoutManager.getPosition(startView);
        if (startPos < 0) {
            return -1;
        }
        int pos = adapter.getStickyOffset(startPos);
        if (pos < 0) {
            return -1;
        }
        return pos;
    }

    /**
     * 查找底部项之前连续子项所在的分组，无果返回-1
     */
    private int findPreviousHeaderPosition() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager2();
        if (layoutManager == null) {
            return -1;
        }
        View finishView = findBottomItemView();
        if (finishView == null) {
            return -1;
        }
        int finishPos = layoutManager.getPosition(finishView);
        int pos;
        // Walks backward from the item just before the bottom item while each position still has a
        // laid-out child. For example, bottom item 10 with children 7 to 10 stops at 6. The group
        // of 6 is returned only if it equals the group of 10. A run of children reaching position
        // 0 gives -1.
        for (pos = finishPos - 1; pos >= 0; --pos) {
            boolean hasChild = false;
            int n = layoutManager.getChildCount();
            for (int i = 0; i < n; ++i) {
                if (layoutManager.getPosition(layoutManager.getChildAt(i)) == pos) {
                    hasChild = true;
                    break;
                }
            }
            if (!hasChild) {
                break;
            }
        }
        if (pos < 0) {
            return -1;
        }

        int groupPos = adapter.getStickyOffset(finishPos);
        int prev = adapter.getStickyOffset(pos);
        if (groupPos != prev) {
            return -1;
        }
        return prev;
    }

    /**
     * 查找处于\p top的最近的子项
     */
    private View findTopChild() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager2();
        if (layoutManager == null) return null;
        View target = null;
        float result = Float.MAX_VALUE;
        int n = layoutManager.getChildCount();
        for (int i = 0; i < n; ++i) {
            View child = layoutManager.getChildAt(i);
            float translationY = child.getTranslationY();
            // Takes whichever child edge lies nearest the line: a top at or above it, or a bottom
            // at or below it. With the line at 100, a child with top 80 scores 20 and one with
            // bottom 105 scores 5, so the second wins. On a tie the earlier child is kept.
            float dis1 = stickyOffset - (child.getTop() + translationY);
            if (dis1 >= 0 && dis1 < result) {
                target = child;
                result = dis1;
            }
            float dis2 = child.getBottom() + translationY - stickyOffset;
            if (dis2 >= 0 && dis2 < result) {
                target = child;
                result = dis2;
            }
        }
        return target;
    }

    /**
     * 查找处于\p top的最近的项
     */
    private View findTopItemView() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager2();
        if (layoutManager == null) return null;
        View target = null;
        float result = Float.MAX_VALUE;
        int n = layoutManager.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = layoutManager.getChildAt(i);
            float translationY = child.getTranslationY();
            // Only children whose top is at or above the line count, and the nearest one wins. A
            // child starting exactly on the line scores 0.
            float dis = stickyOffset - (child.getTop() + translationY);
            if (dis >= 0 && dis < result) {
                target = child;
                result = dis;
            }
        }
        return target;
    }

    /**
     * 查找处于\p bottom的最近的项
     */
    private View findBottomItemView() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager2();
        if (layoutManager == null) return null;
        View target = null;
        float result = Float.MAX_VALUE;
        int n = layoutManager.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = layoutManager.getChildAt(i);
            float translationY = child.getTranslationY();
            // Only bottoms at or below the line count. With no such child,
            // findPreviousHeaderPosition and so the fallback in findStickyPosition give -1.
            float fromBottom = child.getBottom() + translationY - stickyOffset;
            if (fromBottom >= 0 && fromBottom < result) {
                target = child;
                result = fromBottom;
            }
        }
        return target;
    }

    private ComponentLayoutManager getLayoutManager2() {
        // The manager is looked up on first use and kept once it is non-null. A null result is
        // looked up again on the next call.
        if (layoutManager == null) {
            layoutManager = TvVideoUtils.castIfInstance(getRecyclerView().getLayoutManager(),
                    ComponentLayoutManager.class);
        }
        return layoutManager;
    }

    public TvViewModel createHeader(StickyHeaderContainer parent, int position) {
        TvViewModel header = adapter.createHeaderItem(parent, position);
        if (header == null) {
            return null;
        }
        return header;
    }

    /**
     * 查找正在粘滞的组位置
     */
    public int findStickyPosition() {
        final int head = findTopHeaderPosition();
        if (head >= 0) {
            return head;
        }
        return findPreviousHeaderPosition(); // 在尾部
    }

    /**
     * @return 位置之后的下一个标题位置，缺少则为-1
     */
    public int findNextHeaderPosition(int position) {
        // Scans at most five LayoutInfo blocks, starting at the block that holds the child nearest
        // the line, and returns the first group position greater than position. For example, with
        // current header 3, items mapping to 3, 3 and 12 give 12. A null block, or five blocks
        // without a larger group, gives -1. Passing -1 returns the first non-negative group found.
        ComponentLayoutManager layoutManager = getLayoutManager2();
        if (layoutManager == null) return -1;
        View child = findTopChild();
        if (child == null) return -1;
        int topChildPos = layoutManager.getPosition(child);
        if (topChildPos < 0) {
            return -1;
        }
        int startIdx = layoutManager.getPresenterIndex(topChildPos);
        if (startIdx < 0) {
            return -1;
        }
        int endIdx = startIdx + 5;
        for (int idx = startIdx; idx < endIdx; ++idx) {
            LayoutInfo info = layoutManager.getPresenterAt(idx);
            if (info == null) {
                return -1;
            }
            for (int i = info.getStartPosition(); i <= info.getEndPosition(); ++i) {
                int pos = adapter.getStickyOffset(i);
                if (pos > position) {
                    return pos;
                }
            }
        }
        return -1;
    }

    public ItemRecyclerView getRecyclerView() {
        return adapter.getStickyController().getRecyclerView();
    }

    public StickyHost getHost() {
        return adapter.getStickyController();
    }

    boolean isPreloadEnabled() {
        // Preloading follows the host's isHeaderShown flag.
        return adapter.isHeaderShown();
    }

    void updateBounds(int paddingL, int paddingT, int paddingR, int paddingB) {
        // The host is updated only when one of the four values differs from the last call, so
        // repeated layouts with unchanged paddings send nothing.
        if (lastLeft == paddingL && lastTop == paddingT &&
                lastRight == paddingR && lastBottom == paddingB) {
            return;
        }
        lastLeft = paddingL;
        lastTop = paddingT;
        lastRight = paddingR;
        lastBottom = paddingB;
        getHost().updateBounds(paddingL, paddingT, paddingR, paddingB);
    }

    public void bindHeader(TvViewModel header) {
        adapter.bindHeader(header);
    }
}
