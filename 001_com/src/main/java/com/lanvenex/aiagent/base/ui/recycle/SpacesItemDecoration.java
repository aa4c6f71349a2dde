/*
 * Adds vertical gaps around RecyclerView items: every item except the first gets space above it.
 * The first and last items can also get their own top and bottom offsets; UNSPECIFIED leaves that
 * edge untouched.
 */
package com.lanvenex.aiagent.base.ui.recycle;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 设置RecycleView的item间距
 */

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    public static final int UNSPECIFIED = Integer.MIN_VALUE;

    private int space;
    private int headerSpace;
    private int footerSpace ;

    public SpacesItemDecoration (int space){
        this.headerSpace = UNSPECIFIED;
        this.space = space;
        this.footerSpace = UNSPECIFIED;
    }

    public SpacesItemDecoration(int headerSpace, int space, int footerSpace) {
        this.headerSpace = headerSpace;
        this.space = space;
        this.footerSpace = footerSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example with (16, 8, 24) and five items: position 0 gets top 16, positions 1 to 3 get
        // top 8, and position 4 gets top 8 and bottom 24. A single item gets top 16 and bottom 24.
        int position = parent.getChildAdapterPosition(view);
        //设置header间距
        if (position == 0) {
            if (headerSpace != UNSPECIFIED) {
                outRect.top = headerSpace;
            }
        }
        if (position == parent.getAdapter().getItemCount() - 1) {
            //设置底部间距
            if (footerSpace != UNSPECIFIED) {
                outRect.bottom = footerSpace;
            }
        }

        if (position == 0) {
            return;
        }

        outRect.top = space;
    }
}
