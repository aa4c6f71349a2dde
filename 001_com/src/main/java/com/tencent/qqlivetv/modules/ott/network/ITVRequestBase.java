package com.tencent.qqlivetv.modules.ott.network;

import android.net.Uri;
import android.text.TextUtils;

import com.lanvenex.tencent.volley.RequestDelegate;
import com.tencent.qqlivetv.tvnetwork.alterdata.IAlternateDataConvertor;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

import http.Headers2;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 请求基类
 **/
public abstract class ITVRequestBase<T> {
    /**
     * Supported request methods.
     */
    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
    }

    public interface AppCGIEntryType {
    }

    /**
     * Request type
     */
    public interface RequestType {
    }

    public interface LogicTimeOutMode {
    }

    /**
     * @deprecated 请勿使用，已经停用
     */
    @Deprecated
    public static int REQUEST_HANDLER_AUTO = 0;

    /**
     * @deprecated 请勿使用，已经停用
     */
    @Deprecated
    public static int REQUEST_HANDLER_CUSTOM = 1;

    /**
     * @deprecated 请勿使用，已经停用
     */
    @Deprecated
    public int getRequestHandlerType() {
        return 0;
    }

    /**
     * @deprecated 请勿使用，已经停用
     */
    @Deprecated
    public void setRequestHandlerType(int type) {
    }

    /**
     * @deprecated 请勿使用，已经停用
     */
    @Deprecated
    public void setRequestHandlerListener(LegacyNetworkMarker listener) {
        mHandlerListener = listener;
    }

    /**
     * @deprecated 请勿使用，已经停用
     */
    @Deprecated
    public LegacyNetworkMarker getRequestHandleListener() {
        return mHandlerListener;
    }

    public boolean isSingleThreadMode() {
        return isSingleThreadMode;
    }

    public void setSingleThreadMode(boolean isSingleThreadMode) {
        this.isSingleThreadMode = isSingleThreadMode;
    }

    public int getProtocolType() {
        return protocolType;
    }

    /**
     * The default encoding for POST or PUT parameters. See {@link #getParamsEncoding()}.
     */
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    /**
     * URL of this request
     */
    private String mUrl;

    /**
     * Called when the request receives error.
     */
    private TVResponse.ErrorListener mErrorListener;
    /**
     * Called when the request finishes and current response will be passed to next hop immediately.
     */
    private TVResponse.PreResponseListener mPreResponseListener;

    /**
     * Raw request response header listener.
     */
    private IResponseHeaderListener mResponseHeaderListener;

    /**
     * Whether or not responses to this request should be cached.
     */
    private boolean mShouldCache = true;

    /**
     * Whether or not this request has been canceled.
     */
    private boolean mCanceled = false;

    /**
     * The retry policy for this request.
     */
    private NetworkRetryPolicy mRetryPolicy;

    /**
     * Request extra headers.
     */
    private Map<String, String> mExtraHeaders = null;

    private LegacyNetworkMarker mHandlerListener;

    /**
     * The callback executor for this request.
     */
    private Executor mCallbackExecutor;

    /**
     * Delegate that does the actual work.
     */
    private RequestDelegate<T> mDelegate;

    private String mCookie;

    /**
     * If exception happens, the request will fallback to a cdn request.
     */
    private String mCdnUrl;
    private IAlternateDataConvertor<String, T> mCdnAlterDataConvertor;
    private IAlternateDataConvertor<byte[], T> mCdnJceAlterDataConvertor;

    private boolean mFallbackDataProvided;
    /**
     * the flag that control the use of resp cache while error happen
     */
    private boolean mEnableFallbackWithCache;

    /**
     * Base logic timeout in milliseconds; getLogicTimeOut adds to it depending on the mode.
     */
    private long mLogicTimeOut = 2000;
    /**
     * Default mode 2 yields the base plus 8000 ms, so 2000 becomes 10000 ms.
     */
    private int mLogicTimeOutMode = 2;
    private TVAPPCacheType mCacheType = TVAPPCacheType.CGI;
    private boolean isCacheDelay = false;
    private int requestMode = 1;
    private int mMethod;
    private int mAPPCGIEntryType = 0;

    /**
     * A cached value of {@link #getTrafficStatsTag()}
     */
    private final int mDefaultTrafficStatsTag;

    private boolean isSingleThreadMode = false;
    private boolean isReportThreadMode = false;
    private int protocolType = -1;
    private boolean useNewOkHttp = true;

    private boolean mResponseWithStream = false;

    public interface LoadMode {
    }

    private TVRequestTraceConfig mTraceConfig;

    // 用户透传额外的一些信息
    final Map<Class<?>, Object> mTags = new HashMap<>();

    /**
     * Priority values.
     */
    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    protected void setErrorListener(TVResponse.ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    /**
     * Creates a new request with the given method.
     *
     * @param method       the request {@link ITVRequestBase.Method} to use
     * @param url          URL to fetch the string at
     * @param requestMode  请求策略
     * @param errorListener Error listener, or null to ignore errors
     */
    public ITVRequestBase(int method, String url, int requestMode, TVResponse.ErrorListener errorListener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = errorListener;
        // Every request starts with a default retry policy, so getRetryPolicy is non-null unless a
        // caller later sets null.
        setRetryPolicy(new TVDefaultNetworkRetryPolicy());
        this.requestMode = requestMode;
        mTraceConfig = TVRequestTraceConfig.defaultConfig();

        // The traffic stats tag is the hash of the URL host, fixed at construction; setUrl later
        // does not change it. An empty URL or one with no host gives 0.
        int defaultTrafficStatsTag = 0;
        if (!TextUtils.isEmpty(url)) {
            String host = Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(host)) {
                // Requests to the same host share a tag, so traffic is grouped per host rather
                // than per URL.
                defaultTrafficStatsTag = host.hashCode();
            }
        }
        mDefaultTrafficStatsTag = defaultTrafficStatsTag;
    }

    /**
     * Creates a new request with the default method.
     *
     * @param url           URL to fetch the string at
     * @param errorListener Error listener, or null to ignore errors
     */
    public ITVRequestBase(String url, TVResponse.ErrorListener errorListener) {
        // Method -1 and request mode 1 are the defaults for this constructor.
        this(-1, url, 1, errorListener);
    }

    /**
     * Return the method for this request. Can be one of the values in {@link ITVRequestBase.Method}.
     */
    public int getMethod() {
        return mMethod;
    }

    /**
     * set the method for this request.
     */
    public void setMethod(int method) {
        this.mMethod = method;

    }

    /**
     * Mark this request as canceled. No callback will be delivered.
     */
    public void cancel() {
        // Only sets the flag; callers must check isCanceled before delivering callbacks.
        mCanceled = true;
    }

    /**
     * Returns true if this request has been canceled.
     */
    public boolean isCanceled() {
        return mCanceled;
    }

    public TVResponse.ErrorListener getErrorListener() {
        return mErrorListener;
    }

    /**
     * Returns the traffic stats tag associated with this request.
     */
    public int getTrafficStatsTag() {
        return mDefaultTrafficStatsTag;
    }

    /**
     * Sets the retry policy for this request.
     */
    public void setRetryPolicy(NetworkRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    /**
     * Returns the retry policy that should be used for this request.
     */
    NetworkRetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /**
     * Sets the cookie for this request.
     */
    public void setCookie(String cookie) {
        mCookie = cookie;
    }

    public String getCookie() {
        return mCookie;
    }

    /**
     * Sets the executor that delivers the callbacks of this request.
     */
    public void setCallbackExecutor(Executor executor) {
        mCallbackExecutor = executor;
    }

    public Executor getCallbackExecutor() {
        return mCallbackExecutor;
    }

    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    /**
     * Returns the Content-Type of the POST body; same as {@link #getBodyContentType()}.
     */
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    /**
     * Returns the raw POST or PUT body to be sent.
     * <p>
     * <p>By default, the body consists of the request parameters in application/x-www-form-urlencoded format. When overriding this method, consider overriding
     * {@link #getBodyContentType()} as well to match the new body format.
     *
     * @throws TVAuthFailureError in the event of auth failure
     * @deprecated Use {@link #getBody()}.
     */
    @Deprecated
    public byte[] getPostBody() throws TVAuthFailureError {
        // An empty or null parameter map yields a null body, not an empty array.
        Map<String, String> postParams = getPostParams();
        if (postParams != null && postParams.size() > 0) {
            return encodeParameters(postParams, getPostParamsEncoding());
        }
        return null;
    }

    /**
     * Returns a Map of POST parameters to be used for this request; {@link #getParams()} by default.
     *
     * @throws TVAuthFailureError in the event of auth failure
     */
    protected Map<String, String> getPostParams() throws TVAuthFailureError {
        return getParams();
    }

    /**
     * Returns the encoding of the POST parameters; {@link #getParamsEncoding()} by default.
     */
    protected String getPostParamsEncoding() {
        return getParamsEncoding();
    }

    /**
     * Returns the Content-Type header for the request.
     */
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /**
     * Returns the business name of this request; null by default.
     */
    public String getBizName() {
        return null;
    }

    /**
     * Returns the raw POST or PUT body to be sent.
     * <p>
     * <p>By default, the body consists of the request parameters in application/x-www-form-urlencoded format. When overriding this method, consider overriding
     * {@link #getBodyContentType()} as well to match the new body format.
     *
     * @throws TVAuthFailureError in the event of auth failure
     */
    public byte[] getBody() throws TVAuthFailureError {
        // A null or empty map from getParams means no body; the default getParams returns null.
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    /**
     * Returns a Map of parameters to be used for a POST or PUT request. Can throw {@link TVAuthFailureError} as authentication may be required to provide these values.
     * <p>
     * <p>Note that you can directly override {@link #getBody()} for custom data.
     *
     * @throws TVAuthFailureError in the event of auth failure
     */
    public Map<String, String> getParams() throws TVAuthFailureError {
        return null;
    }

    /**
     * Converts {@code params} into an application/x-www-form-urlencoded encoded string.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        // Keys and values are appended as given, without URL-escaping, and a trailing '&' is
        // always left; for {a=1} the body is "a=1&". Entry order follows the map's iteration
        // order.
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(entry.getKey());
                encodedParams.append('=');
                encodedParams.append(entry.getValue());
                encodedParams.append('&');
            }
            // An unknown encoding name is rethrown unchecked, so callers of getBody see a
            // RuntimeException rather than a checked one.
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * Makes a custom cache key from the given suffix; returns the suffix unchanged by default.
     */
    protected String makeCustomCacheKey(String cacheKeySuffix) {
        return cacheKeySuffix;
    }

    /**
     * Returns a URL for cache key.
     */
    public String getCacheKey() {
        return getUrl();
    }

    /**
     * Returns the URL of this request.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns a list of extra HTTP headers to go along with this request. Can throw {@link TVAuthFailureError} as authentication may be required to provide these values.
     *
     * @throws TVAuthFailureError in the event of auth failure
     */
    public Map<String, String> getHeaders() throws TVAuthFailureError {
        return Collections.emptyMap();
    }

    /**
     * Returns the cache type for this request.
     */
    public TVAPPCacheType getCacheType() {
        return mCacheType;
    }

    public void setCacheType(TVAPPCacheType cacheType) {
        this.mCacheType = cacheType;
    }

    public void setCacheDelay(boolean shouldCache) {
        this.isCacheDelay = shouldCache;
    }

    public boolean isCacheDelay() {
        return isCacheDelay;
    }

    public void setFallbackDataProvided(boolean fallbackDataProvided) {
        this.mFallbackDataProvided = fallbackDataProvided;
    }

    public boolean isFallbackDataProvided() {
        return mFallbackDataProvided;
    }

    public void setEnableFallbackWithCache(boolean enableFallbackWithCache) {
        this.mEnableFallbackWithCache = enableFallbackWithCache;
    }

    public boolean isEnableFallbackWithCache() {
        return mEnableFallbackWithCache;
    }

    /**
     * Set a tag on this request.
     *
     * @param tag the tag of this request.
     */
    public void setTag(Object tag) {
        // The untyped tag is stored under Object.class, sharing the slot with setTag(Object.class,
        // ...).
        setTag(Object.class, tag);
    }

    /** Set a tag of the given class on this request. */
    public void setTag(Class<?> clz, Object tag) {
        mTags.put(clz, tag);
    }

    /**
     * Retrieve the tag on this request.
     *
     * @return the tag of this request.
     */
    public Object getTag() {
        return getTag(Object.class);
    }

    /** Retrieve the tag on this request */
    public <R> R getTag(Class<R> clz) {
        // Throws ClassCastException if the stored value is not an instance of clz; returns null
        // when nothing is stored.
        return clz.cast(mTags.get(clz));
    }

    /**
     * Returns the {@link Priority} of this request; {@link Priority#NORMAL} by default.
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /**
     * Sets the base logic timeout.
     */
    protected void setLogicTimeOut(long defaultTime) {
        mLogicTimeOut = defaultTime;
    }

    /**
     * Mode 1 returns the base, mode 2 returns base plus 8000 ms (2000 gives 10000), mode 3 returns
     * 0; any other mode falls back to the base.
     */
    public long getLogicTimeOut(int timeOutmode) {
        switch (timeOutmode) {
            case 1:
                return mLogicTimeOut;
            case 2:
                return mLogicTimeOut + 8 * 1000;
            case 3:
                return 0L;
        }

        return mLogicTimeOut;
    }

    public void setLogicTimeOutMode(int mode) {
        mLogicTimeOutMode = mode;
    }

    public int getLogicTimeOutMode() {
        return mLogicTimeOutMode;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Parse the quest response
     */
    public abstract TVResponse<T> parseNetworkResponse(TVNetworkResponse response);

    /**
     * Adds an extra request header; a null value is stored as an empty string.
     *
     * @param key
     * @param value
     */
    public final void addExtraHeader(String key, String value) {
        // A null key is ignored silently; a null value is kept as an empty string so the header is
        // still sent.
        if (key == null)
            return;

        final String safeValue = value == null ? "" : value;

        if (mExtraHeaders == null) {
            mExtraHeaders = new HashMap<String, String>();
        }

        mExtraHeaders.put(key, safeValue);
    }

    public final void addExtraHeaders(Map<String, String> extraHeaders) {
        // A null or empty map leaves mExtraHeaders untouched, so getExtraHeaders may still return
        // null.
        if (extraHeaders == null || extraHeaders.isEmpty()) {
            return;
        }

        if (mExtraHeaders == null) {
            mExtraHeaders = new HashMap<String, String>(extraHeaders.size());
        }

        // Later entries overwrite earlier ones with the same key; null values here are stored as
        // given.
        mExtraHeaders.putAll(extraHeaders);
    }

    /**
     * Returns the live map, or null if no header was ever added.
     */
    final Map<String, String> getExtraHeaders() {
        return mExtraHeaders;
    }

    public final void enableTrace() {
        mTraceConfig = TVRequestTraceConfig.on();
    }

    public final void disableTrace() {
        mTraceConfig = TVRequestTraceConfig.off();
    }

    public final void setTraceConfig(TVRequestTraceConfig traceConfig) {
        mTraceConfig = traceConfig;
    }

    /**
     * 获取请求模式
     *
     * @return
     */
    public int getRequestMode() {
        return requestMode;
    }

    /**
     * 设置请求模式
     *
     * @param requestMode
     */
    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    /**
     * 是否是上报线程模式
     *
     * @return
     */
    public boolean isReportThreadMode() {
        return isReportThreadMode;
    }

    /**
     * 设置是否上报线程模式
     *
     * @param reportThreadMode 设置是否上报模式
     */
    public void setReportThreadMode(boolean reportThreadMode) {
        isReportThreadMode = reportThreadMode;
    }

    final ITVTracer.ISpan getParentSpan() {
        // Tracing is off when no config is set; the result is null then.
        return mTraceConfig != null ? mTraceConfig.getParentSpan() : null;
    }

    public int getAppCGIEntryType() {
        return mAPPCGIEntryType;
    }

    public void setAppCGIEntryType(int entryType) {
        mAPPCGIEntryType = entryType;
    }

    public final void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public final boolean shouldCache() {
        return mShouldCache;
    }

    /***定义请求类型*/
    private int mRequestType = 1;

    /**
     * 获取请求类型
     *
     * @return
     */
    public int getRequestType() {
        return mRequestType;
    }

    /**
     * 设置请求类型
     *
     * @param requestType, {@link RequestType}
     */
    public void setRequestType(int requestType) {
        mRequestType = requestType;
    }

    /**
     * 打印请求诊断信息
     *
     * @return
     */
    @Override
    public String toString() {
        // Formats as "[X] " for canceled or "[ ] " otherwise, then URL, hex host tag, priority and
        // sequence.
        String trafficStatsTag = "0x" + Integer.toHexString(getTrafficStatsTag());
        return (mCanceled ? "[X] " : "[ ] ") + getUrl() + " " + trafficStatsTag + " " + getPriority() + " " + mSequence;
    }

    private int mSequence;

    /**
     * Set the sequence number of this request.
     */
    final public void setSequence(int sequence) {
        mSequence = sequence;
    }

    /**
     * Returns the request's sequence number. Call this after setSequence.
     */
    final public int getSequence() {
        return mSequence;
    }

    void setDelegate(final RequestDelegate<T> delegate) {
        this.mDelegate = delegate;
    }

    @SuppressWarnings("unchecked")
    public final void setCdnAlterDataConvertor(String cdnUrl, IAlternateDataConvertor<String, T> convertor) {
        // Both CDN setters write the same mCdnUrl, so the later call decides the URL used for
        // either converter.
        this.mCdnUrl = cdnUrl;
        this.mCdnAlterDataConvertor = convertor;
    }

    @SuppressWarnings("unchecked")
    public final void setCdnJceAlterDataConvertor(String cdnUrl, IAlternateDataConvertor<byte[], T> convertor) {
        this.mCdnUrl = cdnUrl;
        this.mCdnJceAlterDataConvertor = convertor;
    }

    public void setPreResponseListener(final TVResponse.PreResponseListener listener) {
        this.mPreResponseListener = listener;
    }

    public final void setResponseHeaderListener(final IResponseHeaderListener listener) {
        this.mResponseHeaderListener = listener;
    }

    void handleResponseHeaders(Headers2 responseHeaders) {
        if (mResponseHeaderListener != null)
            mResponseHeaderListener.onResponseHeaderReceived(responseHeaders);
    }

    final IAlternateDataConvertor<String, T> getCdnAlterDataConvertor() {
        return mCdnAlterDataConvertor;
    }

    final IAlternateDataConvertor<byte[], T> getCdnJceAlterDataConvertor() {
        return mCdnJceAlterDataConvertor;
    }

    String getCdnUrl() {
        return mCdnUrl;
    }

    public final void onPreResponse() {
        // Read into a local so a concurrent setPreResponseListener(null) cannot null it between
        // check and call.
        final TVResponse.PreResponseListener listener = this.mPreResponseListener;
        if (listener != null) {
            listener.onPreResponse();
        }
    }

    /**
     * Make cgi quality data collection effect.
     */
    public void reportCgi(TVResponse<?> response) {
        // Does nothing until a delegate has been set or when the response is null.
        if (mDelegate != null && response != null)
            mDelegate.reportCgi(TVResponse.unwrap(response));
    }

    /**
     * get complete data
     */
    public CgiAccessQualityData getCgiAccessQualityData(TVResponse<?> response) {
        // Null when no delegate is set or the response is null.
        if (mDelegate != null && response != null)
            return mDelegate.getCgiAccessQualityData(TVResponse.unwrap(response));
        else
            return null;
    }

    @Deprecated
    public void setIsCahceDelay(boolean shouldDelay) {
        setCacheDelay(shouldDelay);
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public boolean isUseNewOkHttp() {
        return useNewOkHttp;
    }

    public void setUseNewOkHttp(boolean useNewOkHttp) {
        this.useNewOkHttp = useNewOkHttp;
    }

    /*Https相关：自定义Hostname Verifier*/

    private HostnameVerifier mCustomHostnameVerifier;

    public HostnameVerifier getCustomHostnameVerifier() {
        return mCustomHostnameVerifier;
    }

    public void setCustomHostnameVerifier(HostnameVerifier mCustomHostnameVerifier) {
        this.mCustomHostnameVerifier = mCustomHostnameVerifier;
    }

    /*Https相关：自定义SSLSocketFactory*/

    private SSLSocketFactory mCustomSSLSocketFactory;

    public SSLSocketFactory getCustomSSLSocketFactory() {
        return mCustomSSLSocketFactory;
    }

    public void setCustomSSLSocketFactory(SSLSocketFactory mCustomSSLSocketFactory) {
        this.mCustomSSLSocketFactory = mCustomSSLSocketFactory;
    }

    public boolean isResponseWithStream() {
        return mResponseWithStream;
    }

    void setResponseWithStream(boolean responseWithStream) {
        mResponseWithStream = responseWithStream;
    }
}
