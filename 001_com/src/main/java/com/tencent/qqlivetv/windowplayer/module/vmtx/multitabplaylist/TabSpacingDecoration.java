package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the tabs of a one-row tab list apart: every tab but the first is offset from the one
 * before it by the tab indicator's width.
 */
public class TabSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        // A view being removed has no adapter position and gets no spacing.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = TabLayoutDimens.indicatorWidth;
        }
    }
}
