package app.detail2;

import app.data.DataMessenger;

import app.model.line.VideoListFilter;

import app.paging.ContiguousPagedList;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Receives one page of a video list from the network and hands it to a paged list's callback
 * through DataMessenger. The callback and an optional VideoListFilter are held weakly, so a
 * response that arrives after they are collected reaches nothing. On success the DT report info is
 * applied first, then the filter may claim the page; otherwise the callback gets the videos, the
 * batch data and whether more pages follow. Failures, and final answers without a video list,
 * cancel the callback.
 */
public final class VideoDataListPageResponse extends ITVResponse<VideoDataListViewInfo> {
    private final WeakReference<ContiguousPagedList.DataCallback<Video>> callbackRef;
    private final DTReportInfo reportInfo;
    private final Map<String, String> reportParams;
    /**
     * Starts as the request's batch data and is replaced by the batch data of each delivered page.
     */
    private BatchData batchData;
    private final WeakReference<VideoListFilter> interceptorRef;

    /**
     * Without a filter, interceptorRef holds null, so every successful page goes to the callback.
     */
    public VideoDataListPageResponse(ContiguousPagedList.DataCallback<Video> result, BatchData batchData, DTReportInfo dtReportInfo, Map<String, String> map) {
        this(result, batchData, dtReportInfo, map, null);
    }

    private void notifyFailure() {
        // If the callback has already been collected, nothing is cancelled.
        ContiguousPagedList.DataCallback<Video> cV = this.callbackRef.get();
        if (cV != null) {
            cV.cancel();
        }
    }

    private void deliverSuccess(VideoDataListViewInfo object) {
        // Report info is applied before the filter check, so it is recorded even for pages the
        // filter claims.
        DetailPageUtils.reportDtInfoForList(object, this.reportInfo);
        VideoListFilter videoListFilter = this.interceptorRef.get();
        // A filter that accepts the page consumes it, and the callback is not called.
        if (videoListFilter != null && videoListFilter.accept(object)) {
            return;
        }
        ContiguousPagedList.DataCallback<Video> cV = this.callbackRef.get();
        if (cV != null) {
            this.batchData = object.batchData;
            // More pages follow only when batch data is present and isPageEnded is false. Example:
            // a page whose batchData is null reports no more pages.
            cV.onResult(object.videoList, this.batchData, this.batchData != null && !this.batchData.isPageEnded);
        }
    }

    public VideoDataListPageResponse(ContiguousPagedList.DataCallback<Video> callback, BatchData batchData, DTReportInfo reportInfo, Map<String, String> reportParams, VideoListFilter videoListFilter) {
        this.callbackRef = new WeakReference<ContiguousPagedList.DataCallback<Video>>(callback);
        this.batchData = batchData;
        this.reportInfo = reportInfo;
        this.reportParams = reportParams;
        this.interceptorRef = new WeakReference<VideoListFilter>(videoListFilter);
    }

    @Override
    public void onSuccess(VideoDataListViewInfo object, boolean bl) {
        TVCommonLog.i("VideoDataListPageResponse", "onSuccess: " + bl + ", map: " + this.reportParams);
        // A page is delivered only when bl is false and a video list is present; a final answer
        // without a video list cancels the callback.
        if (!bl && object != null && object.videoList != null) {
            // Both outcomes run later through DataMessenger rather than inside this method.
            DataMessenger.post(() -> this.deliverSuccess(object));
        } else if (!bl) {
            DataMessenger.post(() -> this.notifyFailure());
        }
    }

    @Override
    public void onFailure(TVRespErrorData object) {
        TVCommonLog.i("VideoDataListPageResponse", "onFailure: " + object);
        // Every failure cancels the callback, whatever the error data is.
        DataMessenger.post(() -> this.notifyFailure());
    }
}
