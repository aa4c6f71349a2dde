/*
 * Pages a variety column's items for CountedPageModel. Page index, page size and total count are
 * read from each response's BatchData. The raw variety list is turned into VarietyItem objects
 * stamped with those values, and checks decide whether a new page or new totals replace the stored
 * ones. makeRequestForPage sends a VarietyListRequest through the app engine, using the buffered
 * page's column id and BatchData when present, and passes the response or failure to the given
 * callback.
 */
package com.tencent.qqlivetv.model.detail;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlive.core.model.VarietyItem;
import com.lanvenex.video.data.jce.baseCommObj.BatchData;
import com.tencent.qqlive.core.model.jce.BaseCommObj.VarietyDataList;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;

/**
 * 综艺栏目分页数据模型
 */
public class VarietyModel extends CountedPageModel<VarietyDataList, VarietyItem> {
    private static final String TAG = "VarietyModel";
    @Nullable
    private String mColumnId; // 存储 columnId，收到的页面数据中有 columnId 时以其为准

    VarietyModel(@NonNull String columnId) {
        mColumnId = columnId;
    }

    VarietyModel(@NonNull VarietyDataList page) {
        super(page);
        mColumnId = page.columnId;
    }

    @IntRange(from = 1)
    @Override
    protected int getPageCount(@NonNull VarietyDataList page) {
        // Rounds up so a partial last page counts. Example: 25 items with page size 10 gives 2 + 1
        // = 3 pages, while 20 items gives exactly 2; a missing or non-positive size or count gives
        // 1, so there is always at least one page.
        int count = getItemCount(page);
        int pageSize = TvVideoUtils.getPageSizeFromBatchData(page.batchData);
        if (pageSize <= 0 || count <= 0) {
            return 1;
        }
        else {
            int remainder = (count % pageSize) == 0 ? 0 : 1;
            return count / pageSize + remainder;
        }
    }

    @Override
    @IntRange(from = 0)
    protected int getPageIndex(@NonNull VarietyDataList page) {
        int pageIndex = TvVideoUtils.getPageIndexFromBatchData(page.batchData);
        // A negative index from the batch data is clamped to 0 to keep the @IntRange contract.
        return pageIndex < 0 ? 0 : pageIndex;
    }

    @IntRange(from = 0)
    @Override
    protected int getItemCount(@NonNull VarietyDataList page) {
        return page.batchData == null ? 0 : TvVideoUtils.getItemCountFromBatchData(page.batchData);
    }

    @Override
    protected int getPageSize(@NonNull VarietyDataList page) {
        return page.batchData == null ? 0 : TvVideoUtils.getPageSizeFromBatchData(page.batchData);
    }

    // 将单页数据转换为展示用的数据项，并记录分页信息
    @Override
    protected @NonNull
    ArrayList<VarietyItem> getItems(@NonNull VarietyDataList page) {
        if (page.varietyList == null) {
            // A page with no variety list yields the shared empty list rather than a new one.
            return EMPTY_LIST;
        }
        ArrayList<VarietyItem> items = new ArrayList<>(page.varietyList.size());
        // Each item carries its page's index, size and total, all 0 when batch data is missing, so
        // the item can be placed without its page.
        int pageIndex = page.batchData != null ? TvVideoUtils.getPageIndexFromBatchData(page.batchData) : 0;
        int pageSize = page.batchData != null ? TvVideoUtils.getPageSizeFromBatchData(page.batchData) : 0;
        int total = page.batchData != null ? TvVideoUtils.getItemCountFromBatchData(page.batchData) : 0;
        for (int i = 0; i < page.varietyList.size(); ++i) {
            VarietyItem item = new VarietyItem(page.varietyList.get(i));
            item.pageIndex = pageIndex;
            item.pageSize = pageSize;
            item.total = total;
            items.add(item);
        }
        return items;
    }

    @Override
    protected boolean checkIfPageUpdated(@NonNull ArrayList<VarietyItem> oldItems, @NonNull ArrayList<VarietyItem> newItems) {
        // An empty response never replaces stored items, and an equal non-empty list counts as
        // unchanged; anything else, including a first non-empty page over empty old items, is an
        // update.
        if (newItems.isEmpty()) {
            return false;
        }
        if (!oldItems.isEmpty() && newItems.size() == oldItems.size() && oldItems.equals(newItems)) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean checkIfAllDataUpdated(@NonNull VarietyDataList oldPage, @NonNull VarietyDataList newPage) {
        // Only growth in the server's page_control count counts as new overall data. Example: an
        // old count of 40 and a new one of 45 gives true, while 45 to 45 or 45 to 40 gives false;
        // a new page lacking batch data or page_control never wins, and an old one lacking them
        // always loses.
        if (newPage.batchData == null) {
            return false;
        }
        if (oldPage.batchData == null) {
            return true;
        }
        if (newPage.batchData.page_control == null) {
            return false;
        }
        if (oldPage.batchData.page_control == null) {
            return true;
        }
        if (oldPage.batchData.page_control.count >= newPage.batchData.page_control.count) {
            return false;
        }
        return true;
    }

    // 实际请求页面数据
    @Override
    protected void makeRequestForPage(int pageIndex, @NonNull final AppResponseHandler<VarietyDataList> callback) {
        TVCommonLog.d(TAG, "makeRequestForPage() called with: pageIndex = [" + pageIndex + "]");
        // A column id reported by the server in the buffered page overrides the one given at
        // construction, and the buffered BatchData is sent with the request.
        if (mBufferedPage != null && !TextUtils.isEmpty(mBufferedPage.columnId)) {
            mColumnId = mBufferedPage.columnId;
        }
        // Held in finals so the handler's log lines show the values this request was sent with,
        // even if mColumnId changes before the response.
        final String columnId = mColumnId;
        final BatchData batchData = mBufferedPage != null ? mBufferedPage.batchData : null;
        VarietyListRequest request = new VarietyListRequest(columnId, pageIndex, batchData);
        request.setRequestMode(3);
        GlobalManager.getInstance().getAppEngine().get(request, new AppResponseHandler<VarietyDataList>() {
            @Override
            public void onSuccess(final VarietyDataList varietyListPageInfo, final boolean fromCache) {
                if (varietyListPageInfo != null) {
                    TVCommonLog.d(TAG, "onSuccess: "
                            + "columnId = [" + columnId + ", " + varietyListPageInfo.columnId + "]"
                            + ", pageIndex = [" + pageIndex + ", " + getPageIndex(varietyListPageInfo) + "]");
                }
                // The response is passed on unchanged, including a null body and the fromCache
                // flag.
                callback.onSuccess(varietyListPageInfo, fromCache);
            }

            @Override
            public void onFailure(final RespErrorData respErrorData) {
                TVCommonLog.e(TAG, "onFailure: columnId = [" + columnId + "], pageIndex = [" + pageIndex + "]"
                        + ", respErrorData = [" + respErrorData + "]");
                callback.onFailure(respErrorData);
            }
        });
    }
}
