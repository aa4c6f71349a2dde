/*
 * Immutable pair of a tracing on/off flag and an optional parent span, built through Builder,
 * which can also start from an existing config to copy and adjust it. Two shared instances, on and
 * off, carry no parent span; defaultConfig() returns whichever one setDefaultConfig last picked,
 * starting with the off one.
 */
package com.tencent.qqlivetv.modules.ott.network;

/**
 * 这个类用来配置请求链路的内容/隶属的上下文
 */
public class TVRequestTraceConfig {
    /**
     * 是否开启链路调试/记录
     */
    private final boolean mEnabled;
    /**
     * 当前链路隶属的总链路
     */
    private final ITVTracer.ISpan mParentSpan;

    @Override
    public String toString() {
        return "TVRequestTraceConfig{" +
                "mEnabled=" + mEnabled +
                ", mParentSpan=" + mParentSpan +
                '}';
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public ITVTracer.ISpan getParentSpan() {
        return mParentSpan;
    }

    public static class Builder {
        /**
         * A bare Builder enables tracing with no parent span unless told otherwise.
         */
        public boolean enabled = true;
        public ITVTracer.ISpan parentSpan = null;

        public Builder() {
        }

        /**
         * Copies both values so the caller can change one, e.g. new
         * Builder(on()).parentSpan(s).build() gives an enabled config whose parent is s.
         */
        public Builder(TVRequestTraceConfig config) {
            enabled = config.isEnabled();
            parentSpan = config.getParentSpan();
        }

        public TVRequestTraceConfig build() {
            return new TVRequestTraceConfig(this);
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder parentSpan(ITVTracer.ISpan parentSpan) {
            this.parentSpan = parentSpan;
            return this;
        }
    }

    private static final TVRequestTraceConfig ON_CONFIG = new TVRequestTraceConfig.Builder().enabled(true).build();
    private static final TVRequestTraceConfig OFF_CONFIG = new TVRequestTraceConfig.Builder().enabled(false).build();
    private static TVRequestTraceConfig sDefault = OFF_CONFIG;

    public static TVRequestTraceConfig off() {
        return OFF_CONFIG;
    }

    public static TVRequestTraceConfig on() {
        return ON_CONFIG;
    }

    /**
     * Only switches between the two shared instances; it never sets a parent span, and configs
     * already handed out keep their value.
     */
    public static void setDefaultConfig(boolean isOnByGlobalSetup) {
        sDefault = isOnByGlobalSetup ? ON_CONFIG : OFF_CONFIG;
    }

    public static TVRequestTraceConfig defaultConfig() {
        return sDefault;
    }

    private TVRequestTraceConfig(Builder builder) {
        mEnabled = builder.enabled;
        mParentSpan = builder.parentSpan;
    }
}
