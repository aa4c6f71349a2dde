/*
 * Paged data source for a video list row backed by a BatchData. loadPage fetches a page by number
 * and loadParams fetches a page by request parameters. Both send a VideoDataListRequest through
 * the network service and pass the results to the paging callback through a
 * VideoDataListPageResponse. Without the data a request needs, the callback is cancelled instead.
 */
package app.detail2;

import android.text.TextUtils;

import app.model.line.VideoListFilter;
import app.paging.ContiguousPagedList;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.util.Map;

/**
 * 分页数据加载器。
 *
 */
public final class VideoListPageProducer extends ContiguousPagedList.DataSource2<Video> {
    private final BatchData batchData;
    private final DTReportInfo reportInfo;
    private final VideoListFilter listener;

    public VideoListPageProducer(BatchData data, DTReportInfo info, VideoListFilter listener) {
        this.batchData = data;
        this.reportInfo = info;
        this.listener = listener;
    }

    @Override
    protected void loadPage(int pageNum, ContiguousPagedList.DataCallback<Video> callback) {
        TVCommonLog.i("VideoDataListPageProducer", "loadPage: " + pageNum);

        BatchData data = this.batchData;
        // Paging by number needs a non-empty uri; without one the row has no further pages.
        if (data != null && !TextUtils.isEmpty(data.uri)) {
            // 触发下一页流程
            VideoDataListRequest request = new VideoDataListRequest(data, pageNum);

            // 使用页面网络响应读取数据
            VideoDataListPageResponse resp = new VideoDataListPageResponse(callback, batchData, reportInfo, null, listener);
            // The network call depends on the current thread: get on the main thread,
            // getOnSubThread on any other.
            if (MainThreadChecker.isMainThread()) {
                InterfaceTools.netWorkService().get(request, resp);
            } else {
                InterfaceTools.netWorkService().getOnSubThread(request, resp);
            }
        } else { // 该行为没有下级页面
            callback.cancel();
        }
    }

    @Override
    protected void loadParams(Map<String, String> params, ContiguousPagedList.DataCallback<Video> callback) {
        TVCommonLog.i("VideoDataListPageProducer", "loadSpecifyPage: " + params);

        BatchData data = this.batchData;
        // Unlike loadPage, only a null batch cancels here; the uri is not checked.
        if (data == null) {
            callback.cancel();
            return;
        }

        // 触发指定页流程
        VideoDataListRequest request = new VideoDataListRequest(data, params);

        // 使用页面网络响应读取数据
        VideoDataListPageResponse resp = new VideoDataListPageResponse(callback, batchData, reportInfo, params);
        if (MainThreadChecker.isMainThread()) {
            InterfaceTools.netWorkService().get(request, resp);
        } else {
            InterfaceTools.netWorkService().getOnSubThread(request, resp);
        }
    }
}
