/*
 * Paged data source for a video list. Each loadPage call builds a VideoRennoRiaRequest for the
 * page number from the batch data and action values. It pairs this with a
 * VideoDataListPageResponse that feeds results back through the page callback, along with the
 * report info and listener.
 */
package app.rennoria;

import app.paging.ContiguousPagedList;

import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import app.model.line.VideoListFilter;

import app.detail2.VideoDataListPageResponse;
import app.detail2.VideoRennoRiaRequest;

import java.lang.ref.WeakReference;
import java.util.Map;

public class VideoBatchLoader extends ContiguousPagedList.DataSource2<Video> {
    /**
     * Held weakly so the loader does not keep the filter alive. get() returns null after
     * collection, or when the short constructor passed null.
     */
    private final WeakReference<VideoListFilter> listenerRef;
    private final DTReportInfo reportInfo;
    private BatchData batchData;
    private ActionValueMap actionValues;

    public VideoBatchLoader(BatchData batchData, ActionValueMap actionValues) {
        this(batchData, actionValues, null, null);
    }

    public VideoBatchLoader(BatchData batchData, ActionValueMap actionValues, DTReportInfo reportInfo, VideoListFilter listener) {
        this.batchData = batchData;
        this.actionValues = actionValues;
        this.reportInfo = reportInfo;
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    protected void loadParams(Map<String, String> params, ContiguousPagedList.DataCallback<Video> callback) {
        super.loadParams(params, callback);
    }

    @Override
    protected void loadPage(int pageNo, ContiguousPagedList.DataCallback<Video> callback) {
        // Without batch data there is nothing to request, so the callback is cancelled instead.
        if (batchData == null) {
            callback.cancel();
            return;
        }

        VideoRennoRiaRequest request = new VideoRennoRiaRequest(batchData, pageNo, actionValues);
        // The listener is read at request time and may be null.
        VideoDataListPageResponse opener = new VideoDataListPageResponse(callback, batchData, reportInfo, null, listenerRef.get());
        // The request path depends on whether the caller is on the main thread
        if (MainThreadChecker.isMainThread()) {
            InterfaceTools.netWorkService().get(request, opener);
        } else {
            InterfaceTools.netWorkService().getOnSubThread(request, opener);
        }
    }

}
