/*
 * Shows one page of a list at a time. The full list lives in mData, and each view position in the
 * current page is mapped to a data position using the page index and page size from PageAdapter.
 * getView creates or reuses a holder, stores both positions in it, lets the subclass bind the
 * data, then applies the focus highlight and routes hover events to an optional listener. There
 * are two selections, an adapter selection and a view selection, and a change to either one
 * redraws every view through notifyDataSetChanged. Item ids come from the subclass, with a
 * position-based fallback for items that have no data.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.tencent.qqlivetv.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.widget.PageAdapter;
import com.lanvenex.aiagent.base.ui.widget.EaseBackOutFocusHighlight;

import java.util.List;

/**
 * 负责管理当前页的View事件
 */
public abstract class DefaultPageAdapter<Data, VH extends DefaultViewHolder>
        extends PageAdapter implements View.OnHoverListener {

    private static final String TAG = "DefaultPageAdapter";

    @NonNull
    private final SegmentList<Data> mData = new SegmentList<>();
    /**
     * Created lazily on the first getView call and then shared by all item views of this adapter.
     */
    @Nullable
    private EaseBackOutFocusHighlight mFocusHighlight;
    /**
     * Both selections start as NO_POSITION, which isAdapterSelected and isViewSelected treat as
     * nothing selected.
     */
    private int mAdapterSelection = RecyclerView.NO_POSITION;
    private int mViewSelection = RecyclerView.NO_POSITION;
    private OnItemHoverListener mOnItemHoverListener = null;
    // 用于生成默认的稳定id
    private final long mBaseIdOffset = SystemClock.uptimeMillis();

    protected DefaultPageAdapter() {
    }

    /**
     * Clearing first means items from an earlier list never remain when the new list is shorter.
     * The total count used for paging is then reset to the new size before all views are redrawn.
     */
    final void setData(List<Data> data) {
        mData.clear();
        mData.addAll(data);
        setTotalCount(mData.size());
        notifyDataSetChanged();
    }

    @Nullable
    @Override
    public final Data getItem(int position) {
        return getItemByDataPosition(getDataPosition(position));
    }

    @Nullable
    public final Data getItemByDataPosition(int dataPosition) {
        // Out-of-range positions give null instead of reaching mData.get, so callers can pass
        // unchecked positions.
        if (dataPosition < 0 || dataPosition >= mData.size()) {
            return null;
        }
        return mData.get(dataPosition);
    }

    /**
     * Maps a position inside the current page to its position in the whole list. For example, page
     * index 2 with page size 6 turns view position 2 into 2*6+2 = 14. NO_POSITION passes through
     * unchanged.
     */
    public final int getDataPosition(int viewPosition) {
        if (viewPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        int index = getPageIndex();
        int size = getPageSize();
        TVCommonLog.d(TAG, "getDataPosition: index = [" + index + "], size = [" + size + "]," +
                " viewPosition = [" + viewPosition + "]");
        return index * size + viewPosition;
    }

    /**
     * Inverse of getDataPosition. It checks the data position against the total count and keeps
     * only its offset inside a page, so with page size 6, data position 14 gives 14 % 6 = 2. The
     * result is the same whichever page the position lies on.
     */
    public final int getViewPosition(int dataPosition) {
        int totalCount = getTotalCount();
        if (dataPosition < 0 || dataPosition >= totalCount) {
            return RecyclerView.NO_POSITION;
        }
        return dataPosition % getPageSize();
    }

    @Override
    public final boolean hasStableIds() {
        // Stable ids are promised, so each position needs a fixed id; getItemIdByDataPosition
        // covers items without data using the uptime offset.
        return true;
    }

    /**
     * Only a real change triggers a full redraw, so repeated calls with the same position cost
     * nothing.
     */
    void setAdapterSelection(int position) {
        if (mAdapterSelection != position) {
            mAdapterSelection = position;
            notifyDataSetChanged();
        }
    }

    void setViewSelection(int position) {
        if (mViewSelection != position) {
            mViewSelection = position;
            notifyDataSetChanged();
        }
    }

    /**
     * NO_POSITION never counts as selected, even when the argument is also NO_POSITION.
     */
    protected boolean isAdapterSelected(int position) {
        return mAdapterSelection != RecyclerView.NO_POSITION && mAdapterSelection == position;
    }

    protected boolean isViewSelected(int position) {
        return mViewSelection != RecyclerView.NO_POSITION && mViewSelection == position;
    }

    @Nullable
    @Override
    public View getView(int viewPosition, View convertView, ViewGroup parent) {
        final DefaultViewHolder holder;
        // A fresh holder is made only when there is no view to reuse and a parent exists, and a
        // reused view gets its holder back from the subclass. With neither, or if retrieval fails,
        // null is returned and nothing is bound.
        if (convertView == null && parent != null) {
            holder = onCreateViewHolder(parent);
        } else if (convertView != null) {
            holder = onRetrieveViewHolder(convertView);
        } else {
            holder = null;
        }
        if (holder == null) {
            return null;
        }

        // 会有回收的ViewHolder，不要提前存数据！所以position信息都要在这个时刻重新复制
        final int dataPosition = getDataPosition(viewPosition);
        holder.viewPosition = viewPosition;
        holder.dataPosition = dataPosition;

        // 绑定数据到ViewHolder
        onBindViewHolder((VH) holder, dataPosition);

        if (mFocusHighlight == null) {
            mFocusHighlight = new EaseBackOutFocusHighlight(false);
        }
        // Runs on every bind, reused views included, with the selection check made against the
        // data position.
        boolean selected = isViewSelected(dataPosition);
        mFocusHighlight.onItemFocused(holder.itemView, selected);
        // The adapter itself is the hover listener, so onHover below receives hover events from
        // every item view it returns.
        holder.itemView.setOnHoverListener(this);
        return holder.itemView;
    }

    @Override
    public final long getItemId(int position) {
        return getItemIdByDataPosition(getDataPosition(position));
    }

    public final long getItemIdByDataPosition(int dataPosition) {
        return getItemIdByDataPosition(getItemByDataPosition(dataPosition), dataPosition);
    }

    /**
     * The subclass id is used whenever it has one. Only when the data is null and the subclass
     * returns NO_ID is the id built as base offset plus data position; for example, an offset of
     * 5000 and position 3 give 5003.
     */
    protected long getItemIdByDataPosition(@Nullable Data data, int dataPosition) {
        long id = getItemId(data);
        // 数据为空且没有id时，用基准偏移加位置生成id
        if (data == null && id == RecyclerView.NO_ID) {
            return mBaseIdOffset + dataPosition;
        }
        return id;
    }

    public int getAdapterSelection() {
        return mAdapterSelection;
    }

    public int getViewSelection() {
        return mViewSelection;
    }

    protected abstract long getItemId(@Nullable Data data);

    @NonNull
    protected abstract VH onCreateViewHolder(@NonNull ViewGroup parent);

    @Nullable
    protected abstract VH onRetrieveViewHolder(@NonNull View view);

    protected abstract void onBindViewHolder(@NonNull VH holder, int dataPosition);

    protected abstract void onDecorateFakeLeftView(@NonNull FrameLayout view);

    protected abstract void onDecorateFakeRightView(@NonNull FrameLayout view);

    @Override
    public boolean onHover(View v, MotionEvent motionEvent) {
        DefaultViewHolder viewHolder = SimpleTextItemViewHolder.get(v);
        return viewHolder != null && mOnItemHoverListener != null
                && mOnItemHoverListener.onItemHover(motionEvent, viewHolder.viewPosition);
    }

    void setOnItemHoverListener(OnItemHoverListener onItemHover) {
        mOnItemHoverListener = onItemHover;
    }

    /**
     * The listener's return value becomes the result of onHover, meaning whether the hover event
     * is consumed.
     */
    public interface OnItemHoverListener {

        boolean onItemHover(MotionEvent event, int position);
    }
}
