/*
 * Splits a list into fixed-size pages keyed by page number and keeps a current-page pointer for
 * paging forward and back. load() builds the pages, the navigation methods move currentPage, and
 * the page getters return null for a page number that has no entry.
 */
package home.navtip;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class PagedList<T> {

    private final SparseArray<List<T>> pages = new SparseArray<>();

    private final List<T> allItems = new ArrayList<>();

    private final int pageSize;
    private int currentPage = 0;

    public PagedList(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<T> currentItems() {
        return pages.get(currentPage);
    }

    public int getCurrentPageIndex() {
        return currentPage;
    }

    /**
     * Column within a page: position 7 with pageSize 3 is column 1, and indexOf(2, 1) maps it back
     * to 7. Negative positions are returned unchanged.
     */
    public int columnOf(int adapterPosition) {
        return adapterPosition < 0 ? adapterPosition : (adapterPosition % pageSize);
    }

    public int indexOf(int page, int column) {
        return page * pageSize + column;
    }

    /**
     * Joins pages 0 to size - 1 in order, relying on load() storing keys contiguously from 0.
     */
    public ArrayList<T> getAllItems() {
        ArrayList<T> result = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            result.addAll(pages.get(i));
        }
        return result;
    }

    public List<T> nextPageItems() {
        return pages.get(currentPage + 1);
    }

    public List<T> getItems() {
        return allItems;
    }

    public List<T> getPage(int index) {
        return pages.get(index);
    }

    public int pageOf(int index) {
        return pageSize == 0 ? 0 : index / pageSize;
    }

    public List<T> previousPageItems() {
        return pages.get(currentPage - 1);
    }

    /**
     * nextPage and previousPage do no bounds check, so callers test hasNext or hasPrevious first.
     */
    public boolean hasNext() {
        return pages.indexOfKey(currentPage + 1) >= 0;
    }

    public boolean hasPrevious() {
        return pages.indexOfKey(currentPage - 1) >= 0;
    }

    public void nextPage() {
        currentPage++;
    }

    public void previousPage() {
        currentPage--;
    }

    public void setCurrentPage(int page) {
        if (page >= 0 && page < pages.size()) {
            currentPage = page;
        }
    }

    /**
     * Example: 7 items with pageSize 3 give page 0 with items 0 to 2, page 1 with items 3 to 5 and
     * page 2 with item 6. Each page holds its own copy of the sublist.
     */
    public void load(List<T> items) {
        allItems.addAll(items);

        int page = 0;
        int start = 0;

        while (start < items.size()) {
            int end = Math.min(start + pageSize, items.size());
            pages.put(page, new ArrayList<>(items.subList(start, end)));
            page++;
            start += pageSize;
        }
    }

}
