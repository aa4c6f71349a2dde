/*
 * Lets a ViewGroup map any descendant view back to the item holder whose itemView sits directly
 * under it, the way RecyclerView.getChildViewHolder does. getChildViewHolder first climbs the
 * parent chain with findDirectChild to reach that direct child. It then scans the items list for a
 * holder whose itemView is that same object.
 */
package com.lanvenex.msg.lib.mvvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.tencent.qqlivetv.uikit.widget.TVCompatViewGroup;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.position.ItemViewLookup;
import app.position.ItemHolder;

import java.util.ArrayList;

/**
 * 可像RecyclerView一样通过itemView查找view holder的ViewGroup
 * */
public abstract class TvRecyclerViewGroup extends TVCompatViewGroup implements ItemViewLookup {

    public TvRecyclerViewGroup(Context context) {
        super(context);
    }

    public TvRecyclerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRecyclerViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Climbs parents until the next parent is this group. A view that is already a direct child is
     * returned unchanged. If the chain ends at null or at a parent that is not a View, the result
     * is null, as for a detached view or one from another hierarchy.
     */
    public View findDirectChild(View child) {
        ViewParent viewParent = child.getParent();
        while (viewParent != null && viewParent != this && viewParent instanceof View) {
            child = (View)viewParent;
            viewParent = child.getParent();
        }
        if (viewParent != this) {
            return null;
        }
        return child;
    }

    public RecyclerView.ViewHolder getChildViewHolder(View view) {
        View child = findDirectChild(view);
        return child == null ? null : findViewHolderByItemView(child);
    }

    /**
     * Compares by reference, not equals, and returns the first match. A null view or no match
     * gives null.
     */
    public ItemHolder findViewHolderByItemView(View view) {
        if (view == null) {
            return null;
        }
        for(ItemHolder itemHolder : items) {
            if(itemHolder.itemView == view) {
                return itemHolder;
            }
        }
        return null;
    }

    /**
     * Holders searched in list order by findViewHolderByItemView.
     */
    private ArrayList<ItemHolder> items = new ArrayList<>();
    private boolean pendingLayout = false;
    private boolean attached = false;
    private boolean scrolling = false;
}
