/*
 * Sends player HTTP requests through the app's network service, either with a callback or by
 * blocking on a CountDownLatch in sendSync. doRequest turns special header entries into request
 * settings and strips them, and adds the login cookie. For video-info requests it first asks
 * PlayerStabilityHelper for a token and may defer the send on the main thread through retryTasks.
 * Replies return through ResponseListener: JceRequest.parseNetworkResponse stores the response
 * headers, then onSuccess2 or onFailure2 notifies the callback and releases the latch.
 */
package app.dorrovex;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import app.brilefen.PlayEventReporter;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.HttpResponse;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.InvalidResponseCodeException;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.videoplayer.PlayerStabilityHelper;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;
import com.tencent.qqlivetv.modules.ott.network.TVDefaultNetworkRetryPolicy;
import com.tencent.qqlivetv.modules.ott.network.TVNetworkResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;
import com.tencent.qqlivetv.tvnetwork.resp.RespProperty;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RequestProxy {
    //URL
    public final String url;
    //HTTP METHOD
    public final int method;
    //HTTP HEADERS
    public final Map<String, String> headers;
    //HTTP BODY
    public final byte[] body;
    //请求名字
    public final String tag = "TvkRequestProxy_" + hashCode();
    //下行头信息用于策略下发
    public Map<String, String> responseHeaders = Collections.emptyMap();
    private final int retryCount;
    //回调
    private final ITVKHttpProcessor.ITVKHttpCallback callback;
    //请求完成锁，用于阻塞请求
    private final CountDownLatch syncLatch;
    //请求结果
    private HttpResponse response = null;
    /**
     * Set only on failure paths when a latch exists so sendSync can rethrow it; written on the
     * reply thread and read after await, and the latch makes it visible once countDown has run.
     */
    private ITVKHttpProcessor.InvalidResponseCodeException lastException = null;
    //Performance logging
    private long startTime = Long.MIN_VALUE;
    //延时重试的请求都放到其中,在RetryTask.run()和cancelRetry()里执行删除
    public static final ConcurrentHashMap<String, RetryTask> retryTasks = new ConcurrentHashMap<>();
    //切到主线程的handler
    private static final Handler mainHandler;
    /**
     * Set in doRequest when http_certificate is 1; ResponseListener then reports replies with
     * respProtocol 2 to SslSocketFactoryHelper.
     */
    public boolean sslEnabled;

    private RequestProxy(int method, String url, Map<String, String> headers, byte[] body,
            int retryCount,
            ITVKHttpProcessor.ITVKHttpCallback callback, CountDownLatch syncLatch) {
        this.method = method;
        this.url = url;
        // The given map is kept, not copied, so changes made in doRequest, namely the added
        // tv_cookie and the removed control keys, also show in the caller's map.
        this.headers = headers != null ? headers : new HashMap<String, String>();
        this.body = body;
        this.retryCount = retryCount;
        this.callback = callback;
        this.syncLatch = syncLatch;
        logRequest();
    }

    /**
     * Removes a deferred request and unposts it so it is never sent; unknown ids are ignored, and
     * tasks deferred without an id were never stored, so they cannot be cancelled here.
     */
    public static void cancelRetry(String requestId) {
        if (retryTasks.containsKey(requestId)) {
            TVCommonLog.i("TvkRequestProxy", "retreat cancel requestId： " + requestId);
            final RetryTask retryTask = retryTasks.remove(requestId);
            mainHandler.removeCallbacks(retryTask);
        }
    }

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void logRequest() {
        if (!TVCommonLog.isDebug()) {
            return;
        }
        TVCommonLog.i(tag, "dump: method = [" + method + "]");
        TVCommonLog.i(tag, "dump: url = [" + url + "]");
        for (Entry<String, String> v : headers.entrySet()) {
            TVCommonLog.i(tag, "dump: header{" + v.getKey() + ": " + v.getValue() + "}");
        }
        TVCommonLog.i(tag, "dump: body = [" + (body == null ? null : body.length) + "}");
        TVCommonLog.i(tag, "dump: sync = [" + (syncLatch != null) + "]");
    }

    private void doRequest() {
        if (TVCommonLog.isDebug()) {
            startTime = SystemClock.uptimeMillis();
        }
        // A deferred RetryTask later sends this same object, so every setting applied before the
        // retreat check also holds for the delayed send.
        JceRequest jceRequest = new JceRequest();
        jceRequest.setMethod(this.method);
        jceRequest.setAppCGIEntryType(1);
        jceRequest.setRetryPolicy(
                new TVDefaultNetworkRetryPolicy(retryCount, 1, 1F));
        jceRequest.setRequestMode(3);

        //登录态
        final String tvCookie = UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie();
        // Added on every call, replacing any tv_cookie the caller supplied.
        headers.put("tv_cookie", tvCookie);
        // 单线程请求模式
        final String singleThreadMode = headers.get("single_thread_mode");
        if (!TextUtils.isEmpty(singleThreadMode)) {
            headers.remove("single_thread_mode");
        }
        if (TextUtils.equals(singleThreadMode, "1")) {
            jceRequest.setSingleThreadMode(true);
        }
        // Set 自定义域名证书
        final String httpCertificate = headers.get("http_certificate");
        if (!TextUtils.isEmpty(httpCertificate)) {
            headers.remove("http_certificate");
        }
        if (TextUtils.equals(httpCertificate, "1")) {
            sslEnabled = true;
            jceRequest.setCustomSSLSocketFactory(SslSocketFactoryHelper.getSocketFactory());
        }
        if (callback != null && callback.getCallbackExecutor() != null) {
            jceRequest.setCallbackExecutor(callback.getCallbackExecutor());
        }
        // 从Header中取出请求ID
        final String requestId = headers.get("request_id");
        if (!TextUtils.isEmpty(requestId)) {
            headers.remove("request_id");
        }
        // 是否是请求VideoInfo普通请求
        final String videoInfoVod = headers.get("video_info_vod");
        if (!TextUtils.isEmpty(videoInfoVod)) {
            headers.remove("video_info_vod");
        }
        // Only video-info requests pass through the limiter: with a token they get config tags and
        // may be deferred, and without one they fail at once with code 12. All other requests go
        // straight to the send below.
        if (TextUtils.equals(videoInfoVod, "1")) {//jce请求限流
            if (PlayerStabilityHelper.tryAcquireToken()) {//分配到请求配额
                PlayerStabilityHelper.appendConfigTags(headers);
                //判断是否命中策略
                if (PlayerStabilityHelper.isRetreating()) {//判断是否需要退避请求
                    // The task is posted after getRetreatDelayTime seconds, e.g. 3 becomes 3000
                    // ms, and the request goes out only when it runs.
                    final RetryTask retryRunnable = new RetryTask(jceRequest, requestId);
                    if (!TextUtils.isEmpty(requestId)) {
                        retryTasks.put(requestId, retryRunnable);
                        TVCommonLog.i(tag, "retreat put requestId: " + requestId);
                    }
                    //获取延时
                    int delayTime = PlayerStabilityHelper.getRetreatDelayTime();
                    mainHandler.postDelayed(retryRunnable, TimeUnit.SECONDS.toMillis(delayTime));
                    //退避请求上报
                    PlayEventReporter.reportStability(7);
                    return;//从队列延时消费
                }
            } else {
                //获取配额失败，回调失败并上报
                if (callback != null) {
                    callback.onFailure(0, 12, "");
                    PlayEventReporter.reportStability(6);
                } else {
                    TVCommonLog.e(tag, "ObtainToken fail but mCallback is null");
                }
                // A sync caller has no callback but still learns of the failure: lastException
                // carries code 12 and the latch is released so sendSync stops waiting at once.
                if (syncLatch != null) {
                    lastException = new InvalidResponseCodeException(0, 12, "");
                    syncLatch.countDown();
                }
                return;//VideoInfo请求限流放弃
            }
        }
        // ResponseListener routes the outcome to onSuccess2 or onFailure2.
        InterfaceTools.netWorkService().getOnSubThread(jceRequest, new ResponseListener());
    }

    public static void send(int method, String url, Map<String, String> headers, byte[] body,
            int retryCount,
            ITVKHttpProcessor.ITVKHttpCallback callback) {
        new RequestProxy(method, url, headers, body, retryCount, callback, null).doRequest();
    }

    /**
     * A stored response wins over a stored error, and if neither arrived before the wait ended it
     * throws with status 0 and code 10; a reply arriving later still sets the fields, but nothing
     * reads them.
     */
    static HttpResponse sendSync(int method, String url, Map<String, String> headers, byte[] body,
            int requestTimeoutMs)
            throws InvalidResponseCodeException {
        final CountDownLatch lock = new CountDownLatch(1);
        final RequestProxy instance = new RequestProxy(method, url, headers, body, requestTimeoutMs,
                null, lock);
        final long start = TVCommonLog.isDebug() ? SystemClock.uptimeMillis() : Long.MIN_VALUE;
        instance.doRequest();
        try {
            // Whether await timed out is ignored; the fields below decide. A deferred request
            // releases the latch only after its delayed send finishes, so a shorter wait ends in
            // the fallback exception.
            lock.await(requestTimeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            TVCommonLog.e("TvkRequestProxy", "sendSync: " + e.getMessage(), e);
            Thread.currentThread().interrupt();
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("TvkRequestProxy",
                    "sendSync: done in " + (SystemClock.uptimeMillis() - start) + " ms");
        }
        if (instance.response != null) {
            return instance.response;
        }
        if (instance.lastException != null) {
            throw instance.lastException;
        }
        //no result before the wait ended
        throw new InvalidResponseCodeException(0, 10, "");
    }

    /**
     * A three-digit errCode is treated as an HTTP status: 404 gives status 404 and code 0, while
     * 204 gives both 0. Any other length is mapped, e.g. 3 gives status 0 and code 9, and null
     * errorData reports both as 0.
     */
    public void onFailure2(TVRespErrorData errorData) {
        int statusCode = 0, tvkErrCode = 0;
        if (TVCommonLog.isDebug()) {
            TVCommonLog
                    .i(tag, "onFailure: in " + (SystemClock.uptimeMillis() - startTime) + " ms");
        }
        if (errorData != null) {
            int errCode = errorData.errCode;
            String errCodeStr = String.valueOf(errCode);
            //not an HTTP status code
            if (errCodeStr.length() != 3) {
                tvkErrCode = ErrorCodeMapper.toTvkErrorCode(errCode);
            } else {
                statusCode = errCodeStr.startsWith("2") ? 0 : errCode;
            }
        }
        TVCommonLog.w(tag, "onFailure: statusCode = [" + statusCode + "], tvkErrCode = ["
                + tvkErrCode + "], errorData = [" + errorData + "]");
        if (callback != null) {
            callback.onFailure(statusCode, tvkErrCode, "");
        }
        if (syncLatch != null) {
            lastException = new InvalidResponseCodeException(statusCode, tvkErrCode, "");
            syncLatch.countDown();
        }
    }

    /**
     * The stored headers are copied into a case-insensitive, read-only map of one-value lists, so
     * a lookup of content-type finds Content-Type; keys that differ only in case collapse into one
     * entry holding the last value.
     */
    protected void onSuccess2(byte[] data) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog
                    .i(tag, "onSuccess: in " + (SystemClock.uptimeMillis() - startTime) + " ms");
        } else {
            TVCommonLog.i(tag, "onSuccess: ");
        }
        PlayerStabilityHelper.processStrategy(responseHeaders);
        //copy headers into a case-insensitive multimap
        Map<String, List<String>> responseHeaderCopy = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Entry<String, String> entry : responseHeaders.entrySet()) {
            responseHeaderCopy.put(entry.getKey(), Collections.singletonList(entry.getValue()));
        }
        // Stored before the callback and the latch so sendSync finds it once await returns.
        response = new HttpResponse(Collections.unmodifiableMap(responseHeaderCopy), data);
        if (callback != null) {
            callback.onSuccess(response);
        }
        if (syncLatch != null) {
            syncLatch.countDown();
        }
    }

    /**
     * Reads url, method, body, headers and tag live from the enclosing RequestProxy; parseJce
     * passes the reply bytes through undecoded.
     */
    private class JceRequest extends BaseJceRequest<byte[]> {

        @Override
        public byte[] parseJce(byte[] jceData) {
            return jceData;
        }

        @Override
        public String getCommonCookie() {
            return "";
        }

        @Override
        public String makeRequestUrl() {
            return RequestProxy.this.url;
        }

        @Override
        public byte[] getBody() throws TVAuthFailureError {
            // Only method 1 sends the caller's body; other methods use the base class body, so a
            // body given with them is not sent.
            if (RequestProxy.this.method == 1) {
                return RequestProxy.this.body;
            }
            return super.getBody();
        }

        @Override
        public Map<String, String> getHeaders() {
            return RequestProxy.this.headers;
        }

        @Override
        public String getRequstName() {
            return RequestProxy.this.tag;
        }

        @Override
        public TVResponse<byte[]> parseNetworkResponse(TVNetworkResponse response) {
            // Stores the reply headers on the outer object before delegating so onSuccess2 can
            // read them; a null response or header map becomes an empty map.
            Map<String, String> responseHeader = response == null ? null : response.headers;
            RequestProxy.this.responseHeaders =
                    responseHeader == null ? Collections.emptyMap() : responseHeader;
            if (TVCommonLog.isDebug()) {
                for (Entry<String, String> entry : RequestProxy.this.responseHeaders.entrySet()) {
                    TVCommonLog.i(RequestProxy.this.tag, "parseNetworkResponse: header{"
                            + entry.getKey() + ": " + entry.getValue() + "}");
                }
            }
            return super.parseNetworkResponse(response);
        }
    }

    private class ResponseListener extends ITVResponse<byte[]> {

        @Override
        public void onSuccess(byte[] result, boolean fromCache) {
            // Reports only for requests that used the custom SSL factory, and only when the reply
            // has a property whose respProtocol is 2.
            if (sslEnabled) {
                RespProperty property = getRespProperty();
                if (property != null) {
                    if (property.respProtocol == 2) {
                        SslSocketFactoryHelper.onHttpsResponse();
                    }
                }
            }
            onSuccess2(result);
        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            onFailure2(errorData);
        }
    }

    //重试任务
    private class RetryTask implements Runnable {

        private final JceRequest request;
        private final String requestId;

        public RetryTask(JceRequest request, String requestId) {
            this.request = request;
            this.requestId = requestId;
        }

        @Override
        public void run() {
            // Sends the JceRequest built earlier without asking for a new token, then drops its
            // retryTasks entry so cancelRetry no longer finds it.
            InterfaceTools.netWorkService().getOnSubThread(request, new ResponseListener());
            if (requestId != null) {
                retryTasks.remove(requestId);
            }
        }
    }
}
