/*
 * Builds the report request that sends played video ids and the play filter for one channel and
 * index, and reads the server's ReportPostEcho from the reply. The post data is serialized in
 * getParams, encoded through AndroidNDKSyncHelper and sent as req_post_data. The URL carries the
 * request type, channel and index.
 */
package app.shortvideo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.shortVideoList.ReportPostEcho;
import com.lanvenex.video.data.jce.shortVideoList.ReqPostData;
import com.lanvenex.video.data.jce.shortVideoList.ShortVideoListReportResp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import cgi.urls.CgiUrls;
import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ShortVideoReportRequest extends BaseJceRequest<ReportPostEcho> {

    private final String channelId;

    private final String indexId;

    private final ReqPostData reqPostData;

    /**
     * playFilterInfo and playedVideoIds must not be null, since their length and emptiness are
     * read directly.
     */
    ShortVideoReportRequest(String channelId, String indexId, byte[] showFilterInfo, byte[] playFilterInfo, Collection<String> playedVideoIds) {
        this.channelId = channelId;
        this.indexId = indexId;
        // nothing is posted when there is neither play filter info nor a played id
        if (playFilterInfo.length <= 0 && playedVideoIds.isEmpty()) {
            reqPostData = null;
        } else {
            // The ids are copied into a new list, so the caller's collection is not kept.
            reqPostData = new ReqPostData(showFilterInfo, playFilterInfo, new ArrayList<>(playedVideoIds), "");
        }
        setMethod(1);
        setRequestMode(3);
    }

    @Override
    public ReportPostEcho parseJce(byte[] data) throws JceDecodeException {
        ShortVideoListReportResp report = new SafeJceCommonConvertor<>(ShortVideoListReportResp.class)
                .fromBytes(data);
        // null is returned when the reply cannot be decoded or its result code is non-zero, with
        // that code kept in mReturnCode; a reply without a result object counts as success.
        if (report == null) {
            TVCommonLog.e("ShortVideoReportJceRequest", "parseJce: resp is NULL!");
            return null;
        }
        if (report.result != null) {
            if (report.result.ret != 0) {
                mReturnCode = report.result.ret;
                TVCommonLog.e("ShortVideoReportJceRequest", "parseJce: ret = [" + report.result.ret + "], msg = [" + report.result.msg + "]");
                return null;
            }
        }

        return report.data;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();

        // With no post data the map is empty; a serialization failure is logged and also leaves
        // req_post_data out.
        if (reqPostData != null) {
            try {
                byte[] bytes = new SafeJceCommonConvertor<>(ReqPostData
                        .class).toBytes(reqPostData);
                String postParamsImpl = AndroidNDKSyncHelper.getPostParamsImpl(bytes);
                map.put("req_post_data", postParamsImpl);
            } catch (Exception e) {
                TVCommonLog.e("ShortVideoReportJceRequest", "getParams: error when converting ReqPostData into String", e);
            }
        }

        return map;
    }

    @Override
    public String makeRequestUrl() {
        // channelId and indexId are appended as given, followed by the common suffix and getQAS().
        String url = CgiUrls.shortVideoListUrl
                + "&req_type=report"
                + "&channel_id=" + channelId
                + "&index_id=" + indexId + "&" + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
        TVCommonLog.isDebug();
        return url;
    }

    @Override
    public String getRequstName() {
        return "ShortVideoReportJceRequest";
    }
}
