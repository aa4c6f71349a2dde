/*
 * Turns raw view callbacks from a list item into item-level callbacks. Each final override walks
 * up from the view to the nearest RecyclerView or TvRecyclerViewGroup ancestor. It asks that
 * ancestor for the holder containing the view and forwards the holder to an overridable onItem
 * method. Subclasses override only the onItem methods they need. The defaults do nothing or return
 * false, so events they don't handle stay unconsumed. Clicks are also reported to EventCollector
 * before they are dispatched.
 */
package app.adapter;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * 一些list item能响应的事件
 */
public abstract class RecyclerItemEventListener extends NoOpViewListener {

    /**
     * Returns the holder given by the first matching ancestor. Returns null when item is null or
     * when a non-View parent ends the walk first, so every onItem method must accept a null
     * holder; the parent != item check stops the walk if it loops back to item.
     */
    private static RecyclerView.ViewHolder findViewHolder(View item) {
        if (item != null) {
            for (ViewParent parent = item.getParent();
                 parent instanceof View && parent != item;
                 parent = parent.getParent()) {
                if (parent instanceof RecyclerView) {
                    return ((RecyclerView) parent).findContainingViewHolder(item);
                } else if (parent instanceof TvRecyclerViewGroup) {
                    return ((TvRecyclerViewGroup) parent).getChildViewHolder(item);
                }
            }
        }
        return null;
    }

    @Override
    public final void onClick(View v) {
        // Reported before onItemClick, so the click is collected whatever the subclass does with
        // it.
        EventCollector.getInstance().onViewClicked(v);
        onItemClick(findViewHolder(v));
    }

    @Override
    public final boolean onLongClick(View v) {
        return onItemLongClick(findViewHolder(v));
    }

    @Override
    public final boolean onHover(View v, MotionEvent event) {
        return onItemHover(findViewHolder(v), event);
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        return onItemKey(findViewHolder(v), keyCode, event);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        onItemFocusChange(findViewHolder(v), hasFocus);
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        onItemAttached(findViewHolder(v));
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        onItemDetached(findViewHolder(v));
    }

    /**
     * 当list item被点击
     */
    public void onItemClick(RecyclerView.ViewHolder item) {
    }

    /**
     * 当list item被长按
     */
    public boolean onItemLongClick(RecyclerView.ViewHolder item) {
        // Returning false leaves the long press unconsumed, so the view's default handling still
        // runs.
        return false;
    }

    /**
     * 当list item被悬停
     */
    public boolean onItemHover(RecyclerView.ViewHolder item, MotionEvent event) {
        return false;
    }

    /**
     * 当list item被按键
     */
    public boolean onItemKey(RecyclerView.ViewHolder item, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 当list item的焦点变化
     */
    public void onItemFocusChange(RecyclerView.ViewHolder item, boolean hasFocus){
    }

    /**
     * 当list item放置到窗口中
     */
    public void onItemAttached(RecyclerView.ViewHolder item){
    }

    /**
     * 当list item从窗口中移除
     */
    public void onItemDetached(RecyclerView.ViewHolder item){
    }

}
