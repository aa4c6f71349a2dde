/*
 * Shared service that runs HTTP POSTs on a lazily created executor. post wraps each request in an
 * HttpTask. That task asks computeTimeout and getMaxRetry for settings based on the request's
 * maxRetryTimes value: 2 uses the preload configuration, 3 the cpm configuration, and any other
 * value gets fixed defaults.
 */
package com.tencent.tads.http;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.TadUtil;

import java.util.concurrent.ExecutorService;

/**
 * 网络服务
 */
public class HttpService {

    private static final HttpService instance = new HttpService();

    // 线程池
    private ExecutorService executor;

    protected HttpService() {
    }

    /*package*/ final int computeTimeout(HttpRequest request) {
        // 默认30s
        double timout = 30;
        // A null request, or a timeout field of exactly 36, yields 30000; no other value of the
        // field changes the result.
        if (request == null || request.getTimeout() == 36) {
            return 30 * 1000;
        }
        int maxRetryTimes = request.getMaxRetryTimes();
        if (maxRetryTimes == 2) {
            // 缓存请求，使用缓存的配置
            timout = SplashConfigManager.getInstance().getSplashPreloadTimeout();
        } else if (maxRetryTimes == 3) {
            if (SplashManager.isHotStart()) {
                // 热启动使用fallback的超时时间
                timout = SplashConfigManager.getInstance().getSplashCpmTimeoutFallback();
            } else {
                // Example: a splash timeout of 3000 and a select cost of 500 give (3000 - 500) /
                // 1000.0 = 2.5, which comes back as 2500.
                if (TadUtil.isSupportSplashGlobalOptimal()) {
                    // 总超时时间减去选单耗时
                    timout = (AdServiceConfig.getInstance().getSplashTimeout()
                            - SplashManager.getSelectOrderTimeCost()) / 1000.0f;
                } else {
                    // 正常的cpm超时时间
                    timout = SplashConfigManager.getInstance().getSplashCpmTimeout();
                }
            }
        }
        // The value is multiplied by 1000 and truncated, e.g. 1.5 becomes 1500 and the default 30
        // becomes 30000.
        return (int) (timout * 1000);
    }



    private void ensureExecutor() {
        // Builds the executor on first use and again after it has terminated.
        if (executor == null || executor.isTerminated()) {
            executor = createExecutor();
        }
    }

    public static synchronized HttpService getInstance() {
        return instance;
    }

    public void post(HttpRequest request) {
        // Priority 100 is handed to HttpTask's PriorityRunnable.
        postRequest(request, 100);
    }

    /*package*/ void postRequest(final HttpRequest request, int priority) {
        if (request == null) {
            return;
        }
        ensureExecutor();
        // 请求的提交放到线程池中
        final Runnable runnable = new HttpTask(HttpService.this, priority, request);
        try {
            // A rejection or other throwable from the executor is logged, and the request is
            // dropped without calling its listener.
            executor.execute(runnable);
        } catch (Throwable tr) {
            AdLogger.info("AdHttpService", "addRequestTask error:" + tr);
        }
    }

    public void execute(Runnable runnable) {
        ensureExecutor();
        // Unlike postRequest, an exception from execute propagates to the caller.
        executor.execute(runnable);
    }

    protected ExecutorService createExecutor() {
        // 按配置选择线程池
        if (AdServiceConfig.getInstance().useImmediateExecutor()) {
            return WorkThreadManager.getInstance().getImmediateExecutor();
        } else {
            return WorkThreadManager.getInstance().getLowPriorityExecutor();
        }
    }

    /*package*/ int getMaxRetry(int maxRetryTimes) {
        // The default of 3 applies to any value other than 2 or 3.
        int maxRetry = 3;
        if (maxRetryTimes == 2) {
            // 缓存请求，使用缓存的配置
            maxRetry = SplashConfigManager.getInstance().getSplashPreloadMaxRetryTimes();
        } else if (maxRetryTimes == 3) {
            // 重要请求，使用cpm的配置
            maxRetry = SplashConfigManager.getInstance().getSplashCpmMaxRetryTimes();
        }
        return maxRetry;
    }
}
