/*
 * Turns raw view events into holder-level calls. Each final listener method finds the ViewHolder
 * that contains the event's view and passes it to an item hook. Click and focus hooks must be
 * implemented; the key, hover and long-click hooks default to false, which leaves the event
 * unhandled. The holder passed is null when the view sits in neither a RecyclerView nor a
 * TvRecyclerViewGroup.
 */
package app.ui.listadapter;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.lanvenex.msg.lib.mvvm.widget.TvRecyclerViewGroup;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * Base class for receiving view event from holder.
 */
public abstract class HolderEventDispatcher extends ClickListenerBase {

    public abstract void onItemClick(RecyclerView.ViewHolder holder);

    public abstract void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus);

    public boolean onItemKey(RecyclerView.ViewHolder holder, int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
        return false;
    }

    public boolean onItemLongClick(RecyclerView.ViewHolder holder) {
        return false;
    }

    /**
     * Walks up the parents to the nearest RecyclerView or TvRecyclerViewGroup and asks it for the
     * holder of the view. It stops with null at a parent that is not a View, such as the window
     * root, or on reaching the view itself.
     */
    private static RecyclerView.ViewHolder findHolder(View view) {
        if (view != null) {
            ViewParent viewParent = view.getParent();
            while (viewParent instanceof View && viewParent != view) {
                if (viewParent instanceof RecyclerView) {
                    return ((RecyclerView) viewParent).findContainingViewHolder(view);
                }
                if (viewParent instanceof TvRecyclerViewGroup) {
                    return ((TvRecyclerViewGroup) viewParent).getChildViewHolder(view);
                }
                viewParent = viewParent.getParent();
            }
        }
        return null;
    }

    @Override
    public final void onClick(View v) {
        // The click is reported before the holder lookup, so it is recorded even when no holder is
        // found.
        EventCollector.getInstance().onViewClicked(v);
        final RecyclerView.ViewHolder holder = findHolder(v);
        onItemClick(holder);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        final RecyclerView.ViewHolder holder = findHolder(v);
        onItemFocusChange(holder, hasFocus);
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        final RecyclerView.ViewHolder holder = findHolder(v);
        return onItemKey(holder, keyCode, event);
    }

    @Override
    public final boolean onHover(View v, MotionEvent event) {
        final RecyclerView.ViewHolder holder = findHolder(v);
        return onItemHover(holder, event);
    }

    @Override
    public final boolean onLongClick(View v) {
        final RecyclerView.ViewHolder holder = findHolder(v);
        return onItemLongClick(holder);
    }
}
