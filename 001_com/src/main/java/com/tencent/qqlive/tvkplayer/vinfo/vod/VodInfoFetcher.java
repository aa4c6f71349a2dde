/*
 * Resolves playback information for one on-demand video request, either through a local
 * peer-to-peer lookup or through a remote request whose XML reply videoInfoBuilder parses and
 * CgiVideoInfoConverter turns into a TVKVideoInfo. requestVideoInfo must run first on each
 * instance, because it sets the id, parameters, callback and builder that every later callback
 * reads. Multi-segment replies trigger follow-up requests through requestVideoInfo2 and
 * retryCallback until the last segment arrives. Results may come from or go into VideoInfoCache.
 * Two static maps let a normal request with the same previd wait for a running preload instead of
 * sending a duplicate.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerEventListener;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Document;

import bc.CgiVideoInfoConverter;
import util.LogUtil;
import threadpool.ThreadManager2;
import xb.CgiCallback;
import player.vinfo.PlayInfoRequester.PlayInfoCallback;
import xb.RetryCallback;

public class VodInfoFetcher implements PlayerEventListener {

    /**
     * A new builder is created by each requestVideoInfo call and filled by the first reply and by
     * every segment follow-up, so its error code and segment counters reflect the latest parse.
     */
    public TVKCGIVideoInfoBuilder videoInfoBuilder;
    public PlayInfoCallback callback;
    /**
     * True only when ctrlFlag is 2, vid and page key are both non-empty, and the page key is not
     * "auto"; it selects the local lookup branch and the p2p branch of cgiCallback.
     */
    public boolean isP2p;
    public int requestId;
    public TVKCGIVideoInfo cgiVideoInfo;
    /**
     * On the p2p branch this stays the empty map, so previd lookups there find nothing and no
     * waiter is touched; the remote branch replaces it with the request helper's own parameter
     * map.
     */
    public Map<String, String> cgiParams = new HashMap();
    public VodRequestParams requestParams;

    /**
     * Shared by all instances, so ids stay unique across fetchers; incrementAndGet makes the first
     * issued id 2000001.
     */
    private static AtomicInteger requestId_lock = new AtomicInteger(2000000);

    public CgiCallback cgiCallback = new CgiCallback() {
        public void onSuccess(String id, String url, Document xmlDoc) {

            cgiVideoInfo = videoInfoBuilder.parse(xmlDoc);
            // The extra-param flag is true when the ticket is null or empty, and false otherwise.
            if(TextUtils.isEmpty(requestParams.getTicket())) {
                cgiVideoInfo.setExtraParam(true);
            } else {
                cgiVideoInfo.setExtraParam(false);
            }
            
            if (videoInfoBuilder.getErrorCode() != 0) {
                // Builder errors are offset into the 1300000 range; for example, error 5 with
                // sub-code 2 gives code 1300005 and the message "101;1300005.2".
                int errorCode = videoInfoBuilder.getErrorCode() + 1300000;
                callback.onVideoInfoError(requestId, String.format("%d;%d.%d", 101, errorCode, videoInfoBuilder.getErrorSubCode()), 101, errorCode, url);

                // Clearing the preload marker and handing the error to the parked request keeps a
                // waiter from hanging when the preload it depends on fails.
                String previd = cgiParams.get("previd");
                if (!TextUtils.isEmpty(previd)) {
                    pendingPreloadIds.remove(previd);
                    PendingRequest pendingRequest = pendingRequests.remove(previd);
                    if (pendingRequest != null && pendingRequest.callback != null) {
                        pendingRequest.callback.onVideoInfoError(pendingRequest.requestId, String.format("%d;%d.%d", 101, errorCode, videoInfoBuilder.getErrorSubCode()), 101, errorCode, url);
                    }
                }
            } else if (isP2p) {
                // Passing true selects the p2p form of the URL, which is copied onto the parsed
                // info before conversion.
                videoInfoBuilder.applyP2p(true, requestParams.getTicket());
                cgiVideoInfo.setUrl(videoInfoBuilder.getUrl());
                TVKVideoInfo tvkVideoInfo = CgiVideoInfoConverter.convert(cgiVideoInfo);
                callback.onVideoInfoReady(requestId, tvkVideoInfo);
                notifyPreloadWaiters(tvkVideoInfo);
            } else if (videoInfoBuilder.getFormatType() == 1
                && videoInfoBuilder.getSegmentCount() > 1
                && videoInfoBuilder.getVideoType() != 8
            ) {
                // Only format type 1 with more than one segment and a video type other than 8
                // needs follow-ups; nothing is reported yet, and retryCallback reports once the
                // last segment is in.
                requestVideoInfo2();
            } else {
                videoInfoBuilder.applyP2p(false, requestParams.getTicket());
                cgiVideoInfo.setUrl(videoInfoBuilder.getUrl());
                TVKVideoInfo tvkVideoInfo = CgiVideoInfoConverter.convert(cgiVideoInfo);

                // The in-memory preload entry is written on this thread, while the persistent save
                // runs on the IO pool, so the caller's callback does not wait for storage.
                if (cgiVideoInfo != null && ((TVKMediaPlayerConfig.PlayerConfig.is_use_cgi_cache_for_vod.getValue())) /*只用于VOD*/) {
                    VideoInfoCache.getInstance().cachePreloadInfo(cgiParams, tvkVideoInfo);
                    ThreadManager2.getInstance().getIoPool().execute(() -> storeVideoInfo(tvkVideoInfo));
                }

                // notifyPreloadWaiters also removes the preload marker, so later requests for this
                // previd send their own request instead of parking.
                notifyPreloadWaiters(tvkVideoInfo);

                callback.onVideoInfoReady(requestId, tvkVideoInfo);
            }
        }

        public void onError(String id, String url, int errorCode) {
            // Transport failures carry the URL as the message and no extra info, and the same
            // values go to a parked request.
            callback.onVideoInfoError(requestId, url, 101, errorCode, null);

            String previd = cgiParams != null ? cgiParams.get("previd") : null;
            if (!TextUtils.isEmpty(previd)) {
                pendingPreloadIds.remove(previd);
                PendingRequest pendingRequest = pendingRequests.remove(previd);
                if (pendingRequest != null && pendingRequest.callback != null) {
                    pendingRequest.callback.onVideoInfoError(pendingRequest.requestId, url, 101, errorCode, null);
                }
            }
        }

        private void storeVideoInfo( TVKVideoInfo info) {
            // Saved under the cookie plus the request parameters, the same pair that
            // requestVideoInfo uses to query getCacheVideoInfo.
            VideoInfoCache.getInstance().saveVideoInfo(
                    requestParams.getCookie(),
                    cgiParams,
                    info
            );
        }

        @Override
        public void onReset() {
            // A reset drops every cached entry, not only the entries of this request.
            VideoInfoCache.getInstance().clearCache();
        }
    };


    /**
     * Requests the next window of segments after the current one and cancels any running follow-up
     * first, so at most one is active per fetcher; its reply comes back through retryCallback.
     */
    public void requestVideoInfo2() {            
        int segmentCount = videoInfoBuilder.getSegmentCount();
        int segmentIndex = videoInfoBuilder.getCurrentSegment();

        // caps the requested range at ten segments past the current one
        int lastSegment = segmentIndex + 10;
        // For example, current segment 3 of 20 gives a last segment of 13, so segments 4 to 13 are
        // asked for; with 8 segments the count stays 8.
        if (lastSegment < segmentCount) {
            segmentCount = lastSegment;
        }
        
        if (vinfoTask != null) {
            vinfoTask.cancel();
            vinfoTask = null;
        }


        // Segment values and signing data come from the builder's latest parse, caller values from
        // requestParams; the index is current plus one because the current segment is already
        // known.
        ModulePresenter.Builder builder = new ModulePresenter.Builder(videoInfoBuilder.getFileKey())
                .setSeq(String.valueOf(videoInfoBuilder.getSeq()))
                .setStartId(String.valueOf(videoInfoBuilder.getStartId()))
                .setCookie(requestParams.getCookie())
                .setAccessToken(requestParams.getAccessToken())
                .setSegmentIndex(segmentIndex + 1)
                .setSegmentCount(segmentCount)
                .setTaskType(0)
                .setRequestId(String.valueOf(requestId))
                .setFlags(0)
                .setCdnId(videoInfoBuilder.getCdnId())
                .setHeaders(requestParams.getHeaders())
                .setPlatformId(requestParams.getPlatformId())
                .setUrl(requestParams.getUrl())
                .setDrmType(requestParams.getDrmType())
                .setReportInfo(ModulePresenter.ReportType.of(requestParams.getReportInfo()))
                .setTrack(requestParams.getTrack())
                .setSessionId(requestParams.getSessionId())
                .setDefinition(requestParams.getDefinition())
                .setLang(requestParams.getLang());

        ModulePresenter param;
        // Signing fields are added only when a ticket was supplied; otherwise the follow-up
        // request is built without them.
        if (!TextUtils.isEmpty(requestParams.getTicket())) {
            param = builder
                    .setTicket(requestParams.getTicket())
                    .setSignKey(videoInfoBuilder.getSignKey())
                    .setSignSalt(videoInfoBuilder.getSignSalt())
                    .setSignToken(videoInfoBuilder.getSignToken())
                    .build();
        } else {
            param = builder.build();
        }

        vinfoTask = new CountdownTimer(param, retryCallback);
        vinfoTask.start();
    }


    /**
     * Segment follow-up errors use type 103 and a 1300200 offset; for example, builder error 3
     * gives code 1300203.
     */
    private RetryCallback retryCallback = new RetryCallback() {
        public void onSuccess(String id, String source, Document xmlDoc) {
            videoInfoBuilder.parseRetry(xmlDoc);

            if (videoInfoBuilder.getErrorCode() > 0) {

                int errorCode = videoInfoBuilder.getErrorCode() + 1300200;
                callback.onVideoInfoError(requestId, String.format("%d;%d.%d", 103, errorCode, videoInfoBuilder.getErrorSubCode()), 103, errorCode, null);
                notifyPreloadWaiterError(String.format("%d;%d.%d", 103, errorCode, videoInfoBuilder.getErrorSubCode()), errorCode);
            } else {
                
                // The request is complete when the current segment has reached the segment count
                // after this parse; until then requestVideoInfo2 runs again, so segments arrive in
                // rounds of at most ten.
                if (videoInfoBuilder.getSegmentCount() == videoInfoBuilder.getCurrentSegment()) {
                    videoInfoBuilder.applyP2p(false, requestParams.getTicket());
                    cgiVideoInfo.setUrl(videoInfoBuilder.getUrl());
                    TVKVideoInfo tvkVideoInfo = CgiVideoInfoConverter.convert(cgiVideoInfo);
                    notifyPreloadWaiters(tvkVideoInfo);
                    callback.onVideoInfoReady(requestId, tvkVideoInfo);
                } else {
                    
                    requestVideoInfo2();
                }
            }

        }

        public void onError(String id, String source, int errorCode) {
            callback.onVideoInfoError(requestId, source, 103, errorCode, null);
            notifyPreloadWaiterError(source, errorCode);
        }

        // A segment-stage failure of a preload is handed to a request parked on its previd, and
        // the preload marker is cleared, as the first-stage failures do.
        private void notifyPreloadWaiterError(String message, int errorCode) {
            String previd = cgiParams.get("previd");
            if (TextUtils.isEmpty(previd)) return;

            pendingPreloadIds.remove(previd);
            PendingRequest pendingRequest = pendingRequests.remove(previd);
            if (pendingRequest != null && pendingRequest.callback != null) {
                pendingRequest.callback.onVideoInfoError(pendingRequest.requestId, message, 103, errorCode, null);
            }
        }
    };
    /**
     * Holds the active segment follow-up so that requestVideoInfo2 can cancel it before it starts
     * another.
     */
    private CountdownTimer vinfoTask;
    private CloudReportHelper cgiTask;
    private String logTag;
    private LogContext playerContext;
    /**
     * Pairs a parked request's own id with its callback, so that a preload's result is delivered
     * under the waiter's id rather than the preload's.
     */
    private static class PendingRequest {
        public final int requestId;
        public final PlayInfoCallback callback;
        public PendingRequest( int requestId, PlayInfoCallback callback) {
            this.requestId = requestId;
            this.callback = callback;
        }
    }
    /**
     * Static so that different fetcher instances can see each other's work, keyed by previd. Only
     * one waiter is held per previd, so a second request sends its own request instead.
     */
    public static final ConcurrentHashMap<String, PendingRequest> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Marks previds whose preload request is in flight; only the key matters, and the value is
     * always an empty string.
     */
    public static final ConcurrentHashMap<String, String> pendingPreloadIds = new ConcurrentHashMap<>();

    /**
     * Assigns a new id, resets per-request state, chooses the p2p lookup or the remote request,
     * and returns the id; on some failure paths cb runs before this method returns.
     */
    public int requestVideoInfo(VodRequestParams param, PlayInfoCallback cb) {
        requestId = requestId_lock.incrementAndGet();
        requestParams = param;
        callback = cb;
        videoInfoBuilder = new TVKCGIVideoInfoBuilder();
        isP2p = param.getCtrlFlag() == 2;
        isP2p = isP2p && !TextUtils.isEmpty(param.getVid());
        isP2p = isP2p && !TextUtils.isEmpty(param.getPageKey()) && !param.getPageKey().equals("auto");

        if (isP2p) {
            // A non-empty URL means the lookup found local data; it is fetched and parsed on the
            // task pool and fed to cgiCallback.onSuccess as if it were a remote reply.
            String url = TPDataTransportMgr.checkVideoStatus(param.getVid(), param.getPageKey());

            if (!TextUtils.isEmpty(url)) {
                PlaylistMenuPageBase playlistMenuPageBase = new PlaylistMenuPageBase(url);
                LogUtil.e(logTag, "CGI : video info process : offline video , use p2p method. vid:" + param.getVid());
                ThreadManager2.getInstance().getTaskPool().execute(new Runnable(){
                    public void run() {
                        playlistMenuPageBase.prepare();
                        cgiCallback.onSuccess(String.valueOf(requestId), url, playlistMenuPageBase.getResult());
                    }
                });
            } else {
                // With no local data the request fails on the calling thread: drmType 1 yields
                // code 1401025, any other value 1401024, with a message such as "101.1401024".
                if (param.getDrmType() != 1) {
                    LogUtil.e(logTag, "CGI : video info process : offline video , use p2p method url is empty and not wifi. so 1401024 error, vid:" + param.getVid());
                    cgiCallback.onError(String.valueOf(requestId), String.format("%d.%d", Integer.valueOf(101), Integer.valueOf(1401024)), 1401024);
                } else {
                    LogUtil.e(logTag, "CGI : video info process : offline video , use p2p method url is empty but is wifi. so 1401025 error, change to online request, vid:" + param.getVid());
                    cgiCallback.onError(String.valueOf(requestId), String.format("%d.%d", Integer.valueOf(101), Integer.valueOf(1401025)), 1401025);
                }
            }
            return requestId;
        } else {
            ModuleReceiver builder = new ModuleReceiver.Builder(param.getVid())
                    .setCid(param.getCid())
                    .setFormat(param.getFormat())
                    .setSourceType(param.getSourceType())
                    .setPlayMode(param.getPlayMode())
                    .setPayType(param.getPayType())
                    .setHeaders(param.getHeaders())
                    .setExtraParams(param.getExtraParams())
                    .setRequestParams(param.getRequestParams())
                    .setReportInfo(ModuleReceiver.ReportType.of(param.getReportInfo()))
                    .setPageKey(param.getPageKey())
                    .setCookie(param.getCookie())
                    .setPlatformId(param.getPlatformId())
                    .setAccessToken(param.getAccessToken())
                    .setCtrlFlag(param.getCtrlFlag())
                    .setIpStack(param.getIpStack())
                    .setRequestId(String.valueOf(requestId))
                    .setTicket(param.getTicket())
                    .setUrl(param.getUrl())
                    .setDefinition(param.getDefinition())
                    .setDrmType(param.getDrmType())
                    .setTrack(param.getTrack())
                    .setLang(param.getLang())
                    .setPlayerVersion(param.getPlayerVersion())
                    .setAudioTrack(param.getAudioTrack())
                    .setSource(param.getSource())
                    .setFlags(param.getFlags())
                    .build();

            cgiTask = new CloudReportHelper(builder, cgiCallback);
            cgiTask.logContext(playerContext);
            cgiParams = cgiTask.getParams();
            // Copying the preload marker into cgiParams makes it part of the cache key and lets
            // the checks below tell preloads from normal requests.
            if (requestParams.getRequestParams() != null && requestParams.getRequestParams().containsKey("play_data_preload")) {
                cgiParams.put("play_data_preload", (String) requestParams.getRequestParams().get("play_data_preload"));
            }

            // With ctrlFlag 1 or 3 the cache and preload coordination are skipped, and a request
            // is always sent.
            boolean isOffline = param.getCtrlFlag() == 1 || param.getCtrlFlag() == 3;
            boolean useCache = (TVKMediaPlayerConfig.PlayerConfig.is_use_cgi_cache_for_vod.getValue()) && !isOffline;

            if (useCache) {
                TVKVideoInfo videoInfo = VideoInfoCache.getInstance().getCacheVideoInfo(cgiParams,requestParams.getCookie());
                if (videoInfo != null) {
                    // A cache hit is delivered from a task-pool thread, and no remote request is
                    // sent.
                    ThreadManager2.getInstance().getTaskPool().execute(() -> notifyCallback(videoInfo));
                    return requestId;
                }

                // 如果是预加载任务，加入等待队列
                String previd = cgiParams.get("previd");
                if (!TextUtils.isEmpty(previd)) {
                    // 如果参数里包含 play_data_preload=1，表示这是一个预加载请求，将其登记为正在进行的预加载
                    final boolean isPreload = TextUtils.equals(cgiParams.get("play_data_preload"), "1");
                    // Only the value "1" marks a preload; any other value takes the waiting
                    // branch.
                    if (isPreload) {
                        pendingPreloadIds.put(previd, "");
                    } else {
                        // 否则，如果存在预加载，将当前请求挂起等待其结果
                        if (pendingPreloadIds.containsKey(previd)) {
                            PendingRequest pending = new PendingRequest(requestId, cb);
                            // If putIfAbsent fails, another request already waits on this previd,
                            // so this one sends its own request. If the marker is still present,
                            // the request stays parked. If the marker vanished in between, a
                            // failed remove means the preload's completion already took this entry
                            // and will answer it. A successful remove means the preload finished
                            // without seeing the entry, so the request is sent normally.
                            if (pendingRequests.putIfAbsent(previd, pending) == null
                                    && (pendingPreloadIds.containsKey(previd) || !pendingRequests.remove(previd, pending))) {
                                return requestId;
                            }
                        }
                    }
                }
            }

            cgiTask.start();
        }
        return requestId;
    }

    /**
     * Removing both entries before calling back ensures that each parked request is answered at
     * most once.
     */
    private void notifyPreloadWaiters(TVKVideoInfo videoInfo) {
        String previd = cgiParams.get("previd");
        if (TextUtils.isEmpty(previd)) return;

        pendingPreloadIds.remove(previd);
        PendingRequest pendingRequest = pendingRequests.remove(previd);
        if (pendingRequest != null && pendingRequest.callback != null) {
            pendingRequest.callback.onVideoInfoReady(pendingRequest.requestId, videoInfo);
        }
    }

    private void notifyCallback(TVKVideoInfo videoInfo) {
        if (callback != null) {
            callback.onVideoInfoReady(requestId, videoInfo);
        }
    }

    @Override
    public void logContext(LogContext context) {
        playerContext = context;
        logTag = LogContext.buildLogTag(context);
    }
}
