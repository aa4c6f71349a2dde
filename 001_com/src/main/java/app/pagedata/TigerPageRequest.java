/*
 * Requests one page of Tiger activity data. makeRequestUrl adds the page id, direction and page
 * context to the base URL. parse pulls a base64-encoded page out of the JSON reply, decodes it
 * into PageData and post-processes it. parse returns the outer JSON object, so callers read the
 * outcome through getPageData and isFailed.
 */
package app.pagedata;

import android.text.TextUtils;
import android.util.Base64;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.comm_page.PageData;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.arch.home.dataserver.HomeUrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cgi.urls.CgiUrls;
import db.convertor.SafeJceCommonConvertor;

/**
 * Paged request for the Tiger activity page data.
 */
public class TigerPageRequest extends BaseTvRequest<JSONObject> {
    private String direction = "";
    private String pageContext = "";
    private String pageId = "";
    private ActionValueMap actionValues = null;

    private PageData pageData = null;
    private boolean failed = false;

    public TigerPageRequest(ActionValueMap commonAv, String direction, String pageContext, String pageId) {
        super();
        this.actionValues = commonAv;
        this.direction = direction;
        this.pageContext = pageContext;
        this.pageId = pageId;
        setRequestMode(3);
    }

    public PageData getPageData() {
        return pageData;
    }

    public boolean isFailed() {
        return failed;
    }

    @Override
    public String makeRequestUrl() {
        String url = TvVideoUtils.makeRequestUrl(CgiUrls.tigerActUrl, actionValues);
        // Fixed parameter order after the base URL: pageid, direction, pagecontext, the
        // card-playable parameter, then '&' and the common suffix.
        return url + "&pageid=" + pageId + "&direction=" + direction + "&pagecontext=" + pageContext + HomeUrlUtils.getCardPlayableParam() + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public JSONObject parse(String json) throws JSONException {
        JSONObject outerJson = new JSONObject(json);

        // optInt returns 0 when "ret" is missing or not a number, so such a reply is treated as
        // success and goes on to the payload check.
        int ret = outerJson.optInt("ret");
        if (ret != 0) {
            TVCommonLog.i("TigerActCommPageRequest", "Failed Response: " + json);
            failed = true;
            return outerJson;
        }

        TVCommonLog.i("TigerActCommPageRequest", "Response: ret: " + ret + ", msg: " + outerJson.optString("msg"));

        // The payload path is data.page_data.heavenly_welfare_page_data; a missing object at any
        // level leaves the string empty and the request is marked failed.
        JSONObject dataJson = outerJson.optJSONObject("data");
        String base64Str = "";
        if (dataJson != null) {
            JSONObject pageDataInfoJson = dataJson.optJSONObject("page_data");
            if (pageDataInfoJson != null) {
                base64Str = pageDataInfoJson.optString("heavenly_welfare_page_data");
            }
        }

        if (!TextUtils.isEmpty(base64Str)) {
            byte[] protoBytes = android.util.Base64.decode(base64Str, android.util.Base64.DEFAULT);

            SafeJceCommonConvertor<PageData> pageDataConvertor = new SafeJceCommonConvertor<>(PageData.class);
            PageData data = pageDataConvertor.convertBytes(protoBytes);

            // failed is reset on success; on a failed reply, pageData keeps whatever an earlier
            // parse stored.
            pageData = PageDataUtils.process(pageId, data);
            failed = false;
        } else {
            TVCommonLog.i("TigerActCommPageRequest", "Failed Response: " + json);
            failed = true;
        }

        return outerJson;
    }

    @Override
    public String getRequstName() {
        return "TigerActCommPageRequest";
    }

}
