/*
 * Fetches lightweight cover detail data for caching and turns the JCE response into
 * CoverPageCacheEntry objects. It serves either a named batch of cover ids or a hot preload whose
 * covers the server picks. For a batch, each id's vid is looked up first; the pairs form a JSON
 * history body, and the ids go into the URL joined by '+'. parseJce drops items with an error
 * code, no data, no control info or no cover id, attaches the vid looked up for that cover, and
 * returns null rather than an empty list. Both kinds use request mode 3 and method 1.
 */
package app.detail;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailLiteData;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailLiteResp;
import com.lanvenex.video.util.CollectionUtils;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.DetailPageUtils;

import cgi.urls.CgiUrls;

import dataengine.util.DataEngineUtils;

import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合集页数据
 */
public class CoverLiteDataRequest extends BaseJceRequest<List<CoverPageCacheEntry>> {
    private final String url;
    /**
     * Cover id to vid, holding only ids that had a non-empty vid; the preload request passes null
     * through CollectionUtils.toNotNull.
     */
    private final Map<String, String> cidToVid;
    /**
     * JSON sent by getBody; null for the preload request, so no body is sent.
     */
    private final String body;

    /**
     * 请求一批数据
     */
    public static CoverLiteDataRequest createBatchRequest(String[] cids) {
        // The URL carries every id given, empty ones included, while the map and body keep only
        // ids with a vid; ["a","","b"] with a vid only for "a" joins to "a++b" before encoding and
        // gives a one-entry history.
        String url = buildBatchUrl(cids);
        Map<String, String> cidVidMap = buildCidVidMap(cids);
        String body = buildHistoryBody(cidVidMap);
        return new CoverLiteDataRequest(url, cidVidMap, body);
    }

    /**
     * 预拉取
     */
    public static CoverLiteDataRequest createPreloadRequest() {
        String url = CgiUrls.COVER_DETAIL_LITE_URL;
        // The server picks hot covers, up to the configured preload count; no cover ids and no
        // body are sent.
        url += "&hv=1&hot_preload=1&max_preload_size="
                + AndroidNDKSyncHelper.getCoverLiteDataPreloadNum()
                + "&pure_child_mode=false&left_right_layout=1&pip_support=no&"
                + TenVideoGlobal.getCommonUrlSuffix();
        return new CoverLiteDataRequest(url, null, null);
    }

    private CoverLiteDataRequest(String url, Map<String, String> cidVidMap, String body) {
        this.url = url;
        this.cidToVid = CollectionUtils.toNotNull(cidVidMap);
        this.body = body;
        setRequestMode(3);
        setMethod(1);
    }

    private static Map<String, String> buildCidVidMap(String[] cids) {
        Map<String, String> ret = new HashMap<>();
        // cids must not be null; duplicate ids collapse into one map entry.
        for (String cid : cids) {
            if (TextUtils.isEmpty(cid)) {
                continue;
            }
            String vid = DetailPageUtils.getPvidByCid(cid);
            if (!TextUtils.isEmpty(vid)) {
                ret.put(cid, vid);
            }
        }
        return ret;
    }

    /**
     * Produces {"history":[{"cid":..,"vid":..},..]} in the map's iteration order, not the input
     * order; a pair that fails to serialize is logged and skipped.
     */
    private static String buildHistoryBody(Map<String, String> cidVidMap) {
        JSONArray histArray = new JSONArray();
        for (Map.Entry<String, String> entry : cidVidMap.entrySet()) {
            String cid = entry.getKey();
            if (TextUtils.isEmpty(cid)) {
                continue;
            }

            String vid = entry.getValue();
            if (TextUtils.isEmpty(vid)) {
                continue;
            }

            try {
                JSONObject obj = new JSONObject();
                obj.put("cid", cid);
                obj.put("vid", vid);
                histArray.put(obj);
            } catch (JSONException e) {
                TVCommonLog.w("DetailCoverLiteDataRequest",
                        "createRequestBody: cid=" + cid + ", vid=" + vid + ", fail to create json");
            }
        }
        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("history", histArray);
        } catch (JSONException e) {
            TVCommonLog.w("DetailCoverLiteDataRequest", "createRequestBody: fail to put history json");
        }
        // Even when adding the history fails, a JSON object string is still returned.
        return bodyObj.toString();
    }

    private static String buildBatchUrl(String[] cids) {
        StringBuilder buf = new StringBuilder();
        // Ids are joined with '+', with no separator after the last one, and the joined string is
        // URL-encoded as a whole.
        for (int i = 0; i < cids.length; i++) {
            buf.append(cids[i]);
            if (i < cids.length - 1) {
                buf.append("+");
            }
        }
        String url = CgiUrls.COVER_DETAIL_LITE_URL;
        url += "&hv=1&hot_preload=0&pure_child_mode=false&batch_cids="
                + TvVideoUtils.encodeUrl(buf.toString(), "")
                + "&left_right_layout=1&pip_support=no&"
                + TenVideoGlobal.getCommonUrlSuffix();
        return url;
    }

    @Override
    public List<CoverPageCacheEntry> parseJce(byte[] data) throws JceDecodeException {
        SafeJceCommonConvertor<CoverDetailLiteResp> convert = new SafeJceCommonConvertor<>(CoverDetailLiteResp.class);
        CoverDetailLiteResp rsp = convert.convertBytes(data);
        if (rsp == null) {
            TVCommonLog.w("DetailCoverLiteDataRequest", "parseJce: fail to parse jce");
            return null;
        }
        // A top-level error code fails the whole batch, while item-level errors below only skip
        // that item.
        if (rsp.result != null && rsp.result.ret != 0) {
            setReturnCode(rsp.result.ret);
            TVCommonLog.w("DetailCoverLiteDataRequest", "parseJce: response error! ret = ["
                    + rsp.result.ret + "], msg = [" + rsp.result.msg + "]");
            return null;
        }

        if (rsp.data == null || rsp.data.isEmpty()) {
            TVCommonLog.w("DetailCoverLiteDataRequest", "parseJce: empty data");
            return null;
        }

        TVCommonLog.i("DetailCoverLiteDataRequest", "parseJce: rsp.data.size=" + rsp.data.size());
        final List<CoverPageCacheEntry> cacheList = new ArrayList<>(rsp.data.size());
        String coverId;
        for (CoverDetailLiteData dataItem : rsp.data) {
            if (dataItem.result != null && dataItem.result.ret != 0) {
                TVCommonLog.w("DetailCoverLiteDataRequest", "parseJce: item error! ret = ["
                        + dataItem.result.ret + "], msg = [" + dataItem.result.msg + "]");
                continue;
            }
            if (dataItem.data == null) {
                TVCommonLog.w("DetailCoverLiteDataRequest", "parseJce: item data is null");
                continue;
            }
            if (dataItem.data.coverControlInfo == null) {
                TVCommonLog.w("DetailCoverLiteDataRequest", "parseJce: item controlInfo is null");
                continue;
            }
            coverId = dataItem.data.coverControlInfo.coverId;
            if (TextUtils.isEmpty(coverId)) {
                TVCommonLog.w("DetailCoverLiteDataRequest", "parseJce: item coverId is empty");
                continue;
            }

            // vid is null for any cover not among the requested ids that had a vid.
            String vid = cidToVid.get(coverId);

            if (dataItem.data.coverControlInfo != null
                    && !TextUtils.isEmpty(dataItem.data.coverControlInfo.coverId)) {
                // controlInfo中有coverId且不为空时才处理sections
                dataItem.data.sections = DataEngineUtils.processSectionList(
                        dataItem.data.sections, dataItem.data.coverControlInfo.coverId, 2);
            }
            // Each entry keeps the server's expire timestamp, the cover id, the vid and the
            // processed page data.
            CoverPageCacheEntry entry = new CoverPageCacheEntry(
                    dataItem.expire_timestamp, coverId, vid, dataItem.data);
            cacheList.add(entry);
        }

        // If every item was dropped, the result is null, the same as for an empty response.
        if (cacheList.isEmpty()) {
            TVCommonLog.w("DetailCoverLiteDataRequest", "parseJce: empty data");
            return null;
        } else {
            return cacheList;
        }
    }

    @Override
    public byte[] getBody() throws TVAuthFailureError {
        if (body == null) {
            return null;
        }
        try {
            // Encoded with the request's parameter encoding; any failure logs the body and sends
            // no body instead of failing the request.
            return body.getBytes(getParamsEncoding());
        } catch (Throwable e) {
            TVCommonLog.e("DetailCoverLiteDataRequest", "getBody: body=" + body, e);
            return null;
        }
    }

    @Override
    public String makeRequestUrl() {
        // The URL is already complete, so unlike the other detail requests nothing is appended
        // here.
        return url;
    }

    @Override
    public String getRequstName() {
        return "DetailCoverLiteDataRequest";
    }
}
