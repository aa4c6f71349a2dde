/*
 * Request whose settings are all filled in by its Builder: build() checks that a URL and a parser
 * are present, creates the request and pushes every builder value into it through setters, some
 * defined here and others inherited from ITVRequest. The request then answers the ITVRequest
 * getters from those stored values, deferring to the superclass for body, post body and body
 * content type when nothing was set here, and to the global provider in TvNetGlobals when no
 * per-request cookie provider was given. newStreamRequestBuilder() preconfigures a builder whose
 * parser hands the response back as an InputStream.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.text.TextUtils;

import com.tencent.qqlivetv.tvnetwork.alterdata.IAlternateDataConvertor;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * ITVRequest 的简易实现，所有配置项均通过 Builder 设置
 *
 * @param <T> 解析结果类型
 */
public final class TVSimpleRequest<T> extends ITVRequest<T> {
    /**
     * Overwritten by build() with the builder's name, which is null if requestName() was never
     * called.
     */
    private String mRequestName = "";
    private String mBodyContentType;
    /**
     * Never null after build(): setHeaders swaps a null map for an empty case-insensitive one.
     */
    private TreeMap<String, String> mHeaderMap;
    /**
     * Null means the global provider from TvNetGlobals is asked at getCookie() time.
     */
    private ICookieProvider mCookieProvider = null;

    /**
     * From the builder this is set only by post(HashMap); otherwise build() stores null and both
     * params getters return null.
     */
    private HashMap<String, String> mPostParams;
    private byte[] mPostBody;

    private ITVParser<T> mParser = null;

    @Override
    public TVResponse<T> parseNetworkResponse(TVNetworkResponse response) {
        return null;
    }
    @Override
    public String getBodyContentType() {
        // An empty string, as set by post(HashMap), also falls through, so form posts defer to the
        // superclass value.
        if (!TextUtils.isEmpty(mBodyContentType)) {
            return mBodyContentType;
        }
        return super.getBodyContentType();
    }

    @Override
    public String getCookie() {
        // The provider is looked up on every call, so a global provider replaced later via
        // TvNetGlobals.setGlobalCookies is picked up by requests already built without their own
        // provider.
        ICookieProvider provider = (mCookieProvider == null)? TvNetGlobals.cookies() : mCookieProvider;
        return provider.getCookie();
    }

    @Override
    public Map<String, String> getHeaders() throws TVAuthFailureError {
        // Returns the stored map itself, so callers share and can modify the request's headers.
        return mHeaderMap;
    }

    @Override
    public byte[] getBody() throws TVAuthFailureError {
        // A null or zero-length body counts as unset and defers to the superclass.
        if (mPostBody != null && mPostBody.length > 0) {
            return mPostBody;
        }

        return super.getBody();
    }

    @Override
    public String getPostBodyContentType() {
        // Same value as getBodyContentType(), so both content-type getters always agree.
        return getBodyContentType();
    }

    @Override
    public String getCommonCookie() {
        return "";
    }

    @Override
    public byte[] getPostBody() throws TVAuthFailureError {
        // Mirrors getBody(): an empty array is treated like no body.
        if (mPostBody != null && mPostBody.length > 0) {
            return mPostBody;
        }

        return super.getPostBody();
    }

    @Override
    public Map<String, String> getParams() throws TVAuthFailureError {
        return mPostParams;
    }

    @Override
    public HashMap<String, String> getPostParams() {
        return mPostParams;
    }

    @Override
    public String getRequstName() {
        return mRequestName;
    }

    @Override
    public String makeRequestUrl() {
        // Delegates to the inherited getUrl(), so no parameters are appended here.
        return getUrl();
    }

    ITVParser<T> getParser() {
        return mParser;
    }

    public void setBodyContentType(String bodyContentType) {
        this.mBodyContentType = bodyContentType;
    }

    /**
     * Package-private; a null map becomes an empty TreeMap ordered with CASE_INSENSITIVE_ORDER so
     * later lookups ignore key case.
     */
    void setHeaders(TreeMap<String, String> headerMap) {
        if (headerMap != null) {
            this.mHeaderMap = headerMap;
        } else {
            this.mHeaderMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        }
    }

    void setCookieProvider(ICookieProvider cookieProvider) {
        this.mCookieProvider = cookieProvider;
    }

    public void setPostParams(HashMap<String, String> postParams) {
        this.mPostParams = postParams;
    }

    public void setPostBody(byte[] postBody) {
        this.mPostBody = postBody;
    }
    void setParser(ITVParser<T> parser) {
        this.mParser = parser;
    }

    void setRequestName(String requestName) {
        this.mRequestName = requestName;
    }

    /**
     * TVSimpleRequest 构造时，需要提供 Parser
     * 其余参数可根据需要提供
     *
     * @param <T> 解析结果类型
     */
    public static final class Builder<T> {
        private String mUrl;
        /**
         * Defaults: method 0 (what get() sets), request mode 1, protocol type 2, request type 1;
         * build() hands these numbers to the request unchanged.
         */
        private int mMethod = 0;
        private int mRequestMode = 1;
        private ITVParser<T> mParser;
        private ITVCgiReporter mCgiReporter = null;
        private IResponseHeaderListener mResponseHeaderListener = null;
        private int mProtocolType = 2;
        private boolean mUseNewOkHttp = true;
        private int mRequestType = 1;
        private int mAPPCGIEntryType = 0;
        private boolean mShouldCache = true;
        private boolean mIsSingleThreadMode = false;
        private boolean mIsReportThreadMode = false;
        private String mRequestName;
        private TreeMap<String, String> mHeaderMap;
        private ICookieProvider mCookieProvider;

        private String  mBodyContentType;
        private HashMap<String, String> mPostParams;
        private byte[] mPostBody;
        /**
         * A fresh default retry policy per builder; passing null to retryPolicy() leaves the
         * request's inherited policy untouched, since build() then skips the setter.
         */
        private NetworkRetryPolicy mRetryPolicy = new TVDefaultNetworkRetryPolicy();
        private Executor mCallbackExecutor;
        private Map<Class<?>, Object> mTags;
        /**
         * Tracing is off by default here, whatever TVRequestTraceConfig.defaultConfig() returns.
         */
        private TVRequestTraceConfig mTraceConfig = TVRequestTraceConfig.off();
        private boolean mFallbackDataProvided = false;
        private boolean mEnableFallbackWithCache = false;

        private HostnameVerifier mCustomHostnameVerifier;
        private SSLSocketFactory mCustomSSLSocketFactory;

        /**
         * One CDN URL shared by jsonCdn() and jceCdn(); calling both keeps the later URL but both
         * convertors.
         */
        private String mCdnUrl;
        private IAlternateDataConvertor<String, T> mCdnAlterDataConvertor;
        private IAlternateDataConvertor<byte[], T> mCdnJceAlterDataConvertor;

        private boolean mRespWithStream = false;

        public Builder() {

        }

        public TVSimpleRequest<T> build() {
            // Only the URL and the parser are checked; everything else may stay at its default or
            // null.
            if (TextUtils.isEmpty(mUrl)) {
                throw new IllegalArgumentException("Empty url is not allowed.");
            }
            if (mParser == null) {
                throw new IllegalArgumentException("A parser must be provided here.");
            }

            // Each builder value is copied onto the request in turn, nulls included, so a fresh
            // builder gives a request with null post params, a null cookie provider and an empty
            // headers map.
            TVSimpleRequest<T> request = new TVSimpleRequest<T>();
            request.setUrl(mUrl);
            request.setMethod(mMethod);
            request.setRequestMode(mRequestMode);
            request.setParser(mParser);
            request.setRequestName(mRequestName);
            request.setCgiReporter(mCgiReporter);
            request.setResponseHeaderListener(mResponseHeaderListener);
            request.setHeaders(mHeaderMap);
            request.setCookieProvider(mCookieProvider);
            request.setBodyContentType(mBodyContentType);
            request.setPostBody(mPostBody);
            request.setPostParams(mPostParams);
            request.setProtocolType(mProtocolType);
            request.setUseNewOkHttp(mUseNewOkHttp);
            request.setRequestType(mRequestType);
            request.setAppCGIEntryType(mAPPCGIEntryType);
            request.setShouldCache(mShouldCache);
            request.setSingleThreadMode(mIsSingleThreadMode);
            request.setReportThreadMode(mIsReportThreadMode);
            request.setResponseWithStream(mRespWithStream);

            if (mRetryPolicy != null) {
                request.setRetryPolicy(mRetryPolicy);
            }

            request.setCallbackExecutor(mCallbackExecutor);

            // Tags are replayed keyed by class; a tag added twice under the same class keeps only
            // the last value, since mTags is a HashMap.
            if (mTags != null) {
                for (Map.Entry<Class<?>, Object> entry: mTags.entrySet()) {
                    request.setTag(entry.getKey(), entry.getValue());
                }
            }

            request.setTraceConfig(mTraceConfig);
            request.setFallbackDataProvided(mFallbackDataProvided);
            request.setEnableFallbackWithCache(mEnableFallbackWithCache);

            request.setCustomHostnameVerifier(mCustomHostnameVerifier);
            request.setCustomSSLSocketFactory(mCustomSSLSocketFactory);

            // The CDN alternative is set only with a non-empty URL, and the JCE convertor wins
            // when both were given, e.g. jsonCdn(u, a).jceCdn(u, b) installs only b.
            if (!TextUtils.isEmpty(mCdnUrl)) {
                if (mCdnJceAlterDataConvertor != null) {
                    request.setCdnJceAlterDataConvertor(mCdnUrl, mCdnJceAlterDataConvertor);
                } else if (mCdnAlterDataConvertor != null) {
                    request.setCdnAlterDataConvertor(mCdnUrl, mCdnAlterDataConvertor);
                }
            }

            return request;
        }

        /**
         * 设置回调执行所用的线程池
         */
        public Builder<T> callbackExecutor(Executor executor) {
            this.mCallbackExecutor = executor;
            return this;
        }

        /**
         * 使用 GET 来请求数据
         * 跟 {@link #post(String, byte[])} 或 {@link #post(HashMap)} 二选一
         */
        public Builder<T> get() {
            // Only resets the method; a body or params set by an earlier post() call stay in the
            // builder and still reach the request.
            this.mMethod = 0;
            return this;
        }

        /**
         * 使用 POST 来请求数据，内容提供者提供二进制流
         * 跟 {@link #get()} 或 {@link #post(HashMap)} 二选一
         *
         * @param contentType http request header: Content-Type
         * @param body http request body
         */
        public Builder<T> post(String contentType, byte[] body) {
            // Sets method 1 with a raw body; any post params set earlier are not cleared and are
            // also passed to the request.
            this.mMethod = 1;
            this.mBodyContentType = contentType;
            this.mPostBody = body;
            return this;
        }

        /**
         * 使用 POST 来请求数据，内容提供者提供POST参数
         * 跟 {@link #get()} 或 {@link #post(String, byte[])} 二选一
         *
         * @param params http request post params
         */
        public Builder<T> post(HashMap<String, String> params) {
            this.mMethod = 1;
            // Clears the content type to empty so getBodyContentType() defers to the superclass; a
            // raw body from an earlier post(String, byte[]) is not cleared, and getBody() would
            // still return it because it prefers a non-empty raw body.
            this.mBodyContentType = "";
            this.mPostParams = params;
            return this;
        }

        public Builder<T> retryPolicy(NetworkRetryPolicy policy) {
            this.mRetryPolicy = policy;
            return this;
        }

        /**
         * request mode, default value is 1
         *
         * @param mode
         */
        public Builder<T> requestMode(int mode) {
            this.mRequestMode = mode;
            return this;
        }

        public Builder<T> parser(ITVParser<T> parser) {
            this.mParser = parser;
            return this;
        }

        public Builder<T> reporter(ITVCgiReporter reporter) {
            this.mCgiReporter = reporter;
            return this;
        }

        public Builder<T> responseHeaderListener(IResponseHeaderListener listener) {
            this.mResponseHeaderListener = listener;
            return this;
        }

        public Builder<T> requestName(String requestName) {
            this.mRequestName = requestName;
            return this;
        }

        public Builder<T> cookie(ICookieProvider cookieProvider) {
            this.mCookieProvider = cookieProvider;
            return this;
        }

        /**
         * Unlike passing null to cookie(), which falls back to the global provider, this pins
         * NO_COOKIE on the request.
         */
        public Builder<T> noCookie() {
            this.mCookieProvider = ICookieProvider.NO_COOKIE;
            return this;
        }

        public Builder<T> url(String url) {
            this.mUrl = url;
            return this;
        }

        /**
         * protocol type, default value is 2
         * @param type
         */
        public Builder<T> protocolType(int type) {
            this.mProtocolType = type;
            return this;
        }

        /**
         * default is true
         */
        public Builder<T> useNewOkHttp(boolean useNew) {
            this.mUseNewOkHttp = useNew;
            return this;
        }

        public Builder<T> header(String key, String value) {
            // Created lazily with CASE_INSENSITIVE_ORDER, so header("Accept", a) then
            // header("accept", b) leaves one entry whose value is b.
            if (this.mHeaderMap == null) {
                this.mHeaderMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            }
            this.mHeaderMap.put(key, value);
            return this;
        }

        public Builder<T> headers(Map<String, String> headers) {
            if (this.mHeaderMap == null) {
                this.mHeaderMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            }
            // putAll throws on a null map; keys differing only in case collapse to one entry, as
            // in header().
            this.mHeaderMap.putAll(headers);
            return this;
        }

        public Builder<T> requestType(int requestType) {
            this.mRequestType = requestType;
            return this;
        }

        public Builder<T> appCgiEntryType(int appCgiEntryType) {
            this.mAPPCGIEntryType = appCgiEntryType;
            return this;
        }

        public Builder<T> shouldCache(boolean should) {
            mShouldCache = should;
            return this;
        }

        public Builder<T> isSingleThreadMode(boolean isSingleThreadMode) {
            this.mIsSingleThreadMode = isSingleThreadMode;
            return this;
        }

        public Builder<T> isReportThreadMode(boolean isReportThreadMode) {
            this.mIsReportThreadMode = isReportThreadMode;
            return this;
        }

        public Builder<T> tag(Object tag) {
            // Stores the tag under Object.class, so a second untyped tag replaces the first.
            return tag(Object.class, tag);
        }

        public Builder<T> tag(Class<?> type, Object tag) {
            if (mTags == null) {
                mTags = new HashMap<>();
            }
            mTags.put(type, tag);
            return this;
        }

        public Builder<T> traceConfig(TVRequestTraceConfig traceConfig) {
            mTraceConfig = traceConfig;
            return this;
        }

        public Builder<T> fallbackDataProvided(boolean provided) {
            mFallbackDataProvided = provided;
            return this;
        }

        public Builder<T> enableFallbackWithCache(boolean enable) {
            mEnableFallbackWithCache = enable;
            return this;
        }

        public Builder<T> sslSocketFactory(SSLSocketFactory socketFactory) {
            mCustomSSLSocketFactory = socketFactory;
            return this;
        }

        public Builder<T> hostnameVerifier(HostnameVerifier hostnameVerifier) {
            mCustomHostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder<T> jsonCdn(String cdnUrl, IAlternateDataConvertor<String, T> cdnAlterDataConvertor) {
            mCdnUrl = cdnUrl;
            mCdnAlterDataConvertor = cdnAlterDataConvertor;
            return this;
        }

        public Builder<T> jceCdn(String cdnUrl, IAlternateDataConvertor<byte[], T> cdnJceAlterDataConvertor) {
            mCdnUrl = cdnUrl;
            mCdnJceAlterDataConvertor = cdnJceAlterDataConvertor;
            return this;
        }

        /**
         * 获取到的网络数据，为 InputStream 的模式
         * 默认为 false
         */
        public Builder<T> respWithStream(boolean withStream) {
            mRespWithStream = withStream;
            return this;
        }

    }

    /**
     * Private so that instances come only from Builder.build().
     */
    private TVSimpleRequest() {

    }

    public static Builder<InputStream> newStreamRequestBuilder() {
        // Preset stream builder with stream mode on, request mode 3 and a parser returning the raw
        // stream; the URL must still be set before build().
        return new Builder<InputStream>().respWithStream(true).requestMode(3).parser(new ITVParser<InputStream>() {
            @Override
            public InputStream parseNetworkResponse(ITVRequest<InputStream> request, TVNetworkResponse response) {
                // 直接交付 InputStream 数据返回，为空时退回到 data 字节数据
                if (response.inputStream == null) {
                    TvNetworkLog.w("TVSimpleRequest", "stream request's response got null inputStream");
                    // When the stream is missing but bytes arrived, e.g. a 5-byte data array,
                    // those bytes are wrapped in a ByteArrayInputStream; with no bytes either, the
                    // null stream is returned.
                    if (response.data != null && response.data.length != 0) {
                        return new ByteArrayInputStream(response.data);
                    }
                }
                return response.inputStream;
            }
        });
    }
}
