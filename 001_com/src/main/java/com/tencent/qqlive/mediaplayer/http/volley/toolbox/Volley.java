/*
 * Builds and starts a Volley RequestQueue backed by a disk cache under the app cache directory and
 * an HTTP stack, and keeps one shared queue that callers obtain with getRequestQueue and tear down
 * with releaseRequestQueue. When no stack is given, the flag chooses either an OkHttp stack whose
 * DNS lookups go through the app-supplied resolver or a HurlStack.
 */
package com.tencent.qqlive.mediaplayer.http.volley.toolbox;

import android.content.Context;
import android.os.Build;

import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import okhttp3.OkHttpClient;
import com.tencent.qqlive.mediaplayer.http.volley.RequestQueue;

import java.io.File;
import java.net.InetAddress;
import java.util.List;

/**
 * Volley façade.
 */
public class Volley {
	/**
	 * Read inside each OkHttp DNS lookup rather than captured when the queue is built, so setting
	 * it after creation still affects later lookups; while it is null, the lookup hands null back
	 * to AppHttpDns.
	 */
	private static TVK_SDKMgr.DnsResolver mAppDnsResolver = null;

    /** Default on-disk cache directory. */
    private static final String DEFAULT_CACHE_DIR = "volley";

    private static RequestQueue gRequestQueue = null;

    public static void setAppDnsResolver(TVK_SDKMgr.DnsResolver appDnsResolver) {
        Volley.mAppDnsResolver = appDnsResolver;
    }

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @param stack An {@link HttpStack} to use for the network, or null for default.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack, boolean isEnableHttp2) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        // With a null stack, both SDK-version branches choose the same way: OkHttpStack when
        // isEnableHttp2 is true, otherwise HurlStack.
        if (stack == null) {
            if (Build.VERSION.SDK_INT >= 9) {
                if(isEnableHttp2){
                    OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
                    okBuilder.dns(new AppHttpDns(new AppHttpDns.DnsResolver() {
                        @Override
                        public List<InetAddress> lookup(String host) {
                            if(mAppDnsResolver == null)
                                return null;
                            else
                                return mAppDnsResolver.lookup(host);
                        }
                    }));
                    stack = new OkHttpStack(okBuilder.build());
                }else
                    stack = new HurlStack();
            } else {
            	if(isEnableHttp2){
                    OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
                    okBuilder.dns(new AppHttpDns(new AppHttpDns.DnsResolver() {
                        @Override
                        public List<InetAddress> lookup(String host) {
                            if(mAppDnsResolver == null)
                                return null;
                            else
                                return mAppDnsResolver.lookup(host);
                        }
                    }));
                    stack = new OkHttpStack(okBuilder.build());
                }else
                    stack = new HurlStack();
            }
        }

        BasicNetwork network = new BasicNetwork(stack);

        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        // Starting here means the caller receives a queue that is already dispatching requests.
        queue.start();

        return queue;
    }
    
    public synchronized static RequestQueue getRequestQueue(Context context, boolean isEnableHttp2){
    	// The flag only takes effect on the first call after creation or release; later calls
    	// return the existing queue whatever isEnableHttp2 they pass.
    	if(gRequestQueue == null){
    		gRequestQueue = newRequestQueue(context, null, isEnableHttp2);
    	}
    	return gRequestQueue;
    }
    
    
    public synchronized static void releaseRequestQueue(){
    	if(null != gRequestQueue){
    		gRequestQueue.stop();
    	}
    	// Cleared even when it was already null, so the next getRequestQueue builds and starts a
    	// fresh queue.
    	gRequestQueue = null;
    }
}
