/*
 * Builds and keeps the root data model of a cover detail page. It builds a request URL from the
 * page arguments and fetches the page content, either by a direct network request or through a
 * cache-aware Loader. The result becomes a CoverPageModel adapter, LiveData for control info, the
 * header and the status-bar ad key, and a PlaylistGroup for the player. Each refresh bumps a
 * ticket under the object lock and posts a service event; onServiceEvent then runs reloadData,
 * updatePlaylists or handleDataStateUpdate. When content can't be listed, the collected units give
 * way to a restriction, error or placeholder unit. dataState and loadedLevel let callers raise the
 * wanted level of data, which triggers a reload when the loaded data falls short.
 */
package com.tencent.qqlivetv.drama.model.cover;

import app.scene.ClientSceneProxy;

import android.os.Looper;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.viewstate.DetailHeaderInfo;

import app.refresh.ClippedItem;
import app.refresh.ErrorItem;
import app.refresh.PlayRestrictionUnit;
import app.refresh.Unit2;
import app.refresh.UnitStateHelper;
import app.refresh.ViewTypeUnit;

import app.cache.CoverDetailDataPipes;
import app.cache.CoverPageCaches;
import app.cache.LoadArgs;
import app.cache.LoadRequest;
import app.cache.LoadResult;
import app.cache.Loader;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.PageSnapshot;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.HalfScreenPanelShowInfo;
import com.lanvenex.video.data.jce.tv_style.SceneID;
import com.lanvenex.video.data.jce.tv_style.Style;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.CollectionUtils;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.util.FirstJumpUtil;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.record.utils.HistoryManageProxy;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.shortvideo.SeamlessRefreshable;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;

import app.model.line.FirstPageListDataHelper;
import app.model.line.ListDataModel;

import app.detail2.DetailPageUtils;
import detail.LoadStats;
import app.detail2.MainThreadLiveData;

import cdn.fallback.ContentIdCdnFallbackConfig;

import cgi.urls.CgiUrls;

import app.data.DataMessenger;
import app.data.DataNode;

import app.detail.CoverDetailPageRequest;

import app.obrolio.PushBroadcastTipsManager;
import app.obrolio.TipsVisibilityListener;

import app.pagecheck.PageContentUtils;

import pay.panel.PayPanelHelper;

import app.style.StyleManager;

import app.search5.SearchUtils;

import app.listdata.AbstractItemLayout;
import app.listdata.ListData2;
import app.listdata.SwitchItemLayout;

import app.detailcover.PlayerCardBaseModel;

import app.search3.ContainerContent;

import app.config2.PlayerUtils;

import ad.incentive.IncentiveAdManager;

import playback.control.BasePlaylist;
import playback.control.PlaybackTarget;
import playback.control.PlaylistGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Seamless refresh is reported as supported only when picture-in-picture is supported (see
 * isSeamlessRefresh).
 */
public class CoverDetailRootModel extends PlayerCardBaseModel implements SeamlessRefreshable {
    /**
     * The hash code in the tag tells apart the log lines of several instances alive at once.
     */
    public final String TAG = "CoverDetailRootModel_" + hashCode();
    /**
     * Only updatePlaylists sets this. The first value is true while a refresh is running or while
     * only cache-level data is loaded; the second is the new group.
     */
    private final MainThreadLiveData<Pair<Boolean, PlaylistGroup>> playlistsData = new MainThreadLiveData<>();
    private final MainThreadLiveData<CoverControlInfo> controlInfoData = new MainThreadLiveData<>();
    /**
     * Read by showPayPanel and showHalfScreenPanel, and copied into every PlaylistGroup built by
     * updatePlaylists.
     */
    private CoverControlInfo controlInfo = null;
    private final MutableLiveData<String> statusBarAdKeyData = new MutableLiveData<>();
    private final MutableLiveData<DetailHeaderInfo> detailHeaderData = new MutableLiveData<>();
    private final boolean leftRightLayout;
    private final boolean pipSupported;
    private final boolean whiteIcon;
    private final String currentScene;
    /**
     * Shows one fallback unit at a time through updateUnitState (placeholder, error or
     * restriction) when the real list can't be shown.
     */
    private final SwitchItemLayout taskQueue = new SwitchItemLayout(true);
    /**
     * Set by updateErrorState and registered with eventLog so the error unit's actions reach
     * onErrorAction.
     */
    private ViewTypeUnit errorTask = null;
    /**
     * Set by updateRestriction; in onUnitsCollected it takes priority over both the error and the
     * placeholder unit.
     */
    private ViewTypeUnit restrictionTask = null;
    /**
     * Replaced by every refreshInternal call and read under the object lock in reloadData.
     */
    private String url;
    /**
     * True from refreshInternal until onRefreshDone is called with the ticket of the latest
     * refresh.
     */
    private volatile boolean refreshing = false;
    /**
     * Incremented by each refresh so a late callback can't clear the flag of a newer one. For
     * example, refresh A gets ticket 1 and refresh B ticket 2; A finishing with ticket 1 leaves
     * refreshing true until B finishes.
     */
    private volatile int refreshTicket = 0;
    /**
     * Used only on the loader path; a non-null loader that has not loaded yet counts as a request
     * in flight in handleDataStateUpdate.
     */
    private Loader<CoverDetailPageContent> loader = null;
    /**
     * Set true when a loader starts and never set back to false here, so only the first loader
     * request counts as a first load.
     */
    private boolean loading = false;
    /**
     * Placeholder unit shown from construction until real content or another fallback unit
     * replaces it.
     */
    private ClippedItem defaultTask = null;
    /**
     * Set only on the direct-request path and cleared on success, failure or cancel;
     * handleDataStateUpdate treats non-null as a request still running.
     */
    public ITVRequest<CoverDetailPageContent> pendingRequest = null;
    private PlaylistGroup playlists = null;
    private BasePlaylist currentPlaylist;
    /**
     * Holds the first non-null arguments passed to setDataState; later ones are ignored while this
     * is set.
     */
    private ActionValueMap latestArgs = null;
    /**
     * Bound lazily in getListLiveData.
     */
    private LiveData<ListData2> listData = null;
    /**
     * True only when the client scene proxy enables the cover id cache and playScene is empty;
     * otherwise every fetch is a direct CoverDetailPageRequest.
     */
    private final boolean useLoader;

    /**
     * Starts from the constructor's cacheOnly flag; every refreshInternal call sets it to false.
     */
    private boolean inCacheMode;
    // 1 = loaded from cache, 2 = loaded from server
    public int loadedLevel;
    // 1 = cache only, 2 = partial data wanted, 3 = full data wanted
    private int dataState;
    /**
     * Receives one record per loader result, for both success and failure.
     */
    private final LoadStats loadStats = new LoadStats();

    /**
     * True while a reward-ad tip is shown in the mini player. Cleared when the tip hides, when the
     * window switches to full screen, or when the pay panel opens directly.
     */
    public AtomicBoolean fullScreenPending = new AtomicBoolean(false);
    /**
     * When the tip hides, the pending flag is dropped and, if the player is still in mini screen,
     * the half-screen pay panel opens.
     */
    private TipsVisibilityListener miniHideListener =
            new TipsVisibilityListener() {
                @Override
                public void onHide() {
                    setFullScreenPending(false);
                    if (BaseLifecycleManager.isMiniScreen()) {
                        showHalfScreenPanel();
                    }
                }
            };

    /**
     * Registered in the constructor. Any switch to the FULL window hides the push tips; the
     * pending flag is cleared only if it was set.
     */
    private WindowPlayerListener windowListener =
            new WindowPlayerListener() {
                @Override
                public void onSwitchPlayerWindow(MediaPlayerConstants.WindowType type) {
                    if (type == MediaPlayerConstants.WindowType.FULL && fullScreenPending.get()) {
                        PushBroadcastTipsManager.getInstance().hideTips(true, false);
                        setFullScreenPending(false);
                    } else if (type == MediaPlayerConstants.WindowType.FULL) {
                        PushBroadcastTipsManager.getInstance().hideTips(true, false);
                    }
                }

                @Override
                public void onWindowPlayerEnter(AbstractPlayerFragment windowPlayerFragment) {

                }

                @Override
                public void onWindowPlayerExit(AbstractPlayerFragment windowPlayerFragment) {

                }
            };

    /**
     * Watches the current playlist's position: null is ignored, -1 asks the host not to schedule
     * load-more and any other value asks it to (for example 5 gives scheduleLoadMore(true)). It is
     * attached with observeForever, so updatePlaylists must detach it on the main thread.
     */
    private final Observer<Integer> positionObserver =
            new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (integer == null) {
                        return;
                    }

                    CoverPageModel host = getPlayerHost();
                    if (host != null) {
                        host.scheduleLoadMore(integer != -1);
                    }
                }
            };
    /**
     * Parsed once on first use by loadCdnConfig.
     */
    private ContentIdCdnFallbackConfig cdnFallbackConfig;

    /**
     * The URL must be built before scheduleRequest, because the posted event reads it in
     * reloadData. The placeholder unit is installed first so the page has a unit before any data
     * arrives. dataState starts at 1 for cache-only and at 2 otherwise.
     */
    private CoverDetailRootModel(ActionValueMap args, String playScene, List<String> tags, boolean pipSupported, boolean leftRightLayout, boolean cacheOnly, boolean whiteIcon) {
        super("CoverDetailRootModel");
        FirstJumpUtil.advanceState();
        this.pipSupported = pipSupported;
        this.leftRightLayout = leftRightLayout;
        this.whiteIcon = whiteIcon;
        this.currentScene = playScene;
        url = buildUrl(args, playScene, pipSupported, leftRightLayout, whiteIcon);
        useLoader = ClientSceneProxy.isDetailCoverUseCidCache() && "".equals(
                playScene);
        this.inCacheMode = cacheOnly;
        dataState = cacheOnly ? 1 : 2;
        loadedLevel = 0;
        putExtra("shared_data.current_player_scene", playScene);
        putExtra("root.list_data_tag", tags);
        // Group ads are enabled only for an empty scene.
        if ("".equals(playScene)) {
            putExtra("shared_data.enable_group_ad", true);
        } else {
            putExtra("shared_data.enable_group_ad", false);
        }
        defaultTask = new ClippedItem(this);
        updateUnitState(defaultTask, taskQueue);
        scheduleRequest(false);
        MediaPlayerLifecycleManager.getInstance().registerSwitchWindowPlayer(windowListener);
    }

    /**
     * Creates a model that fetches normally (cacheOnly false, dataState 2).
     */
    public static CoverDetailRootModel newInstance(ActionValueMap args, String playScene, List<String> tags,
                                                   boolean pipSupported, boolean leftRightLayout, boolean whiteIcon) {
        return new CoverDetailRootModel(args, playScene, tags, pipSupported, leftRightLayout, false, whiteIcon);
    }

    /**
     * Creates a model in cache mode (cacheOnly true, dataState 1); only cache data is requested
     * until a refresh or a higher data state.
     */
    public static CoverDetailRootModel newCacheInstance(ActionValueMap args, String playScene, List<String> tags,
                                                        boolean pipSupported, boolean leftRightLayout, boolean whiteIcon) {
        return new CoverDetailRootModel(args, playScene, tags, pipSupported, leftRightLayout, true, whiteIcon);
    }

    /**
     * true posts 65298, which onServiceEvent turns into reloadData(true) so the existing
     * CoverPageModel is reused; false posts 65297, which builds a fresh adapter. Neither event has
     * a delay.
     */
    private void scheduleRequest(boolean z) {
        TVCommonLog.i(TAG, "scheduleRequest, seamlessly=" + z);
        postDelayedEvent(z ? 65298 : 65297, 0L);
    }

    /**
     * The level only goes up. With dataState 2, a call with 2 returns false and does nothing; a
     * call with 3 stores the level, keeps the args if none are stored and posts the event that
     * runs handleDataStateUpdate.
     */
    private boolean setDataState(int i, ActionValueMap args) {
        if (i <= this.dataState) {
            return false;
        }

        TVCommonLog.i(TAG, "setDataState: " + i);
        dataState = i;
        if (args != null && this.latestArgs == null) {
            this.latestArgs = args;
        }
        postDataStateUpdate();
        return true;
    }

    /**
     * The previous error unit is unregistered first, so its action callback stops reaching
     * onErrorAction. notifyChanged makes the units be collected again, where the new unit (or
     * none) is picked up.
     */
    private void updateErrorState(TVErrorUtil.TVErrorData errorState) {
        if (errorTask != null) {
            eventLog.unregister(errorTask);
        }

        if (errorState != null) {
            errorTask = new ErrorItem(this, errorState);
            eventLog.register(
                    (ErrorItem) errorTask,
                    this::onErrorAction);
        } else {
            errorTask = null;
        }
        notifyChanged();
    }

    /**
     * Only action 3 with arg1 0 from the error unit refetches, as a non-seamless refresh of the
     * current URL; other actions are ignored.
     */
    private void onErrorAction(int action, int arg1, int arg2, Unit2 unit) {
        if (action == 3 && arg1 == 0) {
            retryRefresh();
        }
    }

    /**
     * Skipped for cache results and when no control info is known. With reward-ad info and the
     * player in mini screen, it opens the half-screen panel at once if the incentive entry was
     * already shown; otherwise it posts the tip to the main thread. A message that fails to parse
     * does nothing. Without reward-ad info, the panel opens directly.
     */
    private void showPayPanel(boolean cacheMode) {
        if (cacheMode) {
            return;
        }
        if (controlInfo == null) {
            TVCommonLog.w(TAG, "showPayPanel: controlInfo is null");
            return;
        }

        if (!TextUtils.isEmpty(controlInfo.rewardAdInfo)) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "showPayPanel miniScreen=" + BaseLifecycleManager.isMiniScreen() + ",rewardAdInfo=" + controlInfo.rewardAdInfo);
            }
            PushMsgItem msgItem = PushMsgItem.parseCommonMsg(controlInfo.rewardAdInfo);
            if (msgItem != null && BaseLifecycleManager.isMiniScreen()) {
                if (IncentiveAdManager.getInstance().isEntryShowed(false)) {
                    TVCommonLog.i(TAG, "showPayPanel msgItem is already showed!");
                    showHalfScreenPanel();
                    setFullScreenPending(false);
                } else {
                    MainThreadUtils.post(() -> showMiniPayMsg(msgItem));
                }
            }
        } else {
            setFullScreenPending(false);
            showHalfScreenPanel();
        }
    }

    /**
     * Gathers every PlaybackTarget node below this model and builds a group from the previous
     * group and the new list; an empty group stands in when create returns null. Control info is
     * attached before publishing so observers see both together.
     */
    private void updatePlaylists() {
        ArrayList<PlaybackTarget> newList = new ArrayList<>();
        collectDataNodes(newList, PlaybackTarget.class);
        PlaylistGroup newGroup = PlaylistGroup.create(playlists, newList);
        if (newGroup == null) {
            newGroup = new PlaylistGroup();
        }
        newGroup.setControlInfo(controlInfo);

        // Used only to log the first time playlists appear.
        final boolean oldEmpty = playlists == null || playlists.getPlaylists().isEmpty();
        final boolean newEmpty = newGroup.getPlaylists().isEmpty();
        if (oldEmpty && !newEmpty) {
            TVCommonLog.i(TAG, "updatePlaylists: " + newGroup.getPlaylists().size());
        }

        // observeForever and removeObserver must run on the main thread. Off it, the runnable
        // captures the specific playlist, so a later change of currentPlaylist can't redirect the
        // removal.
        if (currentPlaylist != null) {
            if (MainThreadChecker.isMainThread()) {
                currentPlaylist.getPositionLiveData().removeObserver(positionObserver);
            } else {
                final BasePlaylist oldObserved = currentPlaylist;
                ThreadPoolUtils.postRunnableOnMainThread(
                        () -> detachPlaylistObserver(oldObserved));
            }
        }

        final PlaylistGroup oldGroup = playlists;
        playlists = newGroup;
        currentPlaylist = newGroup.getCurrent();
        // Same main-thread rule as above, capturing the new playlist for the posted attach.
        if (currentPlaylist != null) {
            if (MainThreadChecker.isMainThread()) {
                currentPlaylist.getPositionLiveData().observeForever(positionObserver);
            } else {
                final BasePlaylist curPlaylist = currentPlaylist;
                ThreadPoolUtils.postRunnableOnMainThread(
                        () -> attachPlaylistObserver(curPlaylist));
            }
        }

        // With no targets or no current playlist, no position observer drives load-more, so the
        // host falls back to its default load-more.
        if (newList.isEmpty() || currentPlaylist == null) {
            CoverPageModel host = getPlayerHost();
            if (host != null) {
                host.resumeDefaultLoadMore();
            }
        }

        final boolean refreshNow;
        // Read under the lock because refreshInternal and onRefreshDone change refreshing under
        // the same lock. A cache result (loadedLevel 1) yields true even after refreshing has been
        // cleared.
        synchronized (this) {
            refreshNow = refreshing || (inCacheMode || loadedLevel == 1);
        }
        // The identity comparison only chooses what is logged.
        if (oldGroup != newGroup) {
            List<BasePlaylist> playlists = newGroup.getPlaylists();
            TVCommonLog.i(TAG, "updatePlaylists: new playlists size=" + playlists.size());
            for (BasePlaylist playlist : playlists) {
                TVCommonLog.i(TAG, "updatePlaylists: new playlist@" + PlayerUtils.identityHex(playlist));
            }
        } else {
            TVCommonLog.i(TAG, "updatePlaylists: same playlists instance");
        }

        final Pair<Boolean, PlaylistGroup> item = Pair.create(refreshNow, newGroup);
        TVCommonLog.i(TAG, "updatePlaylists: playlists=" + PlayerUtils.identityHex(newGroup) + ", curPlaylist=" + PlayerUtils.identityHex(newGroup.getCurrent()) + ", refreshing=" + refreshNow + ", pair=" + PlayerUtils.identityHex(item));
        // postValue because this can run off the main thread.
        playlistsData.postValue(item);
    }

    /**
     * Runs on the main thread from the runnable posted in updatePlaylists.
     */
    private void detachPlaylistObserver(BasePlaylist playlist) {
        playlist.getPositionLiveData().removeObserver(positionObserver);
    }

    /**
     * Runs on the main thread from the runnable posted in updatePlaylists.
     */
    private void attachPlaylistObserver(BasePlaylist playlist) {
        playlist.getPositionLiveData().observeForever(positionObserver);
    }

    /**
     * The field is cleared before cancel, so handleDataStateUpdate stops treating this loader as
     * running even if its callback still fires.
     */
    private void cancelLoader() {
        final Loader<CoverDetailPageContent> currentLoader = loader;
        loader = null;
        if (currentLoader != null) {
            currentLoader.cancel();
        }
    }

    private void clearErrorState() {
        updateErrorState(null);
    }

    /**
     * As with cancelLoader, the field is cleared before the old request is cancelled.
     */
    private void cancelRequest() {
        final ITVRequestBase oldRequest = pendingRequest;
        pendingRequest = null;
        if (oldRequest != null) {
            oldRequest.cancel();
        }
    }

    /**
     * Uses the lazily parsed CDN fallback config to build a URL for the given cover id.
     */
    private String buildFallbackUrl(String cid) {
        return loadCdnConfig().buildUrl(cid);
    }

    private boolean isCdnFallbackEnabled() {
        return loadCdnConfig().isSupported();
    }

    /**
     * Build detail page data url
     */
    public static String buildUrl(ActionValueMap params, String scene, boolean pipSupported,
                                  boolean leftRightLayout, boolean whiteIcon) {
        if (params != null) {
            params.remove("scene");
        }

        final StringBuilder sb = new StringBuilder();
        sb.append(TvVideoUtils.buildUrlWithParams(CgiUrls.COVER_DETAIL_WATERFALL_URL, params, true));
        sb.append("&pure_child_mode=").append(false);
        sb.append("&hv=1");

        if (leftRightLayout) {
            sb.append('&').append("left_right_layout").append("=").append("1");
        }
        sb.append('&').append("icon_mode").append("=").append((leftRightLayout && whiteIcon) ? "white" : "dark");

        if (!TextUtils.equals(scene, "")) {
            sb.append("&scene=").append(scene);
            sb.append("&").append(DetailPageUtils.getPicEntrySupportParam());
        } else {
            sb.append("&pip_support=").append(pipSupported ? "yes" : "no");
        }
        return sb.append("&").append(positionVidParam(params)).toString();
    }

    /**
     * Cancels any running request and clears the error unit first. The direct path runs its
     * callbacks on DataMessenger. The loader path picks one of three request kinds. Cache mode
     * uses detail args, or default args carrying the snapshot URL and version when the snapshot
     * cache holds one for the cover id. A first non-cache load uses default args; later loads use
     * lite args. The last two carry the JCE URL and an optional CDN fallback URL.
     */
    private void fireRequest(final String url, final boolean isSeamlessly, final int ticket,
                             final boolean cacheMode) {
        TVCommonLog.i(TAG, "fireRequest: isInCacheMode=" + cacheMode + " refreshTicket=" + ticket + " " + url);
        cancelRequest();
        clearErrorState();

        final ContentCallback callback = new ContentCallback(url, isSeamlessly, ticket);
        if (!useLoader) {
            final CoverDetailPageRequest request = new CoverDetailPageRequest(url, true);
            pendingRequest = request;
            request.setBizSuffix("init");
            request.setCallbackExecutor(DataMessenger::post);
            request.setRequestMode(4);
            InterfaceTools.netWorkService().getOnSubThread(request, callback);
        } else {
            final String cid = DetailPageUtils.getCoverIdFromUrl(url);
            cancelLoader();
            final boolean firstLoad = !loading;
            final LoadRequest loadRequest;
            if (cacheMode) {
                LoadArgs loadArgs = LoadRequest.createDetail();
                if (!TextUtils.isEmpty(cid)) {
                    final PageSnapshot snapshot = CoverPageCaches.getInstance().getSnapshotUrlCache().get(cid).getData();
                    if (snapshot != null && !TextUtils.isEmpty(snapshot.url)) {
                        loadArgs = LoadRequest.createDefault().setSnapshotRequestUrl(snapshot.url).setSnapshotVersion(snapshot.version);
                    }
                }
                loadRequest = loadArgs.setCommonCacheKey(cid)
                        .setSupportTinyPlay(pipSupported)
                        .setDoubleRowStyle(leftRightLayout)
                        .setIconModeWhite(whiteIcon)
                        .build();
            } else if (firstLoad) {
                // Fallback data counts as provided when a CoverPageModel host already exists above
                // this model.
                final boolean fallbackDataProvided = getPlayerHost() != null;
                final String fallbackUrl = isCdnFallbackEnabled() ? buildFallbackUrl(cid) : null;
                loadRequest = LoadRequest.createDefault()
                        .setCommonCacheKey(cid)
                        .setSupportTinyPlay(pipSupported)
                        .setDoubleRowStyle(leftRightLayout)
                        .setIconModeWhite(whiteIcon)
                        .setFallbackDataProvided(fallbackDataProvided)
                        .setJceRequestUrl(url)
                        .setFallbackCdnUrl(fallbackUrl)
                        .build();
            } else {
                final boolean fallbackDataProvided = getPlayerHost() != null;
                final String fallbackUrl = isCdnFallbackEnabled() ? buildFallbackUrl(cid) : null;
                loadRequest = LoadRequest.createLite()
                        .setCommonCacheKey(cid)
                        .setSupportTinyPlay(pipSupported)
                        .setDoubleRowStyle(leftRightLayout)
                        .setIconModeWhite(whiteIcon)
                        .setFallbackDataProvided(fallbackDataProvided)
                        .setJceRequestUrl(url)
                        .setFallbackCdnUrl(fallbackUrl)
                        .build();
            }

            loader = loadRequest
                    .toTask(CoverDetailDataPipes.getInstance().getDetailSource());
            loading = true;
            TVCommonLog.i(TAG, "fireRequest: using loader!");
            loader.logInfo("start loading from " + TAG);
            // On success the content is handled on the worker thread. Cached content with a cover
            // restriction is dropped and never shown. After cache-mode or first-load content is
            // handled, onServiceDestroy is called. On failure, a result with no error gets an
            // error built here; only non-cache-mode failures reach ContentCallback.onFailure.
            loader.load((result) -> {
                final LoadResult<CoverDetailPageContent> value = result.getData();
                final boolean valid = result.isSuccess() && value != null;
                if (valid) {
                    // fromCache is also true for every result in cache mode.
                    final boolean fromCache = cacheMode || value.isSuccess();
                    final boolean isFromDiskLiteCache = value.matchesPrefix(
                            "DetailCoverLiteDataDiskCache");
                    final boolean isFromSnapshot = value.matchesPrefix(
                            "DetailCoverSnapshotDiskCache",
                            "DetailCoverSnapshotNet");

                    loadStats.record(cacheMode, LoadStats.buildStatus(fromCache, isFromDiskLiteCache, isFromSnapshot));
                    TVCommonLog.i(TAG, "fireRequest: load success! loadMode=" + loadRequest.getLoadMode() + ", isCache=" + fromCache);
                    final CoverDetailPageContent content = value.getValue();

                    final boolean invalidCache = fromCache && PageContentUtils.isCoverRestricted(content.coverControlInfo);
                    if (invalidCache) {
                        // unplayable cached data
                        TVCommonLog.w(TAG, "fireRequest: is unplayable cache!");
                    } else {
                        final boolean isCache = fromCache;
                        runOnWorkerThread(() -> {
                            callback.handleContent(content, isCache, isFromDiskLiteCache);
                            if (cacheMode || firstLoad) {
                                TVCommonLog.i(TAG, "fireRequest: collect units now! isInCacheMode=" + cacheMode + ", doingFirstLoad=" + firstLoad);
                                onServiceDestroy();
                            }
                        });
                    }
                    // A first non-cache load answered from cache posts a data-state update. With
                    // dataState 3, handleContent raises loadedLevel to 1, which is below 2, so
                    // handleDataStateUpdate reloads for server data.
                    if (fromCache && !cacheMode) {
                        if (firstLoad) {
                            TVCommonLog.w(TAG, "fireRequest: first load, not cache mode, returned cache data");
                            postDataStateUpdate();
                        } else {
                            TVCommonLog.e(TAG, "fireRequest: we ask for server data! " + loadRequest.getLoadMode());
                        }
                    }
                } else {
                    final TVRespErrorData errorData = result.getError();
                    TVCommonLog.e(TAG, "fireRequest: load failed! loadMode=" + loadRequest.getLoadMode() + ", isEmpty=" + result.isEmpty() + ", error=" + errorData);
                    final TVRespErrorData cloneError;
                    if (errorData == null) {
                        loadStats.record(cacheMode, "empty");
                        cloneError = new TVRespErrorData(6, 0, "", "");
                    } else {
                        loadStats.record(cacheMode, "error");
                        cloneError = errorData;
                    }

                    // Cache-mode failures are only recorded, so the current units stay as they
                    // are.
                    if (!cacheMode) {
                        runOnWorkerThread(() -> notifyFailure(callback, cloneError));
                    }
                }
            });
        }
    }

    /**
     * Load data
     *
     * @param isSeamlessly true if seamlessly swapping data
     */
    private void reloadData(boolean isSeamlessly) {
        // The ticket, URL and mode are read together under the lock so a concurrent
        // refreshInternal can't give a mixed triple.
        int ticket;
        String url;
        boolean cacheMode;
        synchronized (this) {
            ticket = refreshTicket;
            url = this.url;
            cacheMode = inCacheMode;
        }

        fireRequest(url, isSeamlessly, ticket, cacheMode);
    }

    /**
     * Parsed from the "detail_cover_cdn_fallback_config" entry (empty default) on first use, then
     * reused.
     */
    private ContentIdCdnFallbackConfig loadCdnConfig() {
        if (cdnFallbackConfig == null) {
            cdnFallbackConfig = ContentIdCdnFallbackConfig.from(
                    ConfigManager.getInstance().getConfig("detail_cover_cdn_fallback_config", ""));
        }
        return cdnFallbackConfig;
    }

    /**
     * Looks up the vid for the cover id in the params; gives an empty string when no vid is known.
     */
    private static String positionVidParam(ActionValueMap params) {
        final String cid = DetailPageUtils.getCoverIdFromMap(params);
        final String vid = DetailPageUtils.getPvidByCid(cid);
        if (TextUtils.isEmpty(vid)) {
            return "";
        }
        return "position_vid=" + vid;
    }

    /**
     * Gives the first entry whose type is 3. Gives null for a null or empty list, or when no entry
     * matches.
     */
    private HalfScreenPanelShowInfo findPayPanelShowInfo(List<HalfScreenPanelShowInfo> halfScreenPanelShowInfoList) {
        if (CollectionUtils.isEmpty(halfScreenPanelShowInfoList)) {
            TVCommonLog.w(TAG, "getPayPanelShowInfo: empty list");
            return null;
        }

        for (HalfScreenPanelShowInfo info : halfScreenPanelShowInfoList) {
            if (info.type == 3) {
                return info;
            }
        }
        TVCommonLog.w(TAG, "getPayPanelShowInfo: no payment panel");
        return null;
    }

    /**
     * Reloads only when the wanted level exceeds what is loaded: dataState 2 needs any data
     * (loadedLevel 0), dataState 3 needs server data (loadedLevel below 2). A pending request or
     * an unfinished loader defers the work. Without stored args the current URL is reloaded
     * seamlessly; otherwise the URL is rebuilt from the stored args.
     */
    private void handleDataStateUpdate() {
        final boolean partialState = dataState == 2 && loadedLevel < 1;
        final boolean fullState = dataState == 3 && loadedLevel < 2;
        if (!partialState && !fullState) {
            return;
        }

        boolean requesting = false;
        if (pendingRequest == null) {
            final Loader<CoverDetailPageContent> currentLoader = loader;
            if (currentLoader != null) {
                if (!currentLoader.isLoaded()) {
                    requesting = true;
                }
            }
        } else {
            requesting = true;
        }

        if (requesting) {
            TVCommonLog.w(TAG, "handleDataStateUpdate: doing request now");
        } else if (latestArgs == null) {
            TVCommonLog.w(TAG, "handleDataStateUpdate: refresh with OLD arguments");
            reload();
        } else {
            TVCommonLog.i(TAG, "handleDataStateUpdate: refresh with NEW arguments");
            refreshWithArgs(latestArgs);
        }
    }

    /**
     * Runs on DataMessenger via onReset: stops both fetch paths and drops the adapter.
     */
    private void clearPendingState() {
        cancelRequest();
        cancelLoader();
        setAdapter(null);
    }

    private static void notifyFailure(ContentCallback callback, TVRespErrorData cloneError) {
        callback.onFailure(cloneError);
    }

    /**
     * Carries the URL, the seamless flag (reuse) and the refresh ticket of one fetch, so results
     * are tied to the refresh that started them.
     */
    private class ContentCallback
            extends ITVResponse<CoverDetailPageContent> {
        private final String url;
        private final boolean reuse;
        private final int ticket;

        @Override
        public void onSuccess(CoverDetailPageContent response, boolean isCache) {
            handleContent(response, isCache, false);
        }

        /**
         * loadedLevel only rises: after server data (2), a later cache result (1) leaves it at 2.
         * Restricted content keeps the adapter, triggers collection so onUnitsCollected shows the
         * restriction unit, and blocks the cover id in history. A seamless fetch with an existing
         * host resets that model in place; otherwise a new CoverPageModel becomes the adapter.
         * Playlists are then refreshed and the refresh is marked done.
         */
        public void handleContent(CoverDetailPageContent response, boolean isCache, boolean isFromLiteCache) {
            TVCommonLog.i(TAG, "onSuccess: " + isCache);
            if (response == null) {
                return;
            }

            putExtra("shared_data.using_cache", isCache);
            stateTracker.setFromCache(isCache);
            stateTracker.setLiteData(isFromLiteCache);
            loadedLevel = Math.max(loadedLevel, isCache ? 1 : 2);
            pendingRequest = null;
            updateControlInfo(response.coverControlInfo);
            updateStatusBarAdKey(response.statusBarAdKey);
            saveSceneStyle(response.coverControlInfo, response.style);

            CoverPageModel model = getPlayerHost();
            if (!updateRestriction(response.coverControlInfo)) {
                notifyChanged();
                String cid = response.coverControlInfo != null ? response.coverControlInfo.coverId : null;
                HistoryManageProxy.getInstance().blockCid(cid);
                TVCommonLog.i(TAG, "onSuccess: no copyRight");
            } else if (reuse && model != null) {
                model.setLoadMoreStageEnable(true);
                model.resetContent(url, response);
            } else {
                model = new CoverPageModel(url, response);
                model.setLoadMoreStageEnable(true);
                setAdapter(ListDataModel.create(model, new FirstPageListDataHelper()));
            }

            postDelayedEvent(1195947, 0L);
            onRefreshDone(ticket, isCache);
        }

        /**
         * onRefreshDone runs here too, with isCache false, so the pay-panel step also runs after a
         * failure. The error unit is shown only when this model has no owner.
         */
        @Override
        public void onFailure(TVRespErrorData errData) {
            TVCommonLog.i(TAG, "onFailure: " + errData);
            pendingRequest = null;
            onRefreshDone(ticket, false);

            if (owner == null) {
                showCgiError(errData);
            }

            postDelayedEvent(1195947, 0L);
        }

        private ContentCallback(String url, boolean reuse, int ticket) {
            this.url = url;
            this.reuse = reuse;
            this.ticket = ticket;
        }
    }

    /**
     * Maps the CGI error through TVErrorUtil and installs it as the error unit.
     */
    public void showCgiError(TVRespErrorData errData) {
        final TVErrorUtil.TVErrorData errorState =
                TVErrorUtil.getCgiErrorData(2400, errData, true);
        updateErrorState(errorState);
    }

    /**
     * Asks for server data; returns false if the full state was already requested.
     */
    public boolean setFullDataState(ActionValueMap params) {
        return setDataState(3, params);
    }

    /**
     * Asks for any data beyond cache-only; returns false if that or a higher state was already
     * set.
     */
    public boolean setPartialDataState(ActionValueMap params) {
        return setDataState(2, params);
    }

    /**
     * Runs inline when already on DataMessenger's second looper; otherwise posts to DataMessenger.
     * Work started on that thread therefore keeps its order.
     */
    public static void runOnWorkerThread(Runnable task) {
        final Looper looper = DataMessenger.getLooper2();
        if (looper == Looper.myLooper()) {
            task.run();
        } else {
            DataMessenger.post(task);
        }
    }

    /**
     * The posted event makes onServiceEvent run handleDataStateUpdate.
     */
    private void postDataStateUpdate() {
        postDelayedEvent(1195949, 0L);
    }

    /**
     * The info may be null when no type-3 entry exists; it is passed on to PayPanelHelper as is.
     */
    public void showHalfScreenPanel() {
        HalfScreenPanelShowInfo info = findPayPanelShowInfo(controlInfo.halfScreenPanelShowInfoList);
        PayPanelHelper.getInstance().autoStartPayPanel(info);
    }

    /**
     * The cover id goes into the extras as a non-null string. The LiveData is posted before the
     * field is set.
     */
    public void updateControlInfo(CoverControlInfo info) {
        String cid = info == null ? null : info.coverId;
        String title = info != null ? info.title : null;
        TVCommonLog.i(TAG, "updateControlInfo: " + cid + ", " + title);
        putExtra("shared_data.cover_id", DetailPageUtils.toNonNullString(cid));
        controlInfoData.postValue(info);
        this.controlInfo = info;
    }

    /**
     * A null header is posted too, so observers can clear it.
     */
    public void updateDetailHeader(DetailHeaderInfo info) {
        if (info == null) {
            detailHeaderData.postValue(null);
        } else {
            TVCommonLog.i(TAG, "updateDetailHeaderInfo: " + info.coverId + ", " + info.title);
            detailHeaderData.postValue(info);
        }
    }

    public void setFullScreenPending(boolean isFull) {
        fullScreenPending.set(isFull);
    }

    /**
     * Checks mini screen again because it runs later, on the main thread; the pending flag is set
     * before the tip shows so the window listener can clear it.
     */
    private void showMiniPayMsg(PushMsgItem msgItem) {
        if (BaseLifecycleManager.isMiniScreen()) {
            setFullScreenPending(true);
            PushBroadcastTipsManager.getInstance().showTipsWithCallback(msgItem, miniHideListener);
        }
    }

    public void updateStatusBarAdKey(String key) {
        TVCommonLog.i(TAG, "updateStatusBarAdKey: " + key);
        statusBarAdKeyData.postValue(key);
    }

    /**
     * Returns false when the cover is restricted and keeps a PlayRestrictionUnit for
     * onUnitsCollected; otherwise clears that unit and returns true.
     */
    public boolean updateRestriction(CoverControlInfo info) {
        if (PageContentUtils.isCoverRestricted(info)) {
            restrictionTask = new PlayRestrictionUnit(this, info.playRestriction);
            return false;
        } else {
            restrictionTask = null;
            return true;
        }
    }

    /**
     * Does nothing when either argument is null or the cover id is empty; otherwise stores the
     * style under the cover-detail scene for that cover id.
     */
    public void saveSceneStyle(CoverControlInfo controlInfo, Style style) {
        if (controlInfo == null || style == null) {
            return;
        }
        String coverId = controlInfo.coverId;
        if (TextUtils.isEmpty(coverId)) {
            return;
        }
        StyleManager.getInstance().putStyle(SceneID.COVER_DETAIL_PAGE, coverId, style);
    }

    /**
     * Event 7 also posts the playlist update after the base handling.
     */
    @Override
    public void handleEvent(int i, int arg1, int i2, Unit2 unit2) {
        super.handleEvent(i, arg1, i2, unit2);
        if (i == 7) {
            postDelayedEvent(1195947, 0L);
        }
    }

    /**
     * The refreshing flag is cleared only when the ticket is the latest; the pay-panel step runs
     * on every completion, and cache results stop inside showPayPanel.
     */
    public void onRefreshDone(int ticket, boolean isCache) {
        boolean oldVal = false;
        synchronized (this) {
            if (ticket == this.refreshTicket) {
                oldVal = refreshing;
                refreshing = false;
            }
        }

        TVCommonLog.i(TAG, "doneRefresh: ticket=" + ticket + ", changed=" + oldVal + ", fromCache=" + isCache);
        showPayPanel(isCache);
    }

    public LiveData<CoverControlInfo> getControlInfoLiveData() {
        return controlInfoData.asLiveData();
    }

    public CoverControlInfo getControlInfo() {
        return controlInfo;
    }

    /**
     * Walks up through nested ListDataModel owners; gives null when the first non-ListDataModel
     * owner is not a CoverPageModel.
     */
    public CoverPageModel getPlayerHost() {
        DataNode p = owner;
        while (p instanceof ListDataModel) {
            p = ((ListDataModel) p).getModel();
        }
        if (p instanceof CoverPageModel) {
            return (CoverPageModel) p;
        }
        return null;
    }

    public LiveData<DetailHeaderInfo> getDetailHeaderLiveData() {
        return detailHeaderData;
    }

    public LiveData<String> getStatusBarAdKeyLiveData() {
        return statusBarAdKeyData;
    }

    /**
     * Bound on first call to the state LiveData and reused.
     */
    public LiveData<ListData2> getListLiveData() {
        if (listData == null) {
            // The page's list is the state that onUnitsCollected sets.
            listData = getStateLiveData();
        }
        return listData;
    }

    /**
     * Trigger to refresh content with current url
     */
    public void retryRefresh() {
        refresh(url);
    }

    public LiveData<Pair<Boolean, PlaylistGroup>> getPlaylistsLiveData() {
        return playlistsData.asLiveData();
    }

    public boolean isLeftRightLayout() {
        return leftRightLayout;
    }

    /**
     * @return true if processing refresh task
     */
    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Refresh detail data seamlessly with current url
     */
    public void reload() {
        refreshSeamless(this.url);
    }

    @Override
    public boolean isSeamlessRefresh() {
        return pipSupported;
    }

    @Override
    protected void onServiceEvent(int what) {
        super.onServiceEvent(what);
        if (isReady()) {
            return;
        }

        if (what == 65297) {
            reloadData(false);
        } else if (what == 65298) {
            reloadData(true);
        } else if (what == 1195947) {
            updatePlaylists();
        } else if (what == 1195949) {
            handleDataStateUpdate();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        DataMessenger.post(this::clearPendingState);
    }

    public void refresh(String newUrl) {
        refreshInternal(newUrl, false);
    }

    /**
     * Under the lock, stores the URL, takes the next ticket (for example 4 becomes 5), marks
     * refreshing and leaves cache mode; changed is true when no refresh was running.
     */
    public void refreshInternal(String url, boolean isSeamlessly) {
        boolean oldVal;
        int ticket;
        synchronized (this) {
            this.url = url;
            ticket = ++refreshTicket;
            oldVal = !refreshing;
            refreshing = true;
            inCacheMode = false;
        }
        TVCommonLog.i(TAG, "refresh: ticket=" + ticket + ", changed=" + oldVal);
        scheduleRequest(isSeamlessly);
    }

    /**
     * Uses the scene and layout flags given at construction; buildUrl removes "scene" from args.
     */
    public void refreshWithArgs(ActionValueMap args) {
        final String newUrl = buildUrl(args, currentScene, pipSupported, leftRightLayout, whiteIcon);
        refreshSeamless(newUrl);
    }

    @Override
    protected void onStateApplied() {
        super.onStateApplied();

        int oldCount = 0;
        int newCount = 0;
        ListData2 oldState = getState();
        if (oldState != null) {
            newCount = oldState.units.size();
        }
        ListData2 newState = getStateLiveData().getValue();
        if (newState != null) {
            oldCount = newState.units.size();
        }

        if (oldCount != newCount) {
            TVCommonLog.i(TAG, "onListDataChanged: old = " + oldCount + ", new = " + newCount);
        }
    }

    public void refreshSeamless(String url) {
        refreshInternal(url, true);
    }

    /**
     * Design sizes are applied and the first layout's right margin is set to zero. A restriction
     * unit wins first. An empty or card-matching list then shows the error unit, or the
     * placeholder unless the current state is a single card. Other lists become the page state
     * unless the player config closes the detail page.
     */
    @Override
    protected void onUnitsCollected(List<ContainerContent> containers, List<Unit2> units, List<AbstractItemLayout> layouts) {
        final ListData2 data = new ListData2(units, layouts, stateTracker.getState());

        applyDesignSizes(data);
        UnitStateHelper.selectBest(units);

        if (!data.layouts.isEmpty()) {
            SearchUtils.setLayoutMarginRight(data.layouts.get(0), 0);
        }

        if (restrictionTask != null) {
            updateUnitState(restrictionTask, taskQueue);
        } else if (data.units.isEmpty() || matchesCards(data.units)) {
            if (errorTask != null) {
                updateUnitState(errorTask, taskQueue);
            } else if (!ListData2.orEmpty(getState()).isSingleCard()) {
                if (defaultTask == null) {
                    defaultTask = new ClippedItem(this);
                }
                updateUnitState(defaultTask, taskQueue);
            }
        } else {
            if (!MediaPlayerManager.getPlayerConfig().isCloseDetail()) {
                setState(data);
            }
        }
    }

    /**
     * 指定当前进入的剧集
     *
     * @param vid 指定的vid 为空时 复用旧url
     */
    public void refreshWithVid(String vid) {
        String url = this.url;
        if (!TextUtils.isEmpty(vid)) {
            url = TvVideoUtils.appendQueryParam(url, true, "specify_vid", vid);
        }
        refresh(url);
    }

    /**
     * Applies only to the left-right layout. A layout with sortKey 12 gets a bottom margin of 12.
     * A layout with sortKey -1 and a left padding of 90 design px gets 32 design px. The loop
     * stops at the first null layout.
     */
    private void applyDesignSizes(ListData2 data) {
        if (data == null) {
            return;
        }

        if (!isLeftRightLayout()) {
            return;
        }

        final int marginBottom = AutoDesignUtils.designpx2px(32.0F);
        final int paddingLeft = AutoDesignUtils.designpx2px(90.0F);
        for (AbstractItemLayout layout : data.layouts) {
            if (layout == null) {
                return;
            }
            if (layout.getSortKey() >= 0) {
                SearchUtils.setLayoutMarginBottom(layout, layout.getSortKey());
            } else if (paddingLeft == layout.getPaddingLeft()) {
                SearchUtils.setLayoutMarginBottom(layout, marginBottom);
            }
        }
    }
}
