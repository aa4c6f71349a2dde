/*
 * Builds a JCE-format request for one page of a short video list and parses the reply into a
 * VideoList. The URL carries the channel, the index, a fixed page size of 32 and the page start. A
 * post body made from filter bytes, uin bytes and video ids is only built when at least one of
 * them is non-empty. getParams serializes that body and encodes it through the native helper into
 * req_post_data. parseJce returns the response data only when the result code is zero or the
 * result is absent.
 */
package com.tencent.qqlivetv.model.shortvideo;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlive.core.model.jce.ShortVideoList.ReqPostData;
import com.tencent.qqlive.core.model.jce.ShortVideoList.ShortVideoListPageResp;
import com.tencent.qqlive.core.model.jce.ShortVideoList.VideoList;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.model.provider.convertor.JceCommonConvertor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ShortVideoListJceRequest extends BaseJceRequest<VideoList> {
    private static final String TAG = "ShortVideoListJceRequest";

    /**
     * Kept as a string because it is appended directly into the URL.
     */
    private static final String PAGE_SIZE = "32";

    private final String mChannelId;
    private final String mIndexId;
    private final int mPageStart;
    private final ReqPostData mBody;

    ShortVideoListJceRequest(@NonNull String channelId, @NonNull String indexId,
                             @IntRange(from = 0) int start,
                             @Nullable byte[] filterParam,
                             @Nullable byte[] uin,
                             @Nullable Collection<String> vids) {
        mChannelId = channelId;
        mIndexId = indexId;
        mPageStart = start;
        setMethod(1);
        setRequestMode(3);

        // Example: null filter, an empty uin and an empty vid set leave mBody null, and getParams
        // then returns an empty map.
        if ((filterParam != null && filterParam.length > 0)
                || (uin != null && uin.length > 0)
                || (vids != null && !vids.isEmpty())) {
            byte[] filter = filterParam;
            byte[] _uin = uin;
            // The ids are copied into a new ArrayList, so later changes to the caller's collection
            // do not reach the request body.
            ArrayList<String> _vids = vids != null ? new ArrayList<>(vids) : null;
            mBody = new ReqPostData(filter, _uin, _vids);
        } else {
            mBody = null;
        }
    }

    @Override
    public String makeRequestUrl() {
        // Example tail:
        // "req_type=page&format=jce&page_size=32&channel_id=10&index_id=2&page_start=0&", followed
        // by the common suffix and the QAS value.
        final String url = UrlConstants.CGIPrefix.URL_SHORT_VIDEO_LIST
                + "req_type=page"
                + "&format=jce"
                + "&page_size="+PAGE_SIZE
                + "&channel_id="+mChannelId
                + "&index_id="+mIndexId
                + "&page_start="+mPageStart
                + "&"+TenVideoGlobal.getCommonUrlSuffix()+"&"+getQAS();
        TVCommonLog.d(TAG, "makeRequestUrl: url = ["+url+"]");
        return url;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (mBody != null) {
            // If serialization or encoding fails, the error is logged and the request goes out
            // without req_post_data.
            try {
                JceCommonConvertor<ReqPostData> bodyConverter = new JceCommonConvertor<>(ReqPostData.class);
                String post = AndroidNDKSyncHelper.getPostParamsImpl(bodyConverter.convertJceStruct2Bytes(mBody));
                params.put("req_post_data", post);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "getParams: error when converting ReqPostData into String", e);
            }
        }
        return params;
    }

    @Override
    public VideoList parseJce(byte[] response) {
        VideoList ret = null;

        JceCommonConvertor<ShortVideoListPageResp> convertor = new JceCommonConvertor<>(ShortVideoListPageResp.class);
        ShortVideoListPageResp resp = convertor.convertBytes2JceStruct(response);
        // A failed decode or a non-zero ret yields null; a response with no result block is
        // treated as success.
        if (resp == null) {
            TVCommonLog.e(TAG, "parseJce: resp is NULL!");
        } else if (resp.result != null && resp.result.ret != 0) {
            TVCommonLog.e(TAG, "parseJce: ret = ["+resp.result.ret+"], msg = [" + resp.result.msg+"]");
        } else {
            ret = resp.data;
        }
        return ret;
    }

    @Override
    public String getRequstName() {
        return TAG;
    }
}
