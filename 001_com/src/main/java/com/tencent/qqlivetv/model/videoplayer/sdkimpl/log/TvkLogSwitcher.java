/*
 * Reads two boolean flags from the async_log_config server config on first use, passing true as
 * the default argument, and serves the cached value on every later call.
 */
package com.tencent.qqlivetv.model.videoplayer.sdkimpl.log;

import com.lanvenex.video.logic.config.ConfigManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <pre>
 * 由服务端配置 async_log_config 控制的日志开关，首次读取后缓存，不支持运行时修改 <br/>
 * features[enable_ad], features[enable_sdk] <br/>
 * </pre>
 */
public class TvkLogSwitcher {
    /**
     * null means not read yet; once set, a field is never reset, so config changes after the first
     * read are not seen.
     */
    private static AtomicBoolean mIsEnableAdLog = null;
    private static AtomicBoolean mIsEnableSdkLog = null;

    /**
     * 广告sdk日志是否开启
     */
    public static boolean isEnableAdLog() {
        if (mIsEnableAdLog != null) {
            return mIsEnableAdLog.get();
        }
        boolean enable = ConfigManager.getInstance().getConfigWithFlag("async_log_config", "enable_ad", true);
        mIsEnableAdLog = new AtomicBoolean(enable);
        return enable;
    }

    /**
     * tvk sdk日志是否开启
     */
    public static boolean isEnableSdkLog() {
        if (mIsEnableSdkLog != null) {
            return mIsEnableSdkLog.get();
        }
        boolean enable = ConfigManager.getInstance().getConfigWithFlag("async_log_config", "enable_sdk", true);
        mIsEnableSdkLog = new AtomicBoolean(enable);
        return enable;
    }
}
