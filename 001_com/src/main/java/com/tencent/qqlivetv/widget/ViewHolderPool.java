package com.tencent.qqlivetv.widget;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's recycled view pool, shared between lists: androidx's pool with a limit on the holders
 * of each type and on all of them together, and hooks for the holders that are recycled, bound
 * or dropped.
 */
public class ViewHolderPool extends RecyclerView.RecycledViewPool {
    /** androidx's default number of holders kept for one type. */
    private static final int DEFAULT_TYPE_MAX = 5;

    private int maxSize = Integer.MAX_VALUE;
    private int typeMaxSize = DEFAULT_TYPE_MAX;
    private final SparseBooleanArray knownTypes = new SparseBooleanArray();

    @Override
    public void putRecycledView(RecyclerView.ViewHolder holder) {
        putRecycledView(holder, holder.getItemViewType());
    }

    /**
     * Keeps the holder for reuse unless its type or the whole pool is full; a holder not kept is
     * handed to releaseHolder.
     */
    public void putRecycledView(RecyclerView.ViewHolder holder, int viewType) {
        onHolderRecycled(holder);
        if (getRecycledViewCount(viewType) >= typeMaxSize || getTotalCount() >= maxSize) {
            releaseHolder(holder);
            return;
        }
        if (!knownTypes.get(viewType)) {
            knownTypes.put(viewType, true);
            setMaxRecycledViews(viewType, typeMaxSize);
            onItemTypeAdded(viewType);
        }
        super.putRecycledView(holder);
    }

    private int getTotalCount() {
        int total = 0;
        for (int i = 0; i < knownTypes.size(); i++) {
            total += getRecycledViewCount(knownTypes.keyAt(i));
        }
        return total;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int max) {
        maxSize = max;
    }

    public int getTypeMaxSize() {
        return typeMaxSize;
    }

    /**
     * The limit of each type, for the types already pooled too (extra holders of theirs go).
     */
    public void setTypeMaxSize(int max) {
        typeMaxSize = max;
        for (int i = 0; i < knownTypes.size(); i++) {
            setMaxRecycledViews(knownTypes.keyAt(i), max);
        }
    }

    /**
     * Whether several lists use this pool.
     */
    public boolean isShared() {
        return false;
    }

    /**
     * Told when a holder from the pool is bound again.
     */
    public void onBindHolder(RecyclerView.ViewHolder holder) {
    }

    /**
     * Told of each holder handed to the pool, before it is kept or dropped.
     */
    protected void onHolderRecycled(RecyclerView.ViewHolder holder) {
    }

    /**
     * Told when holders of a view type are pooled for the first time.
     */
    protected void onItemTypeAdded(int viewType) {
    }

    /**
     * Told of a holder the pool had no room for.
     */
    protected void releaseHolder(RecyclerView.ViewHolder holder) {
    }

    /**
     * Drops everything the pool holds.
     */
    protected void destroy() {
        super.clear();
        knownTypes.clear();
    }
}
