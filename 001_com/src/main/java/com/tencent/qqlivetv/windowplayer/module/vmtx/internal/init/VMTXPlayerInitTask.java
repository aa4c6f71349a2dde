/*
 * Stores the process-wide player config, obtained lazily from a provider registered through
 * execute. resolveConfig returns the stored config if there is one; otherwise it asks the
 * provider. applyConfig keeps only the first non-null config, then hands its logger, executor and
 * module to PlayerLog, ExecutorProvider and ModuleCache.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init;

import app.concurrent.ExecutorProvider;

import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleCache;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

import java.util.concurrent.atomic.AtomicReference;

public class VMTXPlayerInitTask {
    private static final AtomicReference<VMTXPlayerInitConfig> configHolder = new AtomicReference<>();
    private static volatile IVMTXPlayerInitConfigProvider configProvider = null;

    public static void init() {
        resolveConfig();
    }

    /**
     * Retries on every call while nothing is stored, so a provider that returns null is asked
     * again next time. Returning holder.get() rather than playerConfig gives all racing callers
     * the one instance that won compareAndSet.
     */
    static VMTXPlayerInitConfig resolveConfig() {
        AtomicReference<VMTXPlayerInitConfig> holder = configHolder;
        VMTXPlayerInitConfig config = holder.get();
        if (config != null) {
            return config;
        }

        if (configProvider == null) {
            // 尚未设置提供者时先访问 MediaPlayerManager，之后再重新读取提供者
            MediaPlayerManager.getLifecycleManager();
        }

        IVMTXPlayerInitConfigProvider provider = configProvider;
        if (provider != null) {
            VMTXPlayerInitConfig playerConfig = provider.getConfig();
            applyConfig(playerConfig);
        }

        return holder.get();
    }

    /**
     * Once a config is stored, resolveConfig returns it directly, so a provider set after that is
     * never asked.
     */
    public static void execute(final IVMTXPlayerInitConfigProvider configProvider) {
        VMTXPlayerInitTask.configProvider = configProvider;
    }

    private static void applyConfig(VMTXPlayerInitConfig providedConfig) {
        if (providedConfig == null) {
            return;
        }

        AtomicReference<VMTXPlayerInitConfig> holder = configHolder;
        // Only the thread whose compareAndSet succeeds applies the logger, executor and module, so
        // those side effects run once per process.
        if (!holder.compareAndSet(null, providedConfig)) {
            return;
        }

        if (providedConfig.getLogger() != null) {
            PlayerLog.setLogger(providedConfig.getLogger());
        }

        if (providedConfig.getExecutor() != null) {
            ExecutorProvider.setExecutor(providedConfig.getExecutor());
        }

        ModuleCache.onPolicyUpdate(providedConfig.getModule());
    }

    public interface IVMTXPlayerInitConfigProvider {
        VMTXPlayerInitConfig getConfig();
    }
}
