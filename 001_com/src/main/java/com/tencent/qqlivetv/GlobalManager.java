/*
 * Holds the process-wide network stack: one Volley RequestQueue, an ImageLoader with a bitmap LRU
 * cache built on it, and an AppEngine given the same queue. All three are built once by init and
 * then reached through getInstance. The static setters install logger, config, executor and
 * library-loader hooks into other global holders and need no instance. getInstance throws until an
 * init overload has run, and only the first init takes effect. Retry, domain-replacement and
 * SSL-check policies are stored here under the instance lock for other code to read.
 */
package com.tencent.qqlivetv;

import android.content.Context;

import com.lanvenex.tencent.volley.CustomResponseHandlerListener;
import com.lanvenex.tencent.volley.EventListener;
import com.lanvenex.tencent.volley.RequestQueue;
import com.lanvenex.tencent.volley.toolbox.BitmapLruCache;
import com.lanvenex.tencent.volley.toolbox.ImageLoader;
import com.lanvenex.tencent.volley.toolbox.Volley;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlive.core.AppEngine;
import com.tencent.qqlivetv.tvnetwork.config.ITvNetConfig;
import com.tencent.qqlivetv.tvnetwork.internals.ConnectivityUtils;
import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfig;
import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfigManager;
import com.tencent.qqlivetv.tvnetwork.internals.executor.TvNetExecutor;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.internals.soloader.LibLoader;
import com.tencent.qqlivetv.tvnetwork.logger.INetworkLogger;
import com.tencent.qqlivetv.tvnetwork.proxy.TvNetConfigManagerProxy;
import com.tencent.qqlivetv.tvnetwork.soloader.ILibLoader;

import java.util.concurrent.Executor;

import app.network2.DomainReplacer;
import app.network2.ErrorRetryPolicy;
import app.network2.HostLookup;
import app.network2.SslErrorChecker;

public class GlobalManager {
    /**
     * Only assigned by the seven-argument init.
     */
    private static GlobalManager    instance;
    private RequestQueue            mRequestQueue;
    private ImageLoader             mImageLoader;
    private BitmapLruCache          mBitmapLruCache;
    private AppEngine               mAppEngine;
    private ErrorRetryPolicy        mIpRetryInterruptV = null;
    private DomainReplacer       mTvDomainInterceptor = null;
    private SslErrorChecker mSSLExceptionInterceptor = null;
    private String                   mRequestScheme;

    private GlobalManager( Context context, int threadcount, boolean isDefaultExecutor, HostLookup ips, boolean isThread, String scheme, int parallelJobSize ) {
        ConnectivityUtils.init( context );
        mRequestScheme = scheme;

        // isDefaultExecutor picks the Volley factory that takes no thread count; otherwise
        // threadcount is passed through.
        if ( isDefaultExecutor ) {
            mRequestQueue = Volley.newRequestQueue( context, ips, isThread, parallelJobSize );
        } else {
            mRequestQueue = Volley.newRequestQueue( context, threadcount, ips, isThread, parallelJobSize );
        }

        mBitmapLruCache = new BitmapLruCache();
        // Same unit as setCacheSize after its kilobyte conversion, so this equals setCacheSize(5):
        // 5 * 1024 = 5120.
        mBitmapLruCache.setLruCacheSize( 5 * 1024 );

        mImageLoader = new ImageLoader( mRequestQueue, mBitmapLruCache );

        mAppEngine = new AppEngine( mRequestQueue );
    }

    /**
     * set log call back
     */
    public static void initLogger( INetworkLogger l, boolean b ) {
        TvNetworkLog.initLogger( l, b );
    }

    public static void setNetConfig( ITvNetConfig pConfig ) {
        TvNetConfig.setTvNetConfig( pConfig );
    }

    public static void setNetConfigManagerProxy( TvNetConfigManagerProxy pProxy ) {
        TvNetConfigManager.setConfigManagerProxy( pProxy );
    }

    /**
     * set global thread pool
     */
    public static void setCommonExecutor( Executor pExecutor ) {
        TvNetExecutor.setExecutor( pExecutor );
    }

    /**
     * set lib loader to global
     */
    public static void setLibLoader( ILibLoader pLibLoader ) {
        LibLoader.setLibLoader( pLibLoader );
    }

    /**
     * get global instance of this class
     * 
     * @return GlobalManager
     */
    public static synchronized GlobalManager getInstance() {
        // Fails fast with a RuntimeException rather than returning null, so callers should check
        // isInit first when init may not have run.
        if ( instance == null ) {
            throw new RuntimeException( "please call initVolley before use it!" );
        }
        return instance;
    }

    public static String getTQUICAndroidVersion() {
        return "0.0.2.12";
    }

    /**
     * The short overloads all land in the seven-argument init; this one defaults isThread to
     * false, scheme to null and parallelJobSize to 1.
     */
    public static synchronized void init( Context context, int threadcount, boolean isDefaultExecutor, HostLookup ips ) {
        init( context, threadcount, isDefaultExecutor, ips, false, null, 1 );
    }

    /**
     * sslMode is not read by this queue: HTTPS handling is set through Volley.setHttpsStrickMode.
     */
    public static synchronized void init( Context context, int threadcount, boolean isDefaultExecutor, HostLookup ips, int sslMode ) {
        init( context, threadcount, isDefaultExecutor, ips );
    }

    public static synchronized void init( Context context, int threadcount, boolean isDefaultExecutor, HostLookup ips, String scheme ) {
        init( context, threadcount, isDefaultExecutor, ips, false, scheme, 1 );
    }

    public static synchronized void init( Context context, int threadcount, boolean isDefaultExecutor, HostLookup ips, boolean isThread, String scheme ) {
        init( context, threadcount, isDefaultExecutor, ips, isThread, scheme, 1 );
    }

    /**
     * Synchronized on the class, like getInstance, so concurrent first calls build only one
     * instance.
     */
    public static synchronized void init( Context context, int threadcount, boolean isDefaultExecutor, HostLookup ips,
            boolean isThread, String scheme, int parallelJobSize ) {
        // Only the first call builds the stack; later calls just log a warning whatever their
        // arguments. A scheme or job size passed later is lost unless it is set through
        // setRequestScheme or setMaxParallelJobSize.
        if ( instance == null ) {
            // Stores the application context rather than the caller's, so the singleton keeps no
            // reference to a shorter-lived context.
            instance = new GlobalManager( context.getApplicationContext(), threadcount, isDefaultExecutor, ips, isThread,
                    scheme, parallelJobSize );
        } else {
            // 已经初始化过，直接忽略
            TvNetworkLog.w( "NetWork", "already init!!" );
        }
    }

    public static synchronized boolean isInit() {
        return instance != null;
    }

    /**
     * Does nothing when the queue is absent, instead of throwing the way getRequestQueue does.
     */
    public synchronized void setEventListener( EventListener iEventListener ) {
        if ( mRequestQueue != null ) {
            mRequestQueue.setEventListener( iEventListener );
        }
    }

    /**
     * Builds a new loader with its own empty BitmapLruCache on every call and shares only the
     * request queue; its cache is separate from the shared loader's, and clearImageCache does not
     * touch it.
     */
    public ImageLoader getImageLoader( APPCacheType cacheType ) {
        return new ImageLoader( getRequestQueue(), new BitmapLruCache(), cacheType );
    }

    public ImageLoader getImageLoader() {
        if ( mImageLoader == null ) {
            throw new IllegalStateException( "ImageLoader not initialized" );
        }
        return mImageLoader;
    }

    public RequestQueue getRequestQueue() {
        if ( mRequestQueue == null ) {
            throw new IllegalStateException( "RequestQueue not initialized" );
        }
        return mRequestQueue;
    }

    public String getRequestScheme() {
        return mRequestScheme;
    }

    public void setRequestScheme( String pScheme ) {
        mRequestScheme = pScheme;
    }

    public AppEngine getAppEngine() {
        if ( mAppEngine == null ) {
            throw new IllegalStateException( "AppEngine not initialized" );
        }
        return mAppEngine;
    }
    
    /**
     * 
     * <p>
     * 设置并行任务数  
     */
    public void setMaxParallelJobSize(int parallelSize){
        // Forwards to the live queue, so the limit given to init can be changed after startup.
        if(mRequestQueue != null){
            mRequestQueue.setMaxParallelJobSize(parallelSize);
        }
    }
    


    /**
     * 
     * @param cacheSize
     *            kb
     * @deprecated
     */
    @Deprecated
    public void setCacheSize( int cacheSize ) {
        // cacheSize is in kilobytes and is converted here; for example, 5 gives 5120, the same
        // value the constructor sets.
        if ( mBitmapLruCache != null )
            mBitmapLruCache.setLruCacheSize( cacheSize * 1024 );
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void setCustomResponseHandlerListener( CustomResponseHandlerListener listener ) {

    }

    /**
     * 清空图片缓存
     * 
     * @deprecated
     */
    @Deprecated
    public void clearImageCache() {
        // Clears only the shared loader's cache; loaders built by getImageLoader(cacheType) keep
        // their bitmaps.
        if ( mImageLoader != null ) {
            ImageLoader.ImageCache cache = mImageLoader.getCache();
            if ( cache != null )
                cache.clearCache();
        }
    }

    /**
     * IP访问失败策略
     */
    public synchronized ErrorRetryPolicy getIpRetryInterrupt() {
        // May be null when no policy was set, so readers must handle that.
        return mIpRetryInterruptV;
    }

    /**
     * 设置IP访问失败策略
     */
    public synchronized void setRetryInterruptListener( ErrorRetryPolicy ipRetryInterrupt ) {
        this.mIpRetryInterruptV = ipRetryInterrupt;
    }

    /**
     * tv域名替换
     */
    public synchronized DomainReplacer getTvDomainInterceptor() {
        // Null until setTvDomainInterceptor is called.
        return mTvDomainInterceptor;
    }

    public synchronized void setTvDomainInterceptor( DomainReplacer interceptor ) {
        this.mTvDomainInterceptor = interceptor;
    }

    /**
     * ssl错误检查
     */
    public synchronized SslErrorChecker getSSLExceptionInterceptor() {
        // Null until setSSLExceptionInterceptor is called.
        return mSSLExceptionInterceptor;
    }

    public synchronized void setSSLExceptionInterceptor( SslErrorChecker sSLException ) {
        this.mSSLExceptionInterceptor = sSLException;
    }
}
