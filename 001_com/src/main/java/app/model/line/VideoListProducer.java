/*
 * Supplies pages of Video items to a ContiguousPagedList through VideoDataListRequest. Each
 * successful reply replaces the stored BatchData, so the next request is built from the latest
 * cursor the server returned. The reply's videos are then reported, with hasMore derived from that
 * new batch data.
 */
package app.model.line;

import android.text.TextUtils;

import app.paging.ContiguousPagedList;

import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import app.detail2.VideoDataListRequest;

import java.util.Collections;

final class VideoListProducer extends ContiguousPagedList.DataSource2<Video> {
    /**
     * A mutable cursor shared by loadPage and the response; a reply without batch data leaves it
     * null, after which every later load is cancelled.
     */
    public BatchData batchData;

    VideoListProducer(BatchData batchData) {
        this.batchData = batchData;
    }

    @Override
    protected void loadPage(int pageIndex, ContiguousPagedList.DataCallback<Video> callback) {
        final BatchData current = this.batchData;
        if (current == null || TextUtils.isEmpty(current.uri)) {
            callback.cancel();
        } else {
            final VideoDataListRequest request = new VideoDataListRequest(current, pageIndex);
            VideoListResponse response = new VideoListResponse(callback);
            // On the main thread the request is issued with get; from any other thread it uses
            // getOnSubThread.
            if (MainThreadChecker.isMainThread()) {
                InterfaceTools.netWorkService().get(request, response);
            } else {
                InterfaceTools.netWorkService().getOnSubThread(request, response);
            }
        }
    }

    private class VideoListResponse extends ITVResponse<VideoDataListViewInfo> {
        private final ContiguousPagedList.DataCallback<Video> callback;

        private VideoListResponse(ContiguousPagedList.DataCallback<Video> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(VideoDataListViewInfo data, boolean isCache) {
            // 提取视频
            if (data != null) {
                VideoListProducer.this.batchData = data.batchData;
                // A null videoList is reported as an empty page; hasMore is true only while the
                // new batch data exists and is not ended.
                this.callback.onResult(data.videoList != null ? data.videoList : Collections.emptyList(), data.batchData, VideoListProducer.this.batchData != null && !VideoListProducer.this.batchData.isPageEnded);
            } else {
                // A null reply and a network failure both cancel the page.
                this.callback.cancel();
            }
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            this.callback.cancel();
        }
    }
}
