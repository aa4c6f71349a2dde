/*
 * Base adapter for a paged list whose rows show a window of one SegmentList of data. Row positions
 * within the current page become absolute data indexes through page * pageSize + position, and
 * subclasses create, look up and fill the holders. One selected and one focused absolute position
 * are kept here: binding passes them to updateHolderState, and getView uses the focused one to
 * drive a shared focus scale animation. Hover events on item views go to an optional listener
 * along with the holder's position within the page.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.widget.PagedAdapter;

import java.util.List;

import com.tencent.qqlivetv.tvplayer.module.menu.util.DefaultViewHolder;
/**
 * 分页展示的列表适配器
 */
public abstract class DefaultPageAdapter<Data, VH extends DefaultViewHolder> extends PagedAdapter
        implements View.OnHoverListener {

    /**
     * Holds the full data set, not just one page; replaceItems sets the pager's total count from
     * its size.
     */
    private final SegmentList<Data> segments = new SegmentList<>();
    /**
     * Absolute data indexes, where -1 means none; isSelected and isFocused never match -1.
     */
    private int selectedPosition = -1;
    private int focusedPosition = -1;
    private OnItemHoverListener hoverListener = null;
    private FocusScaleAnimation focusAnimation;
    /**
     * Read once at construction; stableIdOf adds an absolute index to it when an item has no id of
     * its own.
     */
    private final long baseId = SystemClock.uptimeMillis();

    protected DefaultPageAdapter() {}

    void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
        }
    }

    /**
     * The total count is updated before notifying, so views rebound by the notification see the
     * new size.
     */
    final void replaceItems(List<Data> items) {
        this.segments.clear();
        this.segments.addAll(items);
        setTotalCount(this.segments.size());
        notifyDataSetChanged();
    }

    protected void bindHolder(VH holder, int position) {
        if (holder == null) {
            return;
        }
        updateHolderState(holder, isSelected(position), isFocused(position));
    }

    void setOnItemHoverListener(OnItemHoverListener listener) {
        hoverListener = listener;
    }

    /**
     * Looks up the holder of an already built view so only its selected and focused state is
     * refreshed, without calling fillHolder again.
     */
    protected void bindItemView(View view, int position) {
        if (view == null) {
            return;
        }
        VH holder = holderFromView(view);
        bindHolder(holder, position);
    }

    void setFocusedPosition(int position) {
        if (focusedPosition != position) {
            focusedPosition = position;
        }
    }

    @Override
    public final Data getItem(int index) {
        // The index is within the page, so it is made absolute first, e.g. page 1 with page size 5
        // turns index 2 into 7.
        index = toAbsolutePosition(index);
        return getDataAt(index);
    }

    @Override
    public final long getItemId(int index) {
        index = toAbsolutePosition(index);
        return getStableIdAt(index);
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder = null;
        if (convertView == null && parent != null) {
            holder = createHolder(parent);
        } else if (convertView != null) {
            holder = holderFromView(convertView);
        }
        View result = null;
        if (holder != null) {
            int absolutePosition = toAbsolutePosition(position);
            holder.viewPosition = position;
            holder.dataPosition = absolutePosition;
            fillHolder(holder, absolutePosition);
            // One animation instance is created on first use and shared by all rows.
            if (focusAnimation == null) {
                focusAnimation = new FocusScaleAnimation(false);
            }
            boolean isFocused = isFocused(absolutePosition);
            focusAnimation.onItemFocused(holder.itemView, isFocused);
            holder.itemView.setOnHoverListener(this);
            result = holder.itemView;
        }
        // Reported on every call, even when no view was produced; getItemId converts the position
        // to an absolute index again.
        EventCollector.getInstance().onListGetView(position, convertView, parent, getItemId(position));
        return result;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * -1 passes through unchanged; e.g. page 2, page size 5 and position 3 give 13.
     */
    public int toAbsolutePosition(int position) {
        if (position == -1) {
            return -1;
        }
        int page = getPage();
        int offset = getPageSize();
        TVCommonLog.isDebug();
        return page * offset + position;
    }

    public final Data getDataAt(int absolutePosition) {
        if (absolutePosition < 0 || absolutePosition >= segments.size()) {
            return null;
        }
        return segments.getItem(absolutePosition);
    }

    /**
     * Can receive null, since getDataAt returns null for an index out of range; returning -1 makes
     * stableIdOf use the fallback id.
     */
    protected abstract long getDataId(Data data);

    public final long getStableIdAt(int index) {
        Data data = getDataAt(index);
        return stableIdOf(data, index);
    }

    @Override
    public boolean onHover(View view, MotionEvent event) {
        // Returning false when there is no holder or no listener leaves the event unconsumed.
        DefaultViewHolder holder = SimpleTextItemViewHolder.from(view);
        if (holder == null || hoverListener == null) {
            return false;
        }
        return hoverListener.onItemHover(event, holder.viewPosition);
    }

    /**
     * Example: if getDataId returns -1, baseId is 1000 and index is 4, the id is 1004.
     */
    protected long stableIdOf(Data data, int index) {
        long id = getDataId(data);
        if (id == -1L) {
            id = baseId + index;
        }
        return id;
    }

    protected void updateHolderState(VH holder, boolean isSelected, boolean isFocused) {
    }

    protected abstract VH createHolder(ViewGroup parent);

    protected abstract void fillHolder(VH holder, int position);

    protected abstract void setupFrame(FrameLayout frame);

    protected abstract void releaseFrame(FrameLayout frame);

    /**
     * Gives the index within its page, e.g. 13 with page size 5 gives 3; gives -1 outside 0 to
     * total count minus 1.
     */
    public int toPageIndex(int position) {
        int total = getTotalCount();
        if (position < 0 || position >= total)
            return -1;
        return position % getPageSize();
    }

    protected abstract VH holderFromView(View itemView);


    public int getFocusedPosition() {
        return focusedPosition;
    }

    protected boolean isSelected(int position) {
        return selectedPosition != -1 && selectedPosition == position;
    }

    protected boolean isFocused(int position) {
        return focusedPosition != -1 && focusedPosition == position;
    }

    /**
     * Rebinds the selected and focused state of two item views, and does nothing when both
     * positions are equal.
     */
    void refreshPair(View firstView, int firstPosition, View secondView, int secondPosition) {
        if (firstPosition == secondPosition) {
            return;
        }
        bindItemView(firstView, firstPosition);
        bindItemView(secondView, secondPosition);
    }

    public interface OnItemHoverListener {
        boolean onItemHover(MotionEvent event, int position);
    }
}
