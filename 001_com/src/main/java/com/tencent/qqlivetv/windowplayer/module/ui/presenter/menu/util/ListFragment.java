/*
 * Base for lists that hold their data in a SegmentList and send item events to one replaceable
 * callback. Item indexes and display positions are converted through the segment list, and
 * subclasses supply view lookup, selection and movement. Dispatching code always calls the fixed
 * callbackWrapper, which forwards to whatever delegate setCallback last stored, so callers never
 * check for null.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 持有分段数据并分发条目回调的列表
 */
public abstract class ListFragment<Data, V extends View> extends BaseFragment<V> {
    /**
     * Kept separate from any adapter's data; setItems replaces its contents.
     */
    private final SegmentList<Data> segments = new SegmentList<>();
    /**
     * Final, so it can be handed to another list once, as ListFragmentWrapper does, while its
     * delegate changes later.
     */
    protected final CallbackWrapper<Data> callbackWrapper = new CallbackWrapper<>();

    public SegmentList<Data> getSegments() {
        return segments;
    }

    public abstract View getViewAt(int position);

    /**
     * 当前列表的可滚焦项数量
     */
    public int getCount() {
        return segments.size();
    }

    /**
     * 当前列表的选中位置
     */
    public abstract int getSelectedPosition2();

    public abstract boolean selectPosition(int position);

    /**
     * Converts the index with segments.toDisplayPosition before selecting.
     */
    public final boolean selectAt(int index) {
        int position = segments.toDisplayPosition(index);
        return selectPosition(position);
    }

    public abstract void moveToPosition(int position);

    public void setCallback(ListFragment.Callback<Data> callback) {
        callbackWrapper.setDelegate(callback);
    }

    /**
     * A null list just clears the segments.
     */
    public void setItems(List<Data> items) {
        this.segments.clear();
        if (items != null) {
            this.segments.addAll(items);
        }
    }

    /**
     * By default keyCode is ignored and this is the same as selectPosition.
     */
    public boolean selectNear(int position, int keyCode) {
        return selectPosition(position);
    }

    public final int getItemIndex(int position) {
        return segments.toItemIndex(position);
    }

    public final int toAbsolutePosition(int position) {
        return segments.toDisplayPosition(position);
    }

    /**
     * Every hook has an empty default; hover and key return false, meaning not handled.
     */
    public abstract static class Callback<Data> {
        public void onItemClick(View view, Data data, int position) {
        }

        public void onItemFocusChange(Data data, int position, boolean isFocused) {
        }

        public boolean onItemHover(Data data, int position, MotionEvent event) {
            return false;
        }

        public void onItemSelected(Data data, int position) {
        }

        public boolean onItemKey(Data data, int position, KeyEvent event) {
            return false;
        }

        public void onItemBound(View view, Data data, int position) {
        }

        public void onItemLongPress(Data data, int position) {
        }
    }

    /**
     * Each call reads the delegate into a local once, so a delegate replaced during the call does
     * not cause a null dereference. With no delegate, the hover and key hooks return false.
     */
    public static class CallbackWrapper<Data> extends ListFragment.Callback<Data> {
        private ListFragment.Callback<Data> delegate = null;

        @Override
        public void onItemClick(View view, Data data, int position) {
            ListFragment.Callback<Data> delegate = this.delegate;
            if (delegate != null) {
                delegate.onItemClick(view, data, position);
            }
        }

        @Override
        public void onItemFocusChange(Data data, int position, boolean isFocused) {
            ListFragment.Callback<Data> delegate = this.delegate;
            if (delegate != null) {
                delegate.onItemFocusChange(data, position, isFocused);
            }
        }

        @Override
        public boolean onItemHover(Data data, int position, MotionEvent event) {
            ListFragment.Callback<Data> delegate = this.delegate;
            return delegate != null && delegate.onItemHover(data, position, event);
        }

        @Override
        public void onItemSelected(Data data, int position) {
            ListFragment.Callback<Data> delegate = this.delegate;
            if (delegate != null) {
                delegate.onItemSelected(data, position);
            }
        }

        @Override
        public boolean onItemKey(Data data, int position, KeyEvent event) {
            ListFragment.Callback<Data> delegate = this.delegate;
            return delegate != null && delegate.onItemKey(data, position, event);
        }

        @Override
        public void onItemBound(View view, Data data, int position) {
            ListFragment.Callback<Data> delegate = this.delegate;
            if (delegate != null) {
                delegate.onItemBound(view, data, position);
            }
        }

        @Override
        public void onItemLongPress(Data data, int position) {
            ListFragment.Callback<Data> delegate = this.delegate;
            if (delegate != null) {
                delegate.onItemLongPress(data, position);
            }
        }

        public final void setDelegate(ListFragment.Callback<Data> callback) {
            this.delegate = callback;
        }
    }
}
