/*
 * Holds the sections of a video detail page and loads further pages as the user nears the end.
 * addData turns each VideoDetailPageContent into SectionDataModel children and records the encoded
 * page context for the next request. Events 1, 4 and 9 call loadNextPageIfNeeded, which fires one
 * request when the sender is within five of the last model. The response handler accepts a result
 * only if its request is still current, then appends the page. A missing page context or a failed
 * request clears pageId and pageContext, which stops further paging.
 */
package detail.model;

import android.text.TextUtils;

import app.data.DataMessenger;
import app.data.DataNode;
import app.refresh.Unit2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailSectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDetailPageContent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import datamodel.ArrayDataModelGroup;

import java.net.URLEncoder;
import java.util.ArrayList;

import app.section2.SectionDataModel;

public class VideoPageModel extends ArrayDataModelGroup {
    private ITVRequest<VideoDetailPageContent> request = null;
    /**
     * The last child that asked for paging. It is re-checked after each page is added, so loading
     * can continue while that child stays near the end.
     */
    private DataNode pendingSource = null;
    public String pageContext;
    /**
     * Base request URL that page_context is appended to; a null or empty value disables paging.
     */
    public String pageId;

    public VideoPageModel(String pageId, VideoDetailPageContent content) {
        super("VideoPageModel");
        this.pageId = pageId;
        addData(content);
        putExtra("shared_data.report_info", content.reportInfo);
    }

    @Override
    public void dispatchEvent(DataNode sender, int event, int type, int arg2, Unit2 source) {
        super.dispatchEvent(sender, event, type, arg2, source);
        switch (event) {
            case 1:
            case 4:
            case 9:
                loadNextPageIfNeeded(sender);
                break;
        }
    }

    /**
     * Returns null for empty input or on an encoding failure; addData treats either result as
     * having no further page.
     */
    private static String encodeUrlParam(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                return URLEncoder.encode(s, "UTF-8");
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    /**
     * The sender must be within five of the end. With 20 models, indices 15 to 19 fire a request
     * (20 - 15 = 5), but 14 does not. A sender not found in this group is still recorded as
     * pendingSource but fires nothing.
     */
    private void loadNextPageIfNeeded(DataNode sender) {
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(pageContext)) {
            return;
        }

        pendingSource = sender;

        int index = indexOfDataModel(sender);
        if (index >= 0) {
            int count = getDataModelCount();
            if (count - index <= 5) {
                fireRequest(pageId, pageContext);
            }
        }
    }

    /**
     * Allows at most one page request at a time. Later calls are ignored until the handler or
     * clearRequest clears request.
     */
    private void fireRequest(String cgi, String pageContext) {
        if (request != null) {
            return;
        }

        // pageContext is already URL-encoded by addData.
        String url = cgi + "&page_context=" + pageContext;
        request = new VideoDetailPageRequest(url);
        request.setRequestMode(3);
        TVCommonLog.i("VideoPageModel", "fireRequest: fired");
        InterfaceTools.netWorkService().getOnSubThread(request, new PageResponseHandler());
        notifyChanged();
    }

    /**
     * Null content ends paging. A null or empty section list adds nothing but still re-checks
     * pendingSource and notifies.
     */
    public void addData(VideoDetailPageContent content) {
        if (content == null) {
            pageId = null;
            pageContext = null;
            return;
        }

        pageContext = encodeUrlParam(content.pageContext);
        if (TextUtils.isEmpty(pageContext)) {
            pageId = null;
        }

        ArrayList<DetailSectionInfo> list = content.curPageContent;
        int size = list == null ? 0 : list.size();
        TVCommonLog.i("VideoPageModel", "addData: size = [" + size + "]");
        for (int i = 0; i < size; ++i) {
            DetailSectionInfo sectionInfo = list.get(i);
            if (sectionInfo == null) {
                TVCommonLog.w("VideoPageModel", "addData: sectionInfo is NULL");
            } else {
                SectionDataModel sectionModel = SectionDataModel.fromDetailInfo(sectionInfo);
                if (sectionModel != null) {
                    addDataModel(sectionModel);
                } else {
                    TVCommonLog.w("VideoPageModel", "addData: failed to create SectionDataModel");
                }
            }
        }

        // Re-evaluates the last requester against the new model count, which may chain another
        // request.
        DataNode source = pendingSource;
        if (source != null) {
            loadNextPageIfNeeded(source);
        }
        notifyChanged();
    }

    public void clearRequest() {
        if (request != null) {
            TVCommonLog.i("VideoPageModel", "clearRequest: cleared");
            request.cancel();
            request = null;
        }
    }

    /**
     * Cancelling first nulls request, so the old handler's ownRequest check discards any late
     * response.
     */
    public void resetPage(String pageId, VideoDetailPageContent content) {
        this.pageId = pageId;
        clearRequest();
        // The old models are removed before addData so the new content does not pile onto them.
        removeAllDataModels();
        addData(content);
        putExtra("shared_data.report_info", content.reportInfo);
    }

    private class PageResponseHandler extends ITVResponse<VideoDetailPageContent> {
        /**
         * fireRequest assigns request before constructing this handler, so the captured value is
         * the request this handler serves.
         */
        private final ITVRequest<VideoDetailPageContent> ownRequest = request;

        @Override
        public void onSuccess(VideoDetailPageContent content, boolean isCache) {
            TVCommonLog.i("AppResponseHandler", "onSuccess: ");
            if (!isCache) {
                DataMessenger.post(() -> handleContent(content));
            }
        }

        @Override
        public void onFailure(TVRespErrorData tvRespErrorData) {
            TVCommonLog.i("AppResponseHandler", "onFailure: " + tvRespErrorData);
            DataMessenger.post(this::resetOnError);
        }

        /**
         * Ignored when a newer request or clearRequest has replaced the captured one. Otherwise it
         * clears pageId and pageContext, which stops paging.
         */
        private void resetOnError() {
            if (request != ownRequest) {
                return;
            }
            clearRequest();
            pageContext = null;
            pageId = null;
        }

        /**
         * Ignored when superseded. Otherwise it clears request before addData, so the re-check
         * inside addData can fire the next page.
         */
        private void handleContent(VideoDetailPageContent content) {
            if (request != ownRequest) {
                return;
            }
            clearRequest();
            addData(content);
        }
    }
}
