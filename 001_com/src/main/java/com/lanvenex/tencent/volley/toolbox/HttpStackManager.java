/*
 * Process-wide, lazily created registry that maps each HttpStackType to a holder that supplies a
 * TypedHttpStack. The constructor registers holders for UNKNOWN, LEGACY_OKHTTP, OKHTTP and TQUIC.
 * get and defaultStack turn TQUIC or OKHTTP into LEGACY_OKHTTP when the usability managers report
 * them unusable, then pass the host lookup and HTTPS strict flag last set by init to the holder.
 * onSuccess, onRetry and onVolleyError forward request outcomes to those same usability managers.
 */
package com.lanvenex.tencent.volley.toolbox;

import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.VolleyError;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.protocol.HttpStackType;

import java.util.concurrent.ConcurrentHashMap;

import app.network2.HostLookup;

import network.usability.NewOkHttpUsabilityManager;
import network.usability.QuicUsabilityManager;

public class HttpStackManager {
    public static final HttpStackType DEFAULT_TYPE = HttpStackType.LEGACY_OKHTTP;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile HttpStackManager sInstance;
    /**
     * Used when the resolved type has no registered holder, such as after unregisterHttpStack.
     */
    private final HttpStackHolder mDefaultStackHolder;
    private HostLookup mHttpDNSInterceptor;
    private boolean mHttpsStrictMode;
    /**
     * ConcurrentHashMap lets registration, removal and lookups run from different threads without
     * the class lock.
     */
    private final ConcurrentHashMap<HttpStackType, HttpStackHolder> mHttpStackHolders = new ConcurrentHashMap<>(4);

    public interface HttpStackHolder {
        /**
         * Called on every get or defaultStack, so the holder decides whether a stack is reused or
         * rebuilt.
         */
        TypedHttpStack getOrCreate(HostLookup interceptor, boolean https);
    }

    public static HttpStackManager getInstance() {
        if (sInstance == null) {
            synchronized (HttpStackManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpStackManager();
                }
            }
        }
        return sInstance;
    }

    public boolean registerHttpStack(HttpStackType type, HttpStackHolder httpStackHolder) {
        // A null holder is rejected with false; a non-null one replaces any holder already
        // registered for that type, and a null type makes ConcurrentHashMap throw.
        if (httpStackHolder == null) {
            return false;
        }
        TvNetworkLog.i("NetWork.HttpStackManager", "registerHttpStack: type: " + type);
        this.mHttpStackHolders.put(type, httpStackHolder);
        return true;
    }

    public void unregisterHttpStack(HttpStackType type) {
        this.mHttpStackHolders.remove(type);
    }

    private HttpStackType checkStackType(HttpStackType type) {
        // Usability is checked with a null request, meaning a general check not tied to any
        // request; every other type passes through unchanged.
        return (type == HttpStackType.TQUIC && !isQuicAvailable(null)) ? HttpStackType.LEGACY_OKHTTP : (type == HttpStackType.OKHTTP && !isNewOkHttpStackAvailable(null)) ? HttpStackType.LEGACY_OKHTTP : type;
    }

    private HttpStackManager() {
        HttpStackHolder legacyOkHttpStackHolder = LegacyOkHttpStackHolder.getInstance();
        this.mDefaultStackHolder = legacyOkHttpStackHolder;
        // UNKNOWN shares the legacy holder, so unspecified requests get the same stack as
        // LEGACY_OKHTTP.
        registerHttpStack(HttpStackType.UNKNOWN, legacyOkHttpStackHolder);
        registerHttpStack(HttpStackType.LEGACY_OKHTTP, legacyOkHttpStackHolder);
        registerHttpStack(HttpStackType.OKHTTP, OkHttpStackHolder.getInstance());
        registerHttpStack(HttpStackType.TQUIC, TQuicHttpStackHolder.getInstance());
    }

    private TypedHttpStack initByType(HttpStackType type) {
        HttpStackType finalType = checkStackType(type);
        HttpStackHolder httpStackHolder = this.mHttpStackHolders.get(finalType);
        if (httpStackHolder != null) {
            // Holders get the current interceptor and strict flag, which are null and false until
            // init runs.
            return httpStackHolder.getOrCreate(this.mHttpDNSInterceptor, this.mHttpsStrictMode);
        }
        TvNetworkLog.i("NetWork.HttpStackManager", "no http stack registered for " + finalType + ", use default.");
        return this.mDefaultStackHolder.getOrCreate(this.mHttpDNSInterceptor, this.mHttpsStrictMode);
    }

    public TypedHttpStack defaultStack() {
        // DEFAULT_TYPE is LEGACY_OKHTTP, which checkStackType never changes.
        return initByType(DEFAULT_TYPE);
    }

    public TypedHttpStack get(HttpStackType type) {
        return initByType(type);
    }

    public HostLookup getHttpDNSInterceptor() {
        return this.mHttpDNSInterceptor;
    }

    public void init(HostLookup httpDNSInterceptor, boolean httpsStrictMode) {
        // Stores values only; holders see them on their next getOrCreate call.
        this.mHttpDNSInterceptor = httpDNSInterceptor;
        this.mHttpsStrictMode = httpsStrictMode;
    }

    public boolean isHttpsStrictMode() {
        return this.mHttpsStrictMode;
    }

    public boolean isNewOkHttpStackAvailable(Request<?> request) {
        return NewOkHttpUsabilityManager.getInstance().isUsable(request);
    }

    public boolean isQuicAvailable(Request<?> request) {
        return QuicUsabilityManager.getInstance().isUsable(request);
    }

    public boolean onRetry(Request<?> request, VolleyError error) {
        // Uses the type requested on the request; any type other than TQUIC or OKHTTP returns
        // false.
        HttpStackType type = request.getHttpStackType();
        if (type == HttpStackType.TQUIC) {
            return QuicUsabilityManager.getInstance().onRequestError(request, error);
        }
        if (type == HttpStackType.OKHTTP) {
            return NewOkHttpUsabilityManager.getInstance().onRequestError(request, error);
        }
        return false;
    }

    public void onSuccess(Request<?> request, HttpStackType type) {
        // Only TQUIC and OKHTTP successes are reported; other types are ignored.
        if (type == HttpStackType.TQUIC) {
            QuicUsabilityManager.getInstance().onRequestSuccess(request);
        } else if (type == HttpStackType.OKHTTP) {
            NewOkHttpUsabilityManager.getInstance().onRequestSuccess(request);
        }
    }

    public boolean onVolleyError(Request<?> request, VolleyError error) {
        // Uses the stack type carried by the error rather than the one on the request.
        HttpStackType type = error.getHttpStackType();
        if (type == HttpStackType.TQUIC) {
            return QuicUsabilityManager.getInstance().recordRequestError(request, error);
        }
        if (type == HttpStackType.OKHTTP) {
            return NewOkHttpUsabilityManager.getInstance().recordRequestError(request, error);
        }
        return false;
    }
}
