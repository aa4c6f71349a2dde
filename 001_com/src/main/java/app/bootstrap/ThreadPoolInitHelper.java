/*
 * Sets up the shared thread pool service once. It looks up ThreadManagerApi through RaftHelper
 * lazily and returns early if the service is already initialized. Otherwise it sets the thread
 * hook type from config, builds a ManagerConfig with a logger, the IO and third-party pool configs
 * and a creator that makes PriorityThread instances, initializes the service, hands it to
 * ThreadPoolUtils and last starts ThreadHookerCommon.
 */
package app.bootstrap;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.ThreadHookerHelper;
import com.lanvenex.video.logic.RaftHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;

import app.brarito.ThreadHookerCommon;

import threadpool.Logger;
import threadpool.ManagerConfig;
import threadpool.ThreadCreator;
import threadpool.ThreadManagerApi;

import threadutil.PriorityThread;

/**
 * 线程池初始化封装类
 */
public class ThreadPoolInitHelper {
    /**
     * Cached after the first successful lookup; the local variable in initThreadPool shadows this
     * field.
     */
    private static ThreadManagerApi threadService;

    /**
     * info and warn reach TVCommonLog only when debug logging is on, and each method returns 0.
     */
    private static class PoolLogger implements Logger {

        @Override
        public int debug(String tag, String msg) {
            if (TVCommonLog.isDebug()) {

            }
            return 0;
        }

        @Override
        public int info(String tag, String msg) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(tag, msg);
            }
            return 0;
        }

        @Override
        public int warn(String tag, String msg) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.w(tag, msg);
            }
            return 0;
        }

        @Override
        public String getPrefix() {
            return "KtcpPool";
        }
    }


    public static void initThreadPool() {
        ThreadManagerApi threadService = getThreadService2();
        if (threadService.isInited()) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("ThreadPoolInitHelper", "initThreadPoolService() has inited");
            }
            return;
        }

        // Reads "support_hook_thread" from config, using 6 when it is absent; this happens before
        // the pool is built.
        ThreadHookerHelper.initHookType(ConfigManager.getInstance().getConfigIntValue("support_hook_thread", 6));

        ManagerConfig managerConfig = ManagerConfig.ManagerConfigBuilder.newBuilder()
                .logEnabled(false)
                .logger(new PoolLogger())
                .ioConfig(ThreadPoolUtils.getIoConfig())
                .threadCreator(new ThreadCreator() {
                    @Override
                    public Thread createThreadInGroup(ThreadGroup group, Runnable runnable, String threadName) {
                        return new PriorityThread(group, runnable, threadName);
                    }

                    @Override
                    public Thread createThread(Runnable runnable, String threadName) {
                        return new PriorityThread(runnable, threadName);
                    }
                })
                .addPoolConfig(ThreadPoolUtils.getThirdPartyConfig())
                .build();
        threadService.init(managerConfig);

        // Registered only after init, so ThreadPoolUtils receives an initialized service.
        ThreadPoolUtils.setService(threadService);

        // The hooker starts last, after the service is set up and registered.
        ThreadHookerCommon.init();
    }


    /**
     * Repeats the lookup only while the cache is null, so after one non-null result every call
     * returns the same instance.
     */
    private static ThreadManagerApi getThreadService2() {
        if (threadService == null) {
            threadService = RaftHelper.getService(ThreadManagerApi.class);
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("ThreadPoolInitHelper", "getThreadService() mITVThreadService:" + threadService);
            }
        }
        return threadService;
    }
}
