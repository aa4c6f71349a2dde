/*
 * A grid list that drives a BaseGridView through an ArrayAdapter and passes item events on to the
 * callback wrapper. Each adapter callback maps the view to its holder position with
 * getHolderPosition and sends the adapter's item at that position. Selection requests go through
 * scheduleSelection. It posts message 1 to the main-thread handler, or, when the grid has pending
 * adapter updates and a requested layout, stores the position under pendingPositionKey and posts
 * it from a one-shot layout listener. Message 1 applies the selection to the grid. A child
 * selection posts message 2, which reports the item as bound, and child selections are ignored
 * while a selection is still pending.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

import java.util.List;

import jq.ColorParser;

/**
 * 网格形式的列表
 */
public abstract class GridViewListFragment<Data, Adapter extends ArrayAdapter<Data, ?>, V extends BaseGridView> extends ListFragment<Data, V> {
    /**
     * View tag key that holds a selection position waiting for the next layout pass.
     */
    public static final int pendingPositionKey = R.id.pendingSelectionTag;
    protected Adapter adapter = null;

    /**
     * Ignores selections caused by a pending selection. The parameter position is replaced by the
     * holder's own position, and earlier queued messages of type 2 are removed, so a burst of
     * child selections reports only the last one.
     */
    private final OnChildSelectedListener selectionListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subPosition) {
            if (hasPendingUpdates()) {
                return;
            }
            position = getHolderPosition(child);
            handler.removeMessages(2);
            handler.obtainMessage(2, position).sendToTarget();
        }
    };

    private final DefaultAdapter.Callback adapterCallback = new DefaultAdapter.Callback() {
        @Override
        public void onViewAttached(View view) {
            // getView() is cast to RecyclerView, so the list view must be one; each callback does
            // nothing, or returns false, once the view is gone.
            RecyclerView parent = ((RecyclerView) getView());
            if (parent != null) {
                RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(view);
                int position = GridViewListFragment.getHolderPosition(viewHolder);
                dispatchItemSelected(position);
            }
        }

        @Override
        public void onViewDetached(View view) {
            RecyclerView parent = ((RecyclerView) getView());
            if (parent != null) {
                RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(view);
                int position = GridViewListFragment.getHolderPosition(viewHolder);
                dispatchItemLongPress(position);
            }
        }

        @Override
        public void onClick(View view) {
            EventCollector.getInstance().onViewClicked(view);
            RecyclerView parent = ((RecyclerView) getView());
            if (parent != null) {
                RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(view);
                int position = GridViewListFragment.getHolderPosition(viewHolder);
                dispatchItemClick(position);
            }
        }

        @Override
        public void onFocusChange(View view, boolean isFocused) {
            RecyclerView parent = ((RecyclerView) getView());
            if (parent != null) {
                RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(view);
                int position = GridViewListFragment.getHolderPosition(viewHolder);
                dispatchItemFocusChange(position, isFocused);
            }
        }

        @Override
        public boolean onHover(View view, MotionEvent event) {
            RecyclerView parent = ((RecyclerView) getView());
            if (parent == null) {
                return false;
            }
            RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(view);
            int position = GridViewListFragment.getHolderPosition(viewHolder);
            return dispatchItemHover(position, event);
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            RecyclerView parent = ((RecyclerView) getView());
            if (parent == null) {
                return false;
            }
            RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(view);
            int position = GridViewListFragment.getHolderPosition(viewHolder);
            return dispatchItemKey(position, event);
        }
    };

    /**
     * Removes itself, so it runs at most once per registration. After the relayout it cancels any
     * queued selection and, if an Integer position was stored under pendingPositionKey, posts it
     * as message 1.
     */
    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v,
                                   int left,
                                   int top,
                                   int right,
                                   int bottom,
                                   int oldLeft,
                                   int oldTop,
                                   int oldRight,
                                   int oldBottom) {
            TVCommonLog.isDebug();
            handler.removeMessages(1);
            v.removeOnLayoutChangeListener(this);
            Object tag = ColorParser.getTag(v, pendingPositionKey);
            ColorParser.setTag(v, pendingPositionKey, null);
            if (tag != null && tag instanceof Integer) {
                TVCommonLog.isDebug();
                handler.obtainMessage(1, tag).sendToTarget();
            }
        }
    };

    /**
     * Bound to the main looper, so selection and binding always run on the UI thread in the order
     * posted. Messages whose obj is not an Integer are dropped, and every message counts as
     * handled.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 1：应用选中位置；2：分发条目绑定
            switch (msg.what) {
                case 1:
                    if (msg.obj == null || !(msg.obj instanceof Integer)) {
                        break;
                    }
                    int position = (int) msg.obj;
                    applySelection(position);
                    break;
                case 2:
                    if (msg.obj == null || !(msg.obj instanceof Integer)) {
                        break;
                    }
                    position = (int) msg.obj;
                    dispatchItemBound(position);
                    break;
            }
            return true;
        }
    });

    public final String logTag = "GridViewListFragment_" + hashCode();

    /**
     * Falls back from adapter position to layout position to old position, taking the first that
     * is not -1; a null holder gives -1.
     */
    public static int getHolderPosition(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder == null) {
            return -1;
        }
        int position = viewHolder.getAdapterPosition();
        if (position == -1) {
            position = viewHolder.getLayoutPosition();
        }
        if (position == -1) {
            position = viewHolder.getOldPosition();
        }
        return position;
    }

    /**
     * Only a position in range or exactly -1 is accepted, e.g. with 10 items, 9 and -1 pass while
     * 10 and -2 are dropped silently. An earlier pending selection, queued or waiting for layout,
     * is cancelled first, so the latest request wins.
     */
    private void scheduleSelection(int position) {
        TVCommonLog.isDebug();
        if (adapter == null) {
            return;
        }
        boolean isValidPosition = (position >= 0 && position < adapter.getItemCount());
        boolean isNoSelection = !isValidPosition && (position == -1);
        if (isValidPosition || isNoSelection) {
            BaseGridView gridView = (BaseGridView) getView();
            handler.removeMessages(1);
            if (gridView != null) {
                gridView.removeOnLayoutChangeListener(layoutListener);
                gridView.setTag(pendingPositionKey, null);
            }
            // Both checks must hold: a selection applied before a pending relayout could target
            // rows that are about to change.
            if (gridView != null && gridView.hasPendingAdapterUpdates() && gridView.isLayoutRequested()) {
                // 发生了刷新内容。在重布局结束后进行的消息处理。
                TVCommonLog.isDebug();
                gridView.setTag(pendingPositionKey, position);
                gridView.addOnLayoutChangeListener(layoutListener);
            } else {
                TVCommonLog.isDebug();
                handler.obtainMessage(1, position).sendToTarget();
            }
        }
    }

    /**
     * Returns null when there is no adapter; otherwise whatever adapter.getItem gives for the
     * position.
     */
    private Data getDataAt(int position) {
        Data data = null;
        if (adapter != null) {
            data = adapter.getItem(position);
        }
        return data;
    }

    /**
     * The view can be null when the row is not laid out or the position is -1.
     */
    public void dispatchItemBound(int position) {
        TVCommonLog.isDebug();
        Data data = getDataAt(position);
        callbackWrapper.onItemBound(getViewAt(position), data, position);
    }

    public void dispatchItemLongPress(int position) {
        Data data = getDataAt(position);
        callbackWrapper.onItemLongPress(data, position);
    }

    @Override
    protected void onViewCreated(V view) {
        super.onViewCreated(view);
        // The selection listener is set before the adapter, so selections from the first layout
        // are seen.
        view.setOnChildViewHolderSelectedListener(selectionListener);
        view.setAdapter(adapter);
    }

    /**
     * The adapter must not be null. If the view does not exist yet, onViewCreated attaches the
     * adapter later.
     */
    public final void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        this.adapter.setCallback(adapterCallback);
        BaseGridView gridView = (BaseGridView) getView();
        if (gridView != null) {
            gridView.setAdapter(this.adapter);
        }
    }

    @Override
    public View getViewAt(int position) {
        // Returns null for -1, for no view, or when no holder is laid out at that adapter
        // position.
        if (position == -1)
            return null;
        V view = getView();
        if (view == null)
            return null;
        RecyclerView.ViewHolder item = view.findViewHolderForAdapterPosition(position);
        return item != null ? item.itemView : null;
    }

    @Override
    public int getSelectedPosition2() {
        BaseGridView gridView = (BaseGridView) getView();
        return gridView != null ? gridView.getSelectedPosition() : -1;
    }

    @Override
    public boolean selectPosition(int position) {
        TVCommonLog.isDebug();
        if (adapter == null) {
            return false;
        }
        scheduleSelection(position);
        return true;
    }

    @Override
    public void moveToPosition(int position) {
        if (adapter != null) {
            adapter.setFocusedPosition(position);
        }
    }

    /**
     * 更新列表数据
     */
    @Override
    public void setItems(List<Data> items) {
        // The base class keeps its segments in sync, and submitList hands the same list to the
        // adapter.
        super.setItems(items);
        if (adapter != null) {
            adapter.submitList(items);
        }
    }

    public Data getSelectedData() {
        // Based on the adapter's focused position, not the grid's selected position; gives null
        // for -1 or when there is no adapter.
        if (adapter != null) {
            int position = adapter.getFocusedPosition();
            return position == -1 ? null : adapter.getItem(position);
        }
        return null;
    }

    /**
     * 实际定位焦点到列表对应的View
     */
    public void applySelection(int position) {
        TVCommonLog.isDebug();
        BaseGridView gridView = (BaseGridView) getView();
        // The grid is moved only when it exists and the position is new and not -1. Otherwise the
        // bound callback fires at once, with null data and view for -1.
        if (gridView != null && gridView.getSelectedPosition() != position && position != -1) {
            TVCommonLog.isDebug();
            gridView.setSelectedPosition(position);
        } else {
            TVCommonLog.isDebug();
            dispatchItemBound(position);
        }
    }

    /**
     * 列表当前是否有焦点项须切换的刷新
     *
     * @return true 列表有后续要处理的焦点切换
     */
    public final boolean hasPendingUpdates() {
        // && binds tighter than ||: a queued message 1 or a stored tag on an existing view each
        // counts as pending.
        return handler.hasMessages(1) || getView() != null && ((BaseGridView) getView()).getTag(pendingPositionKey) != null;
    }

    public void dispatchItemClick(int position) {
        TVCommonLog.isDebug();
        Data data = getDataAt(position);
        callbackWrapper.onItemClick(getViewAt(position), data, position);
    }

    public void dispatchItemFocusChange(int position, boolean isFocused) {
        Data data = getDataAt(position);
        callbackWrapper.onItemFocusChange(data, position, isFocused);
    }

    public boolean dispatchItemHover(int position, MotionEvent event) {
        Data data = getDataAt(position);
        return callbackWrapper.onItemHover(data, position, event);
    }

    public void dispatchItemSelected(int position) {
        Data data = getDataAt(position);
        callbackWrapper.onItemSelected(data, position);
    }

    public boolean dispatchItemKey(int position, KeyEvent event) {
        Data data = getDataAt(position);
        return callbackWrapper.onItemKey(data, position, event);
    }
}
