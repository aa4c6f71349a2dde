/*
 * Loads search result sections page by page for the keyword set through setKeyword, sending the
 * keyword, query source and page context with each request. Each created response carries a ticket
 * taken from the incremented page number. Both success and failure are ignored once a newer
 * response has been created. A successful page updates the result title when one is given and
 * passes its sections, page context and end flag to setData. The first page may come from a CDN
 * snapshot whose URL is built from the keyword.
 */
package app.search2;

import android.text.TextUtils;

import app.search.snapshot.SearchSnapshotUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSearchSectionPage.SearchResultPageContent;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.tvnetwork.alterdata.IAlternateDataConvertor;

import cdn.fallback.CdnFallbackRegistry;
import cdn.fallback.SearchResultCdnFallbackConfig;

import search.request.SearchResultPageRequest;

import app.home.layout2.LayoutHelperFinder;

import home.channel.CommonHomeLineDataAdapter;

import java.util.Map;

public class SearchResultLineAdapter extends CommonHomeLineDataAdapter {
    private String keyword;
    /**
     * The query source defaults to "0" until setKeyword supplies one.
     */
    private String querySource = "0";

    private String resultTitle = null;
    public SearchResultLineAdapter(ActionValueMap actionValueMap, String str, LayoutHelperFinder layoutHelperFinder, String pageType) {
        super(actionValueMap, str, layoutHelperFinder, pageType);
    }

    public String getResultTitle() {
        return resultTitle;
    }

    /**
     * Stores the new query and wraps the extra report map as this adapter's report info; it starts
     * no request itself and always returns true.
     */
    public boolean setKeyword(String keyword, String source, Map<String, String> extraReport) {
        TVCommonLog.i("SearchResultLineDataAdapter", "setKeyword() with: keyword = [" + keyword + "], querySource = [" + source + "], extraReport = [" + extraReport + "]");
        this.keyword = keyword;
        this.querySource = source;
        DTReportInfo dtReportInfo = new DTReportInfo();
        dtReportInfo.reportData = extraReport;
        setReportInfo(dtReportInfo);
        resultTitle = null;
        // Clearing requesting lets the next load start even if a request for the old keyword is
        // still out; that old response is dropped once a new one has advanced pageNo.
        requesting = false;
        return true;
    }

    protected void configureRequest(String pageContext, SearchResultPageRequest request) {
        request.setRequestMode(3);
        boolean enableFallbackWithCache = true;
        // Only the first page can use the CDN, and only when the config is supported and builds a
        // non-empty URL for the keyword; in that case cache fallback is also turned off.
        if (TextUtils.isEmpty(pageContext)) {
            SearchResultCdnFallbackConfig config = CdnFallbackRegistry.getSearchResultConfig();
            if (config.isSupported()) {
                String builtUrl = config.buildUrl(keyword);
                if (!TextUtils.isEmpty(builtUrl)) {
                    enableFallbackWithCache = false;
                    request.setCdnAlterDataConvertor(builtUrl, new SearchResultDataConvertor());
                }
            }
        }
        request.setEnableFallbackWithCache(enableFallbackWithCache);
    }

    public void updateResultTitle(String title) {
        TVCommonLog.i("SearchResultLineDataAdapter", "updateResultTitle: title: " + title);
        resultTitle = title;
    }

    @Override
    public BaseJceRequest createRequest(String pageContext, ActionValueMap params) {
        SearchResultPageRequest request = new SearchResultPageRequest(keyword, querySource, pageContext, params);
        configureRequest(pageContext, request);
        return request;
    }

    @Override
    public ITVResponse createResponse(int i, boolean append) {
         return new SearchResultResponse(++pageNo, append);
    }

    private static class SearchResultDataConvertor implements IAlternateDataConvertor<String, SearchResultPageContent> {
        @Override
        public SearchResultPageContent convert(String str) {
            // Empty text gives null, and all parsing is left to the snapshot helper.
            if (TextUtils.isEmpty(str)) return null;
            return SearchSnapshotUtils.convertSearchResult(str);
        }
    }

    class SearchResultResponse extends ITVResponse<SearchResultPageContent> {

        private final long ticket;
        private final boolean append;

        public SearchResultResponse(long ticket, boolean append) {
            this.ticket = ticket;
            this.append = append;
        }

        @Override
        public void onSuccess(SearchResultPageContent searchResultPageContent, boolean fromCache) {
            TVCommonLog.i("SearchResultLineDataAdapter", "onSuccess: " + fromCache + ",mTicket:" + ticket + ",mCurrentTicket: " + pageNo);
            // Ignore stale or empty responses
            if (pageNo != ticket) {
                return;
            }
            requesting = false;
            if (searchResultPageContent == null) {
                return;
            }
            String pageContext = "";
            if (searchResultPageContent.commonInfo != null) {
                pageContext = searchResultPageContent.commonInfo.pageContext;
            }
            // An empty title leaves the previous one in place.
            if (!TextUtils.isEmpty(searchResultPageContent.resultTitle)) {
                updateResultTitle(searchResultPageContent.resultTitle);
            }
            // A missing commonInfo means an empty page context and the end flag set; for example,
            // a null commonInfo gives setData(sections, append, "", true).
            setData(searchResultPageContent.currPageContents, append, pageContext, searchResultPageContent.commonInfo == null || searchResultPageContent.commonInfo.isPageEnd);
        }

        @Override
        public void onFailure(TVRespErrorData respErrorData) {
            TVCommonLog.w("SearchResultLineDataAdapter", "onFailure respErrorData=" + respErrorData);
            if (pageNo != ticket) {
                return;
            }
            requesting = false;
            if (dataCallback != null) {
                // Error data is built from the feedback model and the response error before it
                // reaches the callback.
                TVErrorUtil.TVErrorData tvErrorData = TVErrorUtil.getCgiErrorData(FeedBackUtils.getFeedbackModel(), respErrorData);
                dataCallback.onDataInfoError("", tvErrorData, false);
            }
        }
    }
}
