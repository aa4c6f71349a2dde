package pagedata;

import com.lanvenex.video.data.jce.comm_page.PageContent;
import com.lanvenex.video.data.jce.comm_page.PageData;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;

import app.pagedata.PageLoadListener;
import db.convertor.SafeJceCommonConvertor;

/**
 * Loads a common page by its id, page after page, and hands the sections to one listener: the
 * first page through onSectionsLoaded, each later page through onSectionsUpdated with all sections
 * so far and the new ones. A later page without sections ends the data (onLoadComplete).
 */
public class PageLoader implements DialogPageModel {
    private final ActionValueMap actionValues;
    private final String pageId;
    private final PageLoadListener listener;
    // Kind of page the caller loads; the comm page request itself is keyed by pageId only.
    private final int pageType;

    private final ArrayList<SectionInfo> sections = new ArrayList<>();
    private PageData pageData = null;
    private String pageContext = "";
    private boolean isEnd = false;
    private boolean loading = false;
    private boolean loaded = false;
    private int requestSeq = 0;

    public PageLoader(ActionValueMap actionValues, String pageId, PageLoadListener listener) {
        this(actionValues, pageId, listener, 0);
    }

    public PageLoader(ActionValueMap actionValues, String pageId, PageLoadListener listener, int pageType) {
        this.actionValues = actionValues == null ? new ActionValueMap() : actionValues;
        this.pageId = pageId;
        this.listener = listener;
        this.pageType = pageType;
    }

    public PageLoadListener getListener() {
        return listener;
    }

    @Override
    public PageLoadListener getDataAdapter() {
        return listener;
    }

    public int getPageType() {
        return pageType;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Requests the first page again; what was loaded is replaced when it arrives.
     */
    public void requestData() {
        send("", true);
    }

    public void load() {
        requestData();
    }

    @Override
    public void refresh() {
        requestData();
    }

    /**
     * Requests the page after the last one; before the first page this loads the first page.
     */
    public void loadNext() {
        if (!loaded) {
            if (!loading) {
                requestData();
            }
            return;
        }
        if (loading || isEnd) {
            return;
        }
        send(pageContext, false);
    }

    public void loadNextPage() {
        loadNext();
    }

    /**
     * The comm page only pages forwards, so there is nothing before the first page; before the
     * first page this loads it.
     */
    public void loadPrevious() {
        if (!loaded && !loading) {
            requestData();
        }
    }

    /**
     * The page's specific data (SpecifyPageData) decoded as the given struct, or null.
     */
    public <T extends JceStruct> T getData(Class<T> clazz) {
        if (pageData == null || pageData.specifyPageData == null) {
            return null;
        }
        if (clazz.isInstance(pageData.specifyPageData.mData)) {
            return clazz.cast(pageData.specifyPageData.mData);
        }
        T data = new SafeJceCommonConvertor<>(clazz).fromBytes(pageData.specifyPageData.data);
        pageData.specifyPageData.mData = data;
        return data;
    }

    /**
     * Takes a page loaded elsewhere as the first page.
     */
    public void setPageData(PageData data) {
        onPage(data, true);
    }

    private void send(String context, final boolean first) {
        loading = true;
        final int seq = ++requestSeq;
        CommPageRequest request = new CommPageRequest(actionValues, pageId, context);
        InterfaceTools.netWorkService().get(request, new ITVResponse<PageData>() {
            @Override
            public void onSuccess(PageData response, boolean fromCache) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                if (response == null) {
                    listener.onLoadError(new TVRespErrorData());
                    return;
                }
                onPage(response, first);
            }

            @Override
            public void onFailure(TVRespErrorData error) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                listener.onLoadError(error);
            }
        });
    }

    private void onPage(PageData data, boolean first) {
        PageContent content = data.pageContent;
        ArrayList<SectionInfo> newSections = new ArrayList<>();
        if (content != null && content.sections != null) {
            newSections.addAll(content.sections);
        }
        pageContext = content == null ? "" : content.pageContext;
        isEnd = content == null || content.isEnd;
        if (first) {
            pageData = data;
            loaded = true;
            sections.clear();
            sections.addAll(newSections);
            listener.onSectionsLoaded(new ArrayList<>(sections),
                    content == null ? -1 : content.defaultFocusSectionIdx,
                    content == null ? -1 : content.defaultFocusLineIdx,
                    content == null ? -1 : content.defaultFocusComponentIdx,
                    data.paySource2, data.dtReportInfo);
            return;
        }
        if (newSections.isEmpty()) {
            listener.onLoadComplete();
            return;
        }
        sections.addAll(newSections);
        listener.onSectionsUpdated(new ArrayList<>(sections), newSections);
    }
}
