/*
 * Caches paged list data in a SparseArray keyed by page index, where each slot holds either the
 * page's items or a shared placeholder meaning a request is pending. Subclasses decide when to
 * request, and call setRequesting, putItems and clearRequesting around each request. getItems()
 * flattens stored pages in ascending page order and caches the result until onUpdated runs, which
 * putItems and clearAll call. The requestMore overloads all funnel into the abstract
 * three-argument form, with a default lead of 10 positions.
 */
package com.tencent.qqlivetv.model.detail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.RespErrorData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 帮助管理"下滑自动刷新"需求的帮助类，旨在提供简便的管理缓存分页数据的方式
 *
 * @param <Page> 页面数据类型
 * @param <Item> 列表数据类型
 */
public abstract class PageModel<Page, Item> {
    private static final String TAG = "PageModel";
    protected static final ArrayList EMPTY_LIST = new ArrayList();
    /**
     * The pending marker is the very same object as EMPTY_LIST and is compared by identity, so
     * storing EMPTY_LIST itself as a page's items makes that page read as pending.
     */
    private static final ArrayList REQUESTING = EMPTY_LIST;
    private static final int DEFAULT_THRESHOLD = 10;
    @NonNull
    protected final SparseArray<ArrayList<Item>> mDataSplitByPage = new SparseArray<>();
    @Nullable
    protected Page mBufferedPage = null;
    @Nullable
    private ArrayList<Item> mCachedAll = null;

    PageModel(@NonNull Page page) {
        mBufferedPage = page;
    }

    PageModel() {}

    protected synchronized void onUpdated() {
        mCachedAll = null;
    }

    /**
     * 获取已缓存的所有列表数据
     */
    @NonNull
    public final synchronized ArrayList<Item> getItems() {
        // Rebuilt lazily and pending slots are skipped, so with pages 0 and 2 stored and page 1
        // pending, the result is page 0's items followed by page 2's.
        if (mCachedAll == null) {
            mCachedAll = new ArrayList<>();
            for (int i = 0, size = mDataSplitByPage.size(); i < size; ++i) {
                ArrayList<Item> items = mDataSplitByPage.valueAt(i);
                if (items == null || items == REQUESTING) {
                    continue;
                }
                mCachedAll.addAll(items);
            }
        }
        // Callers get a fresh copy of the cache, or the shared EMPTY_LIST when nothing is stored.
        return mCachedAll.isEmpty()
                ? EMPTY_LIST : new ArrayList<>(mCachedAll);
    }

    @NonNull
    protected abstract ArrayList<Item> getItems(@NonNull Page page);

    /**
     * 获取某页的列表数据
     *
     * @param pageIndex 页索引
     */
    @Nullable
    protected synchronized ArrayList<Item> getItems(int pageIndex) {
        // Returns null both for a page never requested and for one still pending.
        if (containsData(pageIndex)) {
            return mDataSplitByPage.get(pageIndex);
        }
        return null;
    }

    /**
     * 提前请求数据
     *
     * @param position 当前用户选中UI层的位置，该位置是{@link #getItems()}中的
     */
    public final synchronized void requestMore(int position) {
        requestMore(position, DEFAULT_THRESHOLD, null);
    }

    /**
     * 提前请求数据
     *
     * @param position 当前用户选中UI层的位置，该位置是{@link #getItems()}中的
     * @param callback 数据更新时的回调，以弱引用持有。
     */
    public final synchronized void safeRequestMore(int position, @NonNull Callback callback) {
        // Wraps the callback in a weak reference unless it is already wrapped, so a callback with
        // no other strong reference may be collected and then receives nothing.
        requestMore(position, DEFAULT_THRESHOLD, callback instanceof SafeCallback
                ? callback : new SafeCallback(callback));
    }

    /**
     * 提前请求数据
     *
     * @param position 当前用户选中UI层的位置，该位置是{@link #getItems()}中的
     * @param callback 数据更新时的回调。无法保证线程、生命周期的安全性。
     */
    public final synchronized void requestMore(int position, @NonNull Callback callback) {
        requestMore(position, DEFAULT_THRESHOLD, callback);
    }

    /**
     * 提前请求数据
     *
     * @param position 当前用户选中UI层的位置，该位置是{@link #getItems()}中的
     * @param positionOffset 提前量，即position还差多远就到指定边界了时，请求当前边界尽头的下一页数据
     * @param callback 数据更新时的回调。无法保证线程、生命周期的安全性。
     */
    public abstract void requestMore(int position, int positionOffset,
                                     @Nullable Callback callback);

    protected synchronized void putItems(int pageIndex, @NonNull ArrayList<Item> items) {
        TVCommonLog.d(TAG, "putItems() called with: pageIndex = [" + pageIndex + "]");
        // Overwrites any pending marker for the page and invalidates the flattened cache.
        mDataSplitByPage.put(pageIndex, items);
        onUpdated();
    }

    /**
     * 判断是否包含某页的数据
     *
     * @param pageIndex 页索引
     */
    synchronized boolean containsData(int pageIndex) {
        Object object = mDataSplitByPage.get(pageIndex);
        return object != null && object != REQUESTING;
    }

    /**
     * 判断某页的数据是否正在刷新
     *
     * @param pageIndex 页索引
     */
    protected synchronized boolean isRequesting(int pageIndex) {
        return mDataSplitByPage.get(pageIndex) == REQUESTING;
    }

    /**
     * 设置某页的数据为加载中
     *
     * @param pageIndex 页索引
     */
    protected synchronized void setRequesting(int pageIndex) {
        // A page that already has data or is already pending is left untouched.
        if (containsData(pageIndex)) {
            return;
        }
        if (isRequesting(pageIndex)) {
            return;
        }
        mDataSplitByPage.put(pageIndex, REQUESTING);
    }

    /**
     * 清除某页的加载中状态，已有数据时不做处理。
     *
     * @param pageIndex 页索引
     */
    protected synchronized void clearRequesting(int pageIndex) {
        // Only a pending marker is removed; stored data survives, so a late failure cannot erase a
        // loaded page.
        if (containsData(pageIndex)) {
            return;
        }
        if (!isRequesting(pageIndex)) {
            return;
        }
        mDataSplitByPage.remove(pageIndex);
    }

    /**
     * 清除所有缓存的列表数据
     */
    protected synchronized void clearAll() {
        mDataSplitByPage.clear();
        // Clears the buffered page too, so CountedPageModel.fireRequest accepts only page 0 until
        // merge stores a page again.
        mBufferedPage = null;
        // Drops the flattened cache so getItems() returns EMPTY_LIST.
        onUpdated();
    }

    public abstract static class Callback {
        protected abstract void onUpdate();
        /**
         * Default no-op, so callers only have to handle updates.
         */
        protected void onNetworkFailed(@Nullable RespErrorData errorData) {}
    }

    private static class SafeCallback extends Callback {
        @NonNull
        private final WeakReference<Callback> weakCallback;

        private SafeCallback(@NonNull Callback callback) {
            weakCallback = new WeakReference<>(callback);
        }

        @Override
        public final void onUpdate() {
            // Forwards only while the wrapped callback is still reachable.
            Callback callback = weakCallback.get();
            if (callback != null) {
                callback.onUpdate();
            }
        }

        @Override
        public void onNetworkFailed(@Nullable RespErrorData errorData) {
            final Callback callback = weakCallback.get();
            if (callback != null) {
                callback.onNetworkFailed(errorData);
            }
        }
    }
}
