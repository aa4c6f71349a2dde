/*
 * Item decoration for the story-tree row that leaves a gap of arrowOffset after each item except
 * the last and draws a right-arrow icon centered in that gap. getItemOffsets makes the gap and
 * onDraw paints into it, and both use the same last-position test. The arrow's vertical position
 * comes from a fixed row height chosen by the compact flag, not from the measured item height.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import androidx.recyclerview.widget.RecyclerView;

final class StoryTreeDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable arrowDrawable = DrawableGetter.getDrawable(R.drawable.ai_magic_star_panel_right_arrow);
    private final int arrowHeight;
    private final int arrowOffset;
    private final int arrowWidth;
    private final int dividerHeight;
    private final Rect itemRect;

    StoryTreeDividerDecoration(boolean compact) {
        Rect rect = new Rect();
        this.itemRect = rect;
        this.arrowWidth = AutoDesignUtils.designpx2px(32.0f);
        this.arrowHeight = AutoDesignUtils.designpx2px(32.0f);
        // 140 or 187 design px, the same heights the adapter gives its error card.
        this.dividerHeight = AutoDesignUtils.designpx2px(compact ? 140.0f : 187.0f);
        this.arrowOffset = AutoDesignUtils.designpx2px(60.0f);
    }

    // Draws an arrow centered in the gap after every item except the last
    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        Drawable drawable = this.arrowDrawable;
        if (drawable == null) {
            return;
        }
        canvas.save();
        int height = this.dividerHeight;
        int childCount = recyclerView.getChildCount();
        // Skips the final adapter item, matching the empty offset given to it.
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            if (recyclerView.getChildLayoutPosition(childAt) == state.getItemCount() - 1) {
                continue;
            }
            // The bounds include decoration offsets, so their right edge is the end of the gap;
            // one Rect is reused for every child.
            recyclerView.getLayoutManager().getDecoratedBoundsWithMargins(childAt, this.itemRect);
            int right = this.itemRect.right;
            int offset = this.arrowOffset;
            // This reduces to gapStart + (offset - arrowWidth) / 2. With right 400, offset 60 and
            // width 32, the gap is 340..400 and the arrow spans 354..386.
            int left = (right - offset) + (((right - (right - offset)) - this.arrowWidth) >> 1);
            // Measured from the canvas top: with height 140 and arrow height 32, top is 54.
            int top = (height - this.arrowHeight) >> 1;
            drawable.setBounds(left, top, this.arrowWidth + left, this.arrowHeight + top);
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // The last adapter position gets no gap; every other item gets arrowOffset on its right
        // side only.
        if (recyclerView.getChildLayoutPosition(view) == state.getItemCount() - 1) {
            rect.setEmpty();
        } else {
            rect.set(0, 0, this.arrowOffset, 0);
        }
    }
}
