package androidx.recyclerview.widget;

/**
 * The members of the maker's RecyclerView fork that its view cache called on holders and layout
 * params: in androidx's list they are package-private, so they are reached from this package.
 * Each one does what androidx's own Recycler does to the holders it caches.
 */
public final class RecyclerViewFork {

    private RecyclerViewFork() {
    }

    public static void clearOldPosition(RecyclerView.ViewHolder holder) {
        holder.clearOldPosition();
    }

    public static void offsetPosition(RecyclerView.ViewHolder holder, int offset, boolean applyToPreLayout) {
        holder.offsetPosition(offset, applyToPreLayout);
    }

    public static void flagRemovedAndOffsetPosition(RecyclerView.ViewHolder holder, int newPosition, int offset,
            boolean applyToPreLayout) {
        holder.flagRemovedAndOffsetPosition(newPosition, offset, applyToPreLayout);
    }

    /**
     * Marks the holder for a rebind, as the Recycler does for cached holders in an updated range.
     */
    public static void flagUpdated(RecyclerView.ViewHolder holder) {
        holder.addFlags(RecyclerView.ViewHolder.FLAG_UPDATE);
    }

    public static boolean needsUpdate(RecyclerView.ViewHolder holder) {
        return holder.needsUpdate();
    }

    /**
     * Whether an adapter has bound the holder (bindViewHolder sets the flag) and nothing has
     * unbound or reset it since.
     */
    public static boolean isBound(RecyclerView.ViewHolder holder) {
        return holder.isBound();
    }

    /**
     * Clears the bound flag once the holder's data has been unbound, so that the next user binds
     * it again even if it comes back without a reset (the app's pools keep the flags).
     */
    public static void clearBound(RecyclerView.ViewHolder holder) {
        holder.setFlags(0, RecyclerView.ViewHolder.FLAG_BOUND);
    }

    /**
     * Runs one step of the list's scroller (fling or smooth scroll) now, as its frame callback
     * would; the step posts the next one itself while the scroll goes on.
     */
    public static void stepFlinger(RecyclerView recyclerView) {
        recyclerView.mViewFlinger.run();
    }

    /**
     * Makes the list measure the item decorations of this child again.
     */
    public static void markInsetsDirty(RecyclerView.LayoutParams params) {
        params.mInsetsDirty = true;
    }
}
