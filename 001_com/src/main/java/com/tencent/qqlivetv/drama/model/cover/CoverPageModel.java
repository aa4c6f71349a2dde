/*
 * Builds the cover detail page as a group of section data models, and requests more sections as
 * the viewer nears the end of the list. Content from the first response or from a load-more
 * response goes through setCoverContent or resetContent into updateContent. updateContent stores
 * the encoded page_context, binds each section to a reused or new SectionDataModel, and re-runs
 * the load-more check. Child events reach dispatchEvent, which calls tryLoadMore. That gate checks
 * in-section async paging, the page_context, the cache flag, loadMoreStage and the preload
 * strategy, in that order, before fireLoadMoreRequest sends one request at a time.
 * PageLoadCallback posts results back through DataMessenger and drops any that belong to a cleared
 * request.
 */
package com.tencent.qqlivetv.drama.model.cover;

import android.text.TextUtils;

import app.batch.LineUtils;
import app.data.DataMessenger;
import app.data.DataNode;
import app.detail.CoverDetailPageRequest;
import app.detail.model.AsyncLineCompatDataModel;
import app.detail.model.MultiSectionDataModel;
import app.detail2.DetailSectionConverter;
import app.detail2.EmptyPageRetryConfig;
import app.home.data.AsyncDataManager;
import app.model.line.ListDataModel;
import app.pagecheck.PageContentUtils;
import app.refresh.Unit2;
import app.config2.PlayerUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.StringUtils;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import datamodel.ArrayDataModelGroup;

import app.section2.SectionDataModel;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CoverPageModel extends ArrayDataModelGroup {

    public final String logTag = "CoverPageModel_" + hashCode();
    public String pageContext;
    private String coverId;

    private final String pageId;

    /**
     * The in-flight load-more request, or null; fireLoadMoreRequest sends nothing while it is set,
     * so at most one page request is outstanding.
     */
    private ITVRequest<CoverDetailPageContent> loadMoreRequest = null;
    /**
     * Last sender that passed the page_context check in tryLoadMore; kept so stage changes and new
     * content can re-run the check without a new child event.
     */
    private DataNode currentModel = null;
    /**
     * Load-more gate: 0 means armed but not started, 1 means a delayed enable is pending, and 2 or
     * more means enabled. The default of 999 lets paging run unless setLoadMoreStageEnable(true)
     * arms the delayed path.
     */
    private final AtomicInteger loadMoreStage = new AtomicInteger(999);
    private final static long preloadDelayMillis = TimeUnit.SECONDS.toMillis(2);
    /**
     * Set once a child sends event 5; from then on canLoadMore ignores the sectionNum cap.
     */
    private boolean loadMoreBlocked = false;
    /**
     * Read once from config; when true, each section's report info is propagated as sections are
     * added, and the flag is shared with children as an extra.
     */
    private final static boolean mergeReportInfo = ConfigManager.getInstance().getConfigIntValue("cover_page_merge_report_info", 1) == 1;
    // 带有page_context的空页面已重试的次数
    private int pageContextCount;
    /**
     * Filled by loadPreloadStrategy: with preloadEnabled set, canLoadMore caps automatic paging at
     * sectionNum models.
     */
    private boolean preloadEnabled;
    private int sectionNum = 0;

    /**
     * The preload strategy is read before setCoverContent, so canLoadMore already sees it on the
     * first tryLoadMore. The extras are put first so they are in place when the first sections are
     * added.
     */
    protected CoverPageModel(String coverId, CoverDetailPageContent detailPageContent) {
        super("CoverPageModel");
        loadPreloadStrategy();
        this.coverId = coverId;
        // An identity hex of this instance; it keys the async section caches in tryLoadMore and is
        // published to children under shared_data.async_data_page_id.
        pageId = PlayerUtils.identityHex(this);
        pageContextCount = 0;
        putExtra("shared_data.enable_inner_playlist_init", false);
        putExtra("shared_data.async_data_page_id", pageId);
        putExtra("shared_data.merge_dt_report_info", mergeReportInfo);

        setCoverContent(detailPageContent);
    }

    /**
     * Looks the flag up in this group or its ancestors; a missing value counts as false.
     */
    private boolean isUsingCache() {
        Boolean useCache = findExtraUp("shared_data.using_cache", null, Boolean.class);
        return useCache != null && useCache;
    }

    /**
     * Runs on DataMessenger after the delay posted by scheduleLoadMore. It enables paging and
     * re-checks the last sender, because the event that wanted more may have arrived while paging
     * was off.
     */
    private void enableLoadMore() {
        loadMoreStage.set(2);
        if (currentModel != null) {
            tryLoadMore(currentModel);
        }
    }

    /**
     * Starts the delayed enable only from stage 0. Stages 999 and 2 already count as started, and
     * a second call during stage 1 fails the compareAndSet, so one enable is posted per arming. A
     * call with immediate false changes nothing.
     */
    public void scheduleLoadMore(boolean immediate) {
        if (hasLoadMoreStageStarted()) return;
        if (!immediate) {
            return;
        }
        if (loadMoreStage.compareAndSet(0, 1)) {
            DataMessenger.postDelayed(this::enableLoadMore, preloadDelayMillis);
        }
    }

    /**
     * Returns to the default stage 999, which enables paging at once, then re-checks the last
     * sender.
     */
    void resumeDefaultLoadMore() {
        TVCommonLog.i("CoverPageModel", "resumeDefaultLoadMore");
        loadMoreStage.set(999);

        if (currentModel != null) {
            tryLoadMore(currentModel);
        }
    }

    private boolean isLoadMoreEnabled() {
        return loadMoreStage.get() >= 2;
    }

    private boolean hasLoadMoreStageStarted() {
        return loadMoreStage.get() >= 1;
    }

    /**
     * A null response clears pageContext, which stops tryLoadMore. An empty page that still
     * carries a page_context keeps it for a retry, up to the configured count for cover; past that
     * its page_context is cleared before updateContent stores it. Example with a retry count of 2:
     * the first two empty pages raise pageContextCount to 1 and then 2, and the third is stored
     * with no page_context.
     */
    public void setCoverContent(CoverDetailPageContent detailPageContent) {
        if (detailPageContent == null) {
            pageContext = null;
            return;
        }
        if (!TextUtils.isEmpty(detailPageContent.pageContext) && PageContentUtils.isCoverDetailEmpty(detailPageContent)) {
            if (pageContextCount < EmptyPageRetryConfig.getRetryCount("cover")) {
                pageContextCount++;
            } else {
                detailPageContent.pageContext = null;
            }
        }
        updateContent(detailPageContent, Collections.<String, DataNode>emptyMap());
    }

    /**
     * Replaces the content for a possibly new cover. The retry count is reset, and any in-flight
     * request is cancelled so the callback's ownRequest check drops its response. Existing models
     * are removed and handed over by name so matching sections keep their model objects.
     */
    public void resetContent(String coverId, CoverDetailPageContent detailPageContent) {
        pageContextCount = 0;
        this.coverId = coverId;
        clearRequest();
        updateContent(detailPageContent, buildModelMap());
    }

    /**
     * Removes every child model and indexes it by name; a later duplicate name overwrites an
     * earlier one. Models that no section claims stay out of the group.
     */
    private Map<String, DataNode> buildModelMap() {
        List<DataNode> dataNodeList = removeAllDataModels();
        Map<String, DataNode> oldModelMap;
        if (dataNodeList == null || dataNodeList.isEmpty()) {
            oldModelMap = Collections.emptyMap();
        } else {
            oldModelMap = new HashMap<>();
            for (DataNode node : dataNodeList) {
                oldModelMap.put(node.getName(), node);
            }
        }
        return oldModelMap;
    }

    /**
     * New sections are appended after any existing models; setCoverContent passes an empty map, so
     * a load-more page only adds models. tryLoadMore runs before notifyDataChanged so a follow-up
     * request can fire while the last sender is still near the end.
     */
    private void updateContent(CoverDetailPageContent detailPageContent, Map<String, DataNode> oldModelMap) {
        this.pageContext = TvVideoUtils.encodeUrl(StringUtils.toNotNull(detailPageContent.pageContext), null);
        addSectionModels(detailPageContent, oldModelMap);
        if (currentModel != null) {
            tryLoadMore(currentModel);
        }
        notifyDataChanged();
    }

    /**
     * true arms the delayed path (stage 0, off until scheduleLoadMore and its delay); false
     * returns to 999, which is enabled.
     */
    void setLoadMoreStageEnable(boolean isEnable) {
        TVCommonLog.i("CoverPageModel", "setLoadMoreStageEnable: " + isEnable);
        loadMoreStage.set(isEnable ? 0 : 999);
    }

    /**
     * Null sections are skipped with a warning. Each old model is taken out of the map by section
     * id, so it is reused at most once.
     */
    private void addSectionModels(CoverDetailPageContent dn, final Map<String, DataNode> oldModelMap) {
        List<SectionInfo> sections = DetailSectionConverter.convertCoverSections(dn);
        final int sectionCount = sections.size();
        TVCommonLog.i(logTag, "addSectionModels: size = [" + sectionCount + "]");
        for (int i = 0; i < sectionCount; i++) {
            SectionInfo sectionInfo = sections.get(i);
            if (sectionInfo == null) {
                TVCommonLog.w(logTag, "addSectionModels: sectionInfo is NULL");
                continue;
            }
            reportSectionInfo(sectionInfo);
            bindSectionInfo(sectionInfo, oldModelMap.remove(sectionInfo.sectionId));
        }

    }

    private void reportSectionInfo(SectionInfo sectionInfo) {
        if (mergeReportInfo) {
            LineUtils.propagateSectionReportOnly(sectionInfo);
        }
    }

    /**
     * Reuses a previous model when it is a SectionDataModel or a ListDataModel wrapping one,
     * giving it the new section data. Any other old model is dropped and a new one is built. If
     * building fails, the section is not added.
     */
    private void bindSectionInfo(SectionInfo sectionInfo, DataNode model) {
        if (model instanceof ListDataModel) {
            ListDataModel listModel = (ListDataModel) model;
            DataNode listModelData = listModel.getModel();
            if (listModelData instanceof SectionDataModel) {
                ((SectionDataModel) listModelData).setSectionData(sectionInfo);
                addDataModel(model);
                return;
            }
        } else if (model instanceof SectionDataModel) {
            ((SectionDataModel) model).setSectionData(sectionInfo);
            addDataModel(model);
            return;
        }
        model = SectionDataModel.fromSectionInfo(sectionInfo);
        if (model == null) {
            TVCommonLog.w(logTag, "setData: failed to create SectionDataModel");
            return;
        }
        addDataModel(model);
    }

    @Override
    public void dispatchEvent(DataNode sender, int what, int arg1, int arg2, Unit2 unit) {
        super.dispatchEvent(sender, what, arg1, arg2, unit);
        if (what == 5) {
            loadMoreBlocked = true;
        }
        if (what == 1
                || what == 4
                || what == 9
                || what == 5) {
            tryLoadMore(sender);
        }
    }

    private void tryLoadMore(DataNode sender) {
        int index = indexOfDataModel(sender);
        String sectionId = "";
        String groupId = "";
        String pageId = this.pageId;
        // A section backed by an async line or multi-section model of simple type takes its group
        // id from the AsyncDataManager cache, or else its default group. While that group has not
        // ended, the section's own paging goes first and no page request is sent.
        if (sender instanceof SectionDataModel) {
            DataNode dataNode = ((SectionDataModel) sender).getDataModel(sender.name);
            if (dataNode instanceof AsyncLineCompatDataModel) {
                groupId = AsyncDataManager.getInstance().getSectionCache(pageId, sender.name);
                SectionInfo sectionInfo = ((AsyncLineCompatDataModel) dataNode).getSectionInfo();
                if (sectionInfo != null && HomeDataUtils.isSimpleSectionType(sectionInfo.sectionType)) {
                    if (TextUtils.isEmpty(groupId)) {
                        groupId = sectionInfo.defaultGroupID;
                    }
                    sectionId = sectionInfo.sectionId;
                }
            } else if (dataNode instanceof MultiSectionDataModel) {
                groupId = AsyncDataManager.getInstance().getSectionCache(pageId, sender.name);
                SectionInfo sectionInfo = ((MultiSectionDataModel) dataNode).getSectionInfo();
                if (sectionInfo != null && HomeDataUtils.isSimpleSectionType(sectionInfo.sectionType)) {
                    if (TextUtils.isEmpty(groupId)) {
                        groupId = sectionInfo.defaultGroupID;
                    }
                    sectionId = sectionInfo.sectionId;
                }
            }
        }
        if (!TextUtils.isEmpty(sectionId) && !TextUtils.isEmpty(groupId) && !AsyncDataManager.getInstance().isGroupEnd(pageId, sectionId, groupId)) {
            TVCommonLog.i("CoverPageModel", "AsyncDataGroup loadMore not end!");
            return;
        }

        // Without a page_context there is nothing to request. currentModel is recorded after this
        // check but before the cache and stage checks, so enableLoadMore and resumeDefaultLoadMore
        // can retry it later.
        if (TextUtils.isEmpty(pageContext)) return;
        this.currentModel = sender;
        if (isUsingCache()) return;
        if (isLoadMoreEnabled()) {
            // Fires only when the sender is among the last three models. Example: with 10 models,
            // index 7 gives 10 - 7 = 3 and fires, while index 6 gives 4 and waits. A sender
            // outside this group has an index below 0 and never fires.
            if (index >= 0 && getDataModelCount() - index <= 3 && canLoadMore()) {
                fireLoadMoreRequest(coverId, pageContext);
            }
        }
    }

    /**
     * With preloading on, automatic paging stops once the group holds sectionNum models, unless a
     * child raised event 5. Example: with sectionNum 4, 3 models allow a request; at 4 models only
     * loadMoreBlocked does.
     */
    private boolean canLoadMore() {
        if (!preloadEnabled) {
            return true;
        }
        return getDataModelCount() < sectionNum || loadMoreBlocked;
    }

    /**
     * A request already in flight makes this a no-op. The page_context is appended to the cover id
     * to form the request key, and the request runs through the network service on a worker
     * thread.
     */
    private void fireLoadMoreRequest(String coverId, String pageContext) {
        if (loadMoreRequest != null) return;
        String url = coverId + "&page_context=" + pageContext;
        CoverDetailPageRequest request = new CoverDetailPageRequest(url, true);
        request.setBizSuffix("more");
        loadMoreRequest = request;
        TVCommonLog.i(logTag, "fireRequest: fired, loadMore");
        InterfaceTools.netWorkService().getOnSubThread(loadMoreRequest, new PageLoadCallback());
        notifyDataChanged();
    }

    /**
     * Reads a JSON strategy in which switch defaults to 1 (on) and sectionNum to 4. If the config
     * cannot be parsed, the exception is logged and preloadEnabled stays false, so canLoadMore
     * never caps paging.
     */
    private void loadPreloadStrategy() {
        String config = DeviceHelper.getStringForKey("detail_page_preload_strategy", "");
        try {
            JSONObject object = new JSONObject(config);
            preloadEnabled = object.optInt("switch", 1) == 1;
            if (preloadEnabled) {
                sectionNum = object.optInt("sectionNum", 4);
            }
        } catch (Exception e) {
            TVCommonLog.e("CoverPageModel", "setFpsControl exception : " + e.getMessage());
        }
    }

    /**
     * Cancels and forgets the in-flight request; any callback created for it then fails its
     * ownRequest check.
     */
    public void clearRequest() {
        if (loadMoreRequest != null) {
            TVCommonLog.i(logTag, "clearRequest: cleared");
            loadMoreRequest.cancel();
            loadMoreRequest = null;
        }
    }

    /**
     * Created in fireLoadMoreRequest just after loadMoreRequest is set, so ownRequest holds that
     * request. Results hop to DataMessenger and are applied only while it is still the current
     * request.
     */
    private class PageLoadCallback extends ITVResponse<CoverDetailPageContent> {
        private final ITVRequest<CoverDetailPageContent> ownRequest = loadMoreRequest;

        @Override
        public void onSuccess(CoverDetailPageContent response, boolean isCache) {
            TVCommonLog.i(logTag, "onSuccess: ");
            // Cached responses are ignored; only network responses become sections.
            if (!isCache) {
                DataMessenger.post(() -> applyLoadMoreContent(response));
            }
        }

        private void applyLoadMoreContent(CoverDetailPageContent response) {
            if (loadMoreRequest != ownRequest) {
                return;
            }
            // clearRequest must run before setCoverContent; otherwise the tryLoadMore inside
            // updateContent would find a request still set and could not fire the next page.
            clearRequest();
            setCoverContent(response);
        }

        @Override
        public void onFailure(TVRespErrorData data) {
            TVCommonLog.i(logTag, "onFailure: " + data);
            DataMessenger.post(PageLoadCallback.this::resetOnFailure);
        }

        /**
         * A failure clears pageContext, so no further pages are requested until new content
         * supplies one.
         */
        private void resetOnFailure() {
            if (loadMoreRequest != ownRequest) {
                return;
            }
            clearRequest();
            pageContext = null;
        }
    }

}
