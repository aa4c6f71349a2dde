/*
 * Base of a paged list: it owns one PageStorage and an Executor, and hands out WrappedPagedList
 * views that all share that storage. Load requests coming from the storage are posted to the
 * executor and run there through the subclass's loadPageAt or loadWithParams. Their results flow
 * back into the same storage through notifyPageLoaded and notifyLoadingState.
 */
package app.paging;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

abstract class BasePagedList<Value> {

    private final PageStorage<Value> storage;
    private final Executor executor;

    BasePagedList(PageStorage<Value> storage, Executor executor) {
        this.storage = storage;
        this.executor = executor;
    }

    private void postLoadAt(int pageIndex) {
        loadPageAt(pageIndex);
    }

    private void postLoadWithParams(Map<String, String> params) {
        loadWithParams(params);
    }

    public PagedList<Value> createDefaultView() {
        return createView(false);
    }

    public final PagedList<Value> createView(boolean prefetchOnGet) {
        return new WrappedPagedList<>(storage, prefetchOnGet);
    }

    /**
     * This method only posts the load; it runs wherever the executor runs its tasks.
     */
    final void requestPage(int pageIndex) {
        executor.execute(() -> postLoadAt(pageIndex));
    }

    final void requestParams(Map<String, String> params) {
        executor.execute(() -> postLoadWithParams(params));
    }

    final void notifyLoadingState(boolean loading) {
        storage.setLoadingState(loading);
    }

    final void notifyPageLoaded(int pageIndex, List<Value> data, boolean hasMore) {
        storage.insertPage(pageIndex, data, hasMore);
    }

    protected abstract void loadPageAt(int pageIndex);

    protected abstract void loadWithParams(Map<String, String> params);

}
