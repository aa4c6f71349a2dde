/*
 * Keeps the home page's channel list and the section lists of each channel in memory, and asks a
 * HomeDataCenterServer for more data. The server answers through onCacheResult, onRequestSuccess,
 * onRequestFailure and onResponse. Request methods run on the worker handler from AsyncDataWorker,
 * build a NavigationData carrying the channel's page cache and license id, and pass it to the
 * server, while the updateRequesting and nextPageRequesting flags and requestGate limit
 * overlapping requests. Responses are merged into homePageInfo.channelContentList, the first-page
 * section id lists, the feed copies and the VIP-header flags, and HomePageCallback listeners keyed
 * by channel id or CHANNEL_ALL are then told, mostly on the main handler. initHomeData has to
 * start the data center, and buildHomePageInfo or onRequestSuccess has to fill homePageInfo,
 * before the getters return data.
 */
package com.tencent.qqlivetv.arch.home.dataserver;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.homePageLocal.ChannelPageInfo;
import com.lanvenex.video.data.jce.homePageLocal.HomePageInfo;
import com.lanvenex.video.data.jce.homePageLocal.LineIndex;
import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfoGroup;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelList;
import com.lanvenex.video.data.jce.multi_nav_home_page.PageRespData;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CacheDirtyFlag;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.helper.HighPerformanceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.CollectionUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.widget.multi.MultiWidgetConfig;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.start.AppStartModel;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.ListUtils;

import app.search.snapshot.HomeSnapshotConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.home.layout.TvViewJceConvert;

import app.home.data.AsyncDataManager;
import app.home.data.AsyncDataUtils;
import app.home.data.GroupPageInfo;
import app.home.data.HomePageCallback;
import app.home.data.HomePageDiff;
import app.home.data.HomePageResult;
import app.home.data.LineInfoUpdateListener;
import app.home.data.SectionDiff;

import home.channel.AsyncDataWorker;
import home.channel.ChannelRemovedListener;
import home.channel.ChannelStateListener;
import home.channel.HomeDBUtils;
import home.channel.HomeDataChangedEvent;
import home.channel.HomeDataListener;
import home.channel.NavigationData;
import home.channel.VideoListSource;

import app.follow.event.PassThroughSeven;

import app.home.JceDeepCopy;

import app.section.ViewDataDecoder;

/**
 * One instance is the data center's result listener (registered in initDataCenter), the
 * channel-state and line-update listener, and the VideoListSource behind getVideos and
 * isChannelLoaded, so all of these read and write the same maps below.
 */
public class HomeDataAdapter implements HomeDataCallback, ChannelRemovedListener, VideoListSource, ChannelStateListener, LineInfoUpdateListener {
    /**
     * Listener key that matches every channel: each notify method calls a listener when its key
     * equals this value or the event's channel id.
     */
    private static final String CHANNEL_ALL = "channel_id_all";

    /**
     * Store key under which onRequestSuccess saves the background picture URL of the channel whose
     * id is "children".
     */
    private static final String KEY_CHILDREN_BG_URL = "children_bg_url";

    /**
     * Key prefix; the stored key is this prefix plus a channel id and holds the server time of
     * that channel's last feed trim, read by isFeedsExpired and deleted by removeChannelCaches.
     */
    private static final String FEEDS_CHANNEL_UPDATE_TIME = "feeds_channel_update_time";

    /**
     * Section id of the back-to-top section that showBackToTopOnError appends; the same id lets it
     * skip adding a second one and lets removeFallbackLine strip it from the tail before new data
     * is merged.
     */
    private static final String FALLBACK_BOTTOM_LINE_ITEM = "fallback-bottom-line";

    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms (two hours); isFeedsExpired uses it when the config value
     * home_feeds_local_time_out is zero or negative.
     */
    private static final long DEAFULT_FEEDS_REFRESH_INTERVAL_TIME = 2 * 60 * 60 * 1000L;

    /**
     * Highest number of FEEDS_LINE_TYPE sections that trimFeedsSectionsOf keeps, counting from the
     * end of the list.
     */
    private static final long DEAFULT_FEEDS_CACHE_SIZE = 20L;

    /**
     * Line type that, on the first line of a section's first group, marks the section as a feed
     * section in isFeedsChannel, mergeHomeFeeds, trimFeedsSectionsOf and resetFeedsVersion.
     */
    private static final int FEEDS_LINE_TYPE = 1015;

    /**
     * Second line type that removeNonFeedsSections keeps next to FEEDS_LINE_TYPE; isFeedsChannel
     * does not count it, so such a section alone does not make a feed channel.
     */
    private static final int FEEDS_HISTORY_LINE_TYPE = 34;

    /**
     * Value given to firstPageSectionCount after an update merge only when the merged section list
     * is null.
     */
    private static final int DEFAULT_FIRST_PAGE_SECTION_COUNT = 3;

    // 通过 Value 的 key 标记数据属于哪一个 Section
    private static final String SECTION_ID_KEY = "section_id";

    /**
     * Listener callbacks and the channel ready/loaded events are posted here so they run on the
     * main looper.
     */
    private Handler mainHandler = null;
    /**
     * Worker queue from AsyncDataWorker; request, refresh and cleanup tasks run here, and
     * requestChannelFirstPage and onRowSelect run inline when already on its looper.
     */
    private Handler workHandler = null;

    /**
     * Whether the last onCacheResult data came from the local cache; onServerReady passes it to
     * dispatchInit when init finished earlier.
     */
    private volatile boolean initFromCache = false;
    /**
     * Per channel, the page_cache bytes that buildUpdateParams encodes into the next update
     * request; filled from init data and each response, and emptied after init from local data.
     */
    private final ConcurrentHashMap<String, byte[]> pageCaches = new ConcurrentHashMap<>();
    /**
     * Per channel, start position mapped to the video list that starts there; getVideos picks the
     * list whose range covers a position, and notifyChannelDataChanged rebuilds it.
     */
    private Map<String, Map<Integer, ArrayList<Video>>> channelVideos = new HashMap<>();
    /**
     * Extra per-page data rebuilt together with channelVideos in notifyChannelDataChanged.
     */
    private Map<String, String> pageExtras = new HashMap<>();
    /**
     * Central model: channel list, basic channel infos, default index and channelContentList,
     * which maps channel id to its ChannelPageInfo.
     */
    private HomePageInfo homePageInfo = null;
    /**
     * Listeners keyed by channel id or CHANNEL_ALL; a key holds one callback, so adding again
     * under the same key replaces it.
     */
    public ConcurrentHashMap<String, HomePageCallback> homeDataListeners = null;
    private ConcurrentHashMap<String, HomePageCallback> pendingListeners = null;
    private ConcurrentHashMap<String, HomePageCallback> listenerMap = null;
    /**
     * Set to whether the server accepted a first-page update request; while set, non-forced
     * requestChannelUpdate calls are dropped. Cleared by onRequestSuccess and by the default
     * branch of onRequestFailure.
     */
    private final AtomicBoolean updateRequesting = new AtomicBoolean(false);
    private HomeDataCenterServer dataCenterServer = null;
    /**
     * Set just before a next-page request is sent; while set, requestNextPageImpl sends nothing
     * and reports true. Both result callbacks clear it.
     */
    private final AtomicBoolean nextPageRequesting = new AtomicBoolean(false);
    /**
     * Per channel, the section ids that count as the first page; clearMemoryCache keeps only these
     * sections. Created in initDataCenter, so it is null until that has run.
     */
    private ConcurrentHashMap<String, List<String>> firstPageSectionIds = null;
    /**
     * Set when the adapter is built without the server or once onServerReady runs; dispatchInit
     * tells listeners about init only while it is set.
     */
    private final AtomicBoolean cacheOnly = new AtomicBoolean(false);
    /**
     * Set by the first onCacheResult; requestFirstPageImpl sends nothing until then, and the
     * channel-list failure state is read only before it.
     */
    private final AtomicBoolean initDone = new AtomicBoolean(false);
    /**
     * Makes isFirstInit return true once only, on its first call after init is done.
     */
    private final AtomicBoolean firstInitChecked = new AtomicBoolean(false);
    /**
     * Records that loading the whole channel list failed before init was done; isChannelListFailed
     * reports it.
     */
    private final AtomicBoolean channelListFailed = new AtomicBoolean(false);
    private final AtomicBoolean initStarted = new AtomicBoolean(false);
    private final AtomicReference<TVErrorUtil.TVErrorData> lastError = new AtomicReference<>();
    /**
     * True from updateUserChannelInfos until the worker has saved the new channel list;
     * onRequestSuccess drops responses during that time.
     */
    public final AtomicBoolean userMenuChanged = new AtomicBoolean(false);
    /**
     * Per channel, whether any section's first group holds a line type that isVipLine accepts;
     * rebuilt by refreshChannelVipHeaders.
     */
    private final ConcurrentHashMap<String, Boolean> channelHasVipHeader = new ConcurrentHashMap<>();
    /**
     * Channel id to pay_source2 for every channel whose value is positive; handed to
     * VipSourceManager after each rebuild.
     */
    private final ConcurrentHashMap<String, Integer> vipSourceMap = new ConcurrentHashMap<>();
    /**
     * Per channel, the HomeDataListener that gets onChannelReady and onChannelLoaded; the lookup
     * happens when the posted task runs, so an entry removed meanwhile gets nothing.
     */
    private final ConcurrentHashMap<String, HomeDataListener> channelCallbacks = new ConcurrentHashMap<>();
    /**
     * Channels whose database sections were already asked for once; loadChannelFromDb passes
     * requestLocal true only on the first load of a channel.
     */
    private final ConcurrentHashMap<String, Boolean> channelDbLoaded = new ConcurrentHashMap<>();
    /**
     * Channel the UI shows; onRequestSuccess drops responses for other channels (outside
     * pre-request mode), and onResponse merges line updates only into this channel.
     */
    private String currentChannelId = "";
    /**
     * One shared task; scheduleChannelRequest removes it before posting it again, so at most one
     * delayed page request is queued.
     */
    private final ChannelRefreshTask nextPageTask = new ChannelRefreshTask();
    /**
     * Per channel, the first item of each feed section in the feed copy, each tagged with its
     * section id under SECTION_ID_KEY.
     */
    private final ConcurrentHashMap<String, CopyOnWriteArrayList<ItemInfo>> feedsItems = new ConcurrentHashMap<>();
    /**
     * Per channel count read by onChannelSelected: that many leading feed items have their
     * sections removed from the channel.
     */
    private final ConcurrentHashMap<String, Integer> feedsIndex = new ConcurrentHashMap<>();
    /**
     * Per channel, a copy of a feed channel whose feed sections are folded into one;
     * getChannelSections returns it instead of the full content while the feed has not expired.
     */
    private final ConcurrentHashMap<String, ChannelPageInfo> localChannelPages = new ConcurrentHashMap<>();
    /**
     * Per channel, how many sections in the feed copy do not have FEEDS_LINE_TYPE as first line
     * type; isChannelLoaded is true only when this is zero.
     */
    private final ConcurrentHashMap<String, Integer> nonFeedCounts = new ConcurrentHashMap<>();
    /**
     * Asked before every request, told of each success and error, and reset by
     * scheduleChannelRefresh.
     */
    private final HomeRequestUsabilityChecker requestGate = new HomeRequestUsabilityChecker();
    /**
     * Latest delayed clearMemoryCache task; replacing it under the class lock makes only the last
     * of several quick refresh calls run.
     */
    private volatile Runnable pendingRefresh;

    /**
     * The handlers and listener maps are set before initHomeData, which may run initDataCenter
     * right away or post it to workHandler.
     */
    public HomeDataAdapter(boolean useServer, boolean sync) {
        mainHandler = new Handler(Looper.getMainLooper());
        workHandler = AsyncDataWorker.getHandler();
        homeDataListeners = new ConcurrentHashMap<>();
        pendingListeners = new ConcurrentHashMap<>();
        listenerMap = new ConcurrentHashMap<>();
        initHomeData(useServer, sync);
    }

    /**
     * A channel that is added again loses its stored ready/loaded listener, so later
     * notifyChannelReady and notifyChannelLoaded calls for it reach nobody until one is stored
     * again.
     */
    @Override
    public void onChannelAdded(String channelId) {
        channelCallbacks.remove(channelId);
    }

    /**
     * 请求频道首页更新
     *
     * @param channelId 频道ID
     * @param isForce   是否强制刷新
     */
    public void requestChannelPage(String channelId, boolean isForce, List<String> selectedSectionId) {
        // Goes through requestChannelUpdate with requestThisChannelFirst and expired false, so the
        // request is dropped while an earlier update is still outstanding unless isForce is true.
        requestChannelUpdate(channelId, isForce, selectedSectionId, false, false);
    }


    /**
     * 主动刷新频道，清理除保留频道以外的内存数据
     */
    public void refreshChannel(String channelId, ArrayList<String> preservedChannelIds) {
        // The third argument reaches clearMemoryCache as preserveAll, so the current channel is
        // not skipped; shouldClearChannel still returns false for it, so it is trimmed to its
        // first-page sections while channels outside preservedChannelIds are emptied.
        scheduleChannelRefresh(channelId, preservedChannelIds, true, false);
    }

    /**
     * 清理内存中的频道数据，当前频道保留
     */
    public void clearHomePageInfoInMemory(String channelId, boolean lowMem) {
        // Here preserveAll is false, so channelId is skipped, and with no preserved list
        // shouldClearChannel is true for every other channel, so each non-feed or expired-feed
        // channel with data is emptied, and lowMem only arrives as removeNonFeeds.
        scheduleChannelRefresh(channelId, null, false, lowMem);
    }


    /**
     * 向服务器获取更新后的频道数据以及section数据
     *
     * @param isForce 是否是强制更新
     */
    public void requestChannelUpdate(String channelId, boolean isForce, List<String> selectedSectionId, boolean requestThisChannelFirst, boolean expired) {
        // isForce skips the in-flight check; otherwise a call is logged and dropped while
        // updateRequesting is set.
        if (isForce || !updateRequesting.get()) {
            // The pending memory clear and the delayed page task are dropped so they cannot run
            // after this newer request.
            cancelPendingTasks();

            // While the app is starting in the QUICK_HOME model, the request waits 2000 ms on the
            // worker; in every other case it is posted at once.
            if (AppStartModel.isCurrentModel(AppStartModel.Model.QUICK_HOME) && AppInitHelper.getInstance().isInAppStart()) {
                workHandler.postDelayed(() -> requestChannelUpdateDelayed(channelId, isForce, selectedSectionId, requestThisChannelFirst, expired), 2000);
            } else {
                workHandler.post(() -> requestChannelUpdateNow(channelId, isForce, selectedSectionId, requestThisChannelFirst, expired));
            }
        } else {
            TVCommonLog.i("HomeDataAdapter", "requestChannelFirstPageUpdate last request is not finish!!" + " isForce=" + isForce + ", isRequestHomePageUpdate =" + updateRequesting.get());
        }
    }

    private void requestChannelUpdateDelayed(String channelId, boolean isForce, List<String> selectedSectionId, boolean requestThisChannelFirst, boolean expired) {
        requestChannelFirstPageUpdateImpl(channelId, isForce, selectedSectionId, requestThisChannelFirst, expired);
    }

    private void requestChannelUpdateNow(String channelId, boolean isForce, List<String> selectedSectionId, boolean requestThisChannelFirst, boolean expired) {
        requestChannelFirstPageUpdateImpl(channelId, isForce, selectedSectionId, requestThisChannelFirst, expired);
    }

    private void requestChannelFirstPageUpdateImpl(String channelId, boolean isForce, List<String> selectedSectionId, boolean requestThisChannelFirst, boolean expired) {
        // Runs on the worker thread; an empty id or one not in the basic channel list stops here,
        // and isChannelValid may post its event for an unknown id.
        if (TextUtils.isEmpty(channelId)) {
            TVCommonLog.e("HomeDataAdapter", "requestChannelFirstPageUpdateImpl channelId is empty!");
            return;
        }

        if (!isChannelValid(channelId)) {
            TVCommonLog.i("HomeDataAdapter", "requestChannelFirstPageUpdateImpl no need requestHomePage! channelId=" + channelId);
            return;
        }

        boolean isNeedRequest = false;
        // A forced update clears isPageEnd on all channels while keeping their page contexts, then
        // rebuilds the video maps and posts HomeDataChangedEvent.
        if (isForce) {
            resetPageUpdateTime(false);
            notifyChannelDataChanged();
        }

        TVCommonLog.i("HomeDataAdapter", "requestChannelFirstPageUpdate channel_id=" + channelId + "," + updateRequesting.get());
        // Loading from the database first may create an empty ChannelPageInfo or fill it with
        // stored sections, which decides which branch below runs.
        loadChannelFromDb(channelId);
        ChannelPageInfo pageInfo = getChannelPageInfo(channelId);
        // A channel already marked at its end gets no first-page request.
        if (pageInfo != null && pageInfo.isPageEnd) {
            TVCommonLog.i("HomeDataAdapter", "requestChannelFirstPageUpdate pageEnd ignore! channel_id =" + channelId);
            return;
        }

        String licenseId = "";
        ChannelInfo channelInfo = null;
        // With sections in memory an update request is built with the update flag true; without
        // them a plain first request is built with it false.
        if (pageInfo != null && pageInfo.channelContent.size() > 0) {
            // Checked again on the worker because another update may have been accepted between
            // posting and running.
            if (!isForce && updateRequesting.get()) {
                TVCommonLog.i("HomeDataAdapter", "requestChannelFirstPageUpdate last request is not finish!!");
                return;
            }

            TVCommonLog.i("HomeDataAdapter", "requestChannelFirstPageUpdate channel_id =" + channelId + "，pageEnd=" + pageInfo.isPageEnd);
            if (homePageInfo != null) {
                // The channel is searched through sub-channels too, for its license id and to skip
                // parent channels.
                channelInfo = HomeDataUtils.findChannelRecursive(homePageInfo.channelInfos, channelId);
            }

            if (channelInfo != null && channelInfo.base_info != null) {
                if (channelInfo.base_info.specificLicenseInfo != null) {
                    licenseId = channelInfo.base_info.specificLicenseInfo.LicenseID;
                }
                // A parent channel with sub-channels only logs here, so isNeedRequest stays false
                // and no request is sent.
                if (channelInfo.sub_channels != null && !channelInfo.sub_channels.isEmpty()) {
                    TVCommonLog.i("HomeDataAdapter", "requestChannelFirstPageUpdate has children ignore! channel_id =" + channelId);
                } else {
                    isNeedRequest = true;
                }
            } else {
                isNeedRequest = true;
            }

            // A feed channel that still has a page context and whose feed has not expired keeps
            // its data; nothing is requested.
            if (isFeedsChannel(pageInfo) && !TextUtils.isEmpty(pageInfo.pageContext) && !isFeedsExpired(channelId)) {
                TVCommonLog.i("HomeDataAdapter", "requestChannelFirstPageUpdate feeds ignore! channel_id =" + channelId);
                return;
            }

            if (isNeedRequest && requestGate.isRequestAllowed()) {
                NavigationData data = NavigationData.ofUpdate(channelId, buildUpdateParams(channelId), "", true, licenseId, selectedSectionId, "", requestThisChannelFirst, expired);
                data.setSelected(true);
                data.hidden = pageInfo.isPageEnd;
                boolean requested = dataCenterServer.requestServerData(data, this);
                // The flag is set to the server's answer, so a refused request leaves new
                // non-forced updates allowed.
                updateRequesting.set(requested);
                if (requested) {
                    // The request time is recorded only when the server accepted it;
                    // getChannelCacheTime reads it back.
                    HomeCacheManager.getInstance().recordRequestFirstPageTime(channelId);
                }
            }
        } else {
            // No sections in memory: the channel is still looked up so a parent channel with
            // sub-channels is skipped.
            if (homePageInfo != null) {
                channelInfo = HomeDataUtils.findChannelRecursive(homePageInfo.channelInfos, channelId);
            }

            boolean needRequest = true;
            if (channelInfo != null && channelInfo.base_info != null) {
                if (channelInfo.base_info.specificLicenseInfo != null) {
                    licenseId = channelInfo.base_info.specificLicenseInfo.LicenseID;
                }
                if (channelInfo.sub_channels != null && !channelInfo.sub_channels.isEmpty()) {
                    TVCommonLog.i("HomeDataAdapter", "requestChannelFirstPageUpdate has children ignore! channel_id =" + channelId);
                    needRequest = false;
                }
            }

            if (needRequest && requestGate.isRequestAllowed()) {
                NavigationData data = NavigationData.ofUpdate(channelId, buildUpdateParams(channelId), "", false, licenseId, selectedSectionId, "", requestThisChannelFirst, expired);
                data.setSelected(false);
                data.hidden = (pageInfo != null && pageInfo.isPageEnd) || isNeedRequest;
                // This path records the request time but leaves updateRequesting alone.
                if (dataCenterServer.requestServerData(data, this)) {
                    HomeCacheManager.getInstance().recordRequestFirstPageTime(channelId);
                }
                TVCommonLog.i("HomeDataAdapter", "requestChannelPageUpdate channel_id=" + channelId + " is not Exist!");
            }
        }
    }

    private Map<String, String> buildUpdateParams(String channelId) {
        Map<String, String> params = new HashMap<>();
        byte[] pageCache = pageCaches.get(channelId);
        // Present only after a response or init data stored page cache bytes for this channel;
        // they are encoded by AndroidNDKSyncHelper.getPostParamsImpl.
        if (pageCache != null) {
            params.put("page_cache", AndroidNDKSyncHelper.getPostParamsImpl(pageCache));
        }

        // When the channel holds no sections, the stored cache is discarded and an empty map
        // returned, so this and later requests carry no page_cache until a response stores one
        // again.
        if (ListUtils.isEmpty(getSections(channelId)) && pageCache != null) {
            // 内存中没有数据，不再使用页面缓存
            pageCaches.remove(channelId);
            TVCommonLog.e("HomeDataAdapter", "getHomePageUpdateParams reset pageCache, channelId=" + channelId);
            params.clear();
            return params;
        }

        TVCommonLog.i("HomeDataAdapter", "getHomePageUpdateParams channelId:" + channelId + ", pageCacheBytes is NULL:" + (pageCache == null));
        return params;
    }

    /**
     * Never returns null: a missing page or a null content list gives a new empty list, and
     * otherwise the stored list itself is returned.
     */
    private ArrayList<SectionInfo> getSections(String channelId) {
        ChannelPageInfo pageInfo = getChannelPageInfo(channelId);
        if (pageInfo != null && pageInfo.channelContent != null) {
            return pageInfo.channelContent;
        }

        return new ArrayList<>();
    }

    /**
     * Synchronized with scheduleChannelRefresh because both read and replace pendingRefresh.
     */
    public synchronized void cancelPendingTasks() {
        if (pendingRefresh != null) {
            workHandler.removeCallbacks(pendingRefresh);
            pendingRefresh = null;
        }
        // The shared next-page task is also removed, so a call made through scheduleChannelRequest
        // does not fire after this.
        workHandler.removeCallbacks(nextPageTask);
    }

    private synchronized void scheduleChannelRefresh(String channelId, ArrayList<String> preservedChannelIds, boolean removeNonFeeds, boolean expired) {
        // A refresh clears the request gate's state so the requests that follow are not held back
        // by earlier errors.
        requestGate.reset();
        // The page context reset is posted before the delayed clear, so it runs first on the
        // worker.
        workHandler.post(() -> resetChannelPageContext(channelId));
        if (pendingRefresh != null) {
            workHandler.removeCallbacks(pendingRefresh);
            pendingRefresh = null;
        }
        // The task replaces any earlier one; with several calls inside 1000 ms only the last clear
        // runs. Its third and fourth values arrive as clearMemoryCache's preserveAll and
        // removeNonFeeds.
        pendingRefresh = () -> clearMemoryCacheTask(channelId, preservedChannelIds, removeNonFeeds, expired);
        workHandler.postDelayed(pendingRefresh, 1000);
    }

    private void resetChannelPageContext(String channelId) {
        ChannelPageInfo pageInfo = getChannelPageInfo(channelId);
        boolean isFeeds = isFeedsChannel(pageInfo);
        // Resets paging for a non-feed channel with a page, or for a feed channel whose feed
        // expired; when pageInfo is null isFeeds is false, so neither part holds. A fresh feed
        // keeps its paging.
        if ((pageInfo != null && !isFeeds) || (isFeeds && isFeedsExpired(channelId))) {
            pageInfo.pageContext = "";
            pageInfo.pageSession = "";
            pageInfo.isPageEnd = false;
            TVCommonLog.i("HomeDataAdapter", "clearHomePageInfoInMemory channelId=" + channelId + ",pageConetxt=" + pageInfo.pageContext);
        }
    }

    /**
     * 只保留瀑布流相关的section
     */
    private void removeNonFeedsSections(ChannelPageInfo channelPageInfo) {
        // Works on the list in place, and callers pass the copy made in mergeHomeFeeds.
        if (channelPageInfo == null || channelPageInfo.channelContent == null || channelPageInfo.channelContent.isEmpty()) {
            // 数据为空不处理
            return;
        }

        ArrayList<SectionInfo> removeSection = new ArrayList<>();
        for (SectionInfo sectionInfo : channelPageInfo.channelContent) {
            if (isSectionEmpty(sectionInfo)) {
                continue;
            }

            // Only the first line of the first group decides the type; empty sections and sections
            // whose first line is null stay in the list.
            LineInfo lineInfo = sectionInfo.groups.get(0).lines.get(0);
            if (lineInfo != null) {
                if (lineInfo.lineType == FEEDS_LINE_TYPE || lineInfo.lineType == FEEDS_HISTORY_LINE_TYPE) {
                    // 瀑布流
                    continue;
                }

                removeSection.add(sectionInfo);
            }
        }

        // Removal is done after the loop so the list is not changed while being iterated.
        channelPageInfo.channelContent.removeAll(removeSection);
    }

    private boolean isSectionEmpty(SectionInfo sectionInfo) {
        // True for a null section, no groups, a null first group or a first group without lines;
        // callers read groups.get(0).lines.get(0) only after this returns false.
        if (sectionInfo == null || ListUtils.isEmpty(sectionInfo.groups) || sectionInfo.groups.get(0) == null || ListUtils.isEmpty(sectionInfo.groups.get(0).lines)) {
            return true;
        }

        return false;
    }

    private boolean isLineEmpty(LineInfo lineInfo) {
        // Checks the whole path down to the first item of the first grid of the first component;
        // the line itself has to be non-null.
        if (ListUtils.isEmpty(lineInfo.components) || lineInfo.components.get(0) == null || ListUtils.isEmpty(lineInfo.components.get(0).grids) || lineInfo.components.get(0).grids.get(0) == null || ListUtils.isEmpty(lineInfo.components.get(0).grids.get(0).items)) {
            return true;
        }

        return false;
    }

    private void notifyChannelReady(String channelId) {
        // Posted to the main looper; the listener is looked up when the task runs.
        mainHandler.post(() -> notifyChannelReadyTask(channelId));
    }

    private void notifyChannelLoaded(String channelId) {
        mainHandler.post(() -> notifyChannelLoadedTask(channelId));
    }

    private void notifyChannelReadyTask(String channelId) {
        // No listener stored for the channel means the event is dropped.
        HomeDataListener listener = channelCallbacks.get(channelId);
        if (listener != null) {
            listener.onChannelReady();
        }
    }

    private void notifyChannelLoadedTask(String channelId) {
        HomeDataListener listener = channelCallbacks.get(channelId);
        if (listener != null) {
            listener.onChannelLoaded();
        }
    }

    private void clearMemoryCache(String innerChannel, ArrayList<String> preservedChannelIds, boolean preserveAll, boolean removeNonFeeds) {
        TVCommonLog.i("HomeDataAdapter", "clearHomePageInfoInMemory clear memory except channelId=" + innerChannel + ", cleanCurrent=" + preserveAll + ",lowMem=" + removeNonFeeds);
        // With no model or content map there is nothing to clear.
        if (homePageInfo == null || homePageInfo.channelContentList == null) {
            // 数据为空
            return;
        }

        // Async section data for the home page is dropped first; the remaining sections are parsed
        // again with parseAsyncSections below.
        AsyncDataManager.getInstance().removeHomeAsyncData();
        ArrayList<String> clear = new ArrayList<>();
        for (String channelKey : homePageInfo.channelContentList.keySet()) {
            // With preserveAll false the current channel is skipped completely.
            if (!preserveAll && TextUtils.equals(channelKey, innerChannel)) {
                // 当前频道应该保留
                continue;
            }

            // True for channels that should be emptied, as decided by shouldClearChannel from the
            // current channel and the preserved list.
            boolean clearNonFeeds = shouldClearChannel(channelKey, innerChannel, preservedChannelIds);

            // isFeedsChannel handles a null value, so the null check comes after it.
            ChannelPageInfo value = homePageInfo.channelContentList.get(channelKey);
            // Feed channels are kept until their own feed has expired.
            if (isFeedsChannel(value) && !isFeedsExpired(channelKey)) {
                TVCommonLog.i("HomeDataAdapter", "clearHomePageInfoInMemory ignore ,feeds=" + value.channel_id);
                continue;
            }

            // Channels with no page or no sections have nothing to clear.
            if (value == null || value.channelContent.isEmpty()) {
                continue;
            }

            // Full clear: paging state reset and every section dropped, and the channel is listed
            // for a forced page update.
            if (removeNonFeeds || clearNonFeeds) {
                value.pageSession = "";
                value.pageContext = "";
                value.isPageEnd = false;
                value.channelContent.clear();
                clear.add(channelKey);
            } else {
                // Trim path: paging restarts and only sections whose id is in the first-page list
                // remain. Example: first-page ids [a, b] and content [a, b, c, d] leave [a, b]
                // with dataChanged true.
                boolean dataChanged = false;
                // With no list stored an empty one is used, so every section of that channel is
                // removed.
                List<String> firstPageIdsList = firstPageSectionIds.get(channelKey);
                if (firstPageIdsList == null) {
                    firstPageIdsList = new CopyOnWriteArrayList<>();
                }
                // 数据清理
                value.pageSession = "";
                value.pageContext = "";
                value.isPageEnd = false;
                for (int idx = 0; idx < value.channelContent.size(); idx++) {
                    SectionInfo itemData = value.channelContent.get(idx);
                    boolean find = false;
                    for (String id : firstPageIdsList) {
                        if (TextUtils.equals(itemData.sectionId, id)) {
                            find = true;
                            break;
                        }
                    }

                    if (!find) {
                        value.channelContent.remove(itemData);
                        // Stepping back one index because the removal shifted the next section
                        // into the current slot.
                        idx --;
                        dataChanged = true;
                    }
                }

                if (dataChanged) {
                    clear.add(channelKey);
                }
            }

            // The feed copy and async sections are rebuilt from the trimmed list even when nothing
            // was removed.
            this.refreshFeedsCache(channelKey, value, false);
            HomeDataUtils.parseAsyncSections("PAGE_HOME", value.channelContent);
        }

        // Video maps are rebuilt once, then each changed channel gets a diff holding only its id,
        // with forceChanged true.
        notifyChannelDataChanged();
        for (String channelId : clear) {
            HomePageDiff pageDiff = new HomePageDiff();
            pageDiff.channelId = channelId;
            this.notifyPageUpdate(pageDiff, true);
        }
    }

    private boolean shouldClearChannel(String currentChannelKey, String currentChannelId, ArrayList<String> preservedChannelIds) {
        // Without a preserved list every channel except the current one is cleared. Example:
        // current "a", no list: "b" gives true, "a" gives false.
        if (preservedChannelIds == null || preservedChannelIds.isEmpty()) {
            return !TextUtils.equals(currentChannelKey, currentChannelId);
        }

        // With a list, the current channel and listed ids are kept. Example: current "a", list
        // ["c"]: "c" gives false and "b" gives true.
        if (TextUtils.equals(currentChannelKey, currentChannelId) || preservedChannelIds.contains(currentChannelKey)) {
            // 在保留列表中
            return false;
        }

        // 需要删除
        return true;
    }

    private void notifyFirstPageError(String requestChannelId, TVErrorUtil.TVErrorData errorData, boolean isCache, String currentChannelId) {
        // The channel that failed is loaded from the database first; if that gives sections, or an
        // unexpired feed copy exists, the error is not reported.
        loadChannelFromDb(currentChannelId);
        ArrayList<SectionInfo> list = getChannelSections(currentChannelId);
        if (!list.isEmpty()) {
            TVCommonLog.i("HomeDataAdapter", "notifyChannelFirstPageError request first page failed, but has local cache");
            return;
        }

        // Listeners are called on the main looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (homeDataListeners == null) {
                    return;
                }

                for (Map.Entry<String, HomePageCallback> entry : homeDataListeners.entrySet()) {
                    String channelKey = entry.getKey();
                    // Matches CHANNEL_ALL, the failed channel, or, when that id is empty, any key
                    // that is a substring of requestChannelId; onRequestFailure passes the request
                    // URL there.
                    if (TextUtils.equals(channelKey, CHANNEL_ALL) || TextUtils.equals(channelKey, currentChannelId) ||
                            (TextUtils.isEmpty(currentChannelId) && requestChannelId.contains(channelKey))) {
                        entry.getValue().onChannelFirstPageError(requestChannelId, errorData, isCache);
                    }
                }
            }
        });
    }

    private void notifyNextPageLoaded(String channelId, String nextPageUrl, boolean isEnd) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (homeDataListeners == null) {
                    return;
                }

                for (Map.Entry<String, HomePageCallback> entry : homeDataListeners.entrySet()) {
                    String currentChannelId = entry.getKey();
                    if (TextUtils.equals(currentChannelId, CHANNEL_ALL) || TextUtils.equals(currentChannelId, channelId)) {
                        entry.getValue().onChannelPageUpdateResult(channelId, nextPageUrl, isEnd);
                    }
                }
            }
        });
    }

    private void notifyNextPageResult(boolean success, String channelId, String nextPageUrl, boolean dataChanged, boolean isEnd) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (homeDataListeners == null) {
                    TVCommonLog.i("HomeDataAdapter", "notifyChannelNextPageResult mHomeDataListeners is null");
                    return;
                }

                for (Map.Entry<String, HomePageCallback> entry : homeDataListeners.entrySet()) {
                    String channelKey = entry.getKey();
                    if (TextUtils.equals(channelKey, CHANNEL_ALL) || TextUtils.equals(channelKey, channelId)) {
                        entry.getValue().onNextPageResult(success, channelId, nextPageUrl, dataChanged, isEnd);
                    }
                }
            }
        });
    }

    private void initDataCenter(boolean useServer) {
        // Runs once: the started flag is set only after start() returns, and later calls return
        // here.
        if (initStarted.get()) {
            TVCommonLog.i("HomeDataAdapter", "init has already do!");
            return;
        }

        TVCommonLog.i("HomeDataAdapter", "init mDataCenterServer=" + dataCenterServer);
        // firstPageSectionIds is created here, so this has to run before any result callback or
        // loadChannelFromDb uses it.
        firstPageSectionIds = new ConcurrentHashMap<>();
        // createDataCenter is called only when no server is set yet; subclasses can override it.
        if (dataCenterServer == null) {
            dataCenterServer = createDataCenter(useServer);
        }
        // Registering this adapter before start() lets it receive the first cache result.
        dataCenterServer.addListener(this);

        dataCenterServer.start();

        initStarted.set(true);
    }

    public static long getServerTime() {
        // Synced server time in milliseconds; feed expiry and the feed timestamps both use it.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * 解析首页数据，更新到本地
     */
    private void buildHomePageInfo(HomeDataCenterServer.HomePageData homePageData, boolean fromLocal) {
        // Called from onCacheResult to replace the model with the init data, then to rebuild the
        // derived per-channel state.
        TVCommonLog.i("HomeDataAdapter", "buildHomePageInfo isCache=" + fromLocal);
        if (homePageInfo == null) {
            homePageInfo = new HomePageInfo();
        }

        // The content map and channel lists are taken by reference from the init data, not merged
        // with what was there.
        homePageInfo.channelContentList = homePageData.pageInfo.channelContentList;
        homePageInfo.channelInfos = homePageData.pageInfo.channelInfos;
        homePageInfo.basicChannelInfos = HomeDataUtils.toBasicChannels(homePageData.pageInfo.channelInfos);
        homePageInfo.defaultChannelIdx = homePageData.pageInfo.defaultChannelIdx;
        homePageInfo.navigateVersion = homePageData.pageInfo.navigateVersion;
        homePageInfo.reportData = homePageData.pageInfo.reportData;
        homePageInfo.infoGroups = homePageData.pageInfo.infoGroups;
        // Page caches from init are added to the existing ones; when fromLocal is true they are
        // cleared again below.
        pageCaches.putAll(homePageData.pageCache);
        // The video and extra maps are replaced by the init data's own map objects.
        channelVideos = homePageData.channelVideos;
        pageExtras = homePageData.extraData;
        if (homePageInfo.channelContentList != null) {
            for (String channelId : homePageInfo.channelContentList.keySet()) {
                ChannelPageInfo info = homePageInfo.channelContentList.get(channelId);
                // Every section id with text in the stored content becomes part of the first page,
                // so clearMemoryCache keeps all of it.
                List<String> firstPageIds = new CopyOnWriteArrayList<>();
                if (info != null) {
                    for (SectionInfo it : info.channelContent) {
                        if (it != null && !TextUtils.isEmpty(it.sectionId)) {
                            firstPageIds.add(it.sectionId);
                        }
                    }
                }

                firstPageSectionIds.put(channelId, firstPageIds);
                // 刷新瀑布流缓存数据
                refreshFeedsCache(channelId, info, false);
            }
        }

        // The VIP source map is cleared and rebuilt so channels no longer in the list drop out.
        vipSourceMap.clear();
        updateVipSourceMap();

        // For local data every page cache is dropped and each channel's context, session and
        // pageCache are reset, so later requests start from the first page with no page_cache.
        if (fromLocal) {
            pageCaches.clear();
            resetPageUpdateTime(true);
        }
    }

    private void updateVipSourceMap() {
        for (ChannelInfo channelInfo : homePageInfo.channelInfos) {
            if (channelInfo.base_info != null) {
                // Only a positive pay_source2 is stored; any other value removes the channel's
                // entry.
                if (channelInfo.base_info.pay_source2 > 0) {
                    vipSourceMap.put(channelInfo.base_info.channelID, channelInfo.base_info.pay_source2);
                } else {
                    vipSourceMap.remove(channelInfo.base_info.channelID);
                }
            }
        }
        // The whole map is handed over after every rebuild.
        VipSourceManager.getInstance().setHomeSecondSourceMap(vipSourceMap);
    }

    private void refreshFeedsCache(String channelId, ChannelPageInfo channelPageInfo, boolean removeNonFeeds) {
        // Looked up in basicChannelInfos, so homePageInfo has to be set.
        BasicChannelInfo currentChannelInfo = HomeDataUtils.findChannelById(channelId, homePageInfo.basicChannelInfos);
        // Feed channels get a new feed copy; the third argument reaches mergeHomeFeeds as
        // dataChanged.
        if (isFeedsChannel(channelPageInfo)) {
            mergeHomeFeeds(channelPageInfo, removeNonFeeds);
        } else {
            // A non-feed channel loses an old feed copy only when its basic info has a non-zero
            // containsPlaycardSection.
            if (localChannelPages.containsKey(channelId) && currentChannelInfo != null && currentChannelInfo.containsPlaycardSection != 0) {
                localChannelPages.remove(channelId);
            }
        }
    }

    public void trimFeedsSectionsOf(ChannelPageInfo channelPageInfo) {
        if (!isFeedsChannel(channelPageInfo)) {
            return;
        }

        // Only feed channels with sections are trimmed and stamped.
        if (channelPageInfo == null || channelPageInfo.channelContent == null || channelPageInfo.channelContent.isEmpty()) {
            // 数据为空不处理
            return;
        }

        // The trim starts only when the total section count is above 20. Example: 15 feed sections
        // plus 10 others make 25, but only 15 feed sections are counted, so none is removed.
        if (channelPageInfo.channelContent.size() > DEAFULT_FEEDS_CACHE_SIZE) {
            ArrayList<SectionInfo> removeSection = new ArrayList<>();
            long feedsCount = 0;
            // 从后向前统计瀑布流数据
            for (int idx = channelPageInfo.channelContent.size() - 1; idx >= 0; idx--) {
                // Walks from the last section to the first, so the newest feed sections are
                // counted first.
                SectionInfo sectionInfo = channelPageInfo.channelContent.get(idx);
                if (isSectionEmpty(sectionInfo)) {
                    continue;
                }

                LineInfo lineInfo = sectionInfo.groups.get(0).lines.get(0);
                if (lineInfo == null || lineInfo.lineType != FEEDS_LINE_TYPE) {
                    continue;
                }

                // After 20 feed sections have been counted, every earlier one is removed. Example:
                // 27 sections with 25 feed sections drop the 5 feed sections nearest the start.
                if (feedsCount >= DEAFULT_FEEDS_CACHE_SIZE) {
                    // 超过缓存上限的靠前数据丢弃
                    removeSection.add(sectionInfo);
                }

                feedsCount++;
            }

            // The timestamp after this is written even when nothing was trimmed, which restarts
            // the expiry clock for this channel.
            channelPageInfo.channelContent.removeAll(removeSection);
        }

        // 记录瀑布流缓存时间
        MmkvUtils.setLong(FEEDS_CHANNEL_UPDATE_TIME + channelPageInfo.channel_id, getServerTime());
    }

    private boolean isFeedsExpired(final String channelId) {
        // 当前时间
        long currentTime = getServerTime();
        // 最后一次缓存的频道的更新时间
        long updateTime = MmkvUtils.getLong(FEEDS_CHANNEL_UPDATE_TIME + channelId, currentTime);

        // 配置单位为分钟
        int asInt = ConfigManager.getInstance().getConfigIntValue("home_feeds_local_time_out", 0);
        // Config value in minutes: 30 gives 30 * 60 * 1000 = 1,800,000 ms, computed as long.
        long timeout = 0;
        if (asInt > 0) {
            timeout = asInt * 60L * 1000L;
        } else {
            timeout = DEAFULT_FEEDS_REFRESH_INTERVAL_TIME;
        }

        // A channel with no stored time uses the current time as default, so the difference is 0
        // and it does not count as expired.
        return (currentTime - updateTime) >= timeout;
    }

    /**
     * 是否是有瀑布流的频道
     */
    private boolean isFeedsChannel(ChannelPageInfo channelPageInfo) {
        // True as soon as one non-empty section has FEEDS_LINE_TYPE as its first line type; null
        // pages and null content give false.
        if (channelPageInfo != null && channelPageInfo.channelContent != null) {
            for (SectionInfo sectionInfo : channelPageInfo.channelContent) {
                if (isSectionEmpty(sectionInfo)) {
                    continue;
                }

                LineInfo lineInfo = sectionInfo.groups.get(0).lines.get(0);
                if (lineInfo != null && lineInfo.lineType == FEEDS_LINE_TYPE) {
                    // 瀑布流
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 提取频道中的瀑布流数据并缓存到内存
     */
    private void mergeHomeFeeds(ChannelPageInfo channelPageInfo, boolean dataChanged) {
        // Rebuilds the feed copy, the feed item list and the non-feed count for one channel, then
        // posts onChannelReady; onChannelLoaded is posted too only in the case tested at the end.
        if (TextUtils.isEmpty(channelPageInfo.channel_id)) {
            TVCommonLog.i("HomeDataAdapter", "mergeHomeFeedsData channelId is empty!");
            return;
        }

        // The old copy is dropped before the new one is built from a deep copy with non-feed
        // sections removed.
        localChannelPages.remove(channelPageInfo.channel_id);
        ChannelPageInfo copy = JceDeepCopy.copyChannelPageInfo(channelPageInfo);
        // 过滤非瀑布流数据
        removeNonFeedsSections(copy);
        // 保存瀑布流数据副本
        localChannelPages.put(channelPageInfo.channel_id, copy);

        TVCommonLog.i("HomeDataAdapter", "mergeHomeFeedsData channelId=" + channelPageInfo.channel_id);

        // The feed list is rebuilt from scratch each time.
        feedsItems.remove(channelPageInfo.channel_id);
        CopyOnWriteArrayList<ItemInfo> feeds = new CopyOnWriteArrayList<>();
        ArrayList<SectionInfo> removedSection = new ArrayList<>();
        // Counts feed sections seen so far; every feed section after the first is removed from the
        // copy.
        int index = 0;
        // Counts non-empty sections in the copy whose first line is null or not FEEDS_LINE_TYPE;
        // after the filter above that leaves sections with a null first line or
        // FEEDS_HISTORY_LINE_TYPE.
        int noCardNum = 0;
        // 提取瀑布流
        for (SectionInfo sectionInfo : copy.channelContent) {
            if (isSectionEmpty(sectionInfo)) {
                continue;
            }

            LineInfo lineInfo = sectionInfo.groups.get(0).lines.get(0);
            if (lineInfo == null || lineInfo.lineType != FEEDS_LINE_TYPE) {
                // 非瀑布流
                noCardNum++;
                continue;
            }

            if (isLineEmpty(lineInfo)) {
                continue;
            }

            // Only the first item of the first grid of the first component stands for the whole
            // feed section.
            ItemInfo itemInfo = lineInfo.components.get(0).grids.get(0).items.get(0);
            {
                // 加入section的唯一标示符
                Value value = new Value();
                // The section id is stored as strVal with valueType 3, so onChannelSelected can
                // later find the section again by SECTION_ID_KEY.
                value.valueType = 3;
                value.strVal = sectionInfo.sectionId;
                itemInfo.extraData.put(SECTION_ID_KEY, value);
                // Items whose view has no decoded data are decoded once here from viewType and
                // viewData.
                if (itemInfo.view.mData == null) {
                    ViewDataDecoder.dispatchView(itemInfo.view, itemInfo.view.viewType, itemInfo.view.viewData);
                }
            }
            feeds.add(itemInfo);

            // The first feed section stays in the copy with the channel id as its section id; the
            // others are removed below, so the copy holds one feed section for all feed items.
            // Example: [H, F1, F2, F3] gives feed items from F1, F2 and F3 and a copy [H, F1] with
            // F1 renamed.
            if (index > 0) {
                removedSection.add(sectionInfo);
            } else {
                sectionInfo.sectionId = channelPageInfo.channel_id;
            }

            index++;
        }

        feedsItems.put(channelPageInfo.channel_id, feeds);
        // Example: a copy holding one FEEDS_HISTORY_LINE_TYPE section and feeds stores 1, so
        // isChannelLoaded is false for this channel.
        nonFeedCounts.put(channelPageInfo.channel_id, noCardNum);

        copy.channelContent.removeAll(removedSection);
        notifyChannelReady(channelPageInfo.channel_id);

        // onChannelLoaded is posted only when the caller passed true, the page context is empty
        // and at least one feed item was found.
        if (dataChanged && TextUtils.isEmpty(channelPageInfo.pageContext) && feeds.size() > 0) {
            // 通知界面瀑布流已加载
            notifyChannelLoaded(channelPageInfo.channel_id);
        }
    }

    private boolean mergeLineUpdate(ArrayList<SectionInfo> channelContent, GroupPageInfo groupPageInfo, AsyncDataManager.GroupKey groupKey) {
        // Finds the section named by parentSectionId in the given content and replaces one line in
        // the group named by parentId with the first line of the update.
        if (groupPageInfo != null && !ListUtils.isEmpty(groupPageInfo.sections)) {
            for (SectionInfo info : channelContent) {
                if (info == null || !TextUtils.equals(groupPageInfo.parentSectionId, info.sectionId)) {
                    continue;
                }

                // Simple and list sections are handed to AsyncDataManager, and false is returned
                // so no diff is sent from here.
                if (HomeDataUtils.isSimpleSectionType(info.sectionType) || HomeDataUtils.isListSectionType(info.sectionType)) {
                    // 列表
                    AsyncDataManager.getInstance().processDataUpdateResult(groupKey, groupPageInfo);
                    return false;
                }

                // Only the first line of the first group of the first new section is used; missing
                // parts move on to the next section.
                SectionInfo newSection = groupPageInfo.sections.get(0);
                if (newSection == null || ListUtils.isEmpty(newSection.groups)) {
                    continue;
                }

                GroupInfo newGroup = newSection.groups.get(0);
                if (newGroup == null || ListUtils.isEmpty(newGroup.lines)) {
                    continue;
                }

                GroupInfo targetGroup = HomeDataUtils.findGroupById(info.groups, groupPageInfo.parentId);
                if (targetGroup == null || ListUtils.isEmpty(targetGroup.lines)) {
                    continue;
                }

                LineInfo lineInfo = newGroup.lines.get(0);
                if (lineInfo == null) {
                    continue;
                }

                String lineId = lineInfo.lineId;
                int index = HomeDataUtils.indexOfLineId(targetGroup.lines, lineId);
                // A line is replaced only when the target group already holds one with the same
                // lineId.
                if (index != -1) {
                    targetGroup.lines.set(index, lineInfo);
                    // The line's version is added to the section and group versions, so both
                    // change whenever a line is replaced.
                    info.version += lineInfo.version;
                    targetGroup.version += lineInfo.version;
                    TVCommonLog.i("HomeDataAdapter", "mergeLineInfoUpdate lineId=" + lineId + ",groupId=" + groupPageInfo.parentId + ",sectionId=" + groupPageInfo.parentSectionId + ",version=" + lineInfo.version);

                    // The first-page ids and channel are those of the current channel, which is
                    // also the channel onResponse passes in.
                    List<String> list = firstPageSectionIds.get(currentChannelId);

                    HomeDBUtils.addSectionIfValid(channelContent, groupPageInfo.parentSectionId, list, info, currentChannelId);
                    return true;
                }
            }
        }

        return false;
    }

    private void mergeFirstPageResponse(HomeDataCenterServer.RequestTicket requestTicket, String requestChannelId, PageRespData pageRespData, String currentChannelId, ChannelPageInfo currentChannelInfo) {
        ChannelPageInfo oldPageContents = getChannelPageInfo(currentChannelId);
        // The old section count is read before the response replaces the channel's content.
        int oldSize = 0;
        if (oldPageContents != null && oldPageContents.channelContent != null) {
            oldSize = oldPageContents.channelContent.size();
        }

        ArrayList<SectionInfo> channelContent;
        // A first-page response replaces the content with the server sections minus duplicates and
        // records that count as the first-page size; any other ticket merges into the old list.
        if (requestTicket == HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_FIRST_PAGE_TICKET) {
            channelContent = serverSections(pageRespData.pageContents.curPageContent);
            currentChannelInfo.firstPageSectionCount = channelContent.size();
        } else {
            channelContent = mergeChannelSections(pageRespData, oldPageContents);
        }

        // The new list is assigned even when empty.
        currentChannelInfo.channelContent = channelContent;

        boolean errorBack = false;
        boolean dataChange = false;
        // An empty page from the server counts as an error and as changed.
        if (pageRespData.pageContents.curPageContent == null || pageRespData.pageContents.curPageContent.isEmpty()) {
            errorBack = true;
            dataChange = true;
        }

        // A response that leaves the section count as it was also sets dataChange to true.
        // Example: 8 sections before and 8 after.
        if (!errorBack && oldPageContents.channelContent != null && channelContent.size() == oldSize) {
            dataChange = true;
        }

        TVCommonLog.isDebug();

        // Empty page and no next page context: reported as a first-page error for the channel in
        // the response, with the data error values given here.
        if (errorBack && TextUtils.isEmpty(pageRespData.pageContents.pagecontext)) {
            // 第一页没有数据
            notifyFirstPageError(requestChannelId, TVErrorUtil.getDataErrorData(2010, 200), false, pageRespData.pageContents.channelId);
        } else if (errorBack || requestTicket == HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_PAGE_GET_TICKET) {
            notifyNextPageResult(true, currentChannelId, pageRespData.pageContents.pagecontext, dataChange, currentChannelInfo.isPageEnd);
        }
    }

    private ArrayList<SectionInfo> serverSections(ArrayList<SectionInfo> curPageContent) {
        // Keeps the first section for each sectionId. Example: [a, b, a] gives [a, b].
        if (ListUtils.isEmpty(curPageContent)) {
            return new ArrayList<>();
        }

        ArrayList<SectionInfo> sections = new ArrayList<>();
        for (SectionInfo sectionInfo : curPageContent) {
            // 去掉重复的section
            if (!HomeDataUtils.containsSectionId(sections, sectionInfo.sectionId)) {
                sections.add(sectionInfo);
                continue;
            }

            TVCommonLog.i("HomeDataAdapter", "serverChannelSectionsExceptExist sectionId=" + sectionInfo.sectionId + " exist, serverData!");
        }

        return sections;
    }

    private void loadMoreIfShort(HomeDataCenterServer.RequestTicket requestTicket, PageRespData pageRespData, String currentChannelId, ChannelPageInfo channelPageInfo) {
        // Only first-page and update responses can cause this follow-up request.
        boolean from = requestTicket == HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_FIRST_PAGE_TICKET || requestTicket == HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_UPDATE_TICKET;
        // With fewer than 3 sections and no end flag, the next page is requested at once with the
        // returned context. Example: 2 sections gives a request, 3 gives none.
        if (from && channelPageInfo.channelContent != null && !channelPageInfo.isPageEnd) {
            // 第一屏数据过少，继续向后台请求
            if (channelPageInfo.channelContent.size() < 3) {
                requestNextPage(currentChannelId, pageRespData.pageContents.pagecontext, false);
                TVCommonLog.i("HomeDataAdapter", "onResponse channelId=" + currentChannelId + ", first page is not enough request nextPage");
            }
        }
    }

    private void removeDownChannels(HomePageResult pageResult) {
        // Nothing to do when the diff lists no removed channels.
        if (pageResult.getPageDiff().removedChannels == null || pageResult.getPageDiff().removedChannels.isEmpty()) {
            return;
        }

        // A channel in the removed list that is still in the new channel list is kept and only
        // logged.
        for (String removedChannel : pageResult.getPageDiff().removedChannels) {
            if (HomeDataUtils.containsChannelId(pageResult.getPageData().channelList.channels, removedChannel)) {
                // 校验是否真的下架了
                TVCommonLog.i("HomeDataAdapter", "checkIfChannelDown removedChannel=" + removedChannel + " error!");
                continue;
            }

            removeChannelCaches(removedChannel);
        }
    }

    private void removeChannelCaches(String channelId) {
        // Drops the channel from the database flag, VIP header, content, feed index, feed copy,
        // feed item and non-feed count maps, and deletes its feed timestamp.
        channelDbLoaded.remove(channelId);
        channelHasVipHeader.remove(channelId);
        Map<String, ChannelPageInfo> channelContentList = homePageInfo.channelContentList;
        if (channelContentList != null) {
            channelContentList.remove(channelId);
        }
        feedsIndex.remove(channelId);
        localChannelPages.remove(channelId);
        feedsItems.remove(channelId);
        nonFeedCounts.remove(channelId);
        // The key is checked first and removed only when present.
        if (MmkvUtils.contains(FEEDS_CHANNEL_UPDATE_TIME + channelId)) {
            MmkvUtils.remove(FEEDS_CHANNEL_UPDATE_TIME + channelId);
        }
    }

    private void removeFallbackLine(String channelId) {
        // Nothing is removed when there is no model or the content map is empty.
        if (homePageInfo == null || CollectionUtils.isEmpty(homePageInfo.channelContentList)) {
            return;
        }

        if (homePageInfo.channelContentList.containsKey(channelId)) {
            ChannelPageInfo channelPageInfo = getChannelPageInfo(channelId);
            if (channelPageInfo == null || channelPageInfo.channelContent == null || channelPageInfo.channelContent.isEmpty()) {
                return;
            }

            int size = channelPageInfo.channelContent.size();
            // Only a back-to-top section in the last position is removed.
            if (TextUtils.equals(channelPageInfo.channelContent.get(size - 1).sectionId, FALLBACK_BOTTOM_LINE_ITEM)) {
                channelPageInfo.channelContent.remove(size - 1);
            }
        }
    }

    /**
     * 通知页面差异的监听
     */
    protected void notifyPageUpdate(HomePageDiff pageDiff, boolean forceChanged) {
        // The map is read once, so the deferred task below checks the same map object this call
        // used.
        ConcurrentHashMap<String, HomePageCallback> listeners = homeDataListeners;
        if (listeners == null) {
            TVCommonLog.i("HomeDataAdapter", "notifyChannelPageUpdate mHomeDataListeners is null");
            return;
        }

        // The list comes from DrawableGetter.getList() and is passed to HomeDataUtils.shuffleList
        // once done with, on both return paths.
        List<HomePageCallback> pending = DrawableGetter.getList();
        for (Map.Entry<String, HomePageCallback> entry : listeners.entrySet()) {
            HomePageCallback listener = entry.getValue();
            if (listener == null) {
                continue;
            }

            // Only listeners under CHANNEL_ALL or the diff's channel id are considered.
            if (TextUtils.equals(entry.getKey(), CHANNEL_ALL) || TextUtils.equals(entry.getKey(), pageDiff.channelId)) {
                // Active listeners are called later on the main looper; inactive ones are called
                // here on the calling thread.
                if (listener.isActive()) {
                    pending.add(listener);
                } else {
                    listener.onChannelPageUpdate(pageDiff, forceChanged);
                }
            }
        }

        // With no active listeners nothing is posted.
        if (pending.isEmpty()) {
            HomeDataUtils.shuffleList(pending);
            return;
        }

        // The same diff object goes to every active listener.
        mainHandler.post(() -> dispatchPageUpdate(pending, listeners, pageDiff, forceChanged));
    }

    private static void dispatchPageUpdate(List<HomePageCallback> pending, ConcurrentHashMap<String, HomePageCallback> listeners, HomePageDiff pageDiff, boolean forceChanged) {
        // A listener removed from the map before the task runs is not called.
        for (HomePageCallback listener : pending) {
            // 只通知仍然注册的监听
            if (listeners.containsValue(listener)) {
                listener.onChannelPageUpdate(pageDiff, forceChanged);
            }
        }
        HomeDataUtils.shuffleList(pending);
    }

    private boolean isVipLine(LineInfo lineInfo) {
        if (lineInfo == null) {
            return false;
        }

        // The listed line types count as VIP lines; any other type does not.
        switch (lineInfo.lineType) {
            case 30:
            case 31:
            case 32:
            case 48:
            case 114:
                return true;
        }

        return false;
    }

    private boolean hasVipHeader(ChannelPageInfo pageInfo) {
        // Looks at every line of each section's first group, not only the first line.
        for (SectionInfo sectionInfo : pageInfo.channelContent) {
            if (ListUtils.isEmpty(sectionInfo.groups) || sectionInfo.groups.get(0) == null || ListUtils.isEmpty(sectionInfo.groups.get(0).lines)) {
                // 数据异常需要跳过
                continue;
            }

            // Sections with no groups, a null first group or no lines are skipped.
            ArrayList<LineInfo> lines = sectionInfo.groups.get(0).lines;
            for (LineInfo lineInfo : lines) {
                if (isVipLine(lineInfo)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void dispatchInitTask(boolean fromCache) {
        notifyListenersInit(fromCache);
    }

    private void clearMemoryCacheTask(String channelId, ArrayList<String> preservedChannelIds, boolean preserveAll, boolean removeNonFeeds) {
        clearMemoryCache(channelId, preservedChannelIds, preserveAll, removeNonFeeds);
    }

    private void notifyListenersInit(boolean cacheOnly) {
        for (HomePageCallback listener : homeDataListeners.values()) {
            listener.onHomePageInfoGet(cacheOnly);
        }
    }

    protected boolean dispatchInit(boolean fromCache) {
        // Only while cacheOnly is set is init sent to listeners; the return value says whether the
        // task was posted. onServerReady sets the flag and calls this again, so listeners hear of
        // init whichever of the two comes second.
        if (cacheOnly.get()) {
            mainHandler.post(() -> dispatchInitTask(fromCache));
            return true;
        }

        return false;
    }

    public ArrayList<ChannelInfo> getChannelInfos() {
        return homePageInfo == null ? null : homePageInfo.channelInfos;
    }

    public ArrayList<SectionInfo> getChannelSections(String pageId) {
        // A feed copy takes priority: while it is fresh its sections are returned; once expired an
        // empty list is returned even if the full content still holds sections.
        if (localChannelPages.get(pageId) != null) {
            // 是瀑布流，查看是否超出有效期，超出有效期不显示
            if (!isFeedsExpired(pageId)) {
                // 返回本地缓存
                return localChannelPages.get(pageId).channelContent;
            } else {
                return new ArrayList<>();
            }
        }

        // Otherwise the stored list itself is returned, so changes made to it by the caller change
        // the model.
        ChannelPageInfo pageInfo = getChannelPageInfo(pageId);
        return pageInfo != null && pageInfo.channelContent != null ? pageInfo.channelContent : new ArrayList<>();
    }

    public List<String> getFirstPageSectionIds(String channelId) {
        // Null for a channel whose ids have not been built, and always null before initDataCenter
        // has run.
        return firstPageSectionIds.get(channelId);
    }

    public void release() {
        TVCommonLog.i("HomeDataAdapter", "release");
        // Listeners are removed and every task queued on the worker, delayed or not, is removed.
        homeDataListeners.clear();
        workHandler.removeCallbacksAndMessages(null);
        cancelPendingRequest();
    }

    public int getChannelIndex(String channelId) {
        // Returns -1 while there is no channel list.
        if (homePageInfo == null || homePageInfo.channelInfos == null) {
            return -1;
        }

        return HomeDataUtils.indexOfChannel(homePageInfo.channelInfos, channelId);
    }

    public ChannelInfo getChannelInfo(String channelId) {
        if (homePageInfo != null && homePageInfo.channelInfos != null) {
            return HomeDataUtils.findChannelInList(channelId, homePageInfo.channelInfos);
        } else {
            return null;
        }
    }

    public void removeChannelListener(String channelId) {
        if (!TextUtils.isEmpty(channelId)) {
            homeDataListeners.remove(channelId);
        }
    }

    public ArrayList<ChannelInfoGroup> getInfoGroups() {
        return homePageInfo == null ? null : homePageInfo.infoGroups;
    }

    public void updateUserChannelInfos(ArrayList<ChannelInfo> serverInfos) {
        userMenuChanged.set(true);
        String channelId = "";
        // The default channel's id is read before the merge so the default index can follow that
        // channel to its new position.
        if (homePageInfo.channelInfos != null && homePageInfo.channelInfos.size() > homePageInfo.defaultChannelIdx) {
            channelId = homePageInfo.channelInfos.get(homePageInfo.defaultChannelIdx).base_info.channelID;
        }

        TVCommonLog.i("HomeDataAdapter", "updateUserChannelInfos defaultChannelId = " + channelId);
        // Example: the default channel "x" at index 2 that is at index 4 after the merge gives a
        // default index of 4.
        mergeUserChannels(serverInfos);
        ChannelList channelList = new ChannelList();
        channelList.channels = homePageInfo.channelInfos;
        channelList.infoGroups = homePageInfo.infoGroups;
        channelList.default_idx = getChannelIndex(channelId);
        homePageInfo.defaultChannelIdx = channelList.default_idx;
        TVCommonLog.i("HomeDataAdapter", "updateUserChannelInfos defaultChannelId index = " + getChannelIndex(channelId));

        channelList.version = homePageInfo.navigateVersion;
        // The list is saved on the worker and userMenuChanged is cleared only after the save, so
        // responses arriving during the save are dropped by onRequestSuccess.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                HomeDBUtils.saveUserChannelList(channelList);
                userMenuChanged.set(false);
            }
        });
    }

    public ArrayList<ChannelInfo> getUserChannelInfos() {
        // Returns null without a model, the stored list itself when it has entries, and a new
        // empty list otherwise.
        if (homePageInfo == null) {
            return null;
        }

        return nonEmptyChannels(homePageInfo.channelInfos);
    }

    public void requestChannelFirstPage(String channelId, boolean isForce) {
        cancelPendingTasks();
        // Runs inline when already on the worker looper, otherwise posts; pending tasks are
        // cancelled first on both paths.
        if (workHandler.getLooper() == Looper.myLooper()) {
            requestFirstPageImpl(channelId, isForce);
        } else {
            workHandler.post(() -> requestFirstPageTask(channelId, isForce));
        }
    }

    private void requestFirstPageTask(String channelId, boolean needNetRequest) {
        requestFirstPageImpl(channelId, needNetRequest);
    }

    private void requestFirstPageImpl(String channelId, boolean needNetRequest) {
        TVCommonLog.i("HomeDataAdapter", "requestChannelFirstPageInfo channel_id =" + channelId + ",needNetRequest=" + needNetRequest);
        // Unknown ids and ids of channel type 22 stop here, as checked by isChannelValid.
        if (!isChannelValid(channelId)) {
            TVCommonLog.i("HomeDataAdapter", "requestChannelFirstPageInfoImplno need requestHomePage! channelId=" + channelId);
            return;
        }

        // Without needNetRequest the database is tried first, and the call ends below if that left
        // sections in memory.
        if (!needNetRequest) {
            loadChannelFromDb(channelId);
        }

        ChannelPageInfo pageInfo = getChannelPageInfo(channelId);
        boolean isNeedRequest = true;
        // The update flag sent to the server is true when the channel already holds sections.
        boolean isUpdate = pageInfo != null && !ListUtils.isEmpty(pageInfo.channelContent);
        if (isUpdate && !needNetRequest) {
            TVCommonLog.i("HomeDataAdapter", "requestChannelFirstPageInfo return.");
            return;
        }

        boolean pageEnd = pageInfo != null && pageInfo.isPageEnd;
        String licenseId = "";
        if (homePageInfo != null) {
            ChannelInfo info = HomeDataUtils.findChannelRecursive(homePageInfo.channelInfos, channelId);
            if (info != null && info.base_info != null) {
                if (info.base_info.specificLicenseInfo != null) {
                    licenseId = info.base_info.specificLicenseInfo.LicenseID;
                }
                if (info.sub_channels != null && !info.sub_channels.isEmpty()) {
                    TVCommonLog.i("HomeDataAdapter", "requestChannelFirstPageInfo has children ignore! channel_id =" + channelId);
                    isNeedRequest = false;
                }
            }

            TVCommonLog.i("HomeDataAdapter", "requestChannelFirstPageInfo isInitDone() =" + isInitDone2() + ", isNeedRequest = " + isNeedRequest + ", permitToRequest = " + requestGate.isRequestAllowed());
        } else {
            TVCommonLog.i("HomeDataAdapter", "requestChannelFirstPageInfo isUpdate = " + isUpdate);
        }

        // Nothing is sent before init is done, for parent channels with sub-channels, or when the
        // gate refuses. This path records the request time before sending and does not set
        // updateRequesting.
        if (isInitDone2() && isNeedRequest && requestGate.isRequestAllowed()) {
            NavigationData data = NavigationData.of(channelId, buildUpdateParams(channelId), "", isUpdate, licenseId, "");
            data.setSelected(isUpdate);
            data.hidden = pageEnd;
            data.needNetRequest = needNetRequest;
            HomeCacheManager.getInstance().recordRequestFirstPageTime(channelId);
            dataCenterServer.requestServerData(data, this);
        }
    }

    public Map<String, ChannelPageInfo> getChannelContentList() {
        return homePageInfo == null ? null : homePageInfo.channelContentList;
    }

    public void refreshHomePage() {
        // Runs on the worker: clears isPageEnd on every channel while keeping contexts, then
        // rebuilds video maps and posts the change event.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                resetPageUpdateTime(false);
                notifyChannelDataChanged();
            }
        });
    }

    private void resetFeedsVersion(ChannelPageInfo channelPageInfo) {
        // Rewrites the stored view data of the first item of each non-empty feed section through
        // writeCardViewData; other sections are skipped.
        if (TextUtils.isEmpty(channelPageInfo.channel_id)) {
            TVCommonLog.i("HomeDataAdapter", "mergeHomeFeedsData channelId is empty!");
            return;
        }

        for (SectionInfo sectionInfo : channelPageInfo.channelContent) {
            if (isSectionEmpty(sectionInfo)) {
                continue;
            }

            LineInfo lineInfo = sectionInfo.groups.get(0).lines.get(0);
            if (lineInfo == null || lineInfo.lineType != FEEDS_LINE_TYPE) {
                // 非瀑布流
                continue;
            }

            if (isLineEmpty(lineInfo)) {
                continue;
            }

            writeCardViewData(lineInfo.components.get(0).grids.get(0).items.get(0));
        }
    }

    private ArrayList<ChannelInfo> nonEmptyChannels(ArrayList<ChannelInfo> channelInfos) {
        // The list given is returned itself when it has entries; only null or empty gives a new
        // empty list.
        ArrayList<ChannelInfo> infos = new ArrayList<>();
        if (channelInfos != null && !channelInfos.isEmpty()) {
            return channelInfos;
        }

        return infos;
    }

    private void writeCardViewData(ItemInfo itemInfo) {
        // Only items whose viewType is 153 are rewritten; others are left as they are.
        if (itemInfo == null || itemInfo.view == null || itemInfo.view.viewType != 153) {
            return;
        }

        // The item is decoded to PlayerCardViewInfo, its detailInfo.version is cleared, and it is
        // written back with UTF-8 server encoding into viewData.
        PlayerCardViewInfo viewInfo = TvViewJceConvert.convertItemInfo(PlayerCardViewInfo.class, itemInfo);
        // 清空版本号后重新写回卡片数据
        viewInfo.detailInfo.version = "";
        JceOutputStream jceOutputStream = new JceOutputStream();
        jceOutputStream.setServerEncoding("utf-8");
        viewInfo.writeTo(jceOutputStream);
        itemInfo.view.viewData = jceOutputStream.toByteArray();
    }

    private void mergeUserChannels(ArrayList<ChannelInfo> newChannelList) {
        // Only done when the stored list is at least as long as the new one; positions 0 to n-1
        // are replaced in order and later entries stay. Example: 5 stored and 3 new replace the
        // first 3 and keep the last 2.
        if (newChannelList != null && homePageInfo != null && homePageInfo.channelInfos != null && homePageInfo.channelInfos.size() >= newChannelList.size()) {
            int index = 0;
            for (int idx=0; idx<homePageInfo.channelInfos.size(); idx++) {
                if (index < newChannelList.size()) {
                    // 只替换新列表长度以内的位置
                    homePageInfo.channelInfos.set(idx, newChannelList.get(index));
                }

                index ++;
            }
        } else {
            TVCommonLog.e("HomeDataAdapter", "mergeUserChannelInfos error!");
        }
    }

    @Override
    public boolean isChannelLoaded(String pageId) {
        // False for a channel never handled by mergeHomeFeeds; true only when its feed copy held
        // no non-feed-type section.
        return nonFeedCounts != null && nonFeedCounts.containsKey(pageId) && (nonFeedCounts.get(pageId) == 0);
    }

    public long getChannelCacheTime(String channelId) {
        // Time saved by recordRequestFirstPageTime when the last first-page request for this
        // channel was made.
        return HomeCacheManager.getInstance().getFirstPageTime(channelId);
    }

    public void onRowSelect(String channelId, LineIndex lineIndex, int sectionSel) {
        // Pending tasks are cancelled, then the work runs inline on the worker looper or is posted
        // there.
        cancelPendingTasks();
        if (Looper.myLooper() == workHandler.getLooper()) {
            onRowSelectImpl(channelId, lineIndex, sectionSel);
        } else {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    onRowSelectImpl(channelId, lineIndex, sectionSel);
                }
            });
        }
    }

    public void onRowSelectImpl(String channelId, LineIndex lineIndex, int sectionIndex) {
        TVCommonLog.isDebug();

        ChannelPageInfo pageInfo = getChannelPageInfo(channelId);
        // While the first page has no next context and no end flag, selecting a first-page row
        // asks for the channel's first page again instead of the next page.
        if (pageInfo != null && TextUtils.isEmpty(pageInfo.pageContext) && !pageInfo.isPageEnd && isFirstPageSection(sectionIndex, pageInfo)) {
            // 首屏数据尚未加载完成时重新请求频道首页
            cancelPendingRequest();
            requestChannelPage(channelId, false, null);
            return;
        }

        // Threshold from the server's preloadSectionNum, replaced by 5 when zero or negative.
        int preloadThreshold = 0;
        if (pageInfo != null) {
            preloadThreshold = pageInfo.preloadSectionNum;
            TVCommonLog.i("HomeDataAdapter", "requestOnRowSelect preloadSectionNum=" + pageInfo.preloadSectionNum + ",isPageEnd=" + pageInfo.isPageEnd);
        }

        if (preloadThreshold <= 0) {
            preloadThreshold = 5;
        }

        int sectionsSize = getSections(channelId).size();
        // The next page is requested only when at most the threshold of sections lie after the
        // selected one. Example: 12 sections, threshold 5: index 5 leaves 6 (no request), index 6
        // leaves 5 (request).
        if (sectionsSize - (sectionIndex + 1) > preloadThreshold) {
            TVCommonLog.i("HomeDataAdapter", "requestOnRowSelect no need request nextPage!");
            return;
        }

        // requestNextPage sends nothing when there is no page context or the end flag is set.
        if (pageInfo != null) {
            requestNextPage(channelId, pageInfo.pageContext, pageInfo.isPageEnd);
        } else {
            TVCommonLog.e("HomeDataAdapter", "requestOnSectionSelectedImpl channelPageInfo is null ,id=" + channelId);
        }
    }

    private boolean isFirstPageSection(int sectionIndex, ChannelPageInfo pageInfo) {
        // Counts as first page when the index is at most min(3, max(0, count - 1)). Example: count
        // 6 gives indices 0 to 3, count 2 gives 0 and 1, count 0 gives only 0.
        int sectionCount = pageInfo.firstPageSectionCount;
        sectionCount -= 1;
        int result = Math.max(0, sectionCount);
        return sectionIndex <= Math.min(3, result);
    }

    @Override
    public synchronized void onChannelSelected(String channelId) {
        // Needs both a feed list and a stored index for the channel; otherwise nothing happens.
        if (feedsItems == null || !feedsItems.containsKey(channelId) || !feedsIndex.containsKey(channelId)) {
            // 不包含瀑布流或频道不对，不处理
            TVCommonLog.i("HomeDataAdapter", "clearFeedsData channelId=" + channelId);
            return;
        }

        int index = feedsIndex.get(channelId);
        CopyOnWriteArrayList<ItemInfo> infos = feedsItems.get(channelId);
        // An index above the number of feed items is rejected; an index equal to it is allowed.
        if (infos == null || infos.isEmpty() || (infos.size() < index)) {
            TVCommonLog.i("HomeDataAdapter", "clearFeedsData channelId=" + channelId + " ilegal index!");
            return;
        }

        TVCommonLog.i("HomeDataAdapter", "clearFeedsData channelId=" + channelId + ",index=" + index);
        // Zero or a negative index removes nothing, and the stored index is kept.
        if (index <= 0) {
            return;
        }

        // The index is removed first, so each stored index is used once.
        feedsIndex.remove(channelId);
        ArrayList<String> sections = new ArrayList<>();
        // Collects the section ids tagged by mergeHomeFeeds on the first index feed items.
        // Example: index 2 with items tagged s1 and s2 gives [s1, s2].
        for (int idx = 0; idx < index; idx++) {
            String id = TvVideoUtils.getStringValue(infos.get(idx).extraData, SECTION_ID_KEY, "");
            if (!TextUtils.isEmpty(id)) {
                sections.add(id);
            }
        }

        ChannelPageInfo pageInfo = getChannelPageInfo(channelId);
        if (pageInfo == null) {
            TVCommonLog.i("HomeDataAdapter", "clearFeedsData ignore channelId=" + channelId + ",index=" + index);
            return;
        }

        ArrayList<SectionInfo> sectionInfos = new ArrayList<>();
        for (SectionInfo sectionInfo : pageInfo.channelContent) {
            if (!HomeDataUtils.containsString(sections, sectionInfo.sectionId)) {
                continue;
            }

            sectionInfos.add(sectionInfo);
        }

        // Those sections are removed from the full content and the feed copy is built again
        // without them.
        pageInfo.channelContent.removeAll(sectionInfos);
        mergeHomeFeeds(pageInfo, false);
    }

    public int getDefaultChannelPosition() {
        // With no model or no channel list the raw index is returned, which is -1 without a model.
        int idx = getDefaultChannelIndex();
        if (homePageInfo == null || homePageInfo.channelInfos == null) {
            return idx;
        }

        // An index outside the list, or a channel with no base_info, gives position 0.
        if (idx < 0 || idx >= homePageInfo.channelInfos.size()) {
            return 0;
        }

        if (homePageInfo.channelInfos.get(idx).base_info == null) {
            return 0;
        }

        return idx;
    }

    /**
     * 重置瀑布流数据版本并重新提取瀑布流
     */
    @Override
    public void onChannelRemoved(String removedChannelId) {
        // Nothing is removed here: the channel's feed items are rewritten by resetFeedsVersion and
        // its feed copy is built again, with no loaded event.
        if (TextUtils.isEmpty(removedChannelId)) {
            return;
        }

        TVCommonLog.i("HomeDataAdapter", "resetHomeFeedsDataVersion channelId=" + removedChannelId);
        ChannelPageInfo pageInfo = getChannelPageInfo(removedChannelId);
        if (pageInfo != null) {
            resetFeedsVersion(pageInfo);
            // 需要重新加载瀑布流
            mergeHomeFeeds(pageInfo, false);
        }
    }

    /**
     * Factory that initDataCenter calls only when no server is set yet; subclasses can return
     * another server.
     */
    protected HomeDataCenterServer createDataCenter(boolean useServer) {
        return new HomeDataCenterServer(useServer);
    }

    /**
     * The model is built before initDone is set, and initDone before dispatch, so an onServerReady
     * running at the same time sees a complete model when it replays init.
     */
    @Override
    public void onCacheResult(HomeDataCenterServer.HomePageData homePageData, boolean isCacheData) {
        TVCommonLog.i("HomeDataAdapter", "onInitFinish isCache=" + isCacheData);
        buildHomePageInfo(homePageData, isCacheData);
        initDone.set(true);
        initFromCache = isCacheData;
        dispatchInit(isCacheData);
    }

    private ArrayList<SectionInfo> mergeChannelSections(PageRespData pageRespData, ChannelPageInfo local) {
        // Old sections keep their order; a server section with a new id is appended and one with a
        // known id replaces the old one at its index. Example: old [a, b], page [b2 with id b, c]
        // gives [a, b2, c].
        if (local == null) {
            return new ArrayList<>();
        }

        ArrayList<SectionInfo> sectionInfos = new ArrayList<>(local.channelContent);
        if (pageRespData != null && pageRespData.pageContents != null) {
            for (SectionInfo sectionInfo : pageRespData.pageContents.curPageContent) {
                if (!HomeDataUtils.containsSectionId(local.channelContent, sectionInfo.sectionId)) {
                    sectionInfos.add(sectionInfo);
                    continue;
                }

                int index = HomeDataUtils.indexOfSection(sectionInfos, sectionInfo.sectionId);
                sectionInfos.set(index, sectionInfo);
                TVCommonLog.i("HomeDataAdapter", "mergeChannelSectionsExceptExist sectionId=" + sectionInfo.sectionId + " exist, use server!");
            }
        }

        return sectionInfos;
    }

    private ArrayList<SectionInfo> mergeFirstPageSections(PageRespData pageRespData, ChannelPageInfo currentChannelInfo) {
        ArrayList<SectionInfo> sections = new ArrayList<>();
        // An empty page returns the current list unchanged instead of the new one.
        if (ListUtils.isEmpty(pageRespData.pageContents.curPageContent)) {
            // 第一页没有数据
            return currentChannelInfo.channelContent;
        }

        for (SectionInfo sectionInfo : pageRespData.pageContents.curPageContent) {
            // For non-list sections the first group is the one checked.
            int groupIndex = 0;
            if (HomeDataUtils.isListSectionType(sectionInfo.sectionType) || HomeDataUtils.isSimpleSectionType(sectionInfo.sectionType)) {
                // For list and simple sections the default group id is compared with the old
                // section's; when it changed, the new key is registered with AsyncDataManager, and
                // the group checked is the default one.
                String oldKey = AsyncDataUtils.getDefaultGroupId(HomeDataUtils.findSectionById(currentChannelInfo.channelContent, sectionInfo.sectionId));
                String newKey = AsyncDataUtils.getDefaultGroupId(sectionInfo);
                groupIndex = HomeDataUtils.indexOfGroup(sectionInfo.groups, newKey);
                if (!TextUtils.equals(oldKey, newKey)) {
                    AsyncDataManager.getInstance().setSectionKey("PAGE_HOME", sectionInfo.sectionId, newKey);
                }
            }

            // A group with lines flagged DIRTY keeps the server's groups; otherwise the groups of
            // the local section with the same id are used, which is null when there is none.
            if (!ListUtils.isEmpty(sectionInfo.groups) && groupIndex < sectionInfo.groups.size() && !ListUtils.isEmpty(sectionInfo.groups.get(groupIndex).lines) && sectionInfo.groups.get(groupIndex).cacheIsDirty == CacheDirtyFlag.DIRTY.getValue()) {
                // 直接使用服务器数据
                TVCommonLog.i("HomeDataAdapter", "mergeChannelSectionsFirstPage use server data，sectionId=" + sectionInfo.sectionId + ",channelId=" + pageRespData.pageContents.channelId);
            } else {
                sectionInfo.groups = findSectionGroups(currentChannelInfo.channelContent, sectionInfo.sectionId);
            }

            // 是否存在重复的section
            if (!HomeDataUtils.containsSectionId(sections, sectionInfo.sectionId)) {
                sections.add(sectionInfo);
                continue;
            }

            TVCommonLog.i("HomeDataAdapter", "mergeChannelSectionsFirstPage except sectionId=" + sectionInfo.sectionId + ", channelId=" + pageRespData.pageContents.channelId);
        }

        return sections;
    }

    private ArrayList<GroupInfo> findSectionGroups(ArrayList<SectionInfo> sections, String sectionId) {
        // Null when the list is null or empty or no section has that id.
        if (sections == null || sections.size() == 0) {
            return null;
        }

        for (SectionInfo sectionInfo : sections) {
            if (TextUtils.equals(sectionInfo.sectionId, sectionId)) {
                // 找到了
                return sectionInfo.groups;
            }
        }

        return null;
    }

    /**
     * Merges a network response into the model, refreshes derived state and notifies listeners;
     * the steps below run in order and each early return skips the rest.
     */
    @Override
    public void onRequestSuccess(final HomePageResult result, final boolean isCache, final HomeDataCenterServer.RequestTicket ticket, final String requestChannelId, final boolean isDataFromCdn) {
        // Cached results are not merged here; init data comes through onCacheResult.
        if (isCache) {
            TVCommonLog.i("HomeDataAdapter", "onResponse isCache loadData from cache!");
            return;
        }

        // The gate and both in-flight flags are cleared before any early return, so later requests
        // are allowed on every path.
        requestGate.onRequestSuccess();

        updateRequesting.set(false);
        nextPageRequesting.set(false);

        // Responses are dropped while the user's channel menu is being saved. The request flags
        // are cleared above, so also on this path.
        if (userMenuChanged.get()) {
            // 用户菜单正在修改
            TVCommonLog.i("HomeDataAdapter", "onResponse ignore as user menu changed!");
            return;
        }

        // A response can arrive before init data, so the model is created on demand.
        if (homePageInfo == null) {
            homePageInfo = new HomePageInfo();
        }

        PageRespData pageRespData = result.getPageData();
        if (pageRespData == null || pageRespData.channelList == null) {
            TVCommonLog.i("HomeDataAdapter", "onResponse data invalid!");
            return;
        }

        // Run for the current channel, not for the channel in the response.
        HomeCacheManager.getInstance().checkPreloadForChannel(currentChannelId);
        String serverChannelId = pageRespData.pageContents.channelId;
        // Stored only when the response has page cache bytes; buildUpdateParams sends them with
        // the next update for this channel.
        if (pageRespData.pageContents.pageCache != null) {
            pageCaches.put(serverChannelId, pageRespData.pageContents.pageCache);
        }

        // The channel list is replaced only when the response carries a non-empty one; the report
        // data is then reset to an empty map.
        if (pageRespData.channelList.channels != null && !pageRespData.channelList.channels.isEmpty()) {
            homePageInfo.defaultChannelIdx = pageRespData.channelList.default_idx;
            homePageInfo.navigateVersion = pageRespData.channelList.version;
            homePageInfo.reportData = new HashMap<>();
            homePageInfo.channelInfos = pageRespData.channelList.channels;
            homePageInfo.infoGroups = pageRespData.channelList.infoGroups;
            homePageInfo.basicChannelInfos = HomeDataUtils.toBasicChannels(homePageInfo.channelInfos);
        }

        updateVipSourceMap();
        // A back-to-top section at the tail is removed before new sections are merged, so it does
        // not stay mid-list.
        removeFallbackLine(serverChannelId);

        // Outside MultiWidgetConfig pre-request mode, responses for a channel other than the
        // current one are dropped, posting PassThroughSeven when the channel list changed.
        if (!MultiWidgetConfig.isDataPreRequest() && (!TextUtils.equals(currentChannelId, pageRespData.pageContents.channelId))) {
            TVCommonLog.i("HomeDataAdapter", "onResponse ignore mCurrentChannelId=" + currentChannelId + ",serverChannelId=" + pageRespData.pageContents.channelId + ",isChannelListUpdate=" + result.getPageDiff().channelListUpdated);
            if (result.getPageDiff().channelListUpdated) {
                InterfaceTools.getEventBus().post(new PassThroughSeven());
            }

            return;
        }

        // Page data is merged only when result.isCached() is true and the content map exists;
        // otherwise the diff is marked as a channel list update.
        if (result.isCached() && homePageInfo.channelContentList != null) {
            ChannelPageInfo pageInfo = getChannelPageInfo(serverChannelId);
            // A channel with no page yet gets an empty one added to the map.
            if (pageInfo == null) {
                pageInfo = new ChannelPageInfo();
                homePageInfo.channelContentList.put(serverChannelId, pageInfo);
                pageInfo.setChannelContent(new ArrayList<>());
            }

            pageInfo.pageContext = pageRespData.pageContents.pagecontext;
            pageInfo.backGroundPic = pageRespData.pageContents.backgroundPic;
            pageInfo.channel_id = serverChannelId;
            pageInfo.channelType = pageRespData.pageContents.channelType;
            pageInfo.preloadSectionNum = pageRespData.pageContents.preLoadSectionNum;
            // The end flag is false when commonInfo is missing; the session is an empty string
            // then.
            pageInfo.isPageEnd = pageRespData.pageContents.commonInfo != null && pageRespData.pageContents.commonInfo.isPageEnd;
            pageInfo.isDataFromCdn = isDataFromCdn;
            pageInfo.pageCache = pageRespData.pageContents.pageCache;
            pageInfo.pageSession = (pageRespData.pageContents.commonInfo == null) ? "" : pageRespData.pageContents.commonInfo.pageSession;
            // Only the "children" channel saves its background picture URL, and only when one is
            // present.
            if ("children".equals(serverChannelId)) {
                if (pageInfo.backGroundPic != null && !TextUtils.isEmpty(pageInfo.backGroundPic.picUrl)) {
                    MmkvUtils.setString(KEY_CHILDREN_BG_URL, pageInfo.backGroundPic.picUrl);
                }
            }

            // First-page and page-get tickets go to mergeFirstPageResponse; update tickets merge
            // with the local groups and report the next page as loaded.
            if (ticket == HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_PAGE_GET_TICKET || ticket == HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_FIRST_PAGE_TICKET) {
                mergeFirstPageResponse(ticket, requestChannelId, pageRespData, serverChannelId, pageInfo);
            } else if (ticket == HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_UPDATE_TICKET) {
                pageInfo.channelContent = mergeFirstPageSections(pageRespData, getChannelPageInfo(serverChannelId));
                // The first-page size becomes the merged count, or 3 when the list is null.
                pageInfo.firstPageSectionCount = pageInfo.channelContent != null ? pageInfo.channelContent.size() : DEFAULT_FIRST_PAGE_SECTION_COUNT;
                notifyNextPageLoaded(serverChannelId, pageRespData.pageContents.pagecontext, pageInfo.isPageEnd);
            }

            // Runs after the merge so the count tested is the merged one.
            loadMoreIfShort(ticket, pageRespData, serverChannelId, pageInfo);

            // 裁剪瀑布流数据
            trimFeedsSectionsOf(pageInfo);
            // 瀑布流合并和返回
            refreshFeedsCache(serverChannelId, pageInfo, true);
        } else {
            TVCommonLog.i("HomeDataAdapter", "onResponse channelId=" + serverChannelId + " is not exist!");
            // No page data merged; listeners are told the channel list changed.
            result.getPageDiff().channelListUpdated = true;
        }

        // For first-page and update tickets every section id now held becomes the first page.
        updateFirstPageIds(isCache, ticket, pageRespData, serverChannelId);

        // 是否下架频道了
        removeDownChannels(result);

        // VIP header flags and video maps are rebuilt later on the worker, after the listeners
        // below have been told.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshChannelVipHeaders();
                notifyChannelDataChanged();
            }
        });

        TVCommonLog.i("HomeDataAdapter", "HomePageComparer::channelContentCompare removedSec=" + result.getPageDiff().sectionDiff.removed.size() + ", addSec=" + result.getPageDiff().sectionDiff.added.size() + ", " + "updateSec=" + result.getPageDiff().sectionDiff.updatedSections.size() + ", channelId=" + serverChannelId);
        // isCache is false on this path, so listeners get forceChanged false.
        notifyPageUpdate(result.getPageDiff(), isCache);
    }

    private void updateFirstPageIds(boolean isCache, HomeDataCenterServer.RequestTicket ticket, PageRespData pageRespData, String serverChannelId) {
        // Other tickets leave the first-page ids as they were.
        if (ticket == HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_FIRST_PAGE_TICKET || ticket == HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_UPDATE_TICKET) {
            // 更新一下第一屏的id
            List<String> firstPageIdsList = firstPageSectionIds.get(serverChannelId);
            if (firstPageIdsList == null) {
                firstPageIdsList = new CopyOnWriteArrayList<>();
                firstPageSectionIds.put(serverChannelId, firstPageIdsList);
            }
            // The list object is cleared and refilled in place, so anyone holding it sees the new
            // ids.
            firstPageIdsList.clear();

            ChannelPageInfo pageInfo = getChannelPageInfo(serverChannelId);
            if (pageInfo != null && pageInfo.channelContent != null) {
                // Every section now in the channel is added, including ones from the database or
                // earlier pages.
                for (SectionInfo sectionInfo : pageInfo.channelContent) {
                    firstPageIdsList.add(sectionInfo.sectionId);
                }

                TVCommonLog.isDebug();
            } else {
                TVCommonLog.i("HomeDataAdapter", "updateFirstPageSectionIds channelPageInfo is null!");
            }
        }
    }

    public int getPreloadDuration(String channelId) {
        // Returns 0 when there is no channel list, the channel is not found or it has no preload
        // config; otherwise the configured value in seconds.
        if (homePageInfo == null || ListUtils.isEmpty(homePageInfo.channelInfos)) {
            return 0;
        }

        ChannelInfo channelInfo = HomeDataUtils.findChannelInList(channelId, homePageInfo.channelInfos);
        if (channelInfo != null && channelInfo.base_info != null && channelInfo.base_info.pageControlInfo != null && channelInfo.base_info.pageControlInfo.preLoadConfig != null) {
            return channelInfo.base_info.pageControlInfo.preLoadConfig.preloadDurationBySecond;
        }

        return 0;
    }


    /**
     * 返回频道中包含指定位置的视频列表
     */
    @Override
    public ArrayList<Video> getVideos(String pageId, int prevNum) {
        // Returns null for an empty id, a channel with no videos, or a position covered by no
        // list.
        if(TextUtils.isEmpty(pageId)) {
            return null;
        }

        Map<Integer, ArrayList<Video>> videosList = channelVideos.get(pageId);
        if(videosList == null || videosList.isEmpty()) {
            TVCommonLog.i("HomeDataAdapter", "getChannelVideos channelId=" + pageId + ",videos is empty!");
            return null;
        }

        // Each entry covers positions from its key to key plus size minus 1. Example: key 10 with
        // 5 videos covers 10 to 14, so 14 matches and 15 does not.
        for(Map.Entry<Integer, ArrayList<Video>> entry : videosList.entrySet()) {
            ArrayList<Video> videos = entry.getValue();
            if(videos == null || videos.isEmpty()) {
                continue;
            }

            // The first entry that covers the position in the map's iteration order is returned.
            if(prevNum >= entry.getKey() && prevNum < (entry.getKey() + videos.size())) {
                if(TVCommonLog.isDebug()) {
                    TVCommonLog.i("HomeDataAdapter", "getChannelVideos channelId=" + pageId + ", videosSize=" + videos.size());
                }

                return videos;
            }
        }


        TVCommonLog.i("HomeDataAdapter", "getChannelVideos channelId=" + pageId + ",videos is null!");
        return null;
    }

    public TVErrorUtil.TVErrorData getLastError() {
        return lastError.get();
    }

    /**
     * Line update from AsyncDataManager; it is always applied to the current channel's content.
     */
    @Override
    public void onResponse(AsyncDataManager.GroupKey groupKey, GroupPageInfo groupPageInfo) {
        if (groupPageInfo == null || ListUtils.isEmpty(groupPageInfo.sections)) {
            TVCommonLog.i("HomeDataAdapter", "onLineInfoUpdate GroupPageInfo is invalid!");
            return;
        }

        // No model or content map means there is nothing to update.
        if (homePageInfo == null || homePageInfo.channelContentList == null) {
            TVCommonLog.i("HomeDataAdapter", "onLineInfoUpdate homePageInfo is invalid!");
            return;
        }

        // Only the current channel is updated, and it needs sections.
        ChannelPageInfo channelPageInfo = homePageInfo.channelContentList.get(currentChannelId);
        if (channelPageInfo == null || ListUtils.isEmpty(channelPageInfo.channelContent)) {
            TVCommonLog.i("HomeDataAdapter", "onLineInfoUpdate channelPageInfo is invalid!");
            return;
        }
        //更新界面
        if (mergeLineUpdate(channelPageInfo.channelContent, groupPageInfo, groupKey)) {
            // A diff naming only the updated section is sent, with forceChanged false; list
            // sections handed to AsyncDataManager send nothing here.
            HomePageDiff homeDiff = new HomePageDiff();
            homeDiff.channelId = currentChannelId;
            homeDiff.sectionDiff = new SectionDiff();
            homeDiff.sectionDiff.updatedSections.add(groupPageInfo.parentSectionId);
            notifyPageUpdate(homeDiff, false);
        }
    }

    public final ChannelPageInfo getChannelPageInfo(String channelId) {
        // Null when there is no model, no content map or no entry for the id.
        if (homePageInfo != null && homePageInfo.channelContentList != null && homePageInfo.channelContentList.get(channelId) != null) {
            return homePageInfo.channelContentList.get(channelId);
        }

        return null;
    }

    public boolean requestNextPage(String channelId, String pageContext, boolean isEnd) {
        // Returns true when a request was sent or one is already in flight, false otherwise.
        return requestNextPageImpl(channelId, pageContext, isEnd);
    }

    private boolean requestNextPageImpl(String pageId, final String pageContext, boolean pageEnd) {
        // An empty id is reported to listeners as a failed next page with dataChanged true.
        if (TextUtils.isEmpty(pageId)) {
            notifyNextPageResult(false, pageId, "", true, pageEnd);
            TVCommonLog.i("HomeDataAdapter", "requestChannelNextPage channelId is empty!");
            return false;
        }

        // An invalid channel returns false without notifying listeners.
        if (!isChannelValid(pageId)) {
            TVCommonLog.i("HomeDataAdapter", "requestChannelNextPageImpl no need requestHomePage! channelId=" + pageId);
            return false;
        }

        // While a next-page request is outstanding this returns true without sending, so callers
        // treat it as pending.
        if (nextPageRequesting.get()) {
            TVCommonLog.i("HomeDataAdapter", "requestChannelNextPage channelId =" + pageId + ", pageContext=" + pageContext + " last request is not back!");
            return true;
        }

        TVCommonLog.isDebug();

        List<ChannelInfo> channelInfos = (homePageInfo == null) ? null : homePageInfo.channelInfos;
        String licenseId = "";
        // A next page needs a context and no end flag; otherwise listeners get a failed result.
        if (!TextUtils.isEmpty(pageContext) && !pageEnd) {
            ChannelInfo info = HomeDataUtils.findChannelRecursive(channelInfos, pageId);
            if (info != null && info.base_info != null) {
                licenseId = info.base_info.specificLicenseInfo == null ? "" : info.base_info.specificLicenseInfo.LicenseID;
                // Unlike the first-page paths, a parent channel is only logged here and its next
                // page is still requested.
                if (info.sub_channels != null && !info.sub_channels.isEmpty()) {
                    TVCommonLog.i("HomeDataAdapter", "requestRealFirstPageData has children ignore! channel_id =" + pageId);
                }
            }

            // When the gate refuses, false is returned without any notification.
            if (requestGate.isRequestAllowed()) {
                // The flag is set before the request is built so a second call arriving meanwhile
                // stops at the check above.
                nextPageRequesting.set(true);
                String pageSession = "";
                ChannelPageInfo pageInfo = getChannelPageInfo(pageId);
                if (pageInfo != null) {
                    pageSession = pageInfo.pageSession;
                }

                NavigationData data = NavigationData.of(pageId, buildUpdateParams(pageId), pageContext, false, licenseId, pageSession);
                data.setSelected(false);
                data.hidden = pageEnd;
                if (pageInfo != null) {
                    // focused carries whether the channel's last page data came from a CDN.
                    data.focused = pageInfo.isDataFromCdn;
                }

                // Sent with requestServerDataSafe, unlike the first-page paths.
                dataCenterServer.requestServerDataSafe(data, HomeDataAdapter.this);
                return true;
            }
        } else {
            notifyNextPageResult(false, pageId, "", true, pageEnd);
            TVCommonLog.i("HomeDataAdapter", "requestChannelNextPage nextPageUrl is empty!isEnd=" + pageEnd);
        }

        return false;
    }

    /**
     * Clears nextPageRequesting and records the error on every path; updateRequesting is cleared
     * only in the default branch.
     */
    @Override
    public void onRequestFailure(final String url, final TVErrorUtil.TVErrorData errorData, final boolean isCache, final HomeDataCenterServer.RequestTicket requestTicket, final String channelId, final boolean isEnd) {

        TVCommonLog.i("HomeDataAdapter", "onFailure error.url:" + url);
        nextPageRequesting.set(false);
        requestGate.recordError();

        // First-page and page-get failures may append the back-to-top section first; the
        // channel-list failure does not.
        switch (requestTicket) {
            case HOME_PAGE_CHANNEL_FIRST_PAGE_TICKET:
                // 开关开启时在底部加入回到顶部的section
                showBackToTopOnError(channelId);
                // The request URL is passed as requestChannelId and the failed channel as
                // currentChannelId.
                notifyFirstPageError(url, errorData, false, channelId);
                break;
            // A channel-list failure is ignored once a basic channel list exists.
            case HOME_PAGE_GET_TICKET:
                if (homePageInfo != null && homePageInfo.basicChannelInfos != null && !homePageInfo.basicChannelInfos.isEmpty()) {
                    break;
                }
                // Before init, a failed load of all channels is recorded so isChannelListFailed
                // and getLastError can report it.
                if (CHANNEL_ALL.equals(channelId) && !isInitDone2()) {
                    channelListFailed.set(true);
                    lastError.set(errorData);
                }
                notifyAllChannelsError(url, errorData, isCache);
                break;
            case HOME_PAGE_CHANNEL_PAGE_GET_TICKET:
                // 开关开启时在底部加入回到顶部的section
                showBackToTopOnError(channelId);
                notifyNextPageResult(false, channelId, "", true, isEnd);
                break;
            // Every other ticket, which includes the update ticket, reports the next page as
            // loaded with an empty context and allows new updates.
            default:
                // 开关开启时在底部加入回到顶部的section
                showBackToTopOnError(channelId);
                notifyNextPageLoaded(channelId, "", isEnd);
                updateRequesting.set(false);
                break;
        }
    }

    private void notifyAllChannelsError(final String url, final TVErrorUtil.TVErrorData errorData, final boolean isCache) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Every registered listener is told, whatever its key.
                for (String key : homeDataListeners.keySet()) {
                    homeDataListeners.get(key).onChannelListError(url, errorData, isCache);
                }
            }
        });
    }

    private void showBackToTopOnError(String channelId) {
        // Runs only when the config value home_page_show_back_to_top_on_error is 1.
        int backToTop = ConfigManager.getInstance().getConfigIntValue("home_page_show_back_to_top_on_error");
        if (1 != backToTop) {
            return;
        }

        if (homePageInfo == null || CollectionUtils.isEmpty(homePageInfo.channelContentList)) {
            return;
        }

        // Only a known channel with sections is changed.
        if (homePageInfo.channelContentList.containsKey(channelId)) {
            ChannelPageInfo channelPageInfo = getChannelPageInfo(channelId);
            if (channelPageInfo == null || channelPageInfo.channelContent == null || channelPageInfo.channelContent.isEmpty()) {
                return;
            }

            // Channels for which HomeDataUtils.isType21 is true never get the section.
            if (HomeDataUtils.isType21(channelPageInfo.channelType)) {
                return;
            }

            // No second section is added when the last one already has this id.
            if (TextUtils.equals(channelPageInfo.channelContent.get(channelPageInfo.channelContent.size() - 1).sectionId, FALLBACK_BOTTOM_LINE_ITEM)) {
                return;
            }

            // The new section is appended and listeners get a diff that names it as added.
            SectionInfo bottomLine = HomeSnapshotConverter.createBackToTopSection();
            channelPageInfo.channelContent.add(bottomLine);
            HomePageDiff homeDiff = new HomePageDiff();
            homeDiff.sectionDiff.added.add(bottomLine.sectionId);
            homeDiff.channelId = channelId;
            notifyPageUpdate(homeDiff, false);
        }
    }

    private int getDefaultChannelIndex() {
        // -1 while there is no model.
        return homePageInfo == null ? -1 : homePageInfo.defaultChannelIdx;
    }

    public void cancelPendingRequest() {
        // Removes only the shared delayed page task; the pending memory clear stays.
        workHandler.removeCallbacks(nextPageTask);
    }

    public void scheduleChannelRequest(String pendingChannelId) {
        // Each call removes the queued task and posts it again with the new id, so only the last
        // id given within the delay is requested.
        workHandler.removeCallbacks(nextPageTask);
        nextPageTask.setChannelId(pendingChannelId);
        // The delay comes from HighPerformanceHelper.getPageRequestDelay().
        workHandler.postDelayed(nextPageTask, HighPerformanceHelper.getPageRequestDelay());
    }

    /**
     * 将当前channelId更新到HomeDataAdapter
     */
    public void setCurrentChannelId(String channelId) {
        // Read by onRequestSuccess, onResponse and mergeLineUpdate to decide which channel a
        // response or line update belongs to.
        currentChannelId = channelId;
    }

    /**
     * Runnable behind scheduleChannelRequest; the single instance is reused, so setChannelId must
     * be called before each post.
     */
    class ChannelRefreshTask implements Runnable {

        private String channelId = "";

        private String sectionId = "";

        public void setChannelId(String id) {
            channelId = id;
        }

        @Override
        public void run() {
            // Requests the stored channel's page, not forced, with a one-element section list
            // holding sectionId.
            List<String> list = new ArrayList<>();
            list.add(sectionId);
            requestChannelPage(channelId, false, list);
        }
    }

    /**
     * 加入listener到内部Map
     */
    public void addHomeDataListener(String channelId, HomePageCallback callback) {
        // A null callback or empty id is logged and ignored; otherwise any callback under that key
        // is replaced.
        if (callback != null && !TextUtils.isEmpty(channelId)) {
            homeDataListeners.put(channelId, callback);
        } else {
            TVCommonLog.e("HomeDataAdapter", "addHomeDataListener ignore as listener is null!");
        }
    }

    public void onServerReady() {
        // Sets cacheOnly and disables the data center server; if init data already arrived, the
        // init event is sent now with the stored source flag.
        cacheOnly.set(true);
        if (dataCenterServer != null) {
            dataCenterServer.disable();
        }

        if (initDone.get()) {
            dispatchInit(initFromCache);
        }
    }

    public void resetPageUpdateTime(boolean clearCache) {
        TVCommonLog.i("HomeDataAdapter", "resetHomePageInfoUpdateTime resetPageCache=" + clearCache);
        if (homePageInfo == null || homePageInfo.channelContentList == null) {
            return;
        }

        // Every channel in the map has its end flag cleared.
        for (String channelKey : homePageInfo.channelContentList.keySet()) {
            ChannelPageInfo pageInfo = homePageInfo.channelContentList.get(channelKey);
            if (pageInfo == null) {
                continue;
            }

            pageInfo.isPageEnd = false;

            // With clearCache, the context, session and pageCache field of each channel are reset
            // as well; the pageCaches map is not changed here.
            if (clearCache) {
                pageInfo.pageContext = "";
                pageInfo.pageSession = "";
                pageInfo.pageCache = null;
            }
        }
    }

    public void initHomeData(boolean useServer, boolean sync) {
        // Without the server, cacheOnly is set at once so the init result is sent to listeners as
        // soon as it arrives.
        if (!useServer) {
            cacheOnly.set(true);
        }

        // sync runs initDataCenter on the calling thread; otherwise it runs on the worker.
        if (sync) {
            initDataCenter(useServer);
        } else {
            workHandler.post(() -> initDataCenterTask(useServer));
        }
    }

    private void initDataCenterTask(boolean useServer) {
        initDataCenter(useServer);
    }

    public boolean isChannelValid(String channelId) {
        // Empty ids, or no basic channel list yet, give false without posting anything.
        if (!TextUtils.isEmpty(channelId) && homePageInfo != null && homePageInfo.basicChannelInfos != null) {
            BasicChannelInfo basicChannelInfo = null;
            for (BasicChannelInfo it : homePageInfo.basicChannelInfos) {
                if (it != null && TextUtils.equals(channelId, it.channelID)) {
                    basicChannelInfo = it;
                    break;
                }
            }

            // An id missing from the basic channel list posts PassThroughSeven on the event bus.
            if (basicChannelInfo == null) {
                InterfaceTools.getEventBus().post(new PassThroughSeven());
            }

            // A known channel whose channelType is 22 is also treated as not valid.
            return basicChannelInfo != null && basicChannelInfo.channelType != 22;
        }

        return false;
    }

    public boolean isChannelHidden(String channelId) {
        // Counts as hidden when the id is empty or there is no basic channel list.
        if (!TextUtils.isEmpty(channelId) && homePageInfo != null && homePageInfo.basicChannelInfos != null) {
            BasicChannelInfo basicChannelInfo = null;
            for (BasicChannelInfo it : homePageInfo.basicChannelInfos) {
                if (it != null && TextUtils.equals(channelId, it.channelID)) {
                    basicChannelInfo = it;
                    break;
                }
            }

            // The channel found, or null, is passed to isPlayCardChannelWithoutRenderBehavior,
            // which decides.
            return HomeDataUtils.isPlayCardChannelWithoutRenderBehavior(basicChannelInfo);
        }

        return true;
    }

    public boolean isHomePageInfoNull() {
        return homePageInfo == null;
    }

    public void requestHomePageInfo() {
        // Does nothing before initDataCenter has created the server.
        if (dataCenterServer == null) {
            TVCommonLog.i("HomeDataAdapter", "requestHomePageInfo server is null!");
            return;
        }

        dataCenterServer.refreshHomePage();
    }

    public boolean isFirstInit() {
        boolean dispatchInit = false;
        // Calls before init do not use up the single true result.
        if (isInitDone2()) {
            dispatchInit = !firstInitChecked.get();
            firstInitChecked.set(true);
        }

        TVCommonLog.i("HomeDataAdapter", "isFirstInit " + dispatchInit);
        return dispatchInit;
    }

    public boolean isInitDone2() {
        return initDone.get();
    }

    public boolean isChannelListFailed() {
        // Once init is done this always returns false.
        return channelListFailed.get() && !isInitDone2();
    }

    void loadChannelFromDb(String channelId) {
        // Does nothing before the model and its content map exist.
        if (homePageInfo == null || homePageInfo.channelContentList == null) {
            TVCommonLog.i("HomeDataAdapter", "loadChannelDBIfNeeded homePageInfo or channelContentList is null!");
            return;
        }

        ChannelPageInfo currentPage = getChannelPageInfo(channelId);
        List<String> savedList = firstPageSectionIds.get(channelId);
        // A channel with no page gets an empty placeholder, so later getChannelPageInfo calls
        // return non-null for it.
        if (currentPage == null) {
            currentPage = new ChannelPageInfo();
            currentPage.channel_id = channelId;
            currentPage.channelContent = new ArrayList<>();
            homePageInfo.channelContentList.put(channelId, currentPage);
        }

        // Database data is used only when the channel has no first-page id list or no sections in
        // memory.
        if (savedList != null && !currentPage.channelContent.isEmpty()) {
            // 不需要从数据库加载
            return;
        }

        // A new first-page list replaces the old one and the current sections are cleared before
        // the database sections are added.
        List<String> firstPageIdsList = new CopyOnWriteArrayList<>();
        firstPageSectionIds.put(channelId, firstPageIdsList);
        // 加载数据库中的数据
        currentPage.channelContent.clear();

        // Only the first load of a channel passes requestLocal true to the data center; the flag
        // is set after the call.
        boolean requestLocal = !channelDbLoaded.containsKey(channelId);
        List<SectionInfo> sectionInfos = dataCenterServer.getSections(channelId, requestLocal);
        channelDbLoaded.put(channelId, true);

        // Every database section is added in order and becomes part of the first page.
        for (SectionInfo sectionInfo : sectionInfos) {
            currentPage.channelContent.add(sectionInfo);
            firstPageIdsList.add(sectionInfo.sectionId);
        }

        // The feed copy, VIP header flags and async sections are rebuilt from the loaded list.
        refreshFeedsCache(channelId, currentPage, false);
        refreshChannelVipHeaders();
        HomeDataUtils.parseAsyncSections("PAGE_HOME", currentPage.channelContent);
        TVCommonLog.i("HomeDataAdapter", "loadChannelDBIfNeeded no memory cache, channelId = " + channelId + ",db size=" + currentPage.channelContent.size());
        // Listeners hear of a forced page update and the video maps are rebuilt only when the
        // database gave sections.
        if (!ListUtils.isEmpty(currentPage.channelContent)) {
            HomePageDiff homePageDiff = new HomePageDiff();
            homePageDiff.channelId = channelId;
            notifyPageUpdate(homePageDiff, true);
            notifyChannelDataChanged();
        }
    }

    public void refreshChannelVipHeaders() {
        // Nothing to do when there is no model or no channel content.
        if (homePageInfo == null || CollectionUtils.isEmpty(homePageInfo.channelContentList)) {
            return;
        }

        for (Map.Entry<String, ChannelPageInfo> entry : homePageInfo.channelContentList.entrySet()) {
            ChannelPageInfo pageInfo = entry.getValue();
            // Channels with no page, no sections or an empty key keep their previous flag.
            if (pageInfo == null || ListUtils.isEmpty(pageInfo.channelContent) ||
                    TextUtils.isEmpty(entry.getKey())) {
                continue;
            }

            boolean hasVipHeader = hasVipHeader(pageInfo);
            if (hasVipHeader) {
                TVCommonLog.i("HomeDataAdapter", "checkChannelHasVipHeaderServer channelId=" + entry.getKey() + " has vip header!");
            }
            // Both true and false are stored, so the flag is overwritten on each pass.
            channelHasVipHeader.put(entry.getKey(), hasVipHeader);
        }
    }

    public void notifyChannelDataChanged() {
        // Both maps are emptied in place and refilled from the current model by
        // HomeDataUtils.fillChannelVideos.
        channelVideos.clear();
        pageExtras.clear();
        HomeDataUtils.fillChannelVideos(homePageInfo, channelVideos, pageExtras);
        // A HomeDataChangedEvent is posted after each rebuild.
        InterfaceTools.getEventBus().post(new HomeDataChangedEvent());
    }
}
