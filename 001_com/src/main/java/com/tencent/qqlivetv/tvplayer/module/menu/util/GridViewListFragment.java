/*
 * Drives a BaseGridView through an ArrayAdapter and turns grid and item events into index-based
 * calls on the shared callback. A selection goes through changeSelection, which validates the
 * index. If the grid still has unapplied adapter updates, the index is stored in a view tag until
 * the next layout pass; otherwise a main-thread message is posted at once. The handler then moves
 * the grid's selection or, if nothing needs moving, reports the selection directly. Child-selected
 * events from the grid are reported only while no such selection is queued, and adapter item
 * events are mapped back to positions through the containing holder.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.tencent.qqlivetv.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;

import java.util.List;

/**
 * 基于BaseGridView的ListFragment，对外提供和{@link android.widget.GridView}一致的select(int index)方法
 */
public abstract class GridViewListFragment<Data, Adapter extends ArrayAdapter<Data, ?>, V extends BaseGridView>
        extends ListFragment<Data, V> {

    /**
     * May be set before the view exists; postCreateView and setAdapter both attach it to the grid.
     */
    @Nullable
    protected Adapter mAdapter = null;

    private final OnChildSelectedListener mOnChildViewHolderSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child,
                int position, int subposition) {
            // 有待处理的选中时，由延迟选中流程负责回调
            if (!hasPendingSelection()) {
                // Removing any earlier MSG_DELAY_ON_SELECT first means a burst of selection
                // changes before the handler runs reports only the last one.
                final int index = safeGetAdapterPosition(child);
                mDelayHandler.removeMessages(MSG_DELAY_ON_SELECT);
                mDelayHandler
                        .obtainMessage(MSG_DELAY_ON_SELECT, index)
                        .sendToTarget();
            }
        }
    };

    /**
     * Every adapter event resolves the item's position from the holder that contains the event
     * view. When the fragment has no view, click, focus and visibility events are dropped, and key
     * and hover events return false, so they are not consumed.
     */
    private final DefaultAdapter.Callback mAdapterCallback = new DefaultAdapter.Callback() {
        @Override
        public void onClick(View v) {
            RecyclerView gridView = (RecyclerView) getView();
            if (gridView != null) {
                int position = safeGetAdapterPosition(gridView.findContainingViewHolder(v));
                onItemClicked(position);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            RecyclerView gridView = (RecyclerView) getView();
            return gridView != null
                    && onItemKeyEvent(safeGetAdapterPosition(gridView.findContainingViewHolder(v)), event);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            RecyclerView gridView = (RecyclerView) getView();
            if (gridView != null) {
                onItemFocusChange(safeGetAdapterPosition(gridView.findContainingViewHolder(v)), hasFocus);
            }
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            RecyclerView gridView = (RecyclerView) getView();
            return gridView != null
                    && onItemHover(safeGetAdapterPosition(gridView.findContainingViewHolder(v)), event);
        }

        @Override
        public void onVisible(View v) {
            RecyclerView gridView = (RecyclerView) getView();
            if (gridView != null) {
                onItemVisible(safeGetAdapterPosition(gridView.findContainingViewHolder(v)));
            }
        }

        @Override
        public void onInvisible(View v) {
            RecyclerView gridView = (RecyclerView) getView();
            if (gridView != null) {
                onItemInvisible(safeGetAdapterPosition(gridView.findContainingViewHolder(v)));
            }
        }
    };

    private final View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            TVCommonLog.d(TAG, "mOnLayoutChangeListener#onLayoutChange() called");
            // Runs once per scheduled selection: any queued select message is dropped, and the
            // listener removes itself before reading the stored index.
            mDelayHandler.removeMessages(MSG_DELAY_SELECT);
            v.removeOnLayoutChangeListener(this);

            Object index = v.getTag(TAG_DELAY_SELECTION);
            // The tag is cleared before posting, so from here on only the queued message keeps
            // hasPendingSelection true.
            v.setTag(TAG_DELAY_SELECTION, null);

            // A missing or non-Integer tag means nothing was scheduled, so this layout pass
            // triggers no selection.
            if (index != null && index instanceof Integer) {
                TVCommonLog.d(TAG, "mOnLayoutChangeListener#onLayoutChange:"
                        + " selection will be changed soon with position = [" + index + "]");
                mDelayHandler.obtainMessage(MSG_DELAY_SELECT, index).sendToTarget();
            }
        }
    };

    /**
     * MSG_DELAY_SELECT carries a position to move the grid to, and MSG_DELAY_ON_SELECT carries a
     * position to report through the callback.
     */
    private static final int MSG_DELAY_SELECT = 1;
    private static final int MSG_DELAY_ON_SELECT = 2;
    /**
     * View tag key under which a selection waits for layout; a non-null value marks the selection
     * as pending.
     */
    private static final int TAG_DELAY_SELECTION = R.id.tag_list_fragment_for_selecting;
    private static final int SAFE_SMOOTH_SELECT_RANGE = 10;

    /**
     * Bound to the main looper, so queued moves and reports reach the grid and callback on the UI
     * thread in the order they were posted.
     */
    private final Handler mDelayHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_DELAY_SELECT) {
                // Immediate scroll
                if (msg.obj != null && (msg.obj instanceof Integer)) {
                    int position = (int) msg.obj;
                    handleSelectAfterDelay(position);
                }
            } else if (msg.what == MSG_DELAY_ON_SELECT) {
                if (msg.obj != null && (msg.obj instanceof Integer)) {
                    int position = (int) msg.obj;
                    onItemSelected(position);
                }
            }
            // Every message counts as handled, including unknown codes and non-Integer payloads,
            // which are ignored.
            return true;
        }
    });
    /**
     * The hash code makes the tag unique to each instance, so logs from several fragments can be
     * told apart.
     */
    private final String TAG = "GridViewListFragment_" + hashCode();

    @CallSuper
    @Override
    protected void postCreateView(@NonNull V view) {
        // Wires the selection listener and the current adapter once the view exists. mAdapter may
        // still be null here and is attached later by setAdapter.
        super.postCreateView(view);
        view.setOnChildViewHolderSelectedListener(mOnChildViewHolderSelectedListener);
        view.setAdapter(mAdapter);
    }

    @Override
    public void setAdapterSelection(int position) {
        if (mAdapter != null) {
            mAdapter.setSelection(position);
        }
    }

    @Override
    public void setData(List<Data> data) {
        super.setData(data);
        if (mAdapter != null) {
            mAdapter.setData(data);
        }
    }

    @Override
    public boolean select(int position) {
        TVCommonLog.d(TAG, "select() called with: position = [" + position + "]");
        if (mAdapter != null) {
            changeSelection(position);
            return true;
        }
        return false;
    }

    @Override
    public int getViewSelection() {
        BaseGridView view = (BaseGridView) getView();
        return view == null ? RecyclerView.NO_POSITION : view.getSelectedPosition();
    }

    @Override
    public Data getAdapterSelectedItem() {
        if (mAdapter != null) {
            // Uses the adapter's own selection, so the item can differ from what the grid
            // currently shows as selected.
            int adapterSelection = mAdapter.getSelection();
            if (adapterSelection != RecyclerView.NO_POSITION) {
                return mAdapter.getItem(adapterSelection);
            }
        }
        return null;
    }

    @Nullable
    @Override
    public View getViewByPosition(int position) {
        // Gives null for NO_POSITION, for a missing view, and when the grid has no holder for that
        // position.
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        BaseGridView view = (BaseGridView) getView();
        if (view == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public final void setAdapter(@NonNull Adapter adapter) {
        // The adapter callback is registered before the adapter is attached. If there is no view
        // yet, attaching happens later in postCreateView.
        mAdapter = adapter;
        mAdapter.setCallback(mAdapterCallback);
        BaseGridView view = (BaseGridView) getView();
        if (view != null) {
            view.setAdapter(mAdapter);
        }
    }

    /**
     * This method is used for changing focus and position, DO NOT SET POSITION YOURSELF!
     *
     * @param position 目标位置
     */
    private void changeSelection(int position) {
        TVCommonLog.d(TAG, "changeSelection() called with: position = [" + position + "]");
        // Valid targets are 0 to itemCount-1, plus NO_POSITION; for example, with 5 items, 4 is
        // accepted and 5 is ignored. With no adapter, every index is ignored.
        boolean isIndexValid = false;
        if (mAdapter != null) {
            isIndexValid = position >= 0 && position < mAdapter.getItemCount();
            if (!isIndexValid && position == RecyclerView.NO_POSITION) {
                isIndexValid = true;
            }
        }
        if (!isIndexValid) {
            return;
        }

        BaseGridView view = (BaseGridView) getView();
        // Cancels any earlier select, whether queued or waiting for layout, so only the newest
        // request takes effect.
        mDelayHandler.removeMessages(MSG_DELAY_SELECT);
        if (view != null) {
            view.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            view.setTag(TAG_DELAY_SELECTION, null);
        }

        // While adapter changes are unapplied, the grid's item count and positions may not yet
        // match the data, so the index waits in the tag until the next layout change.
        if (view != null && view.hasPendingAdapterUpdates()) {
            // Adapter有待处理的更新时，等布局完成后再选中
            TVCommonLog.d(TAG, "changeSelection: selection will be changed after layout");
            view.setTag(TAG_DELAY_SELECTION, position);
            view.addOnLayoutChangeListener(mOnLayoutChangeListener);
        } else {
            TVCommonLog.d(TAG, "changeSelection: selection will be changed soon");
            // Posted rather than run inline, so the move happens after the current call returns.
            mDelayHandler.obtainMessage(MSG_DELAY_SELECT, position).sendToTarget();
        }
    }

    /**
     * This and the methods below forward to mCallback with the item looked up by position. An
     * unknown position gives null data, but the call is still made.
     */
    private void onItemSelected(int index) {
        TVCommonLog.d(TAG, "onItemSelected() called with: position = [" + index + "]");
        mCallback.onItemSelected(getItem(index), index);
    }

    private void onItemClicked(int index) {
        TVCommonLog.d(TAG, "onItemClicked() called with: position = [" + index + "]");
        mCallback.onItemClicked(getItem(index), index);
    }

    private boolean onItemKeyEvent(int index, KeyEvent keyEvent) {
        return mCallback.onItemKeyEvent(getItem(index), index, keyEvent);
    }

    private void onItemFocusChange(int index, boolean hasFocus) {
        mCallback.onItemFocusChange(getItem(index), index, hasFocus);
    }

    private boolean onItemHover(int index, MotionEvent event) {
        return mCallback.onItemHover(getItem(index), index, event);
    }

    private void onItemInvisible(int index) {
        mCallback.onItemInvisible(getItem(index), index);
    }

    private void onItemVisible(int index) {
        mCallback.onItemVisible(getItem(index), index);
    }

    private void handleSelectAfterDelay(int position) {
        TVCommonLog.d(TAG, "mDelayHandler#handleMessage: position = [" + position + "]");
        BaseGridView view = (BaseGridView) getView();
        // The grid is moved only when there is a view, a real position and an actual change. Since
        // this message has already left the queue, onChildSelected then sees no pending selection
        // and forwards any selection event the grid produces. Otherwise, including NO_POSITION or
        // an unchanged selection, the callback is called directly.
        if (view != null && view.getSelectedPosition() != position && position != RecyclerView.NO_POSITION) {
            TVCommonLog.d(TAG, "mDelayHandler#handleMessage: scroll immediately");
            view.setSelectedPosition(position);
        } else {
            TVCommonLog.d(TAG, "mDelayHandler#handleMessage: just do callback");
            onItemSelected(position);
        }
    }

    @Nullable
    private Data getItem(int index) {
        // Looks items up through the adapter, not the fragment's own mData, and gives null when no
        // adapter is set.
        return mAdapter == null ? null : mAdapter.getItem(index);
    }


    /**
     * Runs the task through the grid's message queue; it is dropped when there is no view.
     */
    protected void delay(Runnable runnable) {
        RecyclerView recyclerView = (RecyclerView) getView();
        if (recyclerView != null) {
            recyclerView.post(runnable);
        }
    }

    /**
     * 检查是否有待处理的选中任务
     *
     * @return 是否有任务在排队
     */
    public final boolean hasPendingSelection() {
        // True from changeSelection until the select message is handled, because either the
        // message is queued or the index still waits in the view tag for layout.
        return mDelayHandler.hasMessages(MSG_DELAY_SELECT)
                || (getView() != null && ((BaseGridView) getView()).getTag(TAG_DELAY_SELECTION) != null);
    }

    // 依次尝试Adapter位置、布局位置和旧位置
    private static int safeGetAdapterPosition(@Nullable RecyclerView.ViewHolder holder) {
        // A null holder gives NO_POSITION at once; after that, each fallback is read only when the
        // previous one gave NO_POSITION.
        if (holder == null) {
            return RecyclerView.NO_POSITION;
        }
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = holder.getLayoutPosition();
        }
        if (position == RecyclerView.NO_POSITION) {
            position = holder.getOldPosition();
        }
        return position;
    }

}
