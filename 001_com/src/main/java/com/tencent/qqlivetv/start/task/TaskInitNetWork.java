/*
 * Startup task whose first execute configures the shared ITVNetworkService. It sets up common
 * headers, the HTTP proxy, HTTP DNS and HTTPS verification mode. It then gives the service its
 * queue config, logging, config proxy, a fixed-size common thread pool, IP fallback and retry
 * hooks, an SSL error check, an optional domain rewrite and an event listener. Most hooks delegate
 * straight to HttpDnsUtil, HttpsStrictModeUtils, DomainHelper and ConfigManager, so request-time
 * behaviour follows their state. A static flag keeps later executions from repeating the setup.
 */
package com.tencent.qqlivetv.start.task;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.TVLogListenerAdapter;
import com.lanvenex.video.helper.DomainHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.RaftHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.caster.context.KeepTransform;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.CommonHeaderHelper;
import com.tencent.qqlivetv.modules.ott.network.ITVDefaultIpListener;
import com.tencent.qqlivetv.modules.ott.network.ITVEventListener;
import com.tencent.qqlivetv.modules.ott.network.ITVIpRetryInterrupt;
import com.tencent.qqlivetv.modules.ott.network.ITVNetworkService;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.modules.ott.network.ITVSSLExceptionInterceptor;
import com.tencent.qqlivetv.modules.ott.network.TvNetGlobals;
import com.tencent.qqlivetv.tvnetwork.export.config.RequestQueueConfig;
import com.tencent.qqlivetv.tvnetwork.protocol.HttpStackType;
import com.tencent.qqlivetv.tvnetwork.proxy.TvNetConfigManagerProxy;
import com.tencent.qqlivetv.utils.HttpDnsUtil;
import com.tencent.qqlivetv.utils.HttpProxyUtils;
import com.tencent.qqlivetv.utils.HttpsStrictModeUtils;

import app.bootstrap.CommonHeaderConfigImpl;
import app.bootstrap.InitTask;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLException;

import tvnet.config.PluginLibLoader;
import tvnet.config.TvNetConfigImpl;

public class TaskInitNetWork extends InitTask {

    /**
     * The default constructor schedules the task as SYNC at APP_HOLD.
     */
    public TaskInitNetWork() {
        this(TaskType.SYNC, InitStep.APP_HOLD);
    }

    public TaskInitNetWork(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    /**
     * 统一的网络公共线程池
     */
    private ThreadPoolExecutor createCommonExecutor() {
        // Pool size is the CPU count clamped to 2..4, e.g. 1 core gives 2 threads and 8 cores give
        // 4. Core and maximum sizes are equal, so the pool has a fixed size.
        int coreCount = Runtime.getRuntime().availableProcessors();
        if (coreCount < 2) {
            coreCount = 2;
        }
        if (coreCount > 4) {
            coreCount = 4;
        }
        ThreadFactory threadFactory = new ThreadFactory() {
            // Numbers the threads net-common-worker-0, -1 and so on, separately for each executor
            // created.
            private final AtomicInteger counter = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "net-common-worker-" + counter.getAndIncrement());
            }
        };
        return new ThreadPoolExecutor(
                coreCount,
                coreCount,
                120, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                threadFactory,
                (runnable, executor) -> {
                    // The queue is unbounded, so rejection mostly happens after shutdown; the task
                    // then runs on the submitting thread instead of being dropped.
                    TVCommonLog.e("TaskInitNetWork", "Rejected in network common thread pool.");
                    // 补救策略：被拒绝时直接在调用线程执行
                    runnable.run();
                }
        );
    }

    private RequestQueueConfig generateQueueConfig() {
        // The thread count comes from tv_net_config_thread_count, with 4 used when it is missing,
        // zero or negative. network_queue_type defaults to 1 and is passed through unchecked.
        int queueThreadNum = ConfigManager.getInstance().getConfigIntValue("tv_net_config_thread_count", 4);
        if (queueThreadNum <= 0) {
            queueThreadNum = 4;
        }
        int queueType = ConfigManager.getInstance().
                getConfigIntValue("network_queue_type", 1);
        return new RequestQueueConfig(queueType, queueThreadNum);
    }

    private ITVNetworkService mNetworkService;

    /**
     * Looks the service up through RaftHelper on first use and caches it in mNetworkService for
     * later calls.
     */
    private ITVNetworkService getNetworkService() {
        if (mNetworkService == null) {
            mNetworkService = RaftHelper.getService(ITVNetworkService.class);
        }
        return mNetworkService;
    }

    @KeepTransform
    private void initNetworkService() {
        TVCommonLog.i("TaskInitNetWork", "initNetworkService()");
        Context appCtx = ApplicationConfig.getAppContext();
        // The hooks registered below call into HttpDnsUtil and HttpsStrictModeUtils, which are
        // prepared here before the service is configured.
        CommonHeaderHelper.getInstance().registerCommonHeaderImp(new CommonHeaderConfigImpl());
        HttpProxyUtils.initHttpProxy(appCtx);
        HttpDnsUtil.startHttpDns(appCtx);
        HttpDnsUtil.loadDowngradeErrorCodes();
        HttpsStrictModeUtils.applyHttpsVerifyMode(); // 调整Https验证模式

        // The cookie is supplied as a lambda, so user info is read whenever the cookie is
        // requested rather than fixed at startup.
        TvNetGlobals.setGlobalCookies(() -> UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie());

        ITVNetworkService networkService = getNetworkService();
        networkService.setRequestQueueConfig(generateQueueConfig());
        networkService.registerLogListener(new TVLogListenerAdapter(), TVCommonLog.isDebug());
        networkService.setRequestScheme(HttpHelper.getAPPRequestType());
        networkService.setThreadPriority(4);
        networkService.setTvNetConfigManagerProxy(new ConfigManagerProxy());
        networkService.setTvNetConfig(TvNetConfigImpl.getConfig());
        networkService.setTvNetCommonExecutor(createCommonExecutor());
        networkService.setLibLoader(new PluginLibLoader());
        // IP fallback is delegated to HttpDnsUtil. It covers the logged default-IP lookup per
        // host, an alternative IP for a failed one, per-host DNS enable state, and recording each
        // IP's result.
        networkService.setDefaultIpListener(new ITVDefaultIpListener() {
            @Override
            public String getDefaultIP(String host) {
                String ip = HttpDnsUtil.getDefaultIp(host);
                TVCommonLog.i("TaskInitNetWork", "getDefaultIP.host=" + host + ",ip=" + ip);
                return ip;
            }

            @Override
            public String getUnusedIp(String host, String ip) {
                return HttpDnsUtil.getIpByHost(host, ip);
            }

            @Override
            public void setDefaultIPStatus(String host, boolean isAvailable) {
                HttpDnsUtil.setHostDnsEnabled(host, isAvailable);
            }

            @Override
            public void setIpResult(String host, String ip, int result) {
                HttpDnsUtil.setHostDefaultIp(host, ip, result);
            }
        });
        networkService.setIpRetryInterrupt(new ITVIpRetryInterrupt() {
            @Override
            public boolean onInterrupt(Exception ex, String host, String ip) {
                // The retry-interrupt decision is whatever HttpDnsUtil.isRetryableError returns
                // for this host, IP and exception.
                return HttpDnsUtil.isRetryableError(host, ip, ex);
            }
        });
        networkService.setSSLExpInterceptor(new ITVSSLExceptionInterceptor() {
            @Override
            public boolean isSSLTimeError(SSLException error) {
                return HttpsStrictModeUtils.isCertificateError(error);
            }
        });

        // 双栈域名替换
        if (DomainHelper.isUseDualStackDomain()) {
            // The domain interceptor is installed only when dual-stack domains are in use;
            // otherwise URLs keep their domains.
            networkService.setTvDomainInterceptor(url -> DomainHelper.replaceServerUrlDomain(url));
        }

        // TvNet日志开关
        TvNetConfigImpl.applyLogConfig(ConfigManager.getInstance().getConfig("tv_net_config_log_switch", "0"));

        networkService.setEventListener(new NetworkEventListener());
    }

    @Override
    public void execute() {
        super.execute();
        // super.execute runs on every call. The static sInit flag is set before setup starts, so
        // any later execute returns before initNetworkService.
        if (sInit) {
            return;
        }
        sInit = true;
        initNetworkService();
    }

    @Override
    public String getTaskName() {
        return "TaskInitNetWork";
    }

    private static volatile boolean sInit = false;

    private static class ConfigManagerProxy extends TvNetConfigManagerProxy {
        @Override
        public String getConfig(String moduleName, String defaultValue) {
            return ConfigManager.getInstance().getConfig(moduleName, defaultValue);
        }

        @Override
        public boolean getConfigBoolean(String moduleName, boolean defaultValue) {
            // Reads the int value without a default. A value of -1 means unset and yields
            // defaultValue, 1 yields true, and any other value, such as 0 or 2, yields false.
            int oldValue = ConfigManager.getInstance().getConfigIntValue(moduleName);
            if (oldValue == -1) {
                return defaultValue;
            }
            return oldValue == 1;
        }

        @Override
        public int getConfigInt(String moduleName, int defaultValue) {
            return ConfigManager.getInstance().getConfigIntValue(moduleName, defaultValue);
        }
    }

    private static class NetworkEventListener extends ITVEventListener {
        @Override
        public void requestStart(ITVRequestBase<?> request, String url, HttpStackType type, int retryTime, Map<String, String> headers) {
            request.getAppCGIEntryType();
        }
    }
}
