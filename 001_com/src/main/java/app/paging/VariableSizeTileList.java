/*
 * Stores a paged list whose total length can change as pages arrive. Pages live in the inherited
 * pages map keyed by page index, and pageStarts holds each loaded page's exclusive end position
 * under the same keys in the same order. Positions outside loaded pages are assumed to fill
 * unloaded pages of pageSize items. Loading a page or inserting an item shifts the end of that
 * page and every later one and adjusts itemCount. A pageSize of 0, set by the one-argument
 * constructor, starts at length 0 and grows only from loaded data.
 */
package app.paging;

import com.lanvenex.video.util.DevAssertion;

import java.util.ArrayList;
import java.util.List;

/**
 * 总长度可变的瓦片列表。
 */
final class VariableSizeTileList<T> extends PageStorage<T> {

    /**
     * Zero selects the mode in which unloaded pages are assumed to hold no items.
     */
    private final int pageSize;
    /**
     * Changes by the difference between a page's real and assumed size, and by one for each direct
     * insert.
     */
    private int itemCount;
    private final int prefetchDistance;
    // 每页对应的范围的最末元素
    private final collection.IntKeyArrayMap<Integer> pageStarts;

    /**
     * Binary-searches the ascending end positions for the first loaded page ending after index and
     * returns its map position, not its page key; an index past every end yields the last
     * position. With ends 10, 25, 40 and index 12, mid 1 keeps r at 1, then mid 0 moves l to 1, so
     * 1 is returned.
     */
    private int findPageIndex(int index) {
        if (DevAssertion.mustNot(this.pageStarts.size() == 0)) {
            return -1;
        }
        int l = 0;
        int r = this.pageStarts.size() - 1;
        while (l < r) {
            final int mid = (l + r) >> 1;
            final int pageEnd = this.pageStarts.valueAt(mid);
            if (index <= pageEnd - 1) {
                r = mid;
            } else {
                l = mid + 1;
            }
        }
        DevAssertion.assertIf(l != r);
        return r;
    }

    /**
     * Returns the page key that holds or would hold targetIndex, unloaded pages included. With
     * nothing loaded this is targetIndex / pageSize; otherwise the search starts at the nearest
     * loaded page and steps over unloaded neighbours.
     */
    private int findTileForIndex(int targetIndex) {
        if (this.pages.size() == 0) {
            if (DevAssertion.mustNot(this.pageSize == 0)) {
                return 0;
            } else {
                return targetIndex / this.pageSize;
            }
        }

        final int pageInfoIndex = findPageIndex(targetIndex);
        int resultIndex = this.pages.keyAt(pageInfoIndex);
        int currentStart = this.pageStarts.valueAt(pageInfoIndex);
        int pageStart = currentStart - this.pages.valueAt(pageInfoIndex).size();
        // Past the loaded page, each unloaded page is taken as pageSize items, clipped at
        // itemCount. With pageSize 10, itemCount 55, a page under key 2 ending at 30, and target
        // 47, the end goes to 40 and then 50, giving key 4.
        if (currentStart - 1 < targetIndex) {
            // With pageSize 0, unloaded pages have no size, so the answer is just the neighbouring
            // key; the same holds in the backward branch.
            if (this.pageSize == 0) {
                return resultIndex + 1;
            }
            while (currentStart - 1 < targetIndex) {
                ++resultIndex;
                DevAssertion.must(this.getPage(resultIndex) == null);
                final int thisPageSize = Math.min(this.pageSize, this.itemCount - currentStart);
                currentStart += thisPageSize;
            }
            DevAssertion.must(currentStart - 1 <= this.itemCount - 1);
            return resultIndex;
        } else if (targetIndex < pageStart){
            if (this.pageSize == 0) {
                return resultIndex - 1;
            }
            while (targetIndex < pageStart) {
                --resultIndex;
                DevAssertion.must(this.getPage(resultIndex) == null);
                pageStart -= this.pageSize;
            }
            DevAssertion.must(pageStart >= 0);
            return resultIndex;
        } else {
            return resultIndex;
        }
    }

    private void ensureRangeLoaded(int start, int end) {
        DevAssertion.must(start >= 0);
        DevAssertion.must(end >= 0);
        if (DevAssertion.mustNot(end < start)) return;

        // From start to end, inclusive.
        for (int i = start; i <= end; ++i) {
            this.ensurePageLoaded(i);
        }
    }

    /**
     * Arguments below 1 are replaced by 1, so this form always has a positive pageSize.
     */
    VariableSizeTileList(int pageSize, int itemCount, int prefetchDistance) {
        if (DevAssertion.mustNot(pageSize < 1)) {
            pageSize = 1;
        }
        if (DevAssertion.mustNot(itemCount < 1)) {
            itemCount = 1;
        }
        if (DevAssertion.mustNot(prefetchDistance < 1)) {
            prefetchDistance = 1;
        }
        this.pageStarts = new collection.IntKeyArrayMap<>();
        this.pageSize = pageSize;
        this.itemCount = itemCount;
        this.prefetchDistance = prefetchDistance;
    }


    /**
     * Accepts positions 0 through getSize(), where the last value means append.
     */
    @Override
    public boolean addItemAt(int position, T value) {
        if (DevAssertion.mustNot(position < 0 || position > this.getSize())) {
            return false;
        }
        if (this.pages.size() == 0) {
            this.deferInsert(position, value);
            this.requestPrefetch(position);
        } else {
            final int positionPageIndex = this.findPageIndex(position);
            final int containedUntil = this.pageStarts.valueAt(positionPageIndex);
            final List<T> values = this.pages.valueAt(positionPageIndex);
            final int containedFrom = containedUntil - values.size();
            final int actualPosition = position - containedFrom;
            // Only a position strictly inside a loaded page's items is inserted directly. A
            // position in an unloaded gap, or equal to the page's end, goes to deferInsert plus a
            // prefetch instead, and true is still returned.
            if (actualPosition >= 0 && actualPosition < values.size()) {
                values.add(actualPosition, value);
                final int size = this.pageStarts.size();
                // Every end from this page onward moves up by one, keeping pageStarts in step with
                // the lists.
                for (int i = positionPageIndex; i < size; ++i) {
                    final int pageIndex = this.pageStarts.keyAt(i);
                    final int currentCount = this.pageStarts.valueAt(i);
                    this.pageStarts.put(pageIndex, currentCount + 1);
                }
                ++this.itemCount;
                this.notifyChangeCount(position, 0, 1);
            } else {
                this.deferInsert(position, value);
                this.requestPrefetch(position);
            }
        }

        return true;
    }

    @Override
    public T getItemAt(int index) {
        if (DevAssertion.mustNot(index < 0 || index >= this.getSize())) {
            return null;
        }
        // Nothing is loaded yet, so no position has an item.
        if (this.pages.size() == 0) {
            return null;
        }
        final int pageIndex = this.findPageIndex(index);
        final int containedUntil = this.pageStarts.valueAt(pageIndex);
        final List<T> values = this.pages.valueAt(pageIndex);
        final int containedFrom = containedUntil - values.size();
        final int actualIndex = index - containedFrom;
        // When index lies in an unloaded gap, findPageIndex may return a page that does not cover
        // it, so the offset is checked against that page's items.
        if (actualIndex < 0 || actualIndex >= values.size()) {
            return null;
        } else {
            return values.get(actualIndex);
        }
    }

    /**
     * Each page list is copied into a new ArrayList because addItemAt inserts into these lists in
     * place.
     */
    @Override
    PageStorage<T> copyStorage() {
        final collection.IntKeyArrayMap<List<T>> copiedPages = this.pages.clone();
        for (int i = 0; i < copiedPages.size(); ++i) {
            copiedPages.setValueAt(i, new ArrayList<T>(copiedPages.valueAt(i)));
        }
        return new VariableSizeTileList<T>(copiedPages, this.pageStarts.clone(), this.pageSize, this.itemCount, this.prefetchDistance);
    }

    @Override
    public int getSize() {
        return this.itemCount;
    }

    @Override
    public boolean hasItem(int index) {
        if (DevAssertion.mustNot(index < 0 || index >= this.getSize())) {
            return false;
        }
        if (this.pages.size() == 0) {
            return false;
        }
        final int pageIndex = this.findPageIndex(index);
        final int containedUntil = this.pageStarts.valueAt(pageIndex);
        final List<T> values = this.pages.valueAt(pageIndex);
        final int containedFrom = containedUntil - values.size();
        final int actualIndex = index - containedFrom;
        return !(actualIndex < 0 || actualIndex >= values.size());
    }

    /**
     * Replacing an existing page compares the new size with the old one. A first load compares it
     * with the size the page was assumed to have.
     */
    @Override
    void insertPage(final int position, final List<T> values, final boolean forceUpdate) {
        final int indexOfKey = this.pages.indexOfKey(position);
        if (indexOfKey >= 0) {
            final List<T> oldPage = this.pages.valueAt(indexOfKey);
            final List<T> diff = new ArrayList<>(values);
            this.pages.setValueAt(indexOfKey, diff);
            final int oldSize = oldPage.size();
            final int newSize = values.size();
            final int diffSize = newSize - oldSize;
            // The page's start is its end minus its old size.
            int updateStart = this.pageStarts.valueAt(indexOfKey) - oldSize;
            if (diffSize == 0) {
                this.notifyChanged(updateStart, oldSize);
            } else {
                // A size change moves this page's end and every later end by diffSize, and
                // itemCount with them.
                final int size = this.pageStarts.size();
                for (int i = indexOfKey; i < size; ++i) {
                    final int key = this.pageStarts.keyAt(i);
                    final int changeFrom = this.pageStarts.valueAt(i);
                    this.pageStarts.put(key, changeFrom + diffSize);
                }
                this.itemCount += diffSize;
                this.notifyChangeCount(updateStart, oldSize, newSize);
            }
        } else {
            this.pages.put(position, new ArrayList<T>(values));
            final int insertIndex = this.pages.indexOfKey(position);
            DevAssertion.must(insertIndex >= 0);
            final int newSize = values.size();
            // The nearest earlier loaded page gives a known end; when there is none, counting
            // starts from key -1 at position 0.
            final int prevPageEndIndex = insertIndex == 0 ? -1 : this.pageStarts.keyAt(insertIndex - 1);
            final int prevPageEndPos = insertIndex == 0 ? 0 : this.pageStarts.valueAt(insertIndex - 1);
            final int indexWithinPage = position - prevPageEndIndex - 1;
            // Each unloaded page in between is taken as pageSize items. With pageSize 10,
            // itemCount 55, a previous page under key 1 ending at 20, and a new page under key 4
            // with 3 items, the gap is 2 and the start is 40. The assumed size is min(15, 10) =
            // 10, so the end becomes 43, itemCount becomes 48, and the change is reported as 10
            // items at 40 becoming 3.
            final int pageStartPos = prevPageEndPos + indexWithinPage * this.pageSize;
            // With pageSize 0, the assumed size is zero while the start lies within itemCount, so
            // every loaded item adds to itemCount.
            final int assumeSize = Math.min(this.itemCount - pageStartPos, this.pageSize);
            // The end is first written as if the assumed size were right. The loop below then
            // shifts it, starting at this page's own index.
            this.pageStarts.put(position, pageStartPos + assumeSize);
            final int updateFrom = this.pageStarts.valueAt(insertIndex) - assumeSize;
            final int diffSize = newSize - assumeSize;
            if (diffSize == 0) {
                this.notifyChanged(updateFrom, assumeSize);
            } else {
                final int size = this.pageStarts.size();
                for (int i = insertIndex; i < size; ++i) {
                    final int key = this.pageStarts.keyAt(i);
                    final int changeFrom = this.pageStarts.valueAt(i);
                    this.pageStarts.put(key, changeFrom + diffSize);
                }
                this.itemCount += diffSize;
                this.notifyChangeCount(updateFrom, assumeSize, newSize);
            }
        }
    }

    /**
     * With a positive pageSize, loads the page holding position and every page from the one
     * holding position - prefetchDistance to the one holding position + prefetchDistance, both
     * clipped to the list. With pageSize 0, only the immediate neighbours are considered.
     */
    @Override
    public void requestPrefetch(final int position) {
        if (this.pageSize > 0) {
            if (DevAssertion.mustNot(position < 0 || position >= this.itemCount)) {
                return;
            }
        } else {
            // The length is unknown and nothing is loaded, so itemCount is 0 and the bounds check
            // would fail; page 0 is requested instead.
            if (this.pages.size() == 0) {
                this.ensurePageLoaded(0);
                return;
            }
            if (DevAssertion.mustNot(position < 0 || position >= this.itemCount)) {
                return;
            }
        }
        final int pageIndex = this.findTileForIndex(position);
        // Read before ensurePageLoaded, so it reflects whether the page was already present.
        final List<T> found = this.getPage(pageIndex);
        this.ensurePageLoaded(pageIndex);
        if (this.pageSize > 0) {
            final int preFetchTo = this.findTileForIndex(Math.min(position + this.prefetchDistance, this.itemCount - 1));
            final int preFillFrom = this.findTileForIndex(Math.max(position - this.prefetchDistance, 0));
            if (preFillFrom <= pageIndex - 1) {
                this.ensureRangeLoaded(preFillFrom, pageIndex - 1);
            }
            if (pageIndex + 1 <= preFetchTo) {
                this.ensureRangeLoaded(pageIndex + 1, preFetchTo);
            }
        } else {
            DevAssertion.must(found != null);
            // The next page is requested unless position + prefetchDistance is still inside the
            // list and on the same page. The previous page is handled the same way, when one
            // exists.
            if (this.itemCount - 1 >= position + this.prefetchDistance && this.findTileForIndex(position + this.prefetchDistance) == pageIndex) {

            } else {
                this.ensurePageLoaded(pageIndex + 1);
            }

            if (pageIndex - 1 >= 0) {
                if (position - this.prefetchDistance >= 0 && this.findTileForIndex(position - this.prefetchDistance) == pageIndex) {

                } else {
                    this.ensurePageLoaded(pageIndex - 1);
                }
            }
        }
    }

    /**
     * Copy constructor that takes the maps as given and does no clamping.
     */
    private VariableSizeTileList(collection.IntKeyArrayMap<List<T>> otherPages, collection.IntKeyArrayMap<Integer> otherPageStarts, int pageSize, int itemCount, int prefetchDistance) {
        super(otherPages);
        this.pageStarts = otherPageStarts;
        this.pageSize = pageSize;
        this.itemCount = itemCount;
        this.prefetchDistance = prefetchDistance;
    }

    /**
     * Unknown-length form: pageSize and itemCount start at 0, and the list grows as insertPage
     * adds pages.
     */
    VariableSizeTileList(int prefetchDistance) {
        if (DevAssertion.mustNot(prefetchDistance < 1)) {
            prefetchDistance = 1;
        }
        this.pageStarts = new collection.IntKeyArrayMap<>();
        this.pageSize = 0;
        this.itemCount = 0;
        this.prefetchDistance = prefetchDistance;
    }
}
