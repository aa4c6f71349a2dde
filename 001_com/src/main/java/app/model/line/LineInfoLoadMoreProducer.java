/*
 * Supplies further pages of line units to a ContiguousPagedList by requesting LineInfo pages over
 * the network. loadPage builds a LineLoadMoreRequest for the requested page and hands the network
 * service a response object that holds the page callback. That response moves both outcomes onto
 * the DataMessenger thread, turns the LineInfo into items through LineUtils, and reports the list,
 * the new BatchData and whether more pages remain. The model is held weakly and is read again when
 * the reply arrives.
 */
package app.model.line;

import android.text.TextUtils;

import app.data.DataMessenger;

import app.refresh.Unit2;

import app.batch.BatchUrlBuilder;
import app.batch.LineUtils;

import app.paging.ContiguousPagedList;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class LineInfoLoadMoreProducer extends ContiguousPagedList.DataSource2<Unit2> {
    private final BatchData batchData;
    public final String tag;
    /**
     * Weak so that a pending request does not keep the model alive; loadPage and the reply each
     * read it again and handle it being gone.
     */
    public final WeakReference<BaseDataModel> modelRef;

    LineInfoLoadMoreProducer(BaseDataModel model, BatchData batchData) {
        // The hash code keeps log lines from different producers of the same model apart.
        this.tag = "LineInfoLoadMoreUnitProducer_" + model.getName() + "_" + hashCode();
        this.modelRef = new WeakReference<>(model);
        this.batchData = batchData;
    }

    @Override
    protected void loadPage(int pageIndex, ContiguousPagedList.DataCallback<Unit2> callback) {
        final BaseDataModel model = this.modelRef.get();
        final BatchData bd = this.batchData;
        // Without a model, batch data or a non-empty uri no request can be built, so the page is
        // cancelled at once instead of being left pending.
        if (model == null || bd == null || TextUtils.isEmpty(bd.uri)) {
            TVCommonLog.i(tag, "loadPage: missing critical component! pageIndex = " + pageIndex);
            callback.cancel();
        } else {
            TVCommonLog.i(tag, "loadPage: requested! pageIndex = " + pageIndex);
            final LineLoadMoreRequest request = new LineLoadMoreRequest(model.getName(), bd, pageIndex);
            final LineInfoLoadMoreResponse response = new LineInfoLoadMoreResponse(callback, pageIndex);
            InterfaceTools.netWorkService().get(request, response);
        }
    }

    private class LineInfoLoadMoreResponse extends ITVResponse<LineInfo> {
        private final ContiguousPagedList.DataCallback<Unit2> callback;
        private final int pageIndex;

        LineInfoLoadMoreResponse(ContiguousPagedList.DataCallback<Unit2> callback, int pageIndex) {
            this.callback = callback;
            this.pageIndex = pageIndex;
        }

        private void handleFailure() {
            TVCommonLog.i(LineInfoLoadMoreProducer.this.tag, "handleFailureOnDataThread: page_index = " + this.pageIndex);
            this.callback.cancel();
        }

        private void handleSuccess(LineInfo info) {
            if (info == null) {
                TVCommonLog.i(LineInfoLoadMoreProducer.this.tag, "handleSuccessOnDataThread: is null ? page_index = " + this.pageIndex);
                this.callback.cancel();
                return;
            }
            // If the model has been collected by now, the page is still reported, but with an
            // empty list and the response's batch data.
            final ArrayList list = new ArrayList();
            final BaseDataModel model = LineInfoLoadMoreProducer.this.modelRef.get();
            if (model != null) {
                LineUtils.addLineItems(model, info, list);
            } else {
                TVCommonLog.w(LineInfoLoadMoreProducer.this.tag, "handleSuccessOnDataThread: missing model");
            }
            final BatchData batchData = info.batchData;
            // Missing batch data counts as the last page: isPageEnded false gives hasMore true,
            // while a response without batchData gives false.
            final boolean hasMore = batchData != null && !batchData.isPageEnded;
            final int pageIndex = BatchUrlBuilder.getPageIndex(batchData);
            final int pageSize = BatchUrlBuilder.getPageSize(batchData);
            final int pageCount = BatchUrlBuilder.getCount(batchData);
            TVCommonLog.i(LineInfoLoadMoreProducer.this.tag, "handleSuccessOnDataThread: page_index = " + this.pageIndex + ", size = " + list.size() + ", has_more" + hasMore + ", new_page_index = " + pageIndex + ", new_page_size = " + pageSize + ", new_item_count = " + pageCount);
            this.callback.onResult(list, batchData, hasMore);
        }

        private void dispatchSuccess(LineInfo info) {
            this.handleSuccess(info);
        }

        @Override // com.tencent.qqlivetv.modules.ott.network.ITVResponse
        public void onSuccess(LineInfo data, boolean isCache) {
            // Both outcomes are posted to DataMessenger, so the callback is driven from that
            // thread and not from the network callback; the cache flag is not used.
            DataMessenger.post(() -> {
                this.dispatchSuccess(data);
            });
        }

        @Override // com.tencent.qqlivetv.modules.ott.network.ITVResponse
        public void onFailure(TVRespErrorData error) {
            DataMessenger.post(this::handleFailure);
        }
    }
}
