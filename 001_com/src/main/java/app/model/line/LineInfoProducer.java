/*
 * Supplies pages of RowItem line content to a ContiguousPagedList. loadPage sends a
 * LineLoadMoreRequest for the requested page. The reply is processed on the DataMessenger thread,
 * where LineUtils expands the LineInfo into items plus spacings. The finished list then goes to
 * the page callback on the main thread, with hasMore taken from the response's BatchData.
 */
package app.model.line;

import android.text.TextUtils;

import app.data.DataMessenger;

import app.batch.LineUtils;

import app.paging.ContiguousPagedList;

import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.rowlist.RowItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class LineInfoProducer extends ContiguousPagedList.DataSource2<RowItem> {
    /**
     * Held weakly; it is checked in loadPage, when the reply arrives, and again before items are
     * built.
     */
    public final WeakReference<BaseDataModel> modelRef;
    private BatchData batchData;

    LineInfoProducer(BaseDataModel model, BatchData batchData) {
        this.modelRef = new WeakReference<>(model);
        this.batchData = batchData;
    }

    @Override
    protected void loadPage(int pageIndex, ContiguousPagedList.DataCallback<RowItem> callback) {
        final BaseDataModel model = this.modelRef.get();
        final BatchData bd = this.batchData;
        // A missing model, batch data or uri cancels the page immediately.
        if (model == null || bd == null || TextUtils.isEmpty(bd.uri)) {
            callback.cancel();
        } else {
            // The two-argument request gets an empty tag, so its log name is just the
            // LineLoadMoreRequest_ prefix.
            final LineLoadMoreRequest request = new LineLoadMoreRequest(bd, pageIndex);
            InterfaceTools.netWorkService().get(request, new LineInfoResponse(callback));
        }
    }

    private class LineInfoResponse extends ITVResponse<LineInfo> {
        private final ContiguousPagedList.DataCallback<RowItem> callback;

        LineInfoResponse(ContiguousPagedList.DataCallback<RowItem> callback) {
            this.callback = callback;
        }

        private void dispatchInfo(LineInfo info) {
            processInfo(info);
        }

        private void deliver(ArrayList list, BatchData batchInfo) {
            // hasMore is true only when batch data is present and not marked as ended.
            this.callback.onResult(list, batchInfo, batchInfo != null && !batchInfo.isPageEnded);
        }

        private void processInfo(LineInfo info) {
            final BaseDataModel model = LineInfoProducer.this.modelRef.get();
            if (model != null) {
                final ArrayList list = new ArrayList();
                // Items are built on the DataMessenger thread and only delivery moves to the main
                // thread; the batch data is captured here so the posted task uses this response's
                // cursor.
                LineUtils.addLineItemsAndSpacings(model, info, list, null);
                final BatchData bdata = info.batchData;
                ThreadPoolUtils.postRunnableOnMainThread(() -> this.deliver(list, bdata));
            }
        }

        @Override // com.tencent.qqlivetv.modules.ott.network.ITVResponse
        public void onSuccess(LineInfo info, boolean fromCache) {
            // A null response cancels the callback; responses arriving after the model is
            // collected are dropped.
            if (info == null) {
                this.callback.cancel();
            } else if (LineInfoProducer.this.modelRef.get() != null) {
                DataMessenger.post(() -> this.dispatchInfo(info));
            }
        }

        @Override // com.tencent.qqlivetv.modules.ott.network.ITVResponse
        public void onFailure(TVRespErrorData error) {
            this.callback.cancel();
        }
    }
}
