/*
 * Loads pages one after another for lists whose total is unknown, keyed by their order of arrival.
 * requestMore fires only when the position is near the end of the stored items. It marks the next
 * page index as pending in PageModel and asks the subclass to send the request based on the last
 * buffered page. The response either stores the page and updates mBufferedPage, or clears the
 * pending mark so a later call can retry.
 */
package com.tencent.qqlivetv.model.detail;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;

/**
 * @param <Page> 页面数据类型
 * @param <Item> 列表数据类型
 */
public abstract class ContinuousPageModel<Page, Item> extends PageModel<Page, Item> {
    private static final String TAG = "ContinuousPageModel";

    protected ContinuousPageModel() {}

    protected ContinuousPageModel(@NonNull Page page) {
        super(page);
    }

    @Override
    public void requestMore(final int position, int positionOffset,
                            @Nullable final Callback callback) {
        // Trigger window: with 30 stored items and an offset of 10, positions 20 through 40
        // proceed, while 15 returns at once.
        if (Math.abs(position - getItems().size()) > positionOffset) {
            return;
        }
        // The next index is the number of map entries, pending placeholders included.
        final int pageIndex = mDataSplitByPage.size();
        if (isRequesting(pageIndex)) {
            TVCommonLog.d(TAG, "requestMore: page[" + pageIndex + "] is requesting");
            return;
        }
        // With no buffered page yet, the first request always goes out; afterwards hasMorePage
        // decides.
        if (mBufferedPage != null && !hasMorePage(mBufferedPage)) {
            TVCommonLog.d(TAG, "requestMore: no more page");
            return;
        }
        TVCommonLog.d(TAG, "requestMore: make request for page[" + pageIndex + "] now");
        setRequesting(pageIndex);
        boolean result = makeRequestForNextPage(mBufferedPage, new AppResponseHandler<Page>() {
            @Override
            public void onSuccess(Page page, boolean fromCache) {
                // Cached responses are ignored; only a network response stores the page.
                if (fromCache) {
                    return;
                }
                if (page != null) {
                    putItems(pageIndex, getItems(page));
                    mBufferedPage = page;
                    if (callback != null) {
                        callback.onUpdate();
                    }
                } else {
                    clearRequesting(pageIndex);
                }
            }

            @Override
            public void onFailure(@Nullable RespErrorData respErrorData) {
                clearRequesting(pageIndex);
                if (callback != null) {
                    callback.onNetworkFailed(respErrorData);
                }
            }
        });
        // A request that could not be sent frees the index so the next call can try again.
        if (!result) {
            TVCommonLog.w(TAG, "requestMore: fail to send request for page[" + pageIndex + "]");
            clearRequesting(pageIndex);
        }
    }

    protected abstract boolean hasMorePage(@NonNull Page buffered);

    @CheckResult
    protected abstract boolean makeRequestForNextPage(@Nullable Page buffered,
                                                      @NonNull AppResponseHandler<Page> listener);
}
