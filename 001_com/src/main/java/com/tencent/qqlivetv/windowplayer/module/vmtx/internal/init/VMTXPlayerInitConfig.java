/*
 * Holds an immutable snapshot of player setup built through Builder, plus static accessors that
 * fetch the process-wide config from VMTXPlayerInitTask.resolveConfig on every call. Feature
 * switches are kept as bits in one int. Each Builder setter sets or clears one bit, and a matching
 * static is...Enabled method reads it back. getContext and getMemoryPolicy throw if no config can
 * be resolved, while the boolean checks answer false instead.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init;

import android.content.Context;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleCacheListener;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.constraints.memorypolicy.MemoryPolicy;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.IVMTXPlayerLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Executor;

public class VMTXPlayerInitConfig {
    private final boolean enabled;
    private final int flags;        // 按位存储的功能开关
    private final boolean verbose;

    private final Context context;
    private final Executor executor;
    private final MemoryPolicy memoryPolicy;
    private final IVMTXPlayerLogger logger;
    private ModuleCacheListener module;

    public static Context getContext() {
        return requireConfig().context;
    }

    public static MemoryPolicy getMemoryPolicy() {
        return requireConfig().memoryPolicy;
    }

    /**
     * Shared by getContext and getMemoryPolicy: a null from resolveConfig, meaning no config has
     * been stored, becomes an IllegalStateException instead of a null return.
     */
    private static VMTXPlayerInitConfig requireConfig() {
        VMTXPlayerInitConfig config = VMTXPlayerInitTask.resolveConfig();
        if (config == null) {
            throw new IllegalStateException("Must call VMTXPlayerInitTask.init before call getInitConfig!");
        }

        return config;
    }

    /**
     * This check and the flag checks below fall back to false when no config exists, so calling
     * them before setup is allowed and reports every feature as off.
     */
    public static boolean isEnabled() {
        VMTXPlayerInitConfig config = VMTXPlayerInitTask.resolveConfig();
        if (config == null) {
            return false;
        }

        return config.enabled;
    }

    public static boolean isVerbose() {
        VMTXPlayerInitConfig config = VMTXPlayerInitTask.resolveConfig();
        if (config == null) {
            return false;
        }

        return config.verbose;
    }

    /**
     * Reads bit 1, which the Builder sets through setSupportReuseModule. The other pairs are bit 2
     * for setSupportReuseView with isViewReuseEnabled, bit 3 for setSupportAutoUnbind with
     * isSchedTaskEnabled, and bit 4 for setSupportLazyComponent with isAsyncUIComponentEnabled.
     */
    public static boolean isVmtxReleaseEnabled() {
        VMTXPlayerInitConfig config = VMTXPlayerInitTask.resolveConfig();
        if (config == null) {
            return false;
        }

        return config.hasFlag(1);
    }

    public static boolean isViewReuseEnabled() {
        VMTXPlayerInitConfig config = VMTXPlayerInitTask.resolveConfig();
        if (config == null) {
            return false;
        }

        return config.hasFlag(2);
    }

    public static boolean isSchedTaskEnabled() {
        VMTXPlayerInitConfig config = VMTXPlayerInitTask.resolveConfig();
        return config != null && config.hasFlag(3);
    }

    public static boolean isAsyncUIComponentEnabled() {
        VMTXPlayerInitConfig config = VMTXPlayerInitTask.resolveConfig();
        return config != null && config.hasFlag(4);
    }

    private VMTXPlayerInitConfig(Builder builder) {
        this.context = builder.context;
        this.enabled = builder.enabled;
        this.verbose = builder.verbose;
        this.logger = builder.logger;
        this.executor = builder.executor;
        this.memoryPolicy = builder.memoryPolicy;
        this.flags = builder.flags;
    }

    /**
     * flag is a bit index, not a mask. Example: setSupportReuseView plus setSupportLazyComponent
     * give flags 20 (binary 10100). hasFlag(2) uses mask 4 and 20&4 is 4, so true; hasFlag(3) uses
     * mask 8 and 20&8 is 0, so false.
     */
    private boolean hasFlag(@FuncCfg int flag) {
        int mask = 1 << flag;
        return (flags & mask) == mask;
    }

    public Executor getExecutor() {
        return executor;
    }

    public IVMTXPlayerLogger getLogger() {
        return logger;
    }

    public ModuleCacheListener getModule() {
        return module;
    }

    /**
     * Source-only marker for int parameters that hold a bit index; it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface FuncCfg {
    }

    /**
     * Public mutable fields default to enabled false, verbose false, memoryPolicy NORMAL and flags
     * 0. build copies the current values into a new config, so later changes to the builder do not
     * reach a config already built.
     */
    public static class Builder {
        public final Context context;
        public boolean enabled = false;
        public boolean verbose = false;
        public MemoryPolicy memoryPolicy = MemoryPolicy.NORMAL;
        public IVMTXPlayerLogger logger;
        public Executor executor;
        public int flags;

        public Builder(Context context) {
            this.context = context;
        }

        public VMTXPlayerInitConfig build() {
            return new VMTXPlayerInitConfig(this);
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setVerbose(boolean verbose) {
            this.verbose = verbose;
            return this;
        }

        public Builder setLogger(IVMTXPlayerLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder setMemoryPolicy(MemoryPolicy memoryPolicy) {
            this.memoryPolicy = memoryPolicy;
            return this;
        }

        public Builder setSupportReuseModule(boolean flag) {
            setFlag(1, flag);
            return this;
        }

        public Builder setSupportReuseView(boolean flag) {
            setFlag(2, flag);
            return this;
        }

        public Builder setSupportAutoUnbind(boolean flag) {
            setFlag(3, flag);
            return this;
        }

        public Builder setSupportLazyComponent(boolean flag) {
            setFlag(4, flag);
            return this;
        }

        /**
         * Setting ORs the bit in and clearing ANDs it out, so repeating a call leaves flags
         * unchanged. Indexes above 31 wrap around, because Java uses only the low five bits of an
         * int shift count.
         */
        private void setFlag(@FuncCfg int flag, boolean value) {
            int mask = 1 << flag;

            if (value) {
                this.flags |= mask;
            } else {
                this.flags &= ~mask;
            }
        }
    }
}
