/*
 * Caches a paged list as a map from page index to that page's items, and flattens the loaded pages
 * into one read-only list. Each index in pages holds either a copied item list or the shared
 * placeholder that marks a page as loading. markPageLoading sets the mark, putPage replaces it
 * with data, and preparePage drops it after a failed or empty load. getItems rebuilds the
 * flattened list lazily whenever putPage or clearPages has emptied it. Subclasses supply toItems
 * and loadPages, and the public methods lock on the cache instance.
 */
package app.paging2;

import android.util.SparseArray;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分页数据缓存基类
 *
 * @param <Page> 分页类型
 * @param <Item> 分页中包含的元素类型
 */
abstract public class PageCacheBase<Page, Item> {

    public static abstract class Callback2 {
        /**
         * 数据加载完成
         */
        protected abstract void onComplete();

        /**
         * 数据加载失败
         */
        protected void onError(TVRespErrorData error) {
        }
    }

    protected static final List emptyList = Collections.EMPTY_LIST;
    /**
     * placeholder is compared by identity, so only this exact object means loading; putPage always
     * stores a new ArrayList, so a loaded page with no items is never mistaken for a loading one.
     */
    private static final List placeholder = emptyList;

    /**
     * Subclasses set this to the last page received; clearPages resets it to null.
     */
    public Page currentPage = null;
    private final int totalCount = Integer.MIN_VALUE;
    private final int pageSize = Integer.MIN_VALUE;
    private final int pageCount = Integer.MIN_VALUE;

    final SparseArray<List<Item>> pages = new SparseArray<>();

    private final ArrayList<Item> allItems = new ArrayList<>();

    /**
     * Read-only view over allItems, so the list getItems returns is the same object and shows each
     * rebuild.
     */
    private final List<Item> items = Collections.unmodifiableList(allItems);

    PageCacheBase() {
    }

    // 将Page转换为items
    abstract protected List<Item> toItems(Page page);

    /**
     * 清除所有缓存分页
     */
    protected synchronized void clearPages() {
        pages.clear();
        currentPage = null;
        clearItems();
    }

    // 准备指定编号的分页，数据大小根据显示分页大小、总数据条数等信息确定
    protected synchronized void preparePage(int index) {
        // Only an index that is still marked as loading and holds no data is touched, so a page
        // that has already been stored is kept.
        if (!isPageCached(index) && isPageLoading(index)) {
            if (totalCount > 0 && pageSize > 0 && pageCount > 0) {
                if (index == pageCount - 1) {
                    List<Item> pageItems = new ArrayList<>(Collections.nCopies(totalCount % pageSize, (Item) null));
                    pages.put(index, pageItems);
                } else {
                    pages.put(index, new ArrayList<>(Collections.nCopies(pageSize, (Item) null)));
                }
            } else {
                // Removing the mark frees the index, so markPageLoading can set it again on a
                // retry.
                pages.remove(index);
            }
        }
    }

    // 返回指定编号的分页数据是否已缓存
    synchronized boolean isPageCached(int index) {
        final Object page = pages.get(index);
        return page != null && page != placeholder;
    }

    // 规范化数据，用于提供最终的返回数据
    public final synchronized List<Item> getItems() {
        // An empty allItems is treated as stale and rebuilt. SparseArray.valueAt walks keys in
        // ascending order, so items come out in page order, and loading marks add nothing.
        // Example: page 0 with 20 items and page 1 loading gives 20 items.
        if (allItems.isEmpty()) {
            int count = pages.size();
            for (int i = 0; i < count; i++) {
                List<Item> pageItems = pages.valueAt(i);
                if (pageItems != null && !pageItems.isEmpty()) {
                    allItems.addAll(pageItems);
                }
            }
        }
        return items;
    }

    // 返回指定页的数据是否正在加载
    protected synchronized boolean isPageLoading(int pageIndex) {
        return pages.get(pageIndex) == placeholder;
    }

    protected synchronized void clearItems() {
        allItems.clear();
    }

    // 缓存指定编号的分页数据
    protected synchronized void putPage(int pageIndex, List<Item> items) {
        TVCommonLog.isDebug();
        pages.put(pageIndex, new ArrayList<>(items)); // 复制一份，避免改变外部list而影响内部数据
        clearItems();
    }

    public final synchronized void loadPage(int pageIndex, Callback2 callback) {
        // Passes pageIndex as the loadPages start position, with a fixed threshold of 10.
        loadPages(pageIndex, 10, callback);
    }

    public final synchronized void loadPageWeak(int pageIndex, Callback2 callback) {
        // Wrapping stops the pending request from holding the caller's callback strongly, and once
        // that callback is collected the result is dropped. A callback that is already wrapped is
        // not wrapped again.
        if (!(callback instanceof WeakCallback)) {
            callback = new WeakCallback(callback);
        }
        loadPages(pageIndex, 10, callback);
    }

    private static class WeakCallback extends Callback2 {
        private final WeakReference<Callback2> callbackRef;

        private WeakCallback(Callback2 callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onError(TVRespErrorData error) {
            Callback2 callback = callbackRef.get();
            if (callback != null) {
                callback.onError(error);
            }
        }

        @Override
        public final void onComplete() {
            Callback2 callback = callbackRef.get();
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * 加载分页数据的方法
     *
     * @param pageIndex 表示现在显示的数据从哪个item 开始
     * @param reversePageCount 预加载阈值
     * @param callback 加载完成时调用的回调
     *
     */
    abstract public void loadPages(int pageIndex, int reversePageCount, Callback2 callback);

    // 标记指定编号的分页正在加载
    protected synchronized void markPageLoading(int i) {
        // Does nothing for an index that already has data or a mark, so the placeholder never
        // overwrites a stored page.
        if (!isPageCached(i) && !isPageLoading(i)) {
            pages.put(i, placeholder);
        }
    }
}
