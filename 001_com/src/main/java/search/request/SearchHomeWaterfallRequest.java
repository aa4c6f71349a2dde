/*
 * Builds the request for the search home waterfall page and decodes its JCE reply into
 * PageContent. makeRequestUrl joins the action values, the optional page context and layout, and
 * the common suffix. parseJce turns the bytes into a SearchResp and returns its data, or null when
 * decoding yields nothing, the server ret is nonzero or the data is missing.
 */
package search.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSearchSectionPage.PageContent;
import com.lanvenex.video.data.jce.tvSearchSectionPage.SearchResp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import cgi.urls.CgiUrls;
import db.convertor.SafeJceCommonConvertor;

public class SearchHomeWaterfallRequest extends BaseJceRequest<PageContent> {

    /**
     * Both optional: null or empty leaves the parameter out of the URL.
     */
    private final String pageContext;
    private final ActionValueMap actionValues;
    private final String reqLayout;

    public SearchHomeWaterfallRequest(String pageContext, ActionValueMap actionValues, String reqLayout) {
        this.pageContext = pageContext;
        this.actionValues = actionValues;
        this.reqLayout = reqLayout;
    }

    @Override
    public String getRequstName() {
        return "SearchHomeWaterfallRequest";
    }

    @Override
    public PageContent parseJce(byte[] data) throws JceDecodeException {
        // A null from the converter ends parsing with null and leaves mReturnCode unchanged.
        SearchResp rsp = new SafeJceCommonConvertor<>(SearchResp.class).convertBytes(data);
        if (rsp == null) {
            return null;
        }
        // A missing result block counts as success; a nonzero ret is kept in mReturnCode from
        // BaseJceRequest and no content is returned.
        if (rsp.result != null && rsp.result.ret != 0) {
            mReturnCode = rsp.result.ret;
            TVCommonLog.w("SearchHomeWaterfallRequest", "rsp.result.ret = " + mReturnCode);
            return null;
        }
        if (rsp.data == null) {
            TVCommonLog.w("SearchHomeWaterfallRequest", "rsp.data is null");
            return null;
        }
        return rsp.data;
    }

    @Override
    public String makeRequestUrl() {
        // Action values go in first, so the base URL already has a query string and each later
        // parameter starts with '&'. The search home adapters pass none (null), which adds nothing.
        StringBuilder sb = new StringBuilder(TvVideoUtils.makeRequestUrl(CgiUrls.searchHomepageWaterfallUrl,
                actionValues != null ? actionValues : new ActionValueMap()));
        if (!TextUtils.isEmpty(pageContext)) {
            // pageContext and reqLayout are appended as given, without URL encoding, so they must
            // already be valid query-string text.
            sb.append("&page_context=").append(pageContext);
        }
        if (!TextUtils.isEmpty(reqLayout)) {
            sb.append("&req_layout=").append(reqLayout);
        }
        // The common suffix always comes last, after its own '&'.
        sb.append('&').append(TenVideoGlobal.getCommonUrlSuffix());
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("SearchHomeWaterfallRequest", sb.toString());
        }
        return sb.toString();
    }
}
