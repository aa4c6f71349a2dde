/*
 * Base for list fragments. It keeps a full copy of the list data in a SegmentList and converts
 * between list positions and complete positions through it, while subclasses implement selection
 * and view lookup. Item events reach client code through mCallback, a fixed wrapper whose methods
 * forward to a replaceable base callback, so clients can swap their callback without anyone
 * re-registering.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 这个类负责管理列表数据
 */
public abstract class ListFragment<Data, V extends View> extends BaseFragment<V> {

    /**
     * With no base set it ignores events and returns false for key and hover events.
     */
    @NonNull
    protected final CallbackWrapper<Data> mCallback = new CallbackWrapper<>();

    @NonNull
    private final SegmentList<Data> mData = new SegmentList<>();

    /**
     * Every method has an empty default, so clients override only the events they need. The two
     * boolean methods report whether the event was consumed.
     */
    public abstract static class Callback<Data> {

        public void onItemSelected(@Nullable Data data, int index) {
        }

        public void onItemClicked(@Nullable Data data, int index) {
        }

        public boolean onItemKeyEvent(@Nullable Data data, int index, KeyEvent event) {
            return false;
        }

        public void onItemFocusChange(@Nullable Data data, int index, boolean green) {
        }

        public boolean onItemHover(@Nullable Data data, int index, MotionEvent event) {
            return false;
        }

        public void onItemVisible(@Nullable Data data, int index) {
        }

        public void onItemInvisible(@Nullable Data data, int index) {
        }
    }

    public static class CallbackWrapper<Data> extends Callback<Data> {

        @Nullable
        private Callback<Data> mBase = null;

        public final void setBase(@Nullable Callback<Data> callback) {
            mBase = callback;
        }

        @CallSuper
        @Override
        public void onItemSelected(@Nullable Data data, int index) {
            if (mBase != null) {
                mBase.onItemSelected(data, index);
            }
        }

        @CallSuper
        @Override
        public void onItemClicked(@Nullable Data data, int index) {
            if (mBase != null) {
                mBase.onItemClicked(data, index);
            }
        }

        @CallSuper
        @Override
        public boolean onItemKeyEvent(@Nullable Data data, int index, KeyEvent event) {
            // Without a base, both boolean forwards give false, so unhandled key and hover events
            // keep their default handling.
            return mBase != null && mBase.onItemKeyEvent(data, index, event);
        }

        @CallSuper
        @Override
        public void onItemFocusChange(@Nullable Data data, int index, boolean green) {
            if (mBase != null) {
                mBase.onItemFocusChange(data, index, green);
            }
        }

        @CallSuper
        @Override
        public boolean onItemHover(@Nullable Data data, int index, MotionEvent event) {
            return mBase != null && mBase.onItemHover(data, index, event);
        }

        @CallSuper
        @Override
        public void onItemVisible(@Nullable Data data, int index) {
            if (mBase != null) {
                mBase.onItemVisible(data, index);
            }
        }

        @CallSuper
        @Override
        public void onItemInvisible(@Nullable Data data, int index) {
            if (mBase != null) {
                mBase.onItemInvisible(data, index);
            }
        }
    }

    public void setCallback(Callback<Data> callback) {
        // Only the target of mCallback changes. The wrapper object stays the same, so anything
        // already holding mCallback reaches the new client.
        mCallback.setBase(callback);
    }

    /**
     * 将Index路由到select()的主方法
     *
     * @param index 相对index
     * @return 是否成功运行
     */
    public final boolean selectWithListPosition(int index) {
        // Converts a list position with the SegmentList before calling select, which takes
        // complete positions.
        return select(mData.toCompletePosition(index));
    }

    /**
     * 选中该位置
     *
     * @param index 完整位置(completePosition)
     * @return 是否成功运行
     */
    public abstract boolean select(int index);

    /**
     * 返回View中的当前位置（Index）
     *
     * @return position(completePosition)
     */
    public abstract int getViewSelection();

    /**
     * 设置Adapter中的选中位置
     *
     * @param index 完整位置(completePosition)
     */
    public abstract void setAdapterSelection(int index);

    /**
     * 显示分页，默认直接选中page
     *
     * @param page  页
     * @param index 位置
     * @return 是否成功运行
     */
    public boolean showPage(int page, int index) {
        // By default, select receives the page number itself and index is ignored; subclasses can
        // override this.
        return select(page);
    }

    public final void setAdapterSelectionWithListPosition(int index) {
        setAdapterSelection(mData.toCompletePosition(index));
    }

    public final int toCompletePosition(int index) {
        return mData.toCompletePosition(index);
    }

    public final int toActualPosition(int position) {
        return mData.toActualPosition(position);
    }

    /**
     * 设置列表数据
     *
     * @param data 列表数据，可为空
     */
    @CallSuper
    public void setData(@Nullable List<Data> data) {
        // A null list clears the data instead of failing. Overriding subclasses must still call
        // this method because of @CallSuper.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    @NonNull
    public SegmentList<Data> getData() {
        // Returns the live list, not a copy, so changes made by callers change the fragment's
        // data.
        return mData;
    }

    public int getDataSize() {
        return mData.size();
    }

    public Data getData(int position) {
        // Out-of-range positions give null instead of reaching mData.get.
        return position < 0 || position >= getDataSize() ? null : mData.get(position);
    }

    @Nullable
    public abstract View getViewByPosition(int position);


    public abstract Data getAdapterSelectedItem();

}
