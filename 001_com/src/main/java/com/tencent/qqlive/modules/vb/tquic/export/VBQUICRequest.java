/*
 * Describes one request to send over QUIC: URL, method, body, headers, an optional target IP,
 * typed tags, and flags for async, connection-probe and connect-and-send modes. Requests are made
 * only through the nested Builder, whose build() hands its state to the private constructor.
 * newBuilder() goes the other way: it seeds a Builder from an existing request so a changed copy
 * can be built. Header names added through the builder are lower-cased, and choosing a method also
 * records it as a ':method' header.
 */
package com.tencent.qqlive.modules.vb.tquic.export;

import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okhttp3.internal.http.HttpMethod;

import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * QUIC请求封装类
 */
public class VBQUICRequest {
    /**
     * Set only from Builder.useConnAndSend(...) through build(); unlike mRequestId there is no
     * setter on the request itself.
     */
    private boolean mUseConnAndSend;
    public long mRequestId;
    public String mMethod;
    public HttpUrl mUrl;
    public RequestBody mBody;
    public String mIp;
    public Headers mHeaders;
    public Map<Class<?>, Object> mTags;
    public boolean mIsAsyncRequest;

    /**
     * 是否是连接预热请求
     */
    public boolean mIsConnectProbeRequest;

    /**
     * Leaves out the IP, headers, body, request id and connect-and-send flag, so two requests that
     * print alike may still differ.
     */
    @Override
    public String toString() {
        return "VBTQUICRequest{" +
                "mMethod='" + mMethod +
                ", mUrl=" + mUrl +
                ", mIsAsyncRequest=" + mIsAsyncRequest +
                ", mIsConnectProbeRequest=" + mIsConnectProbeRequest +
                ", mTags=" + mTags +
                '}';
    }

    public boolean useConnAndSend() {
        return mUseConnAndSend;
    }

    public long requestId() {
        return mRequestId;
    }

    public void setRequestId(long requestId) {
        mRequestId = requestId;
    }

    public boolean isAsyncRequest() {
        return mIsAsyncRequest;
    }

    public boolean isConnectProbeRequest() {
        return mIsConnectProbeRequest;
    }

    public HttpUrl url() {
        return mUrl;
    }

    public String method() {
        return mMethod;
    }

    public String ip() {
        return mIp;
    }

    public Headers headers() {
        return mHeaders;
    }

    /**
     * Goes through OkHttp Headers.get, which matches names case-insensitively and returns the last
     * value for the name, or null when it is absent.
     */
    public String header(String name) {
        return mHeaders.get(name);
    }

    public RequestBody body() {
        return mBody;
    }

    /**
     * Returns null when no tag was stored under exactly this class. A stored value can't fail the
     * cast, because Builder.tag(type, tag) already cast it to its key class.
     */
    public <T> T tag(Class<? extends T> type) {
        return type.cast(mTags.get(type));
    }

    public Map<Class<?>, Object> tags() {
        return mTags;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Headers are frozen here with build(), so later changes to the builder's Headers.Builder
     * don't reach this request; tags pass through Util.immutableMap.
     */
    private VBQUICRequest(Builder builder) {
        mRequestId = builder.mRequestId;
        mUrl = builder.mUrl;
        mHeaders = builder.mHeaders.build();
        mBody = builder.mBody;
        mIsAsyncRequest = builder.mIsAsyncRequest;
        mIsConnectProbeRequest = builder.mIsConnectProbeRequest;
        mIp = builder.mIp;
        mMethod = builder.mMethod;
        mRequestId = builder.mRequestId;
        mTags = Util.immutableMap(builder.mTags);
        mUseConnAndSend = builder.mUseConnAndSend;
    }

    public static class Builder {
        public boolean mUseConnAndSend;
        public long mRequestId;
        public String mIp;
        public String mMethod;
        public Headers.Builder mHeaders;
        public HttpUrl mUrl;
        public RequestBody mBody;
        public boolean mIsAsyncRequest;
        public boolean mIsConnectProbeRequest;
        /**
         * Starts as the shared empty map; tag(type, tag) swaps in a LinkedHashMap on the first
         * non-null tag, so a builder that is never tagged allocates no map.
         */
        public Map<Class<?>, Object> mTags = Collections.emptyMap();

        /**
         * Defaults to GET with no body but leaves the headers empty: the ':method' header appears
         * only once method(), get() or post() is called.
         */
        public Builder() {
            mRequestId = 0;
            this.mMethod = "GET";
            this.mHeaders = new Headers.Builder();
        }

        /**
         * Used by newBuilder(). Copies every field of the request and turns its Headers back into
         * a Headers.Builder. Non-empty tags get their own LinkedHashMap, so tagging the new
         * builder can't touch the source request.
         */
        Builder(VBQUICRequest request) {
            mRequestId = request.mRequestId;
            mIp = request.mIp;
            mIsAsyncRequest = request.mIsAsyncRequest;
            mIsConnectProbeRequest = request.mIsConnectProbeRequest;
            mUseConnAndSend = request.mUseConnAndSend;
            this.mUrl = request.mUrl;
            this.mMethod = request.mMethod;
            this.mBody = request.mBody;
            this.mTags = request.mTags.isEmpty() ? Collections.emptyMap()
                    : new LinkedHashMap<>(request.mTags);
            this.mHeaders = request.mHeaders.newBuilder();
        }

        public Builder ip(String ipStr) {
            mIp = ipStr;
            return this;
        }

        public Builder url(HttpUrl url) {
            if (null == url) {
                throw new NullPointerException("url == null");
            }
            this.mUrl = url;
            return this;
        }

        public Builder url(URL url) {
            if (null == url) {
                throw new NullPointerException("url == null");
            }
            return url(HttpUrl.get(url.toString()));
        }

        public Builder url(String url) {
            if (null == url) {
                throw new NullPointerException("url == null");
            }

            String finalStringUrl = url;
            if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                finalStringUrl = "http:" + finalStringUrl.substring(3);
            } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                finalStringUrl = "https:" + finalStringUrl.substring(4);
            }

            return url(HttpUrl.get(finalStringUrl));
        }

        public Builder setAsyncRequest(boolean isAsyncRequest) {
            this.mIsAsyncRequest = isAsyncRequest;
            return this;
        }

        public Builder setConnectProbeRequest(boolean connectProbeRequest) {
            mIsConnectProbeRequest = connectProbeRequest;
            return this;
        }

        public Builder requestId(long requestId) {
            mRequestId = requestId;
            return this;
        }

        public Builder useConnAndSend(boolean useConnAndSend) {
            mUseConnAndSend = useConnAndSend;
            return this;
        }

        public Builder get() {
            return method("GET", null);
        }

        public Builder post(RequestBody body) {
            return method("POST", body);
        }

        /**
         * Validates with OkHttp's HttpMethod rules. A body on GET or HEAD is rejected, and a
         * missing body on POST, PUT, PATCH, PROPPATCH or REPORT is rejected, so post(null) throws
         * IllegalArgumentException. The set(...) below replaces any earlier ':method' value rather
         * than adding a second one.
         */
        public Builder method(String method, RequestBody body) {
            if (null == method) {
                throw new NullPointerException("method == null");
            }
            if (method.length() == 0) {
                throw new IllegalArgumentException("method.length() == 0");
            }
            if (body != null && !HttpMethod.permitsRequestBody(method)) {
                throw new IllegalArgumentException("method " + method + " must not have a request body.");
            }
            if (body == null && HttpMethod.requiresRequestBody(method)) {
                throw new IllegalArgumentException("method " + method + " must have a request body.");
            }
            this.mMethod = method;
            this.mBody = body;
            // 同时以:method头的形式写入请求方法
            this.mHeaders.set(":method", method);
            return this;
        }

        /**
         * Only non-empty names are lower-cased, so 'Content-Type' is stored as 'content-type'. add
         * keeps earlier values for the same name, so repeated calls give repeated header lines.
         */
        public Builder addHeader(String name, String value) {
            if (!TextUtils.isEmpty(name)) {
                name = name.toLowerCase();
            }
            this.mHeaders.add(name, value);
            return this;
        }

        /**
         * Replaces any cache-control header with the directive string; an empty CacheControl,
         * whose toString() is empty, just removes it.
         */
        public Builder cacheControl(CacheControl cacheControl) {
            String value = cacheControl.toString();
            if (value.isEmpty()) {
                return removeHeader("cache-control");
            }
            removeHeader("cache-control");
            return addHeader("cache-control", value);
        }

        public Builder removeHeader(String name) {
            this.mHeaders.removeAll(name);
            return this;
        }

        public Builder tag(Object tag) {
            return tag(Object.class, tag);
        }

        /**
         * A null tag removes the entry for type. A non-null tag is stored after type.cast, which
         * throws ClassCastException when the value isn't an instance of type. A second tag under
         * the same class replaces the first.
         */
        public <T> Builder tag(Class<? super T> type, T tag) {
            if (type == null) {
                throw new NullPointerException("type == null");
            }
            if (tag == null) {
                mTags.remove(type);
            } else {
                if (mTags.isEmpty()) {
                    mTags = new LinkedHashMap<>();
                }
                mTags.put(type, type.cast(tag));
            }
            return this;
        }

        /**
         * The URL is the only required field; the method already defaults to GET.
         */
        public VBQUICRequest build() {
            if (this.mUrl == null) {
                throw new NullPointerException("url == null");
            }
            return new VBQUICRequest(this);
        }
    }

}
