/*
 * Lays out one child view per adapter item without scrolling, reusing RecyclerView's adapter,
 * holder and pool types. populateChildren rebuilds everything: for each position it obtains a
 * holder from the cache extension, then the recycled pool, else the adapter, binds it, and adds
 * its itemView, so viewHolders index, child index and adapter position line up. Adapter
 * notifications only set dataChanged and request a layout. onLayout sets inLayout around the
 * subclass's layoutItems, which makes adding and removing children during layout use the in-layout
 * calls. FocusHelper tracks the selected index, drawing order and focus search; removing children
 * while focused makes the next population refocus the clamped selected index.
 */
package com.lanvenex.video.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.qqlivetv.uikit.widget.TVCompatViewGroup;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.widget.FocusHelper;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import java.util.ArrayList;

import com.lanvenex.video.logic.trace.KtcpSystrace;

public abstract class TvRecyclerViewGroup extends TVCompatViewGroup implements PositionResolver {
    /**
     * Holders in adapter order; positionOf, getViewAt and getViewHolderAt all rely on list index
     * equalling position.
     */
    private ArrayList<ItemViewHolder> viewHolders = new ArrayList<>();
    private FocusHelper focusManager = new FocusHelper();
    private RecyclerView.Adapter adapter;
    /**
     * Set by every observer callback and by detachAdapter; cleared only at the start of
     * populateChildren.
     */
    private boolean dataChanged = false;
    /**
     * Set when holders are removed while this group has focus; read and cleared at the end of
     * populateChildren.
     */
    private boolean pendingFocusRestore = false;
    private boolean inLayout = false;
    /**
     * Created lazily by getRecycledViewPool, so setting null just makes the next call create a
     * fresh pool.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Consulted by position and type before the pool when obtaining, and offered each holder
     * before the pool when recycling.
     */
    private RecyclerView.ViewCacheExtension viewCacheExtension;

    private RecyclerView.EmptyListener emptyListener = new RecyclerView.EmptyListener() {
    };

    public interface AdapterAttachListener {
        void onAdapterAttached(TvRecyclerViewGroup parent);

        void onAdapterDetached(TvRecyclerViewGroup parent);
    }

    public interface OnChildViewHolderSelectedListener {
        void onChildViewHolderSelected(TvRecyclerViewGroup parent, RecyclerView.ViewHolder child, int position, int subPosition);
    }

    private OnChildViewHolderSelectedListener selectedListener;

    /**
     * The same instance is registered in attachAdapter and unregistered in detachAdapter, which is
     * why it is kept as a field.
     */
    private AdapterDataObserverImpl adapterDataObserver = new AdapterDataObserverImpl();

    /**
     * In this class every callback ends in dataChanged plus requestLayout; ranges and payloads are
     * ignored, so any change means a full repopulation.
     */
    private class AdapterDataObserverImpl extends RecyclerView.AdapterDataObserver {

        AdapterDataObserverImpl() {
        }

        @Override
        public void onChanged() {
            TvRecyclerViewGroup.this.markDataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            TvRecyclerViewGroup.this.onItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            TvRecyclerViewGroup.this.onItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            TvRecyclerViewGroup.this.onItemRangeMoved(fromPosition, toPosition, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            TvRecyclerViewGroup.this.onItemRangeRemoved(positionStart, itemCount);
        }
    }

    public TvRecyclerViewGroup(Context context) {
        this(context, null);
    }

    public TvRecyclerViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Drawing order is enabled so getChildDrawingOrder defers to FocusHelper, and
     * FOCUS_AFTER_DESCENDANTS lets children take focus before the group.
     */
    public TvRecyclerViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        focusManager.init(context, attrs);
    }

    /**
     * Used when the group is left with no adapter. The holder goes into the pool, and a holder the
     * cache extension gives back for its position is moved on into the pool too, so nothing stays
     * cached for the old adapter.
     */
    private void recycleBoundHolder(ItemViewHolder holder) {
        notifyHolderDetached(holder);
        if (holder.isBound()) {
            unbindHolder(holder);
        }
        if (viewCacheExtension != null) {
            ItemViewHolder holdInCache = (ItemViewHolder) viewCacheExtension.removeCachedHolder(holder);
            if (holdInCache != null && holdInCache != holder) {
                // The cached holder is unbound asynchronously and reset before pooling, as
                // recycleHolder does for uncached holders.
                if (holdInCache.isBoundAsync()) {
                    unbindHolderAsync(holdInCache);
                }
                holdInCache.resetInternal();
                getRecycledViewPool().putRecycledView(holdInCache);
            }
        }
        if (holder.isBoundAsync()) {
            unbindHolderAsync(holder);
        }
        holder.resetInternal();
        getRecycledViewPool().putRecycledView(holder);
    }

    /**
     * Reports FocusHelper's selected index with subPosition 0; nothing is sent when there is no
     * listener or no holder at that index, such as -1.
     */
    private void dispatchFocusSelected() {
        ItemViewHolder viewHolder = getViewHolderAt(focusManager.getSelectedIndex());
        if (viewHolder == null || selectedListener == null) {
            return;
        }

        selectedListener.onChildViewHolderSelected(this, viewHolder, focusManager.getSelectedIndex(), 0);
    }

    /**
     * Lookup order is cache extension, then pool, then adapter.createViewHolder.
     */
    private ItemViewHolder obtainViewHolder(int position) {
        int itemViewType = adapter.getItemViewType(position);
        RecyclerView.ViewHolder holder = null;
        if (viewCacheExtension != null) {
            holder = viewCacheExtension.getViewHolder(position, itemViewType);
        }
        if (holder == null) {
            holder = getRecycledViewPool() != null ? getRecycledViewPool().getRecycledView(itemViewType) : null;
        }
        // A holder that is not an ItemViewHolder is dropped and a new one created, so the adapter
        // must produce ItemViewHolders.
        return holder instanceof ItemViewHolder ? (ItemViewHolder) holder : (ItemViewHolder) adapter.createViewHolder(this, itemViewType);
    }

    /**
     * Linear identity search; -1 when the view is null or not a holder's itemView.
     */
    public int indexOfView(View view) {
        if (view == null) {
            return -1;
        }

        for (int i = 0; i < viewHolders.size(); i++) {
            if (viewHolders.get(i).itemView == view) {
                return i;
            }
        }
        return -1;
    }

    public boolean isLayingOutChildren() {
        return inLayout;
    }

    /**
     * Example: 5 adapter items but 4 children counts as dirty even without a notification.
     */
    protected boolean isLayoutDirty() {
        return dataChanged || getAdapterCount() != getChildCount();
    }

    protected abstract void layoutItems(boolean sizeChanged, int left, int top, int right, int bottom);

    /**
     * The position provider is set even without an adapter, so the holder's
     * getProvidedAdapterPosition asks this group.
     */
    protected void bindHolder(ItemViewHolder viewHolder, int position) {
        if (adapter != null) {
            adapter.bindViewHolder(viewHolder, position);
        }
        viewHolder.setPositionProvider(this);
    }

    protected void bindHolderAsync(ItemViewHolder viewHolder, int position) {
        if (adapter != null) {
            RecyclerView.bindViewHolderAsync(adapter, viewHolder, position);
        }
    }

    public void markDataChanged() {
        dataChanged = true;
        requestLayout();
    }

    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        dataChanged = true;
        requestLayout();
    }

    public void onItemRangeInserted(int positionStart, int itemCount) {
        dataChanged = true;
        requestLayout();
    }

    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        dataChanged = true;
        requestLayout();
    }

    public void onItemRangeRemoved(int positionStart, int itemCount) {
        dataChanged = true;
        requestLayout();
    }

    protected void unbindHolderAsync(ItemViewHolder viewHolder) {
        if (adapter != null) {
            RecyclerView.unbindViewHolderAsync(adapter, viewHolder);
        }
    }

    protected void unbindHolder(ItemViewHolder viewHolder) {
        if (adapter != null) {
            RecyclerView.unbindViewHolder(adapter, viewHolder);
        }
    }

    /**
     * Final so subclasses lay out only through layoutItems, with inLayout true for exactly that
     * call.
     */
    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        KtcpSystrace.beginSection("TvRecyclerViewGroup");
        inLayout = true;
        layoutItems(changed, l, t, r, b);
        inLayout = false;
        KtcpSystrace.endSection();
    }

    /**
     * Holders the cache extension accepts keep their async binding and position provider; only
     * uncached holders are async-unbound, reset and pooled.
     */
    public void recycleHolder(ItemViewHolder viewHolder) {
        notifyHolderDetached(viewHolder);
        if (viewHolder.isBound()) {
            unbindHolder(viewHolder);
        }
        boolean cached = viewCacheExtension != null && viewCacheExtension.cacheHolder(viewHolder);
        if (!cached) {
            if (viewHolder.isBoundAsync()) {
                unbindHolderAsync(viewHolder);
            }
            viewHolder.resetInternal();
            getRecycledViewPool().putRecycledView(viewHolder);
        }
    }

    /**
     * Holders stay children and stay in viewHolders; bindUnboundHolders binds them again at each
     * holder's getLayoutPosition.
     */
    public void unbindAllHolders() {
        for (ItemViewHolder viewHolder : viewHolders) {
            if (viewHolder.isBound()) {
                unbindHolder(viewHolder);
            }
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // FocusHelper gets the first chance; the default collection runs only when it returns
        // false.
        boolean added = focusManager.addFocusables(this, views, direction, focusableMode);
        if (!added) {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    /**
     * The index within viewHolders, meaning the position at the last population, or -1 for null or
     * foreign holders.
     */
    @Override
    public int positionOf(ItemViewHolder holder) {
        if (holder == null) {
            return -1;
        }

        return indexOfView(holder.itemView);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
        // Children always carry GridLayoutManager.LayoutParams; margin params are converted
        // through the margin constructor so margins carry over.
        return lp instanceof GridLayoutManager.LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ViewGroup.MarginLayoutParams ? new GridLayoutManager.LayoutParams((ViewGroup.MarginLayoutParams) p) : new GridLayoutManager.LayoutParams(p);
    }

    public void bindUnboundHolders() {
        for (ItemViewHolder holder : viewHolders) {
            if (!holder.isBound()) {
                bindHolder(holder, holder.getLayoutPosition());
            }
        }
    }

    /**
     * notifyDataSetChanged drives onChanged, which marks data changed and requests a layout.
     * setAdapter assigns this.adapter before calling here, so the listener check sees the new
     * adapter.
     */
    public void attachAdapter(RecyclerView.Adapter adapter) {
        if (adapter == null) {
            return;
        }
        adapter.registerAdapterDataObserver(adapterDataObserver);
        adapter.notifyDataSetChanged();
        if (this.adapter instanceof AdapterAttachListener) {
            ((AdapterAttachListener) this.adapter).onAdapterAttached(this);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GridLayoutManager.LayoutParams(getContext(), attrs);
    }

    public RecyclerView.Adapter getAdapter() {
        return this.adapter;
    }

    public int getAdapterCount() {
        return this.adapter == null ? 0 : this.adapter.getItemCount();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawIndex) {
        return focusManager.getDrawingIndex(this, childCount, drawIndex);
    }

    public int getFocusPosition() {
        return focusManager.getSelectedIndex();
    }

    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        if (recycledViewPool == null) {
            recycledViewPool = new RecyclerView.RecycledViewPool();
        }
        return recycledViewPool;
    }

    public int getViewCount() {
        return viewHolders.size();
    }

    protected void repopulate() {
        populateChildren(false);
    }

    /**
     * Full rebuild: every current holder is removed and recycled, then one holder per position is
     * obtained, bound and added.
     */
    protected void populateChildren(boolean userActiveFocus) {
        dataChanged = false;
        removeAllHolders(false);

        if (adapter != null) {
            int position = 0;
            for (int count = this.adapter.getItemCount(); position < count; position++) {
                ItemViewHolder holder = obtainViewHolder(position);
                // Async binding is started for any holder not yet async-bound; synchronous binding
                // happens only on the main thread, so holders built elsewhere may be added
                // unbound.
                if (!holder.isBoundAsync()) {
                    bindHolderAsync(holder, position);
                }
                if (!holder.isBound() && MainThreadChecker.isMainThread()) {
                    bindHolder(holder, position);
                }
                viewHolders.add(holder);
                notifyHolderAttached(holder);

                // Missing params get defaults and foreign types are converted, so
                // checkLayoutParams always passes at add time.
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp == null) {
                    lp = generateDefaultLayoutParams();
                } else if (!checkLayoutParams(lp)) {
                    lp = generateLayoutParams(lp);
                }

                // During layout, addViewInLayout avoids requesting another layout, and invalidate
                // makes sure the new child is drawn.
                if (isLayingOutChildren()) {
                    addViewInLayout(holder.itemView, -1, lp);
                    invalidate();
                } else {
                    addView(holder.itemView, lp);
                }
            }
        }

        // The selected index is clamped to the new count: selected 5 with 3 items focuses position
        // 2. With no items, nothing is focused.
        if (pendingFocusRestore && focusManager.getSelectedIndex() != -1) {
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 0) {
                int newPos = focusManager.getSelectedIndex();
                if (newPos >= count) {
                    newPos = count - 1;
                } else if (newPos < 0) {
                    newPos = 0;
                }

                View view = getViewAt(newPos);
                if (view != null) {
                    view.requestFocus();
                }
            }
        }
        // A -1 selection becomes 0, so the first child is the default selection.
        if (focusManager.getSelectedIndex() == -1) {
            focusManager.updateIndex(0);
        }
        pendingFocusRestore = false;

        // Only an explicit request outside layout asks for a new pass.
        if (!isLayingOutChildren() && userActiveFocus) {
            requestLayout();
        }
    }

    /**
     * Runs while this.adapter is still the old adapter, so detach and unbind callbacks reach it.
     * With no replacement, recycleBoundHolder also flushes the cache extension's holders.
     */
    public void detachAdapter(RecyclerView.Adapter newAdapter) {
        if (this.adapter != null) {
            if (this.adapter instanceof AdapterAttachListener) {
                ((AdapterAttachListener) this.adapter).onAdapterDetached(this);
            }
            this.adapter.unregisterAdapterDataObserver(adapterDataObserver);
            removeAllHolders(newAdapter == null);
            dataChanged = true;
        }
    }

    protected void removeAllHolders(boolean recycle) {
        if (hasFocus()) {
            pendingFocusRestore = true;
        }

        // Views are removed before their holders are recycled, using the in-layout call when this
        // runs inside onLayout.
        if (isLayingOutChildren()) {
            removeAllViewsInLayout();
        } else {
            removeAllViews();
        }

        // getRecycledViewPool creates a pool when needed, so this branch always runs.
        if (getRecycledViewPool() != null) {
            for (int i = 0, size = viewHolders.size(); i < size; i++) {
                if (recycle) {
                    recycleBoundHolder(viewHolders.get(i));
                } else {
                    recycleHolder(viewHolders.get(i));
                }
            }
        }
        viewHolders.clear();
    }

    /**
     * Called as soon as a holder is added, whether or not this group is attached to a window.
     */
    protected void notifyHolderAttached(ItemViewHolder viewHolder) {
        if (adapter != null) {
            adapter.onViewAttachedToWindow(viewHolder);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Hidden or gone groups refuse focus; otherwise FocusHelper picks the child before the
        // default search.
        if (getVisibility() != View.VISIBLE) {
            return false;
        }

        if (focusManager.focusInDirection(this, direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    protected void notifyHolderDetached(ItemViewHolder viewHolder) {
        if (adapter != null) {
            adapter.onViewDetachedFromWindow(viewHolder);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The index is updated before super and the listener is called after, so the listener sees
        // the new selection; a child not found gives index -1.
        focusManager.updateIndex(indexOfView(child));
        super.requestChildFocus(child, focused);
        dispatchFocusSelected();
    }

    /**
     * Detach uses the old adapter, then the new one is assigned and attached. Children are rebuilt
     * only when populateChildren next runs.
     */
    public void setAdapter(RecyclerView.Adapter<? extends ItemViewHolder> adapter) {
        if (this.adapter == adapter) {
            return;
        }

        detachAdapter(adapter);
        this.adapter = adapter;
        attachAdapter(adapter);
        requestLayout();
    }

    public void setFocusAddStrategy(int flags) {
        focusManager.setGroupFlags(flags);
    }

    public void setOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        selectedListener = listener;
    }

    public void setRecycledViewPool(RecyclerView.RecycledViewPool pool) {
        recycledViewPool = pool;
    }

    /**
     * The index is stored even when out of range; focus moves only if the position is within both
     * counts and the group already has focus.
     */
    public void setSelectedPosition(int position) {
        focusManager.updateIndex(position);
        if (position >= 0 && position < getViewCount() && position < getChildCount() && hasFocus()) {
            getChildAt(position).requestFocus();
        }
    }

    /**
     * Negative input is ignored. Example: position 10 with 4 holders and 3 children is lowered to
     * min(4, 3) - 1 = 2.
     */
    public void setSelectedPositionAutoAdjust(int position) {
        if (position < 0) {
            return;
        }

        int viewCount = getViewCount();
        int childCount = getChildCount();
        if (position >= viewCount || position >= childCount) {
            position = Math.min(viewCount, childCount) - 1;
        }

        // underflow
        if (position < 0) {
            return;
        }

        focusManager.updateIndex(position);
        if (hasFocus()) {
            getChildAt(position).requestFocus();
        }
    }

    public void setViewCacheExtension(RecyclerView.ViewCacheExtension extension) {
        viewCacheExtension = extension;
    }

    /**
     * Walks up the parents until the next parent is this group, returning that direct child. A
     * view outside this group returns null, and the argument must not be null.
     */
    public View findChildForView(View child) {
        ViewParent parent = child.getParent();
        while (parent != null && parent != this && parent instanceof View) {
            child = (View) parent;
            parent = child.getParent();
        }

        return parent == this ? child : null;
    }

    public View getViewAt(int position) {
        if (position >= 0 && position < viewHolders.size()) {
            return viewHolders.get(position).itemView;
        }
        return null;
    }

    /**
     * Maps any descendant to the holder of the child that contains it, or null.
     */
    public RecyclerView.ViewHolder getChildViewHolder(View child) {
        View itemView = findChildForView(child);
        return itemView == null ? null : getViewHolderForView(itemView);
    }

    public ItemViewHolder getViewHolderForView(View itemView) {
        if (itemView == null) {
            return null;
        }

        for (ItemViewHolder holder : viewHolders) {
            if (holder.itemView == itemView) {
                return holder;
            }
        }
        return null;
    }


    /**
     * Bounds-checked, returning null rather than throwing for -1 or stale indexes.
     */
    public ItemViewHolder getViewHolderAt(int position) {
        if (position >= 0 && position < viewHolders.size() && !viewHolders.isEmpty()) {
            return viewHolders.get(position);
        }
        return null;
    }
}
