/*
 * Static facade over one lazily built NetworkEngine: setters record configuration in static
 * fields, and the first call that needs the engine builds it from those fields under the class
 * lock. Synchronized setters also forward to the engine once sInited is true, while plain setters
 * such as host, port, scheme and TLS options only feed the factory call, so they reach the engine
 * only if set before initialization. Request methods initialize on demand and can tie a request to
 * an Activity or Fragment so its destruction cancels by tag. Apart from the cache ones they stamp
 * a sequence through RequestSequencer, then hand the request to the engine. The plain get and
 * getOnMainThread overloads first pass through AspectSupport.aroundCall with a closure that, when
 * run, calls the matching Internal method.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import org.aspectj.lang.JoinPoint;

import com.lanvenex.tencent.volley.toolbox.Volley;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.tvnetwork.config.ITvNetConfig;
import com.tencent.qqlivetv.tvnetwork.export.config.RequestQueueConfig;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.proxy.TvNetConfigManagerProxy;
import com.tencent.qqlivetv.tvnetwork.soloader.ILibLoader;

import org.aspectj.runtime.reflect.Factory;
import advice.AspectSupport;

import java.util.concurrent.Executor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * TV 网络请求的统一入口，所有方法均为静态方法。
 */
public class TVNetwork {
    /**
     * Static join-point descriptors built once in ajc$preClinit: tjp_0 for get(request, callback),
     * tjp_1 for get(requestBase), tjp_2 for getOnMainThread; each call wraps one with
     * Factory.makeJP.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static final String TAG = "TvNetwork";
    /**
     * Holds the application context rather than the caller's, so an Activity passed to setContext
     * is not kept; checkAndInitialize throws while this is still null.
     */
    private static Context mApplicationContext = null;
    public static String mRequestScheme = null;
    public static boolean mHttpsStrick = false;
    public static ITVHttpDNSInterceptor sTvDnsInterceptor;
    public static ITVDomainInterceptor sITVDomainInterceptor;
    public static ITVSSLExceptionInterceptor sSSLExpInterceptor = null;
    /**
     * Read outside the lock by every entry point; being volatile, a thread that sees true also
     * sees the sNetWorkImpl written before it was set.
     */
    private static volatile boolean sInited;
    private static volatile NetworkEngine sNetWorkImpl;
    private static Executor sTvNetCommonExecutor;
    private static ILibLoader sLibLoader;
    private static ITvNetConfig sTvNetConfig;
    private static RequestQueueConfig sRequestQueueConfig;
    /**
     * Port and host are consumed only by the factory call in checkAndInitialize, so later setPort
     * or setHost calls are not forwarded by this class to an engine already built.
     */
    private static int mPort = 8888;
    private static String mHost = "";
    private static HostnameVerifier mHostnameVerifier = null;
    private static SSLSocketFactory mSSLSocketFactory = null;
    private static ITVIpRetryInterrupt sMITVIpRetryInterrupt = null;

    private static ITVTracer sTracerDelegate = null;
    private static TvNetConfigManagerProxy sTvNetConfigManagerProxy = null;

    static {
        ajc$preClinit();
    }

    // 预先创建切面所需的连接点信息
    private static void ajc$preClinit() {
        Factory factory = new Factory("TVNetwork.java", TVNetwork.class);
        // Each descriptor names the target method, its parameter types and names and a void
        // return; get and getOnMainThread share the same parameter shape and differ only by name.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "get", "com.tencent.qqlivetv.modules.ott.network.TVNetwork",
                "com.tencent.qqlivetv.modules.ott.network.ITVRequest:com.tencent.qqlivetv.modules.ott.network.ITVResponse",
                "request:response", "", "void"), 88);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "get", "com.tencent.qqlivetv.modules.ott.network.TVNetwork",
                "com.tencent.qqlivetv.modules.ott.network.ITVRequestBase", "request", "", "void"), 149);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "getOnMainThread", "com.tencent.qqlivetv.modules.ott.network.TVNetwork",
                "com.tencent.qqlivetv.modules.ott.network.ITVRequest:com.tencent.qqlivetv.modules.ott.network.ITVResponse",
                "request:response", "", "void"), 214);
    }

    /**
     * Plain setters like this one, setTvDnsInterceptor and setRequestScheme only store a static
     * value that checkAndInitialize passes to the factory once; a change after initialization is
     * not forwarded to the existing engine by this class.
     */
    public static void setIsHttpsStrick(boolean is_https_strick) {
        mHttpsStrick = is_https_strick;
    }

    public static void setTvDnsInterceptor(ITVHttpDNSInterceptor dnbs_interceptor) {
        TVNetwork.sTvDnsInterceptor = dnbs_interceptor;
    }

    /**
     * Synchronized on the same class lock that init takes, so the call lands either before
     * checkAndInitialize, which then applies the stored value, or after sInited is true, when it
     * is forwarded here; it cannot fall between the two.
     */
    public static synchronized void setTvDomainInterceptor(ITVDomainInterceptor domain_interceptor) {
        TVNetwork.sITVDomainInterceptor = domain_interceptor;
        if (sInited) {
            sNetWorkImpl.setTvDomainInterceptor(domain_interceptor);
        }
    }

    public static synchronized void setSSLExpInterceptor(ITVSSLExceptionInterceptor ssl_interceptor) {
        TVNetwork.sSSLExpInterceptor = ssl_interceptor;
        if (sInited) {
            sNetWorkImpl.setSSLExpInterceptor(ssl_interceptor);
        }
    }

    public static void setRequestScheme(String request_scheme) {
        TVNetwork.mRequestScheme = request_scheme;
    }

    /**
     * Forces initialization first, so the context must already be set or this throws; the same
     * holds for setMaxParallelJobSize, setDefaultIpListener, setCacheSize and the cache calls
     * below, none of which store a value for later.
     */
    public static void setThreadPriority(int priority) {
        TVNetLog.i(TAG, "setThreadPriority " + priority);
        if (!sInited) {
            init();
        }
        sNetWorkImpl.setThreadPriority(priority);
    }

    public static void setPort(int port) {
        TVNetLog.i(TAG, "setPort " + port);
        mPort = port;
    }

    public static void setHost(String host) {
        TVNetLog.i(TAG, "setHost " + host);
        mHost = host;
    }

    public static void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        TVNetLog.i(TAG, "setSSLSocketFactory " + sslSocketFactory);
        mSSLSocketFactory = sslSocketFactory;
    }

    public static void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        TVNetLog.i(TAG, "setHostnameVerifier " + hostnameVerifier);
        mHostnameVerifier = hostnameVerifier;
    }

    /**
     * A null context is ignored, leaving any earlier value in place.
     */
    public static void setContext(Context context) {
        if (context != null) {
            mApplicationContext = context.getApplicationContext();
        }
    }

    public static void setMaxParallelJobSize(int max_parallel_job_size) {
        if (!sInited) {
            init();
        }
        sNetWorkImpl.setMaxParallelJobSize(max_parallel_job_size);
    }

    public static void setDefaultIpListener(ITVDefaultIpListener listener) {
        if (!sInited) {
            init();
        }
        sNetWorkImpl.setDefaultIpListener(listener);
    }

    /**
     * A null listener returns before initialization, so it neither replaces an existing listener
     * nor builds the engine.
     */
    public static void setEventListener(ITVEventListener listener) {
        if (listener == null) {
            return;
        }

        if (!sInited) {
            init();
        }
        sNetWorkImpl.setEventListener(listener);
    }

    public static synchronized void setIpRetryInterrupt(ITVIpRetryInterrupt mITVIpRetryInterrupt) {
        sMITVIpRetryInterrupt = mITVIpRetryInterrupt;
        if (sInited) {
            sNetWorkImpl.setIpRetryInterrupt(mITVIpRetryInterrupt);
        }
    }

    /**
     * 设置日志
     *
     * @param detailLog       true 细节日志
     * @param performanceLog  true 性能日志
     */
    public static void configLog(boolean detailLog, boolean performanceLog) {
        TvNetworkLog.setDetailLogEnabled(detailLog);
        TvNetworkLog.setPerformanceLogEnabled(performanceLog);
    }

    public static void setTraceRequestStack(boolean traceRequestStack) {
        TvNetworkLog.setTraceRequestStack(traceRequestStack);
    }

    public static synchronized void setTracerDelegate(ITVTracer delegate) {
        sTracerDelegate = delegate;
        if (sInited) {
            sNetWorkImpl.setTracerDelegate(delegate);
        }
    }

    public static synchronized void setTvNetConfigManagerProxy(TvNetConfigManagerProxy manager) {
        sTvNetConfigManagerProxy = manager;
        if (sInited) {
            sNetWorkImpl.setTvNetConfigManagerProxy(manager);
        }
    }

    public static synchronized void setTvNetCommonExecutor(Executor executor) {
        sTvNetCommonExecutor = executor;
        if (sInited) {
            sNetWorkImpl.setTvNetCommonExecutor(executor);
        }
    }

    public static synchronized void setLibLoader(ILibLoader libLoader) {
        sLibLoader = libLoader;
        if (sInited) {
            sNetWorkImpl.setLibLoader(libLoader);
        }
    }

    public static synchronized void setTvNetConfig(ITvNetConfig config) {
        sTvNetConfig = config;
        if (sInited) {
            sNetWorkImpl.setTvNetConfig(config);
        }
    }

    /**
     * This config is read only by the factory call in checkAndInitialize, so it has to arrive
     * before init; afterwards the method logs a warning, throws only when TVNetLog.DEBUG is set,
     * and otherwise stores a value this class never passes on again.
     */
    public static void setRequestQueueConfig(RequestQueueConfig config) {
        if (config == null) {
            return;
        }

        if (sInited) {
            TVNetLog.w("TVNetwork", "setRequestQueueConfig should be invoked before init()");
            if (TVNetLog.DEBUG) {
                throw new IllegalStateException("plz set request queue config before init");
            }
        }
        sRequestQueueConfig = config;
    }

    public static String getTQUICAndroidVersion() {
        return GlobalManager.getTQUICAndroidVersion();
    }

    /**
     * Lazy setup uses double-checked locking: the volatile sInited is read without the lock,
     * and then read again under the class lock, so checkAndInitialize runs only once even if
     * several threads race. sInited is set only after the engine and all stored setters have been
     * applied.
     */
    private static void init() {
        if (!sInited) {
            synchronized (TVNetwork.class) {
                if (!sInited) {
                    checkAndInitialize();
                    // Set only after checkAndInitialize returns; if it throws, the flag stays
                    // false and the next entry point calls checkAndInitialize again.
                    sInited = true;
                }
            }
        }
    }

    private static void checkAndInitialize() {
        TVNetLog.i(TAG, "checkAndInitialize ");
        if (sNetWorkImpl == null) {
            // The factory needs the context, so without it every call that triggers init throws
            // this same exception until setContext is called.
            if (mApplicationContext == null) {
                TVNetLog.i(TAG, " init failed !! tvnet context can't be null! ");
                throw new RuntimeException("tvnet context can't be null!");
            }
            DefaultNetworkFactory factory = new DefaultNetworkFactory();
            // The values stored by the plain setters and by setRequestQueueConfig enter the engine
            // here and nowhere else in this class.
            sNetWorkImpl = factory.create(mApplicationContext, sTvDnsInterceptor, mRequestScheme,
                    mHttpsStrick, mHost, mPort, mHostnameVerifier, mSSLSocketFactory, sRequestQueueConfig);
            sNetWorkImpl.setIpRetryInterrupt(sMITVIpRetryInterrupt);
            sNetWorkImpl.setSSLExpInterceptor(sSSLExpInterceptor);

            if (sNetWorkImpl == null) {
                TVNetLog.i(TAG, " init failed !! networkimpl initialize error!! ");
                throw new RuntimeException("networkimpl initialize error!");
            }

            // Tracer, domain interceptor and config proxy are applied only when set, while config,
            // executor and lib loader below are passed even when null; the synchronized setters
            // keep these fields current, so values set before init are not lost.
            if (sTracerDelegate != null) {
                sNetWorkImpl.setTracerDelegate(sTracerDelegate);
            }

            if (sITVDomainInterceptor != null) {
                sNetWorkImpl.setTvDomainInterceptor(sITVDomainInterceptor);
            }

            if (sTvNetConfigManagerProxy != null) {
                sNetWorkImpl.setTvNetConfigManagerProxy(sTvNetConfigManagerProxy);
            }

            sNetWorkImpl.setTvNetConfig(sTvNetConfig);
            sNetWorkImpl.setTvNetCommonExecutor(sTvNetCommonExecutor);
            sNetWorkImpl.setLibLoader(sLibLoader);
        }
    }

    /**
     * 预加载TQUIC库
     */
    public static void loadTQuic() {
        Volley.loadQuicLibrary();
    }

    /**
     * The call reaches getInternal only through the closure: request, callback and join point are
     * packed into its state, and aroundCall receives the linked closure plus the request. Any
     * Throwable, checked or not, is rethrown unchanged.
     */
    public static <T> void get(ITVRequest<T> request, ITVResponse<T> callback) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, request, callback);
            TVNetwork$AjcClosure1 getClosure = new TVNetwork$AjcClosure1(new Object[]{request, callback, joinPoint});
            AspectSupport.getInstance().aroundCall(getClosure.linkClosureAndJoinPoint(65536), request);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Same routing as get but through tjp_2 and getOnMainThreadInternal, and with no catch:
     * Throwable is declared in the signature instead of being rethrown.
     */
    @Deprecated
    public static <T> void getOnMainThread(ITVRequest<T> request, ITVResponse<T> callback) throws Throwable {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, null, null, request, callback);
        TVNetwork$AjcClosure5 getOnMainThreadClosure = new TVNetwork$AjcClosure5(new Object[]{request, callback, joinPoint});
        AspectSupport.getInstance().aroundCall(getOnMainThreadClosure.linkClosureAndJoinPoint(65536), request);
    }

    /**
     * Called from TVNetwork$AjcClosure5.run; apart from the debug log it does the same as
     * getInternal, ending in the same engine get(request, callback).
     */
    static final void getOnMainThreadInternal(ITVRequest request, ITVResponse callback, JoinPoint joinPoint) {
        if (TVNetLog.DEBUG) {
            TVNetLog.d(TAG, "getOnMainThread request");
        }
        if (!sInited) {
            init();
        }

        // Sequencing happens after init and before the hand-off, so the request already carries
        // its sequence when the engine receives it.
        RequestSequencer.assignSequence(request);

        sNetWorkImpl.get(request, callback);
    }

    /**
     * Called from TVNetwork$AjcClosure1.run with the values packed in get(request, callback).
     */
    static final void getInternal(ITVRequest request, ITVResponse callback, JoinPoint joinPoint) {
        if (!sInited) {
            init();
        }

        RequestSequencer.assignSequence(request);

        sNetWorkImpl.get(request, callback);
    }

    /**
     * Base-request variant of the aspect path: it uses tjp_1 and a two-slot closure whose run
     * calls getBaseInternal, which gives the engine the request without a separate callback.
     */
    public static <T> void get(ITVRequestBase<T> request) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, null, null, request);
            TVNetwork$AjcClosure3 getBaseClosure = new TVNetwork$AjcClosure3(new Object[]{request, joinPoint});
            AspectSupport.getInstance().aroundCall(getBaseClosure.linkClosureAndJoinPoint(65536), request);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void getBaseInternal(ITVRequestBase request, JoinPoint joinPoint) {
        if (TVNetLog.DEBUG) {
            TVNetLog.d(TAG, "get requestBase ");
        }
        if (!sInited) {
            init();
        }

        RequestSequencer.assignSequence(request);

        sNetWorkImpl.get(request);
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Also reached from CancelAllListener when a bound Activity or Fragment is destroyed; it
     * initializes first, so a cancel issued before any request still builds the engine and needs a
     * context.
     */
    public static void cancelAll(final Object tag) {
        if (TVNetLog.DEBUG) {
            TVNetLog.d(TAG, "cancelAll, tag = " + tag);
        }

        if (!sInited) {
            init();
        }

        sNetWorkImpl.cancelAll(tag);
    }

    /**
     * Activity and Fragment overloads skip the aspect path and bind to the lifecycle directly:
     * init runs first, then addListener tags the request and registers cancellation, then the
     * sequence is assigned and the engine takes over.
     */
    @Deprecated
    public static <T> void getOnMainThread(Activity activity, ITVRequest<T> request, ITVResponse<T> callback) {
        if (TVNetLog.DEBUG) {
            TVNetLog.d(TAG, "getOnMainThread request, activity = " + activity);
        }

        if (!sInited) {
            init();
        }
        // Registration comes before the engine call, so the tag and the pre-response listener are
        // already on the request when the engine receives it.
        addListener(activity, request);

        RequestSequencer.assignSequence(request);

        sNetWorkImpl.get(request, callback);
    }

    public static <T> void get(Activity activity, ITVRequest<T> request, ITVResponse<T> callback) {
        if (TVNetLog.DEBUG) {
            TVNetLog.d(TAG, "get request, activity = " + activity);
        }

        if (!sInited) {
            init();
        }
        addListener(activity, request);

        RequestSequencer.assignSequence(request);

        sNetWorkImpl.get(request, callback);
    }

    @Deprecated
    public static <T> void getOnMainThread(Fragment fragment, ITVRequest<T> request, ITVResponse<T> callback) {
        if (TVNetLog.DEBUG) {
            TVNetLog.d(TAG, "getOnMainThread request, fragment = " + fragment);
        }

        if (!sInited) {
            init();
        }
        addListener(fragment, request);

        RequestSequencer.assignSequence(request);

        sNetWorkImpl.get(request, callback);
    }

    public static <T> void get(Fragment fragment, ITVRequest<T> request, ITVResponse<T> callback) {
        if (TVNetLog.DEBUG) {
            TVNetLog.d(TAG, "get request, fragment = " + fragment);
        }

        if (!sInited) {
            init();
        }
        addListener(fragment, request);

        RequestSequencer.assignSequence(request);

        sNetWorkImpl.get(request, callback);
    }

    /**
     * Same as the Activity overload for ITVRequest, but the engine is given the request alone,
     * with no callback argument.
     */
    public static <T> void get(Activity activity, ITVRequestBase<T> requestBase) {
        if (TVNetLog.DEBUG) {
            TVNetLog.d(TAG, "requestBase request, activity = " + activity);
        }

        if (!sInited) {
            init();
        }
        addListener(activity, requestBase);

        RequestSequencer.assignSequence(requestBase);

        sNetWorkImpl.get(requestBase);
    }

    public static <T> void get(Fragment fragment, ITVRequestBase<T> requestBase) {
        if (TVNetLog.DEBUG) {
            TVNetLog.d(TAG, "requestBase request, fragment = " + fragment);
        }

        if (!sInited) {
            init();
        }
        addListener(fragment, requestBase);

        RequestSequencer.assignSequence(requestBase);

        sNetWorkImpl.get(requestBase);
    }

    /**
     * Cache requests, unlike the other senders, are not passed through RequestSequencer before
     * reaching the engine.
     */
    public static <T> void sendCacheRequest(ITVRequest<T> request) {
        if (TVNetLog.DEBUG) {
            TVNetLog.d(TAG, "sendCacheRequest request");
        }

        if (!sInited) {
            init();
        }
        sNetWorkImpl.sendCacheRequest(request);
    }

    public static <T> void sendCacheRequest(Activity activity, ITVRequest<T> request) {
        if (TVNetLog.DEBUG) {
            TVNetLog.d(TAG, "sendCacheRequest request, activity = " + activity);
        }

        if (!sInited) {
            init();
        }
        addListener(activity, request);

        sNetWorkImpl.sendCacheRequest(request);
    }

    public static <T> void sendCacheRequest(Fragment fragment, ITVRequest<T> request) {
        if (TVNetLog.DEBUG) {
            TVNetLog.d(TAG, "sendCacheRequest request, fragment = " + fragment);
        }

        if (!sInited) {
            init();
        }
        addListener(fragment, request);

        sNetWorkImpl.sendCacheRequest(request);
    }

    /**
     * Returns the engine's TVResponse directly instead of reporting through a callback; the
     * request is sequenced first, as with get.
     */
    public static <T> TVResponse<T> sendRequestSync(ITVRequest<T> request) {
        if (TVNetLog.DEBUG) {
            TVNetLog.d(TAG, "sendRequestSync request");
        }

        if (!sInited) {
            init();
        }

        RequestSequencer.assignSequence(request);

        return sNetWorkImpl.sendRequestSync(request);
    }

    public static void setCacheSize(int cacheSize) {
        TVNetLog.i(TAG, "setCacheSize " + cacheSize);
        if (!sInited) {
            init();
        }
        sNetWorkImpl.setCacheSize(cacheSize);
    }

    public static long getTotalCacheSize() {
        if (TVNetLog.DEBUG) {
            TVNetLog.d(TAG, "getTotalCacheSize");
        }

        if (!sInited) {
            init();
        }
        return sNetWorkImpl.getTotalCacheSize();
    }

    public static void clearCache() {
        TVNetLog.i(TAG, "clearCache");
        if (!sInited) {
            init();
        }
        sNetWorkImpl.clearCache();
    }

    public static void clearImageCache() {
        TVNetLog.i(TAG, "clearImageCache ");
        if (!sInited) {
            init();
        }
        sNetWorkImpl.clearImageCache();
    }

    /**
     * On API 17 and above this uses isDestroyed; earlier versions lack that method, so isFinishing
     * is checked instead.
     */
    private static boolean isDestoryed(Activity context) {
        boolean destroyed;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            destroyed = context.isDestroyed();
        } else {
            destroyed = context.isFinishing();
        }
        return destroyed;
    }

    /**
     * Lifecycle callback holding a request tag; when fired it calls the static cancelAll, so the
     * engine is asked to cancel by tag rather than by a specific request object.
     */
    private static class CancelAllListener implements LifecycleCallback {
        private Object tag;

        public CancelAllListener(Object tag) {
            this.tag = tag;
        }

        @Override
        public void onLifecycleEvent() {
            cancelAll(tag);
        }
    }

    /**
     * Set as the request's pre-response listener; onPreResponse unbinds the DESTROY callback, so
     * the Activity's binder stops holding it and a later destroy no longer calls cancelAll for
     * this tag through it.
     */
    private static class ActivityPreResponseListener implements TVResponse.PreResponseListener {
        private CancelAllListener cancelListener;
        private NetworkEventBinder activityLifecycle;

        public ActivityPreResponseListener(CancelAllListener cancelListener, NetworkEventBinder activityLifecycle) {
            this.cancelListener = cancelListener;
            this.activityLifecycle = activityLifecycle;
        }

        @Override
        public void onPreResponse() {
            activityLifecycle.unbindEvent(ActivityEvent.DESTROY, cancelListener);
        }
    }

    /**
     * A Fragment counts as gone once detached, and addListener then skips binding.
     */
    private static boolean isDestoryed(Fragment fragment) {
        return fragment.isDetached();
    }

    /**
     * Returns without binding when the fragment or request is null or the fragment is detached;
     * the caller still sends the request, just without lifecycle cancellation.
     */
    private static <T> void addListener(Fragment fragment, ITVRequestBase<T> request) {
        if (fragment == null || request == null || isDestoryed(fragment)) {
            return;
        }
        Object requestTag = request.getTag();

        // A generated id gives an untagged request a tag of its own, so the cancel issued on
        // destroy targets that tag alone; a tag the caller already set is kept and used as the
        // cancel key.
        if (requestTag == null) {
            requestTag = RequestIdGenerator.nextId();
            request.setTag(requestTag);
        }

        CancelAllListener cancelListener = new CancelAllListener(requestTag);
        FragmentLifecycleRegistry fragmentRegistry = NetworkBinderFactory.getFragmentBinder(fragment);
        fragmentRegistry.addListener(FragmentEvent.DESTROY, cancelListener);
        request.setPreResponseListener(new FragmentPreResponseListener(cancelListener, fragmentRegistry));
    }

    /**
     * Fragment counterpart of ActivityPreResponseListener: onPreResponse removes the DESTROY
     * listener from the FragmentLifecycleRegistry it was registered with.
     */
    private static class FragmentPreResponseListener implements TVResponse.PreResponseListener {
        private CancelAllListener cancelListener;
        private FragmentLifecycleRegistry fragmentLifecycle;

        public FragmentPreResponseListener(CancelAllListener cancelListener, FragmentLifecycleRegistry fragmentLifecycle) {
            this.cancelListener = cancelListener;
            this.fragmentLifecycle = fragmentLifecycle;
        }

        @Override
        public void onPreResponse() {
            fragmentLifecycle.removeListener(FragmentEvent.DESTROY, cancelListener);
        }
    }

    /**
     * Mirrors the Fragment version with an Activity binder; because isDestoryed falls back to
     * isFinishing below API 17, a finishing Activity on those versions is also skipped.
     */
    private static <T> void addListener(Activity activity, ITVRequestBase<T> request) {
        if (activity == null || request == null || isDestoryed(activity)) {
            return;
        }
        Object requestTag = request.getTag();

        if (requestTag == null) {
            requestTag = com.tencent.qqlivetv.modules.ott.network.RequestIdGenerator.nextId();
            request.setTag(requestTag);
        }

        CancelAllListener cancelListener = new CancelAllListener(requestTag);
        NetworkEventBinder activityRegistry = NetworkBinderFactory.getActivityBinder(activity);
        activityRegistry.bindEvent(ActivityEvent.DESTROY, cancelListener);
        request.setPreResponseListener(new ActivityPreResponseListener(cancelListener, activityRegistry));
    }
}
