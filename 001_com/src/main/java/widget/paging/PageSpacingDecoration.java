/*
 * Sets item offsets for a paged RecyclerView, with each offset added on the trailing side along
 * the scroll axis. The LineMetrics helper maps a position to its group. An ordinary item gets the
 * helper's spacing, and the item at a group's end gets the helper's line width. The last item of
 * the adapter instead gets whatever length the list's size leaves beyond its group's length, so
 * the final group can be scrolled to the start edge. Offsets read the helper on every call, so a
 * helper swapped in through setPageHelper applies from the next offset pass.
 */
package widget.paging;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qqlivetv.widget.RecyclerView;

import app.model.line.LineMetrics;

/**
 * 按页设置条目间距，最后一项补足剩余长度
 */
public class PageSpacingDecoration extends RecyclerView.ItemDecoration {
    private LineMetrics pageHelper;

    /**
     * Only the constructor writes this, so the default is always replaced.
     */
    private int orientation = LinearLayout.HORIZONTAL;

    public PageSpacingDecoration(LineMetrics pageHelper, int orientation) {
        this.pageHelper = pageHelper;
        this.orientation = orientation;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, androidx.recyclerview.widget.RecyclerView parent, RecyclerView.State state) {
        final int pos = parent.getChildLayoutPosition(view);
        // With an empty adapter this is -1, which no laid-out position matches.
        final int last = state.getItemCount() - 1;

        // Before measurement the size along the orientation can be zero; the layout manager's
        // value is then used instead.
        final boolean horizontal = orientation == LinearLayout.HORIZONTAL;
        int size = Math.max(0, horizontal ? parent.getMeasuredWidth() : parent.getMeasuredHeight());
        if (size == 0) {
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            if (lm != null) size = Math.max(0, horizontal ? lm.getWidth() : lm.getHeight());
        }

        int groupIndex = pageHelper.getGroupIndexAt(pos);

        if (pos == last) {
            // 最后一个
            final int fillingLength = size - pageHelper.getGroupLength(groupIndex);
            if (orientation == LinearLayout.HORIZONTAL) {
                outRect.set(0, 0, fillingLength, 0);
            } else {
                outRect.set(0, 0, 0, fillingLength);
            }
        } else if (pos == pageHelper.getGroupEnd(groupIndex)) {
            // 页脚
            if (orientation == LinearLayout.HORIZONTAL) {
                outRect.set(0, 0, pageHelper.getLineWidth(), 0);
            } else {
                outRect.set(0, 0, 0, pageHelper.getLineWidth());
            }
        } else {
            // 其他
            if (orientation == LinearLayout.HORIZONTAL) {
                outRect.set(0, 0, pageHelper.getSpacing(), 0);
            } else {
                outRect.set(0, 0, 0, pageHelper.getSpacing());
            }
        }
    }

    public void setPageHelper(LineMetrics helper) {
        pageHelper = helper;
    }
}
