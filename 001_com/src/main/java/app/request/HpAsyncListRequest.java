/*
 * Builds and parses the request for a home-page async list. The URL comes from the line's client
 * fetch arguments and, when a navigation item is present, from its action arguments and id.
 * parseJce decodes the reply into HpAsyncListResp and returns only its data part. Any failure
 * yields null, and a nonzero server code is also stored in mReturnCode.
 */
package app.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.hp_async_list.HpAsyncListInfo;
import com.lanvenex.video.data.jce.hp_async_list.HpAsyncListResp;
import com.lanvenex.video.data.jce.hp_async_list.NavigationItem;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.Map;

import cgi.urls.CgiUrls;
import db.convertor.SafeJceCommonConvertor;

public class HpAsyncListRequest extends BaseJceRequest<HpAsyncListInfo> {

    private LineInfo lineInfo;

    private final NavigationItem navigationItem;

    public HpAsyncListRequest(NavigationItem navigationItem, LineInfo lineInfo) {
        this.navigationItem = navigationItem;
        this.lineInfo = lineInfo;
        setRequestMode(1);
    }

    @Override
    public HpAsyncListInfo parseJce(byte[] bytes) throws JceDecodeException {
        // Null bytes return null before any decoding is attempted.
        if (bytes == null) {
            TVCommonLog.e("HpAsyncListJceRequest", "parseJce: bytes is NULL");
            return null;
        }

        HpAsyncListResp resp = new SafeJceCommonConvertor<>(HpAsyncListResp.class).fromBytes(bytes);
        if (resp == null) {
            TVCommonLog.e("HpAsyncListJceRequest", "parseJce: resp is NULL");
            return null;
        }
        // A missing result block counts as success, so data is returned unchanged.
        if (resp.result != null && resp.result.ret != 0) {
            TVCommonLog.e("HpAsyncListJceRequest", "parseJce: ret = [" + resp.result.ret + "], msg = [" + resp.result.msg + "]");
            mReturnCode = resp.result.ret;
            return null;
        }

        return resp.data;
    }

    @Override
    public String makeRequestUrl() {
        String url;
        StringBuilder sb = new StringBuilder();
        String listType = "";
        if (lineInfo != null) {
            // Each argument gets an ampersand prefix, so {list_type=follow_variety, page=2} gives
            // "&list_type=follow_variety&page=2" in the map's iteration order.
            for(Map.Entry<String, String> entry : lineInfo.client_fetch_list_args.entrySet()){
                sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }

            // A missing list_type key yields null here. TextUtils.equals below treats null as no
            // match, so the navigation_id branch is taken.
            listType = lineInfo.client_fetch_list_args.get("list_type");
        }

        String args = sb.toString();

        // Without a navigation item the multi form is used, and no action arguments or navigation
        // id are added.
        if (navigationItem == null) {
            url = CgiUrls.homeAsyncListUrl + "multi" + "&" + args + "&" + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
        } else if (TextUtils.equals("follow_variety", listType)) {
            String tempUrl = CgiUrls.homeAsyncListUrl + "specify";
            String actionUrl = TvVideoUtils.buildUrlWithValues(tempUrl, navigationItem.navigation.action.actionArgs);
            url = actionUrl + "&" + args + "&" + "week_id=" + navigationItem.navigation_id + "&" + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
        } else {
            String tempUrl = CgiUrls.homeAsyncListUrl + "specify";
            String actionUrl = TvVideoUtils.buildUrlWithValues(tempUrl, navigationItem.navigation.action.actionArgs);
            url = actionUrl + "&" + args + "&" + "navigation_id=" + navigationItem.navigation_id + "&" + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
        }

        TVCommonLog.isDebug();

        return url;
    }

    @Override
    public String getRequstName() {
        return "GET_HP_ASYNC_LIST";
    }
}
