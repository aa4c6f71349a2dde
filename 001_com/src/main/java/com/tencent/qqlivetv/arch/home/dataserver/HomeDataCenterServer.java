/*
 * Loads the home page's navigation and channel sections, first from a local source at startup and
 * then from the network, and hands every result to the registered HomeDataCallback listeners.
 * start() picks the startup path: a lite cache snapshot, a bundled asset, or the left-nav cache
 * plus stored sections; if none of these yields data, it requests the full home page over the
 * network. Network callbacks are moved onto the shared work handler before processing, and fresh
 * page data is written to the database and the lite cache before listeners hear of it. The
 * initialized flag gates per-channel requests, and each such request must name a listener that was
 * already added.
 */
package com.tencent.qqlivetv.arch.home.dataserver;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.homePageLocal.ChannelPageInfo;
import com.lanvenex.video.data.jce.homePageLocal.HomePageInfo;
import com.lanvenex.video.data.jce.hp_waterfall.ChannelPageContent;
import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelList;
import com.lanvenex.video.data.jce.multi_nav_home_page.PageContentResp;
import com.lanvenex.video.data.jce.multi_nav_home_page.PageRespData;
import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.data.jce.tvVideoSuper.PageCommonInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.SectionDB;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.detail2.ListUtils;
import app.home.data.HomePageResult;
import app.localcache.LocalCache2;
import dataengine.util.DataEngineUtils;
import db.convertor.SafeJceCommonConvertor;
import home.channel.AsyncDataWorker;
import home.channel.HomeDBUtils;
import home.channel.HomePageWaterfallRequest;
import home.channel.NavigationData;
import home.channel.SmartNavigationHelper;
import home.lite.HomeLiteDataMgr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeDataCenterServer {
    private final AtomicBoolean enabled = new AtomicBoolean(true);

    /**
     * These handlers are static, so each new instance overwrites them in its constructor, and the
     * static executor and response classes use whichever handler was set last.
     */
    protected static Handler workHandler;
    protected static Handler mainHandler;
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicBoolean ignoreFirstUpdate = new AtomicBoolean(false);
    /**
     * A plain ArrayList iterated by the notify methods; addListener keeps null and duplicate
     * entries out of it.
     */
    private ArrayList<HomeDataCallback> listeners = new ArrayList<>();

    /**
     * Routes network callbacks onto the work handler so that response handling runs on the worker
     * looper. workHandler is read when execute runs, so a server must have been constructed before
     * any request is sent.
     */
    private static final Executor callbackExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            workHandler.post(command);
        }
    };

    /**
     * Only stores the handlers and the flag; no data is loaded until start() is called.
     */
    public HomeDataCenterServer(boolean enabled) {
        workHandler = AsyncDataWorker.getHandler();
        mainHandler = new Handler(Looper.getMainLooper());
        this.enabled.set(enabled);
    }


    /**
     * Data is rejected when the channel list, its channel array or the page contents is null; an
     * empty channel array still passes, and data itself must not be null.
     */
    private boolean isIllegalData(PageRespData data) {
        if (data.channelList == null
                || data.channelList.channels == null
                || data.pageContents == null) {
            return true;
        }

        return false;
    }


    /**
     * The lite path falls back to initServerImpl on its own when its snapshot is missing or
     * rejected.
     */
    private void initServer() {
        if (HomeLiteDataMgr.isLiteDataEnabled()) {
            HomeLiteDataMgr.setSelectedPage(2);
            initServerFromLiteDb();
        } else {
            initServerImpl();
        }
    }

    /**
     * Tries the bundled default data when the runtime asks for it, then the cached navigation and
     * sections, and finally the network. The user-default flag is cleared whether or not the asset
     * loads, so the asset is tried at most once.
     */
    private void initServerImpl() {
        TVCommonLog.i("HomeDataCenterServer", "initServerImplOld");

        if (AppRuntimeEnv.get().isUserDefaultData()) {
            AppRuntimeEnv.get().setIsChosenDefaultData(true);
            PageRespData data = loadChosenDefaultData();
            if (data != null) {
                HomeLiteDataMgr.setSelectedPage(0);
                // Goes through processPageData, which persists the asset data, notifies listeners
                // with isLocal false and sets initialized.
                onPageDataLoaded(data);
                AppRuntimeEnv.get().setIsUserDefaultData(false);
                return;
            }
            AppRuntimeEnv.get().setIsUserDefaultData(false);
        }
        HomePageData pd = loadHomePageFromCache();
        if (pd == null) {
            HomeLiteDataMgr.setSelectedPage(4);
            // The default-data flag was already cleared above, so the guard in requestHomePageInfo
            // lets this call through. initialized stays false until the response arrives; success
            // sets it in processPageData and failure sets it in HomeDataResponse.onFailure.
            requestHomePageInfo("");
        } else {
            HomeLiteDataMgr.setSelectedPage(1);
            // Stores the string form of the channels' play-card array under this key for readers
            // of MmkvUtils.
            MmkvUtils.setString("home_channel_contains_player"
                    , HomeDataUtils.getChannelListPlayCardArray(pd.pageInfo.channelInfos).toString());
            notifyPageData(pd, true);
            initialized.set(true);
        }
    }

    private void doRequestServerData(final NavigationData ndata, final HomeDataCallback callback) {
        requestServerData(ndata, callback);
    }

    /**
     * Every channel gets an entry with empty content, and only the channel whose id equals checkId
     * is filled from dbsTmp. Rows for other channels are skipped, and rows that fail to decode are
     * dropped. Returns null only for a null channel.
     */
    private ChannelPageInfo buildChannelPageInfo(BasicChannelInfo basicChannelInfo, String checkId, ArrayList<SectionDB> dbsTmp) {
        if (basicChannelInfo == null) {
            return null;
        }
        ChannelPageInfo cpi = new ChannelPageInfo();
        cpi.channel_id = basicChannelInfo.channelID;
        cpi.channelContent = new ArrayList<>();
        cpi.backGroundPic = null;
        cpi.channelType = basicChannelInfo.channelType;

        if (TextUtils.equals(checkId, basicChannelInfo.channelID) && dbsTmp != null) {
            for (SectionDB dbTmp : dbsTmp) {
                if (!TextUtils.equals(dbTmp.channelId, basicChannelInfo.channelID)) {
                    continue;
                }
                SectionInfo sinfo = new SafeJceCommonConvertor<SectionInfo>(SectionInfo.class).fromBytes(dbTmp.sectionData);
                if (sinfo != null) {
                    // Zeroes updateTime on an individual first group, the same change getSections
                    // makes when forceNow is true.
                    if (sinfo.groups.size() > 0 && sinfo.groups.get(0).isIndividual) {
                        sinfo.groups.get(0).updateTime = 0;
                    }
                    cpi.channelContent.add(sinfo);
                }
            }
        }

        return cpi;
    }

    private void requestHomePageInfo(final String channelId) {
        // While default-data mode is still pending and nothing has loaded, the request is dropped
        // without notifying anyone.
        if (AppRuntimeEnv.get().isUserDefaultData() && !initialized.get()) {
            TVCommonLog.i("HomeDataCenterServer", "requestHomePageInfo Server not initialized yet");
            return;
        }

        TVCommonLog.i("HomeDataCenterServer", "requestHomePageInfo");
        RequestTicket ticket = RequestTicket.HOME_PAGE_GET_TICKET;
        // An empty channelId is what both refreshHomePage and the startup path pass.
        String url = HomeUrlUtils.getChosenPageUrl(channelId);
        TVCommonLog.i("HomeDataCenterServer", "### getHomeRequestUrl:" + url);
        HomePageWaterfallRequest request = new HomePageWaterfallRequest(url, getGetRequestName());
        request.setRequestName(getGetRequestName());
        request.setFallbackDataProvided(false);
        request.setReportCgiOnly(true);
        request.setCallbackExecutor(callbackExecutor);

        HomeDataResponse response = new HomeDataResponse(url, ticket);
        InterfaceTools.netWorkService().getOnSubThread(request, response);
    }

    private void processPageData(PageRespData data) {
        final HomePageData pd = new HomePageData();
        HomeDataUtils.applyPageResponse(data, pd);
        HomeDataUtils.fillPageCacheMap(pd.pageInfo, pd.pageCache);
        HomeDataUtils.fillChannelVideos(pd.pageInfo, pd.channelVideos, pd.extraData);

        HomeDBUtils.saveLeftNavChannelList(data.channelList);

        final ArrayList<SectionDB> sections = new ArrayList<>();
        sections.addAll(HomeDBUtils.buildSectionDbs(data.pageContents.channelId, data.pageContents.curPageContent));
        HomeDBUtils.insertSections(sections);
        HomeLiteDataMgr.updateLiteCache(data);
        notifyPageData(pd, false);
        initialized.set(true);
    }

    /**
     * A rejected listener is only logged. requestServerData later refuses callbacks that were not
     * added here.
     */
    public void addListener(HomeDataCallback callback) {
        if (callback == null || listeners.contains(callback)) {
            TVCommonLog.e("HomeDataCenterServer", "listener invalid");
            return;
        }

        listeners.add(callback);
    }

    /**
     * Queries stored sections for this one channel, decodes each matching row and drops rows that
     * fail to decode. With forceNow true, an individual first group gets updateTime 0. A null
     * query result gives an empty list that skips processSectionsInScene; otherwise the decoded
     * list is passed through it.
     */
    public ArrayList<SectionInfo> getSections(String channelId, boolean forceNow) {
        ArrayList<SectionInfo> sections = new ArrayList<>();
        ArrayList<String> videos = new ArrayList<>();
        videos.add(channelId);
        ArrayList<SectionDB> dbs = HomeDBUtils.querySectionsByChannels(videos);
        if (dbs == null) {
            return sections;
        }
        for (SectionDB dbtmp : dbs) {
            if (!TextUtils.equals(dbtmp.channelId, channelId)) {
                continue;
            }
            SectionInfo sinfo = new SafeJceCommonConvertor<SectionInfo>(SectionInfo.class).fromBytes(dbtmp.sectionData);
            if (sinfo != null) {
                if (forceNow && sinfo.groups.size() > 0 && sinfo.groups.get(0).isIndividual) {
                    sinfo.groups.get(0).updateTime = 0;
                }
                sections.add(sinfo);
            }
        }
        return DataEngineUtils.processSectionsInScene(sections, channelId, 1, true);
    }

    public void start() {
        initServer();
    }


    /**
     * Calls each listener in the order it was added, on the calling thread.
     */
    protected void notifySuccess(HomePageResult result
            , boolean isFallback, RequestTicket ticket
            , String url, boolean isCdn) {
        for (final HomeDataCallback listener : listeners) {
            listener.onRequestSuccess(result, isFallback, ticket, url, isCdn);
        }
    }

    public void notifyFailure(String url, TVErrorUtil.TVErrorData errorData
            , boolean isFallback, RequestTicket ticket, String channelId, boolean isCdn) {
        for (final HomeDataCallback listener : listeners) {
            listener.onRequestFailure(url, errorData, isFallback, ticket, channelId, isCdn);
        }
    }

    /**
     * Holds the page info plus the maps that HomeDataUtils fills from it. The maps are final and
     * start empty; only pageInfo is swapped out.
     */
    static public class HomePageData {
        public HomePageInfo pageInfo;
        public final Map<String, byte[]> pageCache;
        public final Map<String, Map<Integer, ArrayList<Video>>> channelVideos;
        public final Map<String, String> extraData;

        public HomePageData() {
            pageInfo = new HomePageInfo();
            pageCache = new HashMap<>();
            channelVideos = new HashMap<>();
            extraData = new HashMap<>();
        }
    }

    /**
     * isLocal is true for the cache and lite-snapshot startup paths. It is false after
     * processPageData, which covers both server data and the bundled default asset.
     */
    protected void notifyPageData(final HomePageData data, boolean isLocal) {
        for (final HomeDataCallback listener : listeners) {
            listener.onCacheResult(data, isLocal);
        }
    }

    /**
     * HOME_PAGE_GET_TICKET marks the full home-page request. requestServerData picks the channel
     * tickets: FIRST_PAGE when pageContext is empty, PAGE_GET when it is not, and UPDATE whenever
     * isUpdate is set, overriding both.
     */
    public enum RequestTicket {
        HOME_PAGE_GET_TICKET,
        HOME_PAGE_CHANNEL_FIRST_PAGE_TICKET,
        HOME_PAGE_CHANNEL_PAGE_GET_TICKET,
        HOME_PAGE_CHANNEL_UPDATE_TICKET
    }

    /**
     * Prefers the personal navigation bytes and falls back to the left-nav cache key. It decodes a
     * ChannelList, then loads at most 4 stored sections for the default channel. Returns null when
     * there are no bytes, decoding fails, or the section query is null or empty.
     */
    protected HomePageData loadHomePageFromCache() {
        HomePageData homePageData = new HomePageData();
        boolean loaded = false;
        byte[] datas = null;
        if (SmartNavigationHelper.getInstance().isPersonalNavigation()) {
            datas = LocalCache2.getBytes("sys_cache_user_homemenuinfos");
        }
        if (datas == null) {
            datas = LocalCache2.getBytes(HomeDBUtils.getLeftNavCacheKey());
        }
        HomePageInfo homePageInfo = new HomePageInfo();

        if (datas != null) {
            TVCommonLog.i("HomeDataCenterServer", "init: c_data.size=" + datas.length);
            ChannelList tmpTvData = new SafeJceCommonConvertor<ChannelList>(ChannelList.class).fromBytes(datas);
            if (tmpTvData != null) {
                homePageInfo.channelInfos = tmpTvData.channels;
                homePageInfo.infoGroups = tmpTvData.infoGroups;
                ArrayList<BasicChannelInfo> channelInfos = HomeDataUtils.toBasicChannels(tmpTvData.channels);
                homePageInfo.basicChannelInfos = channelInfos;
                homePageInfo.reportData = new HashMap<>();
                homePageInfo.navigateVersion = tmpTvData.version;
                TVCommonLog.i("HomeDataCenterServer", "init navigateVersion=" + tmpTvData.version);
                homePageInfo.defaultChannelIdx = tmpTvData.default_idx;
                homePageInfo.channelContentList = new HashMap<>();

                String defaultChannel = HomeDataUtils.getDefaultChannelId(tmpTvData);
                TVCommonLog.i("HomeDataCenterServer", "defaultChannelId =" + defaultChannel);

                ArrayList<SectionDB> dbsTmp = HomeDBUtils.getSectionsWithLimit(defaultChannel, 4);
                if (dbsTmp == null) {
                    // A null here leaves initServerImpl to request the page from the network.
                    return null;
                }
                for (ChannelInfo c : homePageInfo.channelInfos) {
                    BasicChannelInfo bi;
                    // A channel with sub-channels is keyed by its first sub-channel's base info
                    // rather than its own.
                    if (c.sub_channels != null && !c.sub_channels.isEmpty()) {
                        bi = c.sub_channels.get(0).base_info;
                    } else {
                        bi = c.base_info;
                    }
                    ChannelPageInfo cpi = buildChannelPageInfo(bi, defaultChannel, dbsTmp);
                    if (cpi != null) {
                        TVCommonLog.isDebug();
                        if (!ListUtils.isEmpty(cpi.channelContent)) {
                            cpi.channelContent = DataEngineUtils.processSectionList(cpi.channelContent, bi.channelID, 1);
                        }
                        homePageInfo.channelContentList.put(bi.channelID, cpi);
                    }
                }
                // Success depends only on the default channel having stored sections; the other
                // channels' entries are built regardless.
                loaded = !dbsTmp.isEmpty();
            }
        }

        if (loaded) {
            homePageData.pageInfo = homePageInfo;
            HomeDataUtils.fillPageCacheMap(homePageInfo, homePageData.pageCache);
            HomeDataUtils.fillChannelVideos(homePageData.pageInfo, homePageData.channelVideos, homePageData.extraData);
        }

        return loaded ? homePageData : null;
    }

    /**
     * 加载配置好的首页数据
     */
    protected PageRespData loadChosenDefaultData() {
        // Reads the bundled asset and decodes a PageContentResp. Data is accepted only when the
        // result is present with ret 0; accepted data also goes into the lite cache. Any other
        // outcome returns null, and ret and msg are logged when a result exists.
        byte[] datas = HomeDataUtils.readAssetBytes("chosen_default_data");
        if (datas == null) {
            return null;
        }
        PageContentResp pageContentResp = (new SafeJceCommonConvertor<>(PageContentResp.class)).fromBytes(datas);
        if (pageContentResp != null && pageContentResp.result != null && pageContentResp.result.ret == 0) {
            PageRespData pageRespData = pageContentResp.data;
            HomeLiteDataMgr.updateLiteCache(pageRespData);
            return pageRespData;
        } else {
            if (pageContentResp != null && pageContentResp.result != null) {
                TVCommonLog.w("HomeDataCenterServer", "parseJce: ret = [" + pageContentResp.result.ret
                        + "], msg = [" + pageContentResp.result.msg + "]");
            }
            return null;
        }
    }

    /**
     * Builds page info from a lite snapshot. The navigation comes from channelList, and only the
     * snapshot's current channel gets content, with background, preload count and page-end flag. A
     * missing commonInfo counts as not page end.
     */
    protected HomePageData buildFromLocalDb(PageRespData data) {
        if (isIllegalData(data)) {
            TVCommonLog.i("HomeDataCenterServer", "readFromLocalLiteDb data illegal!");
            return null;
        }
        TVCommonLog.i("HomeDataCenterServer", "readFromLocalLiteDb  channelId =" + data.pageContents.channelId
                + ",navigateVersion=" + data.channelList.version + " , serialPreLoadIntervalBySecond="
                + data.channelList.serialPreLoadIntervalBySecond);

        final HomePageInfo pageInfo = new HomePageInfo();
        pageInfo.channelInfos = data.channelList.channels;
        pageInfo.infoGroups = data.channelList.infoGroups;
        ArrayList<BasicChannelInfo> channelInfos = HomeDataUtils.toBasicChannels(pageInfo.channelInfos);
        pageInfo.basicChannelInfos = channelInfos;
        pageInfo.reportData = new HashMap<>();
        pageInfo.navigateVersion = data.channelList.version;
        pageInfo.defaultChannelIdx = data.channelList.default_idx;

        pageInfo.channelContentList = new HashMap<>();

        ChannelPageInfo cpi = new ChannelPageInfo();
        cpi.channel_id = data.pageContents.channelId;
        cpi.channelContent = data.pageContents.curPageContent;
        cpi.backGroundPic = data.pageContents.backgroundPic;
        cpi.channelType = 2;
        cpi.preloadSectionNum = data.pageContents.preLoadSectionNum;
        PageCommonInfo commonInfo = data.pageContents.commonInfo;
        cpi.isPageEnd = commonInfo == null ? false : commonInfo.isPageEnd;

        pageInfo.channelContentList.put(data.pageContents.channelId, cpi);

        final HomePageData pd = new HomePageData();
        pd.pageInfo = pageInfo;
        HomeDataUtils.fillPageCacheMap(pageInfo, pd.pageCache);
        HomeDataUtils.fillChannelVideos(pd.pageInfo, pd.channelVideos, pd.extraData);
        return pd;
    }

    /**
     * The channel requests in requestServerData send this name; the full home-page request sends
     * the GET name below.
     */
    private String getUpdateRequestName() {
        return "HOMEPAGEINFO_UPDATE_REQUEST";
    }


    private String getGetRequestName() {
        return "HOMEPAGEINFO_GET_REQUEST";
    }

    /**
     * Re-requests the full home page with an empty channel id, subject to the same default-data
     * guard.
     */
    void refreshHomePage() {
        requestHomePageInfo("");
    }


    /***
     * @return 请求是否有效
     */
    public boolean requestServerData(final NavigationData ndata, final HomeDataCallback callback) {
        if (!initialized.get()) {
            TVCommonLog.e("HomeDataCenterServer", "requestServerData Server not initialized yet");
            return false;
        }
        if (callback == null || !listeners.contains(callback)) {
            TVCommonLog.e("HomeDataCenterServer", "requestServerData listener invalid");
            return false;
        }
        // The flag is cleared here, so it swallows one update request at most.
        if (ignoreFirstUpdate.get() && ndata.isUpdate) {
            ignoreFirstUpdate.set(false);
            TVCommonLog.i("HomeDataCenterServer", "requestServerData default data ignore first update request!");
            return false;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("HomeDataCenterServer", "requestServerData channelId=" + ndata.channelId
                    + " pageContext=" + ndata.pageContext + " isUpdate=" + ndata.isUpdate
                    + " hasCache=" + ndata.hasCache + " postParams="
                    + (ndata.postParams == null ? "null" : ndata.postParams.toString())
                    + " hourSvip=" + ndata.hourSvip);
        }

        String url = HomeUrlUtils.getChannelPageRequestUrl(ndata);
        RequestTicket ticket;
        String bizName;
        if (TextUtils.isEmpty(ndata.pageContext)) {
            ticket = RequestTicket.HOME_PAGE_CHANNEL_FIRST_PAGE_TICKET;
            bizName = "init";
        } else {
            ticket = RequestTicket.HOME_PAGE_CHANNEL_PAGE_GET_TICKET;
            bizName = "more";
        }
        if (ndata.isUpdate) {
            ticket = RequestTicket.HOME_PAGE_CHANNEL_UPDATE_TICKET;
        }
        if (ndata.isPreload) {
            bizName = "preload";
        }

        HomePageDataRequest request = new HomePageDataRequest(url, ndata.postParams, ticket);
        request.setRequestName(getUpdateRequestName());
        // hasCache tells the request that the caller already shows cached data for this channel.
        request.setFallbackDataProvided(ndata.hasCache);
        request.setReportCgiOnly(true);
        request.setCallbackExecutor(callbackExecutor);
        request.setLeftNavBizName(ndata.channelId, bizName);

        request.setupCdnFallback(ticket, ndata);

        // The response holds the server weakly, so a pending request does not keep the server
        // alive.
        ChannelPageResponse response = new ChannelPageResponse(url, ticket, this, ndata.channelId, ndata.notifyFlag);
        InterfaceTools.netWorkService().getOnSubThread(request, response);
        return true;
    }

    /**
     * Runs inline when already on the worker looper, otherwise posts to it, so listener checks and
     * request setup happen on that looper. requestServerData's result is discarded.
     */
    public void requestServerDataSafe(final NavigationData ndata, final HomeDataCallback callback) {
        if (workHandler.getLooper() == Looper.myLooper()) {
            requestServerData(ndata, callback);
        } else {
            workHandler.post(() -> doRequestServerData(ndata, callback));
        }
    }

    /**
     * Clears the flag that the constructor set.
     */
    public void disable() {
        enabled.set(false);
    }

    /**
     * Reprocesses the snapshot's current sections in place before building page data from it. If
     * loading returns null or buildFromLocalDb rejects the snapshot, it falls back to
     * initServerImpl, which may go on to the network.
     */
    protected void initServerFromLiteDb() {
        TVCommonLog.i("HomeDataCenterServer", "initServerLiteDb");
        PageRespData data = HomeLiteDataMgr.loadLiteCache();
        if (data == null) {
            initServerImpl();
            return;
        }

        if (data.pageContents != null && !ListUtils.isEmpty(data.pageContents.curPageContent)) {
            data.pageContents.curPageContent = DataEngineUtils.processSectionList(data.pageContents.curPageContent
                    , data.pageContents.channelId, 1);
        }
        HomePageData pd = buildFromLocalDb(data);
        if (pd == null) {
            initServerImpl();
            return;
        }
        notifyPageData(pd, true);
        initialized.set(true);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("HomeDataCenterServer", "initServerLiteDb finish");
        }
    }

    protected void onPageDataLoaded(PageRespData data) {
        processPageData(data);
    }

    /**
     * Delivers channel-page results to the server's listeners. If the server has been
     * garbage-collected, a success still updates the lite cache but no one is notified.
     */
    private static class ChannelPageResponse extends ITVResponse<HomePageResult> {
        private String url;
        private RequestTicket ticket;
        private String channelId;
        private WeakReference<HomeDataCenterServer> serverRef;
        private boolean notifyFlag;

        public ChannelPageResponse(String url, RequestTicket ticket, HomeDataCenterServer server, String channelId, boolean notifyFlag) {
            this.url = url;
            this.ticket = ticket;
            this.channelId = channelId;
            serverRef = new WeakReference<>(server);
            this.notifyFlag = notifyFlag;
        }

        private void dispatchResponse(HomePageResult result, boolean changed, HomeDataCenterServer server) {
            if (server != null) {
                server.notifySuccess(result, changed, ticket, url, isCdn());
            }
            // Only non-fallback responses to first-page or update tickets reach the lite cache;
            // "more" pages never replace the stored snapshot.
            if (!isFallback() && (ticket == RequestTicket.HOME_PAGE_CHANNEL_UPDATE_TICKET
                    || ticket == RequestTicket.HOME_PAGE_CHANNEL_FIRST_PAGE_TICKET)) {
                HomeLiteDataMgr.updateLiteCache(result.getPageData());
            }
        }

        private void dispatchResponseAsync(HomePageResult result, boolean changed, HomeDataCenterServer server) {
            dispatchResponse(result, changed, server);
        }

        @Override
        public void onSuccess(HomePageResult result, boolean changed) {
            HomeDataCenterServer server = serverRef.get();

            // Moves delivery onto the worker looper so that listeners and cache writes run there.
            if (workHandler.getLooper() != Looper.myLooper()) {
                workHandler.post(() -> dispatchResponseAsync(result, changed, server));
            } else {
                dispatchResponse(result, changed, server);
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            // Failures are reported on the calling thread with isFallback false, carrying the
            // request's channel id.
            HomeDataCenterServer server = serverRef.get();

            if (server != null) {
                TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2010, errData.errCode, errData.bizCode, errData.errMsg, false);
                server.notifyFailure(errData.reqUrl, errorData, false, ticket, channelId, notifyFlag);
            }
        }
    }

    /**
     * An inner class, so it holds the server strongly; it handles only the full home-page request.
     */
    private class HomeDataResponse extends ITVResponse<PageRespData> {
        private String url;
        private RequestTicket ticket;

        public HomeDataResponse(String url, RequestTicket ticket) {
            this.url = url;
            this.ticket = ticket;
        }

        @Override
        public void onSuccess(final PageRespData data, boolean changed) {
            // Processing is moved onto the worker looper, where processPageData writes the
            // database and notifies listeners.
            if (workHandler.getLooper() != Looper.myLooper()) {
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPageDataLoaded(data);
                    }
                });
            } else {
                onPageDataLoaded(data);
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            // Marks the server initialized even on failure, so per-channel requests are no longer
            // refused when no home data arrived. The failure is reported under the channel id
            // "channel_id_all".
            HomeDataCenterServer.this.initialized.set(true);
            TVCommonLog.i("AppResponseHandler", "HomeWaterfallMultiDataResponse onFailure! " + errData.errCode);

            TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2010, errData.errCode, errData.bizCode, errData.errMsg, true);
            HomeDataCenterServer.this.notifyFailure(url, errorData, false, ticket, "channel_id_all", false);

        }
    }


}
