/*
 * Loads search-home sections page by page and holds back one section, the one whose first item has
 * view type 180, so it can be shown or hidden on demand. Each successful response takes that
 * section out of the page, records it with its index and passes the remaining sections to setData.
 * insertWaterfallSection and removeWaterfallSection move the held section in and out of the
 * adapter. An insert requested before any section has been found is remembered and carried out
 * after the next successful response.
 */
package app.search2;

import android.text.TextUtils;

import app.search.snapshot.SearchSnapshotUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSearchSectionPage.PageContent;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.tvnetwork.alterdata.IAlternateDataConvertor;

import app.detail2.ListUtils;

import app.home.layout2.LayoutHelperFinder;

import cdn.fallback.CdnFallbackRegistry;
import cdn.fallback.SearchHomeCdnFallbackConfig;

import search.request.SearchHomeWaterfallRequest;

import app.batch.LineUtils;

import home.channel.CommonHomeLineDataAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class SearchHomeWaterfallAdapter extends CommonHomeLineDataAdapter {

    /**
     * Set when an insert was requested before a section was found, and cleared after the next
     * successful response applies it.
     */
    public boolean pendingSectionLoad = false;
    private boolean sectionInserted = false;
    public SectionInfo waterfallSection = null;
    /**
     * Index of the held section within the page list it came from; it stays -1 until a section is
     * found.
     */
    public int waterfallSectionIndex = -1;

    public SearchHomeWaterfallAdapter(ActionValueMap actionValueMap, String str, LayoutHelperFinder layoutHelperFinder, String pageType) {
        super(actionValueMap, str, layoutHelperFinder, pageType);
    }

    public boolean insertWaterfallSection() {
        // Once the section is inserted, further calls return false and set no pending flag until
        // the section is removed.
        if (!sectionInserted) {
            if (waterfallSection != null) {
                insertSections(waterfallSectionIndex, Collections.singletonList(waterfallSection));
                sectionInserted = true;
                return true;
            }
            // With no section yet, the request is remembered so that the next successful response
            // inserts it.
            pendingSectionLoad = true;
        }
        return false;
    }

    public void removeWaterfallSection() {
        if (sectionInserted && waterfallSection != null) {
            removeSections(Collections.singletonList(waterfallSection));
            sectionInserted = false;
        }
    }

    protected void configureRequest(String pageContext, SearchHomeWaterfallRequest request) {
        request.setRequestMode(3);
        boolean enableFallbackWithCache = true;
        // Only a first-page request, with an empty page context, may use the CDN. When the config
        // is supported and yields a URL, cache fallback is turned off and the CDN text is
        // converted instead; otherwise cache fallback stays on.
        if (TextUtils.isEmpty(pageContext)) {
            SearchHomeCdnFallbackConfig config = CdnFallbackRegistry.getSearchHomeConfig();
            if (config.isSupported() && !TextUtils.isEmpty(config.buildUrl())) {
                enableFallbackWithCache = false;
                request.setCdnAlterDataConvertor(config.buildUrl(), new CdnDataConvertor());
            }
        }
        request.setEnableFallbackWithCache(enableFallbackWithCache);
    }

    @Override
    public BaseJceRequest createRequest(String str, ActionValueMap params) {
        SearchHomeWaterfallRequest r = new SearchHomeWaterfallRequest(str, params, getPageType());
        configureRequest(str, r);
        return r;
    }

    @Override
    public ITVResponse createResponse(int i, boolean append) {
        // Each response gets the incremented page number as its ticket, so only the most recently
        // created response passes the ticket check in onSuccess.
        return new WaterfallResponse(++pageNo, append);
    }

    private static class CdnDataConvertor implements IAlternateDataConvertor<String, PageContent> {
        @Override
        public PageContent convert(String str) {
            if (TextUtils.isEmpty(str)) {
                TVCommonLog.w("SearchWaterfallCdnDataConvertor", "convert data is empty");
                return null;
            }
            try {
                // Parse failures are logged and turned into null rather than thrown.
                return SearchSnapshotUtils.convertHomeWaterfall(str);
            } catch (Exception e) {
                TVCommonLog.e("SearchWaterfallCdnDataConvertor", "convert error", e);
                return null;
            }
        }
    }

    class WaterfallResponse extends ITVResponse<PageContent> {

        private final long ticket;
        private final boolean append;

        public WaterfallResponse(long ticket, boolean append) {
            this.ticket = ticket;
            this.append = append;
        }

        @Override
        public void onSuccess(PageContent pageContent, boolean fromCache) {
            TVCommonLog.i("SearchHomeWaterfallResponse", "SearchHomeWaterfallResponse.onSuccess");
            // This is cleared before the ticket check, so a stale or null response still ends the
            // in-flight state.
            requesting = false;
            if (pageNo != ticket || pageContent == null) {
                return;
            }
            if (!ListUtils.isEmpty(pageContent.curPageContent)) {
                // Take the section with view type 180 out of the page, remembering where it was
                ArrayList<SectionInfo> sections = pageContent.curPageContent;
                int sectionCount = sections.size();
                int foundIndex = -1;
                // The loop does not stop at a match, so the last view-type-180 section wins; for
                // example, with matches at indexes 1 and 3, index 3 is held and removed while
                // index 1 stays in the page.
                for (int i = 0; i < sectionCount; i++) {
                    SectionInfo section = sections.get(i);
                    ItemInfo itemInfo = LineUtils.getFirstItemInSection(section);
                    if (itemInfo != null && itemInfo.view != null && itemInfo.view.viewType == 180) {
                        waterfallSection = section;
                        waterfallSectionIndex = i;
                        foundIndex = i;
                    }
                }
                if (foundIndex >= 0) {
                    pageContent.curPageContent.remove(foundIndex);
                }
            }
            setData(pageContent.curPageContent, append, pageContent.pageContext, pageContent.isEnd);
            // The pending insert runs after setData, so the held section goes in among the
            // sections just set.
            if (pendingSectionLoad) {
                insertWaterfallSection();
                pendingSectionLoad = false;
            }
        }

        @Override
        public void onFailure(TVRespErrorData respErrorData) {
            TVCommonLog.w("SearchHomeWaterfallResponse", "SearchHomeWaterfallResponse.onFailure respErrorData=" + respErrorData);
            requesting = false;
            // Failures are not ticket-checked, and the callback gets an empty message and no error
            // data.
            if (dataCallback != null) {
                dataCallback.onDataInfoError("", null, false);
            }
        }
    }
}
