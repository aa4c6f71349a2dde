package com.tencent.qqlivetv.arch.viewmodels.data;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.comm_page.TopicPicPageData;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.arch.viewmodels.TopicStatusNotifier;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.ArrayList;
import java.util.List;

import app.pagedata.PageLoadListener;
import pagedata.PageLoader;

/**
 * The data of a topic or play-list page (TopicComponentViewModel): the page is the common page
 * whose id is the page's action id, loaded page after page by a PageLoader. Its title and
 * subtitle come from the page's TopicPicPageData, its items are every item of its sections' grids.
 * The status listener hears 1 (first page: items and header), 2 (a later page: items only),
 * 3 (no item at all) and 4 (the request failed).
 */
public abstract class TopicDataModel implements PageLoadListener {
    private static final String TAG = "TopicDataModel";

    protected ActionValueMap valueMap;

    protected int pageSize;

    private PageLoader pageLoader;

    private TopicStatusNotifier.TopicStatusListener statusListener;

    private final ArrayList<ItemInfo> items = new ArrayList<>();

    private String title = "";

    private String subtitle = "";

    private String backgroundUrl = "";

    private boolean loadFinished = false;

    private TVErrorUtil.TVErrorData errorData;

    /**
     * The action id of the page, which is also the id of its common page.
     */
    protected abstract int getActionId();

    /**
     * The key of the action values that holds the id of the topic or play list.
     */
    protected abstract String getTopicIdKey();

    /**
     * The page's name for the path and the statistics.
     */
    public abstract String getPageName();

    public void init(ActionValueMap valueMap, int pageSize) {
        this.valueMap = valueMap;
        this.pageSize = pageSize;
        this.pageLoader = new PageLoader(valueMap, String.valueOf(getActionId()), this);
    }

    public void setStatusListener(TopicStatusNotifier.TopicStatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Makes sure the items up to position are loaded: before any data (or after an error with no
     * data) this requests the first page, else the next page while position reaches past the
     * loaded items and more pages follow.
     */
    public void requestData(int position) {
        if (pageLoader == null) {
            return;
        }
        if (!pageLoader.isLoaded()) {
            if (!pageLoader.isLoading()) {
                pageLoader.requestData();
            }
            return;
        }
        if (!loadFinished && position >= items.size() - 1) {
            pageLoader.loadNext();
        }
    }

    public int getCount() {
        return items.size();
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    public List<ItemInfo> getItems() {
        return new ArrayList<>(items);
    }

    public boolean hasData() {
        return !items.isEmpty();
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean hasSubtitle() {
        return !TextUtils.isEmpty(subtitle);
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public TVErrorUtil.TVErrorData getErrorData() {
        return errorData;
    }

    public String getTopicId() {
        if (valueMap == null) {
            return "";
        }
        String id = valueMap.getString(getTopicIdKey());
        return id == null ? "" : id;
    }

    public void release() {
        statusListener = null;
    }

    private void notifyStatus(int status) {
        if (statusListener != null) {
            statusListener.onStatusChanged(status);
        }
    }

    private static void collectItems(List<SectionInfo> sections, List<ItemInfo> out) {
        if (sections == null) {
            return;
        }
        for (SectionInfo section : sections) {
            if (section == null || section.groups == null) {
                continue;
            }
            for (GroupInfo group : section.groups) {
                if (group == null || group.lines == null) {
                    continue;
                }
                for (LineInfo line : group.lines) {
                    if (line == null || line.components == null) {
                        continue;
                    }
                    for (ComponentInfo component : line.components) {
                        if (component == null || component.grids == null) {
                            continue;
                        }
                        for (GridInfo grid : component.grids) {
                            if (grid == null || grid.items == null) {
                                continue;
                            }
                            for (ItemInfo item : grid.items) {
                                if (item != null) {
                                    out.add(item);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSectionsLoaded(ArrayList<SectionInfo> sections, int currScrollLineIndex,
            int currSelectLineIndex, int currSelectItemIndex, int nextPageIndex,
            DTReportInfo pageDTReport) {
        items.clear();
        collectItems(sections, items);
        TopicPicPageData pageData = pageLoader == null ? null : pageLoader.getData(TopicPicPageData.class);
        ItemInfo titleItem = pageData == null ? null : pageData.title;
        title = titleItem == null ? "" : CommonUtils2.getStringExtra(titleItem, "title", "");
        subtitle = pageData == null || pageData.secondTitle == null ? "" : pageData.secondTitle;
        backgroundUrl = titleItem == null ? "" : CommonUtils2.getStringExtra(titleItem, "background_pic", "");
        TVCommonLog.i(TAG, "onSectionsLoaded items=" + items.size());
        notifyStatus(items.isEmpty() ? 3 : 1);
    }

    @Override
    public void onSectionsUpdated(ArrayList<SectionInfo> loadedSections, ArrayList<SectionInfo> errorSections) {
        // loadedSections holds every section so far, so the items are collected again from all.
        items.clear();
        collectItems(loadedSections, items);
        notifyStatus(2);
    }

    @Override
    public void onLoadError(TVRespErrorData error) {
        errorData = TVErrorUtil.getCgiErrorData(2020, error == null ? new TVRespErrorData() : error);
        TVCommonLog.w(TAG, "onLoadError " + (error == null ? "" : error.errCode));
        notifyStatus(4);
    }

    @Override
    public void onLoadComplete() {
        loadFinished = true;
    }
}
