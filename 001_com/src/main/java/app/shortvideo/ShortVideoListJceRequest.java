/*
 * Builds one page request for the short-video list and parses its reply. The constructor packs any
 * cookies and local vids into a ReqPostData, which getParams serializes into the "req_post_data"
 * parameter. makeRequestUrl appends the paging fields (page size 32 and the given start) plus
 * every string extra from the Bundle. parseJce returns the response data only when the result code
 * is absent or zero.
 */
package app.shortvideo;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.shortVideoList.ReqPostData;
import com.lanvenex.video.data.jce.shortVideoList.ShortVideoListPageResp;
import com.lanvenex.video.data.jce.shortVideoList.VideoList;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import cgi.urls.CgiUrls;

import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ShortVideoListJceRequest extends BaseJceRequest<VideoList> {
    private final ReqPostData reqPostData;
    private final int pageStart;
    private final Bundle extras;

    ShortVideoListJceRequest(
            int pageStart,
            byte[] pssoCookie,
            byte[] loginCookie,
            Collection<String> localVids,
            Bundle extras
    ) {
        // pageStart and extras are read later by makeRequestUrl.
        this.pageStart = pageStart;
        this.extras = extras;
        setMethod(1);
        setRequestMode(3);

        // True when either cookie has bytes or at least one local vid is given. For example, two
        // empty arrays and an empty collection give false, so no post data is built and getParams
        // returns an empty map.
        boolean hasUserInfo = (pssoCookie != null && pssoCookie.length > 0)
                || (loginCookie != null && loginCookie.length > 0)
                || (localVids != null && !localVids.isEmpty());

        if (hasUserInfo) {
            this.reqPostData = new ReqPostData(
                    pssoCookie,
                    loginCookie,
                    localVids == null ? null : new ArrayList<>(localVids),
                    ""
            );
        } else {
            this.reqPostData = null;
        }
    }

    @Override
    public VideoList parseJce(byte[] data) throws JceDecodeException {
        ShortVideoListPageResp resp = new SafeJceCommonConvertor<ShortVideoListPageResp>(
                ShortVideoListPageResp.class
        ).fromBytes(data);

        // A body that cannot be decoded yields null.
        if (resp == null) {
            TVCommonLog.e("ShortVideoListJceRequest", "parseJce: resp is NULL!");
            return null;
        }
        // A missing result counts as success. A nonzero ret is stored in mReturnCode and null is
        // returned, so callers see the error code instead of data.
        if (null != resp.result
                && 0 != resp.result.ret) {
            mReturnCode = resp.result.ret;
            TVCommonLog.e("ShortVideoListJceRequest", "parseJce: ret = [" + resp.result.ret + "], msg = [" + resp.result.msg + "]");
            return null;
        }
        return resp.data;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (reqPostData != null) {
            // A serialization failure is logged, and the parameters are returned without
            // req_post_data.
            try {
                ReqPostData reqPostData = this.reqPostData;
                SafeJceCommonConvertor<ReqPostData> convertor = new SafeJceCommonConvertor<>(ReqPostData.class);
                byte[] bytes = convertor.toBytes(reqPostData);
                params.put("req_post_data", AndroidNDKSyncHelper.getPostParamsImpl(bytes));
            } catch (Exception e) {
                TVCommonLog.e("ShortVideoListJceRequest", "getParams: error when converting ReqPostData into String", e);
            }
        }
        return params;
    }

    @Override
    public String makeRequestUrl() {
        // The base URL is continued directly with "&" fields, so it must already contain a query.
        StringBuilder sb = new StringBuilder(CgiUrls.SHORT_VIDEO_LIST_URL);
        sb.append("&req_type=page");
        sb.append("&page_size=").append("32");
        sb.append("&page_start=").append(pageStart);

        Bundle extras = this.extras;
        // Null extras are treated as an empty set.
        Set<String> keys = extras == null ? Collections.<String>emptySet() : extras.keySet();
        for (String key : keys) {
            // These two keys are skipped; every other extra becomes a query field read with
            // getString, so extras are expected to hold strings.
            if (TextUtils.equals(key, "action_unique_key")
                    || TextUtils.equals(key, "extra_report_info")) {
                continue;
            }
            String value = this.extras.getString(key);
            sb.append("&").append(key).append("=").append(value);
        }

        // The common suffix and the QAS string are appended last, after the extras.
        sb.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        sb.append("&").append(getQAS());
        return sb.toString();
    }

    @Override
    public String getRequstName() {
        return "ShortVideoListJceRequest";
    }

}
