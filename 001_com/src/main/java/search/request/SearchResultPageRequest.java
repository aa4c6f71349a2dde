/*
 * Builds the request for one search result page and decodes its JCE reply into
 * SearchResultPageContent. The URL always has the action values, the encoded query, a query_source
 * and the common suffix, plus page_context when set. parseJce returns null when decoding yields
 * nothing, the server ret is nonzero or the page content is missing.
 */
package search.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSearchSectionPage.SearchResultPageContent;
import com.lanvenex.video.data.jce.tvSearchSectionPage.SearchResultResp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import cgi.urls.CgiUrls;
import db.convertor.SafeJceCommonConvertor;

public class SearchResultPageRequest extends BaseJceRequest<SearchResultPageContent> {

    private final String pageContext;
    private final ActionValueMap actionValues;

    private final String query;
    private final String querySource;

    /**
     * vrSource is stored as querySource and sent as query_source.
     */
    public SearchResultPageRequest(String query, String vrSource, String pageContext, ActionValueMap actionValues) {
        this.pageContext = pageContext;
        this.actionValues = actionValues;
        this.query = query;
        this.querySource = vrSource;
    }

    @Override
    public String getRequstName() {
        return "SearchResultPageRequest";
    }

    @Override
    public SearchResultPageContent parseJce(byte[] data) throws JceDecodeException {
        SearchResultResp rsp = new SafeJceCommonConvertor<>(SearchResultResp.class).convertBytes(data);
        if (rsp == null) {
            return null;
        }
        // A missing result block counts as success; a nonzero ret is kept in mReturnCode and
        // parsing stops with null.
        if (rsp.result != null && rsp.result.ret != 0) {
            mReturnCode = rsp.result.ret;
            TVCommonLog.w("SearchResultPageRequest", "rsp.result.ret = " + mReturnCode);
            return null;
        }
        if (rsp.pageContent == null) {
            TVCommonLog.w("SearchResultPageRequest", "rsp.data is null");
            return null;
        }
        return rsp.pageContent;
    }

    /**
     * Null and empty both count as empty: ("", "0") gives "0", while ("3", "0") gives "3".
     */
    private String pickNonEmpty(String first, String second) {
        return TextUtils.isEmpty(first) ? second : first;
    }

    @Override
    public String makeRequestUrl() {
        // A null map is replaced by an empty one so the base URL builder always gets a map.
        StringBuilder sb = new StringBuilder(TvVideoUtils.makeRequestUrl(CgiUrls.searchResultPageUrl,
                actionValues != null ? actionValues : new ActionValueMap()));
        // Unlike page_context, the query goes through TvVideoUtils.encodeUrl before it is
        // appended.
        sb.append("&query=").append(TvVideoUtils.encodeUrl(query, query));
        // An empty or null source is sent as "0".
        sb.append("&query_source=").append(pickNonEmpty(querySource, "0"));
        if (!TextUtils.isEmpty(pageContext)) {
            sb.append("&page_context=").append(pageContext);
        }
        sb.append('&').append(TenVideoGlobal.getCommonUrlSuffix());
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("SearchResultPageRequest", sb.toString());
        }
        return sb.toString();
    }
}
