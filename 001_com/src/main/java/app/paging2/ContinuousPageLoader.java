/*
 * Loads pages one after another, each request continuing from the last page received. loadPages
 * checks the item count against a prefetch threshold to decide whether to ask for the next page.
 * It then marks that index as loading in the inherited page cache and hands the previous page to
 * requestPage. The response stores the page's items and becomes the cursor for the next call. Only
 * one page is in flight at a time, because a new index is refused while the one before it is still
 * marked.
 */
package app.paging2;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

/**
 * 连续加载的分页加载器
 */
abstract public class ContinuousPageLoader<Page, Item> extends PageCacheBase<Page, Item> {

    protected ContinuousPageLoader() {
    }

    /**
     * 加载更多数据。
     *
     * @param begin 表示列表现在显示的数据从哪个item 开始
     * @param prefetchCount 当 begin 与已加载数据总数之差不超过该值时才加载下一页
     */
    @Override
    public void loadPages(int begin, int prefetchCount, final Callback2 callback) {
        // Example: with 40 items loaded and prefetchCount 10, begin 32 gives a gap of 8 and
        // continues, while begin 25 gives 15 and returns without loading.
        if (Math.abs(begin - getItems().size()) > prefetchCount) {
            return;
        }
        // pages holds both loaded pages and loading marks, so its size is the next index to
        // request.
        final int pageIndex = pages.size();
        // Example: pages {0: items, 1: loading} gives index 2 and checks index 1, which is still
        // marked, so the call returns and requests never overlap.
        if (isPageLoading(pageIndex - 1)) {
            TVCommonLog.isDebug();
            return;
        }
        // A null currentPage means nothing has loaded yet, so the first request is sent with null;
        // after that, isValidPage decides whether the last page allows continuing.
        if (currentPage != null && !isValidPage(currentPage)) {
            TVCommonLog.isDebug();
            return;
        }
        TVCommonLog.isDebug();
        markPageLoading(pageIndex);
        boolean sendRequest = requestPage(currentPage, new ITVResponse<Page>() {
            @Override
            public void onSuccess(final Page page, boolean fromCache) {
                // Responses served from cache are ignored: nothing is stored, the loading mark
                // stays and the callback is not called.
                if (!fromCache) {
                    if (page != null) {
                        Page responsePage = page;
                        // putPage replaces the loading mark and clears the flattened item list, so
                        // the next getItems includes this page; currentPage then becomes the
                        // cursor for the next request.
                        putPage(pageIndex, toItems(responsePage));
                        currentPage = page;
                        if (callback != null) {
                            callback.onComplete();
                        }
                    } else {
                        // A null page clears the loading mark and completes the callback with no
                        // new items.
                        preparePage(pageIndex);
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                }
            }

            @Override
            public void onFailure(TVRespErrorData error) {
                // Clearing the loading mark lets a later loadPages call retry this same index.
                preparePage(pageIndex);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        // When requestPage reports that nothing was sent, no response will arrive, so the mark is
        // cleared here instead and the callback is not called.
        if (!sendRequest) {
            TVCommonLog.w("ContinuousPageModel", "requestMore: fail to send request for page[" + pageIndex + "]");
            preparePage(pageIndex);
        }
    }

    /**
     * Continuous fetch 校验当前页
     */
    protected abstract boolean isValidPage(Page page);

    /**
     * 分页请求
     */
    protected abstract boolean requestPage(Page page, ITVResponse<Page> callback);
}
