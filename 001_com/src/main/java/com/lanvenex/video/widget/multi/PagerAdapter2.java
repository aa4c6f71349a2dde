package com.lanvenex.video.widget.multi;

import android.view.View;
import android.view.ViewGroup;

import ui.diff.UpdateSource;

import java.util.ArrayList;

/**
 * Page adapter whose holders get their views only from a ViewPool during binding.
 */
public abstract class PagerAdapter2<VH extends PageHolder> {

    public abstract int getItemCount();

    /**
     * The view type of the page at pos; MultiPager creates the page's holder with it.
     */
    public abstract int getItemViewType(int pos);

    public abstract int getItemSize(int pos);

    public abstract int getItemType(int pos, int index);

    public abstract int getItemSpan(int pos, int index);

    public abstract boolean matchesItem(int pos, String tag);

    public abstract int getPositionForTag(String tag);

    public abstract String getItemTag(int pos);

    public abstract long getItemId(VH holder,int pos);

    public void onAttachContainer(ViewGroup container) {
    }

    public void onDetachContainer(ViewGroup container) {
    }

    /**
     * Called by the pager before it changes its pages (binding, showing or removing holders).
     */
    public void startUpdate(ViewGroup container) {
    }

    /**
     * Called by the pager once the changes begun by startUpdate are done.
     */
    public void finishUpdate(ViewGroup container) {
    }

    /**
     * The position the pager should select instead of position when it moves in direction (1 to
     * the right, -1 to the left), or -1 when there is none; by default every page can be
     * selected, so position itself is returned.
     */
    public int findNextPosition(int position, int direction) {
        return position;
    }

    /**
     * The page next to position on the side of direction (View.FOCUS_LEFT or View.FOCUS_RIGHT),
     * which the pager preloads; -1 when position is at that end.
     */
    public int findPositionInDirection(int position, int direction) {
        int next = direction == View.FOCUS_LEFT ? position - 1 : position + 1;
        return next >= 0 && next < getItemCount() ? next : -1;
    }

    /**
     * Whether the page at position may be loaded ahead, or kept loaded after it scrolled out.
     * With a key (the tag of an existing holder) the page must still hold that item; a null key
     * only asks for a valid position.
     */
    public boolean isCacheable(int position, String key) {
        if (position < 0 || position >= getItemCount()) {
            return false;
        }
        return key == null || key.equals(getItemTag(position));
    }

    /**
     * Called when the holder of a page that scrolled out stays bound as a preload cache instead of
     * being released.
     */
    public void cacheHolder(VH holder) {
    }

    public abstract void initContainer(ViewGroup container);

    public abstract void releaseContainer(ViewGroup container);

    private ViewPool currentPool = null;
    public abstract void onBindViewHolder(VH holder, int pos, ViewPool pool);
    public abstract void onPrepareViewHolder(VH holder, int pos);


    private ArrayList<DataObserver> observers = new ArrayList<>();

    public void unregisterObserver(DataObserver observer) {
        observers.remove(observer);
    }

    /**
     * Duplicates are kept. An observer registered twice is notified twice and needs two unregister
     * calls.
     */
    public void registerObserver(DataObserver observer) {
        observers.add(observer);
    }

    public abstract void onViewHolderAttached(VH holder);

    /**
     * The pager shows the page as its current one: the page takes the state of a shown page (for
     * a fragment page, visible and up to RESUMED).
     */
    public void onPageShown(VH holder) {
        onViewHolderRecycled(holder);
    }

    /**
     * The page stops being the pager's current one: it is kept, hidden (a fragment page is held
     * at STARTED).
     */
    public void onPageDeselected(VH holder) {
        onViewHolderAttached(holder);
    }

    public final void onViewAttached(VH holder) {
        holder.setAttached(true);
        onViewHolderAttached(holder);
    }

    /**
     * The pool is exposed only while onPrepareViewHolder, getItemId and getItemTag run, and
     * getView at any other time throws. Position and bound flag are set first so those callbacks
     * can read them.
     */
    public void bindViewHolder(VH holder, int pos, ViewPool pool) {
        holder.setPosition(pos);
        holder.setBound(true);

        // getView() is only usable while the pool is set
        currentPool = pool;
        onPrepareViewHolder(holder, pos);

        holder.setItemId(getItemId(holder, pos));
        holder.setItemTag(getItemTag(pos));
        currentPool = null;

    }

    public abstract VH onCreateViewHolder(int viewType);

    /**
     * A new holder must come back without views, which are added later through getView. A null
     * holder is returned as is.
     */
    public VH createViewHolder(int viewType) {
        final VH vh = onCreateViewHolder(viewType);
        if (vh != null && !vh.getViews().isEmpty()) {
            throw new IllegalStateException("ViewHolder connot has view in create viewHolder.");
        }
        if (vh != null) {
            vh.setViewType(viewType);
        }
        return vh;
    }

    public abstract void onViewHolderDetached(VH holder);

    public final void onViewDetached(VH holder) {
        holder.setAttached(false);
        onViewHolderDetached(holder);

    }

    public abstract void onViewHolderRecycled(VH holder);

    public void onViewRecycled(VH holder) {
        holder.setBound(false);
        onViewHolderRecycled(holder);
    }

    /**
     * A null view from the pool is returned but not added to the holder.
     */
    public final View getView(VH holder, int viewType) {
        if (currentPool == null)
            throw new IllegalArgumentException("getView must call in onAttachView");
        View view = currentPool.getView(holder, viewType);
        if (view != null) {
            holder.addView(view);
        }
        return view;
    }

    public abstract void onReleaseViewHolder(VH holder);

    public void releaseViewHolder(VH holder) {
        onReleaseViewHolder(holder);
    }

    /**
     * Observers run in registration order. Registering or unregistering from inside onDataChanged
     * makes the list iterator throw ConcurrentModificationException.
     */
    public void notifyObservers(UpdateSource sourceId) {
        for (DataObserver observer : observers) {
            observer.onDataChanged(sourceId);
        }
    }
}
