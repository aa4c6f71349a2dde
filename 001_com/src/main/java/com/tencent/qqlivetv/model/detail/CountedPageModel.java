/*
 * Manages lists whose pages are addressed by index and whose total page count is known from any
 * page. merge stores a page under the index it reports, and first drops everything when
 * checkIfAllDataUpdated says the data set changed. requestMore maps a position in the flattened
 * items to a stored page. Near either edge of that page it calls fireRequest for the neighbour,
 * which checks bounds against getPageCount and sends the request through makeRequestForPage.
 * merge, fireRequest and requestMore are synchronized on the model, which they share with
 * PageModel's page state.
 */
package com.tencent.qqlivetv.model.detail;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;

import java.util.ArrayList;

/**
 * @param <Page> 页面数据类型
 * @param <Item> 列表数据类型
 */
public abstract class CountedPageModel<Page, Item> extends PageModel<Page, Item> {
    private static final String TAG = "CountedPageModel";

    protected CountedPageModel() {}

    protected CountedPageModel(@NonNull Page page) {
        super(page);
        // The super constructor has already set mBufferedPage to this page, so merge compares the
        // page with itself before storing it.
        merge(page);
    }

    public final synchronized boolean merge(@NonNull Page page) {
        boolean update = false;
        int pageIndex = getPageIndex(page);
        Page bufferedPage = mBufferedPage;
        ArrayList<Item> items = getItems(page);
        // A changed data set wipes every page and the buffered page before this page is stored.
        if (bufferedPage != null
                && checkIfAllDataUpdated(bufferedPage, page)) {
            clearAll();
            update = true;
        }
        ArrayList<Item> itemsPerPage = getItems(pageIndex);
        // A missing or still pending page is always stored; an existing one is replaced only when
        // checkIfPageUpdated reports a change, so repeated responses return false.
        if (itemsPerPage == null
                || checkIfPageUpdated(itemsPerPage, items)) {
            mBufferedPage = page;
            putItems(pageIndex, items);
            update = true;
        } else {
            TVCommonLog.w(TAG, "merge: duplicate data");
        }
        return update;
    }

    @IntRange(from = 0)
    protected abstract int getPageIndex(@NonNull Page page);

    @IntRange(from = 1)
    protected abstract int getPageCount(@NonNull Page page);

    @IntRange(from = 0)
    protected abstract int getItemCount(@NonNull Page page);

    protected abstract int getPageSize(@NonNull Page page);

    protected abstract boolean checkIfAllDataUpdated(@NonNull Page oldPage, @NonNull Page newPage);

    protected abstract boolean checkIfPageUpdated(@NonNull ArrayList<Item> itemsPerPage,
                                                  @NonNull ArrayList<Item> items);

    protected abstract void makeRequestForPage(int pageIndex, @NonNull AppResponseHandler<Page> listener);

    synchronized void fireRequest(int pageIndex, @Nullable final Callback callback) {
        // Without a buffered page the count is unknown, so only page 0 is accepted.
        int pageCount = mBufferedPage == null ? 1 : getPageCount(mBufferedPage);
        if (pageIndex < 0
                || pageIndex >= pageCount
                || containsData(pageIndex)
                || isRequesting(pageIndex)) {
            TVCommonLog.d(TAG, "fireRequest: page[" + pageIndex + "] may be invalid or requesting or existing");
            return;
        }
        TVCommonLog.d(TAG, "fireRequest: make request for page[" + pageIndex + "] now");
        setRequesting(pageIndex);
        makeRequestForPage(pageIndex, new AppResponseHandler<Page>() {
            @Override
            public void onSuccess(@Nullable Page page, boolean fromCache) {
                // A null page or one that changed nothing frees the pending mark so the page can
                // be requested again.
                if (page == null || !merge(page)) {
                    clearRequesting(pageIndex);
                    return;
                }
                TVCommonLog.d(TAG, "onSuccess: page[" + pageIndex + "] added");
                if (callback != null) {
                    callback.onUpdate();
                }
            }

            @Override
            public void onFailure(RespErrorData respErrorData) {
                // Failure only frees the mark; the callback is not told about it here.
                clearRequesting(pageIndex);
            }
        });
    }

    @Override
    public synchronized void requestMore(int position, int positionOffset,
                                         @Nullable final Callback callback) {
        TVCommonLog.d(TAG, "requestMore() called with: position = [" + position + "]");
        if (positionOffset < 0) {
            positionOffset = -positionOffset;
        }
        if (position < 0) {
            return;
        }
        if (mDataSplitByPage.size() == 0) {
            // 说明之前没获取到过数据
            TVCommonLog.d(TAG, "requestMore: no data! request page 0");
            fireRequest(0, callback);
            return;
        }
        int pageSize = getPageSize();
        if (pageSize == 0) {
            // pageSize为0时说明所有数据都请求过了，不需要再请求了
            TVCommonLog.d(TAG, "requestMore: page size is 0. It means we have all the data");
            return;
        }
        // Example with a page size of 20 and an offset of 10: position 55 gives entry 2 and offset
        // 15, and keyAt turns entry 2 into its real page index, say 2; since 20 - 15 = 5 is within
        // 10, page 3 is requested. Position 45 gives offset 5 and asks for page 1, which
        // fireRequest skips if it is already stored.
        int index = position / pageSize;// 根据position计算所属的页索引
        int offset = position % pageSize;
        index = mDataSplitByPage.keyAt(index);
        if (isRequesting(index)) {
            TVCommonLog.d(TAG, "requestMore: page[" + index + "] is requesting!");
            return;
        }
        if (Math.abs(0 - offset) <= positionOffset) {
            fireRequest(index - 1, callback);
        }
        if (Math.abs(pageSize - offset) <= positionOffset) {
            fireRequest(index + 1, callback);
        }
    }

    public int getPageSize() {
        // Zero until a page is buffered, which requestMore treats as nothing left to load.
        return mBufferedPage == null ? 0 : getPageSize(mBufferedPage);
    }

    public int getItemCount() {
        return mBufferedPage == null ? 0 : getItemCount(mBufferedPage);
    }
}
