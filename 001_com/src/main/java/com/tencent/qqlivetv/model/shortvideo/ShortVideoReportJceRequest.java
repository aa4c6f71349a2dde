/*
 * Builds the report request that sends played vids and filter blobs for one channel and index to
 * the short-video list endpoint as JCE. The URL carries the channel, the index and common
 * suffixes. The body is encoded in getParams, and parseJce turns the reply into a ReportPostEcho.
 */
package com.tencent.qqlivetv.model.shortvideo;

import android.support.annotation.NonNull;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlive.core.model.jce.ShortVideoList.ReportPostEcho;
import com.tencent.qqlive.core.model.jce.ShortVideoList.ReqPostData;
import com.tencent.qqlive.core.model.jce.ShortVideoList.ShortVideoListReportResp;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.model.provider.convertor.JceCommonConvertor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ShortVideoReportJceRequest extends BaseJceRequest<ReportPostEcho> {
    private static final String TAG = "ShortVideoReportJceRequest";
    private final String mChannelId;
    private final String mIndexId;
    private final ReqPostData mBody;

    ShortVideoReportJceRequest(@NonNull final String channelId, @NonNull final String indexId, @NonNull final byte[] showFilterInfo, @NonNull final byte[] playFilterInfo, @NonNull final Collection<String> videoIdList) {
        mChannelId = channelId;
        mIndexId = indexId;

        ReqPostData body;
        // No body is built when the play filter is empty and no vids are given. If either is
        // present, the vids are copied into a new list.
        if (playFilterInfo.length <= 0 && videoIdList.isEmpty()) {
            body = null;
        } else {
            body = new ReqPostData(showFilterInfo, playFilterInfo, new ArrayList<String>(videoIdList));
        }
        mBody = body;
        setMethod(1);
        setRequestMode(3);
    }

    @Override
    public ReportPostEcho parseJce(byte[] dataBuffer) {
        ShortVideoListReportResp resp = new JceCommonConvertor<>(ShortVideoListReportResp.class).convertBytes2JceStruct(dataBuffer);
        if (resp == null) {
            TVCommonLog.e(TAG, "parseJce: resp is NULL!");
            return null;
        }
        if (resp.result != null && resp.result.ret != 0) {
            TVCommonLog.e(TAG, "parseJce: ret = [" + resp.result.ret + "], msg = [" + resp.result.msg + "]");
            return null;
        }
        return resp.data;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        // The query is built by appending to the endpoint prefix, with req_type=report and the ids
        // as given, not URL-encoded.
        urlBuilder.append(UrlConstants.CGIPrefix.URL_SHORT_VIDEO_LIST);
        urlBuilder.append("format=jce&req_type=report&");
        urlBuilder.append("channel_id=").append(mChannelId).append('&');
        urlBuilder.append("index_id=").append(mIndexId).append('&');
        urlBuilder.append(TenVideoGlobal.getCommonUrlSuffix()).append('&');
        urlBuilder.append(getQAS());

        final String url = urlBuilder.toString();
        TVCommonLog.d(TAG, "makeRequestUrl: url = [" + url + "]");
        return url;
    }

    @Override
    public String getRequstName() {
        return TAG;
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        if (mBody != null) {
            try {
                params.put("req_post_data",
                        AndroidNDKSyncHelper.getPostParamsImpl(
                                new JceCommonConvertor(ReqPostData.class).convertJceStruct2Bytes(mBody)));
            } catch (Exception e) {
                TVCommonLog.e(TAG, "getParams: error when converting ReqPostData into String", e);
            }
        }
        return params;
    }
}
