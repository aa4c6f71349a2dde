/*
 * Stores a list whose length is fixed when it is built, split into pages of pageSize items. The
 * pages sit in the inherited pages map, keyed by page index. A position maps to page position /
 * pageSize and slot position % pageSize, and reads go through the inherited getItem.
 * requestPrefetch asks ensurePageLoaded for the page holding a position and for each page reached
 * within prefetchDistance items on either side. Loaded pages arrive through insertPage, which
 * stores them without changing the length.
 */
package app.paging;

import com.lanvenex.video.util.DevAssertion;

import java.util.List;

/**
 * 总长度固定的瓦片列表。
 */
final class FixedSizeTileList<Value> extends PageStorage<Value> {
    private final int pageSize;
    private final int itemCount;
    private final int prefetchDistance;

    /**
     * When DevAssertion.mustNot reports an argument below 1, that argument is replaced by 1, so
     * the index arithmetic never divides by a zero page size.
     */
    FixedSizeTileList(int pageSize, int itemCount, int prefetchDistance) {
        if (DevAssertion.mustNot(pageSize < 1)) {
            pageSize = 1;
        }
        if (DevAssertion.mustNot(itemCount < 1)) {
            itemCount = 1;
        }
        if (DevAssertion.mustNot(prefetchDistance < 1)) {
            prefetchDistance = 1;
        }
        this.pageSize = pageSize;
        this.itemCount = itemCount;
        this.prefetchDistance = prefetchDistance;
    }

    /**
     * Returns false without inserting, because the length is fixed.
     */
    @Override
    public boolean addItemAt(int position, Value value) {
        DevAssertion.assertIf(true);
        return false;
    }

    @Override
    public Value getItemAt(int index) {
        if (DevAssertion.mustNot(index < 0 || index >= this.getSize())) {
            return null;
        }
        final int pageIndex = index / pageSize;
        final int innerIndex = index % pageSize;
        return this.getItem(pageIndex, innerIndex);
    }

    @Override
    PageStorage<Value> copyStorage() {
        return new FixedSizeTileList<>(this.pages.clone(), this.pageSize, this.itemCount, this.prefetchDistance);
    }

    @Override
    public int getSize() {
        return this.itemCount;
    }

    /**
     * Only checks that the page is present; the slot itself is not inspected.
     */
    @Override
    public boolean hasItem(int index) {
        final int pageIndex = index / pageSize;
        return this.getPage(pageIndex) != null;
    }

    @Override
    void insertPage(final int position, List<Value> values, boolean forceUpdate) {
        {
            final int indexOfKey = this.pages.indexOfKey(position);
            if (indexOfKey >= 0) {
                this.pages.setValueAt(indexOfKey, values);
            } else {
                this.pages.put(position, values);
            }
            // The item count never changes here, so the page's whole range starting at position *
            // pageSize is reported as changed rather than resized.
            this.notifyChanged(position * this.pageSize, this.pageSize);
        }
    }

    @Override
    public void requestPrefetch(final int position) {
        if (DevAssertion.mustNot(position < 0 || position >= this.itemCount)) return;

        int pageIndex = position / pageSize;
        this.ensurePageLoaded(pageIndex);
        int indexInPage = position % pageSize;
        {
            // Walks backwards. With pageSize 10, prefetchDistance 15 and position 23, toFill
            // starts at 3 - 15 = -12. Loading page 1 brings it to -2, loading page 0 brings it to
            // 8, and the walk stops; page 0 is also a hard lower limit.
            int toFill = indexInPage - this.prefetchDistance;
            int pageIndexToPreFill = pageIndex;
            while (pageIndexToPreFill > 0 && toFill < 0) {
                toFill += this.pageSize;
                this.ensurePageLoaded(--pageIndexToPreFill);
            }
        }
        {
            // The forward reach is capped at the last item. With itemCount 100 and position 23 it
            // is 3 + 15 = 18, which loads page 3 only, and near the end no page past the last item
            // is requested.
            int toFill = indexInPage + Math.min(this.prefetchDistance, this.itemCount - position - 1);
            int pageIndexToPreFill = position / pageSize;
            while (toFill >= this.pageSize) {
                toFill -= this.pageSize;
                this.ensurePageLoaded(++pageIndexToPreFill);
            }
        }
    }

    private FixedSizeTileList(collection.IntKeyArrayMap<List<Value>> otherPages, int pageSize, int itemCount, int prefetchDistance) {
        super(otherPages);
        if (DevAssertion.mustNot(pageSize < 1)) {
            pageSize = 1;
        }
        if (DevAssertion.mustNot(itemCount < 1)) {
            itemCount = 1;
        }
        if (DevAssertion.mustNot(prefetchDistance < 1)) {
            prefetchDistance = 1;
        }
        this.pageSize = pageSize;
        this.itemCount = itemCount;
        this.prefetchDistance = prefetchDistance;
    }
}
