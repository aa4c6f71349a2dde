/*
 * Runs live ad requests on one of two paths and turns each reply into a LiveResponseImpl. When an
 * AdLoadProvider is present and the request skips cache, exec sends it through the provider and
 * tracks it as a RequestSession in runningSession. The reply then travels from JceCallback to
 * ParseHandler on the daemon looper and on to CallbackHandler on the main looper. Otherwise the
 * inherited HTTP path runs a task picked by createTask: it fetches with retries, serves a
 * preloaded pre-roll ad, or posts the result synchronously. Both paths share makeResponse, which
 * checks the status, parses the body and fills the request's AdMonitor.
 */
package com.tencent.ads.common.dataservice.lives.impl;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.adcore.common.utils.DaemonLooper;
import com.tencent.adcore.network.AdInternetService;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.common.dataservice.DataServiceCallback;
import com.tencent.ads.common.dataservice.http.HttpRequest;
import com.tencent.ads.common.dataservice.http.HttpResponse2;
import com.tencent.ads.common.dataservice.http.impl.HttpDataServiceImpl;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.LivesParser;
import com.tencent.ads.data.PreloadAd;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.provider.AdLoadProvider;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdPreloadManager;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.service.CookieManager2;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ams.mosaic.utils.MosaicUtils;
import com.tencent.tads.dynamic.pause.DynamicPauseAdManager;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.report.RollAdReporter;
import com.tencent.tads.utility.TadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.apache.http.NameValuePair;

/**
 * 广告请求服务，执行广告请求并回调请求结果。
 */
public class LivesHttpService extends HttpDataServiceImpl {
    /**
     * When null, the JCE path is never used; see isLoadByJce.
     */
    private AdLoadProvider adLoadProvider;
    /**
     * In-flight JCE sessions keyed by their request; exec uses this map to reject a repeated exec
     * and to reuse the session on retries, and abort removes entries from it.
     */
    private final ConcurrentHashMap<HttpRequest, RequestSession> runningSession = new ConcurrentHashMap<>();
    /**
     * ParseHandler on the daemon looper; it turns a session's raw body into a response.
     */
    public final Handler phandler;
    /**
     * CallbackHandler on the main looper; it invokes the session's callback.
     */
    public final Handler chandler;

    public LivesHttpService(Context context, AdLoadProvider provider) {
        this(context, provider, WorkThreadManager.getInstance().getImmediateExecutor());
    }

    public LivesHttpService(Context context, AdLoadProvider provider, Executor executor) {
        super(context, executor);
        this.adLoadProvider = provider;
        phandler = new ParseHandler(this, DaemonLooper.getLooper());
        chandler = new CallbackHandler(this, Looper.getMainLooper());
    }

    private LivesParser createParser(LiveRequest request) {
        // Only the exact value "json" selects the JSON parser; any other response type, null
        // included, falls back to XML.
        if ("json".equals(request.getRespType())) {
            return new LivesAdJsonParser();
        } else {
            return new LivesAdXmlParser();
        }
    }

    /**
     * Builds the header block for the provider as one string of CRLF-terminated lines: the cookie
     * for the ad server domain, the platform http.agent user agent and gzip acceptance.
     */
    private String getRequestHeaders() {
        StringBuilder headers = new StringBuilder();
        String cookie = null;
        // If the cookie lookup throws, the error is ignored and cookie stays null.
        try {
            cookie = CookieManager2.getInstance().getCookie(new URI("http://.adserver.example"));
        } catch (Throwable e) {
        }
        headers.append("Cookie: ").append(cookie + "\r\n")
                .append("User-Agent: ").append(System.getProperty("http.agent") + "\r\n")
                .append("Accept-Encoding: gzip\r\n");
        return headers.toString();
    }

    private String getRequestParams(RequestSession session) {
        LiveRequest request = (LiveRequest) session.request;
        String url = AdInternetService.buildUrl(AdConfig.getInstance().getOidUrl(),
                request.getExtraParams(), true, request.getRespData());
        url += "&req_type=1";
        if (session.retryCount > 0) {
            url += "&rt=" + session.retryCount;
        }

        // The split must give exactly two parts with a non-empty second one; a URL with no "?" or
        // with a second "?" yields null.
        String[] splits = url.split("\\?");
        return (splits.length == 2 && !TextUtils.isEmpty(splits[1])) ? splits[1] : null;
    }

    /**
     * Once a provider is set, the request must be a LiveRequest, because the cast runs without a
     * type check.
     */
    private boolean isLoadByJce(HttpRequest request) {
        if (adLoadProvider == null) {
            return false;
        }
        return ((LiveRequest) request).isSkipCache();
    }

    /**
     * 中断请求
     */
    @Override
    public void abort(HttpRequest request, DataServiceCallback<HttpRequest, HttpResponse2> callback, boolean async) {
        // For JCE requests the session is dropped and logged only when the caller passes the same
        // callback that started it; remove(key, value) leaves the entry alone if another session
        // has replaced it in the meantime.
        if (isLoadByJce(request)) {
            RequestSession session = runningSession.get(request);
            if (session != null) {
                if (session.callback == callback) {
                    runningSession.remove(request, session);
                    long cost = SystemClock.elapsedRealtime() - session.startTime;
                    AdLogger.warn("LivesHttpService", "abort req(" + ((LiveRequest) request).getAdTypeName() + ")"
                            + " cost:" + cost + "ms  " + request.getUrl());
                }
            }
        } else {
            super.abort(request, callback, async);
        }
    }

    @Override
    public void exec(HttpRequest request, DataServiceCallback<HttpRequest, HttpResponse2> callback) {
        if (isLoadByJce(request)) {
            final LiveRequest livesRequest = (LiveRequest) request;
            RequestSession session = runningSession.get(livesRequest);
            // A new session is created and timed on the first exec; an existing session is reused
            // only while retrying (retryCount > 0), so a second exec of a request still in flight
            // and not yet retried only logs an error.
            if (session == null || (session != null && session.retryCount > 0)) {
                if (session == null) {
                    session = new RequestSession(livesRequest, callback);
                    session.startTime = SystemClock.elapsedRealtime();
                    runningSession.put(livesRequest, session);
                }
                session.state = 1;
                // Each send gets a fresh JceCallback bound to the same session, so the outcome of
                // a retry lands in the first attempt's session.
                adLoadProvider.requestAd(livesRequest.getRespData(), getRequestParams(session), getRequestHeaders(), new JceCallback(
                        this, session, livesRequest, request, callback));
            } else {
                AdLogger.error("LivesHttpService", "cannot exec duplicate request (same instance)");
            }
        } else {
            super.exec(request, callback);
        }
    }

    @Override
    protected HttpTask createTask(HttpRequest request, DataServiceCallback<HttpRequest,
            HttpResponse2> callback) {
        // Only ad type 1 gets the preload and sync choices below; every other request, and type 1
        // with neither option on, uses the plain RequestTask.
        if (request instanceof LiveRequestImpl) {
            LiveRequestImpl liveRequest = (LiveRequestImpl) request;
            if (1 == liveRequest.getAdType()) {
                // 优先级：预加载 -> sync 接口 -> 默认请求
                if (AdServiceConfig.getInstance().isPreloadPreRollAdEnabled()
                        && AdPreloadManager.getInstance().hasPreloadAd(liveRequest.getAdRequest())) {
                    return new FetchPreloadPreRollAdTask(request, callback);
                } else if (AdManager.getInstance().isPreRollSyncResultEnabled()) {
                    return new SyncResultTask(request, callback);
                }
            }
        }
        return new RequestTask(request, callback);
    }


    /**
     * Shared by the HTTP tasks and ParseHandler. A non-2xx status yields ErrorCode 201 without
     * parsing; otherwise the body is parsed, and a null result or null ad items yield ErrorCode
     * 202. The integer division accepts any 2xx code: 204/100 = 2 is parsed, while 304/100 = 3 is
     * an error.
     */
    public HttpResponse2 makeResponse(HttpRequest request, long startTime, int statusCode,
            byte[] data, List<NameValuePair> headers) {
        ErrorCode error = null;
        VideoInfo result = null;
        if (statusCode / 100 != 2) {
            AdLogger.warn("LivesHttpService", "http error status: " + statusCode + ". req:" + request.getUrl());
            error = new ErrorCode(201, "transform adid from video vid failed.");
        } else {
            // When the dynamic pause manager is in debug mode, ad type 2 ignores the received body
            // and parses the bundled asset JSON instead.
            if (request instanceof LiveRequestImpl
                    && DynamicPauseAdManager.getInstance().isDebug()
                    && ((LiveRequestImpl) request).getAdType() == 2) {
                String adDataString = MosaicUtils.stringFromAssets(AdCoreUtils.CONTEXT,
                        "ott-contract-pause-ad.json");
                data = adDataString.getBytes(StandardCharsets.UTF_8);
            }
            LivesParser parser = createParser((LiveRequest) request);
            result = parser.parse(data);
            if (result == null || result.getAdItems() == null) {
                AdLogger.warn("LivesHttpService", "http parse failed. req:" + request.getUrl());
                error = new ErrorCode(202, "transform oid from adid failed.");
            }
        }
        return makeResponseInternal(request, startTime, statusCode, data, headers, error, result);
    }

    /**
     * Builds the final response and records it on the request's AdMonitor;
     * FetchPreloadPreRollAdTask also calls it to re-wrap a cached response for the current
     * request. Fodder handling and monitor updates happen only for LiveRequestImpl requests.
     */
    protected LiveResponseImpl makeResponseInternal(HttpRequest request, long startTime,
            int statusCode, byte[] data, List<NameValuePair> headers, ErrorCode error, VideoInfo result) {
        LiveRequest liveRequest = (request instanceof LiveRequestImpl) ? (LiveRequest) request : null;
        // The fodder handler runs only when no error is set yet, and its return value becomes the
        // error, so a null return leaves the response without an error.
        if (error == null && liveRequest != null && liveRequest.getFodderHandler() != null) {
            error = liveRequest.getFodderHandler().fetchFodder(result);
        }

        AdMonitor monitor = liveRequest != null ? liveRequest.getService() : null;
        if (monitor != null) {
            // Cost runs from the startTime passed in; for JCE requests that is session.startTime,
            // so it spans all retries.
            monitor.setRequestCost(SystemClock.elapsedRealtime() - startTime);
        }
        if (result != null && monitor != null) {
            monitor.setTpid(result.getTpid());
            monitor.setAid(result.getAid());
            monitor.setDuration(result.getDuration());
            if (!"21".equals(result.getAid())
                    && Utils.isNumeric(result.getVid2Aid())) {
                monitor.setVid2Aid(Long.parseLong(result.getVid2Aid()));
            }
            monitor.setMerged(String.valueOf(result.getMerged()));
            // 给 service 填充 soid
            if (result.getAdItems() != null
                    && result.getAdItems().length > 0
                    && result.getAdItems()[0].getReportInfo() != null) {
                String soid = Utils.getValueFromLink(result.getAdItems()[0].getReportInfo().getUrl(), "soid");
                monitor.setSoid(soid);
            }
            // A positive oid is copied as is; otherwise the stored oid is 0 when the lview adaptor
            // setting is 3, and -1 for any other setting.
            if (result.getOid() > 0) {
                monitor.setOid(result.getOid());
            } else {
                if (AdConfig.getInstance().getLviewAdaptor() == 3) {
                    monitor.setOid(0);
                } else {
                    monitor.setOid(-1);
                }
            }
        }
        LiveResponseImpl response = new LiveResponseImpl(
                statusCode, data, result, headers, error);
        // The fodder handler's converted form is attached as the response extra, and only when
        // parsing produced a result.
        if (liveRequest != null
                && liveRequest.getFodderHandler() != null
                && result != null) {
            response.setExtra(liveRequest.getFodderHandler().convertResponse(liveRequest, result));
        }
        return response;
    }

    /**
     * Plain network task: builds the URL with a retry marker, fetches up to four times, and routes
     * every raw reply through makeResponse.
     */
    private class RequestTask extends HttpTask {

        /**
         * Attempt index that doInBackground sets before each fetch; getUrl reads it, so it must be
         * set before super.doInBackground runs.
         */
        private int retryIndex;

        public RequestTask(HttpRequest request,
                DataServiceCallback<HttpRequest, HttpResponse2> callback) {
            super(request, callback);
        }

        @Override
        protected String getUrl() {
            LiveRequest livesRequest = (LiveRequest) request;
            String url = AdInternetService.buildUrl(
                    AdConfig.getInstance().getOidUrl(), livesRequest.getExtraParams(),
                    true, livesRequest.getRespData());
            // The first attempt (index 0) has no rt parameter; attempts two to four carry rt=1 to
            // rt=3.
            if (retryIndex > 0) {
                url += "&rt=" + retryIndex;
            }
            return url;
        }

        @Override
        public HttpResponse2 doInBackground(Void... params) {
            // In debug logging mode, a local file, when present, replaces the network request
            // entirely.
            if (AdLogger.isDebug()) {
                LiveRequest liveRequest = (LiveRequest) request;
                HttpResponse2 response = loadLocalResponse(liveRequest);
                if (response != null) {
                    return response;
                }
            }
            HttpResponse2 response = null;
            // At most four attempts. The loop stops on a parsed result or on an ErrorCode error,
            // which makeResponse produces for a bad status or a failed parse; any other error
            // leads to another attempt, and the last response is returned even if it failed.
            for (int i = 0; i < 4; i++) {
                retryIndex = i;
                response = super.doInBackground(params);
                if (response.result() != null) {
                    break;
                }
                if (response.error() instanceof ErrorCode) {
                    break;
                }
            }

            return response;
        }

        /**
         * Reads <external storage>/tad/<package>/test/<adTypeName>.<respType>. The folder is
         * created when missing so a test file can be placed there; a missing file or any error
         * returns null, and the caller then uses the network.
         */
        private HttpResponse2 loadLocalResponse(LiveRequest liveRequest) {
            InputStream inputStream = null;
            try {
                String localBasePath = Environment.getExternalStorageDirectory().getPath() + File.separator
                        + "tad/" + context.getPackageName() + File.separator + "test" + File.separator;
                File fileFolder = new File(localBasePath);
                if (!fileFolder.exists() && !fileFolder.mkdirs()) {
                    AdLogger.debug("LivesHttpService", "requestLocalInfo make path failed:"
                            + fileFolder.getAbsolutePath());
                }
                String fileNamePostfix = liveRequest.getRespType();
                String filePath = localBasePath + liveRequest.getAdTypeName() + "." + fileNamePostfix;
                File localFile = new File(filePath);
                if (!localFile.exists()) {
                    return null;
                }
                inputStream = new FileInputStream(localFile);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Copies the file in 4 KB chunks until read returns -1.
                byte[] cache = new byte[4096];
                int read = 0;
                while ((read = inputStream.read(cache)) != -1) {
                    outputStream.write(cache, 0, read);
                }
                // test response
                return buildResponse(200, outputStream.toByteArray(), null);
            } catch (Throwable e) {
                AdLogger.error("LivesHttpService", e);
            } finally {
                // The stream is still null when the file could not be opened; errors from close
                // are ignored.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Throwable e1) {
                }
            }
            return null;
        }
        /**
         * Every reply, local or from the network, is parsed and recorded through makeResponse with
         * this task's start time.
         */
        @Override
        protected HttpResponse2 buildResponse(int statusCode, byte[] data,
                List<NameValuePair> headers) {
            return makeResponse(request, startTime, statusCode, data, headers);
        }

    }

    /**
     * Serves a pre-roll ad from the preload cache instead of the network, and falls back to the
     * sync-result network path when no usable preloaded response exists.
     */
    public class FetchPreloadPreRollAdTask extends SyncResultTask {

        public FetchPreloadPreRollAdTask(HttpRequest request,
                DataServiceCallback<HttpRequest, HttpResponse2> callback) {
            super(request, callback);
            AdLogger.info("LivesHttpService", "create FetchPreloadPreRollAdTask");
        }

        @Override
        public HttpResponse2 doInBackground(Void... params) {
            HttpResponse2 response;
            RollAdReporter videoAdReporter = getVideoAdReporter(request);
            // Request and HTTP success are reported before it is known whether a preload ad
            // exists.
            if (videoAdReporter != null) {
                videoAdReporter.reportRequestServer(true);
                videoAdReporter.reportHttpSuccess(true , "" , true);
            }
            if (request instanceof LiveRequestImpl) {
                LiveRequestImpl liveRequest = (LiveRequestImpl) request;
                AdRequest adRequest = liveRequest.getAdRequest();
                PreloadAd preloadAd = AdPreloadManager.getInstance().getPreloadAd(adRequest, true);
                if (preloadAd != null) {
                    AdLogger.info("LivesHttpService", "hit preLoadPreRollAd");
                    // b is false when the AdRequest is missing; it is reported as the playround
                    // value.
                    boolean b = adRequest != null && adRequest.isPlayerContinuePlay();
                    ReporterFactory.scheduleCookieInit().fillDp3(22460, TadUtil.stringArray("playround"),
                            TadUtil.stringArray(b));

                    // The cached response is rebuilt through makeResponseInternal with no error,
                    // so the monitor and fodder handler are filled for this request and this
                    // task's startTime; its data and headers are reused as they are.
                    response = preloadAd.getResponse();
                    if (response instanceof LiveResponseImpl) {
                        int statusCode = response.getStatusCode();
                        LiveResponseImpl liveResponse = (LiveResponseImpl) response;
                        byte[] data = liveResponse.getData();
                        List<NameValuePair> headers = response.getHeaders();
                        VideoInfo result = liveResponse.result();
                        return makeResponseInternal(request, startTime, statusCode, data, headers, null, result);
                    }
                    // 10012 is filled when the preload ad's response is not a LiveResponseImpl,
                    // and 10009 below when there is no preload ad; both cases then fetch over the
                    // network through SyncResultTask.
                    ReporterFactory.scheduleCookieInit().fillErrorCode(10012);
                    return super.doInBackground(params);
                } else {
                    ReporterFactory.scheduleCookieInit().fillErrorCode(10009);
                    return super.doInBackground(params);
                }
            }
            // Returns null when the request is not a LiveRequestImpl.
            return null;
        }
    }

    /**
     * Network task that passes its response to finish inside postResult itself and then returns
     * it; FetchPreloadPreRollAdTask inherits this behaviour.
     */
    public class SyncResultTask extends RequestTask {

        public SyncResultTask(HttpRequest request,
                DataServiceCallback<HttpRequest, HttpResponse2> callback) {
            super(request, callback);
        }

        @Override
        protected HttpResponse2 postResult(HttpResponse2 response) {
            AdLogger.debug("LivesHttpService", "syncResultTask postResult");
            finish(response);
            return response;
        }
    }

    /**
     * Mutable state of one JCE request, shared across threads by exec, JceCallback, ParseHandler
     * and CallbackHandler; each handler reads it after the session has been posted to it.
     */
    static class RequestSession {
        /**
         * Set to 1 by exec on every send.
         */
        public int state;
        /**
         * Number of retries already started, from 0 to 4; any value above 0 lets exec reuse this
         * session.
         */
        public int retryCount;
        /**
         * elapsedRealtime of the first send; retries keep it unchanged.
         */
        public long startTime;
        public int statusCode;
        String errorMessage;
        /**
         * Set only on success; ParseHandler treats non-null as success and null as failure.
         */
        String responseBody;
        String setCookieHeader;
        public HttpRequest request;
        /**
         * Filled by ParseHandler before the session is posted to CallbackHandler.
         */
        public HttpResponse2 response;
        public DataServiceCallback<HttpRequest, HttpResponse2> callback;

        public RequestSession(HttpRequest request,
                DataServiceCallback<HttpRequest, HttpResponse2> callback) {
            this.request = request;
            this.callback = callback;
        }
    }

}
