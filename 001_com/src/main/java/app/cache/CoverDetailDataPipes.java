/*
 * Builds, once per process, the chains of data sources that load a cover detail page and its
 * model. Network sources for the JSON snapshot and the JCE page are each wrapped with a cache from
 * CoverPageCaches, and the snapshot text is parsed into page content by parseSnapshot after that
 * cache step. Two memory-cached chains list several of these sources in a fixed order, and
 * getDetailSource picks one of them by a scene switch on each call. Every request builder reads
 * its inputs from the LoadArgs of the LoadRequest it is given and returns null when the id or URL
 * it needs is empty.
 */
package app.cache;

import app.scene.ClientSceneProxy;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailPageContent;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlivetv.drama.model.cover.CoverDetailRootModel;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;

import app.detail.CoverDetailPageRequest;
import app.detail.CoverPageCacheEntry;
import app.detail.PageSnapshotRequest;
import app.search.snapshot.CoverDetailAssembler;
import app.search.snapshot.CoverPageData;

import java.util.Collections;
import java.util.List;

public final class CoverDetailDataPipes {

    /**
     * The batching comparator looks only at the snapshot URL: two requests with equal URLs match
     * even when their other arguments or load modes differ.
     */
    private final DataSource2<String> snapshotNetSource = DataSource2
            .fromRequest("DetailCoverSnapshotNet", CoverDetailDataPipes::buildSnapshotRequest)
            .batched(CoverDetailDataPipes::sameSnapshotRequest);

    /**
     * Parsing runs with parseSnapshot on the shared IO executor; like the snapshot source, its
     * comparator matches on the JCE URL alone.
     */
    private final DataSource2<CoverDetailPageContent> jceNetSource = DataSource2
            .fromNetwork("DetailCoverJceNet", CoverDetailDataPipes::buildJceRequest,
                    CacheManager.getIoExecutor(), CoverDetailDataPipes::parseSnapshot)
            .batched(CoverDetailDataPipes::sameJceRequest);

    /**
     * The cache sits on the raw snapshot string and parseSnapshot runs after it, so cached text is
     * reparsed on each read with the current tiny-play argument. Unlike the network comparator,
     * this one needs equal load modes and fully equal arguments.
     */
    private final DataSource2<CoverDetailPageContent> snapshotDiskCache = snapshotNetSource
            .withCache("DetailCoverSnapshotDiskCache", CoverPageCaches.getInstance().getSnapshotCache())
            .map(CoverDetailDataPipes::parseSnapshot)
            .ignoreErrors()
            .batched(CoverDetailDataPipes::sameLoadRequest);

    /**
     * Same comparator rule as the snapshot chain: load mode and all arguments must match, not just
     * the URL.
     */
    private final DataSource2<CoverDetailPageContent> jceDiskCache = jceNetSource
            .withCache("DetailCoverJceDiskCache", CoverPageCaches.getInstance().getJceCache())
            .ignoreErrors()
            .batched(CoverDetailDataPipes::sameLoadRequest);

    // 只读jce磁盘缓存，不发起网络请求
    private final DataSource2<CoverDetailPageContent> readOnlyJceDiskCache = DataSource2
            .fromCache("DetailCoverReadOnlyJceDiskCache",
                    CoverPageCaches.getInstance().getJceCache())
            .ignoreErrors()
            .batched(CoverDetailDataPipes::sameLoadRequest);

    /**
     * The order matters: the read-only JCE disk cache is tried first, so cached JCE data is used
     * without any network, then the snapshot chain, then the JCE chain whose source can fetch from
     * the network.
     */
    private final DataSource2<CoverDetailPageContent> jceMemCache = DataSource2
            .linked(readOnlyJceDiskCache, snapshotDiskCache, jceDiskCache)
            .withCache("DetailCoverJceMemCache", CoverPageCaches.getInstance().getEmptyCache());

    private final DataSource2<CoverDetailPageContent> liteDataDiskCache = DataSource2
            .fromCache("DetailCoverLiteDataDiskCache", CoverPageCaches.getInstance().getLiteDataCache())
            .map(CoverDetailDataPipes::selectLite);

    /**
     * CoverPageCaches.isLiteDataPriorToJce() is read once, when the singleton is built; when true,
     * the first link is a source over NullCache instead of the read-only JCE cache, so the
     * lite-data disk cache comes before any JCE data.
     */
    private final DataSource2<CoverDetailPageContent> liteDataMemCache = DataSource2
            .linked(CoverPageCaches.isLiteDataPriorToJce() ? DataSource2.fromCache(NullCache.getInstance()) : readOnlyJceDiskCache,
                    liteDataDiskCache, jceDiskCache)
            .withCache("DetailCoverJceMemCache", CoverPageCaches.getInstance().getEmptyCache());

    /**
     * The model is built straight from the arguments with no network; the cache holds it wrapped
     * in a OneShotValue.
     */
    private final DataSource2<OneShotCache.OneShotValue<CoverDetailRootModel>> modelCache = DataSource2
            .fromFunction(CoverDetailDataPipes::buildModelRequest)
            .withCache("DetailCoverModelCache", CoverPageCaches.getInstance().getModelCache());

    /**
     * The instance is made on the first call, when Holder is initialized; the JVM runs that class
     * initialization once even across threads.
     */
    public static CoverDetailDataPipes getInstance() {
        return Holder.INSTANCE;
    }

    private CoverDetailDataPipes() {
    }

    /**
     * Returns null for null or empty JSON and for any exception thrown while parsing or
     * assembling, which is logged. The tiny-play argument of the request is passed through to the
     * assembler.
     */
    private static CoverDetailPageContent parseSnapshot(LoadRequest request, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            CoverPageData coverPageData = JsonParser.GSON().fromJson(json, CoverPageData.class);
            return CoverDetailAssembler.buildCoverDetailPage(coverPageData,
                    request.getArguments().isSupportTinyPlay());
        } catch (Exception ex) {
            TVCommonLog.e("DetailCoverDataPipes", "buildCoverDetailPageFromSnapshot: ", ex);
        }
        return null;
    }

    /**
     * Returns null when the JCE URL is null or empty, so no network request is built for it.
     */
    private static ITVRequest<CoverDetailPageContent> buildJceRequest(LoadRequest request) {
        LoadArgs args = request.getArguments();
        String url = args.getJceRequestUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        CoverDetailPageRequest tvRequest = new CoverDetailPageRequest(url, true);
        tvRequest.setRequestMode(4);
        tvRequest.setBizSuffix("init");
        return tvRequest;
    }

    /**
     * The model is keyed only by the cover id, placed under "id"; the ploy list is empty and the
     * string argument blank, while row style and icon mode come from the arguments.
     */
    private static OneShotCache.OneShotValue<CoverDetailRootModel> buildModelRequest(LoadRequest request) {
        LoadArgs args = request.getArguments();
        String coverId = args.getCoverId();
        if (TextUtils.isEmpty(coverId)) {
            return null;
        }
        List<String> ploys = Collections.emptyList();
        boolean doubleStyle = args.isDoubleRowStyle();
        boolean iconModeWhite = args.isIconModeWhite();
        ActionValueMap actionValueMap = new ActionValueMap();
        actionValueMap.put("id", coverId);
        CoverDetailRootModel mode = CoverDetailRootModel.newCacheInstance(actionValueMap, "", ploys, false, doubleStyle,
                iconModeWhite);
        return OneShotCache.OneShotValue.of(mode);
    }

    private static ITVRequest<String> buildSnapshotRequest(LoadRequest request) {
        return buildSnapshotRequestWithFlag(request, /* 详情页snapshot请求 */ false);
    }

    /**
     * Returns null when the snapshot URL is null or empty; otherwise a PageSnapshotRequest for
     * that URL.
     */
    private static ITVRequest<String> buildSnapshotRequestWithFlag(LoadRequest request, boolean isSearchRequest) {
        LoadArgs args = request.getArguments();
        String url = args.getSnapshotRequestUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new PageSnapshotRequest(url);
    }

    /**
     * Both requests must be non-null, share the load mode and have sameAs arguments; for example
     * createDetail (31) and createLite (27) for the same cover never match.
     */
    private static boolean sameLoadRequest(LoadRequest one, LoadRequest two) {
        return one != null && two != null
                && one.getLoadMode() == two.getLoadMode()
                && one.getArguments().sameAs(two.getArguments());
    }

    /**
     * Matches on the JCE URL only; two null URLs also match, since TextUtils.equals treats them as
     * equal.
     */
    private static boolean sameJceRequest(LoadRequest one, LoadRequest two) {
        return one != null && two != null
                && TextUtils.equals(one.getArguments().getJceRequestUrl(), two.getArguments().getJceRequestUrl());
    }

    private static boolean sameSnapshotRequest(LoadRequest one, LoadRequest two) {
        return one != null && two != null
                && TextUtils.equals(one.getArguments().getSnapshotRequestUrl(), two.getArguments().getSnapshotRequestUrl());
    }

    private static final class Holder {
        public static final CoverDetailDataPipes INSTANCE = new CoverDetailDataPipes();
    }

    /**
     * Takes the content out of the stored entry; the request itself is not consulted.
     */
    private static CoverDetailPageContent selectLite(LoadRequest request, CoverPageCacheEntry cacheEntry) {
        return cacheEntry.content;
    }

    /**
     * The switch is checked on every call, so the choice can change while the app runs, unlike the
     * isLiteDataPriorToJce check made once at construction.
     */
    public DataSource2<CoverDetailPageContent> getDetailSource() {
        return ClientSceneProxy.isDetailRefreshOptEnabled()
                ? liteDataMemCache
                : jceMemCache;
    }

    public DataSource2<OneShotCache.OneShotValue<CoverDetailRootModel>> getModelSource() {
        return modelCache;
    }
}
