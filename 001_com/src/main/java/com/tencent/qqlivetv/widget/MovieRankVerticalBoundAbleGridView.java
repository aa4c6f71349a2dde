/*
 * A vertical grid whose adapter is always wrapped in HeaderFooterAdapter, so header and footer
 * views can be added. Its lookups also reach each row's inner list. A row that is a
 * PercentLinearLayout is opened to its second child, and one level deeper to that child's first
 * child if it is also a PercentLinearLayout. The index and view-holder methods then branch on
 * whether that inner view is a TvRecyclerViewGroup or a RecyclerView with a GridLayoutManager.
 * Anything else gives -1 or null.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvenex.video.widget.HeaderFooterAdapter;
import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.tencent.qqlivetv.uikit.widget.percent.PercentLinearLayout;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

public class MovieRankVerticalBoundAbleGridView extends VerticalBoundAbleGridView {
    /**
     * Null until setAdapter is called, and header or footer views passed before then are dropped.
     */
    private HeaderFooterAdapter adapterWrapper;

    public MovieRankVerticalBoundAbleGridView(Context context) {
        super(context);
    }

    public MovieRankVerticalBoundAbleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieRankVerticalBoundAbleGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds the given view to the wrapper as a footer.
     */
    public void releaseItemView(View child) {
        if (adapterWrapper != null)
            adapterWrapper.addFooterView(child);
    }

    public void addHeaderView(View view) {
        if (adapterWrapper != null) {
            adapterWrapper.addHeaderView(view);
        }
    }

    public View getItemView(int position) {
        // Finds only views currently attached, so an off-screen position gives null.
        View child = getLayoutManager().findViewByPosition(position);
        return child == null ? null : child;
    }

    public View getGroupView(int position) {
        View child = getLayoutManager().findViewByPosition(position);
        if (child == null) return null;
        // For a row laid out as PercentLinearLayout > [x, PercentLinearLayout > [list, ...]], the
        // result is list. If the second child is not a PercentLinearLayout, that second child is
        // returned.
        if (child instanceof PercentLinearLayout) {
            View l = ((PercentLinearLayout) child).getChildAt(1);
            if (l instanceof PercentLinearLayout) {
                child = ((PercentLinearLayout) l).getChildAt(0);
            } else {
                child = l;
            }
        }
        return child;
    }

    public int getGroupFirstIndex(int position) {
        View child = getGroupView(position);
        if (child instanceof TvRecyclerViewGroup) {
            // A TvRecyclerViewGroup reports 0 when it has any view. A RecyclerView reports its
            // first visible position, which is above 0 once scrolled.
            return ((TvRecyclerViewGroup) child).getViewCount() > 0 ? 0 : -1;
        } else if (child instanceof RecyclerView) {
            RecyclerView.LayoutManager lm = ((RecyclerView) child).getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                return ((GridLayoutManager) lm).findFirstVisibleItemPosition();
            }
        }
        return -1;
    }

    public int getGroupLastIndex(int position) {
        View child = getGroupView(position);
        if (child instanceof TvRecyclerViewGroup) {
            // Count minus one, which gives -1 for an empty group, the same as the not-found value.
            return ((TvRecyclerViewGroup) child).getViewCount() - 1;
        } else if (child instanceof RecyclerView) {
            RecyclerView.LayoutManager lm = ((RecyclerView) child).getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                return ((GridLayoutManager) lm).findLastVisibleItemPosition();
            }
        }
        return -1;
    }

    public RecyclerView.ViewHolder getViewHolder(int groupPosition, int childPosition) {
        // Returns null at once if the row itself is not found.
        View groupView = getViewByPosition(groupPosition);
        if (groupView == null) return null;
        View child = getGroupView(groupPosition);
        if (child instanceof TvRecyclerViewGroup) {
            return ((TvRecyclerViewGroup) child).getViewHolderAt(childPosition);
        } else if (child instanceof RecyclerView) {
            RecyclerView childView = (RecyclerView) child;
            View gv = childView.getLayoutManager().findViewByPosition(childPosition);
            // A LinearLayout at that position gives null instead of a view holder.
            if (gv instanceof LinearLayout) {
                return null;
            }
            return gv == null ? null : childView.getChildViewHolder(gv);
        }
        return null;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each call builds a new wrapper, so headers and footers added to an earlier one do not
        // carry over.
        adapterWrapper = new HeaderFooterAdapter(adapter);
        super.setAdapter(adapterWrapper);
    }
}
