/*
 * Loads a Container for a keyword over the network and hands each outcome to subclass hooks on the
 * DataMessenger thread. loadData cancels any earlier request, builds a ContainerLoadMoreRequest
 * and gives its handler a fresh ticket. The handler drops any response whose ticket no longer
 * matches the model's, both in the network callback and again after posting. onDetach cancels the
 * request and advances the ticket, so pending responses are ignored. hasRequested stops a repeat
 * load of the same keyword until a matching response is handled.
 */
package app.search3;

import android.text.TextUtils;

import app.data.DataGroup;
import app.data.DataMessenger;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSearch.Container;
import com.lanvenex.video.data.jce.tvSearch.Tab;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.List;

/**
 * BoxInfo is the type of data a subclass receives through updateBox and applyData.
 */
public abstract class BaseBoxDataModel<BoxInfo> extends BaseSearchModel {
    private final String tag = getClass().getSimpleName();
    private String keyword = "";
    /**
     * Set when a load starts and cleared when a current-ticket response is handled or on detach;
     * while it is set, a non-forced load of the same keyword returns at once.
     */
    public boolean hasRequested = false;
    private boolean loadingMore = false;
    /**
     * Raised once per request and once per detach; each handler compares the value it captured
     * with this field.
     */
    public long ticket = 0;
    private ContainerLoadMoreRequest currentRequest;

    /**
     * Captures the ticket and the loadMore flag at creation, so each response is matched to the
     * request that made it.
     */
    private class DataResponseHandler extends ITVResponse<ReportedData<Container>> {

        private final long ticket;
        private final boolean loadingMore;

        DataResponseHandler(long ticket, boolean loadingMore) {
            this.ticket = ticket;
            this.loadingMore = loadingMore;
        }

        @Override
        public void onSuccess(ReportedData<Container> reportData, boolean isReportData) {
            // This check avoids posting stale work; handleSuccess checks again because a newer
            // request or a detach can advance the ticket while the posted task waits.
            if (ticket != BaseBoxDataModel.this.ticket) {
                TVCommonLog.i("BaseBoxDataModel.LoadMore", "onSuccess: invalid ticket: current: " + BaseBoxDataModel.this.ticket + ", response: " + ticket);
                return;
            }
            TVCommonLog.i("BaseBoxDataModel.LoadMore", "onSuccess: " + reportData + " fromCache: " + isReportData + ", loadingMore: " + loadingMore);
            DataMessenger.post(() -> handleSuccess(reportData, isReportData));
        }

        private void handleSuccess(ReportedData<Container> reportData, boolean isReportData) {
            if (ticket != BaseBoxDataModel.this.ticket) return;
            // Cleared before the hook runs, so a later load of the same keyword is not skipped.
            BaseBoxDataModel.this.hasRequested = false;
            onLoadSuccess(reportData, isReportData, loadingMore);
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            if (ticket != BaseBoxDataModel.this.ticket) {
                TVCommonLog.i("BaseBoxDataModel.LoadMore", "onFailure: invalid ticket: current: " + BaseBoxDataModel.this.ticket + ", response: " + ticket);
                return;
            }
            TVCommonLog.i("BaseBoxDataModel.LoadMore", "onFailure: " + errData + ", loadingMore: " + loadingMore);
            DataMessenger.post(() -> handleFailure(errData));
        }

        private void handleFailure(TVRespErrorData errData) {
            if (ticket != BaseBoxDataModel.this.ticket) return;
            BaseBoxDataModel.this.hasRequested = false;
            onLoadFailed(errData, loadingMore);
        }

    }

    public BaseBoxDataModel(String id) {
        super(id);
    }

    @Override
    public void notifyDataChanged() {
        // Every data-change notification first lets the subclass release its content through
        // onRelease.
        onRelease();
        super.notifyDataChanged();
    }

    @Override
    protected void onDetach(DataGroup group) {
        super.onDetach(group);
        cancelRequest();
        // Cleared so that, after reattaching, a load of the same keyword is not treated as already
        // requested.
        hasRequested = false;
        // Advancing the ticket means no pending handler can match anymore.
        ticket++;
    }

    /**
     * Returns the loadingMore flag that setLoadingMore sets and resetLoadingMore clears.
     */
    protected boolean getChildrenSnapshot() {
        return loadingMore;
    }

    protected void resetLoadingMore() {
        loadingMore = false;
    }

    protected void setLoadingMore() {
        loadingMore = true;
    }

    /**
     * A non-forced load in request mode 3; it is skipped when the same keyword is already
     * requested and not yet answered.
     */
    protected final void loadFirstPage(String keyword, boolean loadMore) {
        loadData(keyword, loadMore, false, false);
    }

    protected final void loadData(String keyword, boolean loadMore, boolean fromCache, boolean forceLoad) {
        // Example: after loadData("a", ...) and before any reply, a second loadData("a", ...)
        // returns here, while loadData("b", ...) goes on and replaces the "a" request.
        if (!forceLoad && hasRequested && TextUtils.equals(this.keyword, keyword)) {
            TVCommonLog.isDebug();
            return;
        }
        hasRequested = true;
        this.keyword = keyword;
        // Cancelling before the field is replaced keeps at most one request referenced by
        // currentRequest.
        cancelRequest();
        currentRequest = new ContainerLoadMoreRequest(keyword);
        // Mode 1 is used when fromCache is set, otherwise mode 3.
        if (fromCache) {
            currentRequest.setRequestMode(1);
        } else {
            currentRequest.setRequestMode(3);
        }
        // The ticket is pre-incremented, so each request gets a new value that no earlier handler
        // holds.
        InterfaceTools.netWorkService().getOnSubThread(currentRequest, new DataResponseHandler(++ticket, loadMore));
    }

    protected void cancelRequest() {
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
    }

    protected abstract void onLoadFailed(TVRespErrorData errData, boolean loadMore);

    protected abstract void onLoadSuccess(ReportedData<Container> reportData, boolean fromCache, boolean loadMore);

    protected abstract void onRelease();

    /**
     * Applies the box as non-"more" data, so applyData always receives isMore false from here.
     */
    public final void updateBox(BoxInfo box) {
        applyData(box, false);
    }

    public abstract void applyData(BoxInfo box, boolean isMore);

    /**
     * A null or empty list returns early. Otherwise items 0, 1 and 2 get item_idx and mod_idx "0",
     * "1" and "2", and each item then merges the tab's report info, which is null when tab is
     * null.
     */
    protected void reportItemExposure(List<ItemInfo> items, Tab tab) {
        if (items == null || items.isEmpty()) return;
        DTReportInfo tabReportInfo = tab == null ? null : tab.dtReportInfo;
        for (int i = 0; i < items.size(); i++) {
            ItemInfo itemInfo = items.get(i);
            DatongReportHelper.putItemReportData(itemInfo, "item_idx", String.valueOf(i));
            DatongReportHelper.putItemReportData(itemInfo, "mod_idx", String.valueOf(i));
            DatongReportHelper.mergeItemReport(tabReportInfo, itemInfo);
        }
    }
}
