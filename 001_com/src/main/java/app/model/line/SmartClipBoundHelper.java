/*
 * Computes left, right, top and bottom clip bounds for a one-line RecyclerView. Each bound starts
 * from the view's edge widened by a margin and is then adjusted to the first or last visible
 * child. If less than the threshold of that child lies inside the base bound, the bound is cut
 * back to the nearest fully visible child. Otherwise it grows to take in the whole edge child.
 * updateBounds computes all four and caches them; while enabled, the getters then return the
 * cached values instead of measuring.
 */
package app.model.line;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.LinearLayoutManager;
import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * 一个将子元素裁剪范围扩大的辅助类，仅适用于一维的（一行的）线性布局
 * <p>
 * 根据首尾可见的子元素计算上下左右的裁剪边界
 */
public class SmartClipBoundHelper {

    private final RecyclerView recyclerView;
    /**
     * Filled on the first lookup that yields a manager; while it is null the lookup runs again on
     * the next call.
     */
    private LinearLayoutManager layoutManager;
    private boolean enabled = true;

    private boolean bounded = false;
    private int leftBound = Integer.MIN_VALUE;
    private int rightBound = Integer.MAX_VALUE;
    private int topBound = Integer.MIN_VALUE;
    private int bottomBound = Integer.MIN_VALUE;

    public SmartClipBoundHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    private LinearLayoutManager getLayoutManager() {
        if (layoutManager == null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            this.layoutManager = TvVideoUtils.castIfInstance(layoutManager, LinearLayoutManager.class);
        }
        return layoutManager;
    }

    /**
     * Bottom bound, computed only for orientation 1. The base is the RecyclerView's bottom plus
     * majorMargin, returned unchanged when no layout manager or last visible view is found.
     */
    public int getSmartBottomBound(int majorMargin, int threshold) {
        if (isEnabled() && isBoundsValid()) {
            return bottomBound;
        }

        int i = recyclerView.getBottom();
        i += majorMargin;
        LinearLayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || layoutManager.getOrientation() != 1) {
            TVCommonLog.i("SmartClipBoundHelper", "getSmartBottomBound: invalid layout manager");
            return i;
        }

        View iv = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
        if (iv == null) {
            TVCommonLog.i("SmartClipBoundHelper", "getSmartBottomBound: find no view");
            return i;
        }

        // 超出边界被裁剪的长度
        int ci = iv.getBottom() - i;
        // 不被裁剪的长度
        int ssi = i - iv.getTop();

        // When less than the threshold of the last visible item lies inside the base and part of
        // it lies beyond, the bound retreats to the bottom of the last completely visible item, so
        // the barely shown item is clipped away.
        if (ssi < threshold && ci > 0) {
            View view = layoutManager.findViewByPosition(layoutManager.findLastCompletelyVisibleItemPosition());
            if (view == null) {
                TVCommonLog.i("SmartClipBoundHelper", "getSmartBottomBound: find no view");
                return i;
            }

            return view.getBottom() + majorMargin;
        }

        // Otherwise the bound reaches the last visible item's bottom plus the margin, and never
        // falls short of the base.
        return Math.max(iv.getBottom() + majorMargin, i);
    }

    /**
     * Mirror of the bottom bound on the left side, for orientation 0: the base is the left edge
     * minus majorMargin, and min replaces max because this bound grows toward smaller values.
     */
    public int getSmartLeftBound(int majorMargin, int threshold) {
        if (isEnabled() && isBoundsValid()) {
            return leftBound;
        }

        LinearLayoutManager layoutManager = getLayoutManager();
        int i = recyclerView.getLeft();
        i -= majorMargin;
        if (layoutManager == null || layoutManager.getOrientation() != 0) {
            TVCommonLog.i("SmartClipBoundHelper", "getSmartLeftBound: invalid layout manager");
            return i;
        }

        View iv = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        if (iv == null) {
            TVCommonLog.i("SmartClipBoundHelper", "getSmartLeftBound: find no view");
            return i;
        }

        // 超出边界被裁剪的长度
        int ci = i - iv.getLeft();
        // 不被裁剪的长度
        int ssi = iv.getRight() - i;
        // Example: left 0, margin 20 and threshold 50 give a base of -20, with the first visible
        // view spanning -300 to 10. That is 280 clipped and 30 visible, so the bound moves to the
        // first fully visible view's left minus 20.
        if (ssi < threshold && ci > 0) {
            View view = layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition());
            if (view == null) {
                TVCommonLog.i("SmartClipBoundHelper", "getSmartLeftBound: find no view");
                return i;
            }

            return view.getLeft() - majorMargin;
        }

        // With that view spanning -300 to 100 instead, 120 is visible, so the bound becomes
        // min(-320, -20) = -320 and the whole view is drawn.
        return Math.min(iv.getLeft() - majorMargin, i);
    }

    /**
     * Right bound, for orientation 0; the base is the right edge plus majorMargin.
     */
    public int getSmartRightBound(int majorMargin, int threshold) {
        if (isEnabled() && isBoundsValid()) {
            return rightBound;
        }

        int i = recyclerView.getRight();
        i += majorMargin;
        LinearLayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || layoutManager.getOrientation() != 0) {
            TVCommonLog.i("SmartClipBoundHelper", "getSmartRightBound: invalid layout manager");
            return i;
        }

        View iv = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
        if (iv == null) {
            TVCommonLog.i("SmartClipBoundHelper", "getSmartRightBound: find no view");
            return i;
        }

        // 超出边界被裁剪的长度
        int ci = iv.getRight() - i;
        // 不被裁剪的长度
        int ssi = i - iv.getLeft();
        // Example: right 1000, margin 20 and threshold 50 give a base of 1020, with the last
        // visible view spanning 1000 to 1300. Only 20 of it shows, so the bound falls back to the
        // last fully visible view's right plus 20.
        if (ssi < threshold && ci > 0) {
            View view = layoutManager.findViewByPosition(layoutManager.findLastCompletelyVisibleItemPosition());
            if (view == null) {
                TVCommonLog.i("SmartClipBoundHelper", "getSmartRightBound: find no view");
                return i;
            }

            return view.getRight() + majorMargin;
        }

        return Math.max(iv.getRight() + majorMargin, i);
    }

    /**
     * Top bound, for orientation 1, mirroring the left bound: the base is the top minus
     * majorMargin, and min keeps the result from moving below that base.
     */
    public int getSmartTopBound(int majorMargin, int threshold) {
        if (isEnabled() && isBoundsValid()) {
            return topBound;
        }

        int i = recyclerView.getTop();
        i -= majorMargin;
        LinearLayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || layoutManager.getOrientation() != 1) {
            TVCommonLog.i("SmartClipBoundHelper", "getSmartTopBound: invalid layout manager");
            return i;
        }

        View iv = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        if (iv == null) {
            TVCommonLog.i("SmartClipBoundHelper", "getSmartTopBound: find no view");
            return i;
        }

        // 超出边界被裁剪的长度
        int ci = i - iv.getTop();
        // 不被裁剪的长度
        int ssi = iv.getBottom() - i;
        if (ssi < threshold && ci > 0) {
            View view = layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition());
            if (view == null) {
                TVCommonLog.i("SmartClipBoundHelper", "getSmartTopBound: find no view");
                return i;
            }

            return view.getTop() - majorMargin;
        }

        return Math.min(iv.getTop() - majorMargin, i);
    }

    public boolean isBoundsValid() {
        return bounded;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void updateBounds(int margin, int reasonMargin) {
        // bounded is cleared first so the getters below measure afresh instead of returning the
        // old cached values.
        bounded = false;
        leftBound = getSmartLeftBound(margin, reasonMargin);
        rightBound = getSmartRightBound(margin, reasonMargin);
        topBound = getSmartTopBound(margin, reasonMargin);
        bottomBound = getSmartBottomBound(margin, reasonMargin);
        // From here on, while enabled, each getter returns these values whatever margin and
        // threshold it is given.
        bounded = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
