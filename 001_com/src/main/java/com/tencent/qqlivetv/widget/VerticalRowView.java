/*
 * A vertical list of rows for a key-driven TV screen, in which each row can itself be a horizontal
 * list of items. Data comes from an OuterAdapter: OuterAdapterWrapper turns it into the
 * RecyclerView adapter set on this view. For each row holder, an ItemAdapter asks the same
 * OuterAdapter for that row's items, using the row holder's current position. Key events go
 * through an optional repeat throttle, the long-press scroll helper, the base grid, the
 * safe-scroll handler and a BoundaryHelper, which consults boundaryCallback to block left and
 * right moves at row edges. The view also offers an optional height cap, top and bottom clipping
 * in draw, a custom child drawing order around the focused child, and mouse or rotary scrolling
 * mapped to focus moves.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds3;
import com.lanvenex.video.R;
import com.lanvenex.video.util.MathUtils;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.ItemViewHolder;
import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qqlivetv.utils.GridSafeScrollHandler;
import com.tencent.qqlivetv.utils.LongPressScrollHelper;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.SteadyLinearInterpolator;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;
import jq.ColorParser;

import java.lang.ref.WeakReference;
import java.util.List;

public class VerticalRowView extends VerticalGridView {

    /**
     * Bits of the local flags value in draw(), set when the top or bottom clip applies to the
     * current frame; they happen to share the values 1 and 2 with the advancedClip bits.
     */
    private static final int MSG_TOP_CLIP_LEFT_SIDE = 0x1;
    private static final int MSG_BOTTOM_CLIP_LEFT_SIDE = 0x2;

    /**
     * Whether handling the back key to top
     */
    private boolean handledBackToTop = false;

    /**
     * Loads its own attributes in the constructor and then gets boundaryCallback as its judge;
     * dispatchKeyEvent and dispatchUnhandledMove forward to it, and setBlockingDirection toggles
     * which directions it blocks.
     */
    private BoundaryHelper multiRowHelper = new BoundaryHelper();
    /**
     * Clip flags: 1 clips the top, 2 clips the bottom
     */
    private int advancedClip = 0;

    /**
     * Insets used for the top and bottom clip
     */
    private int advancedClipPaddingTop = 0;
    /**
     * Pixels cut from the bottom edge when the bottom clip applies; like the top inset, its setter
     * ignores equal values and otherwise invalidates.
     */
    private int advancedClipPaddingBottom = 0;

    /**
     * 左右滚动栏之间的水平间隔
     */
    private int itemHorizontalSpacing;

    /**
     * Invoked only from the fixed-height branch of onMeasure, and only when the measured height
     * differs from the previous one.
     */
    private OnListHeightChangedListener onListHeightChangedListener;
    public interface OnListHeightChangedListener {
        public void onListHeightChanged(int prevHeight, int heightAfterLayout);
    }

    /**
     * The wrapper built in setAdapterInterval and handed to super.setAdapter; null exactly when no
     * outer adapter is set.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    /**
     * setAdapterInterval compares against this field by identity, so passing the same instance
     * again changes nothing.
     */
    public OuterAdapter<? extends RecyclerView.ViewHolder> outerAdapter;

    /**
     * Lets an OuterAdapter supply its own per-row ItemAdapter; when no factory is present,
     * createItemAdapter builds a default one.
     */
    public interface ItemAdapterFactory {
        public ItemAdapter createItemAdapterFor(RecyclerView.ViewHolder holder);
    }

    /**
     * Commonality for adapter from both row view and sub list
     */
    public static abstract class OuterAdapter<VH extends ItemViewHolder> implements StableIdProvider {
        private ItemAdapterFactory holderFactory;
        /**
         * Row-level hooks: OuterAdapterWrapper forwards creation, plain binding, payload binding
         * and recycling of row holders to these.
         */
        public abstract void bindItemView(RecyclerView.ViewHolder holder, int position);
        public abstract void updateItemView(RecyclerView.ViewHolder holder, int position);
        public abstract RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType);
        public abstract void onItemViewRecycled(RecyclerView.ViewHolder holder);
        /**
         * No-op defaults, reached from the wrapper's onAttachedToRecyclerView and
         * onDetachedFromRecyclerView.
         */
        public void onAttachedToView(RecyclerView parent) {}
        public void onDetachedFromView(RecyclerView parent) {}
        public void onItemHolderDetached(RecyclerView.ViewHolder holder) {}

        /**
         * Set by VerticalRowView.setAdapter through setInnerAdapter; the notify methods below
         * dereference it, so they need that call to have happened first.
         */
        private RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
        public void setInnerAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
            innerAdapter = adapter;
        }

        /**
         * Filled by setAdapterInterval and setRecycledViewPool, but only when the view's pool is a
         * ModelRecycledPool; otherwise it keeps whatever value it had.
         */
        public ModelRecycledPool recycledViewPool;

        public ModelRecycledPool getRecycledViewPool2() {
            return recycledViewPool;
        }

        public abstract void onItemViewShown(RecyclerView.ViewHolder holder);
        public abstract void onItemViewDetached(RecyclerView.ViewHolder holder);

        /**
         * No-op defaults, reached through onItemAttached and onItemDisattached with the row
         * position and the item position.
         */
        public void onItemShown(VH holder, int outerAdapterPosition, int innerAdapterPosition) {}
        public void onItemHidden(VH holder, int outerAdapterPosition, int innerAdapterPosition) {}
        /**
         * Called from onBindItem with the row holder's adapter position as the outer position and
         * the item's bind position as the inner one.
         */
        public abstract void bindItemHolder(VH holder, int outerAdapterPosition,
                int innerAdapterPosition);
        public abstract void updateItemHolder(VH holder, int outerAdapterPosition,
                int innerAdapterPosition);
        public abstract VH createItemHolder(ViewGroup parent, int viewType);
        public abstract void onItemBound(VH holder);

        // Provide getViewType to the innermost adapter
        public abstract int getItemViewTypeAt(int outerPosition, int innerPosition);

        /**
         * Without a factory, a plain ItemAdapter is created and given the row holder. ItemAdapter
         * reads that holder's position on every call to find out which row it serves, so the
         * holder must be set before the item adapter is used.
         */
        public ItemAdapter createItemAdapter(RecyclerView.ViewHolder holder) {
            if (holderFactory != null) {
                return holderFactory.createItemAdapterFor(holder);
            } else {
                ItemAdapter itemAdapter = new ItemAdapter(this);
                itemAdapter.holder = holder;
                return itemAdapter;
            }
        }

        /**
         * The row holder argument is not used here; the item holder is cast unchecked to VH, so it
         * must be of the adapter's holder type.
         */
        public void onItemDetached(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder uninitHolder) {
            onItemUnbound((VH) holder);
        }

        public void onItemRecycled(RecyclerView.ViewHolder holder) {
            onItemBound((VH) holder);

        }

        /**
         * getChildCountAt(row) is the item count of one row, read by ItemAdapter.getItemCount and
         * by boundaryCallback for the right-edge test; getTotalCount is the row count that the
         * wrapper reports.
         */
        public abstract int getChildCountAt(int position);
        public abstract int getTotalCount();
        public abstract int getViewTypeAt(int itemPosition);

        /**
         * The outer position always comes from the row holder's getAdapterPosition, even off the
         * main thread, unlike ItemAdapter.getItemPosition.
         */
        public void onItemAttached(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder uninitHolder,
                int lastChildIndex) {
            onItemShown((VH) holder, uninitHolder.getAdapterPosition(), lastChildIndex);
        }

        public void onItemDisattached(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder uninitHolder,
                int lastChildIndex) {
            onItemHidden((VH) holder, uninitHolder.getAdapterPosition(), lastChildIndex);
        }

        abstract public void onItemUnbound(VH holder);

        /**
         * The row position is read from the row holder's adapter position, and lastChildIndex is
         * the item's bind position within that row.
         */
        public void onBindItem(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder uninitHolder,
                int lastChildIndex) {
            VH itemHolder = (VH) holder;
            bindItemHolder(itemHolder, uninitHolder.getAdapterPosition(), lastChildIndex);
        }

        /**
         * Unlike onBindItem, the row position arrives as a parameter; ItemAdapter passes its
         * getItemPosition(), which can be a layout position off the main thread.
         */
        public void onBindChildItem(RecyclerView.ViewHolder holder,
                int uninitPosition, int lastChildIndex) {
            VH itemHolder = (VH) holder;
            updateItemHolder(itemHolder, uninitPosition, lastChildIndex);
        }

        //-----------------------------------------------------------------------------------------
        public void notifyDataChanged() {
            innerAdapter.notifyDataSetChanged();
        }

        public void notifyItemsInserted(int start, int count) {
            innerAdapter.notifyItemRangeInserted(start, count);
        }

        public void notifyItemsRemoved(int start, int count) {
            innerAdapter.notifyItemRangeRemoved(start, count);
        }

        public void notifyItemsChanged(int start, int count) {
            innerAdapter.notifyItemRangeChanged(start, count);
        }

        /**
         * Whether the item ids are stable
         */
        @Override
        abstract public boolean hasStableItemIds();
    }

    /**
     * True only on the main thread; ItemAdapter then uses the row holder's adapter position, and
     * otherwise its layout position.
     */
    public static boolean usesAdapterPosition() {
        return MainThreadChecker.isMainThread();
    }

    /**
     * getItemCount tolerates a null outer adapter by reporting no rows; every other method here
     * needs a non-null outer adapter.
     */
    public static class OuterAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements StableIdProvider {
        OuterAdapter<? extends RecyclerView.ViewHolder> outerAdapter;
        public OuterAdapterWrapper(OuterAdapter<? extends RecyclerView.ViewHolder> outerAdapter) {
            this.outerAdapter = outerAdapter;
        }

        @Override
        public int getItemCount() {
            return outerAdapter != null ? outerAdapter.getTotalCount() : 0;
        }

        @Override
        public int getItemViewType(int itemPosition) {
            return outerAdapter.getViewTypeAt(itemPosition);
        }

        @Override
        public void onAttachedToRecyclerView(androidx.recyclerview.widget.RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            outerAdapter.onAttachedToView((RecyclerView) recyclerView);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            outerAdapter.onItemViewShown(holder);
        }

        @Override
        public void onDetachedFromRecyclerView(androidx.recyclerview.widget.RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            outerAdapter.onDetachedFromView((RecyclerView) recyclerView);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            outerAdapter.onItemHolderDetached(holder);
        }

        /**
         * androidx has no separate unbind call: a row is unbound here, when its holder is
         * recycled, before the recycle step.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            outerAdapter.onItemViewDetached(holder);
            outerAdapter.onItemViewRecycled(holder);
        }

        /**
         * The parent is wrapped only for the duration of createItemView and released as soon as it
         * returns.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroupWrapper parentWrapper = ViewGroupWrapper.wrap(parent);
            RecyclerView.ViewHolder holder = outerAdapter.createItemView(parentWrapper, viewType);
            parentWrapper.release();
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            outerAdapter.bindItemView(holder, position);
        }

        /**
         * The payload variant of super calls the two-argument onBindViewHolder, so a payload bind
         * runs bindItemView first and then updateItemView.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            outerAdapter.updateItemView(holder, position);
        }

        @Override
        public boolean hasStableItemIds() {
            return outerAdapter.hasStableItemIds();
        }
    }

    /**
     * One instance per row holder: the row it serves is recomputed from the holder on every call,
     * so it follows the row when rows move, and it needs holder to be assigned before use.
     */
    public static class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> implements StableIdProvider {
        private OuterAdapter<? extends RecyclerView.ViewHolder> outerAdapter;
        public RecyclerView.ViewHolder holder;
        public ItemAdapter(OuterAdapter<? extends RecyclerView.ViewHolder> outerAdapter) {
            this.outerAdapter = outerAdapter;
        }

        @Override
        public int getItemCount() {
            // The row's item count; 0 when there is no outer adapter.
            return outerAdapter != null ? outerAdapter.getChildCountAt(getItemPosition()) : 0;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return outerAdapter.createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            outerAdapter.onBindItem(holder, this.holder, position);
        }

        /**
         * As with the wrapper, super runs the full onBindItem first, and onBindChildItem then
         * receives the row position and the item position.
         */
        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            outerAdapter.onBindChildItem(holder, getItemPosition(), position);
        }

        /**
         * androidx has no separate unbind call: an item is unbound here, when its holder is
         * recycled, before the recycle step.
         */
        @Override
        public void onViewRecycled(ItemViewHolder holder) {
            // Order matters here: the item is unbound through onItemDetached before onItemRecycled
            // runs.
            outerAdapter.onItemDetached(holder, this.holder);
            outerAdapter.onItemRecycled(holder);
        }

        /**
         * The inner index passed on is the item holder's getProvidedAdapterPosition, not its
         * adapter position.
         */
        @Override
        public void onViewAttachedToWindow(ItemViewHolder holder) {
            outerAdapter.onItemAttached(holder, this.holder, holder.getProvidedAdapterPosition());
        }

        @Override
        public void onViewDetachedFromWindow(ItemViewHolder holder) {
            outerAdapter.onItemDisattached(holder, this.holder, holder.getProvidedAdapterPosition());
        }

        @Override
        public boolean hasStableItemIds() {
            return outerAdapter.hasStableItemIds();
        }

        /**
         * On the main thread this is the adapter position, which already reflects pending row
         * changes but can be RecyclerView.NO_POSITION (-1) while the position is unknown; off the
         * main thread it is the position in the last layout.
         */
        private int getItemPosition() {
            return usesAdapterPosition() ? holder.getAdapterPosition() : holder.getLayoutPosition();
        }

        /**
         * Item view types are keyed by both the row and the item, so the same item index can use
         * different layouts in different rows.
         */
        @Override
        public int getItemViewType(int position) {
            return outerAdapter.getItemViewTypeAt(getItemPosition(), position);
        }
    }

    public VerticalRowView(Context context) {
        this(context, null);
    }

    /**
     * Order of setup: BoundaryHelper reads its attributes, then initAttributes reads the spacing
     * and enables left and right blocking, and only after that is boundaryCallback installed as
     * the judge.
     */
    public VerticalRowView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        multiRowHelper.loadAttributes(context, attrs);
        initAttributes(context, attrs);

        multiRowHelper.setLayoutJudger(boundaryCallback);
    }

    /**
     * Measures the total height of the visible children plus padding.
     */
    private int measureContentHeight(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures every non-GONE child with an unspecified height, so each child
        // reports its full natural height. The second pass adds up only VISIBLE children, plus
        // vertical margins when the params are MarginLayoutParams. For example, two visible 100 px
        // rows, each with a 10 px top margin, and 20 px padding at top and bottom give
        // 100+10+100+10+40 = 260.
        final int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = getChildAt(i);
            if (view.getVisibility() != View.GONE) {
                measureChildWithMargins(view, widthMeasureSpec, 0,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0);
            }
        }
        int length = 0;
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() == View.VISIBLE) {
                length += child.getMeasuredHeight();
                ViewGroup.MarginLayoutParams lp = TvVideoUtils.castIfInstance(child.getLayoutParams(),
                        ViewGroup.MarginLayoutParams.class);
                if (lp != null) {
                    length += lp.topMargin + lp.bottomMargin;
                }
            }
        }
        return length + getPaddingBottom() + getPaddingTop();
    }

    /**
     * Swaps two draw slots around the last background-tagged child at index h: slot h-2 draws
     * child h, and slot h draws child h-2. For example, with h = 5, slot 3 draws child 5 and slot
     * 5 draws child 3. With no tagged child, indexOfChild(null) gives -1 and the order stays
     * unchanged; with h below 2 no swap happens.
     */
    private int adjustDrawingOrder(int childCount, int drawingPosition) {
        // 获取当前的backGround view，添加后来居上的绘制规则
        View grid = findLastChildWithTag(childCount);

        int highIndex = indexOfChild(grid);
        if (highIndex == -1) {
            return drawingPosition;
        }
        if (drawingPosition == highIndex - 2) {
            return highIndex;
        }
        if (drawingPosition > 1 && drawingPosition == highIndex) {
            return highIndex - 2;
        }
        return drawingPosition;
    }

    /**
     * Scans every child and keeps the last one carrying tag_background, so when several children
     * are tagged the highest index wins; null when none is tagged.
     */
    private View findLastChildWithTag(int childCount) {
        View lastView = null;
        for (int i = 0; i < childCount; ++i) {
            View v = getChildAt(i);
            if (null != ColorParser.findTag(v,
                    R.id.tag_background)) {
                lastView = v;
            }
        }
        return lastView;
    }

    /**
     * Any shared bit counts, so an advancedClip of 3 enables both the top clip and the bottom
     * clip.
     */
    private boolean hasClipFlag(int flag) {
        return (flag & advancedClip) != 0;
    }

    private boolean hasBottomClip() {
        return hasClipFlag(2);
    }

    private boolean hasTopClip() {
        return hasClipFlag(1);
    }

    // Tells whether a move in the given direction reaches the edge of the list
    private BoundaryHelper.LayoutJudger boundaryCallback = new BoundaryHelper.LayoutJudger() {

        @Override
        public boolean judge(View focused, int direction) {
            // No edge is ever reported while long-press scrolling is active.
            if (getLongPressScrolling().isLongScrolling()) {
                return false;
            }

            // An empty or missing adapter counts as being at the edge in every direction.
            int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
            if (count == 0) {
                return true;
            }

            View childView = getFocusedChild();
            // Vertical edges are taken from the visible range, not from the focused row: the view
            // is at the top once row 0 is visible and at the bottom once the last row is visible;
            // a layout manager that is not a GridLayoutManager reports no edge.
            if (View.FOCUS_UP == direction || View.FOCUS_DOWN == direction) {
                LayoutManager lm = getLayoutManager();
                if (lm instanceof GridLayoutManager) {
                    return (View.FOCUS_UP == direction ?
                            ((GridLayoutManager) lm).getFirstVisiblePosition() == 0 :
                            ((GridLayoutManager) lm).getLastVisiblePosition() == count - 1);
                }
                return false;
            } else {
                // Horizontal edges use the selected row's item count. An empty row, no focused
                // child, or a focused row that is not a HorizontalGridView all count as an edge.
                // Otherwise the left edge is reached when item 0 is visible and the right edge
                // when the last item is visible; for example, in an 8-item row whose last visible
                // item is 7, a right move is at the edge.
                boolean atBoundary = false;
                int groupCount = (outerAdapter != null) ? outerAdapter.getChildCountAt(getSelectedPosition()) : 0;
                if (groupCount == 0 || childView == null) {
                    return true;
                }
                RecyclerView.ViewHolder holder = getChildViewHolder(childView);
                View child = holder.itemView;
                if (!(child instanceof HorizontalGridView)) {
                    return true;
                }
                RecyclerView.LayoutManager lm = ((HorizontalGridView) child).getLayoutManager();
                if (lm instanceof GridLayoutManager) {
                    if (View.FOCUS_LEFT == direction) {
                        if (((GridLayoutManager) lm).getFirstVisiblePosition() == 0) {
                            atBoundary = true;
                        }
                    } else {
                        if (((GridLayoutManager) lm).getLastVisiblePosition() == groupCount - 1) {
                            atBoundary = true;
                        }
                    }
                }
                return atBoundary;
            }
        }
    };

    /**
     * Spacing defaults to 0 when the attribute is absent; the TypedArray is recycled right after
     * reading, and left and right blocking are then enabled in the BoundaryHelper.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds3.VerticalRowView);
        setItemHorizontalSpacing(a.getDimensionPixelSize(ResourceIds3.VerticalRowView_itemHorizontalSpacing, 0));
        a.recycle();
        setBlockingDirection(true, FOCUS_LEFT);
        setBlockingDirection(true, FOCUS_RIGHT);
    }

    /**
     * The cap is applied in onMeasure only when fixedHeightEnabled is true and fixedHeight is
     * positive.
     */
    private boolean fixedHeightEnabled = false;
    private int fixedHeight = -1;
    /**
     * Created on first use by dispatchKeyEvent.
     */
    private GridSafeScrollHandler safeScrollingHelper = null;

    private GridSafeScrollHandler getSafeScrolling() {
        if (safeScrollingHelper == null) {
            safeScrollingHelper = new GridSafeScrollHandler(this);
        }

        return safeScrollingHelper;
    }

    private void notifyHeightChanged(int prevHeight, int heightAfterLayout) {
        if (onListHeightChangedListener != null) {
            onListHeightChangedListener.onListHeightChanged(prevHeight, heightAfterLayout);
        }
    }

    public void setOnListHeightChangedListener(OnListHeightChangedListener listener) {
        this.onListHeightChangedListener = listener;
    }

    private LongPressScrollHelper longPressScrollingHelper = null;

    /**
     * Throttle state: lastFocusScrollTime is updated only when a repeated key-down is let through,
     * never by a first press.
     */
    private boolean focusScrollThrottled = false;
    private int focusScrollThrottleMs = 0;
    private long lastFocusScrollTime = 0;

    /**
     * Throttles focus moves from a held key: while enabled, a repeated key-down that comes within
     * intervalMs of the last one let through is consumed, so holding a key does not outrun the
     * layout (the sport match page's list uses 130 ms). Off by default.
     */
    public void setFocusScrollThrottle(boolean enabled, int intervalMs) {
        focusScrollThrottled = enabled;
        focusScrollThrottleMs = intervalMs;
    }

    /**
     * Created lazily; the first caller can be boundaryCallback, smoothScrollBy or
     * dispatchKeyEvent.
     */
    public LongPressScrollHelper getLongPressScrolling() {
        if (longPressScrollingHelper == null) {
            longPressScrollingHelper = new LongPressScrollHelper(this);
        }
        return longPressScrollingHelper;
    }

    public interface OnRequestChildFocusListener {

        /**
         * Notified when this view was requested to give the focus to the child
         * view.
         *
         * @param ancestor  View parent.
         * @param descendant View that is requested to gain focus.
         */
        void onRequestChildFocus(View ancestor, View descendant);
    }

    private OnRequestChildFocusListener onRequestChildFocusListener;

    /**
     * Set a listener that will be called when require child focus.
     *
     * @param listener The listener to be called.
     */
    public void setOnRequestChildFocusListener(OnRequestChildFocusListener listener) {
        this.onRequestChildFocusListener = listener;
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        // While long-press scrolling, and when SteadyLinearInterpolator.isBelowAndroid15() holds,
        // the scroll is run by SteadyLinearInterpolator instead of the default smooth scroll.
        if (SteadyLinearInterpolator.isBelowAndroid15()
                && getLongPressScrolling().isLongScrolling()) {
            SteadyLinearInterpolator.smoothScrollBy(this, dx, dy);
        } else {
            super.smoothScrollBy(dx, dy);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The listener receives the direct child of this view together with the focused descendant
        // inside it, after the base class has handled the request.
        super.requestChildFocus(child, focused);
        if (onRequestChildFocusListener != null) {
            onRequestChildFocusListener.onRequestChildFocus(child, focused);
        }

        // toggle the drawing cache once on a newly focused child
        View lastView = lastFocusedViewRef == null ? null : lastFocusedViewRef.get();
        // A drawing-cache toggle runs only when focus lands in a different direct child than the
        // one remembered in lastFocusedViewRef.
        if (lastView != child && child != null) {
            lastFocusedViewRef = new WeakReference<>(child);
            child.setDrawingCacheEnabled(true);
            child.setDrawingCacheEnabled(false);
        }
    }

    /**
     * Held weakly, so a removed row is not kept alive; setHasFocus clears it when focus leaves the
     * list.
     */
    private WeakReference<View> lastFocusedViewRef;
    /**
     * Registered while attached, so that focus leaving the list resets lastFocusedViewRef.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener globalFocusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            setHasFocus(newFocus);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered on attach and removed on detach, so it lives only as long as
        // this view is in a window.
        getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusListener);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Height becomes min(content, fixedHeight), or fixedHeight when the content height is 0 or
        // less, and it is measured EXACTLY. With fixedHeight 600, content of 450 gives 450,
        // content of 900 gives 600, and no laid-out children with no padding gives 600. The height
        // listener then fires if the result differs from the previous measure, which is 0 before
        // the first measure.
        if (fixedHeightEnabled && fixedHeight > 0) {
            final int prevHeight = getMeasuredHeight();
            int length = measureContentHeight(widthSpec, heightSpec);
            if (length <= 0) {
                length = fixedHeight;
            } else {
                length = Math.min(fixedHeight, length);
            }
            super.onMeasure(widthSpec,
                    View.MeasureSpec.makeMeasureSpec(length, View.MeasureSpec.EXACTLY));
            final int heightAfterLayout = getMeasuredHeight();

            if (prevHeight != heightAfterLayout) {
                notifyHeightChanged(prevHeight, heightAfterLayout);
            }

        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    //-------------------------------------------------------------------------------------------

    public void setHandledBackToTop(boolean handledBackToTop) {
        this.handledBackToTop = handledBackToTop;
    }

    @Override
    public void draw(Canvas canvas) {
        // With no clip bits set, drawing is left untouched.
        if (!isAdvancedClipEnabled()) {
            super.draw(canvas);
            return;
        }

        final RecyclerView.Adapter adapter = getAdapter();
        int flags = 0;
        int height = getHeight();

        final LayoutManager lm = getLayoutManager();
        // The top clip applies only when row 0 is not laid out or starts above the top edge, and
        // the bottom clip only when the last row is not laid out or ends below the view's height.
        // For example, with a height of 1000, advancedClipPaddingBottom of 80 and the last row
        // off-screen, drawing is cut at y = 920. Without a layout manager or rows, neither clip
        // applies.
        if (lm != null && adapter != null && adapter.getItemCount() > 0) {
            if (hasTopClip()) {
                View first = lm.findViewByPosition(0);
                if (first == null || first.getTop() < 0) {
                    flags |= MSG_TOP_CLIP_LEFT_SIDE;
                }
            }
            if (hasBottomClip()) {
                View last = lm.findViewByPosition(adapter.getItemCount() - 1);
                if (last == null || last.getBottom() > height) {
                    flags |= MSG_BOTTOM_CLIP_LEFT_SIDE;
                }
            }
        }

        // Saving and restoring around super.draw keeps the clip from affecting anything drawn
        // after this view.
        int state = canvas.save();
        // Extreme int bounds leave the left and right sides, and any edge whose clip is not
        // active, effectively unclipped.
        final int u = Integer.MIN_VALUE; final int v = Integer.MAX_VALUE;
        canvas.clipRect(u, ((flags & MSG_TOP_CLIP_LEFT_SIDE) != 0 ? advancedClipPaddingTop : u),
                v, ((flags & MSG_BOTTOM_CLIP_LEFT_SIDE) != 0 ? height - advancedClipPaddingBottom : v));
        super.draw(canvas);
        canvas.restoreToCount(state);
    }

    public OuterAdapter<? extends RecyclerView.ViewHolder> getOuterAdapter() {
        return outerAdapter;
    }

    /**
     * 不安全，小心使用
     */
    public View getViewByPosition(int position) {
        // Needs a layout manager to be set; returns null for a position that is not currently laid
        // out.
        return getLayoutManager().findViewByPosition(position);
    }

    public RecyclerView.ViewHolder getViewHolderAt(int outer, int inner) {
        // Returns null when the row is not laid out, when the item is not laid out in it, or when
        // the row is neither a TvRecyclerViewGroup nor a RecyclerView.
        View uninitView = getLayoutManager().findViewByPosition(outer);
        if (uninitView == null) {
            return null;
        }

        RecyclerView.ViewHolder holder = null;
        if (uninitView instanceof TvRecyclerViewGroup) {
            holder = ((TvRecyclerViewGroup) uninitView).getViewHolderAt(inner);
        } else if (uninitView instanceof RecyclerView) {
            View childView = ((RecyclerView) uninitView).getLayoutManager().findViewByPosition(inner);
            if (childView != null) {
                holder = ((RecyclerView) uninitView).getChildViewHolder(childView);
            }
        }

        return holder;
    }

    public boolean isAdvancedClipEnabled() {
        return advancedClip != 0;
    }

    @Override
    protected boolean dispatchGenericPointerEvent(MotionEvent event) {
        boolean handled = false;
        RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm != null && !isLayoutFrozen()) {
            // Mouse-wheel and rotary scroll events become single focus moves instead of scrolling.
            // The axis value is negated, so a wheel turned down, with AXIS_VSCROLL at -1, gives a
            // vscroll of 1 and searches for focus downward. The size of the value is ignored, and
            // nothing happens when there is no layout manager or the layout is frozen.
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                final float vscroll;
                if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                    float axisScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    vscroll = lm.canScrollVertically() ? -axisScroll : 0;
                } else if ((event.getSource() & InputDevice.SOURCE_ROTARY_ENCODER) != 0) {
                    float axisScroll = event.getAxisValue(MotionEvent.AXIS_SCROLL);
                    vscroll = lm.canScrollVertically() ? -axisScroll : 0;
                } else {
                    vscroll = 0;
                }


                if (!MathUtils.isFloatEquals(vscroll, 0.0F)) {
                    // Focus is looked up inside the list first and then in the whole window; if
                    // there is none at all, this view requests focus instead of moving it.
                    View currentFocus = findFocus();
                    if (currentFocus == null) {
                        currentFocus = getRootView().findFocus();
                    }

                    if (currentFocus == null) {
                        requestFocus();
                    } else {
                        if (vscroll > 0) {
                            View next = currentFocus.focusSearch(FOCUS_DOWN);
                            if (next != null) {
                                next.requestFocus();
                            }
                        } else if (vscroll < 0) {
                            View next = currentFocus.focusSearch(FOCUS_UP);
                            if (next != null) {
                                next.requestFocus();
                            }
                        }
                    }
                    // Any non-zero scroll is consumed, even when no next view is found, so the
                    // base class never scrolls the list for these events.
                    handled = true;
                }
            }
        }
        return handled || super.dispatchGenericPointerEvent(event);
    }

    private View findChildWithTag(int childCount, int targetTagId) {
        // Returns the first child in index order that carries the tag, or null if none does.
        for (int i = 0; i < childCount; ++i) {
            View v = getChildAt(i);
            if (ColorParser.findTag(v, targetTagId) != null) {
                return v;
            }
        }

        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An empty list reports every key as unhandled and skips every handler, the base class
        // included.
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (count == 0) {
            return false;
        }

        // Only repeated key-downs are throttled, so the first press always goes through. With a
        // 130 ms interval, repeats at uptimes 1000, 1050 and 1140 give pass, consume and pass:
        // 1050 - 1000 < 130, while 1140 - 1000 ≥ 130.
        if (focusScrollThrottled && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() > 0) {
            long now = android.os.SystemClock.uptimeMillis();
            if (now - lastFocusScrollTime < focusScrollThrottleMs) {
                return true;
            }
            lastFocusScrollTime = now;
        }

        // The long-press helper sees every event that passes the throttle, including ones that the
        // base class then consumes.
        getLongPressScrolling().handleKeyEvent(event);

        // The base grid gets the key first; if it handles the key, the safe-scroll handler, the
        // boundary helper and back-to-top are all skipped.
        boolean priorResult = super.dispatchKeyEvent(event);
        View focusedChild = getFocusedChild();

        if (priorResult) {
            return true;
        }

        // Without a focused child the later handlers are skipped as well.
        if (focusedChild == null) {
            return priorResult;
        }

        // 当前存在焦点，则GridSafeScrollHandler 检查
        if (getSafeScrolling().handleKeyEvent(event)) {
            return true;
        }

        // Back-to-top does not consume the key: priorResult is false here, so the BACK key still
        // travels on to the view's ancestors.
        multiRowHelper.onKeyEvent(event);
        if (handledBackToTop
                && event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && hasFocus()) {
              resetSelectionToFirst();
        }
        return priorResult;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return super.focusSearch(focused, direction);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // BoundaryHelper wraps the default move: it is told about the move before it happens and
        // can replace the result afterwards.
        multiRowHelper.onBeforeUnhandledMove(this, focused, direction);
        boolean result = super.dispatchUnhandledMove(focused, direction);
        return multiRowHelper.onAfterUnhandledMove(result, focused, direction);
    }

    public boolean checkAtFirstPosition(boolean currentTab) {
        // Returns false for any layout manager other than GridLayoutManager.
        if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager lm = (GridLayoutManager) getLayoutManager();

            // The column stays 0 unless currentTab is true and a row is selected; it is then read
            // from the selected row's view, when that view is laid out and of a known type.
            int position = 0;
            int firstItem = lm.getSelection();
            if (firstItem >= 0 && currentTab) {
                View firstRowView = lm.findViewByPosition(firstItem);
                if (firstRowView instanceof HorizontalGridView) {
                    position = ((HorizontalGridView) firstRowView).getSelectedPosition();
                } else if (firstRowView instanceof TvRecyclerViewGroup) {
                    position = ((TvRecyclerViewGroup) firstRowView).getFocusPosition();
                }
            }

            // The result needs column 0 and, in addition, a top position of 0, no items, or a top
            // position at or before the selection. For example, with the selection at 2, top
            // position 1 and column 0, the result is true.
            return (lm.getTopPosition() == 0 || lm.getItemCount() == 0 || lm.getTopPosition() <= lm.getSelection())
                    && position == 0;
        }

        return false;
    }

    public boolean isAtFirstPosition() {
        // Checks the selected row's column as well.
        return checkAtFirstPosition(true);
    }

    /**
     * @param childCount child view 的总数
     * @param i   当前需要绘制的View的顺序
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // With a focused child and no background-tagged child, the focused child is drawn last.
        // Children before it keep their order. Children after it are drawn in reverse, or, if any
        // child carries tag_bring_front, shifted by one slot in their own order. With 5 children
        // and focus on child 1, the slots draw 0, 4, 3, 2, 1, or 0, 2, 3, 4, 1 with a bring-front
        // child. A focused child tagged keep_order leaves the order unchanged.
        final View focusChild = getFocusedChild();
        final View backGroundView = findLastChildWithTag(childCount);
        if (focusChild != null && backGroundView == null) {

            int focusChildIndex = indexOfChild(focusChild);
            if (focusChildIndex == -1) {
                return i;
            }
            if (null != ColorParser.findTag(focusChild, R.id.tag_keep_order)) {
                return i;
            }
            boolean needBringToFront =
                    (null != findChildWithTag(childCount, R.id.tag_bring_front));

            if (i < focusChildIndex) {
                return i;
            }

            if (i < childCount - 1) {
                return (needBringToFront) ? i + 1 : focusChildIndex + childCount - 1 - i;
            }
            return focusChildIndex;
        } else {
            // 没有焦点子项，或存在 backGroundView
            return adjustDrawingOrder(childCount, i);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    /**
     * Returns -1 for any layout manager other than GridLayoutManager; resetSelectionToFirst relies
     * on that value.
     */
    public int getFirstVisibleIndex() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return ((GridLayoutManager) lm).getFirstVisiblePosition();
        }
        return -1;
    }

    public int getLastVisibleIndex() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return ((GridLayoutManager) lm).getLastVisiblePosition();
        }
        return -1;
    }

    //---------------------------------------------------------------------------------------------
    public void setAdapter(OuterAdapter<? extends RecyclerView.ViewHolder> innerAdapter) {
        setAdapterInterval(innerAdapter);
    }

    private void setAdapterInterval(OuterAdapter<? extends RecyclerView.ViewHolder> outerAdapter) {
        // The same instance is ignored; any other instance gets a fresh wrapper. setInnerAdapter
        // runs before super.setAdapter, so notify calls made from onAttachedToView already have a
        // target, and null removes the adapter from the view.
        if (this.outerAdapter == outerAdapter) {
            return;
        }

        this.outerAdapter = outerAdapter;

        if (outerAdapter == null) {
            innerAdapter = null;
        } else {
            innerAdapter = new OuterAdapterWrapper(outerAdapter);
            // The outer adapter shares the view's pool only when that pool is a ModelRecycledPool.
            if (getRecycledViewPool() instanceof ModelRecycledPool) {
                this.outerAdapter.recycledViewPool = (ModelRecycledPool) getRecycledViewPool();
            }

            this.outerAdapter.setInnerAdapter(innerAdapter);
        }

        super.setAdapter(innerAdapter);
    }

    /**
     * Selects the row, then the column in the nearest focusable row at or above it;
     * rows above the requested one use column -1.
     * @param row
     * @param column
     */
    public void setSelectedPositionWithChild(int row, int column) {
        // The row is selected first; then the walk goes upward to the nearest row that is laid out
        // and focusable. For example, with row 5 and column 3, if row 5 is missing or has no
        // focusable view, row 4 is tried with column -1. A HorizontalGridView then keeps its
        // selection, while a TvRecyclerViewGroup is given its child count. The walk stops at the
        // first row that qualifies, whatever its type.
        super.setSelectedPosition(row, 0);

        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof GridLayoutManager)) {
            return;
        }

        while (row >= 0) {
            View v = ((GridLayoutManager) lm).findViewByPosition(row);
            if (v != null && ViewUtils.hasFocusable(v)) {
                if (v instanceof HorizontalGridView) {
                    if (column < 0) {
                        return;
                    }
                    ((HorizontalGridView) v).setSelectedPosition(column);
                } else if (v instanceof TvRecyclerViewGroup) {
                    if (column < 0) {
                        ((TvRecyclerViewGroup) v).setSelectedPositionAutoAdjust(
                                ((TvRecyclerViewGroup) v).getChildCount());
                    } else {
                        ((TvRecyclerViewGroup) v).setSelectedPositionAutoAdjust(column);
                    }
                }
                return;
            }
            row--;
            column = -1;
        }
    }

    public void setSelectedPositionWithSub(int row, int column) {
        // The column is applied only if the row is already laid out; otherwise
        // setChildSelectedPosition does nothing.
        super.setSelectedPosition(row, column);
        setChildSelectedPosition(row, column);
    }

    public void setSelectedPositionSmoothWithSub(int row, int column) {
        // The row scrolls smoothly, so the target row may not be laid out yet, in which case the
        // column is ignored.
        super.setSelectedPositionSmooth(row);
        setChildSelectedPosition(row, column);
    }

    public void setChildSelectedPosition(int row, int column) {
        // Does nothing when the row is not laid out, the row type is unknown, or the layout
        // manager is not a GridLayoutManager.
        LayoutManager lm = getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            View target = ((GridLayoutManager) lm).findViewByPosition(row);
            if (target instanceof HorizontalGridView) {
                ((HorizontalGridView) target).setSelectedPosition(column);
            } else if (target instanceof TvRecyclerViewGroup) {
                ((TvRecyclerViewGroup) target).setSelectedPosition(column);
            }
        }
    }

    public void resetSelectionToFirst() {
        // Column 0 is reset in the visible rows, going upward from min(last visible, 4), and then
        // row 0 column 0 is selected. With rows 2 to 7 visible, rows 4, 3 and 2 are reset; with
        // rows 6 to 9 visible, the end of 4 is below the start, so only the final selection runs.
        // The start is non-negative only for a GridLayoutManager, which the cast in the loop
        // relies on.
        int start = getFirstVisibleIndex();
        int end = Math.min(getLastVisibleIndex(), 4);

        if (start < 0 || start > end) {
            setSelectedPositionWithSub(0, 0);
            return;
        }

        for (int i = end; i >= start; --i) {
            View row = ((GridLayoutManager) getLayoutManager()).findViewByPosition(i);
            if (row instanceof HorizontalGridView) {
                ((HorizontalGridView) row).setSelectedPosition(0);
            } else if (row instanceof TvRecyclerViewGroup) {
                ((TvRecyclerViewGroup) row).setSelectedPosition(0);
            }
        }
        setSelectedPositionWithSub(0, 0);
    }

//--------------------------------------------------------------------------------------------
    void setHasFocus(View focus) {
        // Once focus leaves the list, the remembered child is forgotten, so the next focus
        // entering the same child toggles its cache again.
        boolean hasFocus = focus == this || ViewUtils.isMyChild(this, focus);
        if (!hasFocus) {
            lastFocusedViewRef = null;
        }
    }

    public void setItemHorizontalSpacing(int px) {
        // Stores the value read back by getItemHorizontalSpacing and requests a new layout.
        this.itemHorizontalSpacing = px;
        requestLayout();
    }

    public int getItemHorizontalSpacing() {
        return itemHorizontalSpacing;
    }

    @Override
    public void setRecycledViewPool(RecyclerView.RecycledViewPool pool) {
        // Keeps the outer adapter's pool reference in step with the view's pool; a pool that is
        // not a ModelRecycledPool leaves that reference unchanged.
        super.setRecycledViewPool(pool);
        if (pool instanceof ModelRecycledPool && outerAdapter != null) {
            outerAdapter.recycledViewPool = (ModelRecycledPool) getRecycledViewPool();
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void setAdvancedClip(int advancedClip) {
        // Bit 1 clips the top and bit 2 the bottom, while 0 turns clipping off; every call
        // invalidates, even when the value is unchanged.
        this.advancedClip = advancedClip;
        invalidate();
    }

    public void setAdvancedClipPaddingBottom(int advancedClipPaddingBottom) {
        if (this.advancedClipPaddingBottom == advancedClipPaddingBottom) {
            return;
        }
        this.advancedClipPaddingBottom = advancedClipPaddingBottom;
        invalidate();
        TVCommonLog.i("VerticalRowView", "setAdvancedClipPaddingBottom: "+advancedClipPaddingBottom);
    }

    public void setAdvancedClipPaddingTop(int advancedClipPaddingTop) {
        // Equal values return early, so no redraw or log happens.
        if (this.advancedClipPaddingTop == advancedClipPaddingTop) {
            return;
        }
        this.advancedClipPaddingTop = advancedClipPaddingTop;
        invalidate();
        TVCommonLog.i("VerticalRowView", "setAdvancedClipPaddingTop: "+advancedClipPaddingTop);
    }

    public void setOnLongScrollingListener(LongPressScrollHelper.LongScrollListener listener) {
        // The listener is stored in the long-press helper, which is created here if it does not
        // yet exist.
        getLongPressScrolling().setLongScrollListener(listener);
    }

    public int getFirstViewLocationOnScreenY() {
        // Gives the on-screen y of row 0, and 0 when row 0 is not laid out or the layout manager
        // is not a GridLayoutManager, so 0 does not tell these cases apart from a real y of 0.
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            View firstVisibleView = ((GridLayoutManager) layoutManager).findViewByPosition(0);
            if (firstVisibleView != null) {
                int[] location = new int[2];
                firstVisibleView.getLocationOnScreen(location);
                return location[1];
            }
        }

        return 0;
    }

    public void setBlockingDirection(boolean blocking, int direction) {
        // Passed straight to BoundaryHelper; the constructor already enables FOCUS_LEFT and
        // FOCUS_RIGHT.
        multiRowHelper.setDirectionEnabled(blocking, direction);
    }

    public void setBoundaryListener(BoundaryHelper.BoundaryListener listener) {
        // Stored in the BoundaryHelper, which receives the key events and unhandled moves
        // forwarded by this view.
        multiRowHelper.setBoundaryListener(listener);
    }
}
