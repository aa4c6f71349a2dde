/*
 * A vertical grid that makes outside focus land on the item at adapter position 1 while nothing
 * inside is focused and the selection is unset (-1) or at 0. Unlike the plain rank list, it also
 * checks that the item is focusable before offering it. In every other case both focus search and
 * focus requests use the parent grid's default behaviour.
 */
package com.tencent.qqlivetv.search.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqlivetv.widget.VerticalScrollGridView;

import java.util.ArrayList;

public class SearchRankMixListView extends VerticalScrollGridView {
    public SearchRankMixListView(Context context) {
        super(context);
    }

    public SearchRankMixListView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // With focus inside, each attached child contributes its own focusables, so moves between
        // items bypass the parent's implementation.
        if (hasFocus()) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                getChildAt(i).addFocusables(views, direction, focusableMode);
            }
        }else{
            int pos = getSelectedPosition();
            // Any real selection other than the first row keeps the default entry behaviour.
            if (pos != -1 && pos != 0){
                super.addFocusables(views, direction, focusableMode);
                return;
            }
            ViewHolder vh = findViewHolderForAdapterPosition(1);
            // Position 1 may not be laid out, for example in a one-item list; the default path
            // then applies.
            if (vh == null){
                super.addFocusables(views, direction, focusableMode);
                return;
            }
            // A non-focusable item at position 1 would add nothing, so the default focusables are
            // used instead.
            if (vh.itemView.isFocusable()){
                vh.itemView.addFocusables(views, direction, focusableMode);
            }else{
                super.addFocusables(views, direction, focusableMode);
            }
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        int pos = getSelectedPosition();
        if (pos != -1 && pos != 0){
            return super.requestFocus(direction, previouslyFocusedRect);
        }
        ViewHolder vh = findViewHolderForAdapterPosition(1);
        // If the item is absent or refuses focus, the default request still runs, so focus can
        // always fall back to the grid.
        if (vh != null && vh.itemView.requestFocus()){
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }
}
