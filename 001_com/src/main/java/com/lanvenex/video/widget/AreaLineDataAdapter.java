/*
 * Loads a channel page over the network and keeps it as a list of sections, flattened into line
 * contexts and, when layout is enabled, into Items with matching layout helpers. requestData tags
 * each request with a ticket. SpecResponseHandler drops replies whose ticket is no longer current,
 * and handleResponse then either resets everything (first page) or appends (later pages) through
 * appendSections, which reports the change to the DataInfoCallback. Sections that arrive
 * asynchronously come back through onResponse, onPageEvent and refreshSection. These merge into a
 * deep copy of the sections and then rebuild all derived lists, or append the sections that
 * follow. Alongside, runs of consecutive video or feeds sections are gathered into shared video
 * lists for playback.
 */
package com.lanvenex.video.widget;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.homePageLocal.LineIndex;
import com.lanvenex.video.data.jce.hp_waterfall.BackGroundPic;
import com.lanvenex.video.data.jce.hp_waterfall.SpecRespData;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.CacheDirtyFlag;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FeedsCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PageCommonInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.home.dataserver.Item;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.home.data.AreaDataRequest;
import app.home.data.AsyncDataManager;
import app.home.data.AsyncDataUtils;
import app.home.data.DataInfoCallback;
import app.home.data.GroupPageInfo;
import app.home.data.LineInfoUpdateListener;
import app.home.data.ReportListener;
import app.home.data.SectionUpdateHelper;
import home.channel.HomeDataSource;
import home.channel.LineItemContext;
import home.channel.VideoListSource;
import java.util.function.Function;
import app.home.JceDeepCopy;
import app.home.layout2.LayoutHelperFinder;
import ui.style.LayoutInfo;
import app.detail2.ListUtils;

/**
 * Serves the same data two ways: getCount/getItem index lineItems, while getItem2/getItemCount
 * index the flattened Items that exist only when layoutEnabled is true.
 */
public class AreaLineDataAdapter implements HomeDataSource, VideoListSource, ReportListener, LineInfoUpdateListener {

    /**
     * Sections in page order after header and banner sections are split off on the first page;
     * collectSectionVideos numbers new sections from this list's size before they are appended.
     */
    private final ArrayList<SectionInfo> sections;
    /**
     * One context per line, rebuilt from sections; its index is the line position used by getItem,
     * syncLineAt, findVideoPosition and getSectionPosition.
     */
    private final ArrayList<LineItemContext> lineItems;
    /**
     * Filled only when layoutEnabled; each line may produce several Items, so positions here
     * differ from lineItems positions.
     */
    private ArrayList<Item> items;

    /**
     * Sequence number sent as the request's return code; a reply counts only if its code still
     * equals this value, and code 1 marks a first page.
     */
    public int ticket = 0;
    private DataInfoCallback callback;
    private PageCommonInfo commonInfo;
    private String pageContext;
    private String channelId;
    //是否正在请求数据
    public boolean requesting;

    /**
     * Key is the section index where a run of consecutive video sections starts; the value is the
     * list that currentVideos appends to while that run continues.
     */
    private final Map<Integer, ArrayList<Video>> videosByIndex = new HashMap<>();
    /**
     * List for the run in progress; any section that is not a single video or feeds line sets it
     * to null, so the next video section opens a new list under its own index.
     */
    private ArrayList<Video> currentVideos;
    /**
     * Vid of the first video collected after a reset; later runs leave it unchanged and only log.
     */
    private String firstVid;
    private String pageKey = "PAGE_HOME";
    /**
     * Maps a parent section id to the ids of sections loaded beneath it asynchronously;
     * findKeyOfSection walks it upward and removeLocalSections uses it to drop those sections
     * before a refresh.
     */
    private final ConcurrentMap<String, Set<String>> localSectionIds = new ConcurrentHashMap<>();
    /**
     * When true, a first-page response first drops this page's async section cache in
     * AsyncDataManager and empties localSectionIds.
     */
    private boolean shouldResetCache = false;
    /**
     * Copied from layoutManager after each append; stays 0 when layout is disabled.
     */
    private int itemCount;

    private BackGroundPic backgroundPic = null;
    public String licenseId;
    private ItemInfo channelEntry;
    private GridInfo bannerGrid;
    /**
     * The header line, group and section come from a special section at the top of the first page;
     * they are kept outside sections and lineItems.
     */
    private LineInfo headerLine;
    private GroupInfo headerGroup;
    private SectionInfo headerSection;
    private boolean isSpecialChannel;
    /**
     * Taken from pay_source2 on every response; any value above 0 makes isVip true.
     */
    private int paySource = 0;
    /**
     * Null unless layoutEnabled; every use is guarded by layoutEnabled or a null check.
     */
    private LayoutHelperFinder layoutManager;
    private boolean layoutEnabled;

    /**
     * Registers onResponse and onPageEvent with SectionUpdateHelper under the pageKey argument;
     * the pageKey field stays "PAGE_HOME" until setPageKey is called.
     */
    public AreaLineDataAdapter(boolean layoutEnabled, String pageKey) {
        this.layoutEnabled = layoutEnabled;
        if (layoutEnabled) {
            layoutManager = new LayoutHelperFinder();
        }
        sections = new ArrayList<>();
        lineItems = new ArrayList<>();
        items = new ArrayList<>();

        SectionUpdateHelper.getInstance().addLineInfoListener(pageKey, this::onResponse, this::onPageEvent);
    }

    /**
     * Follows the first component, first grid and first item; an empty or missing level yields a
     * fresh ItemInfo instead of null, so callers must still check its fields.
     */
    private ItemInfo getFirstItem(LineInfo lineInfo) {
        if (lineInfo == null || ListUtils.isEmpty(lineInfo.components)) {
            return new ItemInfo();
        }
        ArrayList<GridInfo> grids = lineInfo.components.get(0).grids;
        if (ListUtils.isEmpty(grids)) {
            return new ItemInfo();
        }
        if (grids.get(0) == null || ListUtils.isEmpty(grids.get(0).items)) {
            return new ItemInfo();
        }
        return grids.get(0).items.get(0);
    }

    /**
     * Key extractor for the layout diff; an Item without a section id maps to "", so all such
     * Items share one key.
     */
    private String getItemSectionId(Item item) {
        if (item != null && item.lineData != null && item.lineData.section != null && item.lineData.section.sectionId != null) {
            return item.lineData.section.sectionId;
        }
        return "";
    }

    /**
     * Key extractor for the line diff, giving "" for a missing section or id, like
     * getItemSectionId.
     */
    private String getLineSectionId(LineItemContext lineItem) {
        return lineItem != null && lineItem.section != null && lineItem.section.sectionId != null ? lineItem.section.sectionId : "";
    }

    <T> AsyncLineUpdateIndexInfo buildDiffResult(ArrayList<T> oldData, ArrayList<T> newData, Function<T, String> keyExtractor) {
        return AsyncDataUtils.calcListDiff(oldData, newData, keyExtractor);
    }

    /**
     * returnCode is the ticket the reply was accepted under, so only the first request after a
     * reset (ticket 1) is handled as a first page.
     */
    protected void handleResponse(SpecRespData data, int returnCode, String reqUrl) {
        ArrayList<SectionInfo> newSections = new ArrayList<>();
        this.paySource = data.pay_source2;
        this.pageContext = data.pageContent.pagecontext;
        commonInfo = data.pageContent.commonInfo;
        boolean ifFirstPage = returnCode == 1;

        if (data.specificLicenseInfo != null) {
            licenseId = data.specificLicenseInfo.LicenseID;
        }
        if (ifFirstPage && shouldResetCache) {
            AsyncDataManager.getInstance().removeSectionsByPage(pageKey);
            localSectionIds.clear();
        }
        // 解析新的异步分段
        HomeDataUtils.parseAsyncSections(pageKey, data.pageContent.curPageContent);
        // First page: resetWithResponse clears state and strips the banner or header sections, and
        // an empty page stops here. Later pages append every section with no header detection.
        if (ifFirstPage) {
            boolean hasError = resetWithResponse(data, newSections, reqUrl);
            if (hasError) {
                return;
            }
        } else {
            newSections.addAll(data.pageContent.curPageContent);
        }
        // channelType 3 marks a special channel; the flag is stored because later async appends
        // and refreshes build lines with it too.
        this.isSpecialChannel = data.pageContent.channelType == 3;
        appendSections(isSpecialChannel, newSections, ifFirstPage, false, null, null);
    }

    /**
     * Clears videos, lines, Items, layout helpers and sections, but not localSectionIds or
     * commonInfo, which handleResponse has just set. Returns true only when the page is empty.
     */
    private boolean resetWithResponse(SpecRespData data, ArrayList<SectionInfo> newSections, String reqUrl) {
        TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "[AreaFrameDataManager] onResponse newRequest");
        videosByIndex.clear();
        firstVid = null;
        currentVideos = null;
        lineItems.clear();
        if (layoutEnabled) {
            items.clear();
            // layoutManager exists only when layoutEnabled is set, so only then is it cleared.
            layoutManager.clear();
        }

        //每次全部刷新要，需要把原有的数据全部清楚的，如果之前不是空的
        sections.clear();

        //获取页面全局信息，这里要么是第一页要么是刷新请求
        channelEntry = data.channelEntry;
        channelId = data.pageContent.channelId;
        backgroundPic = data.pageContent.backgroundPic;

        // An empty first page leaves all lists cleared. The error type is 2010 when the top page
        // is an AbsHomeUIFragment and 2100 otherwise, reported with code 200.
        if (data.pageContent.curPageContent.size() == 0) {
            TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "[AreaFrameDataManager] onResponse curPageContent.size() == 0");
            if (callback != null) {
                int errorType = FrameManager.getInstance().getTopPageGeneric() instanceof AbsHomeUIFragment ?
                        2010 : 2100;
                TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(errorType,
                        200, true);
                callback.onDataInfoError(reqUrl, errorData, false);
            }
            return true;
        }
        // Examples: [banner, header, A, B] gives [A, B] and sets both; [banner, A, B] gives [A, B]
        // with no header; [header, A] gives [A] with no banner; any other page is copied whole and
        // both are null.
        SectionInfo firstLine = data.pageContent.curPageContent.get(0);
        if (HomeDataUtils.hasViewType119(firstLine)) {
            bannerGrid = firstLine.groups.get(0).lines.get(0).components.get(0).grids.get(0);
            TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "AreaLineDataAdapter onSuccess has BannerView");
            SectionInfo secondLine = data.pageContent.curPageContent.size() > 1 ? data.pageContent.curPageContent.get(1) : null;

            if (HomeDataUtils.isSpecialSection(secondLine)) {
                headerSection = secondLine;
                headerGroup = headerSection.groups.get(0);
                headerLine = headerGroup.lines.get(0);
                TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "AreaLineDataAdapter onSuccess has AreaHeaderLine");
                for (int i = 2; i < data.pageContent.curPageContent.size(); i++) {
                    newSections.add(data.pageContent.curPageContent.get(i));
                }
            } else {
                headerSection = null;
                headerGroup = null;
                headerLine = null;
                for (int i = 1; i < data.pageContent.curPageContent.size(); i++) {
                    newSections.add(data.pageContent.curPageContent.get(i));
                }
            }
        } else if (HomeDataUtils.isSpecialSection(firstLine)) {
            TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "AreaLineDataAdapter onSuccess has AreaHeaderLine");
            headerSection = firstLine;
            headerGroup = headerSection.groups.get(0);
            headerLine = headerGroup.lines.get(0);
            for (int i = 1; i < data.pageContent.curPageContent.size(); i++) {
                newSections.add(data.pageContent.curPageContent.get(i));
            }
            bannerGrid = null;
        } else {
            headerSection = null;
            headerGroup = null;
            headerLine = null;
            bannerGrid = null;
            newSections.addAll(data.pageContent.curPageContent);
        }
        return false;
    }

    /**
     * New sections are numbered from the current size of allSections. Example: 5 existing and 3
     * new gives indices 5, 6 and 7, which is why this runs before sections.addAll.
     */
    private void collectSectionVideos(ArrayList<SectionInfo> newSections,
                                      ArrayList<SectionInfo> allSections) {
        if (ListUtils.isEmpty(newSections)) return;

        int startIndex;
        if (ListUtils.isEmpty(allSections)) {
            startIndex = 0;
        } else {
            startIndex = allSections.size();
        }

        for (int i = 0; i < newSections.size(); i++) {
            addSectionVideos(startIndex + i, newSections.get(i));
        }
    }

    /**
     * Looks only at the first group's lines. Example: sections 3 and 4 are video lines, 5 is not,
     * 6 is a video line, which gives videosByIndex {3:[v3,v4], 6:[v6]}.
     */
    private void addSectionVideos(int sectionIndex, SectionInfo section) {
        if (!hasGroups(section)) {
            currentVideos = null;
            return;
        }
        ArrayList<LineInfo> lines = section.groups.get(0).lines;
        // A feeds line whose components, grid or card is missing returns from handleFeedsLine
        // without touching currentVideos, so the current run is not broken.
        if (isSingleFeedsLine(lines)) {
            // 信息流
            handleFeedsLine(sectionIndex, lines);
        } else if (isVideoLine(lines)) {
            // 视频列表
            addGridVideo(sectionIndex, lines);
        } else {
            currentVideos = null;
        }
    }

    private boolean hasGroups(SectionInfo section) {
        return section != null && !ListUtils.isEmpty(section.groups) && section.groups.get(0) != null;
    }

    /**
     * Feeds lines (type 1012) count only when they are the section's sole line.
     */
    private boolean isSingleFeedsLine(ArrayList<LineInfo> lines) {
        return lines != null && lines.size() == 1 && lines.get(0) != null && lines.get(0).lineType == 1012;
    }

    /**
     * Video lines are types 105 and 106, again only as the sole line.
     */
    private boolean isVideoLine(ArrayList<LineInfo> lines) {
        return lines != null && lines.size() == 1 && lines.get(0) != null &&
                (lines.get(0).lineType == 105 || lines.get(0).lineType == 106);
    }

    private void handleFeedsLine(int sectionIndex, ArrayList<LineInfo> lines) {
        ArrayList<ComponentInfo> components = lines.get(0).components;
        if (ListUtils.isEmpty(components)) return;
        ArrayList<GridInfo> grids = components.get(0).grids;
        if (grids == null || !gridHasItems(grids)) return;
        ItemInfo item = grids.get(0).items.get(0);
        if (item == null || item.view == null || item.view.mData == null) return;
        if (item.view.mData instanceof FeedsCardViewInfo) {
            addFeedsVideo(sectionIndex, item);
        }
    }

    /**
     * The first video of a run creates the list and registers it under this section's index; every
     * later video in the run is appended to that same list.
     */
    private void addFeedsVideo(int sectionIndex, ItemInfo item) {
        FeedsCardViewInfo feedInfo = (FeedsCardViewInfo) item.view.mData;
        if (feedInfo.video == null) return;
        if (currentVideos == null) {
            currentVideos = new ArrayList<>();
            videosByIndex.put(sectionIndex, currentVideos);
            if (TextUtils.isEmpty(firstVid)) {
                firstVid = feedInfo.video.vid;
            } else {
                TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "mLastVideoList == null && extraData.get(vid) is empty " + sectionIndex);
            }
        }
        Video video = HomeDataUtils.toVideo(feedInfo);
        currentVideos.add(video);
    }

    private boolean gridHasItems(ArrayList<GridInfo> grids) {
        return grids.get(0) != null && !ListUtils.isEmpty(grids.get(0).items) && grids.get(0).items.get(0) != null;
    }

    /**
     * A grid qualifies only if its first item's extraData holds a "vid" entry.
     */
    private boolean gridHasVideo(ArrayList<GridInfo> grids) {
        if (grids.get(0) == null) return false;
        ArrayList<ItemInfo> items = grids.get(0).items;
        if (ListUtils.isEmpty(items)) return false;
        Map<String, Value> data = items.get(0).extraData;
        return data != null && data.get("vid") != null;
    }

    /**
     * Adds one Video per qualifying section. A line without components or without a vid in its
     * first item ends the run. Only type 105 also gets menu items filled from the grids.
     */
    private void addGridVideo(int sectionIndex, ArrayList<LineInfo> lines) {
        ArrayList<ComponentInfo> components = lines.get(0).components;
        if (ListUtils.isEmpty(components)) {
            currentVideos = null;
            return;
        }
        ArrayList<GridInfo> grids = components.get(0).grids;
        if (grids != null && gridHasVideo(grids)) {
            Map<String, Value> data = grids.get(0).items.get(0).extraData;
            if (currentVideos == null) {
                currentVideos = new ArrayList<>();
                videosByIndex.put(sectionIndex, currentVideos);
                if (TextUtils.isEmpty(firstVid)) {
                    firstVid = TvVideoUtils.getStringValue(data, "vid", null);
                } else {
                    TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "mLastVideoList == null && extraData.get(vid) is empty " + sectionIndex);
                }
            }
            Video video = HomeDataUtils.buildVideo(data);
            currentVideos.add(video);
            if (lines.get(0).lineType == 105) {
                HomeDataUtils.fillVideoMenuItems(video, grids);
            }
        } else {
            currentVideos = null;
        }
    }

    /**
     * Shared by page loads, async appends and refreshes. Videos are collected before
     * sections.addAll because indices come from the old size. Lines are built with the stored
     * special-channel flag, and a section diff is computed only on the refresh path.
     */
    private void appendSections(boolean isSpecialChannel, ArrayList<SectionInfo> newSections, boolean ifFirstPage, boolean diffBySection, ArrayList<LineItemContext> lastLineItems, ArrayList<Item> lastItems) {
        collectSectionVideos(newSections, sections);
        HomeDataUtils.expandSections(pageKey, newSections, localSectionIds);
        sections.addAll(newSections);
        ArrayList<LineItemContext> curLineItems = buildLineItems(newSections, isSpecialChannel);
        int lastInsertPosition;
        if (layoutEnabled) {
            List<Item> itemList = new ArrayList<>();
            final int curLineSize = curLineItems.size();
            // Read before lineItems.addAll below, so new Items carry global line indices; moving
            // that add above this line would shift every index by the new line count.
            final int startIndex = lineItems.size();
            for (int index = 0; index < curLineSize; index++) {
                HomeDataUtils.addLineItems(curLineItems.get(index), startIndex + index, itemList);
            }
            // A count of Items created by this append, not a list index. Example: 3 new lines that
            // yield 7 Items report 7 with layout, and 3 without.
            lastInsertPosition = itemList.size();

            // 组装 item 数据
            items.addAll(itemList);
            // New helpers are numbered after the existing ones, so helper positions line up with
            // line positions as lines are appended.
            final int startPosition = layoutManager.getHelperCount();
            layoutManager.appendHelpers(HomeDataUtils.buildItemDatasNoType(curLineItems, startPosition, isSpecialChannel));
            itemCount = layoutManager.getItemCount();

        } else {
            lastInsertPosition = 0;
        }
        lineItems.addAll(curLineItems);
        AsyncLineUpdateIndexInfo diffResult = null;
        // 计算差异数据
        if (diffBySection) {
            if (layoutEnabled) {
                diffResult = buildDiffResult(lastItems, items, this::getItemSectionId);
            } else {
                diffResult = buildDiffResult(lastLineItems, lineItems, this::getLineSectionId);
            }
            onDiffResult(diffResult);
        }
        if (null != callback) {
            int insertPosition = !layoutEnabled ? curLineItems.size() : lastInsertPosition;
            callback.onDataInfoGet(ifFirstPage, insertPosition, diffResult, false);
        } else {
            TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "mAreaFrameDataManagerCallBack == null");
        }
    }

    /**
     * Concatenates each section's lines in section order, without a parent line index.
     */
    private ArrayList<LineItemContext> buildLineItems(ArrayList<SectionInfo> newSections, boolean isSpecialChannel) {
        ArrayList<LineItemContext> curSectionItems = new ArrayList<>();
        for (int i = 0; i < newSections.size(); i++) {
            List<LineItemContext> itemList = HomeDataUtils.toHomeLines(newSections.get(i), null, isSpecialChannel, pageKey);
            curSectionItems.addAll(itemList);
        }
        return curSectionItems;
    }

    private void onDiffResult(AsyncLineUpdateIndexInfo result) {
    }

    // 查找 sectionId 对应的符合条件的 pageId
    private String findKeyOfSection(String sectionId) {
        // Linear scan that returns the first parent whose loaded set contains the id; "" means no
        // parent and ends the walk in matchesAncestor.
        for (Map.Entry<String, Set<String>> entry : localSectionIds.entrySet()) {
            if (entry.getValue().contains(sectionId)) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Snapshots are copied before clearAll empties the live lists. commonInfo is saved and
     * restored so paging (hasMore, requestData) keeps its page-end state and session, while videos
     * are collected again from scratch.
     */
    private void refreshSections(ArrayList<SectionInfo> newSections) {
        // 清空之前保存旧数据，用于计算差异
        ArrayList<Item> lastItems = new ArrayList<>(items);
        ArrayList<LineItemContext> lastLineItems = new ArrayList<>(lineItems);
        // Drops group sections (type 100) and async-loaded sections from the copy before it is
        // rebuilt.
        removeLocalSections(newSections);
        PageCommonInfo lastCommonInfo = commonInfo;
        clearAll();
        commonInfo = lastCommonInfo;
        videosByIndex.clear();
        currentVideos = null;
        appendSections(isSpecialChannel, newSections, false, true, lastLineItems, lastItems);
    }

    /**
     * Requests only when there is a key and AsyncDataManager does not report that group as ended.
     */
    private boolean shouldUpdateGroup(String pageKey, String parentPageId, String groupId) {
        return !TextUtils.isEmpty(groupId) && !AsyncDataManager.getInstance().isGroupEnd(pageKey, parentPageId, groupId);
    }

    /**
     * A group section (type 100 with groups) resolves to the section holding its group and uses
     * the groupId as key, page type 1. Otherwise the parent comes from localSectionIds and the key
     * from the section cache, page type 2. Returns false on every path.
     */
    private boolean syncLineInfo(LineItemContext lineItem) {
        SectionInfo sectionInfo = lineItem.section;
        int sectionType = sectionInfo.sectionType;
        String sectionId = sectionInfo.sectionId;
        String pageKeyValue = pageKey;
        String parentPageId;
        String sectionKey;
        int pageType;
        if (isGroupSection(lineItem, sectionType)) {
            String groupId = lineItem.section.groups.get(0).groupId;
            parentPageId = HomeDataUtils.findSectionIdByGroupId(groupId, sections);
            sectionKey = groupId;
            pageType = 1;
        } else {
            parentPageId = findKeyOfSection(sectionId);
            // A section that was not loaded asynchronously has no parent, so nothing is requested.
            if (TextUtils.isEmpty(parentPageId)) {
                return false;
            }
            sectionKey = AsyncDataManager.getInstance().getSectionCache(pageKey, parentPageId);
            pageType = 2;
        }
        if (shouldUpdateGroup(pageKeyValue, parentPageId, sectionKey)) {
            AsyncDataManager.getInstance().requestDataWithKey(
                    pageKeyValue,
                    parentPageId,
                    sectionKey,
                    sectionId,
                    pageType,
                    lineItem.holder);
        }
        return false;
    }

    /**
     * More pages exist only if something is loaded, the last reply gave a page context, and
     * commonInfo is present and not at page end.
     */
    public boolean hasMore() {
        return sections != null && sections.size() > 0 && !TextUtils.isEmpty(pageContext) && commonInfo != null && !commonInfo.isPageEnd;
    }

    public boolean isGroupSection(LineItemContext lineItemContext, int bsType) {
        return bsType == 100
                && lineItemContext.section != null
                && !ListUtils.isEmpty(lineItemContext.section.groups);
    }

    /**
     * Works on a deep copy of the cached group sections. Example: cached [S1, S2, S3] with
     * sectionId S1 appends [S2, S3]. Their ids are recorded under the group's section id so
     * findKeyOfSection can map them back. This appends without a diff.
     */
    private void loadSectionsAfter(AsyncDataManager.GroupKey groupKey, String sectionId) {
        ArrayList<SectionInfo> originSections = AsyncDataManager.getInstance().getGroupSections(groupKey);
        ArrayList<SectionInfo> copySections = JceDeepCopy.copyArrayList(originSections, JceDeepCopy::copySectionInfo);
        if (ListUtils.isEmpty(copySections)) {
            TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "update no more data!");
            return;
        }

        // A missing sectionId (index -1) makes loading start from the first section.
        int index = HomeDataUtils.indexOfSection(copySections, sectionId);
        int start = index < 0 ? 0 : index + 1;
        ArrayList<SectionInfo> newSections = new ArrayList<>(
                copySections.subList(start, copySections.size()));

        Set<String> loadIds = localSectionIds.get(groupKey.sectionKey.sectionId);
        if (loadIds == null) {
            loadIds = new HashSet<>();
            localSectionIds.put(groupKey.sectionKey.sectionId, loadIds);
        }

        for (SectionInfo section : newSections) {
            loadIds.add(section.sectionId);
        }
        appendSections(isSpecialChannel, newSections, false, false, null, null);
    }

    /**
     * True when a simple or list section's cached key, looked up under the group's page id, equals
     * the group id of the update.
     */
    private boolean hasMatchingSection(AsyncDataManager.GroupKey groupKey, ArrayList<SectionInfo> sections) {
        for (SectionInfo sectionInfo : sections) {
            if (HomeDataUtils.isSimpleSectionType(sectionInfo.sectionType)
                    || HomeDataUtils.isListSectionType(sectionInfo.sectionType)) {
                String key = AsyncDataManager.getInstance().getSectionCache(
                        groupKey.sectionKey.pageId, sectionInfo.sectionId);
                if (TextUtils.equals(groupKey.groupId, key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Edits the given copy in place. The first simple or list section hands the whole update to
     * AsyncDataManager and stops with false, before the parent id is checked. Otherwise it
     * replaces the line with the same lineId in group parentId of section parentSectionId and
     * returns true.
     */
    private boolean mergeLineUpdate(ArrayList<SectionInfo> sections,
                                    GroupPageInfo pageInfo, AsyncDataManager.GroupKey groupKey) {
        boolean updateType = false;
        for (SectionInfo sectionInfo : sections) {
            if (pageInfo != null && !ListUtils.isEmpty(pageInfo.sections) && sectionInfo != null) {
                if (HomeDataUtils.isSimpleSectionType(sectionInfo.sectionType)
                        || HomeDataUtils.isListSectionType(sectionInfo.sectionType)) {
                    AsyncDataManager.getInstance().processDataUpdateResult(groupKey, pageInfo);
                    break;
                }
                if (!TextUtils.equals(pageInfo.parentSectionId, sectionInfo.sectionId)) {
                    continue;
                }
                SectionInfo newSection = pageInfo.sections.get(0);
                if (newSection == null || ListUtils.isEmpty(newSection.groups)) {
                    continue;
                }
                GroupInfo newGroup = newSection.groups.get(0);
                if (newGroup == null || ListUtils.isEmpty(newGroup.lines)) {
                    continue;
                }
                GroupInfo curGroup = HomeDataUtils.findGroupById(
                        sectionInfo.groups, pageInfo.parentId);
                if (curGroup != null && !ListUtils.isEmpty(curGroup.lines)) {
                    LineInfo newLine = newGroup.lines.get(0);
                    if (newLine == null) {
                        continue;
                    }
                    String lineId = newLine.lineId;
                    int index = HomeDataUtils.indexOfLineId(curGroup.lines, lineId);
                    if (index == -1) {
                        continue;
                    }
                    curGroup.lines.set(index, newLine);
                    sectionInfo.version = sectionInfo.version + newLine.version;
                    curGroup.version = curGroup.version + newLine.version;
                    TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "mergeLineInfoUpdate lineId=" + lineId
                            + ",groupId=" + pageInfo.parentId + ",sectionId=" + pageInfo.parentSectionId
                            + ",version=" + newLine.version);
                    updateType = true;
                    break;
                }
            }
        }
        return updateType;
    }

    /**
     * Does nothing for an empty url, while a request is in flight, or once the last reply marked
     * the page end; clearAll resets that end state by dropping commonInfo.
     */
    public void requestData(String url, boolean isFirstPage) {
        if (TextUtils.isEmpty(url) || requesting) {
            TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "AreaLineDataAdapter.requestData url is empty or mIsReqesting : " + requesting);
            return;
        }
        if (commonInfo != null && commonInfo.isPageEnd) {
            TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "AreaLineDataAdapter.requestData page end!");
            return;
        }
        requesting = true;

        StringBuilder builder = new StringBuilder(url);
        // 有 pageSession 时加上 pageSession 参数
        if (!TextUtils.isEmpty(url) && commonInfo != null && !TextUtils.isEmpty(commonInfo.pageSession)) {
            builder.append("&pagesession=").append(commonInfo.pageSession);
        }

        AreaDataRequest request = new AreaDataRequest(builder.toString());
        // The ticket becomes the return code that SpecResponseHandler compares on reply.
        request.setReturnCode(nextTicket(isFirstPage));
        request.setRequestMode(3);
        InterfaceTools.netWorkService().get(request, new SpecResponseHandler(request));

        TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "AreaLineDataAdapter.requestData url :" + url);
    }


    @Override
    public int getCount() {
        return lineItems.size();
    }

    @Override
    public LineItemContext getItem(int position) {
        if (position >= 0 && position < lineItems.size()) {
            return lineItems.get(position);
        }
        TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "getItem position=" + position);
        return null;
    }

    /**
     * Returns the first line whose groupId and lineId both match, or null.
     */
    public LineItemContext findLineItem(String groupId, String lineId) {
        if (ListUtils.isEmpty(lineItems)) {
            return null;
        }
        for (LineItemContext lineItem : lineItems) {
            LineInfo lineInfo = lineItem.lineInfo;
            if (lineInfo != null && TextUtils.equals(lineInfo.groupId, groupId)
                    && TextUtils.equals(lineItem.lineInfo.lineId, lineId)) {
                return lineItem;
            }
        }
        return null;
    }

    /**
     * Looks up channelId among the section ids.
     */
    @Override
    public int indexOfChannel(String channelId) {
        return HomeDataUtils.indexOfSection(sections, channelId);
    }

    /**
     * First group of the section at index, or an empty GroupInfo when the index is out of range or
     * the section has no groups.
     */
    @Override
    public final GroupInfo getGroupInfo(int index) {
        if (index >= 0 && index < sections.size()) {
            ArrayList<GroupInfo> groups = sections.get(index).groups;
            if (groups.size() > 0) {
                return groups.get(0);
            }
        }
        return new GroupInfo();
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Example: nextTicket(true) returns 1, then nextTicket(false) returns 2 and 3; a reply
     * carrying 2 that arrives after a reset to 1 is ignored.
     */
    protected int nextTicket(boolean isFirstPage) {
        if (isFirstPage) {
            ticket = 0;
        }
        return ++ticket;
    }

    public void setCallback(DataInfoCallback mAreaFrameDataChangeCallback) {
        this.callback = mAreaFrameDataChangeCallback;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    /**
     * Bounds-checks the line, then delegates; the result is always false.
     */
    public boolean syncLineAt(int lineIndex) {
        if (lineIndex < 0 || lineIndex >= lineItems.size()) {
            return false;
        }
        LineItemContext lineItemContext = lineItems.get(lineIndex);
        if (lineItemContext == null || lineItemContext.section == null) {
            return false;
        }
        return syncLineInfo(lineItemContext);
    }

    public LineInfo getHeaderLine() {
        return headerLine;
    }

    public GridInfo getBannerGrid() {
        return bannerGrid;
    }

    public String getPageContext() {
        return pageContext;
    }

    public int getPaySource() {
        return paySource;
    }

    /**
     * A page that carries a pay source is a VIP page and is drawn in the VIP style.
     */
    public boolean isVip() {
        return paySource > 0;
    }

    /**
     * 结果: positions[0] 为行位置, positions[1] 为 item 位置。
     * 如果未找到, 则均为 -1。
     */
    public final int[] findVideoPosition(String vid, boolean includeOffset) {
        int[] pos = new int[]{-1, -1};
        for (int i = 0; i < lineItems.size(); i++) {
            if (lineItems.get(i) == null) {
                continue;
            }
            if (lineItems.get(i).lineInfo == null) {
                continue;
            }
            LineInfo lineInfo = lineItems.get(i).lineInfo;

            int lineType = lineInfo.lineType;

            if (lineType == 105 || lineType == 106) {
                if (componentHasVid(vid, lineInfo.components)) {
                    pos[0] = i;
                    pos[1] = i;
                    break;
                }
            } else if (lineType == 1012) {
                ItemInfo itemInfo = getFirstItem(lineInfo);
                // getFirstItem may return an empty ItemInfo, whose view may be null.
                if (itemInfo.view != null && itemInfo.view.mData instanceof FeedsCardViewInfo) {
                    FeedsCardViewInfo feedInfo = (FeedsCardViewInfo) itemInfo.view.mData;
                    if (feedInfo.video != null && TextUtils.equals(vid, feedInfo.video.vid)) {
                        pos[0] = i;
                        pos[1] = i;
                        break;
                    }
                }
            }
        }
        if (pos[0] != -1 && includeOffset && layoutManager != null) {
            LayoutInfo layout = layoutManager.getHelper(pos[0]);
            if (layout != null) {
                pos[1] = layout.getStartPosition();
            } else {
                TVCommonLog.e(AreaLineDataAdapter.class.getSimpleName(), "layout == null, lineIndex=" + pos[0]);
            }
        }
        return pos;
    }

    /**
     * Checks only the first item of the first grid of the first component.
     */
    private boolean componentHasVid(String vid, List<ComponentInfo> components) {
        if (ListUtils.isEmpty(components) || ListUtils.isEmpty(components.get(0).grids)) {
            return false;
        }
        GridInfo gridInfo = components.get(0).grids.get(0);
        return gridInfo != null && !ListUtils.isEmpty(gridInfo.items) && gridInfo.items.get(0).extraData != null &&
                gridInfo.items.get(0).extraData.get("vid") != null &&
                TextUtils.equals(vid, gridInfo.items.get(0).extraData.get("vid").strVal);
    }

    /**
     * Counts only dirty sections, so the result is the rank among dirty sections. Example: [A
     * dirty, B clean, C dirty] gives 1 for a line in C, and -1 for a line in B.
     */
    public final int getSectionPosition(int lineIndex) {
        if (lineIndex < 0 || lineIndex >= lineItems.size()) {
            return -1;
        }
        LineItemContext lineItem = lineItems.get(lineIndex);
        if (lineItem == null) {
            return -1;
        }
        int ii = 0;
        for (SectionInfo section : sections) {
            if (!isDirtySection(section)) {
                continue;
            }
            if (TextUtils.equals(section.sectionId, lineItem.lineIndex.sectionId)) {
                return ii;
            }
            ii++;
        }
        return -1;
    }

    /**
     * Dirty means a first group with lines whose cacheIsDirty equals CacheDirtyFlag.DIRTY.
     */
    private boolean isDirtySection(SectionInfo section) {
        return section != null && !ListUtils.isEmpty(section.groups) &&
                !ListUtils.isEmpty(section.groups.get(0).lines) && section.groups.get(0).cacheIsDirty == CacheDirtyFlag.DIRTY.getValue();
    }

    // 第一行的第一个元素是否为 viewType 169、subViewType 1 的视图
    public boolean isFirstItemViewType169() {
        if (ListUtils.isEmpty(lineItems)) {
            return false;
        }
        LineItemContext lineItem = lineItems.get(0);
        if (lineItem == null || lineItem.lineInfo == null || ListUtils.isEmpty(lineItem.lineInfo.components)) {
            return false;
        }
        ComponentInfo component = lineItem.lineInfo.components.get(0);
        if (component == null || ListUtils.isEmpty(component.grids)) {
            return false;
        }
        GridInfo grid = component.grids.get(0);
        if (grid == null || ListUtils.isEmpty(grid.items)) {
            return false;
        }
        ItemInfo item = grid.items.get(0);
        if (item == null) {
            return false;
        }
        View view = item.view;
        return view != null && view.viewType == 169 && view.subViewType == 1;
    }

    /**
     * Checks banner items 1 and 2 only, skipping item 0; true when banner_button_type holds 2.
     */
    public boolean hasVipBannerButton() {
        if (getBannerGrid() != null && !ListUtils.isEmpty(getBannerGrid().items)) {
            for (int i = 1; i < getBannerGrid().items.size() && i <= 2; i++) {
                if (getBannerGrid().items.get(i).extraData != null) {
                    Value value = getBannerGrid().items.get(i).extraData.get("banner_button_type");
                    if (value != null && value.intVal == 2L) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Takes effect at the next first-page reply, in handleResponse.
     */
    public void setShouldResetCache(boolean reset) {
        this.shouldResetCache = reset;
    }

    // 响应分段更新
    @Override
    public void onResponse(
            AsyncDataManager.GroupKey groupKey, GroupPageInfo pageInfo) {
        // Merges into a deep copy, so the live sections change only if the merge replaced a line;
        // a successful merge then rebuilds everything with a diff.
        ArrayList<SectionInfo> copySections = JceDeepCopy.copyArrayList(sections, JceDeepCopy::copySectionInfo);
        if (mergeLineUpdate(copySections, pageInfo, groupKey)) {
            refreshSections(copySections);
        }
    }

    /**
     * Removes in place from the given list, using the union of all loaded id sets. Example: loaded
     * {P:[S2]} and list [S1, S2, G] with G of type 100 leaves [S1].
     */
    private void removeLocalSections(ArrayList<SectionInfo> newSections) {
        if (newSections == null) return;
        Set<String> allLocalIds = new HashSet<>();
        for (Set<String> localIds : localSectionIds.values()) {
            allLocalIds.addAll(localIds);
        }
        ArrayList<SectionInfo> removeSections = new ArrayList<>();
        for (SectionInfo section : newSections) {
            if (section.sectionType == 100
                    || allLocalIds.contains(section.sectionId)) {
                removeSections.add(section);
            }
        }
        newSections.removeAll(removeSections);
        TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "clearLocalSections " + newSections.size()
                + ",rmSize=" + removeSections.size());
    }

    /**
     * Leaves videos, ticket, header, banner and itemCount untouched, and clears Items and helpers
     * only when layout is enabled.
     */
    public void clearAll() {
        lineItems.clear();
        sections.clear();
        localSectionIds.clear();
        commonInfo = null;
        if (layoutEnabled) {
            items.clear();
            layoutManager.clear();
        }
    }

    /**
     * Also drops this page's async sections from AsyncDataManager and detaches the callback, so
     * later replies report nothing.
     */
    public void release() {
        clearAll();
        callback = null;
        AsyncDataManager.getInstance().removeSectionsByPage(pageKey);
    }

    /**
     * Works on a deep copy and stops if no simple or list section belongs to the group. When a
     * section was added and the last section descends from the group's section, only the sections
     * after it are appended; otherwise everything is rebuilt.
     */
    public void refreshSection(AsyncDataManager.GroupKey groupKey, boolean sectionAdded) {
        ArrayList<SectionInfo> sectionInfos = JceDeepCopy.copyArrayList(sections, JceDeepCopy::copySectionInfo);
        boolean hasSimpleSection = hasMatchingSection(groupKey, sectionInfos);
        if (!hasSimpleSection) {
            // 没有要更新的项
            return;
        }
        if (sectionAdded) {
            String parentSectionId = groupKey.sectionKey.sectionId;
            String updatedSectionId = sectionInfos.get(sectionInfos.size() - 1).sectionId;
            if (matchesAncestor(parentSectionId, updatedSectionId)) {
                loadSectionsAfter(groupKey, updatedSectionId);
            } else {
                refreshSections(sectionInfos);
            }
        } else {
            refreshSections(sectionInfos);
        }
    }

    /**
     * Holds its request so a reply can be matched against the current ticket.
     */
    class SpecResponseHandler extends ITVResponse<SpecRespData> {
        private AreaDataRequest mRequest;

        public SpecResponseHandler(AreaDataRequest request) {
            this.mRequest = request;
        }

        // 第一页全量刷新，后续页面追加
        @Override
        public void onSuccess(SpecRespData result, boolean iscached) {
            TVCommonLog.i("AppResponseHandler", "AreaLineDataAdapter.onSuccess");
            // Cleared before the ticket check, so a stale reply still unblocks requestData; the
            // cached flag is not used.
            requesting = false;
            if (this.mRequest == null || this.mRequest.getReturnCode() != ticket) {
                TVCommonLog.e("AppResponseHandler", "[AreaLineDataAdapter] onResponse ticket != mTicket");
                return;
            }
            handleResponse(result, mRequest.getReturnCode(), mRequest.getUrl());
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            TVCommonLog.w("AppResponseHandler", "AreaLineDataAdapter.onFailure respErrorData=" + errData);
            requesting = false;
            handleError(errData);
        }
    }

    protected void handleError(TVRespErrorData errData) {
        reportCgiError(errData);
    }

    /**
     * Reports as CGI error type 2010 with the reply's codes and url; without a callback it only
     * logs.
     */
    protected void reportCgiError(TVRespErrorData respErrorData) {
        if (callback != null) {
            TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(
                    2010, respErrorData.errCode,
                    respErrorData.bizCode, respErrorData.errMsg, true);
            callback.onDataInfoError(respErrorData.reqUrl, errorData, false);
        } else {
            TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "mAreaFrameDataManagerCallBack = null");
        }
    }

    @Override
    public void onPageEvent(String pageKey, String groupId, String lineId) {
        LineItemContext lineItem = findLineItem(groupId, lineId);
        if (lineItem == null) {
            TVCommonLog.e("AreaLineDataAdapter", "requestLineInfoUpdate linedata null "
                    + pageKey + "," + groupId + "," + lineId);
            return;
        }
        LineIndex lineIndex = lineItem.lineIndex;

        SectionInfo sectionInfo = lineItem.section;
        if (sectionInfo == null) return;

        int sectionType = sectionInfo.sectionType;
        String sectionId = sectionInfo.sectionId;
        int getPageType;
        String sectionKey;
        String parentPageId;

        String pageK = this.pageKey;
        String lineSectionId = lineIndex.sectionId;
        if (isGroupSection(lineItem, sectionType)) {
            String groupIdValue = lineItem.section.groups.get(0).groupId;
            parentPageId = HomeDataUtils.findSectionIdByGroupId(groupIdValue, sections);
            sectionKey = groupIdValue;
            getPageType = 1;
        } else {
            parentPageId = findKeyOfSection(sectionId);
            if (!TextUtils.isEmpty(parentPageId)) {
                sectionKey = AsyncDataManager.getInstance().getSectionCache(this.pageKey, parentPageId);
                getPageType = 2;
            } else {
                parentPageId = lineSectionId;
                sectionKey = "";
                getPageType = 0;
            }
        }
        SectionUpdateHelper.getInstance().requestLineInfoUpdate(pageK, parentPageId,
                sectionKey, getPageType, lineItem.lineInfo);
    }

    public ItemInfo getChannelEntry() {
        return channelEntry;
    }

    @Override
    public Item getItem2(int index) {
        if (index < 0 || index >= items.size()) {
            TVCommonLog.e("AreaLineDataAdapter", "getItem index invalid " + index);
            return null;
        }
        return items.get(index);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public BackGroundPic getBackgroundPic() {
        return backgroundPic;
    }

    public GroupInfo getHeaderGroup() {
        return headerGroup;
    }

    @Override
    public ArrayList<Video> getVideos(String channelId, int channelIndex) {
        for (Map.Entry<Integer, ArrayList<Video>> videosEntry : videosByIndex.entrySet()) {
            final ArrayList<Video> videos = videosEntry.getValue();
            if (!ListUtils.isEmpty(videos)) {
                final int start = videosEntry.getKey();
                final int end = start + videos.size();
                if (channelIndex >= start && channelIndex < end) {
                    TVCommonLog.i("AreaLineDataAdapter", "getChannelVideos id=" + channelId + ", videosSize=" + videos.size());
                    return videos;
                }
            }
        }
        TVCommonLog.i(AreaLineDataAdapter.class.getSimpleName(), "getChannelVideos channelId=" + channelId + ",videos is null");
        return null;
    }

    /**
     * Walks up the loaded-section map until it reaches ancestorKey or runs out of parents.
     * Example: S3 loaded under P2, and P2 under P1, so with ancestor P1 the walk goes S3, P2, P1
     * and returns true.
     */
    private boolean matchesAncestor(String ancestorKey, String sectionId) {
        while (true) {
            sectionId = findKeyOfSection(sectionId);
            if (TextUtils.equals(ancestorKey, sectionId)) return true;
            if (TextUtils.isEmpty(sectionId)) return false;
        }
    }
}
