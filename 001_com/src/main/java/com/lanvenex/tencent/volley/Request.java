package com.lanvenex.tencent.volley;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.tencent.volley.utils.UrlUtils;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlivetv.tvnetwork.alterdata.IAlternateDataConvertor;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.protocol.HttpStackType;

import app.trace.TracerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import app.network2.RequestTimeMeter;

import app.request2.JceRequest;
import app.request2.JsonRequest2;
import app.request2.AlternateDataRequest;
import app.trace.Tracer;

/**
 * Base class for all network requests.
 * <p><strong>注意：强烈建议 Request 的子类添加任何自定义对象作为成员时，线程安全问题得到保证！！！</strong></p>
 *
 * @param <T> The type of parsed response this request expects.
 */
@SuppressWarnings("all")
public abstract class Request<T> implements Comparable<Request<T>>, RequestDelegate<T> {

    /**
     * Supported request methods.
     */
    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    public interface RequestType {
    }

    public interface LoadMode {
    }

    @Deprecated
    public static final int REQUEST_HANDLER_AUTO = 0;

    @Deprecated
    public static final int REQUEST_HANDLER_CUSTOM = 1;

    private static final String TAG = "NetWork";

    public final VolleyLog.MarkerLog mEventLog = VolleyLog.MarkerLog.isEnabled() ? new VolleyLog.MarkerLog() : null;
    private final RequestTimeMeter mTimeMeter = new RequestTimeMeter();

    /**
     * Request method of this request.
     */
    private int mMethod;

    /**
     * URL of this request.
     */
    private String mUrl;

    /**
     * Listener interface for errors.
     */
    private Response.ErrorListener mErrorListener;

    /**
     * URL path of this request.
     */
    private String mUrlPath;

    /**
     * 控制原生的 requests 执行顺序
     */
    private Integer mSequence;

    public long connectStartTime = -1;
    public long transferStartTime = -1;
    public long mConnectTime = 0;
    public long mTransferTime = 0;
    public String mServerIp = "";    // 服务器IP
    public String mDefaultIp = "";   // dns返回的ip信息
    public String mDomain = "";
    public String mUsedIp = "";

    /**
     * 所属请求队列
     */
    private RequestQueue mRequestQueue;

    /**
     * Whether or not responses to this request should be cached.
     */
    private boolean mShouldCache = true;

    /**
     * 缓存key
     */
    private String mCacheKey = "";

    /**
     * 标记请求是否取消
     */
    private boolean mCanceled = false;

    /**
     * Whether or not a response has been delivered for this request yet.
     */
    private boolean mResponseDelivered = false;

    private long mRequestBirthTime = 0;

    /**
     * The retry policy for this request.
     */
    private RetryPolicy mRetryPolicy;


    /**
     * 缓存处理
     */
    private Cache.Entry mCacheEntry = null;

    private String mCookie;

    /**
     * custom report control
     */
    private boolean mEnableCgiReport = false;
    // reported, for statistic
    protected boolean mReported = false;

    /**
     * 添加tag
     */
    private final Map<Class<?>, Object> mTags =
            new HashMap<Class<?>, Object>();

    /**
     * 是否用默认ip
     */
    private boolean mShouldDnsUseDefaultIp = false;

    /**
     * 逻辑超时时间，包括读取缓存时间、 这个功能主要是发起网络请求失败时候回调缓存数据
     */
    private long mLogicTimeOut = DEFAULT_LOGIC_TIME_OUT;

    /**
     * The logic time out mode of this request.
     */
    private int mLogicTimeOutMode = 2;

    public interface LogicTimeOutMode {
    }

    /**
     * 请求类型
     */
    private int mRequestType = 1;

    /**
     * App vipser请求数据类型
     */
    private int mCGIEntryType = 0;

    /**
     * 需要缓存的类型
     */
    private APPCacheType mCacheType = APPCacheType.CGI;

    /**
     * 预缓存一段时间内数据类型
     */
    private boolean isCacheDelay = false;

    /**
     * 加载模式
     */
    private int requestMode = 1;

    /**
     * 自定义的请求头 包含了业务自定义
     */
    private Map<String, String> mExtraHeaders;

    private SSLSocketFactory mCustomSSLSocketFactory;
    private HostnameVerifier mCustomHostnameVerifier;

    private boolean isSingleThreadMode = false;

    private boolean isReportThreadMode = false;

    /**
     * 响应回调的执行器
     */
    private Executor mCallbackExecutor;

    /**
     * 缓存过期时刻，绝对时间ms值， 0为不处理过期时间
     */
    private long mCacheExpireTimeMillis = 0;

    /**
     * Http协议
     */
    private int mProtocolType = -1;

    /**
     * 真正使用的协议
     */
    private int mRealProtocol = -1;

    /**
     * 是否使用新的okHttp请求库
     */
    private boolean mUseNewOkHttp = true;

    // 记录降级处理理由，默认值为0
    private int mQuicDowngradeReason = 0;

    /**
     * Http请求栈类型
     */
    private HttpStackType mHttpStackType = HttpStackType.UNKNOWN;

    // ============================================================================================

    /**
     * Current time for executing time.
     */
    private long mTimestamp;

    /** Fallback data provided or not. */
    private boolean mFallbackDataProvided = false;

    /** Enabling fall back behavior with cache file. */
    private boolean mEnableFallbackWithCache = false;

    /** A buffer cache data is available or not. */
    private boolean mHasValidCache = false;

    private Exception mAddRecord = null;

    /**
     * The alter data (usually for reliable backup).
     */
    private AlternateDataRequest<?, T> mAlternateDataLoader = null;

    /** Indicates that this data is from NetWorkResponse or alternate. */
    private int mAlterDataSource = 0;

    /** A trace record associated with this request. */
    private Tracer mSpan;

    // ============================================================================================

    private final int mDefaultTrafficStatsTag;

    /**
     * Creates a new request.
     *
     * @param url URL to fetch the string at 支持server和local，用于获取异步结果
     * @param errorListener Error listener, or null to ignore errors
     */
    public Request(String url, Response.ErrorListener errorListener) {
        // This constructor passes -1 as the method and 1 as the load mode.
        this(-1, url, 1, errorListener);
    }

    /**
     * Creates a new request with the given method.
     *  @param requestMethod the request {@link Method} to use
     * @param requestUrl URL to fetch the string at  支持server和local，用于获取异步结果
     * @param requestLoadMode load mode
     * @param errorListener Error listener, or null to ignore errors
     */
    public Request(int requestMethod, String requestUrl, int requestLoadMode, Response.ErrorListener errorListener) {
        // The request starts with a default retry policy, so the timeout getters below can be
        // called before any custom policy is set.
        mMethod = requestMethod;
        mUrl = requestUrl;
        mErrorListener = errorListener;
        // 默认设置重试规则
        setRetryPolicy(new DefaultRetryPolicy());
        requestMode = requestLoadMode;
        // The traffic stats tag comes from the URL host: the hash of the host string, or 0 when
        // the URL is empty or has no host. Requests to the same host therefore share a tag.
        if (TextUtils.isEmpty(requestUrl)) {
            mDefaultTrafficStatsTag = 0;
        } else {
            Uri uri = Uri.parse(requestUrl);
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                mDefaultTrafficStatsTag = 0;
            } else {
                mDefaultTrafficStatsTag = host.hashCode();
            }
        }
    }

    public HttpStackType getHttpStackType() {
        return mHttpStackType;
    }

    public void setHttpStackType(HttpStackType httpStackType) {
        mHttpStackType = httpStackType;
    }

    public SSLSocketFactory getCustomSSLSocketFactory() {
        return mCustomSSLSocketFactory;
    }

    public void setCustomSSLSocketFactory(SSLSocketFactory customSSLSocketFactory) {
        this.mCustomSSLSocketFactory = customSSLSocketFactory;
    }

    public HostnameVerifier getCustomHostnameVerifier() {
        return mCustomHostnameVerifier;
    }

    public void setCustomHostnameVerifier(HostnameVerifier customHostnameVerifier) {
        this.mCustomHostnameVerifier = customHostnameVerifier;
    }

    public String getBizName() {
        return null;
    }

    public int getQuicDowngradeReason() {
        return mQuicDowngradeReason;
    }

    public void setQuicDowngradeReason(int quicDowngradeReason) {
        this.mQuicDowngradeReason = quicDowngradeReason;
    }

    /**
     * Returns the URL of this request.
     */
    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * The path is computed once and kept. A later setUrl does not reset it, so change the URL
     * before the first call.
     */
    public String getUrlPath() {
        if (mUrlPath == null) {
            mUrlPath = UrlUtils.getUrlPath(getUrl());
        }
        return mUrlPath;
    }

    /**
     * Mode 1 returns the logic timeout alone. Mode 2 adds the network allowance; with the defaults
     * that is 2000 + 8000 = 10000 ms. Mode 3 returns 0. Any other mode falls back to the logic
     * timeout alone.
     */
    public long getLogicTimeOut(int curMode) {
        switch (curMode) {
            case 1:
                return mLogicTimeOut;
            case 2:
                return mLogicTimeOut + DEFAULT_NETWORK_ALL_TIME_OUT;
            case 3:
                return 0;
        }
        return mLogicTimeOut;
    }

    public void setLogicTimeOutMode(int mode) {
        mLogicTimeOutMode = mode;
    }

    public int getLogicTimeOutMode() {
        return mLogicTimeOutMode;
    }

    public int getCGIEntryType() {
        return mCGIEntryType;
    }

    public void setAppCGIEntryType(int appCGIEntryType) {
        mCGIEntryType = appCGIEntryType;
    }

    public APPCacheType getCacheType() {
        return mCacheType;
    }

    public void setCacheType(APPCacheType cacheType) {
        mCacheType = cacheType;
    }

    public boolean isCacheDelay() {
        return isCacheDelay;
    }

    /**
     * 预缓存一段时间内
     * @param isCacheDelay 是否延迟缓存
     */
    public void setCacheDelay(boolean isCacheDelay) {
        this.isCacheDelay = isCacheDelay;
    }

    /**
     * 预缓存一段时间内数据类型
     */
    @Deprecated
    public void setIsCahceDelay(boolean isCahceDelay) {
        this.isCacheDelay = isCahceDelay;
    }

    public int getRequestMode() {
        return requestMode;
    }

    public void setRequestMode(int appLoadMode) {
        this.requestMode = appLoadMode;
    }

    public int getRequestType() {
        return mRequestType;
    }

    public void setRequestType(int requestType) {
        mRequestType = requestType;
    }

    protected void setLogicTimeOut(long logicTimeOut) {
        mLogicTimeOut = logicTimeOut;
    }

    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    /**
     * 是否用默认ip
     */
    public boolean isShouldDnsUseDefaultIp() {
        return mShouldDnsUseDefaultIp;
    }

    /**
     * 设置是否用默认ip
     */
    public void setShouldDnsUseDefaultIp(boolean shouldDnsUseDefaultIp) {
        mShouldDnsUseDefaultIp = shouldDnsUseDefaultIp;
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Combines the cache key with the load mode, so one URL can have separate pending entries per
     * mode. For example, path "/api?x=1" in mode 2 gives "/api?x=1_2".
     */
    public String getPenddingKey() {
        return getCacheKey() + "_" + requestMode;
    }

    public void setCallbackExecutor(Executor executor) {
        mCallbackExecutor = executor;
    }

    public Executor getCallbackExecutor() {
        return mCallbackExecutor;
    }

    /**
     * Cancellation is either explicit through cancel() or decided by a subclass through
     * isCancelRequest().
     */
    public boolean isCanceled() {
        return mCanceled || isCancelRequest();
    }

    protected boolean isCancelRequest() {
        return false;
    }

    public void setErrorListener(Response.ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    /**
     * 添加标记
     */
    public void addMarker(String tag) {
        // mEventLog is non-null only when MarkerLog was enabled at construction, so it is only
        // touched inside this branch. When marker logging is off, the first marker instead records
        // the birth time. finish() uses that time to detect slow requests.
        if (VolleyLog.MarkerLog.isEnabled()) {
            if (TvNetworkLog.performanceLog()) {
                mEventLog.add(tag, Thread.currentThread().getId());
            }
        } else if (mRequestBirthTime == 0) {
            mRequestBirthTime = SystemClock.elapsedRealtime();
        }
        if (TvNetworkLog.performanceLog()) {
            TvNetworkLog.i(TAG, "[MARKER]:" + System.nanoTime() + ":" + currentTimeMillis() + ":seq=" + getSequence() + ":" + tag);
        }
    }

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Mark this request as canceled.  No callback will be delivered.
     */
    public void cancel() {
        mCanceled = true;
    }

    /**
     * Sets the retry policy for this request.
     */
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    /**
     * Returns a list of extra HTTP headers to go along with this request. Can
     * throw {@link AuthFailureError} as authentication may be required to
     * provide these values.
     *
     * @throws AuthFailureError In the event of auth failure
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /**
     * Joins the URL-encoded entries as key=value pairs, each followed by '&', in the map's iteration order.
     * For example {a=1, b=2} gives "a=1&b=2&" before encoding. An unknown charset name becomes an
     * unchecked RuntimeException.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            TvNetworkLog.e(TAG, "Request  UnsupportedEncodingException", uee);
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * Returns a Map of parameters to be used for a POST or PUT request.  Can
     * throw {@link AuthFailureError} as authentication may be required to
     * provide these values.
     *
     * @throws AuthFailureError In the event of auth failure
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /**
     * Returns which encoding should be used when converting POST or PUT
     * parameters returned by {@link #getParams()} into a raw POST or PUT body.
     *
     * <p>This controls both encodings:
     * <ol>
     *     <li>The string encoding used when converting parameter names into bytes
     *         using an {@link java.lang.String#getBytes(String)} call before adding to
     *         the POST or PUT body.</li>
     *     <li>The Content-Type header encoding used for the "charset=" portion when
     *         when setting the outbound Content-Type header.</li>
     * </ol>
     *
     * <p>The default implementation controls both encodings via a single call to this
     * particular method.  Subclasses can override either individual method or both methods
     * together to fine tune the encoding behavior.
     */
    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    /**
     * Returns the content type of the POST or PUT body.
     */
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /**
     * Returns the raw POST or PUT body to be sent.
     *
     * <p>By default, the body consists of the request parameters in
     * application/x-www-form-urlencoded format. When overriding this method,
     * consider overriding {@link #getBodyContentType()} as well to match
     * the new body format.
     *
     * @throws AuthFailureError in the event of auth failure
     */
    public byte[] getBody() throws AuthFailureError {
        // Returns null instead of an empty array when there are no parameters, whether getParams
        // gave null or an empty map.
        Map<String, String> params = getParams();
        if (params != null && !params.isEmpty()) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    /**
     * Returns the raw POST body to be sent.
     *
     * @throws AuthFailureError in the event of auth failure
     */
    public byte[] getPostBody() throws AuthFailureError {
        // By default this has the same parameters and encoding as getBody, because getPostParams
        // and getPostParamsEncoding both delegate to the general versions.
        Map<String, String> postParams = getPostParams();
        if (postParams != null && !postParams.isEmpty()) {
            return encodeParameters(postParams, getPostParamsEncoding());
        }
        return null;
    }

    /**
     * Returns which encoding should be used when converting POST parameters returned by
     * {@link #getPostParams()} into a raw POST body.
     */
    protected String getPostParamsEncoding() {
        return getParamsEncoding();
    }

    /**
     * Returns the content type of the POST body.
     */
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    /**
     * Returns a Map of POST parameters to be used for this request, or null if
     * a simple GET should be used.  Can throw {@link AuthFailureError} as
     * authentication may be required to provide these values.
     *
     * @throws AuthFailureError In the event of auth failure
     */
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return getParams();
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /**
     * Add extra headers into this request.
     */
    public final void addExtraHeader(String key, String value) {
        // Headers with an empty or null key are dropped. A null value is stored as an empty
        // string. A later put with the same key replaces the earlier value.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            value = "";
        }
        if (mExtraHeaders == null) {
            mExtraHeaders = new HashMap<>();
        }
        mExtraHeaders.put(key, value);
    }

    /**
     * Add extra headers into this request.
     */
    public final void addExtraHeaders(Map<String, String> headers) {
        // The map is created lazily. Entries from the given map overwrite existing headers with
        // the same key.
        if (headers == null || headers.isEmpty()) {
            return;
        }
        if (mExtraHeaders == null) {
            mExtraHeaders = new HashMap<>(headers.size());
        }
        mExtraHeaders.putAll(headers);
    }

    public final Map<String, String> getExtraHeaders() {
        // Returns the live internal map once any header has been added. Before that it returns an
        // immutable empty map, so callers must not write into the result.
        return mExtraHeaders == null ? Collections.<String, String>emptyMap() : mExtraHeaders;
    }

    /**
     * Sets the sequence number of this request.  Used by {@link RequestQueue}.
     */
    public final void setSequence(int sequence) {
        mSequence = sequence;
    }

    /**
     * Returns the sequence number of this request.
     */
    public final int getSequence() {
        // The sequence is boxed so that "unset" can be told apart from 0. Reading it before the
        // queue assigns it fails fast instead of returning a default.
        if (mSequence == null) {
            throw new IllegalStateException("getSequence called before setSequence");
        }
        return mSequence;
    }

    /**
     * Set a tag on this request. Can be used to cancel all requests with this
     * tag.
     */
    public final void setTag(Object tag) {
        // The plain tag is stored under Object.class, so getTag() and getTag(Object.class) return
        // the same value.
        setTag(Object.class, tag);
    }

    /**
     * Returns this request's tag.
     */
    public final Object getTag() {
        return getTag(Object.class);
    }

    public final <R> R getTag(Class<R> type) {
        // The cast throws ClassCastException if the value stored under this class key is not an
        // instance of that type. A missing key returns null.
        return type.cast(mTags.get(type));
    }

    public final void setTag(Class<?> type, Object tag) {
        mTags.put(type, tag);
    }

    /**
     * Returns the cache key for this request.  By default, this is the URL without its domain.
     */
    public final String getCacheKey() {
        // The key is built once and kept, so setUrl after the first call does not change it. Every
        // occurrence of the host text in the URL is removed, not only the leading one. With an
        // empty URL the key stays "".
        if (TextUtils.isEmpty(mCacheKey) && !TextUtils.isEmpty(mUrl)) {
            String host = UrlUtils.getDomainFromUrl(mUrl);
            String requestPath = mUrl.replace(host, "");
            mCacheKey = makeCustomCacheKey(requestPath);
        }
        return mCacheKey;
    }

    /**
     * 获取真正使用的域名
     * @return 返回真正使用的域名。
     */
    public String getRealDomain(){
        String domain ;
        // The HttpDns domain is used only when both the DNS default IP and the domain were filled
        // in. Otherwise the domain is taken from the request URL.
        if (!TextUtils.isEmpty(mDefaultIp) && !TextUtils.isEmpty(mDomain)){
            // 如果且启用了 HttpDns, 则取 HttpDns 实际命中的域名
            domain = mDomain;
        }else{
            // 否则取请求发起的域名
            domain = UrlUtils.getDomainFromUrl(getUrl());
        }
        return domain;
    }

    /**
     * 设置过期时间
     *
     * @param expiredTimeMillis 绝对时间，某个时间点  ms
     */
    public void setCacheExpireTimeMillis(long expiredTimeMillis) {
        mCacheExpireTimeMillis = expiredTimeMillis;
    }

    public long getCacheExpireTimeMillis() {
        return mCacheExpireTimeMillis;
    }

    /**
     * Annotates this request with an entry retrieved for it from cache.
     * Used for cache coherency support.
     */
    public void setCacheEntry(Cache.Entry entry) {
        mCacheEntry = entry;
    }

    public Cache.Entry getCacheEntry() {
        return mCacheEntry;
    }

    /**
     * Whether or not responses to this request should be cached.
     */
    public final void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    /**
     * Returns true if responses to this request should be cached.
     */
    public final boolean shouldCache() {
        return mShouldCache;
    }

    /**
     * Mark this request as having a response delivered on it.  This can be used
     * later in the request's lifetime for suppressing identical responses.
     */
    public void markDelivered() {
        mResponseDelivered = true;
    }

    /**
     * Return the request parent trace context.
     *
     * @return A parent future trace record, or null if this request is the top request.
     */
    public Tracer getParentSpan() {
        return null;
    }

    /**
     * Attributes are set only when the tracer provider returned a span. The name and host come
     * from the parsed URL, and traceRequest runs last, after all attributes are applied.
     */
    public void initSpan() {
        Tracer span = TracerFactory.getProvider().traceRequest(this);
        mSpan = span;
        if (span != null) {
            // http.method: Name of the HTTP request method. Example: GET
            span.setAttribute("http.method", methodDesc(getMethod()));

            // Following attributes should be applied:
            //   http.host
            //   http.target
            // Update span name to "http.path"
            final String urlString = getUrl();
            if (!TextUtils.isEmpty(urlString)) {
                final Uri url = Uri.parse(urlString);
                if (url != null) {
                    span.setAttribute("http.host", url.getHost());
                    span.setAttribute("http.target", buildHttpTarget(url));
                    span.updateName(url.getPath());
                }
            }

            // Do real tracing initialization.
            span.traceRequest(this);
        }
    }

    public Tracer getSpan() {
        return mSpan;
    }

    public RequestStates requestStates() {
        return mRequestStates;
    }

    public void initTimestamp() {
        // Only the first call records the time, so repeated calls keep the original timestamp.
        if (mTimestamp == 0L) {
            mTimestamp = currentTimeMillis();
        }
    }

    protected long getTimestamp() {
        // Until initTimestamp runs, each call returns the current aligned time, which changes from
        // call to call.
        return (mTimestamp == 0L) ? currentTimeMillis() : mTimestamp;
    }

    /**
     * Subclasses must implement this to parse the raw network response
     * and return an appropriate response type. This method will be
     * called from a worker thread.  The response will not be delivered
     * if you return null.
     *
     * @param response Response from the network
     *
     * @return The parsed response, or null in the case of an error
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Subclasses can override this method to parse 'networkError' and return a more specific error.
     *
     * <p>The default implementation just returns the passed 'networkError'.</p>
     *
     * @param volleyError the error retrieved from the network
     *
     * @return an NetworkError augmented with additional information
     */
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    /**
     * Subclasses must implement this to perform delivery of the parsed
     * response to their listeners.  The given response is guaranteed to
     * be non-null; responses that fail to parse are not delivered.
     *
     *
     * @param response The parsed response returned by {@link #parseNetworkResponse(NetworkResponse)}
     */
    protected abstract void deliverResponse(T response, boolean intermediate);

    /**
     * Subclasses must implement this to clean up before delivering result.
     */
    protected abstract void beforeDeliverResult();

    public NetworkResponse onReceiveNetWorkResponse(NetworkResponse response) {
        return response;
    }

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /**
     * Our comparator sorts from high to low priority, and secondarily by
     * sequence number to provide FIFO ordering.
     */
    @Override
    public int compareTo(Request<T> other) {
        // Higher priorities have larger ordinals, so right minus left puts them first. Equal
        // priorities fall back to sequence order, which unboxes mSequence and throws if either
        // request was never given a sequence.
        Priority left = this.getPriority();
        Priority right = other.getPriority();

        // High-priority requests are "lesser" so they are sorted to the front.
        // Equal priorities are sorted by sequence number to provide FIFO ordering.
        return left == right ? this.mSequence - other.mSequence : right.ordinal() - left.ordinal();
    }

    protected String makeCustomCacheKey(String url) {
        return url;
    }

    public RequestTimeMeter timeMeter() {
        return mTimeMeter;
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Deprecated
    public int getRequestHandlerType() {
        return REQUEST_HANDLER_AUTO;
    }

    @Deprecated
    public void setRequestHandlerType(int handlerType) {

    }

    /**
     * @return Return a non-null, non-zero value for the traffic stats tag's unique identifier, or
     * zero to use the default traffic stats tag.
     */
    public int getTrafficStatsTag() {
        return mDefaultTrafficStatsTag;
    }

    public String toSequenceString() {
        return "[seq=" + mSequence + "]";
    }

    public String toShortString() {
        return "{Request: seq=" + mSequence + (mCanceled ? " [X]" : " [ ]")
                + " 0x" + Integer.toHexString(getTrafficStatsTag())
                + " "
                + getPriority()
                + "}";
    }

    @Override
    @SuppressWarnings("StringBuilderReplaceableByString")
    public String toString() {
        return "{Request: " +(mCanceled ? "[X]" : "[ ]")+
                " seq=" + mSequence +
                " url=" + getUrl() +
                " 0x" + Integer.toHexString(getTrafficStatsTag()) +
                " " + getPriority() +
                "}";
    }

    /**
     * 获取当前请求处于队列的时间
     */
    public long getQueueTime() {
        return mTimeMeter.getQueueCost();
    }

    public long getCacheQueueTime() {
        return mTimeMeter.getCacheQueueCost();
    }

    private boolean mResponseWithStream = false;

    public boolean isResponseWithStream() {
        return mResponseWithStream;
    }

    /** Setter, set the flag indicates response is parsed with stream input, true for response with stream. */
    public void setResponseWithStream(boolean withStream) {
        // Stream-parsed responses are never cached. Calling setShouldCache(true) afterwards would
        // undo this.
        this.mResponseWithStream = withStream;
        this.setShouldCache(!withStream);
    }

    public boolean isSingleThreadMode() {
        return isSingleThreadMode;
    }

    public void setSingleThreadMode(boolean singleThreadMode) {
        isSingleThreadMode = singleThreadMode;
    }

    public boolean isReportThreadMode() {
        return isReportThreadMode;
    }

    public void setReportThreadMode(boolean reportChildThread) {
        this.isReportThreadMode = reportChildThread;
    }

    public boolean hasHadResponseDelivered() {
        return mResponseDelivered;
    }

    public int getProtocolType() {
        return mProtocolType;
    }

    public void setProtocolType(int protocolType) {
        mProtocolType = protocolType;
    }

    public int getRealProtocol() {
        return mRealProtocol;
    }

    public void setRealProtocol(int realProtocol) {
        mRealProtocol = realProtocol;
    }

    public boolean isUseNewOkHttp() {
        return mUseNewOkHttp;
    }

    public void setUseNewOkHttp(boolean useNewOkHttp) {
        mUseNewOkHttp = useNewOkHttp;
    }

    /**
     * 显示的拿到Request备份的重试时间
     * 如果调用此方法必须保证重试时间正常初始化
     */
    @Deprecated
    public final int getTimeoutMs() {
        // The retry policy must not be null. The constructor sets one, but setRetryPolicy(null)
        // would make these getters throw.
        return mRetryPolicy.getCurrentTimeout();
    }

    public final int getConnectTimeoutMs() {
        return mRetryPolicy.getConnectTimeout();
    }

    public final int getReadTimeoutMs() {
        return mRetryPolicy.getReadTimeout();
    }

    public final int getWriteTimeoutMs() {
        return mRetryPolicy.getWriteTimeout();
    }

    public final String getTimeoutLogString() {
        return mRetryPolicy.getTimeoutLogString();
    }

    @Override
    public CgiAccessQualityData getCgiAccessQualityData(Response<?> response) {
        return null;
    }

    boolean checkFromCache() {
        // Load modes 1 and 2 read from cache.
        final int mode = requestMode;
        return mode == 2 || mode == 1;
    }

    boolean checkPutRequest() {
        // Load modes 3 and 4 are the put variants.
        final int mode = requestMode;
        return mode == 3 || mode == 4;
    }

    public String getCookie() {
        return mCookie;
    }

    /**
     * 添加cookie
     */
    public void setCookie(String cookie) {
        this.mCookie = cookie;
    }

    /**
     * Reports the CGI access result of the given response when custom report is enabled.
     *
     * @param response response.
     */
    @Override
    public final void reportCgi(Response<?> response) {
        if (isEnableCgiReport() && response != null) {
            // A fallback (forced cache) response is reported as a network failure, so only the
            // error is passed and there is no network response.
            if (response.isFallbackResponse()) {
                // 如果是兜底（强缓）的 response，自定义上报的时候就当成网络请求失败
                doCgiReport(null, response.error);
            } else {
                doCgiReport(response.getNetworkResponse(), response.error);
            }
        }
    }

    /**
     * CGI report control
     */
    void enableCgiReport() {
        mEnableCgiReport = true;
    }

    /**
     * 判断是否使用自定义上报
     * @return true:使用自定义上报
     */
    boolean isEnableCgiReport() {
        return mEnableCgiReport;
    }

    protected void doCgiReport(NetworkResponse response, VolleyError error) {
        // Do nothing.
    }

    protected void finish(final String tag) {
        // The queue is told first, so the request leaves the queue even when logging is disabled.
        if (mRequestQueue != null) {
            mRequestQueue.finish(this);
        }
        TvNetworkLog.i(TAG, "finished-" + tag + ": " + toShortString());
        addMarker("finish-" + tag);
        if (VolleyLog.MarkerLog.isEnabled()) {
            // 必须捕捉当前的线程
            final long threadId = Thread.currentThread().getId();
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        mEventLog.add(tag, threadId);
                        mEventLog.finish(Request.this.toShortString());
                    }
                });
                return;
            }
            mEventLog.add(tag, threadId);
            mEventLog.finish(this.toString());
        } else {
            // Without marker logging, the duration is measured from the birth time recorded by the
            // first addMarker call. It is logged only at 3000 ms or more.
            long requestTime = SystemClock.elapsedRealtime() - mRequestBirthTime;
            if (requestTime >= SLOW_REQUEST_THRESHOLD_MS) {
                TvNetworkLog.i(TAG, requestTime + " ms: " + this.toShortString());
            }
        }
    }

    public void setFallbackDataProvided(boolean provided) {
        // Setting the flag after the report has gone out only logs a warning. The value is still
        // changed, but the earlier report does not reflect it.
        if (mReported) {
            TvNetworkLog.w(TAG, "setFallbackDataProvided(" +provided+ ") invoked after reported.");
        }
        mFallbackDataProvided = provided;
    }

    public boolean isFallbackDataProvided() {
        return mFallbackDataProvided;
    }

    public void setEnableFallbackWithCache(boolean enable) {
        mEnableFallbackWithCache = enable;
    }

    public boolean isEnableFallbackWithCache() {
        return mEnableFallbackWithCache;
    }

    public void setHasValidCache(boolean exits) {
        mHasValidCache = exits;
    }

    public boolean hasValidCache() {
        return mHasValidCache;
    }

    public void setAddRecord(Exception err) {
        mAddRecord = err;
    }

    public Exception getAddRecord() {
        return mAddRecord;
    }

    public final void setAlternateDataLoader(AlternateDataRequest<?, T> dataLoader) {
        // Only one loader is kept. A second call replaces the first and logs a warning.
        if (mAlternateDataLoader != null) {
            TvNetworkLog.w(TAG, "setAlternateDataLoader: Replacing old loader");
        }
        this.mAlternateDataLoader = dataLoader;
    }

    public final AlternateDataRequest<?, T> getAlternateDataLoader() {
        return mAlternateDataLoader;
    }

    /**
     * 设置兜底 CDN Json请求
     */
    public void setCdnAlterDataLoader(String url, IAlternateDataConvertor<String, T> convertor) {
        // An empty URL or a null convertor only logs a warning and leaves any existing loader in
        // place.
        if (TextUtils.isEmpty(url) || convertor == null) {
            TvNetworkLog.w(TAG, "setCdnAlterDataLoader: invalid parameters: " + url + ", " + convertor);
            return;
        }
        setAlternateDataLoader(new JsonRequest2<T>(url, convertor, Request.this));
    }

    /**
     * 设置兜底 CDN Jce请求
     */

    public void setCdnJceAlterDataLoader(String url, IAlternateDataConvertor<byte[], T> convertor) {
        // An empty URL or a null convertor only logs a warning and leaves any existing loader in
        // place.
        if (TextUtils.isEmpty(url) || convertor == null) {
            TvNetworkLog.w(TAG, "setCdnJceAlterDataLoader: invalid parameters: " + url + ", " + convertor);
            return;
        }
        setAlternateDataLoader(new JceRequest<>(url, convertor, Request.this));
    }

    public final void setAlterDataSource(int source) {
        mAlterDataSource = source;
    }

    public final int getAlterDataSource() {
        return mAlterDataSource;
    }

    private static String methodDesc(int method) {
        // Maps method codes 0 to 3 to HTTP names for tracing. Any other code, including the -1
        // from the short constructor, is reported as its number.
        switch (method) {
            case 0:
                return "GET";
            case 1:
                return "POST";
            case 2:
                return "PUT";
            case 3:
                return "DELETE";
            default:
                return String.valueOf(method);
        }
    }

    private static String buildHttpTarget(Uri url) {
        final StringBuilder builder = new StringBuilder(url.getPath());
        final String query = url.getEncodedQuery();
        if (!TextUtils.isEmpty(query)) {
            builder.append('?').append(query);
        }
        return builder.toString();
    }

    public interface AppCGIEntryType {
    }

    // ============================================================================================

    public enum Priority {
        /**
         * The declaration order is the ranking used by compareTo. Reordering these constants
         * changes queue order.
         */
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    /**
     * 逻辑处理时间 ，读取缓存 +逻辑时间 > 这个时间 就判断超时
     */
    private static final long DEFAULT_LOGIC_TIME_OUT = 2000;

    /**
     * 等待网络全部完成时追加的超时时间
     */
    private static final long DEFAULT_NETWORK_ALL_TIME_OUT = 8000;

    /**
     * Default encoding for POST or PUT parameters. See {@link
     * #getParamsEncoding()}.
     */
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    /**
     * 请求时间达到3s 就认为是慢请求
     */
    private static final long SLOW_REQUEST_THRESHOLD_MS = 3000;
    /**
     * Created once per request and returned as is by requestStates().
     */
    private final RequestStates mRequestStates = new RequestStates();
}
